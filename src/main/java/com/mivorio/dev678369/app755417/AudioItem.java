/*
 * Lets an audio item travel inside a broadcast as a Parcelable with no fields. writeToParcel
 * writes nothing, and CREATOR builds every read item as a new empty AudioItem.
 */
package com.mivorio.dev678369.app755417;

import android.os.Parcel;
import android.os.Parcelable;

/** The audio item that the audio service's broadcasts carry. */
public class AudioItem implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
