package com.example.info;

/**
 * @ClassName: CallLogInfo
 * @info
 *出租车订车历史列表类
 */
public class CallLogInfo {
	/**
	 * Fields are declared both before and after the accessors. Java field order does not affect
	 * behaviour, so new fields can go anywhere.
	 */
	private int CTL_ID;
	private String CTL_RELATEID;
	private String CTL_DRIVERMOBILENO;
	private String CTL_ORIGINADDRESS;//起点
	/**
	 * Both positions are plain strings, not Position objects as in the other classes. Callers must
	 * parse them themselves.
	 */
	private String CTL_ORIGINPOSITION;
	private String CTL_DESTINATIONPOSITION;
	private String CTL_DESTINATIONADDRESS;//目的地
	private String CTL_VEHICLES_CONFIRM;//车辆编号
	/**
	 * The execute time is a string and is not parsed or validated here.
	 */
	private String CTL_EXECUTETIME;//历史订单发生时间
	

	public String getCTL_EXECUTETIME() {
		return CTL_EXECUTETIME;
	}
	public void setCTL_EXECUTETIME(String cTL_EXECUTETIME) {
		CTL_EXECUTETIME = cTL_EXECUTETIME;
	}
	public String getCTL_DRIVERMOBILENO() {
		return CTL_DRIVERMOBILENO;
	}
	public String getCTL_ORIGINPOSITION() {
		return CTL_ORIGINPOSITION;
	}
	public void setCTL_ORIGINPOSITION(String cTL_ORIGINPOSITION) {
		CTL_ORIGINPOSITION = cTL_ORIGINPOSITION;
	}
	public String getCTL_DESTINATIONPOSITION() {
		return CTL_DESTINATIONPOSITION;
	}
	public void setCTL_DESTINATIONPOSITION(String cTL_DESTINATIONPOSITION) {
		CTL_DESTINATIONPOSITION = cTL_DESTINATIONPOSITION;
	}
	public void setCTL_DRIVERMOBILENO(String cTL_DRIVERMOBILENO) {
		CTL_DRIVERMOBILENO = cTL_DRIVERMOBILENO;
	}
	public int getCTL_ID() {
		return CTL_ID;
	}
	public void setCTL_ID(int cTL_ID) {
		CTL_ID = cTL_ID;
	}
	public String getCTL_RELATEID() {
		return CTL_RELATEID;
	}
	public void setCTL_RELATEID(String cTL_RELATEID) {
		CTL_RELATEID = cTL_RELATEID;
	}
	public String getCTL_ORIGINADDRESS() {
		return CTL_ORIGINADDRESS;
	}
	public void setCTL_ORIGINADDRESS(String cTL_ORIGINADDRESS) {
		CTL_ORIGINADDRESS = cTL_ORIGINADDRESS;
	}
	public String getCTL_DESTINATIONADDRESS() {
		return CTL_DESTINATIONADDRESS;
	}
	public void setCTL_DESTINATIONADDRESS(String cTL_DESTINATIONADDRESS) {
		CTL_DESTINATIONADDRESS = cTL_DESTINATIONADDRESS;
	}
	public String getCTL_VEHICLES_CONFIRM() {
		return CTL_VEHICLES_CONFIRM;
	}
	public void setCTL_VEHICLES_CONFIRM(String cTL_VEHICLES_CONFIRM) {
		CTL_VEHICLES_CONFIRM = cTL_VEHICLES_CONFIRM;
	}
	private String CTL_DESC;
	
	public String getCTL_DESC() {
		return CTL_DESC;
	}
	public void setCTL_DESC(String cTL_DESC) {
		CTL_DESC = cTL_DESC;
	}
	public int getCTL_STATUS() {
		return CTL_STATUS;
	}
	public void setCTL_STATUS(int cTL_STATUS) {
		CTL_STATUS = cTL_STATUS;
	}
	public int getCTL_ISSUCCESS() {
		return CTL_ISSUCCESS;
	}
	public void setCTL_ISSUCCESS(int cTL_ISSUCCESS) {
		CTL_ISSUCCESS = cTL_ISSUCCESS;
	}
	public int getCTL_REVIEWSCORE() {
		return CTL_REVIEWSCORE;
	}
	public void setCTL_REVIEWSCORE(int cTL_REVIEWSCORE) {
		CTL_REVIEWSCORE = cTL_REVIEWSCORE;
	}
	public String getCTL_REVIEWDESC() {
		return CTL_REVIEWDESC;
	}
	public void setCTL_REVIEWDESC(String cTL_REVIEWDESC) {
		CTL_REVIEWDESC = cTL_REVIEWDESC;
	}
	/**
	 * These int fields default to 0 when unset, so a missing score or status reads the same as a
	 * real 0.
	 */
	private int CTL_STATUS;
	/**
	 * CTL_ISSUCCESS is an int flag, not a boolean. This class assigns no meaning to its values.
	 */
	private int CTL_ISSUCCESS;
	private int CTL_REVIEWSCORE;
	private String CTL_REVIEWDESC;
	
	
}
