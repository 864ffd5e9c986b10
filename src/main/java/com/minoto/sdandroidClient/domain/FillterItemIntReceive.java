/*
 * Carries the result of the condition selection screen, a new index and a selected string, between
 * components as a Parcelable. CREATOR rebuilds an instance by reading the strings in the same
 * order that writeToParcel writes them.
 */
package com.minoto.sdandroidClient.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 条件选择界面的结果.
 */
public class FillterItemIntReceive implements Parcelable {
	private String newIndex;
	private String selectedStr;

	/**
	 * Reads newIndex, then selectedStr, matching writeToParcel. A field added to one method must
	 * be added at the same position in the other, or every later value shifts.
	 */
	public static final Parcelable.Creator<FillterItemIntReceive> CREATOR = new Parcelable.Creator<FillterItemIntReceive>() {
		public FillterItemIntReceive createFromParcel(Parcel source) {
			FillterItemIntReceive item = new FillterItemIntReceive();
			item.newIndex = source.readString();
			item.selectedStr = source.readString();
			return item;
		}

		public FillterItemIntReceive[] newArray(int size) {
			return new FillterItemIntReceive[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(newIndex);
		dest.writeString(selectedStr);
	}

	public String getNewIndex() {
		return newIndex;
	}

	public void setNewIndex(String newIndex) {
		this.newIndex = newIndex;
	}

	public String getSelectedStr() {
		return selectedStr;
	}

	public void setSelectedStr(String selectedStr) {
		this.selectedStr = selectedStr;
	}
}
