/*
 * Holds one ad record's picture source, link and JSON text, and lets it travel between Android
 * components as a Parcelable.
 */
package com.nostra13.universal.database;

import android.os.Parcel;
import android.os.Parcelable;

public class AdopenEntity implements Parcelable {

	/**
	 * Rebuilds entities through the Parcel constructor; newArray only allocates an empty array of
	 * the given size.
	 */
	public static final Parcelable.Creator<AdopenEntity> CREATOR = new Parcelable.Creator<AdopenEntity>() {
		@Override
		public AdopenEntity createFromParcel(Parcel source) {
			return new AdopenEntity(source);
		}

		@Override
		public AdopenEntity[] newArray(int size) {
			return new AdopenEntity[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The strings are written in the order picsrc, adurl, json, and the Parcel constructor reads
	 * them back in that same order, so both must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(picsrc);
		dest.writeString(adurl);
		dest.writeString(json);
	}

	private String picsrc;
	private String adurl;
	private String json;
	
	public String getPicsrc() {
		return picsrc;
	}
	public void setPicsrc(String picsrc) {
		this.picsrc = picsrc;
	}
	public String getAdurl() {
		return adurl;
	}
	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}

	public AdopenEntity(){
		
	}

	public AdopenEntity(Parcel source) {
		this.picsrc = source.readString();
		this.adurl = source.readString();
		this.json = source.readString();
	}
	
	@Override
	public String toString() {
		return "AdopenEntity [picsrc=" + picsrc + ", adurl="
				+ adurl + ", json=" + json + "]";
	}
}
