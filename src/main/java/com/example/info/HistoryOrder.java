package com.example.info;

import java.util.ArrayList;

/**
 * 历史订单基类
 *
 */
public class HistoryOrder {

	/**
	 * The paging values are stored as given. Nothing here checks that DataList fits PageSize or
	 * that Page_Current stays within Page_Total.
	 */
	private int PageSize;
	private int Page_Current;
	private int Page_Total;
	private int TotalCount;
	/**
	 * TotalSuccessCount is set separately and is not computed from the CTL_ISSUCCESS values in
	 * DataList.
	 */
	private int TotalSuccessCount;
	private ArrayList<CallLogInfo> DataList;
	
	public ArrayList<CallLogInfo> getDataList() {
		return DataList;
	}
	public void setDataList(ArrayList<CallLogInfo> dataList) {
		DataList = dataList;
	}
	public int getPageSize() {
		return PageSize;
	}
	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}
	public int getPage_Current() {
		return Page_Current;
	}
	public void setPage_Current(int page_Current) {
		Page_Current = page_Current;
	}
	public int getPage_Total() {
		return Page_Total;
	}
	public void setPage_Total(int page_Total) {
		Page_Total = page_Total;
	}
	public int getTotalCount() {
		return TotalCount;
	}
	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
	public int getTotalSuccessCount() {
		return TotalSuccessCount;
	}
	public void setTotalSuccessCount(int totalSuccessCount) {
		TotalSuccessCount = totalSuccessCount;
	}
	
	
}
