/*
 * Map screen for picking a point. It hands its handler to DemoMapView and reacts to three message
 * codes. Code 1 centres the map on M05_MainActivity's stored position at zoom level 4. Code 2
 * carries a PoiFavorite and returns its name, address and scaled coordinates as result 2121. Code
 * 100 enables or disables the zoom buttons. Lifecycle calls are forwarded to the map view.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tools.DemoMapView;
import com.zalmevik.yzbus.R;
import com.ellaza.map.MapRenderer;
import com.ellaza.mapdal.PoiFavorite;

public class B02_GetPoiMapActivity extends Activity {
	private Intent intent;
	private DemoMapView mDemoMapView;
	private MapRenderer mRenderer;
	private TextView title;
	private ImageButton back;
	/**
	 * Message code the handler treats as "centre the map".
	 */
	static final int MyMap = 1;
	public ImageView mZoomInImageView = null;
	private ImageView mZoomOutImageView = null;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MyMap:
				mRenderer = mDemoMapView.getMapRenderer();
				// The stored coordinates are cast to int before becoming the world centre and the
				// car marker.
				Point mPoint = new Point((int) M05_MainActivity.mlon,
						(int) M05_MainActivity.mlat);
				mRenderer.setWorldCenter(mPoint);
				mDemoMapView.setCarPosition(mPoint);
				mRenderer.setZoomLevel(4);
				break;
			case 2: {
				// Return the picked POI to the caller
				intent = new Intent();
				intent.putExtra("poiName", (((PoiFavorite) msg.obj).name == null) ? null
						: ((PoiFavorite) msg.obj).name);
				intent.putExtra("poiMemo", (((PoiFavorite) msg.obj).address != null) ? (((PoiFavorite) msg.obj).address) : null);
				// Map units are divided by 100000.0 in floating point, so pos.x 11942100 becomes
				// 119.421 degrees.
				intent.putExtra("poiLongitude", ((PoiFavorite) msg.obj).pos.x / 100000.0);
				intent.putExtra("poiLatitude", ((PoiFavorite) msg.obj).pos.y / 100000.0);
				setResult(2121, intent);
				finish();
				break;
			}
			// A missing "zoomIn" or "zoomOut" key reads as false and disables that button.
			case 100: {
				Bundle b = msg.getData();
				mZoomInImageView.setEnabled(b.getBoolean("zoomIn"));
				mZoomOutImageView.setEnabled(b.getBoolean("zoomOut"));
				break;
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_mymap_getpoi);
		initMap();
	}

	private void initMap() {
		try {
			Log.d("AAAAAAAA", "Before - Initialize the GLMapRenderer Environment");
			mDemoMapView = (DemoMapView)findViewById(R.id.lineDemo);
			// Gives the map view this activity's handler, through which the messages handled above
			// arrive.
			mDemoMapView.setZoomHandler(handler);
			mDemoMapView.setType(2);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		title = (TextView) findViewById(R.id.title_text);
		title.setText("地图选点");
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mZoomInImageView = (ImageView) findViewById(R.id.btn_zoom_in);
		mZoomInImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map view gets both buttons so it can update their state after zooming.
				mDemoMapView.mapZoomIn(mZoomInImageView, mZoomOutImageView);
			}
		});
		
		mZoomOutImageView = (ImageView) findViewById(R.id.btn_zoom_out);
		mZoomOutImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDemoMapView.mapZoomOut(mZoomInImageView, mZoomOutImageView);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Guarded because the map view lookup may have thrown in initMap.
		if (mDemoMapView != null) {
			mDemoMapView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mDemoMapView != null) {
			mDemoMapView.onResume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDemoMapView != null) {
			mDemoMapView.onDestroy();
		}
		// Dropped after onDestroy so later lifecycle calls skip the forwarding.
		mDemoMapView = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
