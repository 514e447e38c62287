/*
 * Shows a static about screen with a translucent theme that closes on its back_activity button,
 * the Back key or the Menu key. The static activity field points at the live instance between
 * onCreate and onDestroy, and each pause empties the cache directory.
 */
package com.example.houseactivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import java.io.File;

public class aboutsoftware extends ActionBarActivity implements OnClickListener
{
	public static Activity activity = null;
	
	public Button back_activity = null;
		
	public String TAG = "XianJu";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Applied before setContentView so the inflated views use the translucent style.
		setTheme(R.style.translucent);
		setContentView(R.layout.aboutsoftware);
		activity = this;
		
		back_activity = (Button) findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
	}
    
	@Override
    public void onClick(View v) 
    {
        Button button = (Button) v;
        int ButtonId = button.getId();
        // Only back_activity registers this listener, so this check always holds.
        if (ButtonId == back_activity.getId())
		{
			finish();
		}
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		case KeyEvent.KEYCODE_MENU:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		Log.e(TAG, "start onStart~~~开始");
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		Log.e(TAG, "start onResume~~~获得焦点");
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		// Removes each file directly in the cache directory on every pause; non-empty
		// subdirectories stay.
		File[] files = getCacheDir().listFiles();
		for (File f : files) 
		{
			f.delete();
		}
		Log.e(TAG, "start onPause~~~失去焦点");
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		Log.e(TAG, "start onStop~~~暂停");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		Log.e(TAG, "start onRestart~~~重新加载");
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Clearing the static field keeps it from holding this destroyed screen.
		activity = null;
		Log.e(TAG, "start onDestroy~~~销毁");
		setContentView(R.layout.xmlnull);
	}
	
}
