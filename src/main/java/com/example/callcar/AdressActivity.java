/*
 * Lets the user pick a taxi start and destination, choose a special requirement and place the
 * call. The start and destination live in shared static MapPoiInfo1 objects (CallMapActivity.m1
 * and m2) and are mirrored into the application state. Search screens return them through
 * onActivityResult, keyed by result code, and the history list below the fields fills whichever
 * field was tapped last. Calling writes both points to the taxiposition and taxiposition1 tables
 * and to the calltaxi preferences on a worker thread. The handler then opens LoginCallMapActivity.
 * Swiping a history row sideways deletes it with an animation.
 */
package com.example.callcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.e2future.widget.MarqueeTextView;
import com.example.hisenses.M00_BMapApiDemoApp;
import com.example.info.MapPoiInfo1;
import com.example.info.PositionSQL;
import com.example.tools.RWDBtool;
import com.zalmevik.yzbus.R;

import java.util.ArrayList;
import java.util.List;

public class AdressActivity extends Activity implements OnTouchListener,
		OnItemClickListener {

	private ImageButton back;

	private ImageButton history;
	
	private TextView edit01;

	private TextView edit02;

	private ImageButton imagebt1;

	private TextView callTaxi;

	/**
	 * Static reference to the most recently created instance, assigned at the end of onCreate.
	 */
	public static Activity adress;

	private Spinner mySpinner;

	/**
	 * Text of the chosen special-requirement entry, not its index; empty when the spinner reports
	 * nothing selected.
	 */
	public static String spinnervalue = "";

	/**
	 * Destination point shared statically across instances. It is filled from search results,
	 * history picks and result code 58, and handed to appState as the end position.
	 */
	public static MapPoiInfo1 m2 = new MapPoiInfo1();

	/**
	 * Records which field was tapped last. onItemClick sends a history pick to the start field
	 * only when FocusEdit01 is true. FocusEdit02 starts true, so until a field is tapped, picks go
	 * to the destination.
	 */
	public static boolean FocusEdit01 = false;

	public static boolean FocusEdit02 = true;

	private ListView myListView1;

	private MyListAdapter listAdapter;

	/**
	 * Coordinates of the last ACTION_DOWN (x, y) and ACTION_UP (upx, upy) on the history list,
	 * compared in onTouch to detect a sideways swipe.
	 */
	float x, y, upx, upy;

	/**
	 * Rows read from the taxiposition table in setList. They back MyListAdapter and are edited in
	 * place when a row is swiped away.
	 */
	private ArrayList<PositionSQL> historyList;

	private M00_BMapApiDemoApp appState;

	private List<String> list = new ArrayList<String>();

	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView; requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_adress);
		// The cast needs the application object to be an M00_BMapApiDemoApp, otherwise it throws
		// ClassCastException.
		appState = ((M00_BMapApiDemoApp) getApplicationContext());
		initView();
		adress = this;

	}

	private void initView() {
		//返回
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		//历史记录
		history = (ImageButton) findViewById(R.id.history);
		history.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Intent intent = new Intent(AdressActivity.this,HistoryAdressActivity1.class);
				startActivityForResult(intent, 1000);
			}
		});
		
		//自定义出发地
		edit01 = (TextView) findViewById(R.id.taxistart);
		
		//自定义目的地
		edit02 = (TextView) findViewById(R.id.taxiend);
		
		//定位
		imagebt1 = (ImageButton) findViewById(R.id.mapsearch1);
		
		//呼叫
		callTaxi = (TextView) findViewById(R.id.calltxai);
		// Stays disabled until a text watcher sees two non-blank fields and named start and end
		// points.
		callTaxi.setEnabled(false);
		
		//历史记录列表
		myListView1 = (ListView) findViewById(R.id.myListView1);
		myListView1.setOnTouchListener(this);
		myListView1.setOnItemClickListener(this);
		
		imagebt1.setOnClickListener(new OnClickListener() {

			public void onClick(View myviews) {
				Intent intent = new Intent(AdressActivity.this,
						SearchpointActivity.class);
				startActivityForResult(intent, 2010);
			}
		});
		
		edit01.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(AdressActivity.this,
						SearchAdress.class);
				FocusEdit01 = true;
				FocusEdit02 = false;
				// The focus flags are set before launching, so a history pick made after returning
				// lands in this field. The current text is passed as the adress extra.
				intent.putExtra("adress", edit01.getText().toString());
				startActivityForResult(intent, 1090);

			}
		});
		edit01.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Runs after every change to the start field, including setText calls from
			// onActivityResult, onResume and onItemClick. The button is enabled only when both
			// fields hold non-whitespace text and neither m1 nor m2 has an empty name.
			public void afterTextChanged(Editable s) {

				String str1 = edit01.getText().toString();
				String str2 = edit02.getText().toString();
				if (str1 != null && str2 != null
						&& !str1.trim().equals("") && !str2.trim().equals("")
						&& !"".equals(CallMapActivity.m1.getPoiName())
						&& !"".equals(m2.getPoiName()) && m2 != null)
					callTaxi.setEnabled(true);
				else
					callTaxi.setEnabled(false);
			}

		});
		edit02.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Same check as the start field's watcher, so a change to either field recomputes the
			// call button.
			public void afterTextChanged(Editable s) {
				String str1 = edit01.getText().toString();
				String str2 = edit02.getText().toString();
				if (str1 != null && str2 != null
						&& !str1.trim().equals("") && !str2.trim().equals("")
						&& !"".equals(CallMapActivity.m1.getPoiName())
						&& !"".equals(m2.getPoiName()) && m2 != null)
					callTaxi.setEnabled(true);
				else
					callTaxi.setEnabled(false);

			}

		});
		edit02.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(AdressActivity.this,
						SearchAdress.class);
				FocusEdit01 = false;
				FocusEdit02 = true;
				intent.putExtra("adress", edit02.getText().toString());
				startActivityForResult(intent, 100);

			}
		});
		callTaxi.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Saving and navigation go through the handler: message 2 starts the worker
				// thread, and that thread posts message 3 when it is done.
				handler.sendEmptyMessage(2);

			}
		});
		//设置特殊需求
		list.add("无要求");
		list.add("携带宠物");
		list.add("加价五元");
		mySpinner = (Spinner) findViewById(R.id.spinner_City);
		// The adapter wraps list, so its three entries must be added before this point; index 0 is
		// the default selection.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mySpinner.setAdapter(adapter);
		mySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				spinnervalue = adapter.getItem(position);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				spinnervalue = "";
			}
		});
	}

	/**
	 * Dispatches on resultCode, not requestCode, so the request codes used when launching (1000,
	 * 2010, 1090, 100) are not consulted here. Each returning screen signals what it chose through
	 * its result code.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(resultCode);
		switch (resultCode) {
		case 2122:
			appState.setStartPosition(CallMapActivity.m1);
			// Each setText call runs the start field's watcher, so the call button is rechecked
			// against the new name. appState takes m1 as the start point before the field shows
			// it.
			edit01.setText("");
			edit01.setText(data.getStringExtra("adress1"));

			break;
		case 2123:
			appState.setEndPosition(m2);
			edit02.setText("");
			edit02.setText(data.getStringExtra("adress1"));
			break;
		case 2126:
			edit02.setText("");
			// The name comes from poiName and the coordinates from poiLongitude (X) and
			// poiLatitude (Y), each defaulting to 0 when absent. m2 is filled before it goes to
			// appState and the field.
			m2.setPoiName((data.getStringExtra("poiName").toString() == null ? ""
					: data.getStringExtra("poiName").toString()));
			m2.setPoiX(data.getIntExtra("poiLongitude", 0));
			m2.setPoiY(data.getIntExtra("poiLatitude", 0));
			appState.setEndPosition(m2);
			edit02.setText(m2.getPoiName());
			break;
		case 2127:
			// Reads no extras; it only re-shows m2's current name.
			edit02.setText(m2.getPoiName());
			break;
		case 58:
			// A full start and end pair arrives at once. Both m1 and m2 are overwritten from the
			// start/end extras, appState receives m2 as the end position, and both fields are
			// refreshed.
			CallMapActivity.m1.setPoiName(data.getStringExtra("start"));
			CallMapActivity.m1.setPoiX(data.getIntExtra("startX", 0));
			CallMapActivity.m1.setPoiY(data.getIntExtra("startY", 0));
			m2.setPoiName(data.getStringExtra("end"));
			m2.setPoiX(data.getIntExtra("endX", 0));
			m2.setPoiY(data.getIntExtra("endY", 0));
			appState.setEndPosition(m2);
			edit01.setText(CallMapActivity.m1.getPoiName());
			edit02.setText(m2.getPoiName());
			break;
		default:
			break;
		}

	}

	protected void onResume() {
		super.onResume();
		// Both fields are refilled from the shared points on every resume. onActivityResult runs
		// just before onResume, so the points it applied are what appear here.
		if (m2 == null) {
			edit01.setText(CallMapActivity.m1.getPoiName());
		} else {
			edit01.setText(CallMapActivity.m1.getPoiName());
			edit02.setText(m2.getPoiName());
		}
		// When the activity is started with a from extra, appState's stored start and end names
		// override what m1 and m2 show.
		if (getIntent().getStringExtra("from") != null
				&& getIntent().getStringExtra("from") != "") {
			edit01.setText(appState.getStartPosition().getPoiName().toString());
			edit02.setText(appState.getEndPosition().getPoiName().toString());
		}
		// History is reloaded from the database each time the screen comes back to the foreground.
		setList();
	}

	private void setList() {
		// historyList is set before message 1 is posted, so the adapter built in the handler
		// already sees the fresh rows.
		historyList = RWDBtool.readDB_PositionInfo(this, "taxiposition");
		handler.sendEmptyMessage(1);
	}

	private void initListView() {
		listAdapter = new MyListAdapter();
		myListView1.setAdapter(listAdapter);
	}

	

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity, which is the main thread. This lets the worker thread in case 2 post message 3
	 * and have the navigation run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 初始化listviewitem
			case 1:
				// Builds a new adapter on each resume and replaces the previous one on the list.
				initListView();
				break;
			case 2:
				// 创建子线程去重后把数据保持到数据库
				new Thread(new Runnable() {
					public void run() {
						// All del_repeat calls (start name, end name, then the start and end pair
						// in taxiposition1) are made before any insert.
						RWDBtool.del_repeat(AdressActivity.this,
								"taxiposition", edit01.getText()
										.toString().trim());
						RWDBtool.del_repeat(AdressActivity.this,
								"taxiposition", edit02.getText()
										.toString().trim());
						RWDBtool.del_repeat(AdressActivity.this,
								"taxiposition1", edit01.getText()
										.toString().trim(), edit02.getText()
										.toString().trim());
						ContentValues cv = new ContentValues();
						cv.put("name", appState
								.getStartPosition().getPoiName());
						cv.put("key1", appState
								.getStartPosition().getPoiX());
						cv.put("key7", appState
								.getStartPosition().getPoiY());
						RWDBtool.writeInDB(AdressActivity.this,
								"taxiposition", cv);
						// cv is reused, and put replaces the name, key1 and key7 values. So the
						// first insert holds the start point (A, x1, y1) and the second holds only
						// the end point (B, x2, y2).
						cv.put("name", appState
								.getEndPosition().getPoiName());
						cv.put("key1", appState
								.getEndPosition().getPoiX());
						cv.put("key7", appState
								.getEndPosition().getPoiY());
						RWDBtool.writeInDB(AdressActivity.this,
								"taxiposition", cv);
						// taxiposition1 gets one row for the trip: the start in name/key1/key7 and
						// the end in key2/key8/key9.
						ContentValues cv1 = new ContentValues();
						cv1.put("name", appState
								.getStartPosition().getPoiName());
						cv1.put("key1", appState
								.getStartPosition().getPoiX());
						cv1.put("key7", appState
								.getStartPosition().getPoiY());
						cv1.put("key2", appState
								.getEndPosition().getPoiName());
						cv1.put("key8", appState
								.getEndPosition().getPoiX());
						cv1.put("key9", appState
								.getEndPosition().getPoiY());
						RWDBtool.writeInDB(AdressActivity.this,
								"taxiposition1", cv1);
						// The same six values are also kept in the calltaxi preferences; commit
						// writes them synchronously on this worker thread.
						SharedPreferences mySharedPreferences = getSharedPreferences(
								"calltaxi", Activity.MODE_PRIVATE);
						// 实例化SharedPreferences.Editor对象
						SharedPreferences.Editor editor = mySharedPreferences
								.edit();
						// 用putString的方法保存数据
						editor.putString("startName", appState
								.getStartPosition().getPoiName());
						editor.putString("endName", appState.getEndPosition()
								.getPoiName());
						editor.putInt("startX", appState.getStartPosition()
								.getPoiX());
						editor.putInt("startY", appState.getStartPosition()
								.getPoiY());
						editor.putInt("endX", appState.getEndPosition()
								.getPoiX());
						editor.putInt("endY", appState.getEndPosition()
								.getPoiY());
						// 提交当前数据
						editor.commit();
						// Posted only after every database write and the commit have returned.
						handler.sendEmptyMessage(3);

					}
				}).start();
				break;
			case 3:
				// Finishing after startActivity removes this screen from the back stack.
				Intent intent1 = new Intent(AdressActivity.this,
						LoginCallMapActivity.class);
				startActivity(intent1);
				AdressActivity.this.finish();
				break;
			default:
				break;
			}

		};
	};

	
	
	/**
	 * Adapter over historyList. getItem returns the position rather than a record, so callers
	 * index historyList themselves.
	 */
	class MyListAdapter extends BaseAdapter {
		public int getCount() {
			return historyList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles row views through the ViewHolder stored in the view's tag, so findViewById runs
		 * only when a row is first inflated. Each row shows only the record's start name.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater()
						.inflate(R.layout.sql_item, null);
				
				holder.nameTextView1 = (MarqueeTextView) convertView
						.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameTextView1.setText(historyList.get(position).getStart());
			return convertView;
		}
	}

	public final class ViewHolder {
		
		public MarqueeTextView nameTextView1;
	}

	// 应用两个监听是为了防止监听冲突导致不能删除的问题！
	public boolean onTouch(View v, MotionEvent event) {
		// A swipe is an ACTION_UP on the same row as the ACTION_DOWN with more than 10 px of
		// horizontal travel. For example, down at x=200 and up at x=150 on one row gives 50 > 10,
		// and that row is deleted. Vertical travel is not checked.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x = event.getX();
			y = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			upx = event.getX();
			upy = event.getY();
			int position1 = ((ListView) v).pointToPosition((int) x, (int) y);
			int position2 = ((ListView) v).pointToPosition((int) upx, (int) upy);
			int FirstVisiblePosition = myListView1.getFirstVisiblePosition();
			View rowView = null;
			if (position1 == position2) {
				if (Math.abs(x - upx) > 10) {
					// pointToPosition returns adapter positions, while getChildAt takes an index
					// among visible children. The fallback subtracts the first visible position:
					// for example, position 7 with first visible 5 becomes child 2.
					rowView = ((ListView) v).getChildAt(position1);
					// 若拿不到，为空指针异常！
					if (rowView == null)
						rowView = ((ListView) v)
								.getChildAt(position1 - FirstVisiblePosition);
					if (rowView != null)
						removeListItem(rowView, position1);
				}
			}
		}
		// Returning false leaves the event unconsumed, so the ListView still handles it normally.
		return false;
	}

	/**
	 * Deletion waits for the animation to end, so the row animates before it disappears. The
	 * taxiposition rows matching the record's start name are then deleted, the record is dropped
	 * from historyList, and the adapter is refreshed.
	 */
	protected void removeListItem(View rowView, final int position) {
		Animation anim = AnimationUtils.loadAnimation(rowView.getContext(),
				R.anim.item_anim);
		anim.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation arg0) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			@SuppressLint("NewApi")
			public void onAnimationEnd(Animation animation) {
				// 删除对应的数据库表中的一条和List数据！
				RWDBtool.del_repeat(AdressActivity.this,
						"taxiposition", historyList.get(position)
								.getStart());
				historyList.remove(position);
				listAdapter.notifyDataSetChanged();
				animation.cancel();
			}
		});
		rowView.startAnimation(anim);

	}

	/**
	 * Fills whichever field was tapped last. Records hold one point in their start fields, so the
	 * destination branch also reads getStart, getStartX and getStartY.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (FocusEdit01 == true) {
			// 先实例化这个点，刚显示成功，如果没有得到有效数据，则数据显示为空，坑！！！
			if(CallMapActivity.m1!=null){
				CallMapActivity.m1.setPoiName(historyList.get(position).getStart());
				CallMapActivity.m1.setPoiX(historyList.get(position).getStartX());
				CallMapActivity.m1.setPoiY(historyList.get(position).getStartY());
				appState.setStartPosition(CallMapActivity.m1);
			}
			else {
				// When m1 is null, the pick goes only to a fresh MapPoiInfo1 stored in appState,
				// and m1 stays null.
				MapPoiInfo1 mm = new MapPoiInfo1();
				mm.setPoiName(historyList.get(position).getStart());
				mm.setPoiX(historyList.get(position).getStartX());
				mm.setPoiY(historyList.get(position).getStartY());
				appState.setStartPosition(mm);
			}
			edit01.setText(historyList.get(position).getStart());
		} else {
			m2.setPoiName(historyList.get(position).getStart());
			m2.setPoiX(historyList.get(position).getStartX());
			m2.setPoiY(historyList.get(position).getStartY());
			appState.setEndPosition(m2);
			edit02.setText(m2.getPoiName());
		}
	}

}
