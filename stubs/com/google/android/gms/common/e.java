// Stand-in for Google Play services' connection-failed listener.
package com.google.android.gms.common;

public interface e {
    void a(b_2 result);
}
