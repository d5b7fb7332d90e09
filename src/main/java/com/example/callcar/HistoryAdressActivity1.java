/*
 * Lists saved call-car trips read from the "taxiposition1" table. Tapping a trip returns its start
 * and end names and coordinates to the caller with result code 58. The list is loaded once in
 * onCreate into historyList, which the adapter and the click handler both index by row position.
 */
package com.example.callcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.PositionSQL;
import com.example.tools.RWDBtool;
import com.zalmevik.yzbus.R;

import java.util.ArrayList;

// 历史召车路线（起点-终点），选中后返回召车地址界面
public class HistoryAdressActivity1 extends Activity implements
		OnItemClickListener {

	private ImageButton back;

	private ListView listView;

	/**
	 * Protected so a subclass can read the loaded trips in its own click handler.
	 */
	protected ArrayList<PositionSQL> historyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_historyadress);
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Read only once, so trips written later appear only when the screen is reopened.
		historyList = RWDBtool.readDB_PositionInfo1(this, "taxiposition1");
		listView = (ListView) findViewById(R.id.historylistview);
		listView.setAdapter(new MyListAdapter());
		listView.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row position maps straight to the list index, because no header view is added.
		PositionSQL info = historyList.get(position);
		Intent intent = new Intent();
		intent.putExtra("start", info.getStart());
		intent.putExtra("startX", info.getStartX());
		intent.putExtra("startY", info.getStartY());
		intent.putExtra("end", info.getEnd());
		intent.putExtra("endX", info.getEndX());
		intent.putExtra("endY", info.getEndY());
		// The caller gets the six extras only through onActivityResult with result code 58.
		setResult(58, intent);
		finish();
	}

	class MyListAdapter extends BaseAdapter {
		public int getCount() {
			return historyList.size();
		}

		public Object getItem(int position) {
			// Returns the position rather than the trip; the click handler reads historyList
			// directly.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is given. Both labels are refilled every
			// time, so recycled rows show the right trip.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_historyadress, null);
			}
			TextView start = (TextView) convertView
					.findViewById(R.id.orderstart1);
			TextView end = (TextView) convertView.findViewById(R.id.orderend1);
			start.setText("起点：" + historyList.get(position).getStart());
			end.setText("终点：" + historyList.get(position).getEnd());
			return convertView;
		}
	}
}
