/*
 * Adds Parcel support to SparseBooleanArray: writeToParcel emits the entry count, then each key
 * with its value as an int 1 or 0, and CREATOR reads that same sequence back in the same order.
 */
package com.brivitra.haiku.android.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

/**
 * A SparseBooleanArray that can be saved in a Bundle.
 */
public class ParcelableSparseBooleanArray extends SparseBooleanArray implements Parcelable {

    public static final Creator<ParcelableSparseBooleanArray> CREATOR = new Creator<ParcelableSparseBooleanArray>() {
        @Override
        public ParcelableSparseBooleanArray createFromParcel(Parcel in) {
            // Starts from an empty array and fills it with put, one key and value pair per entry
            // written.
            ParcelableSparseBooleanArray array = new ParcelableSparseBooleanArray(new SparseBooleanArray());
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                // The key is read before the value, matching the write order; any nonzero int
                // reads back as true.
                array.put(in.readInt(), in.readInt() != 0);
            }
            return array;
        }

        @Override
        public ParcelableSparseBooleanArray[] newArray(int size) {
            return new ParcelableSparseBooleanArray[size];
        }
    };

    /**
     * Copies the entries one by one with put; the source array itself is not kept.
     */
    public ParcelableSparseBooleanArray(SparseBooleanArray source) {
        for (int i = 0; i < source.size(); i++) {
            put(source.keyAt(i), source.valueAt(i));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For {3: true, 7: false} the parcel gets 2, 3, 1, 7, 0.
        dest.writeInt(size());
        for (int i = 0; i < size(); i++) {
            dest.writeInt(keyAt(i));
            dest.writeInt(valueAt(i) ? 1 : 0);
        }
    }
}
