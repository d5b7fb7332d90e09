/*
 * Collects the query parameters for a transfer search: city, origin, destination and the all,
 * customer, encode and sort values. All of them are plain strings with no checks.
 */
package com.example.info.tubar;

/**
 * 换乘查询参数
 */
public class parameters {
	private String city;
	private String orig;
	private String dest;
	private String all;
	private String customer;
	private String encode;
	private String sort;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getOrig() {
		return orig;
	}

	public void setOrig(String orig) {
		this.orig = orig;
	}

	public String getDest() {
		return dest;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}

	public void setAll(String all) {
		this.all = all;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
