/*
 * Shows a settings menu whose buttons go back, end the app, show details, add a device, open
 * device Wi-Fi setup, delete devices or reset the current device over TCP. The launch extra
 * ACTIVITY_NAME_KEY "B" shows the current-device delete button instead of the delete-all one. For
 * the reset, rest_key schedules a Tcp_timer, and this class receives its callbacks: tcp_state
 * sends a GPIO message, then an AT command 500 ms later, and tcp_txState finishes the activity one
 * second after that command is sent. onDestroy stops the Tcp_timer and cancels its Timer.
 */
package com.example.houseactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.example.DataSave.Control_ation;
import com.example.DataSave.State_data;
import com.example.tcp.Tcp_listener;
import com.example.tcp.Tcp_timer;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MenuActivity extends ActionBarActivity implements View.OnClickListener,Tcp_listener,View.OnTouchListener {
	 /*
	  * 消息提示
	  */
	 private static Toast MsgToast=null;
	static final String TAG="SetEquipment1";
	 public static Activity  activity=null;
	 
	 public static Button wifi_back1=null;
	 public static Button wifi_set1=null;
	 public static Button wifi_add=null;
	 public static Button wifi_set=null;
	 /*
	  * 删除智能设备
	  */
	 public static Button empty_con=null;
	 /*
	  * 清除主控设备
	  */
	 public static Button empty_con1=null;
	 public static Button rest_key=null;
	 public static Button detauls=null;
	 public byte switch_set=0;
	 /**
	  * Stays 0 until the AT command is about to be sent; tcp_txState acts only once it is 1.
	  */
	 public byte tcp_set=0;
	 /**
	  * Both are created on a rest_key press and are stopped in onDestroy if they exist.
	  */
	 public Tcp_timer tcp_timer=null;
	 public Timer timer=null;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// This must come before setContentView on the next line.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		
			setContentView(R.layout.wif_set1);

			 activity=this;
			 
			  wifi_back1=(Button) findViewById(R.id.wifi_back1);
			  wifi_set1=(Button) findViewById(R.id.wifi_set1);
			  wifi_add=(Button) findViewById(R.id.wifi_add);
			  wifi_set=(Button) findViewById(R.id.wifi_set);
			  empty_con=(Button) findViewById(R.id.empty_con);
			  empty_con1=(Button) findViewById(R.id.empty_con1);
			  rest_key=(Button) findViewById(R.id.rest_key);
			  detauls=(Button) findViewById(R.id.detauls);
			  
			  wifi_back1.setOnClickListener(this);
			  wifi_set1.setOnClickListener(this);
			  wifi_add.setOnClickListener(this);
			  wifi_set.setOnClickListener(this);
			  empty_con.setOnClickListener(this);
			  empty_con1.setOnClickListener(this);
			  rest_key.setOnClickListener(this);
			  detauls.setOnClickListener(this);
			
			  // The touch listener only recolors text and returns false, so the click listeners
			  // above still fire.
			  wifi_back1.setOnTouchListener(this);
			  wifi_set1.setOnTouchListener(this);
			  wifi_add.setOnTouchListener(this);
			  wifi_set.setOnTouchListener(this);
			  empty_con.setOnTouchListener(this);
			  empty_con1.setOnTouchListener(this);
			  rest_key.setOnTouchListener(this);
			  detauls.setOnTouchListener(this);
			  
			 MsgToast=Toast.makeText(this, "", Toast.LENGTH_SHORT);
			 // MainActivity passes "A"; "B" hides the delete-all button and shows the one that
			 // removes only the current device.
			 String text=this.getIntent().getStringExtra("ACTIVITY_NAME_KEY");
			 if(text.equals("B")){
				 empty_con.setVisibility(View.GONE);
				 empty_con1.setVisibility(View.VISIBLE);
			 }
			 Log.e(TAG,text);
		}
		@Override
		public void onClick(View v) {
			Button button=(Button)v;
			int ButtonId=button.getId();
			if(ButtonId==this.wifi_back1.getId()){
				finish();
			}else if(ButtonId==this.wifi_set1.getId()){
				State_data.app_toEnd();
			}else if(ButtonId==this.detauls.getId()){
				Intent intent = new Intent(this, Con_Details.class);
				finish();
				startActivity(intent);
				
			}else if(ButtonId==this.rest_key.getId()){
				// Each press creates a new Timer, and the connection starts 200 ms later using the
				// current device's Ip; results come back through the Tcp_listener methods.
				timer=new Timer();
			    tcp_timer=new Tcp_timer(this,Control_ation.Ip,Control_ation.Control_Con);
				timer.schedule(tcp_timer,200);
				
			}else if(ButtonId==this.wifi_add.getId()){
				Intent intent = new Intent(this, AddEquipment.class);
				finish();
				startActivity(intent);
			}else if(ButtonId==this.wifi_set.getId()){
				WifiManager mWifiManager=(WifiManager)getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo=mWifiManager.getConnectionInfo();
				int ipAddress=wifiInfo.getIpAddress();
				String ip=intToIp(ipAddress);
				// intToIp returns only three octets, so the address can be compared with a
				// three-part prefix. Setup opens only when Wi-Fi is on and the prefix matches;
				// otherwise a message appears and the system wireless settings open.
				if(mWifiManager.isWifiEnabled()&&ip.equals("192.168.4")){
					Intent intent = new Intent(this, SetConActivity.class);
					finish();
					startActivity(intent);
					}else{
						showMessage("请连接智能设备ESP_XXXXXX，再进行设备配置！");
						Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(intent);
					}

			}else if(ButtonId==this.empty_con.getId()){
				State_data.Empty_con();
				finish();
			
			}else if(ButtonId==this.empty_con1.getId()){
				    
				    // Deletes the current device and the control pointer, restarts MainActivity so
				    // it rebuilds the list, and then closes ControlActivity through its static
				    // activity field.
				    State_data.con_delete(Control_ation.con_Id);
				    State_data.deleteIpPort("control");
				    Intent intent=new Intent(MenuActivity.this,MainActivity.class);
				    startActivity(intent);
					finish();
					ControlActivity.activity.finish();
			}
			
		}
		

		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag=true;
			// BACK and MENU both close the menu with RESULT_OK.
			if (keyCode==KeyEvent.KEYCODE_BACK){
				setResult(RESULT_OK);
				finish();
	            
			}else if(keyCode==KeyEvent.KEYCODE_MENU){
				setResult(RESULT_OK);
				finish();
			}else{ 
				flag=super.onKeyDown(keyCode, event);
			}
		return flag;
		}
    /**
     * WifiInfo stores the lowest octet in the lowest byte; an int of 0x0302010A gives "10.1.2",
     * and the fourth octet is dropped.
     */
    private String intToIp(int i) {         
	         
	        return (i & 0xFF)+ "." +       
	        ((i >> 8 ) & 0xFF) + "." +       
	        ((i >> 16 ) & 0xFF) ; 
	 }
	 public static void showMessage(String msg) {
		  
		  try {
			MsgToast.setText(msg);
			MsgToast.setDuration(Toast.LENGTH_SHORT);
			   MsgToast.show();
			   
			  } catch(Exception e) {
			   
			  }
		 
	 }


	    @Override
	    protected void onStart() {
	    	super.onStart();
	    	Log.e(TAG,"start onStart~~~开始");
	    }
	    
	    @Override
	    protected void onResume() {
	    	super.onResume();
	    	    Log.e(TAG,"start onResume~~~获得焦点");
	    
	    }
	    
	    @Override
	    protected void onPause() {
	    	super.onPause();
	        File[] files= getCacheDir().listFiles();
	    	    for (File f : files) {
	    	        f.delete();
	    	    }
	        Log.e(TAG,"start onPause~~~失去焦点");
	    }
	    
	    @Override
	    protected void onStop() {
	    	super.onStop();
	    	Log.e(TAG,"start onStop~~~暂停");
	    }
	    
	    @Override
	    protected void onRestart() {
	    	super.onRestart();
	        Log.e(TAG,"start onRestart~~~重新加载"); 
	        
	    }
	    
	    @Override
	    protected void onDestroy(){
	    	super.onDestroy();
	    	this.activity=null;
	    	Log.e(TAG,"start onDestroy~~~销毁");
	    	// timer is set together with tcp_timer, so checking tcp_timer alone covers both.
	    	if(tcp_timer!=null){
	    		tcp_timer.Tcp_off();
	    		timer.cancel();
	    	}
	    	setContentView(R.layout.xmlnull);
	    
	    }
	    @Override
	    public void onSaveInstanceState(Bundle savedInstanceState) {
	    	Log.e(TAG,"onSaveInstanceState+1");
	    
	    }
		@Override
		public void tcp_data(byte[] data) {
			
		}
		@Override
		public void tcp_state(boolean type) {
			// Builds the message from the stored pass; for pass "p" it sends
			// ">Sp+GPIO,0,0,0,0,0\r".
			if(type){
				String mess=">S"+Control_ation.us_conpass+"+GPIO,0,0,0,0,0\r";
				tcp_timer.sendMessage(mess);
				Timer timer_off=new Timer();
				timer_off.schedule(new TimerTask(){
				     @Override
					public void run() {  
				    	 // tcp_set is set before the send, so the tcp_txState callback for this
				    	 // send sees 1; the task cancels its own Timer after sending.
				    	 tcp_set=1;
				    	 tcp_timer.sendMessage("AT+CWJAP=\" \",\" \"\r\n");
				    	 timer_off.cancel();
				      }

				 }, 500);
			}
		}
		@Override
		public void tcp_txState(boolean state) {
			// After the AT command is reported sent, finish runs one second later on a timer
			// thread, and that Timer is then cancelled.
			if(tcp_set==1&&state){
			  Timer timer_off=new Timer();
			  timer_off.schedule(new TimerTask(){
			     @Override
				public void run() {  
			    	 finish();
			    	 timer_off.cancel();
			      }

			 }, 1000);
			}
			
		}
		
		/**
		 * Turns the text orange on press and back to dark gray on release or cancel; other actions
		 * leave it unchanged.
		 */
		public void setTextView(MotionEvent event,Button button){
			 if (event.getAction() == MotionEvent.ACTION_DOWN)  
				{  
				 
				 button.setTextColor(Color.rgb(255, 130, 1));
				    
				} 
				  
			  if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
				  button.setTextColor(Color.rgb(30, 30, 30));
				  
			  }
			
			
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			 Button button=(Button)v;
			 this.setTextView(event,button);
			return false;
		}
	 
}
