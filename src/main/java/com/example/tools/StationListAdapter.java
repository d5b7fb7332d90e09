/*
 * Lists StaInfo stations from a list supplied through setInfoList and shows an empty list while
 * none is set. Each row inflates station_listview once and caches its three views in an
 * ItemViewCache tag. When a row is reused, only the text of those views is rewritten.
 */
package com.example.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.e2future.widget.MarqueeTextView;
import com.example.info.StaInfo;
import com.zalmevik.yzbus.R;

import java.util.List;

public class StationListAdapter extends BaseAdapter {
	private List<StaInfo> SimilarStationInfoList;
	private Context context;

	public StationListAdapter(Context context) {
		this.context = context;
	}

	public class ItemViewCache {
		public MarqueeTextView StationName;
		public TextView StationID;
		public TextView StationMemo;
	}

	/**
	 * Returns zero for a null list, so getView is not reached before setInfoList is called.
	 */
	public int getCount() {
		return SimilarStationInfoList == null ? 0 : SimilarStationInfoList
				.size();
	}

	@Override
	public Object getItem(int position) {
		return SimilarStationInfoList != null ? SimilarStationInfoList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent) {

		ItemViewCache cache = null;
		if (view == null) {
			cache = new ItemViewCache();
			view = LayoutInflater.from(context).inflate(R.layout.station_listview, null);
			// These cached views are reused by getView for every later position that receives this
			// recycled row.
			cache.StationName = (MarqueeTextView) view.findViewById(R.id.name);
			cache.StationID = (TextView) view.findViewById(R.id.number);
			cache.StationMemo = (TextView) view.findViewById(R.id.memo);
			view.setTag(cache);
		} else {
			cache = (ItemViewCache) view.getTag();
		}
		cache.StationID.setText(SimilarStationInfoList.get(position)
				.getStationID() + "");
		// The name label shows the name followed by the memo in parentheses; name "North" and memo
		// "Gate 2" give "North(Gate 2)". The memo is also written to its own view, which is then
		// hidden.
		cache.StationName.setText(SimilarStationInfoList.get(position)
				.getStationName().toString()
				+ "("
				+ SimilarStationInfoList.get(position).getStationMemo()
						.toString() + ")");
		
		cache.StationMemo.setText("("+SimilarStationInfoList.get(position)
				.getStationMemo().toString()+")");
		cache.StationMemo.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Only replaces the reference. Attached list views show the new data once notifyDataSetChanged
	 * is called.
	 */
	public void setInfoList(List<StaInfo> datasource) {
		SimilarStationInfoList = datasource;
	}
}
