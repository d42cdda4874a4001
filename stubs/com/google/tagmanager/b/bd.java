// Empty stand-in for a Tag Manager type that com.google.tagmanager.b.z names.
package com.google.tagmanager.b;

public class bd {
}
