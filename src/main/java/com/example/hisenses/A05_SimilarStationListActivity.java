/*
 * Shows the stations whose names match a given station name and lets the user open one of them.
 * onCreate reads the name from the intent, binds the views and creates the handler. Only then does
 * it start a worker thread that fetches and parses the JSON list. The worker reports through the
 * handler with INIT, ERROR or NULL, and handleMessage either shows a toast or attaches the
 * adapter. The adapter and the item click listener both read SimilarStationInfoList, which the
 * worker fills before it sends INIT.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.e2future.widget.MarqueeTextView;
import com.example.info.StaInfo;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.MyListView;
import com.example.tools.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.yzbus.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class A05_SimilarStationListActivity extends Activity {
	/**
	 * Message codes sent from the fetch thread to the handler; no code 2 is used here.
	 */
	private static final int INIT = 1;

	private static final int ERROR = 3;

	private static final int NULL = 4;

	private Handler handler;

	private boolean isPause1 = false;

	private List<StaInfo> SimilarStationInfoList;

	private MyListView listview;

	private ImageButton back;

	private Intent intent;

	private String jStr;

	private String StationName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_similar_station_list);

		StationName = getIntent().getStringExtra("StationName");

		initUI();

		// The handler must exist before getJStr starts the thread, because the thread calls
		// handler.sendEmptyMessage as soon as the request ends.
		initCallBack();

		getJStr();
	}

	/**
	 * Runs the blocking HTTP request off the main thread and maps the reply to a message: exactly
	 * "[]" sends NULL, "error" or an empty string sends ERROR, and anything else is parsed as a
	 * list of StaInfo and sends INIT. Any exception, such as a null reply reaching equals or
	 * malformed JSON, also sends ERROR.
	 */
	private void getJStr() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// 获取json串
				try {
					jStr = HttpHelper.getServerGetResult(LocalUrl.getStaUrl(StationName));
					Log.v("json", jStr);
					if (jStr.equals("[]")) {
						handler.sendEmptyMessage(NULL);
					} else if (jStr.equals("error") || jStr.equals("")) { // 若服务器返回的不是json串，则网络异常
						handler.sendEmptyMessage(ERROR);
					} else {
						Gson gson = new Gson();
						Type listType = new TypeToken<LinkedList<StaInfo>>() {
						}.getType();
						SimilarStationInfoList = new ArrayList<StaInfo>();
						SimilarStationInfoList = gson.fromJson(jStr, listType);
						jStr = null;
						handler.sendEmptyMessage(INIT);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(ERROR);
				}

			}
		}).start();

	}

	private void initCallBack() {
		// Created on the main thread during onCreate, so handleMessage runs there and may touch
		// the views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INIT:
					initListView();
					break;
				case ERROR:
					T.showLong(getApplicationContext(), "网络出错了！");
					break;
				case NULL:
					T.showLong(getApplicationContext(), "无相关站点！");
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Runs on each INIT; a tap opens A04_StationInfo1Activity with the chosen station's ID and
	 * name plus a DianZhanXuFanHui flag set to true.
	 */
	protected void initListView() {

		listview.setAdapter(new MyListAdapter());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent = new Intent();
				intent.setClass(A05_SimilarStationListActivity.this, A04_StationInfo1Activity.class);
				// The element is looked up at position minus one, so a tap reported at position 3
				// opens element 2.
				intent.putExtra("StationID", SimilarStationInfoList.get(position - 1).getStationID().toString());
				intent.putExtra("StationName", SimilarStationInfoList.get(position - 1).getStationName().toString());
				intent.putExtra("DianZhanXuFanHui", true);
				startActivity(intent);
			}
		});

	}

	private void initUI() {
		listview = (MyListView) findViewById(R.id.myListView1);
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				A05_SimilarStationListActivity.this.finish();

			}
		});
	}

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return SimilarStationInfoList != null ? SimilarStationInfoList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the StaInfo, so getItem yields an Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Holder reuse: a new row inflates sql_item and keeps its two text views in the tag,
			// while a recycled row takes them back from the tag. Each row shows the station name
			// and, prefixed with "描述:", its memo.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.sql_item, null);
				holder.StationName = (MarqueeTextView) convertView.findViewById(R.id.textView1);
				holder.StationMemo = (MarqueeTextView) convertView.findViewById(R.id.textView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (SimilarStationInfoList != null) {
				if (SimilarStationInfoList.size() != 0) {// 判断是否查找到数据
					holder.StationName.setText(SimilarStationInfoList.get(position).getStationName().toString());
					holder.StationMemo.setVisibility(View.VISIBLE);
					holder.StationMemo.setText("描述:" + SimilarStationInfoList.get(position).getStationMemo().toString());
				}
			}
			return convertView;
		}

	}

	public final class ViewHolder {
		public TextView StationID;
		public MarqueeTextView StationName;
		public MarqueeTextView StationMemo;
	}

}
