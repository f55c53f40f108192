/*
 * Holds a record of a version code, a name, a list of strings, an int type and a string value, and
 * makes it Parcelable by handing the writing to fc, whose instance is exposed as CREATOR.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

public final class jg$a
  implements SafeParcelable
{
  public static final fc CREATOR = new fc();
  private final int a;
  private final String b;
  private final int d;
  private final List<String> c = new ArrayList();
  private final String e;

  jg$a(int versionCode, String name, List<String> values, int type, String value)
  {
    this.a = versionCode;
    this.b = name;
    // Copies the entries into the object's own list, so later changes to the caller's list are not
    // seen here; a null list throws NullPointerException.
    this.c.addAll(values);
    this.d = type;
    this.e = value;
  }

  public int describeContents()
  {
    // Zero declares that the parcel contents hold no file descriptors.
    return 0;
  }

  public String a()
  {
    return this.b;
  }

  public int b()
  {
    return this.d;
  }

  public String c()
  {
    return this.e;
  }

  // Returns a copy so callers cannot change the stored list
  public List<String> d()
  {
    return new ArrayList(this.c);
  }

  public int e()
  {
    return this.a;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    fc.a(this, parcel, flags);
  }
}
