/*
 * Carries one lost-item report as strings only: route, place, time, item name and description,
 * contact person and phone, plus a found flag. Time and phone are kept as text, and nothing here
 * parses or validates them.
 */
package com.example.info;

public class LostInfo {
	private String RouteName;//报失路线
	private String AddressInfo;//报失地址
	private String LostTime;//报失时间
	private String GoodsName;//物品名称
	private String GoodsDescribe;//物品描述
	private String ContactPerson;//联系人
	private String Telephone;//联系电话
	/**
	 * Kept as a String rather than a boolean, so its values are whatever text the producer
	 * supplies; no value set is enforced here.
	 */
	private String IsGet;
	public String getAddressInfo() {
		return AddressInfo;
	}
	public void setAddressInfo(String addressInfo) {
		AddressInfo = addressInfo;
	}
	public String getRouteName() {
		return RouteName;
	}
	public void setRouteName(String routeName) {
		RouteName = routeName;
	}
	
	public String getLostTime() {
		return LostTime;
	}
	public void setLostTime(String lostTime) {
		LostTime = lostTime;
	}
	public String getGoodsName() {
		return GoodsName;
	}
	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}
	public String getGoodsDescribe() {
		return GoodsDescribe;
	}
	public void setGoodsDescribe(String goodsDescribe) {
		GoodsDescribe = goodsDescribe;
	}
	public String getContactPerson() {
		return ContactPerson;
	}
	public void setContactPerson(String contactPerson) {
		ContactPerson = contactPerson;
	}
	public String getTelephone() {
		return Telephone;
	}
	public void setTelephone(String telephone) {
		Telephone = telephone;
	}
	public String getIsGet() {
		return IsGet;
	}
	public void setIsGet(String isget) {
		IsGet = isget;
	}
	
}
