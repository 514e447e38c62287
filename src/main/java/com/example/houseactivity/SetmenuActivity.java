/*
 * Menu screen with a bottom bar (three buttons plus back and add) and six entry keys. onClick
 * routes by button id. The first bar button opens MainActivity. The second and Back open
 * ControlActivity only when Control_ation.Name is set. The add button, like the Menu key, opens
 * MenuActivity. Keys 1–4 open fixed web pages in a browser, and keys 5–6 open two other screens.
 * Touch listeners on the six keys only recolour their text while pressed. The Back key needs two
 * presses, counted in exit, before it shows the home screen.
 */
package com.example.houseactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.example.DataSave.Control_ation;

import java.io.File;

public class SetmenuActivity extends ActionBarActivity implements View.OnClickListener,View.OnTouchListener{
    public static Activity activity=null;
    public String TAG="SetconActivity";
	public Button muau1=null;
	public Button muau2=null;
	public Button muau3=null;
	public Button Back=null;
	public Button menu=null;
	public Button key1=null;
	public Button key2=null;
	public Button key3=null;
	public Button key4=null;
	public Button key5=null;
	public Button key6=null;
	/**
	 * Holds 0 or 1. Nothing else resets it, so a Back press long after the first still counts as
	 * the second.
	 */
	public int exit=0;
	private static Toast MsgToast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.found_menu3);
        activity=this;
        MsgToast=Toast.makeText(this, "", Toast.LENGTH_SHORT); 
        appSystem_init();
	}

	public void appSystem_init()
	{
		key1=(Button)findViewById(R.id.set_con001);
		key2=(Button)findViewById(R.id.set_con002);
		key3=(Button)findViewById(R.id.set_con003);
		key4=(Button)findViewById(R.id.set_con004);
		key5=(Button)findViewById(R.id.set_con005);
		key6=(Button)findViewById(R.id.set_con006);
		muau1=(Button)findViewById(R.id.set_muau1);
		muau2=(Button)findViewById(R.id.set_muau2);
		muau3=(Button)findViewById(R.id.set_muau3);
		Back=(Button)findViewById(R.id.set_Back);
		menu=(Button)findViewById(R.id.set_Add);
		// The six keys get both a click and a touch listener. The bar buttons get only a click
		// listener.
		key1.setOnClickListener(this);
		key2.setOnClickListener(this);
		key3.setOnClickListener(this);
		key4.setOnClickListener(this);
		key5.setOnClickListener(this);
		key6.setOnClickListener(this);
		key1.setOnTouchListener(this);
		key2.setOnTouchListener(this);
		key3.setOnTouchListener(this);
		key4.setOnTouchListener(this);
		key5.setOnTouchListener(this);
		key6.setOnTouchListener(this);
	    muau1.setOnClickListener(this);
	    muau2.setOnClickListener(this);
	    muau3.setOnClickListener(this);
	    Back.setOnClickListener(this);
	    menu.setOnClickListener(this);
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
	    activity=null;
	    Log.e(TAG, "start onDestroy~~~销毁");
	    muau1=null;
	    muau2=null;
	    muau3=null;
	    Back=null;
	    menu=null;
        setContentView(R.layout.xmlnull);
	}

	@Override
	public void onClick(View v) {
		Button but=(Button)v;
		int ButId=but.getId();
 		if(ButId==muau1.getId())
 		{
 		   Intent intent=new Intent(SetmenuActivity.this,MainActivity.class); 
		   startActivity(intent);
		   this.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
		   // RESULT_OK is set before finish, so a caller that started this screen for a result
		   // sees OK.
		   setResult(RESULT_OK);
		   finish();
 		}
 		else if(ButId==muau2.getId()||
 			    ButId==Back.getId())
 		{
 		   // Without a chosen device name the screen stays and only shows a toast.
 		   if(Control_ation.Name!=null)
 		   {
		      Intent intent=new Intent(SetmenuActivity.this,ControlActivity.class); 
		      startActivity(intent);
		      this.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
		      finish();
 		   }
 		   else
 		   {
 			   showMessage("请选择智能设备！");
 		   }
 		}
 		else if(ButId==muau3.getId())
 		{
	
 		}
 		else  if(ButId==menu.getId())
		{      
		   Intent it=new Intent(this, MenuActivity.class);
		   // The Menu key sends the same extra, so MenuActivity gets "C" from both paths.
		   it.putExtra("ACTIVITY_NAME_KEY", "C");
		   startActivity(it);
	       this.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_left); 			
		}
 		else if(but.getId()==key1.getId())
 		{
 			   // The page opens in whatever app handles ACTION_VIEW. If none is installed,
 			   // startActivity throws ActivityNotFoundException.
 			   Uri uri = Uri.parse("http://shop.example");
		       Intent it = new Intent(Intent.ACTION_VIEW, uri); 
		       startActivity(it);
 		}
 		else if(but.getId()==key2.getId())
 		{
 			   Uri uri = Uri.parse("http://articles.example/1");
		       Intent it = new Intent(Intent.ACTION_VIEW, uri); 
		       startActivity(it);  			
 		}
 		else if(but.getId()==key3.getId())
 		{
 			   Uri uri = Uri.parse("http://articles.example/2");
		       Intent it = new Intent(Intent.ACTION_VIEW, uri); 
		       startActivity(it);  					
 		}
 		else if(but.getId()==key4.getId())
 		{
 			   Uri uri = Uri.parse("http://articles.example/3");
		       Intent it = new Intent(Intent.ACTION_VIEW, uri); 
		       startActivity(it);  					
 		}
 		else if(but.getId()==key5.getId())
 		{
	           Intent intent = new Intent(SetmenuActivity.this,xianjukeji.class);
		       startActivity(intent);
 		}
 		else if(but.getId()==key6.getId())
 		{
	           Intent intent = new Intent(SetmenuActivity.this,aboutsoftware.class);
		       startActivity(intent);
 		}
	}

	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
        boolean ra = true;  
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {	
        	// Worked example: the first press moves exit from 0 to 1 and shows the hint. The
        	// second moves it back to 0 and brings up the launcher. Because true is returned, this
        	// screen is never finished by Back.
        	if(exit==0)
     		{    
        		exit++;
        	    showMessage("再按一次，返回桌面！");
     		}
     		else  if(exit==1)
     		{
     		    exit=0;
        		Intent home = new Intent(Intent.ACTION_MAIN);     
        		home.addCategory(Intent.CATEGORY_HOME);     
        		startActivity(home); 
     		}
        }else if(keyCode == KeyEvent.KEYCODE_MENU)
        {
			   Intent it=new Intent(this, MenuActivity.class);
			   it.putExtra("ACTIVITY_NAME_KEY", "C");
			   startActivity(it);
		       this.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_left); 
        }
        else 
        {  
            ra = super.onKeyDown(keyCode, event);  
        }  
        return ra;  
    }  
	public static void showMessage(String str)
    {
    	try
    	{
    		MsgToast.setText(str); 
    		MsgToast.setDuration(Toast.LENGTH_SHORT); 
    		MsgToast.show(); 
    	}catch(Exception e)
    	{
    		
    	}
    }
	/**
	 * Text turns orange on press and dark grey on release or cancel. Other actions, such as moves,
	 * leave the colour unchanged.
	 */
	public void setTextView(MotionEvent event,Button but)
	{
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			but.setTextColor(Color.rgb(255,130,1));
		}
		else if(event.getAction()==MotionEvent.ACTION_UP||
				event.getAction()==MotionEvent.ACTION_CANCEL)
		{
			but.setTextColor(Color.rgb(30,30,30));
		}	
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Button but=(Button)v;
		if(but.getId()==key1.getId())
		{
		   setTextView(event,but);
		}
		else if(but.getId()==key2.getId())
		{
		   setTextView(event,but);
		}
		else if(but.getId()==key3.getId())
		{
		   setTextView(event,but);
		}
		else if(but.getId()==key4.getId())
		{
		   setTextView(event,but);
		}
		else if(but.getId()==key5.getId())
		{
		   setTextView(event,but);
		}
		else if(but.getId()==key6.getId())
		{
		   setTextView(event,but);
		}
		// Returning false leaves the event unconsumed, so the normal pressed state and the click
		// callback still run.
		return false;
	}

}
