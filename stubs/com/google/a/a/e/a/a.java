// Stand-in for the Google API client's JSON factory. The stand-in Analytics client parses its
// data file itself, so this carries nothing.
package com.google.a.a.e.a;

public class a {
}
