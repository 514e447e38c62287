/*
 * Lets the user pick a switch mode and a time of day for a timed action. pickMode flips Swchit and
 * the mode text. pickTime posts a message to dateandtimeHandler, which calls showDialog; the
 * Activity then builds a 24-hour TimePickerDialog once through onCreateDialog and resets it
 * through onPrepareDialog before each showing. A chosen time lands in mHour and mMinute and is
 * shown in showTime. Static fields expose the live instance, its back and ok buttons and a shared
 * Toast; onDestroy clears them, and onPause empties the cache directory.
 */
package com.example.houseactivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;

public class TimeActivity  extends ActionBarActivity implements OnClickListener 
{
	/**
	 * Set in onCreate and nulled in onDestroy, so it is non-null only while an instance exists.
	 */
	public static Activity activity = null;
	public static Button back = null;
	public static Button ok = null;
	public static ImageButton button = null;

	private EditText showMode = null; // 显示开关模式
	private Button pickMode = null; // 切换开关模式
	private EditText showTime = null; // 钟表
	private Button pickTime = null;// 选择时间

	private int mHour;
	private int mMinute;
	private int mDay;
	private int mMonth;
	private int mYear;

	String TAG = "Addtiming";

	/**
	 * false shows the first mode text and true the second; each pickMode click flips it.
	 */
	private boolean Swchit = false;

	private static final int SHOW_DATAPICK = 0;
	private static final int SHOW_TIMEPICK = 2;
	private static final int DATE_DIALOG_ID = 1;
	private static final int TIME_DIALOG_ID = 3;

	/**
	 * One Toast reused by showMessage, so a new message replaces the shown text rather than
	 * queuing another toast.
	 */
	private static Toast MsgToast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.addtiming);

		// Must follow setContentView, since it looks views up in the inflated layout.
		initializeViews();
		activity = this;
		MsgToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		back = (Button) findViewById(R.id.back);
		ok = (Button) findViewById(R.id.ok);
		back.setOnClickListener(this);
		ok.setOnClickListener(this);

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		setTimeOfDay();
	}

	private void initializeViews() {
		showMode = (EditText) findViewById(R.id.showdate);
		pickMode = (Button) findViewById(R.id.pickdate);
		showTime = (EditText) findViewById(R.id.showtime);
		pickTime = (Button) findViewById(R.id.picktime);
		showMode.setText("打开，执行时间到关闭");
		pickMode.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only the pickMode button reaches this listener, so the check always passes.
				if (pickMode.equals(v)) {
					if (!Swchit) {
						Swchit = true;
						showMode.setText("关闭，执行时间到打开");
					} else {
						Swchit = false;
						showMode.setText("打开，执行时间到关闭");
					}
				}
			}
		});

		pickTime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Message message = new Message();
				// If the check failed, what would stay 0 and the handler would ignore the message.
				if (pickTime.equals(v))
					message.what = SHOW_TIMEPICK;
				dateandtimeHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Created without a Looper, so it binds to the thread that builds the activity, the main
	 * thread, and showDialog runs there after the click returns.
	 */
	Handler dateandtimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TIMEPICK:
				showDialog(TIME_DIALOG_ID);
				break;
			}
		}
	};

	private void setTimeOfDay() {
		final Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		updateTimeDisplay();
	}

	private void updateTimeDisplay() {
		// 分钟不足两位时补0
		showTime.setText(
				new StringBuilder().append(mHour).append(":").append(
						mMinute < 10 ? "0" + mMinute : mMinute));
	}

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Storing the pick here makes the next dialog open at it, through onPrepareDialog.
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay();
		}

	};

	/**
	 * showDialog calls this only the first time for an id and caches the result; any other id
	 * yields null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour,
					mMinute, true); // true = 24小时模式
			break;
		}
		return dialog;
	}

	/**
	 * Called before every showing, so the cached dialog picks up the current mHour and mMinute.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		}
	}

	public void off_activity() {
		back=null;
		ok=null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e(TAG, "start onStart~~~开始");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "start onResume~~~获得焦点");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Deletes each entry of the cache directory whenever the screen leaves the foreground;
		// File.delete removes a directory only if it is empty.
		File[] files = getCacheDir().listFiles();
		for (File f : files) {
			f.delete();
		}
		Log.e(TAG, "start onPause~~~失去焦点");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e(TAG, "start onStop~~~暂停");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e(TAG, "start onRestart~~~重新加载");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the static references stops them from holding this destroyed activity.
		activity = null;
		Log.e(TAG, "start onDestroy~~~销毁");
		setContentView(R.layout.xmlnull);
		off_activity();
	}

	@Override
	public void onClick(View v) {
		// Only back and ok use this listener, both of them Buttons, so the cast holds.
		Button button = (Button) v;
		int ButtonId = button.getId();
		// back and ok are static, so another instance replaces or clears them; the comparison uses
		// the layout's ids, which stay the same.
		if (ButtonId == R.id.back) {
			finish();
		} else if (ButtonId == R.id.ok) {
		}

	}

	public static void showMessage(String str) {
		try {
			// If no instance was ever created, MsgToast is null; the exception is swallowed and
			// nothing shows.
			MsgToast.setText(str);
			MsgToast.setDuration(Toast.LENGTH_SHORT);
			MsgToast.show();
		} catch (Exception ex) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; returning true for Menu consumes the key so nothing else handles
		// it; other keys get the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		case KeyEvent.KEYCODE_MENU:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
