/*
 * Stores the chosen place in the shared CallMapActivity.m1, sets result code 2130 and closes the
 * search screen.
 */
package com.example.callcar;

// 输入地址搜索起点（召车首页），结果填入CallMapActivity.m1
public class CallmapSearchAdress extends SearchAdress {

	@Override
	protected void fanHui(String name, int x, int y) {
		CallMapActivity.m1.setPoiName(name);
		CallMapActivity.m1.setPoiX(x);
		CallMapActivity.m1.setPoiY(y);
		setResult(2130);
		finish();
	}
}
