/*
 * Screen that shows the name and IP held in the static Control_ation.Name and Control_ation.Ip
 * fields, so those must be set before it opens; edits typed into the fields are not saved anywhere
 * here. The back button, the back key or the menu key closes it. It deletes cache files on pause
 * and clears its static activity reference on destroy.
 */
package com.example.houseactivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.example.DataSave.Control_ation;

import java.io.File;

public class Con_Details extends ActionBarActivity implements View.OnClickListener{
			
			/**
			 * Non-null only between onCreate and onDestroy.
			 */
			public static Activity activity = null;
			public Button back_activity = null;
			public EditText Name=null,Con_ip = null;
			public String TAG = "Sysmenu";
			
			@Override
		    protected void onCreate(Bundle savedInstanceState) {
		            super.onCreate(savedInstanceState);
		            requestWindowFeature(Window.FEATURE_NO_TITLE);
		            // The theme is set before setContentView so the translucent style applies to
		            // the inflated layout.
		            setTheme(R.style.translucent);
		            setContentView(R.layout.con_details);
		            activity = this;
		            back_activity = (Button)findViewById(R.id.back_activity);
		            back_activity.setOnClickListener(this);
		            
		            Name = (EditText)findViewById(R.id.Name);
		            Con_ip = (EditText)findViewById(R.id.Con_ip);
		            // Values are copied once at creation; later changes to Control_ation are not
		            // shown while the screen stays open.
		            Name.setText(Control_ation.Name);
		            Con_ip.setText(Control_ation.Ip);
		            
		    }
			
			@Override
			public void onClick(View v) {
				Button mybutton = (Button)v; 
				int ButtonId = mybutton.getId();
				if (ButtonId == back_activity.getId()) {
					finish();
				}
			}
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean result = true;
				switch (keyCode) {
					// Menu also closes this screen, as the back key does.
					case KeyEvent.KEYCODE_MENU:
						finish();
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
				// Swaps in another layout; the view fields of this class are left as they are.
				setContentView(R.layout.xmlnull);
			}
}
