/*
 * Lists saved favourite places read from the local database and returns the tapped one to the
 * caller. onCreate sets up the back button, loads favouriteList and only then attaches the
 * adapter, whose getCount reads that list. Each row shows station name followed by memo. A tap
 * puts the name, position, trimmed memo and id in the result with code 2120 and closes the screen.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.e2future.widget.MarqueeTextView;
import com.example.info.RouteStationSQL;
import com.example.tools.MyListView;
import com.example.tools.RWDBtool;
import com.zalmevik.yzbus.R;

import java.util.ArrayList;

public class B03_FavoritesPoiActivity extends Activity {

	private Intent intent;
	private ImageButton back;
	private MyListView listView;
	private MyListAdapter listAdapter;
	private ArrayList<RouteStationSQL> favouriteList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_collect);
		initUI();
		initCallBack();
		getDate();
		initListView();
	}

	private void getDate() {
		// Reads the "FavouriteRouteStation1" table with filter "-1" once; later database changes
		// appear only when the screen is recreated.
		favouriteList = RWDBtool.readDB_RouteStationSQL(B03_FavoritesPoiActivity.this,
				"FavouriteRouteStation1", "-1");
	}

	private void initCallBack() {
	}

	private void initUI() {
		listView = (MyListView) findViewById(R.id.listview);
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initListView() {
		// Looks the list view up again; it is the same view initUI found.
		listView = (MyListView) findViewById(R.id.listview);
		listAdapter = new MyListAdapter();
		listView.setAdapter(listAdapter);
	}

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows the list loaded in getDate.
			return favouriteList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the text view only for new rows; recycled rows reuse their
			// holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.sql_item, null);
				holder.nameTextView1 = (MarqueeTextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameTextView1.setText(
					favouriteList.get(position).getStationName().toString()
							+ favouriteList.get(position).getStationMemo());
			// A fresh listener per bind captures this row's position.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Return the chosen favourite; the memo is stripped of its first and last character
					intent = new Intent();
					intent.putExtra("name", favouriteList.get(position).getStationName().toString());
					intent.putExtra("position", favouriteList.get(position).getPoiPosition().toString());
					// Drops the memo's first and last character, so "(abc)" becomes "abc"; the
					// memo needs at least two characters.
					intent.putExtra("Memo", favouriteList.get(position).getStationMemo().toString().substring(1,
							favouriteList.get(position).getStationMemo().length() - 1));
					intent.putExtra("id", favouriteList.get(position).getStationID());
					setResult(2120, intent);
					finish();
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches a row's text view so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public MarqueeTextView nameTextView1, Memo;
	}

}
