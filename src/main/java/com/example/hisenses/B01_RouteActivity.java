/*
 * Lets the user pick a start and a stop place, from the map or from favorite stations, and opens
 * the transfer plan for them. Each pick returns through onActivityResult and fills startPoi or
 * stopPoi according to the request code. search checks both, rewrites the pair into the
 * "route_plan" history table and starts B04_RoutePlanActivity with their names, positions and
 * memos. The history reloads on every onResume, and tapping an entry fills both places and
 * searches at once.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.HistoryDirection;
import com.example.info.MapPoiInfo;
import com.example.tools.RWDBtool;
import com.example.tools.T;
import com.zalmevik.yzbus.R;

import java.util.ArrayList;

// 换乘查询：选择起点、终点，进入换乘方案
public class B01_RouteActivity extends Activity {

	// 换乘查询历史表
	private static final String TB_HISTORY = "route_plan";

	/**
	 * Request codes that tell onActivityResult which field a returned place fills.
	 */
	private static final int START_POI = 1;

	private static final int STOP_POI = 2;

	private EditText start_et;

	private EditText end_et;

	private Button switch_btn;

	private Button mapselect_btn;

	private Button storeselect_btn;

	private Button search_btn;

	private ListView historyListView;

	private MyListAdapter listAdapter;

	private ArrayList<HistoryDirection> historyList;

	/**
	 * Null until a place is chosen; search refuses to run while either place is null.
	 */
	private MapPoiInfo startPoi = null;

	private MapPoiInfo stopPoi = null;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_route);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getHistory();
	}

	private void initUI() {
		// 起点、终点只能选点，不能输入
		start_et = (EditText) findViewById(R.id.start_et);
		// Without a key listener the field accepts no typing but can still take focus, and focus
		// decides whether a pick fills the start or the stop.
		start_et.setKeyListener(null);
		end_et = (EditText) findViewById(R.id.end_et);
		end_et.setKeyListener(null);

		// 地图选点
		mapselect_btn = (Button) findViewById(R.id.mapselect_btn);
		mapselect_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(B01_RouteActivity.this, B02_GetPoiMapActivity.class);
				// If the stop field has focus, the result fills the stop. In every other case,
				// including no focus, it fills the start.
				startActivityForResult(intent, end_et.isFocused() ? STOP_POI : START_POI);
			}
		});

		// 收藏站点
		storeselect_btn = (Button) findViewById(R.id.storeselect_btn);
		storeselect_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(B01_RouteActivity.this, B03_FavoritesPoiActivity.class);
				startActivityForResult(intent, end_et.isFocused() ? STOP_POI : START_POI);
			}
		});

		// 起点终点互换
		switch_btn = (Button) findViewById(R.id.switch_btn);
		switch_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The swap may move null into either side; showPoi then shows an empty field.
				MapPoiInfo poi = startPoi;
				startPoi = stopPoi;
				stopPoi = poi;
				showPoi();
			}
		});

		// 查询
		search_btn = (Button) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});

		// 历史记录
		historyListView = (ListView) findViewById(R.id.myListView2);
		listAdapter = new MyListAdapter();
		historyListView.setAdapter(listAdapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HistoryDirection h = historyList.get(position);
				startPoi = new MapPoiInfo();
				startPoi.setPoiName(h.getBPoiName());
				startPoi.setPoiPosition(h.getBPoiPosition());
				startPoi.setMemo(h.getBMemo());
				startPoi.setStation(h.BisStation());
				startPoi.setStationID(h.getBStationID());
				stopPoi = new MapPoiInfo();
				stopPoi.setPoiName(h.getEPoiName());
				stopPoi.setPoiPosition(h.getEPoiPosition());
				stopPoi.setMemo(h.getEMemo());
				stopPoi.setStation(h.EisStation());
				stopPoi.setStationID(h.getEStationID());
				showPoi();
				// Searching at once also rewrites this pair in the history table, and onResume
				// reloads the list on return.
				search();
			}
		});
	}

	private void showPoi() {
		start_et.setText(startPoi == null ? "" : startPoi.getPoiName());
		end_et.setText(stopPoi == null ? "" : stopPoi.getPoiName());
	}

	private void getHistory() {
		historyList = RWDBtool.readDB_history(this, TB_HISTORY);
		// The list object is replaced, not merged, so the adapter must be told to redraw from the
		// new one.
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * 记入历史并进入换乘方案
	 */
	private void search() {
		if (startPoi == null) {
			T.showLong(getApplicationContext(), "请选择起点！");
			return;
		}
		if (stopPoi == null) {
			T.showLong(getApplicationContext(), "请选择终点！");
			return;
		}

		// Deleting any row with the same start and stop positions first keeps each pair in the
		// table once.
		RWDBtool.del_planHistory(this, TB_HISTORY, startPoi.getPoiPosition(), stopPoi.getPoiPosition());
		ContentValues cv = new ContentValues();
		cv.put("name", startPoi.getPoiName());
		// Station flags are stored as 1 or 0. key2 and key7 hold the positions that the delete
		// above matches on.
		cv.put("key1", startPoi.isStation() ? 1 : 0);
		cv.put("key2", startPoi.getPoiPosition());
		cv.put("key3", startPoi.getStationID());
		cv.put("key4", startPoi.getMemo());
		cv.put("key5", stopPoi.getPoiName());
		cv.put("key6", stopPoi.isStation() ? 1 : 0);
		cv.put("key7", stopPoi.getPoiPosition());
		cv.put("key8", stopPoi.getStationID());
		cv.put("key9", stopPoi.getMemo());
		RWDBtool.writeInDB(this, TB_HISTORY, cv);

		intent = new Intent();
		intent.setClass(B01_RouteActivity.this, B04_RoutePlanActivity.class);
		intent.putExtra("StartPoiName", startPoi.getPoiName());
		intent.putExtra("StartPoiPosition", startPoi.getPoiPosition());
		intent.putExtra("StartPoiMemo", startPoi.getMemo());
		intent.putExtra("StopPoiName", stopPoi.getPoiName());
		intent.putExtra("StopPoiPosition", stopPoi.getPoiPosition());
		intent.putExtra("StopPoiMemo", stopPoi.getMemo());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving a picker without a result gives no data, and nothing changes.
		if (data == null)
			return;
		MapPoiInfo poi = new MapPoiInfo();
		if (resultCode == 2121) {// 地图选点
			// A map point with no name gets a default label.
			poi.setPoiName(data.getStringExtra("poiName") == null ? "地图上的点" : data.getStringExtra("poiName"));
			// Position is stored as "longitude,latitude": 119.4 and 32.4 give "119.4,32.4", and a
			// missing value becomes 0.0.
			poi.setPoiPosition(data.getDoubleExtra("poiLongitude", 0) + "," + data.getDoubleExtra("poiLatitude", 0));
			poi.setMemo(data.getStringExtra("poiMemo"));
			poi.setStation(false);
			poi.setStationID("");
		} else if (resultCode == 2120) {// 收藏站点
			poi.setPoiName(data.getStringExtra("name"));
			poi.setPoiPosition(data.getStringExtra("position"));
			poi.setMemo(data.getStringExtra("Memo"));
			poi.setStation(true);
			// A favorite counts as a station and keeps its id, while map points get an empty id.
			poi.setStationID(data.getStringExtra("id"));
		} else {
			// Any other result code leaves both places unchanged.
			return;
		}
		// Any request code other than STOP_POI fills the start.
		if (requestCode == STOP_POI)
			stopPoi = poi;
		else
			startPoi = poi;
		showPoi();
	}

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter is attached in onCreate, before onResume loads the list, so a null list
			// counts as empty.
			return historyList == null ? 0 : historyList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.sql_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.textView1);
			// Each row reads "start -> stop".
			name.setText(historyList.get(position).getBPoiName() + " -> "
					+ historyList.get(position).getEPoiName());
			return convertView;
		}
	}
}
