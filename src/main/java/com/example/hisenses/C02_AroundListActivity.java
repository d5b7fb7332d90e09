/*
 * Shows a list of places near a chosen spot, picking one of four adapters from the "what" intent
 * extra: bike rental points, stations, IC outlets or map search results. Every adapter reads its
 * rows from static lists on C01_StartMapActivity and marks the row matching
 * C01_StartMapActivity.pInfo with a different icon. Tapping a row packs its name, address and
 * scaled coordinates into a PointInfo, returns it under key "cc" with a per-type result code, and
 * finishes. Each getView call also appends that row's text to the shared Msg string, which the
 * share menu item rebuilds. A bottom bar gives a back button and a popup menu grid.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.example.info.CycleInfo;
import com.example.info.PointInfo;
import com.example.tools.MenuAdapter;
import com.example.tools.Utils;
import com.zalmevik.yzbus.R;

public class C02_AroundListActivity extends AbActivity {

	private ListView listView;
	private CycleAdapter cycleAda;
	private ICAdapter icAda;
	private MapPoiAdapter mapPoiAda;
	/**
	 * Assigned the current activity in onCreate so code outside this class can reach it
	 * statically.
	 */
	public static Activity instance;
	private Context _Context;
	/**
	 * Share text built up in pieces. It is seeded with the title plus ":" in initUI, and every
	 * getView call appends one row. Scrolling also calls getView, so rows can repeat until the
	 * share item resets it.
	 */
	private String Msg;

	private PopupWindow popupWindow;
	private StaAdapter staAda;
	private View parent;
	/**
	 * Parallel to names: index i of images and names makes grid cell i of the popup menu, so the
	 * two arrays must keep the same length and order.
	 */
	private int images[] = { R.drawable.share, R.drawable.feedback_gray };

	private String names[] = { "分享", "意见反馈" };
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_around_list);
		instance=this;
		_Context = this;
		initUI();
		// Must follow initUI, because initUI looks up listView and getList then sets the adapter
		// on it.
		getList();

	}

	private void initUI() {
		listView = (ListView) findViewById(R.id.listView1);
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		// Default heading reads "search near 'my location'". A "searchtitle" extra replaces the
		// place name, so "X" gives 在“X” 附近找.
		String strTitle="在“我的位置” 附近找";
		if(getIntent().getStringExtra("searchtitle") != null){
			strTitle="在“"+getIntent().getStringExtra("searchtitle")+"” 附近找";
		}
		// The category comes from the static C01_StartMapActivity.searchCategory rather than from
		// this intent.
		textView1.setText(strTitle+" "+C01_StartMapActivity.searchCategory);
		// The displayed text, including the category, becomes the first part of every shared
		// message.
		Msg=textView1.getText()+":";
		
		// The framework title bar is hidden; navigation and the menu live in the bottom bar added
		// next.
		mAbTitleBar.setVisibility(View.GONE);
		addBottomBar();

	}

	private void getList() {
		// The "what" extra must be present, since calling equals on a null extra throws
		// NullPointerException. A value outside cycle, sta, ic and MapPoi leaves the list with no
		// adapter.
		if (getIntent().getStringExtra("what").equals("cycle")) {
			cycleAda = new CycleAdapter();
			listView.setAdapter(cycleAda);
		} else if (getIntent().getStringExtra("what").equals("sta")) {
			staAda = new StaAdapter();
			listView.setAdapter(staAda);
		} else if (getIntent().getStringExtra("what").equals("ic")) {
			icAda = new ICAdapter();
			listView.setAdapter(icAda);
		} else if (getIntent().getStringExtra("what").equals("MapPoi")) {
			mapPoiAda = new MapPoiAdapter();
			listView.setAdapter(mapPoiAda);
		}
	}

	/**
	 * 添加底部bar
	 */
	private void addBottomBar() {
		// 设置在底部
		mAbBottomBar.setVisibility(View.VISIBLE);
		View view = mInflater.inflate(R.layout.bottom_bar, null);

		ImageButton btnMenu = (ImageButton) view.findViewById(R.id.tab_menu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup layout is inflated on each menu tap. Tapping its background, outside
				// the grid, closes the popup.
				View layout = getLayoutInflater().inflate(R.layout.popwindow,
						null);
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});

				GridView gridView = (GridView) layout
						.findViewById(R.id.gridView);
				gridView.setAdapter(new MenuAdapter().getAdapter(
						C02_AroundListActivity.this, images, names));
				// OnItemClick事件
				gridView.setOnItemClickListener(new GridItemClickListener());

				// The popup fills the screen and takes focus. The non-null background drawable is
				// what lets a PopupWindow react to outside touches and the back key on older
				// Android versions.
				popupWindow = new PopupWindow(layout,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, true);
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				// 设置popupWindow显示的动画
				popupWindow.setAnimationStyle(R.style.animation);
				// A freshly inflated view is passed as the anchor; the popup is placed
				// bottom-centre with zero offsets.
				parent = mInflater.inflate(R.layout.list_pop, null);
				// 设置菜单显示的位置
				popupWindow.showAtLocation(parent,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		ImageButton btnBack = (ImageButton) view.findViewById(R.id.tab_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back simply finishes without setting a result, so the caller receives the
				// default cancelled result.
				C02_AroundListActivity.this.finish();

			}
		});

		mAbBottomBar.setBottomView(view);
	}

	/**
	 * Closes the menu popup if it is open. popupWindow stays null until the menu button has been
	 * pressed once, so this expects the menu to have been shown first.
	 */
	public void BtnCloseOnClick(View v) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * MenuItem的OnItemClick事件实现
	 */
	private final class GridItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Menu clicks only act while the popup is showing, and the popup is dismissed after
			// any handled choice.
			if (popupWindow.isShowing()) {

				switch (position) {
				case 0:
					// 各行每显示一次都加入 Msg：分享时从标题起按列表重新组合
					Msg=((TextView) findViewById(R.id.textView1)).getText()+":";
					for (int i = 0; i < listView.getAdapter().getCount(); i++)
						listView.getAdapter().getView(i, null, listView);
					Utils.showShare(_Context,false,Msg);					 
					break;
				case 1:
					// Opens feedback with a fixed prefix that tags it as being about the nearby
					// search.
					Utils.showFeedback(_Context,"#对周边搜索的意见#：");
					break;
				case 2:
					Utils.showNote(_Context,R.array.tipsaroudlist);
					
					break;

				}
				popupWindow.dismiss();
			}
		}

	}

	/**
	 * Rows come from C01_StartMapActivity.CycleInfoList. getItem and getItemId both return the
	 * position, not the CycleInfo, and a tap returns result code 202.
	 */
	class CycleAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public CycleAdapter() {
			this.mLayoutInflater = LayoutInflater
					.from(C02_AroundListActivity.this);
		}

		@Override
		public int getCount() {
			return C01_StartMapActivity.CycleInfoList.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled row views are reused; only new rows inflate search_list_item, the layout
			// shared by all four adapters.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.search_list_item, null);
			}

			TextView icon = (TextView) convertView.findViewById(R.id.iv_icon);
			TextView title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView address = (TextView) convertView
					.findViewById(R.id.tv_address);

			// Rows use around_b unless pInfo has a name equal to this row's hire point name, in
			// which case they use around_o. A null pInfo name always gives around_b.
			if (C01_StartMapActivity.pInfo.getName() == null
					|| !C01_StartMapActivity.CycleInfoList.get(position)
							.getHireCycleName()
							.equals(C01_StartMapActivity.pInfo.getName())) {
				icon.setBackgroundResource(R.drawable.around_b);
			} else
				icon.setBackgroundResource(R.drawable.around_o);

			// Row numbers are 1-based, so position 0 shows "1".
			icon.setText(String.valueOf(position + 1));
			Msg=Msg+String.valueOf(position + 1)+"、";
			title.setText(C01_StartMapActivity.CycleInfoList.get(position)
					.getHireCycleName());
			String sAddress="地址：";
			CycleInfo CI = C01_StartMapActivity.CycleInfoList.get(position);
			sAddress = sAddress
					+ CI.getAddress()
							+ "\n电话："
							+ CI.getContactPhone()
							+ "\n服务时间："
							+ CI.getBusinesshours();
			// Bike counts are added only when number info exists: total docks, bikes available to
			// rent, and free docks to return to.
			if(CI.getNumInfo() != null){
			sAddress= sAddress
					+ "\n自行车点信息：墩位"+CI.getNumInfo().getSumnum()+"个，可租"
											+ CI.getNumInfo().getRemainingnum() 
											+ "辆，可还"
											+ CI.getNumInfo().getUsenum()+"辆";
			}
			address.setText(sAddress);
			
			// Msg takes the full address text, including phone, opening hours and any bike counts.
			Msg=Msg+title.getText()+","+address.getText()+";";

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Returns nothing and stays open if the list is null or empty.
					if (C01_StartMapActivity.CycleInfoList != null
							&& C01_StartMapActivity.CycleInfoList.size() > 0) {
						// Degrees are scaled by 100000 and cast to int, which truncates toward
						// zero. For example, longitude 119.41234567 becomes 11941234.
						int ix = (int) (C01_StartMapActivity.CycleInfoList
								.get(position).getHireCyclePosition()
								.getLongitude() * 100000.0);
						int iy = (int) (C01_StartMapActivity.CycleInfoList
								.get(position).getHireCyclePosition()
								.getLatitude() * 100000.0);

						String name = C01_StartMapActivity.CycleInfoList.get(
								position).getHireCycleName();
						String add = C01_StartMapActivity.CycleInfoList.get(
								position).getAddress();
						PointInfo cc = new PointInfo();
						cc.setAddress(add);
						cc.setName(name);
						cc.setX(ix);
						cc.setY(iy);

						Bundle bundle = new Bundle();
						bundle.putSerializable("cc", cc);

						intent=new Intent();
						intent.putExtras(bundle);
						// Result code 202 tells the caller this PointInfo is a bike hire point.
						C02_AroundListActivity.this.setResult(202, intent);
						C02_AroundListActivity.this.finish();
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Rows come from C01_StartMapActivity.ICInfoList. Highlighting matches on the outlet name, the
	 * row shows only an address, and a tap returns result code 201.
	 */
	class ICAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public ICAdapter() {
			this.mLayoutInflater = LayoutInflater
					.from(C02_AroundListActivity.this);
		}

		@Override
		public int getCount() {
			return C01_StartMapActivity.ICInfoList.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.search_list_item, null);
			}

			TextView icon = (TextView) convertView.findViewById(R.id.iv_icon);
			TextView title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView address = (TextView) convertView
					.findViewById(R.id.tv_address);

			if (C01_StartMapActivity.pInfo.getName() == null
					|| !C01_StartMapActivity.ICInfoList.get(position)
							.getICPosName()
							.equals(C01_StartMapActivity.pInfo.getName())) {
				icon.setBackgroundResource(R.drawable.around_b);
			} else
				icon.setBackgroundResource(R.drawable.around_o);
			// Here the number is appended to Msg before the title is set, but the appended text
			// matches the other adapters' order: number, title, comma, address, semicolon.
			Msg=Msg+String.valueOf(position + 1)+"、";

			icon.setText(String.valueOf(position + 1));
			title.setText(C01_StartMapActivity.ICInfoList.get(position)
					.getICPosName());
			address.setText("地址："
					+ C01_StartMapActivity.ICInfoList.get(position)
							.getAddress());

			Msg=Msg+title.getText()+","+address.getText()+";";
			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (C01_StartMapActivity.ICInfoList != null
							&& C01_StartMapActivity.ICInfoList
									.size() > 0) {
						int ix = (int) (C01_StartMapActivity.ICInfoList
								.get(position).getICPosition().getLongitude() * 100000.0);
						int iy = (int) (C01_StartMapActivity.ICInfoList
								.get(position).getICPosition().getLatitude() * 100000.0);

						String name = C01_StartMapActivity.ICInfoList.get(
								position).getICPosName();
						String add = C01_StartMapActivity.ICInfoList.get(
								position).getAddress();
						PointInfo cc = new PointInfo();
						cc.setAddress(add);
						cc.setName(name);
						cc.setX(ix);
						cc.setY(iy);
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("cc", cc);

						intent=new Intent();
						intent.putExtras(bundle);
						C02_AroundListActivity.this.setResult(201, intent);
						C02_AroundListActivity.this.finish();
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Rows come from C01_StartMapActivity.mItems, read through each item's fav field (name,
	 * address, pos). A tap returns result code 200.
	 */
	class MapPoiAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public MapPoiAdapter() {
			this.mLayoutInflater = LayoutInflater
					.from(C02_AroundListActivity.this);
		}

		@Override
		public int getCount() {
			return C01_StartMapActivity.mItems.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.search_list_item, null);
			}

			TextView icon = (TextView) convertView.findViewById(R.id.iv_icon);
			TextView title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView address = (TextView) convertView
					.findViewById(R.id.tv_address);

			if (C01_StartMapActivity.pInfo.getName() == null
					|| !C01_StartMapActivity.mItems.get(position).fav.name
							.equals(C01_StartMapActivity.pInfo.getName())) {
				icon.setBackgroundResource(R.drawable.around_b);
			} else
				icon.setBackgroundResource(R.drawable.around_o);

			icon.setText(String.valueOf(position + 1));
			title.setText(C01_StartMapActivity.mItems.get(position).fav.name);
			address.setText("地址："
					+ C01_StartMapActivity.mItems.get(position).fav.address);

			Msg=Msg+String.valueOf(position + 1)+"、";

			Msg=Msg+title.getText()+","+address.getText()+";";
			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (C01_StartMapActivity.mItems != null
							&& C01_StartMapActivity.mItems.size() > 0) {
						// pos.x and pos.y are scaled by 100000 and truncated, the same as the
						// geographic coordinates in the other adapters.
						int ix = (int) (C01_StartMapActivity.mItems
								.get(position).fav.pos.x * 100000.0);
						int iy = (int) (C01_StartMapActivity.mItems
								.get(position).fav.pos.y * 100000.0);

						String name = C01_StartMapActivity.mItems.get(position).fav.name;
						String add = C01_StartMapActivity.mItems.get(position).fav.address;

						PointInfo cc = new PointInfo();
						cc.setAddress(add);
						cc.setName(name);
						cc.setX(ix);
						cc.setY(iy);

						Bundle bundle = new Bundle();
						bundle.putSerializable("cc", cc);

						intent=new Intent();
						intent.putExtras(bundle);
						C02_AroundListActivity.this.setResult(200, intent);
						C02_AroundListActivity.this.finish();
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Rows come from C01_StartMapActivity.StaInfoList. Unlike the other adapters, highlighting
	 * compares station IDs rather than names, and a tap returns result code 203.
	 */
	class StaAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public StaAdapter() {
			this.mLayoutInflater = LayoutInflater
					.from(C02_AroundListActivity.this);
		}

		@Override
		public int getCount() {
			return C01_StartMapActivity.StaInfoList.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.search_list_item, null);
			}

			TextView icon = (TextView) convertView.findViewById(R.id.iv_icon);
			TextView title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView address = (TextView) convertView
					.findViewById(R.id.tv_address);

			// Rows use around_b unless pInfo's station ID is non-null and equal to this row's ID.
			if (C01_StartMapActivity.pInfo.getStationID() == null
					|| !C01_StartMapActivity.StaInfoList.get(position)
					.getStationID()
							.equals(C01_StartMapActivity.pInfo.getStationID())) {
				icon.setBackgroundResource(R.drawable.around_b);
			} else
				icon.setBackgroundResource(R.drawable.around_o);
			icon.setText(String.valueOf(position + 1));
			Msg=Msg+String.valueOf(position + 1)+"、";
			title.setText(C01_StartMapActivity.StaInfoList.get(position)
					.getStationName());
			String add=C01_StartMapActivity.StaInfoList.get(position)
					.getStationMemo();
			Msg=Msg+title.getText()+",";
			// The address line shows the station memo only when it is neither null nor empty.
			// Otherwise the line is cleared, so a recycled view does not keep an earlier row's
			// text.
			if(add!=null && !add.equals("")){
				address.setText("地址："
						+C01_StartMapActivity.StaInfoList.get(position)
						.getStationMemo());
				Msg=Msg+address.getText();
				}
			else
				address.setText("");
			// The closing semicolon is always appended, so a station without a memo contributes
			// "2、Name,;".
			Msg+=";";
			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (C01_StartMapActivity.StaInfoList != null
							&& C01_StartMapActivity.StaInfoList.size() > 0) {

						int ix = (int) (C01_StartMapActivity.StaInfoList
								.get(position).getStationPostion()
								.getLongitude() * 100000.0);
						int iy = (int) (C01_StartMapActivity.StaInfoList
								.get(position).getStationPostion().getLatitude() * 100000.0);

						String name = C01_StartMapActivity.StaInfoList.get(
								position).getStationName(); // 站点名
						String add = C01_StartMapActivity.StaInfoList.get(
								position).getStationMemo(); // 站点简介

						PointInfo cc = new PointInfo();
						// The PointInfo address is the station memo, which may be null or empty
						// even though the row then hides it.
						cc.setAddress(add);
						cc.setName(name);
						cc.setX(ix);
						cc.setY(iy);

						Bundle bundle = new Bundle();
						bundle.putSerializable("cc", cc);

						 intent=new Intent();
						intent.putExtras(bundle);
						C02_AroundListActivity.this.setResult(203, intent);
						C02_AroundListActivity.this.finish();
					}
				}
			});

			return convertView;
		}

	}

}
