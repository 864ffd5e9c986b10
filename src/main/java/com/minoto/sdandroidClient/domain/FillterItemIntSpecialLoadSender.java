/*
 * Request sent to a selection screen as a Parcelable: four strings (config type, selected id, old
 * index and editor text) that travel through a Parcel and come back in the same field order.
 */
package com.minoto.sdandroidClient.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发给选择界面的请求.
 */
public class FillterItemIntSpecialLoadSender implements Parcelable {
	private String configType;
	private String selectId;
	private String oldIndex;
	private String editorStr;

	/**
	 * Field order here is configType, selectId, oldIndex, editorStr, and it must stay identical to
	 * writeToParcel. Parcel values carry no names, so a swap would silently put, for example, the
	 * old index into selectId.
	 */
	public static final Parcelable.Creator<FillterItemIntSpecialLoadSender> CREATOR = new Parcelable.Creator<FillterItemIntSpecialLoadSender>() {
		public FillterItemIntSpecialLoadSender createFromParcel(Parcel source) {
			FillterItemIntSpecialLoadSender item = new FillterItemIntSpecialLoadSender();
			item.configType = source.readString();
			item.selectId = source.readString();
			item.oldIndex = source.readString();
			item.editorStr = source.readString();
			return item;
		}

		public FillterItemIntSpecialLoadSender[] newArray(int size) {
			return new FillterItemIntSpecialLoadSender[size];
		}
	};

	/**
	 * Returns 0 because the object holds no file descriptors that need special handling.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(configType);
		dest.writeString(selectId);
		dest.writeString(oldIndex);
		dest.writeString(editorStr);
	}

	public String getConfigType() {
		return configType;
	}

	public void setConfigType(String configType) {
		this.configType = configType;
	}

	public String getSelectId() {
		return selectId;
	}

	public void setSelectId(String selectId) {
		this.selectId = selectId;
	}

	public String getOldIndex() {
		return oldIndex;
	}

	public void setOldIndex(String oldIndex) {
		this.oldIndex = oldIndex;
	}

	public String getEditorStr() {
		return editorStr;
	}

	public void setEditorStr(String editorStr) {
		this.editorStr = editorStr;
	}
}
