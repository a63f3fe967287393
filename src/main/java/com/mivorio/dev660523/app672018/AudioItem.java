/*
 * An AudioItem carries no data: writeToParcel writes nothing, and CREATOR ignores the parcel and
 * returns a new empty item, so every item read back equals a fresh one.
 */
package com.mivorio.dev660523.app672018;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio item that the audio service reports as paused.
 */
public class AudioItem implements Parcelable {
	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public final AudioItem createFromParcel(Parcel parcel) {
			return new AudioItem();
		}

		@Override
		public final AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
	}
}
