/*
 * Shows a form for setting up an arrival alert and either starts it through MessageService or
 * cancels the one already running. onCreate opens two preference files and builds the views. It
 * then wires the alert-type spinner and fills both spinners, preselecting the alert type from the
 * stored voice and vibration flags. Whether MessageService is running decides which of button1
 * (cancel) or button2 (start) is visible. Starting packs the spinner choices, the two text fields
 * and the route and station extras from the launching intent into a service intent. It records the
 * route and station in the application object and finishes with result 11. Cancelling asks for
 * confirmation, and the dialog listener stops the service.
 */
package com.example.hisenses;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.service.MessageService;
import com.example.tools.T;
import com.zalmevik.yzbus.R;

import java.io.Serializable;
import java.util.List;

public class A07_Add extends Activity implements OnClickListener {

    /**
     * Labels for sp1, indexed by position; the selected index becomes messageType and is sent to
     * the service as "MessageType".
     */
    private String[] str_sp1 = new String[] { "仅响铃", "仅震动", "响铃+震动", "消息提醒" };
    /**
     * Labels for sp2; the selected position itself is sent as "AdvanceNum", so choosing the third
     * label sends 2.
     */
    private String[] str_sp2 = new String[] { "本站提醒", "提前1站提醒", "提前2站提醒", "提前3站提醒", "提前4站提醒", "提前5站提醒" };
    private Spinner sp1, sp2;
    private EditText ed1, ed2;
    private Button b1, b2, b3;
    private SharedPreferences sharedPreferences_voice, sharedPreferences_shock;
    private SharedPreferences.Editor editor1, editor2;
    /**
     * Holds 0 to 3, mirroring sp1's position; set both by setAdapter's preselection and by the
     * selection listener.
     */
    private int messageType;
    /**
     * Built only by button2, where it is both the service intent and the result data.
     */
    private Intent intent;
    private M00_BMapApiDemoApp appState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.add);
        // Each file stores its flag under a key equal to its own name; an unset flag reads as
        // false.
        sharedPreferences_voice = getSharedPreferences("isVoiceOP", MODE_PRIVATE);
        sharedPreferences_shock = getSharedPreferences("isShockOP", MODE_PRIVATE);
        editor1 = sharedPreferences_voice.edit();
        editor2 = sharedPreferences_shock.edit();
        // initUI must come first because setListener and setAdapter use sp1 and sp2; appState is
        // read only in click handlers, after onCreate has finished.
        initUI();
        setListener();
        setAdapter();
        appState = ((M00_BMapApiDemoApp) this.getApplicationContext());
    }

    private void setListener() {
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Position maps one to one onto messageType; the adapter has only four rows, so no
                // other position reaches here.
                switch (position) {
                case 0:
                    messageType = 0;
                    break;
                case 1:
                    messageType = 1;
                    break;
                case 2:
                    messageType = 2;
                    break;
                case 3:
                    messageType = 3;
                    break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setAdapter() {
        // Each row is built fresh and convertView is ignored; getItem and getItemId both return
        // the position.
        sp1.setAdapter(new BaseAdapter() {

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
                return 4;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout ll = new LinearLayout(A07_Add.this);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                TextView tv = new TextView(A07_Add.this);
                tv.setText(str_sp1[position]);
                tv.setTextSize(17f);
                tv.setPadding(10, 10, 5, 10);
                ll.addView(tv);
                tv.setTextColor(Color.BLACK);
                return ll;
            }
        });
        // Preselect the alert type from the stored voice/vibration settings
        if (sharedPreferences_voice.getBoolean("isVoiceOP", false) == true
                && sharedPreferences_shock.getBoolean("isShockOP", false) == true) {
            messageType = 2;
            sp1.setSelection(2);
        }
        else if (sharedPreferences_voice.getBoolean("isVoiceOP", false) == false
                && sharedPreferences_shock.getBoolean("isShockOP", false) == false) {
            messageType = 3;
            sp1.setSelection(3);
        }
        else if (sharedPreferences_voice.getBoolean("isVoiceOP", false) == true) {
            sp1.setSelection(0);
            messageType = 0;
        }
        else if (sharedPreferences_shock.getBoolean("isShockOP", false) == true) {
            messageType = 1;
            sp1.setSelection(1);
        }

        // Six rows, matching str_sp2; built the same way as sp1's rows.
        sp2.setAdapter(new BaseAdapter() {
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
                return 6;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout ll = new LinearLayout(A07_Add.this);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                TextView tv = new TextView(A07_Add.this);
                tv.setText(str_sp2[position]);
                tv.setTextSize(17f);
                tv.setPadding(10, 10, 5, 10);
                tv.setTextColor(Color.BLACK);
                ll.addView(tv);
                return ll;
            }
        });
    }

    private void initUI() {
        sp1 = (Spinner) this.findViewById(R.id.spinner1);
        sp2 = (Spinner) this.findViewById(R.id.spinner2);
        ed1 = (EditText) this.findViewById(R.id.editText1);
        ed2 = (EditText) this.findViewById(R.id.editText2);
        b1 = (Button) this.findViewById(R.id.button1);
        b2 = (Button) this.findViewById(R.id.button2);
        // Both buttons get the listener whatever their visibility; only the one matching the
        // service state is shown.
        if (isServiceRunning(A07_Add.this,
                "com.example.service.MessageService")) {
            b1.setVisibility(View.VISIBLE);
            b1.setOnClickListener(this);
            b2.setVisibility(View.GONE);
            b2.setOnClickListener(this);
        }
        else {
            b1.setVisibility(View.GONE);
            b1.setOnClickListener(this);
            b2.setVisibility(View.VISIBLE);
            b2.setOnClickListener(this);
        }
        b3 = (Button) this.findViewById(R.id.button3);
        b3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button1:
            // The message names the route and station that button2 stored in appState; the actual
            // stop happens in listener.
            AlertDialog isExit = new AlertDialog.Builder(this).create();
            isExit.setTitle("系统提示");
            isExit.setMessage("确定要取消“" + appState.getRouteNameInService()
                    + "," + appState.getStationNameInService() + "”的提醒？");
            isExit.setButton("确定", listener);
            isExit.setButton2("取消", listener);
            isExit.show();
            // The result is set as soon as the dialog opens, before the user answers it.
            setResult(11, intent);
            break;
        case R.id.button2:
            intent = new Intent(getApplicationContext(), MessageService.class);
            intent.putExtra("AdvanceNum", sp2.getSelectedItemPosition());
            // An empty field puts the Integer 0, otherwise the raw String, so the service receives
            // different value types under "After".
            intent.putExtra(
                    "After",
                    (ed1.getText().toString() == null || ed1.getText()
                            .toString().equals("")) ? 0 : (Serializable) ed1
                            .getText().toString());

            // Passed as typed, possibly empty.
            intent.putExtra("BusID", ed2.getText().toString());
            // Route and station values are forwarded unchanged from the intent that opened this
            // screen; an absent extra forwards null.
            intent.putExtra("RouteID", getIntent().getStringExtra("RouteID"));
            intent.putExtra("RouteName",
                    getIntent().getStringExtra("RouteName"));
            intent.putExtra("StationName",
                    getIntent().getStringExtra("StationName"));
            intent.putExtra("StationID",
                    getIntent().getStringExtra("StationID"));

            intent.putExtra("MessageType", messageType);

            startService(intent);

            T.showLong(getApplicationContext(), "提醒已打开");
            // Stored so that a later visit, finding the service running, can name this route and
            // station in the cancel dialog.
            appState.setRouteNameInService(getIntent().getStringExtra(
                    "RouteName"));
            appState.setStationNameInService(getIntent().getStringExtra(
                    "StationName"));
            appState.setStationIDInService(getIntent()
                    .getStringExtra("StationID"));
            setResult(11, intent);
            finish();
            break;
        case R.id.button3:
            finish();
            break;
        }
    }

    /**
     * Compares exact class names against at most 30 running services, so a match beyond the first
     * 30 returned is not found; an empty list returns false at once.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * BUTTON1 is the button set by setButton ("确定"); a failure to stop is only printed, and the
     * toast is shown regardless.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case AlertDialog.BUTTON1:
                try {
                    stopService(new Intent(A07_Add.this, MessageService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                T.showLong(getApplicationContext(), "已关闭到站提醒！");
                break;
            case AlertDialog.BUTTON2:
                break;
            }
        }
    };
}
