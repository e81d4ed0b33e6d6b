/*
 * Holds a document's id, file type and page count as an immutable value that can travel through an
 * Android Parcel. writeToParcel writes the three fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. The read fails with a NullPointerException when
 * the id comes back null. CREATOR is what Android calls to rebuild instances and arrays from a
 * parcel.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AdditionalData implements Parcelable {
    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so it must
     * keep that name.
     */
    public static final AdditionalDataCreator CREATOR = new AdditionalDataCreator((DefaultConstructorMarker) null);
    private final String documentId;
    private final String fileType;
    private final int pages;


    public final String getDocumentId() {
        return this.documentId;
    }

    public final String getFileType() {
        return this.fileType;
    }

    public final int getPages() {
        return this.pages;
    }

    public AdditionalData(String documentId, String fileType, int pages) {
        this.documentId = documentId;
        this.fileType = fileType;
        this.pages = pages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the read order in the Parcel constructor; swapping two writes
        // would put the id into fileType, or read the int from the wrong place.
        parcel.writeString(this.documentId);
        parcel.writeString(this.fileType);
        parcel.writeInt(this.pages);
    }

    public AdditionalData(Parcel parcel) {
        // Java evaluates arguments left to right, so the id is read first, then the file type,
        // then the page count, matching writeToParcel.
        this(readDocumentId(parcel), parcel.readString(), parcel.readInt());
    }


    // the document id is required, so a missing one fails
    private static final String readDocumentId(Parcel parcel) {
        String documentId = parcel.readString();
        if (documentId == null) {
            throw new NullPointerException();
        }

        return documentId;
    }


    public static final class AdditionalDataCreator implements Parcelable.Creator<AdditionalData> {
        @Override
        public AdditionalData createFromParcel(Parcel parcel) {
            return new AdditionalData(parcel);
        }

        @Override
        public AdditionalData[] newArray(int size) {
            return new AdditionalData[size];
        }

        private AdditionalDataCreator() {
        }

        public AdditionalDataCreator(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
