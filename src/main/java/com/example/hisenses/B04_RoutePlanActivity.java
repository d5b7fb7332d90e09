/*
 * Shows the transit route plans between two points that are passed in through the launching
 * Intent's extras. onCreate reads the names and positions, wires the buttons, builds the handler,
 * and then calls getDate. getDate loads an XML document on a worker thread and posts INIT. The
 * handler parses that document into the static result and binds the list adapter. The fields doc,
 * result and shareMsg are shared between the worker thread, the handler and the adapter. Tapping a
 * row stamps the endpoints onto every plan item, hands the items to the application object and
 * opens S01_SlidingActivity with the row index.
 */
package com.example.hisenses;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.e2future.widget.MarqueeTextView;
import com.example.info.tubar.item;
import com.example.info.tubar.result;
import com.example.info.tubar.walk;
import com.example.tools.LocalUrl;
import com.example.tools.MenuAdapter;
import com.example.tools.MyListView;
import com.example.tools.T;
import com.example.tools.Utils;
import com.example.tools.XMLHelper;
import com.zalmevik.yzbus.R;

import org.jdom.Document;

public class B04_RoutePlanActivity extends AbActivity {
	private static final int INIT = 0;

	private static final int NULL_PLAN = 1;
	private static final int ERROR = 3;

	/**
	 * Holds the most recently parsed plans and is replaced on every INIT. The adapter and the row
	 * click listener both read it, so it has to be set before setAdapter runs.
	 */
	public static result result = null;
	private LinearLayout l1;
	private MyListView MylistView = null;
	private Document doc;
	private Handler handler;
	private ProgressDialog dialog;
	private TextView startPoi;
	private TextView stopPoi;
	private MarqueeTextView tv_title;
	private Button bt1;
	private Button bt2;
	private Button bt3;
	private Button btn_swich;
	private Intent intent;
	private static final Boolean isswitch = false;
	private MyListViewAdapter myadapter;
	private String StartName;
	private String StopName;
	private String StartPosition;
	private String StopPosition;
	private String StartMemo;
	private String StopMemo;
	private Context _Context;
	/**
	 * Share text built up row by row in getView. It is cleared on each INIT and read by the share
	 * item in the popup menu.
	 */
	private String shareMsg = "";
	private PopupWindow popupWindow;
	private View parent;
	/**
	 * Parallel to names: index 0 is share, 1 is feedback and 2 is tips, matching the switch in
	 * GridItemClickListener.
	 */
	private int[] images = { R.drawable.share, R.drawable.feedback_gray,
			R.drawable.tips };
	private String[] names = { "分享", "意见反馈", "小贴士" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_route_plan);

		_Context = this;

		mAbTitleBar = this.getTitleBar();
		initUI();
		// initUI has to run before getDate because it fills in StartPosition and StopPosition.
		// initCallBack has to run before it so that handler exists when the worker thread posts
		// INIT.
		initCallBack();

		getDate("subway");
			mAbTitleBar.setVisibility(View.GONE);
		this.addBottomBar();
	}
	
	private void initCallBack() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INIT:
					// A null doc after a fetch means nothing was loaded, so only the network error
					// toast is shown.
					if (doc != null) {
						// Clearing the text lets getView rebuild the share message from the newly
						// bound plans.
						shareMsg = "";
						result = XMLHelper.getBusBigCity(doc);
						if (result != null)
							setAdapter();
						else {
							// 不再显示上一种方案的列表
							MylistView.setAdapter(null);
							// The "no plan" toast comes from the NULL_PLAN case, reached through
							// the same handler.
							handler.sendEmptyMessage(NULL_PLAN);
						}
					} else {
						T.showLong(getApplicationContext(), "网络异常！");
					}
					dialog.dismiss();
					break;
				case NULL_PLAN:
					dialog.dismiss();
					T.showLong(getApplicationContext(),
							"暂无换乘方案！");
					break;
				case ERROR:
					dialog.dismiss();
					T.showLong(getApplicationContext(),"网络异常！");
					break;
				}
			}

		};
	}

	/**
	 * 按方案类型在后台获取换乘数据
	 */
	private void getDate(final String type) {
		// Each call creates a new dialog and overwrites the field, so the handler dismisses the
		// dialog of the latest request.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在获取数据..");
		dialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// A "FileName" extra makes the document load from that file instead of from the
				// network URL, which is built from the two positions and the plan type.
				if(getIntent().getStringExtra("FileName")==null){
					Log.v("kaishi", "开始读网");
					doc = XMLHelper.getDocument(LocalUrl.getMapBarRoutePlanUrl(
						StartPosition, StopPosition, type));
					Log.v("kaishi", "读网结束"+LocalUrl.getMapBarRoutePlanUrl(
							StartPosition, StopPosition, type));	
				}else{
					doc = XMLHelper.getDocument1(B04_RoutePlanActivity.this, getIntent().getStringExtra("FileName").toString());
				}
				
				

				// INIT is posted whether or not the load produced a document, and the handler
				// decides which message to show.
				handler.sendEmptyMessage(INIT);
			}
		}).start();
	}

	private void setAdapter() {
		myadapter = new MyListViewAdapter();
		MylistView.setAdapter(myadapter);
		MylistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(B04_RoutePlanActivity.this,
						S01_SlidingActivity.class);
				// Copies the current endpoint texts and memos into every item, not just the tapped
				// one, so the next screen sees the swapped endpoints if the switch button was
				// used.
				for (int i = 0; i < result.getBus().getItems().size(); i++) {
					item it = result.getBus().getItems().get(i);
					it.setStart(((TextView) findViewById(R.id.start_text))
							.getText().toString());
					it.setStop(((TextView) findViewById(R.id.stop_text))
							.getText().toString());
					it.setStartMemo(StartMemo);
					it.setEndMemo(StopMemo);
				}
				M00_BMapApiDemoApp app = (M00_BMapApiDemoApp) getApplicationContext();
				app.setRoutePlans(result.getBus().getItems());
				// "num" is the index of the tapped plan within the list just given to the
				// application object.
				intent.putExtra("num", position);
				intent.putExtra("type","p");
				startActivity(intent);
			}
		});
	}

	private void initUI() {
		try {
			MylistView = (MyListView) findViewById(R.id.myListView1);

			startPoi = (TextView) findViewById(R.id.start_text);
			tv_title = (MarqueeTextView) findViewById(R.id.tv_title);
	
			// The four position and name extras are expected. getStringExtra returns null for an
			// absent key, calling toString on that throws, and the catch at the end of this method
			// skips the rest of the setup.
			StartName = this.getIntent().getStringExtra("StartPoiName")
					.toString();
			StartPosition = this.getIntent().getStringExtra("StartPoiPosition")
					.toString();

			stopPoi = (TextView) findViewById(R.id.stop_text);

			StopName = this.getIntent().getStringExtra("StopPoiName")
					.toString();
			StopPosition = this.getIntent().getStringExtra("StopPoiPosition")
					.toString();

			startPoi.setText(StartName);
			stopPoi.setText(StopName);
			tv_title.setText(StartName + " -> " + StopName);

			// The tags carry each point's position alongside its displayed name, so the switch
			// button can swap both together.
			startPoi.setTag(StartPosition);
			stopPoi.setTag(StopPosition);

			btn_swich = (Button) findViewById(R.id.btn_swich);

			if (this.getIntent().getStringExtra("StartPoiMemo") != null) {
				StartMemo = this.getIntent().getStringExtra("StartPoiMemo")
						.toString();
			}
			if (this.getIntent().getStringExtra("StopPoiMemo") != null) {
				StopMemo = this.getIntent().getStringExtra("StopPoiMemo")
						.toString();
			}

			btn_swich.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // Reads from the opposite view before writing, so start A and stop B become
					 // start B and stop A. The positions are swapped the same way through the
					 // tags.
					 StartName = stopPoi.getText().toString();
					 StopName = startPoi.getText().toString();
					 startPoi.setText(StartName);
					 stopPoi.setText(StopName);
					 tv_title.setText(StartName + " -> " + StopName);
					 StartPosition = stopPoi.getTag().toString();
					 StopPosition =startPoi.getTag().toString();
					 startPoi.setTag(StartPosition);
					 stopPoi.setTag(StopPosition);		 
					 
					 // After a swap the view goes back to the first tab and fetches the "subway"
					 // plans again, as onCreate does.
					 doc = null;
					 loadButton(1);
					 getDate("subway");
				}
			});

			// bt1 maps to tab 1 and "subway", bt2 to tab 2 and "nonstop", and bt3 to tab 3 and
			// "shortWalk". Each click highlights its tab and then starts a new fetch.
			bt1 = (Button) findViewById(R.id.bt1);
			bt1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadButton(1);
					getDate("subway");
				}
			});
			bt2 = (Button) findViewById(R.id.bt2);
			bt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadButton(2);
					getDate("nonstop");
				}
			});
			bt3 = (Button) findViewById(R.id.bt3);
			bt3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadButton(3);
					getDate("shortWalk");
				}
			});
			l1 = (LinearLayout) findViewById(R.id.xuanze_layout);
			loadButton(1);
		} catch (Exception e) {
		}
	}

	/**
	 * 设置选中方案按钮的背景
	 */
	private void loadButton(int type) {
		// All three backgrounds are cleared first so only the chosen tab is highlighted. Any type
		// other than 1 to 3 leaves all three cleared.
		bt1.setBackgroundResource(android.R.color.transparent);
		bt2.setBackgroundResource(android.R.color.transparent);
		bt3.setBackgroundResource(android.R.color.transparent);
		if (type == 1) {
			bt1.setBackgroundResource(R.drawable.tab_s);
		} else if (type == 2) {
			bt2.setBackgroundResource(R.drawable.tab_h);
		} else if (type == 3) {
			bt3.setBackgroundResource(R.drawable.tab_n);
		} 
	}
	
	//底部导航
		private void addBottomBar() {
			this.mAbBottomBar.setVisibility(View.VISIBLE);
			View view = mInflater.inflate(R.layout.bottom_bar, null);

			ImageButton btnMenu = (ImageButton) view.findViewById(R.id.tab_menu);
			btnMenu.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The popup is built again on every menu tap. It fills the screen, and a tap
					// on its background content closes it.
					View contentView = getLayoutInflater().inflate(R.layout.popwindow,null);
					contentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (popupWindow.isShowing()){
								popupWindow.dismiss();
							}							
						}
					});
					GridView gridView = (GridView) contentView.findViewById(R.id.gridView);
					// 菜单列表
					gridView.setAdapter(new MenuAdapter().getAdapter(B04_RoutePlanActivity.this,images,names));
					gridView.setOnItemClickListener(new GridItemClickListener());// 添加点击
					popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
					popupWindow.setFocusable(true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setAnimationStyle(R.style.animation);
					parent = mInflater.inflate(R.layout.list_pop, null);
					popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
			ImageButton btnBack = (ImageButton) view.findViewById(R.id.tab_back);
			btnBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 返回上层页面
					finish();
				}
			});
			this.mAbBottomBar.setBottomView(view);
		}

		public void BtnCloseOnClick(View view) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

		}

		private final class GridItemClickListener implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 处理弹出菜单中的分享、反馈和小贴士
				if (popupWindow.isShowing()) {
					// Position follows the names array: 0 shares the plan text, 1 opens feedback
					// prefixed with the title, and 2 shows the tips array.
					switch (position) {
					case 0:
						shareMsg = tv_title.getText().toString()+"的导乘方案："+shareMsg;
						Utils.showShare(_Context, false, shareMsg);
						break;
					case 1:
						Utils.showFeedback(_Context, "#对"+tv_title.getText().toString()+"的意见#：");
						break;
					case 2:
						Utils.showNote(_Context, R.array.tipsroudplan);
						break;
					}
					popupWindow.dismiss();
				}

			}

		}

	class MyListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count is taken from the parsed count string rather than the item list size,
			// and parseInt throws if that string is not numeric.
			return Integer.parseInt(result.getBus().getCount());
		}

		// 获得某一位置的数据
		@Override
		public Object getItem(int position) {
			return position;
		}

		// 获得唯一标识
		@Override
		public long getItemId(int position) {
			return position;
		}

		// 获得每一个item的view
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is kept in the row view's tag, so a recycled row skips the findViewById
			// lookups.
			ViewRouteHolder holder;
			if (convertView == null) {
				holder = new ViewRouteHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_route_list, null);
				holder.tvplanNo = (TextView) convertView
						.findViewById(R.id.tvplanNo);
				holder.tv_liner_begin = (TextView) convertView
						.findViewById(R.id.tv_liner_begin);
				holder.tv_stations = (TextView) convertView
						.findViewById(R.id.tv_stations);
				holder.tv_foot = (TextView) convertView
						.findViewById(R.id.tv_foot);
				holder.tv_distance = (TextView) convertView
						.findViewById(R.id.tv_distance);

				convertView.setTag(holder);
			} else {
				holder = (ViewRouteHolder) convertView.getTag();
			}

			Integer StationNum = 0;
			Integer no = position + 1;
			holder.tvplanNo.setText("方案" + no + ":");
			// The line text is split on ':' and each segment is cut at its first '('. For example,
			// "1路(A-B):2路(C-D)" becomes "1路 - 2路".
			String[] str = result.getBus().getItems().get(position).getLine()
					.toString().trim().split(":");
			String line = "";
			for (Integer i = 0; i < str.length; i++) {
				// The first segment is recognised by line still being the initial empty literal,
				// so no separator goes in front of it.
				if (line == "") {
					line = str[i].split("\\(")[0];
				} else {
					line = line + " - " + str[i].split("\\(")[0];
				}
			}
			holder.tv_liner_begin.setText(line);

			// For each station array, its length is added and then one is subtracted, provided the
			// total is positive. For example, arrays of 5 and 3 stations give 5-1=4, then 4+3-1=6
			// stops.
			for (int i = 0; i < result.getBus().getItems().get(position)
					.getStation().size(); i++) {
				for (int j = 0; j < result.getBus().getItems().get(position)
						.getStation().get(i).length; j++) {
					StationNum++;
				}
				if(StationNum>0){
					StationNum = StationNum-1;
				}				
			}
			double WalkNum = 0.0;
			for (walk info : result.getBus().getItems().get(position)
					.getWalkroutes()) {
				// Walking legs of 5 or less are left out of the total. For example, distances 3,
				// 120 and 40 give 160.
				if (Double.parseDouble(info.getDistance()) > 5.0) {
					WalkNum = WalkNum + Double.parseDouble(info.getDistance());
				}
			}
			holder.tv_stations.setText(StationNum.toString() + "站");
			holder.tv_foot.setText("步行" + WalkNum + "米");
			holder.tv_distance.setText(result.getBus().getItems().get(position)
					.getDistance()
					+ "公里");
			// 获取分享的信息
			if (shareMsg.indexOf("方案 " + no + ":") < 0) {
				shareMsg = shareMsg + "方案 " + no.toString() + ":";
				shareMsg = shareMsg + line+",";
				shareMsg=shareMsg+"乘坐公交车"+StationNum+"站，";
				shareMsg=shareMsg+"步行"+WalkNum+"米，";
				shareMsg=shareMsg+"总长"+holder.tv_distance.getText()+"公里。";
			}
			return convertView;
		}

	}

	public final class ViewHolder {
		public TextView planNum;
		public TextView planRouteName;
		public TextView planRouteInfo;
		public ImageView dian;
	}

	public final class ViewHolderChild {
		public TextView planListInfo;
		public ImageView planListInfo_icon;
		public LinearLayout l1;
		public LinearLayout l2;
		public LinearLayout l3;
		public String[][] stations = { {}, {}, {}, {} };
		public Button chakanditu;
		public Button jiarushoucang;

	}

	public final class ViewRouteHolder {
		public TextView tvplanNo;
		public TextView tv_liner_begin;
		public TextView tv_stations;
		public TextView tv_distance;
		public TextView tv_foot;
	}

}
