/*
 * Shows one planned transit trip, picked by the "index" argument from the route plans the
 * application object holds. The adapter renders one row per walking leg, and a row also carries
 * the bus leg at the same position when one exists. The first row gets a start marker and the last
 * an end marker. Bus, direction and station texts are cut out of delimited strings in the plan
 * item. Tapping a line name opens A02_StationList1Activity with that name, and tapping a station
 * opens A04_StationInfo1Activity with its id.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.info.tubar.item;
import com.example.info.tubar.linedetail;
import com.example.info.tubar.walk;
import com.example.tools.MyListView;
import com.zalmevik.yzbus.R;

public class S01_RoutePlanFragment extends Fragment {

	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private MyListView MylistView=null;
	private MyListViewAdapter myadapter;
	private item item;
	private TextView startPoi,stopPoi,msg;
	private RelativeLayout title;
	private String shareMsg="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
 
		mActivity = getActivity(); //获取父activity 
		mInflater=inflater;
		
		// Needs arguments carrying an "index" within the bounds of app.getRoutePlans().
		int index = getArguments().getInt("index");
		//存着所有的规划
		M00_BMapApiDemoApp app = (M00_BMapApiDemoApp)mActivity.getApplicationContext();
		item = app.getRoutePlans().get(index);
		
		View view = inflater.inflate(R.layout.activity_rout_plan_detail, null);
		
		startPoi=(TextView)view.findViewById(R.id.start_text); 
		stopPoi=(TextView)view.findViewById(R.id.stop_text);
		this.MylistView=(MyListView)view.findViewById(R.id.myListView1);
		this.title=(RelativeLayout)view.findViewById(R.id.title);
		// The detail layout's own title bar is hidden in this fragment.
		title.setVisibility(View.GONE);
		initUI();
		return view;
	}
	
	private void initUI(){
		startPoi.setText(item.getStart());
		stopPoi.setText(item.getStop());
		myadapter=new MyListViewAdapter();
		MylistView.setAdapter(myadapter);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * The row count comes from the walk routes, so a bus leg at an index with no walk route is
	 * never shown.
	 */
	class MyListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return item.getWalkroutes().size();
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
			ViewRouteHolder holder;
			// Inflates a row once and stores its views in a ViewRouteHolder tag; recycled rows
			// take the holder back from the tag.
			if(convertView == null){
				holder = new ViewRouteHolder();
				convertView = mInflater.inflate(R.layout.item_route_plan_list, null);
				holder.busNo = (TextView)convertView.findViewById(R.id.busNo);
				holder.direction = (TextView)convertView.findViewById(R.id.direction);
				holder.startStation = (TextView)convertView.findViewById(R.id.startStation);
				holder.Stationcount = (TextView)convertView.findViewById(R.id.Stationcount);
				holder.stopStation = (TextView)convertView.findViewById(R.id.stopStation);
				holder.footdistance = (TextView)convertView.findViewById(R.id.footdistance);
				holder.stopStation_foot = (TextView)convertView.findViewById(R.id.stopStation_foot);
				holder.lfoot=(LinearLayout)convertView.findViewById(R.id.lfoot);
				holder.lbus = (LinearLayout)convertView.findViewById(R.id.lbus);
				holder.lbegin = (LinearLayout)convertView.findViewById(R.id.lbegin);
				holder.lend = (LinearLayout)convertView.findViewById(R.id.lend);
				convertView.setTag(holder);
				holder.tvBegin = (TextView)convertView.findViewById(R.id.tvBegin);
				holder.tvEnd = (TextView)convertView.findViewById(R.id.tvEnd);
			}else{
				holder = (ViewRouteHolder)convertView.getTag();
			}
			Boolean showBus=false;
			
			// The begin and end markers are reset first because a recycled row may have shown
			// them; with a single row, both show.
			holder.lbegin.setVisibility(View.GONE);
			holder.lend.setVisibility(View.GONE);
			
			if(position==0){
				holder.lbegin.setVisibility(View.VISIBLE);
				holder.tvBegin.setText(item.getStart());
			}
			if(position==getCount()-1){
				holder.lend.setVisibility(View.VISIBLE);
				holder.tvEnd.setText(item.getStop());
			}
			
			// A bus block appears only when a line detail exists at this position. Each
			// getStation() entry is a String array of ";"-separated station records; field 0 is
			// the name and field 2 is the id, with quotes stripped.
			if(item.getLinedetails().size()<=position){
				holder.lbus.setVisibility(View.GONE);
			}else{
				String[] stations = item.getStation().get(position);
				holder.lbus.setVisibility(View.VISIBLE);
				showBus=true;
				holder.busNo.setText(item.getLinedetails().get(position).getShortname());
				// The direction comes from the position-th ":" segment of getLine(): the part
				// after its first "-", with ")" removed, so "X(A-B)" yields "B".
				holder.direction.setText(item.getLine().split(":")[position].split("-")[1].replace(")", ""));
				holder.startStation.setText(stations[0].split(";")[0].replace("\"", ""));
				// Stations passed is the array length minus one, so a ride listing 6 stations
				// shows 5.
				holder.Stationcount.setText(String.valueOf(stations.length-1));
				holder.stopStation.setText(stations[stations.length-1].split(";")[0].replace("\"",""));
				
				String strbus="乘坐"+holder.busNo.getText()+" 开往"+holder.direction.getText()+"。";
				strbus+="在"+holder.startStation.getText()+"车站上车,途径"+holder.Stationcount.getText()+"站，";
				strbus+="在"+holder.stopStation.getText()+"车站下车。";
				
                //点击路线跳转至路线信息
				holder.busNo.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mActivity,A02_StationList1Activity.class);
						intent.putExtra("RouteName",item.getLinedetails().get(position).getShortname());
						mActivity.startActivity(intent);
					}
				});
                //点击站名称跳转至站详细信息
				holder.startStation.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mActivity,A04_StationInfo1Activity.class);
				        intent.putExtra("StationID",item.getStation().get(position)[0].split(";")[2].replace("\"", "").trim());
				        intent.putExtra("RouteID","-1");
						mActivity.startActivity(intent);
					}
				});
				holder.stopStation.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mActivity,A04_StationInfo1Activity.class);
				        intent.putExtra("StationID",item.getStation().get(position)[item.getStation().get(position).length-1].split(";")[2].replace("\"", "").trim());
				        intent.putExtra("RouteID","-1");
						mActivity.startActivity(intent);
					}
				});
			}
			
			
			if(item.getWalkroutes().size()>position){
				// A distance that parses to exactly zero hides the walk block; a non-numeric
				// distance makes parseDouble throw NumberFormatException.
				if(Double.parseDouble(item.getWalkroutes().get(position).getDistance())==0.00){
					holder.lfoot.setVisibility(View.GONE);
				}else{
					Resources resource=mActivity.getResources();
					holder.lfoot.setVisibility(View.VISIBLE);
					holder.footdistance.setText("步行"+item.getWalkroutes().get(position).getDistance()+"米");
					String strfoot="步行"+holder.footdistance.getText();
					// With a bus leg in this row, the walk leads to that ride's first station,
					// shown in the title colour and clickable. Without one, it leads to the
					// destination, and the listener is cleared so a recycled row cannot open a
					// stale station.
					if(showBus){
						holder.stopStation_foot.setText(item.getStation().get(position)[0].split(";")[0].trim().replace("\"",""));
						strfoot+="到达"+holder.stopStation_foot.getText()+"车站";
						ColorStateList csl=resource.getColorStateList(R.color.title);
						holder.stopStation_foot.setTextColor(csl);
						
						//点击停靠点跳转至站详细信息
						holder.stopStation_foot.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mActivity,A04_StationInfo1Activity.class);
						        intent.putExtra("StationID",item.getStation().get(position)[0].split(";")[2].replace("\"","").trim());
						        intent.putExtra("RouteID","-1");
								mActivity.startActivity(intent);
							}
						});
					}else{
						holder.stopStation_foot.setText("目的地");
						holder.stopStation_foot.setOnClickListener(null);
						ColorStateList csl=resource.getColorStateList(R.color.fontcolor);
						holder.stopStation_foot.setTextColor(csl);
						strfoot+="到达目的地。";
					}
				}
			}else{
				holder.lfoot.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
	}

	/**
	 * Holds each row's views so getView avoids repeated findViewById calls on recycled rows.
	 */
	public final class ViewRouteHolder{
		public TextView busNo;
		public TextView direction;
		public TextView startStation;
		public TextView Stationcount;
		public TextView stopStation;
		public TextView footdistance;
		public TextView stopStation_foot;
		public LinearLayout lfoot; //步行信息
		public LinearLayout lbus;
		public LinearLayout lbegin;
		public LinearLayout lend;
		public TextView tvBegin;
		public TextView tvEnd;
	}


}
