/*
 * Result of the customer, supplier or goods selection screens: a new index plus the chosen
 * record's id, code, name and spec, all strings. writeToParcel and CREATOR move these five values
 * through a Parcel, so a receiving screen gets an equal copy of the fields.
 */
package com.minoto.sdandroidClient.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客户、供应商、货品等选择界面的结果.
 */
public class FillterItemSpecialReceive implements Parcelable {
	private String newIndex;
	private String selectedId;
	private String selectedCode;
	private String selectedName;
	private String selectedSpec;

	public static final Parcelable.Creator<FillterItemSpecialReceive> CREATOR = new Parcelable.Creator<FillterItemSpecialReceive>() {
		// Reads newIndex, selectedId, selectedCode, selectedName and selectedSpec in exactly the
		// order writeToParcel writes them. With five strings of the same type, the compiler cannot
		// catch a change to either order; it only shows as values landing in the wrong field.
		public FillterItemSpecialReceive createFromParcel(Parcel source) {
			FillterItemSpecialReceive item = new FillterItemSpecialReceive();
			item.newIndex = source.readString();
			item.selectedId = source.readString();
			item.selectedCode = source.readString();
			item.selectedName = source.readString();
			item.selectedSpec = source.readString();
			return item;
		}

		public FillterItemSpecialReceive[] newArray(int size) {
			return new FillterItemSpecialReceive[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(newIndex);
		dest.writeString(selectedId);
		dest.writeString(selectedCode);
		dest.writeString(selectedName);
		dest.writeString(selectedSpec);
	}

	public String getNewIndex() {
		return newIndex;
	}

	public void setNewIndex(String newIndex) {
		this.newIndex = newIndex;
	}

	public String getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}

	public String getSelectedCode() {
		return selectedCode;
	}

	public void setSelectedCode(String selectedCode) {
		this.selectedCode = selectedCode;
	}

	public String getSelectedName() {
		return selectedName;
	}

	public void setSelectedName(String selectedName) {
		this.selectedName = selectedName;
	}

	public String getSelectedSpec() {
		return selectedSpec;
	}

	public void setSelectedSpec(String selectedSpec) {
		this.selectedSpec = selectedSpec;
	}
}
