/*
 * Shows a feedback form together with the device's past feedback and the replies to it. On create
 * it builds a DES-encrypted device id from telephony and Android ids and sets up the form. getDate
 * then fetches the list on a worker thread and posts a message code to handler, which dismisses
 * the progress dialog and binds or refreshes MyListAdapter on the UI thread. Submitting sends the
 * text, the category and the id in a GET request on another thread. A "true" reply posts code 0,
 * which clears the form and fetches the list again. listViewList is written by worker threads and
 * read by the adapter, so handler messages are what tell the list to redraw.
 */
package com.example.hisenses;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.e2future.widget.UUIdTool;
import com.example.info.SuggestInfo;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.MenuAdapter;
import com.example.tools.MyListView;
import com.example.tools.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.yzbus.R;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class D09_SuggestActivity extends AbActivity {
	private Button submitButton = null;
	private String userSuggestText = null;
	private EditText userSuggest = null;
	private ListView listview = null;
	private Spinner sp;
	private Context _Context;
	private ImageButton back;
	private ProgressDialog dialog;

	private String id;
	private List<SuggestInfo> listViewList;

	/**
	 * Categories shown by the spinner. The submit code indexes this array with the spinner's
	 * selected position, so the order here decides which label is sent.
	 */
	private String[] str1 = new String[] { "投诉", "表扬", "建议", "咨询", "其他" };

	/**
	 * Message codes for handler. On success getDate posts its own type argument back unchanged, so
	 * INIT, REF and ADD are both the request kind and the reply code. Codes 0 and 1 report submit
	 * results.
	 */
	private static final int INIT = 11;
	private static final int REF = 12;
	private static final int ADD = 13;
	private static final int ERROR = 14;
	private static final int NoData = 15;

	/**
	 * Runs on the main thread, so this is where worker results touch views. Every fetch outcome
	 * (INIT, REF, ADD, ERROR, NoData) dismisses the progress dialog that getDate opened.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				new AlertDialog.Builder(D09_SuggestActivity.this)
						.setTitle("提示").setMessage("发送成功!")
						.setPositiveButton("确定", null).show();
				userSuggest.setText("");
				// After a successful submit this starts a REF fetch and rebuilds the adapter at
				// once. The fresh rows appear when the REF reply arrives and notifies the adapter.
				getDate(REF);
				initListView();
				listAdapter.notifyDataSetChanged();
				break;
			case 1:
				new AlertDialog.Builder(D09_SuggestActivity.this)
						.setTitle("提示").setMessage("发送失败!")
						.setPositiveButton("确定", null).show();
				break;

			case 10:
				if (dialog != null) {
					dialog.dismiss();
				}
				// msg.obj must be non-null here, or toString throws.
				T.showLong(getApplicationContext(), msg.obj.toString());
				break;
			case INIT:
				if (dialog != null) {
					dialog.dismiss();
				}
				// The first load builds and binds the adapter. REF and ADD only notify an existing
				// adapter and are guarded against a null one.
				initListView();
				break;
			case REF:
				if (dialog != null) {
					dialog.dismiss();
				}
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				break;
			case ADD:
				if (dialog != null) {
					dialog.dismiss();
				}
				if (listAdapter != null) {

					listAdapter.notifyDataSetChanged();
				}
				break;
			case ERROR:
				if (dialog != null) {
					dialog.dismiss();
				}
				T.showLong(getApplicationContext(), "网络异常");
				break;
			case NoData:
				if (dialog != null) {
					dialog.dismiss();
				}
				T.showLong(getApplicationContext(), "无数据");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Raw server reply to the last submit, compared against the exact text "true".
	 */
	private String jStr = "";
	private boolean isGoingAdd = false;

	/**
	 * DES key that getMyUUID passes to UUIdTool.encryptDES.
	 */
	private String uuIdKey = "CHANGEME";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// id must be ready before getDate and the submit handler run, because both put it in the
		// request URL.
		id = getMyUUID();
		_Context = this;
		setAbContentView(R.layout.activity_suggest);

		mAbTitleBar = getTitleBar();
		initUI();
		getDate(INIT);
		// The title bar is fetched from AbActivity and then hidden. The layout's own back_btn
		// handles leaving this screen.
		mAbTitleBar.setVisibility(View.GONE);

	}

	private Thread getJson1 = null;

	private void initUI() {

		userSuggest = (EditText) findViewById(R.id.suggest_editText2);
		// Prefills the text box from the "title" extra. A missing extra is null, which passes the
		// empty-string check and sets empty text, so the cursor move has its own null guard.
		if (!"".equals(getIntent().getStringExtra("title"))) {
			userSuggest.setText(getIntent().getStringExtra("title"));

			if (getIntent().getStringExtra("title") != null) {
				userSuggest.setSelection(getIntent().getStringExtra("title")
						.length());
			}

		}

		listview = (ListView) findViewById(R.id.listView1);
		sp = (Spinner) findViewById(R.id.spinner1);
		initImageButtonUI();

		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// finish is delayed by 1000 ms through a new Handler on the main thread.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 1000);

			}
		});

		// Inline adapter whose getItem returns the position itself, so getSelectedItem yields an
		// Integer index, not a label. The submit code depends on this.
		sp.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout ll = new LinearLayout(D09_SuggestActivity.this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				TextView tv = new TextView(D09_SuggestActivity.this);
				tv.setText(str1[position]);
				tv.setTextSize(17);
				ll.setPadding(10, 10, 10, 10);
				ColorStateList csl = getBaseContext()
						.getResources().getColorStateList(R.color.fontcolor);
				tv.setTextColor(csl);
				ll.addView(tv);
				return ll;

			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public int getCount() {
				return str1.length;
			}
		});
		// Position 2 makes the third category the default.
		sp.setSelection(2);

	}

	private void initImageButtonUI() {
		submitButton = (Button) findViewById(R.id.suggest_imageButton1);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed here, so input made only of spaces becomes empty and is
				// rejected with a toast.
				userSuggestText = userSuggest.getText().toString().trim();
				if (userSuggestText.trim().equals("")) {
					T.showLong(getApplicationContext(), "内容不能为空");
				}

				else {

					new Thread(new Runnable() {
						public void run() {
							try {
								// The text is URL-encoded as UTF-8 before it goes into the query.
								// For the category, with the spinner at position 2:
								// getSelectedItem returns Integer 2, toString gives "2", parseInt
								// gives 2, and str1[2] is sent. Any reply other than exactly
								// "true" posts 1. Exceptions are only printed, so no dialog
								// appears for them.
								jStr = HttpHelper.getServerGetResult(LocalUrl
										.getSuggestUrl(
												URLEncoder.encode(
														userSuggestText,
														"UTF-8"),
												str1[Integer.parseInt(sp
														.getSelectedItem()
														.toString())], id));
								if (jStr.equals("true")) {
									handler.sendEmptyMessage(0);
								} else {
									handler.sendEmptyMessage(1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		});
	}

	/**
	 * Builds a UUID from hashes. The high 64 bits are the ANDROID_ID hash. The low 64 bits are the
	 * device-id hash shifted left by 32 and ORed with the SIM serial hash. The UUID text is then
	 * DES-encrypted with uuIdKey. Prefixing each value with "" turns a null into the text "null",
	 * so hashCode is never called on null.
	 */
	private String getMyUUID() {
		TelephonyManager tm = (TelephonyManager) this.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		uniqueId = UUIdTool.encryptDES(uniqueId, uuIdKey);

		return uniqueId;

	}

	/**
	 * type is both the request kind and the success message code. The method opens a spinner
	 * progress dialog on the calling thread, then fetches the list for id on a new thread. A body
	 * of exactly "[]" posts NoData and leaves the old list in place. Any other body is parsed by
	 * Gson into a LinkedList of SuggestInfo, which is appended for ADD or replaces listViewList
	 * for any other type, and then type is posted. Any exception, including a parse failure, posts
	 * ERROR.
	 */
	private void getDate(final int type) {

		if (type == REF) {
			isGoingAdd = true;
		}
		dialog = new ProgressDialog(D09_SuggestActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在获取信息..");
		dialog.show();

		getJson1 = new Thread(new Runnable() {
			public void run() {
				try {
					Gson gson = new Gson();

					String listStr = HttpHelper
							.getServerGetResult(LocalUrl.getSuggestInfo(id));

					if ("[]".equals(listStr)) {
						handler.sendEmptyMessage(NoData);
					} else {

						Type listType1 = new TypeToken<LinkedList<SuggestInfo>>() {
						}.getType();
						List<SuggestInfo> infoList = new ArrayList<SuggestInfo>();

						infoList = gson.fromJson(listStr, listType1);

						if (type == ADD) {

							listViewList.addAll(infoList);

						} else {

							listViewList = infoList;

						}

						handler.sendEmptyMessage(type);

					}

				}

				catch (Exception e) {
					handler.sendEmptyMessage(ERROR);
				}
			}
		});

		if (!getJson1.isAlive()) {
			getJson1.start();
		}
	}

	/**
	 * Bound to R.id.listview, a different view from the listview field found in initUI.
	 */
	private MyListView listView = null;
	private MyListAdapter listAdapter = null;

	/**
	 * Creates a new adapter on each call. The adapter reads listViewList on every getCount and
	 * getView, so it shows whichever list the last fetch stored.
	 */
	private void initListView() {
		listView = (MyListView) findViewById(R.id.listview);
		listAdapter = new MyListAdapter();
		listView.setAdapter(listAdapter);

	}

	private PopupWindow popupWindow;
	private View parent;

	/**
	 * images and names are parallel arrays for the popup menu grid; each index pairs one icon with
	 * one label.
	 */
	private int[] images = { R.drawable.icon_class_petrolstation };
	private String[] names = { "小贴士" };

	/**
	 * Shows AbActivity's bottom bar with a menu button and a back button. The menu button inflates
	 * the popup content and fills its grid from images and names through MenuAdapter. It then
	 * shows a full-screen, focusable PopupWindow at the bottom. Tapping the popup's root view
	 * dismisses it.
	 */
	private void addBottomBar() {
		mAbBottomBar.setVisibility(View.VISIBLE);
		View view = mInflater.inflate(R.layout.bottom_bar, null);
		ImageButton btnMenu = (ImageButton) view.findViewById(R.id.tab_menu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				View contentView = getLayoutInflater().inflate(
						R.layout.popwindow, null);
				contentView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});
				GridView gridView = (GridView) contentView
						.findViewById(R.id.gridView);
				gridView.setAdapter(new MenuAdapter().getAdapter(
						D09_SuggestActivity.this, images, names));
				gridView.setOnItemClickListener(new GridItemClickListener());
				popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, true);
				popupWindow.setFocusable(true);

				// A background drawable is set so the focusable popup can be closed by an outside
				// touch or the back key.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());

				popupWindow.setAnimationStyle(R.style.animation);
				parent = mInflater.inflate(R.layout.list_pop, null);
				popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

		});
		ImageButton btnBack = (ImageButton) view.findViewById(R.id.tab_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}

		});
		mAbBottomBar.setBottomView(view);
	}

	/**
	 * Public and takes a View, so a layout can bind it by name. popupWindow must already exist,
	 * which the menu click in addBottomBar ensures.
	 */
	public void BtnCloseOnClick(View view) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Every grid position falls through to the empty default branch, so any tap only dismisses the
	 * popup.
	 */
	private final class GridItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (popupWindow.isShowing()) {
				switch (position) {
				default:
					break;
				}

				popupWindow.dismiss();

			}

		}
	}

	/**
	 * Keeps the three row TextViews in the row view's tag, so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView IDText;
		public TextView ContentText;
		public TextView Num;
	}

	/**
	 * Adapter over listViewList; getItem and getItemId both return the position.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return listViewList != null ? listViewList.size() : 0;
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
				ViewGroup parentview) {

			ViewHolder holder = null;

			// convertView is null only for a new row. Recycled rows carry their ViewHolder in the
			// tag.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_suggest, null);
				holder.IDText = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.ContentText = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.Num = (TextView) convertView.findViewById(R.id.tv_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (listViewList != null && listViewList.size() != 0) {

				// Rows are numbered from 1, so position 0 shows "1.".
				holder.Num.setText((position + 1) + ".");

				holder.IDText.setText("留言内容:"
						+ listViewList.get(position).getQuescontent());
				holder.ContentText.setText("留言回复:"
						+ listViewList.get(position).getAnswcontent().toString());

			}

			// A fresh listener is set on every bind, so a recycled row opens the item at its
			// current position. The detail screen receives the question, the reply and their dates
			// as extras.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent();
					intent.setClass(D09_SuggestActivity.this,
							D090_SuggestConActivity.class);
					intent.putExtra("Quescontent", listViewList
							.get(position).getQuescontent());
					intent.putExtra("QuesDate", listViewList.get(position)
							.getQuesDate());
					intent.putExtra("Answcontent", listViewList.get(position)
							.getAnswcontent());
					intent.putExtra("AnswDate", listViewList.get(position)
							.getAnswDate());
					startActivity(intent);
				}
			});

			return convertView;

		}

	}

}
