/*
 * Parcelable record of an examination center, passed between screens through a Parcel and compared
 * by its cid. The field order in writeToParcel and in the Parcel constructor must match one to
 * one, with recommend written last as a single byte.
 */
package com.galnelor.aino.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 体检中心
 */
public class Center implements Parcelable {

	/**
	 * Public constant whose value is the same text as its name.
	 */
	public static final String selectTag = "selectTag";
	public String cid;//中心ID
	public String cName;//体检中心名称
	public String latitude; //纬度
	public String longitude; //经度
	public String sortName;//名字拼音
	public String sortChar;
	public String cIcon; //大图标
	public String address;//地址
	public boolean recommend;//推荐
	public String attentionUrl;//关注流程链接
	public String featureUrl;//体检特色链接
	public String isOpen;
	/**
	 * Parameters take longitude before latitude, unlike the field declarations, so callers must
	 * pass them in that order.
	 */
	public Center(String cid, String cName, String longitude,
				  String latitude, String sortName, String sortChar, String cIcon, boolean recommend, String address
			, String attentionUrl, String featureUrl, String isOpen) {
		super();
		this.cid = cid;
		this.cName = cName;
		this.longitude = longitude;
		this.latitude = latitude;
		this.sortName = sortName;
		this.sortChar = sortChar;
		this.cIcon = cIcon;
		this.recommend = recommend;
		this.address = address;
		this.attentionUrl = attentionUrl;
		this.featureUrl = featureUrl;
		this.isOpen = isOpen;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, so a change to one side must be
	 * mirrored in the other.
	 */
	protected Center(Parcel in) {
		cid = in.readString();
		cName = in.readString();
		cIcon = in.readString();
		longitude = in.readString();
		latitude = in.readString();
		sortName = in.readString();
		sortChar = in.readString();
		address = in.readString();
		attentionUrl = in.readString();
		featureUrl = in.readString();
		isOpen = in.readString();
		// A nonzero byte reads back as true, matching the 1 or 0 written for recommend.
		recommend = in.readByte() != 0;
	}

	/**
	 * Android uses CREATOR to rebuild Center objects and arrays from a Parcel.
	 */
	public static final Creator<Center> CREATOR = new Creator<Center>() {
		@Override
		public Center createFromParcel(Parcel in) {
			return new Center(in);
		}

		@Override
		public Center[] newArray(int size) {
			return new Center[size];
		}
	};

	public Center() {

	}

	/**
	 * Two centers are equal when their cid values match, whatever their other fields hold. A
	 * subclass instance never equals a Center because the classes are compared exactly.
	 */
	@Override
	public boolean equals(Object other) {
		if(this == other){
			return true;
		}
		if(other == null || this.getClass() != other.getClass()){
			return false;
		}
		Center center = (Center) other;

		return this.cid.equals(center.cid);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cid);
		dest.writeString(cName);
		dest.writeString(cIcon);
		dest.writeString(longitude);
		dest.writeString(latitude);
		dest.writeString(sortName);
		dest.writeString(sortChar);
		dest.writeString(address);
		dest.writeString(attentionUrl);
		dest.writeString(featureUrl);
		dest.writeString(isOpen);
		dest.writeByte((byte) (recommend ? 1 : 0));
	}
}
