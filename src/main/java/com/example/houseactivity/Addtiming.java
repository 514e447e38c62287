/*
 * Screen that loads the add_equipment layout and wires only its back and ok buttons: back
 * finishes, and holding ok shows a toast and a log line. It keeps static references to the
 * activity, buttons and a shared toast, set in onCreate and cleared in onDestroy through
 * off_activity, and deletes the cache files each time it is paused.
 */
package com.example.houseactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;

@SuppressLint("NewApi")
public class Addtiming extends ActionBarActivity implements View.OnClickListener,View.OnLongClickListener, View.OnTouchListener{
	
	String TAG = "Addtiming";
	
	public static Activity activity = null;
	
	public static Button back = null,ok = null;
	public static ImageButton button = null;
	private static Toast MsgToast ;//提示消息
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Reuses the add_equipment layout, so its other button and text fields are shown but
            // get no listeners here.
            setContentView(R.layout.add_equipment);
            activity = this;
            MsgToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);  
            back = (Button)findViewById(R.id.back);
    		ok =(Button)findViewById(R.id.ok);
            
            //初始化按键
    		back.setOnClickListener(this);
    		ok.setOnClickListener(this);
    		ok.setOnLongClickListener(this);
    }
	@Override
	public boolean onLongClick(View view) {
		if (view == ok) {
			Toast.makeText(Addtiming.this, "长时间按下了按钮", Toast.LENGTH_SHORT).show();
			Log.e(TAG, "你长按下OK");
		}
		// Returning false leaves the long press unconsumed, so Android also delivers a click when
		// the finger lifts; onClick ignores ok, so nothing more happens.
		return false;
	}
	
	/**
	 * Clears the static button and toast references so they do not keep the destroyed screen alive.
	 */
	public void off_activity() {
		back = null;
	    ok = null;
	    MsgToast = null;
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
        //删除缓存数据
	    File[] files = getCacheDir().listFiles();// 获取缓存目录的所有文件
	    for (File f : files) {// 遍历所有缓存文件并删除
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
		activity = null;
		Log.e(TAG, "start onDestroy~~~销毁");
		setContentView(R.layout.xmlnull);
		off_activity();
	}
	@Override
	public void onClick(View v) {
		
		// Both registered views are Buttons, so the cast holds; only back has an action.
		Button mybutton = (Button)v; 
		int ButtonId = mybutton.getId();
			if (ButtonId == back.getId()) { 
				finish();
			}
	}
	
	/**
	 * Fails silently once off_activity has nulled the toast.
	 */
	public static void showMessage(String s) {
		try {
			Addtiming.MsgToast.setText(s);
			Addtiming.MsgToast.setDuration(Toast.LENGTH_SHORT); 
			Addtiming.MsgToast.show();
		} catch (Exception e) {
		
		}	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			// Menu is consumed with no action, back finishes, and other keys get the default
			// handling.
			case KeyEvent.KEYCODE_MENU:
				break;
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.e(TAG, "onTouch");
		// Returning false lets the view handle the touch as usual.
		return false;
	}
}
