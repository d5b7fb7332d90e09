/*
 * Shows a paged list of the user's past taxi calls, fetched from a server using a Token read from
 * the "calltaxi" preferences. Background threads build a GET request, parse the JSON with Gson
 * into HistoryOrder, and post a numeric message code to handler. The handler, running on the UI
 * thread, either replaces historyList and rebuilds the adapter or appends a page to it, then
 * updates the list header and footer. The shuaxin flag keeps the refresh and load-more listeners
 * from starting a second fetch while one is running, and each result branch clears it. onStop
 * saves the exit time under "timeStr".
 */
package com.example.callcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.callcar.listview.MyListView;
import com.example.callcar.listview.RotateView;
import com.example.info.HistoryOrder;
import com.example.info.VisitorInfo;
import com.example.tools.FileTool;
import com.example.tools.HeadUrl;
import com.example.tools.HttpHelper;
import com.example.tools.TimeJiSuan;
import com.google.gson.Gson;
import com.zalmevik.yzbus.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpGet;

public class HistoryOrderActivity extends Activity {
	private SharedPreferences mySharedPreferences;
	private MyListView listView;
	private ProgressDialog dialog;
	private TextView totalCount;
	private RotateView shuaxinimage;
	private RelativeLayout rl_top;

	private ImageButton callBack;
	private String token;
	private String timeStr;
	private String jsonStr;
	private String fileString;

	/**
	 * 更新
	 */
	boolean shuaxin = false;

	/**
	 * Holds only the most recently started worker; each fetch replaces it with a new Thread.
	 */
	Thread thread;
	/**
	 * One-based page number, reset to 1 on refresh. fenye increments it before its request and
	 * decrements it on a parse failure, so the next load-more asks for the same page again.
	 */
	private int pageIndex = 1;
	/**
	 * Records per request. A page shorter than this tells fenye it has reached the last page.
	 */
	private int pageSize = 10;

	/**
	 * The data the adapter shows. Handler case 5 replaces it, and cases 2 and 3 append fenyeList's
	 * records to it, all on the UI thread.
	 */
	private HistoryOrder historyList = new HistoryOrder();
	/**
	 * Written by the fenye worker before it posts code 2 or 3, and read by the handler when that
	 * message runs.
	 */
	private HistoryOrder fenyeList = new HistoryOrder();
	private String jsonPing;
	private VisitorInfo info;
	/**
	 * Recreated on every case 5 message.
	 */
	private MyListAdapter myadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_history_order);

		// 获取缓存的Token
		SharedPreferences sharedPreferences = this.getSharedPreferences("calltaxi",
				Activity.MODE_PRIVATE);
		// An empty string when no token is stored; it is still sent as the Token header.
		token = sharedPreferences.getString("Token", "");
		// 上次退出时所记录的时间
		timeStr = sharedPreferences.getString("timeStr", "");
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在获取历史召车记录。。。");
		// On the first visit, with no saved exit time, the first page loads without the progress
		// dialog. Otherwise the dialog is shown and later dismissed by handler case 5, 6 or 7.
		if (timeStr.equals("")) {
			timeStr = "2013/11/23%2019:24:00";
			try {
				// Starting the fetch before initView is fine: handler posts to the main looper, so
				// no result is handled until onCreate has returned and the views are assigned.
				thread = new Thread(runnable);
				thread.start();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			dialog.show();
			thread = new Thread(runnable);
			thread.start();
		}

		initView();

		// Must run before the click listener below, because it assigns shuaxinimage.
		Aboutrefresh();

		// The refresh icon reloads from page 1 through runnable, but only when no fetch is in
		// progress.
		shuaxinimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (shuaxin == false) {
					shuaxin = true;
					pageIndex = 1;
					shuaxinimage.startRotate();

					try {
						thread = new Thread(runnable);
						thread.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		refreshAndFenYe();
	}

	/**
	 * Needs listView, so it runs after initView.
	 */
	private void refreshAndFenYe() {
		// 刷新功能
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull during a running fetch closes the refresh header at once instead of
				// queuing another request.
				if (shuaxin == true) {
					listView.onRefreshComplete();
				} else {
					shuaxin = true;
					pageIndex = 1;

					try {
						if (historyList.getDataList().size() >= pageSize) {
							System.out.println("执行了？");
							for (int i = historyList.getDataList().size()
									- pageSize; i > pageSize - 1; i--) {
								historyList.getDataList().remove(i);
							}

							myadapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					shuaxinimage.startRotate();
					try {
						// runnable1 always requests page 1, whatever pageIndex holds.
						thread = new Thread(runnable1);
						thread.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		// Tapping the last row loads the next page on a new thread, only when the list is idle.
		listView.setLastItemOnclickLinsner(new MyListView.RefreshListViewLastItemOnclickLinsner() {
			@Override
			public void onRefresh() {

				if (shuaxin == false) {
					shuaxin = true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							fenye();
						}
					}).start();
				}

			}
		});

	}

	/**
	 * Runs on a worker thread and picks the message from the parsed page. For example, pageIndex 1
	 * becomes 2. A page of 10 records sends 2, which appends and keeps the footer. A page of 4
	 * sends 3, which appends and hides the footer. A null data list sends 0.
	 */
	protected void fenye() {
		pageIndex++;
		try {
			// The same URL is built twice: once for the request object that carries the Token
			// header, and once as HttpHelper's first argument.
			HttpRequest httpRequest = new HttpGet(HeadUrl.HeaUrl() + "CALLTAXILOG_GetList/"
					+ "?page="
					+ pageIndex
					+ "&pageSize="
					+ pageSize
					+ "&AfterTime=2013/11/23%2019:24:00");
			httpRequest.addHeader("Token", token);
			jsonStr = HttpHelper
					.putServerHeadResult(
							HeadUrl.HeaUrl() + "CALLTAXILOG_GetList/" + "?page="
									+ pageIndex + "&pageSize=" + pageSize
									+ "&AfterTime=2013/11/23%2019:24:00",
							httpRequest);
			Log.v("分页得到什么东东了", jsonStr);
		} catch (Exception e) {
			// With jsonStr null, Gson.fromJson returns null, which leads into the rollback branch
			// below.
			jsonStr = null;
		}

		try {
			Gson gson = new Gson();
			fenyeList = gson.fromJson(jsonStr, HistoryOrder.class);
		} catch (Exception e) {
			e.printStackTrace();
			fenyeList = null;
		}

		if (fenyeList != null) {
			if (fenyeList.getDataList() == null) {
				handler.sendEmptyMessage(0);
			} else if (fenyeList.getDataList().size() < pageSize) {
				handler.sendEmptyMessage(3);
			} else {
				handler.sendEmptyMessage(2);
			}
		} else {
			// Undoes the increment so a retry asks for the same page.
			pageIndex--;
			handler.sendEmptyMessage(7);
		}
	}

	private void Aboutrefresh() {
		// 关于刷新
		shuaxinimage = (RotateView) findViewById(R.id.shuaxinImg);
		shuaxinimage.setRotateSpeed(500);
		rl_top = (RelativeLayout) findViewById(R.id.relativeLayout1);
		RotateView.ChangeClick(rl_top, shuaxinimage);

	}

	/**
	 * Binds the total-count label and the list, and makes the back button close the activity.
	 */
	private void initView() {

		totalCount = (TextView) findViewById(R.id.zhaoCheShu);
		callBack = (ImageButton) findViewById(R.id.back_btn);
		callBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HistoryOrderActivity.this.finish();
			}
		});
		listView = (MyListView) findViewById(R.id.orderlist);

	}

	/**
	 * Reads the historyList field on every call, so it always sees the current list. getItem
	 * returns the position, not the record.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows while the list or its data is null.
			return historyList == null || historyList.getDataList() == null ? 0
					: historyList.getDataList().size();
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// 如果convertView为null， 先渲染列表项布局
				convertView = getLayoutInflater().inflate(
						R.layout.item_order, null);
				holder.nameTextView1 = (TextView) convertView
						.findViewById(R.id.orderstart);
				holder.nameTextView2 = (TextView) convertView
						.findViewById(R.id.orderend);
				holder.nameTextView3 = (TextView) convertView
						.findViewById(R.id.orderchepai);
				holder.nameTextView4 = (TextView) convertView
						.findViewById(R.id.orderpingjia);
				holder.nameTextView5 = (TextView) convertView
						.findViewById(R.id.orderscore);
				holder.nameTextView6 = (TextView) convertView
						.findViewById(R.id.orderneirong);
				holder.pingjia = (LinearLayout) convertView
						.findViewById(R.id.disan);

				// 将holder对象放在convertView中，方便下次重用
				convertView.setTag(holder);
			} else {
				// 如果检测到convertView已经有对应的ViewHolder对象时，则不用再渲染布局
				holder = (ViewHolder) convertView.getTag();
			}
			// 显示起点和终点
			holder.nameTextView1.setText(historyList.getDataList().get(position)
					.getCTL_ORIGINADDRESS());
			holder.nameTextView2
					.setText(historyList.getDataList().get(position)
							.getCTL_DESTINATIONADDRESS());
			// 显示车牌
			String str = null;
			try {
				str = historyList.getDataList().get(position).getCTL_VEHICLES_CONFIRM();
				// A null or empty plate, or any exception while reading it, shows "无".
				if (str == null || str.equals("")) {
					str = "无";
				}
			} catch (Exception e) {
				e.printStackTrace();
				str = "无";
			}
			holder.nameTextView3.setText("车牌  ：" + str);

			// 显示评价状态
			int flg = historyList.getDataList().get(position)
					.getCTL_ISSUCCESS();

			// Status 0 means not yet reviewed. Status 2 means reviewed, and also reveals the
			// review layout. Any other value means the call did not succeed.
			if (flg == 0) {
				holder.nameTextView4.setText("评价状态：未评价");
			} else if (flg == 2) {
				holder.pingjia.setVisibility(View.VISIBLE);
				holder.nameTextView4.setText("评价状态：已评价");
			} else {
				holder.nameTextView4.setText("评价状态：召车未成功");
			}
			// Opens OrderNavigationActivity for this record. isGoingOn comes from
			// TimeJiSuan.isHalfHour on the execute time, and type is fixed at 0.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(HistoryOrderActivity.this,OrderNavigationActivity.class);
					intent.putExtra("RelateID", historyList.getDataList().get(
							position).getCTL_RELATEID());
					intent.putExtra("StartPosition", historyList.getDataList()
							.get(position).getCTL_ORIGINPOSITION());
					intent.putExtra("EndPosition", historyList.getDataList()
							.get(position).getCTL_DESTINATIONPOSITION());
					intent.putExtra("isGoingOn",
							TimeJiSuan.isHalfHour(historyList.getDataList()
									.get(position).getCTL_EXECUTETIME()));
					System.out.println("时间是否在半小时之内："
							+ TimeJiSuan.isHalfHour(historyList.getDataList()
									.get(position).getCTL_EXECUTETIME()));
					intent.putExtra("CarNum", historyList.getDataList().get(
							position).getCTL_VEHICLES_CONFIRM());
					intent.putExtra("phoneNum", historyList.getDataList()
							.get(position).getCTL_DRIVERMOBILENO());
					intent.putExtra("type", 0);
					startActivity(intent);
				}
			});
			// 显示评价分
			holder.nameTextView5.setText("评价分："
					+ historyList.getDataList().get(position).getCTL_REVIEWSCORE());
			// 显示评价内容
			String str1 = null;
			try {
				str1 = historyList.getDataList().get(position).getCTL_REVIEWDESC();
				// Only null becomes "无"; an empty review text is shown as it is.
				if (str1 == null) {
					str1 = "无";
				}
			} catch (Exception e) {
				e.printStackTrace();
				str1 = "无";
			}
			holder.nameTextView6.setText("评价内容：" + str1);
			// 返回一个布局对象
			return convertView;
		}
	}

	/**
	 * Fetches page pageIndex. A parsed object with a data list goes to case 5 as msg.obj. A
	 * missing list sends 6 (no calls yet). Any exception sends 7.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpRequest httpRequest = new HttpGet(HeadUrl.HeaUrl() + "CALLTAXILOG_GetList/"
						+ "?page="
						+ pageIndex
						+ "&pageSize="
						+ pageSize
						+ "&AfterTime=2013/11/23%2019:24:00");
				httpRequest.addHeader("Token", token);
				jsonStr = HttpHelper
						.putServerHeadResult(
								HeadUrl.HeaUrl() + "CALLTAXILOG_GetList/" + "?page="
										+ pageIndex + "&pageSize=" + pageSize
										+ "&AfterTime=2013/11/23%2019:24:00",
								httpRequest);
				// 创建Gson对象
				Gson gson = new Gson();
				System.out.println(jsonStr);
				HistoryOrder newList = gson.fromJson(jsonStr, HistoryOrder.class);
				if (newList != null
						&& newList.getDataList() != null) {
					handler.obtainMessage(5, newList).sendToTarget();
				} else {
					handler.sendEmptyMessage(6);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(7);
			}
		}
	};

	/**
	 * A reply of "error", "" or "[]" is treated as a network failure (7). Otherwise the parsed
	 * page goes to case 5.
	 */
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			try {
				HttpRequest httpRequest = new HttpGet(HeadUrl.HeaUrl() + "CALLTAXILOG_GetList/"
						+ "?page="
						+ 1
						+ "&pageSize="
						+ pageSize
						+ "&AfterTime=2013/11/23%2019:24:00");
				httpRequest.addHeader("Token", token);
				jsonStr = HttpHelper
						.putServerHeadResult(
								HeadUrl.HeaUrl() + "CALLTAXILOG_GetList/" + "?page="
										+ 1 + "&pageSize=" + pageSize
										+ "&AfterTime=2013/11/23%2019:24:00",
								httpRequest);

				if (jsonStr.equals("error") || jsonStr.equals("")
						|| jsonStr.equals(null) || jsonStr.equals("[]")) {
					handler.sendEmptyMessage(7);
				} else {
					Gson gson = new Gson();
					// 用Gson解析
					HistoryOrder newList = gson.fromJson(jsonStr, HistoryOrder.class);
					if (!newList.getDataList().equals("[]")) {
						handler.obtainMessage(5, newList).sendToTarget();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(7);
			}
		}
	};

	/**
	 * Created on the main thread along with the activity, so every branch runs on the UI thread.
	 * Cases 2, 3, 5, 6 and 7 all clear shuaxin so the next fetch can start.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Saves historyList as JSON under "orderInfo", then sends 5 with no object, so case 5
			// keeps the current list.
			case 1:
				try {
					// 创建Gson
					Gson gson = new Gson();
					String json2 = gson.toJson(historyList, HistoryOrder.class);
					FileTool.save(HistoryOrderActivity.this, "orderInfo",
							json2);
					handler.sendEmptyMessage(5);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				Gson gson1 = new Gson();
				// Reads the review reply held in jsonPing. The toast depends on its success flag.
				info = gson1.fromJson(jsonPing, VisitorInfo.class);
				if (info.getSucess()) {
					Toast.makeText(HistoryOrderActivity.this, "谢谢您的评价！", 2000)
							.show();
				} else {
					Toast.makeText(HistoryOrderActivity.this, "网络超时！", 2000)
							.show();
				}
				break;
			case 5:
				// An empty message keeps the existing list and only rebuilds the adapter and the
				// list state.
				if (msg.obj != null) {
					historyList = (HistoryOrder) msg.obj;
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				totalCount.setText("  (成功"
						+ historyList.getTotalSuccessCount() + "次)");
				myadapter = new MyListAdapter();

				// The load-more footer is reset when there is data and hidden when there is none.
				if (historyList != null && historyList.getDataList() != null) {
					listView.fenYeReset();
				} else {
					listView.fenYeGone();
				}

				listView.setAdapter(myadapter);

				listView.onRefreshComplete();
				listView.onFenyeComplete();
				listView.invalidate();
				myadapter.notifyDataSetChanged();

				shuaxin = false;
				break;
			case 6:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				
				Toast.makeText(HistoryOrderActivity.this, "您还没有发起召车呢！",
						2000).show();
				shuaxin = false;
				break;
			// Closes both the pull header and the load-more footer, so the list is not left
			// spinning after a failure.
			case 7:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "网络异常", 2000).show();
				listView.onRefreshComplete();
				listView.onFenyeComplete();
				shuaxin = false;
				break;
			// A full page: for example, 10 rows plus 10 gives 20, and the footer stays for another
			// load.
			case 2:
				// 更新
				historyList.getDataList().addAll(fenyeList.getDataList());
				myadapter.notifyDataSetChanged();
				listView.onFenyeComplete();
				listView.invalidate();
				shuaxin = false;
				break;
			// The last page: for example, 20 rows plus 4 gives 24, and the footer is hidden
			// because no more pages are expected.
			case 3:
				// 加载完
				historyList.getDataList().addAll(fenyeList.getDataList());
				myadapter.notifyDataSetChanged();
				listView.fenYeGone();
				listView.invalidate();
				shuaxin = false;
				break;
			default:
				break;
			}
		}
	};

	// 记住退出的时刻
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onStop() {
		super.onStop();
		// Formats the exit time and replaces its single space with %20 so it fits into a URL
		// query. onCreate reads it back as timeStr.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		timeStr = formatter.format(curDate);
		timeStr = timeStr.replace(" ", "%20");
		mySharedPreferences = this.getSharedPreferences("calltaxi",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("timeStr", timeStr);
		// commit writes synchronously, so the value is stored before onStop returns.
		editor.commit();
	}

	/**
	 * Caches the views of one item_order row. pingjia is the review section made visible for
	 * reviewed calls.
	 */
	public final class ViewHolder {
		public TextView nameTextView1;
		public TextView nameTextView2;
		public TextView nameTextView3;
		public TextView nameTextView4;
		public TextView nameTextView5;
		public TextView nameTextView6;
		public LinearLayout pingjia;

	}
}
