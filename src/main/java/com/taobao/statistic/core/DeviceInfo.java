package com.taobao.statistic.core;

/**
 * The collected device infomation.
 * 
 */
public class DeviceInfo {
	/** The IMEI. */
	private String imei = "";
	
	/** The IMSI. */
	private String imsi = "";
	
	/** The cpu. */
	private String cpu = "";
	
	/** The carrier. */
	private String carrier = "";
	
	/** The device id. */
	private String deviceId = "";
	
	/** The device model. */
	private String deviceModel = "";
	
	/** The country. */
	private String country = "";
	
	/** The language. */
	private String language = "";
	
	/** The time zone. */
	private String timezone = "";
	
	/** The resolution. */
	private String resolution = "";
	
	/** The access. */
	private String access = "";
	
	/** The access sub type. */
	private String accessSubType = "";
	
	/** The brand. */
	private String brand = "";
	
	/** The application version. */
	private String appVersion = "";
	
	/** The version code. */
	private String versionCode = "";
	
	/** The OS name. */
	private String osName = "";
	
	/** The OS version. */
	private String osVersion = "";
	
	/** The screen width. */
	private int screenWidth = 0;
	
	/** The screen height. */
	private int screenHeight = 0;
	
	/** The unique device id. */
	private String udid = "";
	
	/**
	 * Set the screen width.
	 * @param screenWidth
	 * 	The screen width.
	 */
	void setScreenWidth(int screenWidth) {
		// Stores the raw pixel width in the current orientation; it is not swapped like the
		// resolution string.
		this.screenWidth = screenWidth;
	}
	
	/**
	 * Set the screen height.
	 * @param screenHeight
	 * 	The screen height.
	 */
	void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
	
	/**
	 * Get the IMEI.
	 * @return
	 * 	The IMEI.
	 */
	public String getImei() {
		// Only IMEI, IMSI, device id and UDID have public getters; all setters are
		// package-private, so only classes in this package can fill the object.
		return imei;
	}
	
	/**
	 * Set the IMEI.
	 * @param imei
	 * 	The IMEI to set.
	 */
	void setImei(String imei) {
		// Every field starts as "" but setters store what they are given, so a null argument makes
		// the getter return null.
		this.imei = imei;
	}
	
	/**
	 * Get the IMSI.
	 * @return
	 * 	The IMSI.
	 */
	public String getImsi() {
		return imsi;
	}
	
	/**
	 * Set the IMSI.
	 * @param imsi
	 * 	The IMSI to set.
	 */
	void setImsi(String imsi) {
		this.imsi = imsi;
	}
	
	/**
	 * Get the CPU.
	 * @return
	 * 	The CPU.
	 */
	String getCpu() {
		return cpu;
	}
	
	/**
	 * Set the CPU.
	 * @param cpu
	 * 	The CPU to set.
	 */
	void setCpu(String cpu) {
		this.cpu = cpu;
	}
	
	/**
	 * Get the carrier.
	 * @return
	 * 	The carrier.
	 */
	String getCarrier() {
		return carrier;
	}
	
	/**
	 * Set the carrier.
	 * @param carrier
	 * 	The carrier to set.
	 */
	void setCarrier(String carrier) {
		// The collector passes "" here when the operator name is empty.
		this.carrier = carrier;
	}

	/**
	 * Get the device id.
	 * @return
	 * 	The device id.
	 */
	public String getDeviceId() {
		return deviceId;
	}
	
	/**
	 * Set the device id.
	 * @param deviceId
	 * 	The device id to set.
	 */
	void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	/**
	 * Get the device model.
	 * @return
	 * 	The device model.
	 */
	String getDeviceModel() {
		return deviceModel;
	}
	
	/**
	 * Set the device model.
	 * @param deviceModel
	 * 	The device model to set.
	 */
	void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	
	/**
	 * Get the country.
	 * @return
	 * 	The country.
	 */
	String getCountry() {
		return country;
	}
	
	/**
	 * Set the country.
	 * @param country
	 * 	The country to set.
	 */
	void setCountry(String country) {
		this.country = country;
	}
	
	/**
	 * Get the language.
	 * @return
	 * 	The language.
	 */
	String getLanguage() {
		return language;
	}
	
	/**
	 * Set the language.
	 * @param language
	 * 	The language to set.
	 */
	void setLanguage(String language) {
		this.language = language;
	}
	
	/**
	 * Set the time zone.
	 * @param timezone
	 *  The time zone to set.
	 */
	void setTimezone(String timezone) {
		// Holds the raw UTC offset in whole hours as text, such as "8". There is no getter.
		this.timezone = timezone;
	}
	
	/**
	 * Get the resolution.
	 * @return
	 * 	The resolution.
	 */
	String getResolution() {
		return resolution;
	}
	
	/**
	 * Set the resolution.
	 * @param resolution
	 * 	The resolution.
	 */
	void setResolution(String resolution) {
		// Format is "long*short" whatever the orientation. For example, 1080 by 1920 pixels gives
		// "1920*1080". It is "Unknown" if display metrics fail.
		this.resolution = resolution;
	}
	
	/**
	 * Get the access.
	 * @return
	 * 	the access
	 */
	String getAccess() {
		return access;
	}
	
	/**
	 * Set the access
	 * @param access
	 * 	The access.
	 */
	void setAccess(String access) {
		// Takes the first entry of the network connection info, or "Unknown".
		this.access = access;
	}
	
	/**
	 * Get the access sub type.
	 * @return
	 * 	The access sub type.
	 */
	String getAccessSubType() {
		return accessSubType;
	}
	
	/**
	 * Set the access sub type.
	 * @param accessSubType
	 *  The access sub type.
	 */
	void setAccessSubType(String accessSubType) {
		// Holds a real value only when the access is "2G/3G". Otherwise it is "Unknown".
		this.accessSubType = accessSubType;
	}
	
	/**
	 * Get the brand.
	 * @return
	 * 	The brand.
	 */
	String getBrand() {
		return brand;
	}
	
	/**
	 * Set the brand.
	 * @param brand
	 * 	the brand.
	 */
	void setBrand(String brand) {
		this.brand = brand;
	}
	
	/**
	 * Get the application version.
	 * @return
	 * 	The application version.
	 */
	String getAppVersion() {
		return appVersion;
	}
	
	/**
	 * Set the application version.
	 * @param appVersion
	 * 	The application version.
	 */
	void setAppVersion(String appVersion) {
		// Receives the package version name, or "Unknown" when the package lookup fails.
		this.appVersion = appVersion;
	}
	
	/**
	 * Set the version code.
	 * @param versionCode
	 *  The version code.
	 */
	void setVersionCode(String versionCode) {
		// Holds the integer version code as decimal text, or "Unknown". There is no getter.
		this.versionCode = versionCode;
	}
	
	/**
	 * Get the OS name.
	 * @return
	 * 	The OS name.
	 */
	String getOsName() {
		return osName;
	}
	
	/**
	 * Set the OS name.
	 * @param osName
	 * 	The OS name.
	 */
	void setOsName(String osName) {
		this.osName = osName;
	}
	
	/**
	 * Get the OS version.
	 * @return
	 * 	The OS version.
	 */
	String getOsVersion() {
		return osVersion;
	}
	
	/**
	 * Set the OS version.
	 * @param osVersion
	 * 	The OS version.
	 */
	void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	/**
	 * Get the unique device id.
	 * @return
	 * 	The unique device id.
	 */
	public String getUdid() {
		return udid;
	}

	/**
	 * Set the unique device id.
	 * @param udid
	 * 	The unique device id to set.
	 */
	void setUdid(String udid) {
		this.udid = udid;
	}
}
