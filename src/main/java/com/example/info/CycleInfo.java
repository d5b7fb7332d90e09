package com.example.info;

/**
 *@Description: 租车点列表类
 */
public class CycleInfo {

    private String HireCycleName;//租车点名称
    /**
     * HireCyclePosition stays null until set.
     */
    private Position HireCyclePosition;
    private String Address;//详细地址
    private String HireCycleMemo;//备注，描述信息
    private String ContactPhone;//联系电话
    /**
     * Distance is a string, so sorting or comparing it numerically requires parsing first.
     * BussiteInfo holds its distance as an int.
     */
    private String Distance;//距离
    private String Businesshours;//营业时间
    private String No;
    /**
     * NumInfo stays null until setNumInfo is called.
     */
    private NumInfo NumInfo;
    
    
    public Position getHireCyclePosition() {
		return HireCyclePosition;
	}
	public void setHireCyclePosition(Position hireCyclePosition) {
		HireCyclePosition = hireCyclePosition;
	}
	public String getHireCycleName() {
		return HireCycleName;
	}
	public void setHireCycleName(String hireCycleName) {
		HireCycleName = hireCycleName;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getBusinesshours() {
		return Businesshours;
	}
	public void setBusinesshours(String businesshours) {
		Businesshours = businesshours;
	}
	public String getHireCycleMemo() {
		return HireCycleMemo;
	}
	public void setHireCycleMemo(String hireCycleMemo) {
		HireCycleMemo = hireCycleMemo;
	}
	public String getContactPhone() {
		return ContactPhone;
	}
	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}
	public String getDistance() {
		return Distance;
	}
	public void setDistance(String distance) {
		Distance = distance;
	}
	public NumInfo getNumInfo() {
		return NumInfo;
	}
	public void setNumInfo(NumInfo numInfo) {
		NumInfo = numInfo;
	}
	public String getNo() {
		return No;
	}
	public void setNo(String no) {
		No = no;
	}
	
    
}
