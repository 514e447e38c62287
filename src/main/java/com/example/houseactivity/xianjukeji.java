/*
 * Displays the xianjukeji layout as a translucent screen that finishes on its back_activity
 * button, on Back and on Menu. While an instance lives, the static activity field refers to it;
 * onDestroy nulls it and switches content to the xmlnull layout, and every onPause clears the
 * cache directory's files.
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

public class xianjukeji extends ActionBarActivity implements OnClickListener
{
	public static Activity activity = null;
	
	public Button back_activity = null;
		
	public String TAG = "XianJu";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The theme must be set before the layout is inflated for it to take effect.
		setTheme(R.style.translucent);
		setContentView(R.layout.xianjukeji);
		activity = this;
		
		back_activity = (Button) findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
	}
    
	@Override
    public void onClick(View v) 
    {
        Button button = (Button) v;
        int ButtonId = button.getId();
        // back_activity is the only view wired to this listener, so any click here finishes.
        if (ButtonId == back_activity.getId())
		{
			finish();
		}
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Both keys return true, so neither reaches the default handling after finish.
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
		// Deletes every entry in the cache directory on each pause; a directory entry goes only if
		// it is empty.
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
		// Nulled here so the static field never outlives this screen.
		activity = null;
		Log.e(TAG, "start onDestroy~~~销毁");
		setContentView(R.layout.xmlnull);
	}
	
}
