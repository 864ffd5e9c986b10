/*
 * Result of the list selection screen, the chosen id and name. writeToParcel packs them into a
 * Parcel and CREATOR unpacks them in the same order.
 */
package com.minoto.sdandroidClient.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 列表选择界面的结果.
 */
public class FillterItemLoadReciver implements Parcelable {
	private String selectedId;
	private String selectedName;

	public static final Parcelable.Creator<FillterItemLoadReciver> CREATOR = new Parcelable.Creator<FillterItemLoadReciver>() {
		// Builds an empty instance and fills its fields straight from the Parcel, id first and
		// then name. Null strings written by writeToParcel come back as null.
		public FillterItemLoadReciver createFromParcel(Parcel source) {
			FillterItemLoadReciver item = new FillterItemLoadReciver();
			item.selectedId = source.readString();
			item.selectedName = source.readString();
			return item;
		}

		public FillterItemLoadReciver[] newArray(int size) {
			return new FillterItemLoadReciver[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(selectedId);
		dest.writeString(selectedName);
	}

	public String getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}

	public String getSelectedName() {
		return selectedName;
	}

	public void setSelectedName(String selectedName) {
		this.selectedName = selectedName;
	}
}
