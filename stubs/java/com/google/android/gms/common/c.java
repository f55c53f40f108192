// Stand-in for com.google.android.gms.common.c (Google Play services availability check, not on
// Maven Central): reports the services as available.
package com.google.android.gms.common;

import android.content.Context;

public final class c {

    /** 0: the services are available. */
    public static int a(Context context) {
        return 0;
    }
}
