// Stand-in for com.google.android.gms.common.internal.safeparcel.SafeParcelable (Google Play
// services, not on Maven Central).
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public interface SafeParcelable extends Parcelable {
}
