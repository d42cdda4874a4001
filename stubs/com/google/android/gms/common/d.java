// Stand-in for Google Play services' connection callbacks.
package com.google.android.gms.common;

import android.os.Bundle;

public interface d {
    /** Connected. */
    void a(Bundle connectionHint);

    /** Disconnected. */
    void a();
}
