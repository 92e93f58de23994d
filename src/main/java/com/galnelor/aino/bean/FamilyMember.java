/*
 * Parcelable family member record that names itself from a relation table when no name is set,
 * sorts by relation id, and compares equal by mid. The static SparseArray maps relation ids 0 to 5
 * to display labels and is filled once when the class loads.
 */
package com.galnelor.aino.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.Comparator;

public class FamilyMember implements Parcelable{
	public final static SparseArray<String> list=new SparseArray<String>();
	public final static String me="本人";
	public final static String husbandAndwife="夫妻";
	public final static String parent="父母";
	public final static String brothersAndsisters="兄弟姐妹";
	public final static String child="子女";
	public final static String other="其他";
	static {
		list.append(0,me);
		list.append(1,husbandAndwife);
		list.append(2,parent);
		list.append(3,brothersAndsisters);
		list.append(4,child);
		list.append(5,other);
	}

	public String relationId;//关系 0-本人 1-夫妻 2-父母 3-兄弟姐妹 4-子女 5-其他(当0,1,2,3,4时此字段不为空)
	public String name;//姓名
	public String card; //身份证
	public String mid;//用户mid
	public String phone;//电话
	public String status;// -1-非会员 0-服务中 1-过期 2-即将过期 3-非会员

	public FamilyMember() {

	}

	/**
	 * The read order mid, name, phone, card, relationId, status must stay the same as in
	 * writeToParcel.
	 */
	protected FamilyMember(Parcel in) {
		mid = in.readString();
		name = in.readString();
		phone = in.readString();
		card = in.readString();
		relationId = in.readString();
		status = in.readString();
	}

	public static final Creator<FamilyMember> CREATOR = new Creator<FamilyMember>() {
		@Override
		public FamilyMember createFromParcel(Parcel in) {
			return new FamilyMember(in);
		}

		@Override
		public FamilyMember[] newArray(int size) {
			return new FamilyMember[size];
		}
	};

	/**
	 * 获取从的联系人信息未返回名字，则根据关系来命名
	 * @return
     */
	public String getName(){
		// A non-empty name is returned as is; otherwise relationId selects a label, so "2" gives
		// the label at key 2. A relationId that is null or not a number throws, and the catch
		// falls back to the label at key 0. A numeric id with no key, such as "9", gets null from
		// SparseArray.get.
		String name;
		if (this.name!=null&&!"".equals(this.name)){
			name=this.name;
		}else {
			try {
				name=list.get(Integer.valueOf(relationId));
			}catch (Exception e) {
				e.printStackTrace();
				name=list.get(0);
			}
		}
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mid);
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(card);
		dest.writeString(relationId);
		dest.writeString(status);
	}

	@Override
	public boolean equals(Object other) {
		if(this == other){
			return true;
		}
		if(other == null || this.getClass() != other.getClass()){
			return false;
		}
		FamilyMember member = (FamilyMember) other;

		// Equality uses mid alone, so two records for the same member match even if their other
		// fields differ.
		return this.mid.equals(member.mid);
	}

	public final static class ComparatorValues implements Comparator<FamilyMember> {

		@Override
		public int compare(FamilyMember o1, FamilyMember o2) {
			try {
				int relation1 = Integer.valueOf(o1.relationId);
				int relation2 = Integer.valueOf(o2.relationId);
				if (relation1 > relation2) {
					return 1;
				} else if (relation1 < relation2) {
					return -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}
	}
}
