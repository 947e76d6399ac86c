/*
 * Rebuilds Card objects from a Parcel through the package-private constructor and allocates Card
 * arrays of the requested size.
 */
package com.talvanor.models;

import android.os.Parcel;
import android.os.Parcelable;

final class CardCreator implements Parcelable.Creator
{
    public final Object[] newArray(int size)
    {
        return new Card[size];
    }

    public final Object createFromParcel(Parcel in)
    {
        return new Card(in);
    }
}
