// Stand-in for com.google.android.gms.internal.fc (Google Play services, not on Maven Central): the
// parcel creator of jg$a.
package com.google.android.gms.internal;

import android.os.Parcel;

public class fc {

    static void a(jg$a value, Parcel parcel, int flags) {
        parcel.writeInt(value.e());
        parcel.writeString(value.a());
        parcel.writeStringList(value.d());
        parcel.writeInt(value.b());
        parcel.writeString(value.c());
    }
}
