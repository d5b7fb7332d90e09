/*
 * Shows one route plan. A FrameLayout inflates the detail layout, which holds start and stop
 * labels and a list, and setData fills them from an item. The list adapter is created only in
 * setData and reads mObject on every call rather than copying it. Each row stacks up to four parts
 * for the same index: a begin marker on the first row, an end marker on the last, a bus segment
 * taken from the line details and station arrays, and a walking segment taken from the walk
 * routes.
 */
package com.example.tools;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.info.tubar.item;
import com.example.info.tubar.walk;
import com.zalmevik.yzbus.R;

public class SlidingPlanPagerView extends FrameLayout {

	private TextView startPoi;
	private TextView stopPoi;
	private MyListViewAdapter myadapter;
	private ViewHolder holder;
	private Context _context;
	/**
	 * Holds the item that is currently bound. The adapter reads it on every getCount and getView
	 * call, and reload reuses it.
	 */
	private item mObject;
	private MyListView MylistView = null;
	
	

	public SlidingPlanPagerView(Context context) {
		super(context);
		_context = context;
		setupViews();
	}

	public SlidingPlanPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	/**
	 * 初始化所需控件
	 */
	private void setupViews() {
		// Inflated without a parent and then attached by addView, so it becomes this FrameLayout's
		// child with default layout parameters.
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.activity_rout_plan_detail, null);
		startPoi = (TextView) convertView.findViewById(R.id.start_text);
		stopPoi = (TextView) convertView.findViewById(R.id.stop_text);
		MylistView = (MyListView) convertView.findViewById(R.id.myListView1);
		addView(convertView);
 
	}

	/**
	 * 绑定控件内容
	 * 
	 */
	public void setData(item object) {
		mObject = object;
		// Any exception in this block is printed and swallowed, so labels set before the failure
		// keep their new text.
		try {
			startPoi.setText(mObject.getStart());
			stopPoi.setText(mObject.getStop());
			// A new adapter is set on each call, so the list rebuilds its rows from the new
			// mObject.
			myadapter = new MyListViewAdapter();
			MylistView.setAdapter(myadapter);
			myadapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void recycle() {
	}

	/**
	 * Rebinds the stored item by running setData again. If no item has been stored yet, setData's
	 * own catch reports the failure.
	 */
	public void reload() {
		try {
			setData(mObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 内部类，listview的适配器
	 */
	class MyListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count equals the number of walk routes. Bus segments at positions past that
			// count are never shown, and the last walk route row carries the end marker.
			return mObject.getWalkroutes().size();

		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_route_plan_list, null);
				/**
				 * 公交部分
				 */

				holder.busNo = (TextView) convertView.findViewById(R.id.busNo);
				holder.direction = (TextView)convertView.findViewById(R.id.direction);
				holder.startStation = (TextView) convertView
						.findViewById(R.id.startStation);
				holder.Stationcount = (TextView) convertView
						.findViewById(R.id.Stationcount);
				holder.stopStation = (TextView) convertView
						.findViewById(R.id.stopStation);
				
				/**
				 * 步行部分
				 */
				holder.footdistance = (TextView) convertView
						.findViewById(R.id.footdistance);
				holder.stopStation_foot = (TextView) convertView
						.findViewById(R.id.stopStation_foot);
				holder.lfoot = (LinearLayout) convertView.findViewById(R.id.lfoot);
				holder.lbus = (LinearLayout) convertView.findViewById(R.id.lbus);
				/**
				 * 起始结束的标点
				 */
				holder.lbegin = (LinearLayout) convertView.findViewById(R.id.lbegin);
				holder.lend = (LinearLayout) convertView.findViewById(R.id.lend);

				// The holder is tagged before tvBegin and tvEnd are looked up. This works because
				// the tag refers to the same object, which is fully filled in below before it is
				// reused.
				convertView.setTag(holder);
				holder.tvBegin = (TextView) convertView.findViewById(R.id.tvBegin);
				holder.tvEnd = (TextView) convertView.findViewById(R.id.tvEnd);
					
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Boolean showBus = false;
			
			// Recycled rows keep their old visibility, so both markers are hidden first and shown
			// again only on the first and last positions. A one-row list shows both markers.
			holder.lbegin.setVisibility(View.GONE);
			holder.lend.setVisibility(View.GONE);
			if(position==0){
				holder.lbegin.setVisibility(View.VISIBLE);
				holder.tvBegin.setText(mObject.getStart());
			}
			if(position == this.getCount()-1){
				holder.lend.setVisibility(View.VISIBLE);
				holder.tvEnd.setText(mObject.getStop());
			}
			// A bus segment exists only when position is below the line details count. The station
			// arrays and the colon-separated line string are indexed by the same position, so all
			// three must stay aligned.
			if (mObject.getLinedetails().size() <= position) {
				holder.lbus.setVisibility(View.GONE);
			}else {// 有公交的数据填充
				String[] stations = mObject.getStation().get(position);
				holder.lbus
						.setVisibility(View.VISIBLE);
				showBus = true;
				
				
				
				holder.busNo.setText(mObject.getLinedetails().get(position).getShortname());
				// The line string is split on colons, and the entry at this position is split on
				// hyphens. The text after the first hyphen is kept, with closing parentheses
				// removed. For example, "A(x-y):B(p-q)" at position 1 gives "B(p-q)", then "q)",
				// then "q".
				holder.direction.setText(mObject.getLine().split(":")[position].split("-")[1].replace(")",""));
				
				// Each station entry keeps only the text before its first semicolon, with double
				// quotes stripped. The count shown is the length of this segment's station array.
				holder.startStation.setText(stations[0].split(";")[0].replace("\"", ""));
				holder.Stationcount.setText(String.valueOf(stations.length));
				holder.stopStation.setText(stations[(stations.length-1)].split(";")[0].replace("\"", ""));
				
				holder.busNo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
					}
				});
				holder.startStation.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
					}
				});
				holder.stopStation.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
					}
				});
			}
			/**
			 * 步行项目的遍历
			 */
			if (mObject.getWalkroutes().size() <= position)	{
				holder.lfoot.setVisibility(View.GONE);
			}else {
				walk mWalk = mObject.getWalkroutes().get(position);
				// A walk distance of zero hides the walk part. A distance string that is not
				// numeric throws NumberFormatException, which getView does not catch.
				if(Double.parseDouble(mWalk.getDistance())==0){
					holder.lfoot.setVisibility(View.GONE);
				}else {
					Resources resource = getContext().getResources();	
					holder.lfoot.setVisibility(View.VISIBLE);
					holder.footdistance.setText("步行"+mObject.getWalkroutes().get(position).getDistance()+"米");
					
					// When this row has a bus segment, the walk leads to the first station of that
					// segment, shown in the title color. Otherwise the walk ends at the
					// destination label.
					if (showBus){
						holder.stopStation_foot.setText(mObject.getStation().get(position)[0].split(";")[0].trim().replace("\"", ""));
						ColorStateList csl = resource.getColorStateList(R.color.title);
						holder.stopStation_foot.setTextColor(csl);
						
						holder.stopStation_foot.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}
						});
						
					}else {//如果整条路线只有步行
						holder.stopStation_foot.setText("目的地");
						ColorStateList csl = resource.getColorStateList(R.color.fontcolor);
						holder.stopStation_foot.setTextColor(csl);
							
					}
				}
				
				
			}
			return convertView;
		}

	}
	/*
	 * 内部类，listview的适配器对应的item对应的holder
	 */
	public final class ViewHolder {

		public TextView busNo,startStation,stopStation,Stationcount;
		public TextView footdistance, stopStation_foot;
		public LinearLayout lbegin,lend,lbus,lfoot;
		public TextView tvBegin,tvEnd,direction;
	}
}
