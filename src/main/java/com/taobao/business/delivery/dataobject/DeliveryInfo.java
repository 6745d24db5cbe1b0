/*
 * Holds one delivery address entirely as strings with plain getters and setters. No field is
 * validated, trimmed or defaulted, so each reads back null until it is set.
 */
package com.taobao.business.delivery.dataobject;

/**
 * 收货地址
 */
public class DeliveryInfo {

	/**
	 * Unlike the other fields, this one is public. It can be read or set directly or through the
	 * getter and setter below, and both ways touch the same field.
	 */
	public String deliverId;
	private String fullName;
	private String mobile;
	private String province;
	private String city;
	private String area;
	private String addressDetail;
	private String post;
	private String divisionCode;
	/**
	 * Like every field here, status is free text that this class never checks.
	 */
	private String status;

	public String getDeliverId() {
		return deliverId;
	}

	public void setDeliverId(String deliverId) {
		this.deliverId = deliverId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getDivisionCode() {
		return divisionCode;
	}

	public void setDivisionCode(String divisionCode) {
		this.divisionCode = divisionCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
