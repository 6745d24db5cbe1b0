/*
 * Parcelable value for one fix: coordinates, provider label, city and address. LocateManagerImpl
 * builds it and sends it as a broadcast extra. Several getter names return the same two
 * coordinates. The city and address come both as nullable values and as empty-string forms.
 */
package android.taobao.locate;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一次定位的结果：坐标(未知时为 NaN)、来源("GPS" 或 "CellIdAndWifi")、城市与地址(未知时为 null)
 */
public class LocationInfo implements Parcelable {

	private double latitude = Double.NaN;
	private double longitude = Double.NaN;
	private String module;
	private String city;
	private String address;

	public LocationInfo(double latitude, double longitude, String module, String city, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.module = module;
		this.city = city;
		this.address = address;
	}

	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }

	/** 首选坐标不可用时的备用坐标：定位得到的原始坐标 */
	public double getRawLatitude() { return latitude; }
	public double getRawLongitude() { return longitude; }
	/**
	 * The Fallback and Backup getters return the same stored values as the plain getters.
	 */
	public double getFallbackLatitude() { return latitude; }
	public double getFallbackLongitude() { return longitude; }
	public double getBackupLatitude() { return latitude; }
	public double getBackupLongitude() { return longitude; }

	public String getModule() { return module; }
	public String getCity() { return city; }

	/** 城市名，未知时为空串 */
	public String getCityName() { return city != null ? city : ""; }

	/** 地址，各级以 '-' 分隔，未知时为空串 */
	public String getAddress() { return address != null ? address : ""; }

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in constructor argument order, and createFromParcel reads them back
		// in that order. Both must change together.
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(module);
		dest.writeString(city);
		dest.writeString(address);
	}

	public static final Parcelable.Creator<LocationInfo> CREATOR = new Parcelable.Creator<LocationInfo>() {
		@Override
		public LocationInfo createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so these reads match the write order.
			return new LocationInfo(in.readDouble(), in.readDouble(), in.readString(), in.readString(), in.readString());
		}

		@Override
		public LocationInfo[] newArray(int size) {
			return new LocationInfo[size];
		}
	};
}
