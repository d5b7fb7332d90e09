package com.example.info;

/**
 * Coordinates are held as two raw doubles rather than a Position object. All shift times are plain
 * strings and are not parsed here.
 */
public class BusInfo {

    /**
     * Unset coordinates default to 0.0, which cannot be told apart from a real zero value.
     */
    private double Longitude;
    private double Latitude;
    private String Busid;//公交车id
    private String BusName;//公交车牌号
    private String Routename;//公交线路名称
    private String Rundirtion;//公交线路运行走向
    private String Driver;//司机姓名
    private String OnoffworkInfo;  //当日上下班时间HH:mm-HH:mm
    private String CurrShiftInfo;//当前班次运行时间HH:mm（如05:30-18:00）
    private String NextShiftInfo;//下一班次运行时间，格式同上（如18:00-06:30），最后一班时为空

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public String getBusid() {
        return Busid;
    }

    public void setBusid(String busid) {
        Busid = busid;
    }

    public String getBusName() {
        return BusName;
    }

    public void setBusName(String busName) {
        BusName = busName;
    }

    public String getRoutename() {
        return Routename;
    }

    public void setRoutename(String routename) {
        Routename = routename;
    }

    public String getRundirtion() {
        return Rundirtion;
    }

    public void setRundirtion(String rundirtion) {
        Rundirtion = rundirtion;
    }

    public String getDriver() {
        return Driver;
    }

    public void setDriver(String driver) {
        Driver = driver;
    }

    public String getOnoffworkInfo() {
        return OnoffworkInfo;
    }

    public void setOnoffworkInfo(String onoffworkInfo) {
        OnoffworkInfo = onoffworkInfo;
    }

    public String getCurrShiftInfo() {
        return CurrShiftInfo;
    }

    public void setCurrShiftInfo(String currShiftInfo) {
        CurrShiftInfo = currShiftInfo;
    }

    public String getNextShiftInfo() {
        return NextShiftInfo;
    }

    public void setNextShiftInfo(String nextShiftInfo) {
        NextShiftInfo = nextShiftInfo;
    }

}
