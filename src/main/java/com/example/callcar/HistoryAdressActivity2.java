/*
 * Reuses the trip history screen on the call-car home page and adds a button that opens the order
 * history. A tapped trip is written into the shared start and end places and the app state, and
 * then the address screen opens instead of a result being returned.
 */
package com.example.callcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;

import com.example.hisenses.M00_BMapApiDemoApp;
import com.example.info.PositionSQL;
import com.zalmevik.yzbus.R;

// 召车首页的历史记录：历史路线（选中后重新召车）和历史订单
public class HistoryAdressActivity2 extends HistoryAdressActivity1 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate must run first, because it sets the layout that holds the button.
		super.onCreate(savedInstanceState);
		Button historyOrder = (Button) findViewById(R.id.history);
		historyOrder.setVisibility(View.VISIBLE);
		historyOrder.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(HistoryAdressActivity2.this,
						HistoryOrderActivity.class));
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PositionSQL info = historyList.get(position);
		M00_BMapApiDemoApp appState = (M00_BMapApiDemoApp) getApplicationContext();
		CallMapActivity.m1.setPoiName(info.getStart());
		CallMapActivity.m1.setPoiX(info.getStartX());
		CallMapActivity.m1.setPoiY(info.getStartY());
		AdressActivity.m2.setPoiName(info.getEnd());
		AdressActivity.m2.setPoiX(info.getEndX());
		AdressActivity.m2.setPoiY(info.getEndY());
		// The app state receives the same objects just filled in, so both hold the chosen trip.
		appState.setStartPosition(CallMapActivity.m1);
		appState.setEndPosition(AdressActivity.m2);
		startActivity(new Intent(this, AdressActivity.class));
		// Closes this screen, so going back from the address screen skips the history.
		finish();
	}
}
