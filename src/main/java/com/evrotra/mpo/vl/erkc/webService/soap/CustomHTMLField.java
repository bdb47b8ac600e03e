/*
 * An immutable name and value pair for an extra HTTP request header. As a Parcelable it can travel
 * inside a Bundle or Intent: writeToParcel writes the key and then the value, and CREATOR rebuilds
 * the pair through the Parcel constructor.
 */
package com.evrotra.mpo.vl.erkc.webService.soap;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Дополнительный заголовок HTTP-запроса: имя и значение.
 */
public class CustomHTMLField implements Parcelable {
    private final String key;
    private final String value;

    public CustomHTMLField(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Reads key, then value, in the order writeToParcel writes them.
     */
    protected CustomHTMLField(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray supplies typed
     * arrays for parcelled lists.
     */
    public static final Creator<CustomHTMLField> CREATOR = new Creator<CustomHTMLField>() {
        @Override
        public CustomHTMLField createFromParcel(Parcel in) {
            return new CustomHTMLField(in);
        }

        @Override
        public CustomHTMLField[] newArray(int size) {
            return new CustomHTMLField[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a null key or value comes back as null.
        dest.writeString(key);
        dest.writeString(value);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
