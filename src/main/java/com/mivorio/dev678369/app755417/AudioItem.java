package com.mivorio.dev678369.app755417;

import android.os.Parcel;
import android.os.Parcelable;

/** The audio that the audio service plays, as its broadcasts carry it. */
public class AudioItem implements Parcelable {
    final String path;

    AudioItem(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            return new AudioItem(source.readString());
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
