/*
 * Translucent two-button screen. One button closes it with RESULT_OK, and the other calls
 * State_data.app_toEnd without closing it itself. Back and Menu both close it without setting a
 * result.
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

import com.example.DataSave.State_data;

import java.io.File;

public class Sysmenu extends ActionBarActivity implements View.OnClickListener{
    public static Activity activity=null;
    public Button back_activity=null;
    public Button back_app=null;
    public String TAG="Sysmenu";
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        // The theme is set before setContentView, so the inflated views use it.
        setTheme(R.style.translucent);
        setContentView(R.layout.sys_menu);
        activity=this;
        back_activity=(Button)findViewById(R.id.back_activity);
        back_app=(Button)findViewById(R.id.back_app);
        back_app.setOnClickListener(this);
        back_activity.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Button but=(Button)v;
		int ButtonId=but.getId();
		if(ButtonId==back_activity.getId())
		{	    
            // Closing through Back or Menu leaves the default RESULT_CANCELED, which lets a caller
            // tell the two apart.
            setResult(RESULT_OK);
            finish();
		}else if(ButtonId==back_app.getId())
		{	    
			State_data.app_toEnd();
		}
	}

	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
        boolean ra = true;  
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {	
     	   finish();
        }else if(keyCode == KeyEvent.KEYCODE_MENU)
        {
		   finish();    	   
        }
        else 
        {  
            ra = super.onKeyDown(keyCode, event);  
        }  
        return ra;  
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
	    // Each pause deletes the top-level cache entries. Non-empty subdirectories survive,
	    // because File.delete fails on them.
	    File[] files=this.getCacheDir().listFiles();  
        for(File f:files)  
        {  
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
	    // The static reference is cleared so it no longer points at a destroyed screen.
	    activity=null;
	    Log.e(TAG, "start onDestroy~~~销毁");
        setContentView(R.layout.xmlnull);
	}
}
