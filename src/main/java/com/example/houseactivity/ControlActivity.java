/*
 * Shows five switch rows for one device, colouring each on or off from a comma-separated state
 * string, and sends toggle commands over a TCP link run by Tcp_timer. A key tap goes through
 * Generate_cmd to Tcp_Send, and the device's reply comes back through tcp_data and TCP_Process,
 * which hands the screen update to handler_rxdata on the main thread. A 100 ms timer started in
 * onCreate polls the receive buffer, sends a keep-alive and counts down the reply timeout,
 * reconnecting through To_link when it runs out. The flags Link_State, key_state, timing and
 * tc_timing are shared between that timer thread and the UI thread, and linking is allowed only
 * between onResume and onPause.
 */
package com.example.houseactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.DataSave.Control_ation;
import com.example.DataSave.State_data;
import com.example.tcp.Tcp_listener;
import com.example.tcp.Tcp_timer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

// 设备控制界面
public class ControlActivity extends ActionBarActivity implements OnClickListener,Tcp_listener,OnLongClickListener,OnTouchListener{
	/**
	 * Static handle to the current instance, set in onCreate and cleared in onDestroy.
	 */
	public static Activity activity=null;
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
	public LinearLayout Lin1=null;
	public LinearLayout Lin2=null;
	public LinearLayout Lin3=null;
	public LinearLayout Lin4=null;
	public LinearLayout Lin5=null;
	public TextView con_name=null;
	public boolean key_state=false;//控件失能
	public boolean To_linkEn=false;//界面可见时才允许建立连接
	/**
	 * Back-key press counter, which onKeyDown toggles between 0 and 1.
	 */
	public int exit=0;
	/**
	 * Counts 100 ms ticks since the last send or receive; once it passes 50 a keep-alive is sent.
	 */
	public byte timing=0;
	/**
	 * Reply timeout in 100 ms ticks: 31 after a command is sent, 0 when idle, and a value of 1
	 * forces a reconnect.
	 */
	public int tc_timing=0;
	/**
	 * Set true only by tcp_state(true), and cleared on link loss, send failure or timeout.
	 */
	public boolean Link_State=false;
	public String TAG="ControlActivity";
	private static Toast MsgToast;
	private SoundPool sp;
	private int music;
	public Tcp_timer tcp_timer=null;
	public Timer timer=null;
    WifiInfo wifiInfo=null;
    int ipAddress=0;
    WifiManager wifiManager=null;
    Timer tcp_rx=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.control1);
		activity=this;
		MsgToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);// 创建一个不显示的对象，用来占位
		appSystem_init();
		music_init();
		wifiManager=(WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		wifiInfo=wifiManager.getConnectionInfo();
		To_link();
		tcp_rx=new Timer();
		// Runs every 100 ms after a 100 ms delay, and does nothing until the link is up.
		tcp_rx.schedule(new TimerTask(){//定时读取网络缓冲区
			public void run(){
				if(Link_State){
					tcp_timer.Tcp_RxData();
					// timing counts up from 0, so a keep-alive goes out on every 52nd tick, about
					// 5.2 s, unless a send or reply resets it sooner.
					if(timing>50){
				      timing=0;
				      Tcp_Send("timing"+"\r\n");
					}
					else{
						timing++;
					}
					if(tc_timing==1){//超时发送自动断开
						To_link();
						key_state=false;
						Link_State=false;
					}
					// After a send sets 31, thirty ticks bring it down to 1 and the next tick
					// reconnects, which is about 3.1 s with no reply; tcp_data sets it to 0, which
					// stops the countdown.
					if(tc_timing>1){
						tc_timing--;
					}
				}
			}
		}, 100, 100);
	}
/***********************声音初始化*********************************************/
	private void music_init() {
		// Allows up to ten streams on the system stream; the id returned by load is what
		// handler_rxdata plays when a reply arrives.
		sp=new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music=sp.load(this, R.raw.key_sound, 1);
	}
/***********************变量初始化*****************************************/
	public void appSystem_init(){
		key1 = (Button) findViewById(R.id.key1);
		key2 = (Button) findViewById(R.id.key2);
		key3 = (Button) findViewById(R.id.key3);
		key4 = (Button) findViewById(R.id.key4);
		key5 = (Button) findViewById(R.id.key5);
		muau1=(Button) findViewById(R.id.con_muau1);
		muau2=(Button) findViewById(R.id.con_muau2);
		muau3=(Button) findViewById(R.id.con_muau3);
		Back=(Button) findViewById(R.id.con_back);
		menu=(Button) findViewById(R.id.con_menu);
		Lin1 = (LinearLayout) findViewById(R.id.Lin1);
		Lin2 = (LinearLayout) findViewById(R.id.Lin2);
		Lin3 = (LinearLayout) findViewById(R.id.Lin3);
		Lin4 = (LinearLayout) findViewById(R.id.Lin4);
		Lin5 = (LinearLayout) findViewById(R.id.Lin5);
		con_name=(TextView) findViewById(R.id.con_name);
		key1.setOnTouchListener(this);
		key2.setOnTouchListener(this);
		key3.setOnTouchListener(this);
		key4.setOnTouchListener(this);
		key5.setOnTouchListener(this);
		key1.setOnLongClickListener(this);
		key2.setOnLongClickListener(this);
		key3.setOnLongClickListener(this);
		key4.setOnLongClickListener(this);
		key5.setOnLongClickListener(this);
		key1.setOnClickListener(this);
		key2.setOnClickListener(this);
		key3.setOnClickListener(this);
		key4.setOnClickListener(this);
		key5.setOnClickListener(this);
		muau1.setOnClickListener(this);
		muau2.setOnClickListener(this);
		muau3.setOnClickListener(this);
		Back.setOnClickListener(this);
		menu.setOnClickListener(this);
		// Paints the rows from the state held in Control_ation before any reply arrives.
		key_up(Control_ation.Gpio);
	}
/*********************************将存储的值输出*****************************/
	public void key_up(String GP_Text){
		// GP_Text must start with a comma and hold at most five commas, because add starts at -1
		// and each comma moves to the next row; characters other than '0', '1' and ',' are
		// skipped. For example ",1,0,1" turns rows 1 and 3 on, turns row 2 off and leaves rows 4
		// and 5 as they were.
		LinearLayout Lin[]={Lin1,Lin2,Lin3,Lin4,Lin5};
        char[] GPIO = GP_Text.toCharArray();  
        int add=-1;
        for(int i=0;i<GPIO.length;i++) {
        	if(GPIO[i]==','){
        		
        		add+=1;
        	}
        	else if(GPIO[i]=='1'){
        		Lin[add].setBackgroundResource(R.drawable.ic_on);
        	}
        	else if(GPIO[i]=='0'){
        		Lin[add].setBackgroundResource(R.drawable.ic_off);
        	}
        }
        // Writes the shown state back as the current value and into the gpio field of this device's
        // stored record, so the screen and the saved state stay equal.
        Control_ation.Gpio=GP_Text;
		State_data.setconkey(Control_ation.con_Id, Control_ation.TCON_GPIO, GP_Text);
	}
	/********************************点亮相应的LD*******************************/
	public void Generate_cmd(int value){
		// This warns and unlocks the keys. The command is still built, and Tcp_Send then starts a
		// reconnect and returns false, so each press while offline tries to link again.
		if(!Link_State){
			showMessage("设备没在线，请重试！");
			key_state=false;
		}
		// While linked, key_state stays true after a key press until a reply, a new link or To_link
		// clears it. Until then further presses send nothing.
		if(!key_state){
			// The command is ">S", the stored password and "+GPIO", followed by a mask built from
			// the current state and a carriage return.
			String cmd=">S"+Control_ation.us_conpass+"+GPIO";
			String GP_Text =Control_ation.Gpio;//获得通道值 
			byte[] GPIO = GP_Text.getBytes(); 
			int add=0;
			// In the mask only the digit for channel value (counted from 1) is flipped, every
			// other digit becomes '.', a '.' stays, and any other character becomes ','. With Gpio
			// ",1,0,1" and value 2 the mask is ",.,1,.".
			for(int i=0;i<GPIO.length;i++) {
				if((GPIO[i]=='1')||(GPIO[i]=='0')){
					add+=1;
					if(add==value){
						if(GPIO[i]=='1'){
							GPIO[i]='0';
						}
						else{
							GPIO[i]='1';
						}
					}
					else{
						GPIO[i]='.';
					}
				}
				else{
					if(GPIO[i]=='.'){
						GPIO[i]='.';
					}
					else{
						GPIO[i]=',';
					}
				}
			}
            // Every byte is now '0', '1', '.' or ',', so decoding as GB2312 gives the same
            // characters back.
            String G = null;  
            try {  
                 G = new String(GPIO, "GB2312");  
            } catch (UnsupportedEncodingException e){
                 e.printStackTrace();
                 return;
            }  
            cmd=cmd+G+'\r';
    		// A successful send starts the 31-tick reply timeout that the poll timer counts down.
    		if(Tcp_Send(cmd)){
    			tc_timing=31;
    		}
		}
	}
/**********************************单击点击事件********************************/
	@Override
	public void onClick(View v) {
		Button button=(Button) v;
		int butId=button.getId();
		// The first menu button and the back button both return to MainActivity and finish this
		// screen.
		if(butId==muau1.getId()||butId==Back.getId()){
			Intent intent=new Intent(this,MainActivity.class);
			this.startActivity(intent);
			overridePendingTransition(R.anim.activity_open,R.anim.activity_close );
			this.setResult(RESULT_OK);
			this.finish();	
		}
		else if(butId==muau2.getId()){
			
		}
		else if(butId==muau3.getId()){
			Intent intent=new Intent(this,SetmenuActivity.class);
			this.startActivity(intent);
			overridePendingTransition(R.anim.activity_open,R.anim.activity_close );
			this.setResult(RESULT_OK);
			this.finish();	
		}
		else if(butId==menu.getId()){
			// Opens the menu over this screen without finishing it, and passes "B" as the caller
			// tag.
			Intent intent=new Intent(this,MenuActivity.class);
			intent.putExtra("ACTIVITY_NAME_KEY","B");
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_top,R.anim.out_to_left);
		}
		else{
			// key_state is set after Generate_cmd so that the command goes out first; it then
			// blocks further presses until tcp_data, tcp_state(true) or To_link clears it.
			if(button.getId()==key1.getId()){
				Generate_cmd(1);
				key_state=true;
			}
			else if(button.getId()==key2.getId()){
				Generate_cmd(2);
				key_state=true;
			}
			else if(button.getId()==key3.getId()){
				Generate_cmd(3);
				key_state=true;
			}
			else if(button.getId()==key4.getId()){
				Generate_cmd(4);
				key_state=true;
			}
			else if(button.getId()==key5.getId()){
				Generate_cmd(5);
				key_state=true;
			}
		}
	}
/************************TCP发送************************************************/
public boolean Tcp_Send(String cmd){
	// Returns true only when the link is up and the text was handed to tcp_timer, and each send
	// restarts the keep-alive count. When offline it starts a reconnect and returns false without
	// queuing cmd.
	boolean TRF=false;
    if(Link_State){
	    timing=0;
        tcp_timer.sendMessage(cmd);
        TRF=true;
    }
    else{
    	To_link();
    }
    return TRF;
}
/*************************当Activity被显示给用户时*********************************/
	@Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "start onStart~~~开始");
    }
/*************************当Activity开始与用户交互时**********************************/
    protected void onResume() {
        super.onResume();
        con_name.setText(Control_ation.Name);
        // Connecting is allowed only between onResume and onPause, so the link starts here; the
        // To_link in onCreate runs before this is set and does nothing.
        To_linkEn=true;
        if(!Link_State)To_link();
        Log.e(TAG, "start onResume~~~获得焦点");

    }
/*********************** .当系统将要开始重启或杀死这个Activity时*******************************/
    protected void onPause() {
        super.onPause();
        To_linkEn=false;
    	// Deletes the files in the app cache directory each time the screen loses focus.
    	File[] files = this.getCacheDir().listFiles();
		for (File f : files) {
			f.delete();
		}
        Log.e(TAG, "start onPause~~~失去焦点");

    }
/*******************************当Activity停止时************************************/
    protected void onStop() {
        super.onStop();
		// Saves the current state into the device's stored record so it is there on the next
		// visit.
		State_data.setconkey(Control_ation.con_Id, Control_ation.TCON_GPIO, Control_ation.Gpio);
        Log.e(TAG, "start onStop~~~暂停");

    }
/***************************当Activity重新开始时**************************************/
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "start onRestart~~~重新加载");
    }
/***************************当Activity完全死亡时**************************************/
    protected void onDestroy() {
    	super.onDestroy();
    	activity=null;
        Log.e(TAG, "start onDestroy~~~销毁");
        key1 = null;
		key2 = null;
		key3 = null;
		key4 = null;
		key5 = null;
		muau1 = null;
		muau2 = null;
		muau3 = null;
		Back = null;
		menu = null;
		Lin1 = null;
		Lin2 = null;
		Lin3 = null;
		Lin4 = null;
		Lin5 = null;
		MsgToast = null;
		con_name=null;
		// Stops the poll timer first, then closes the link and cancels its task and timer, and
		// finally releases the sound pool.
		if(tcp_rx!=null){
			tcp_rx.cancel();
		}
        if(tcp_timer!=null){
        	tcp_timer.Tcp_off();
        }
        if(tcp_timer!=null){
        	tcp_timer.cancel();
        }
        if(timer!=null){
        	timer.cancel();
        }
		tcp_rx=null;
		tcp_timer=null;
		timer=null;
        wifiInfo=null;
        wifiManager=null;
        sp.release();
        sp=null;
		setContentView(R.layout.xmlnull);
	}
/***************************重写返回键*******************************************/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean RF=true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first Back press only shows a hint. The second opens the home screen without
			// finishing this Activity and resets the counter.
			if (exit==0) {
				exit++;
				showMessage("再按一次，返回桌面！");
			} 
			else if(exit==1){
				exit=0;
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
			}
		} 
		else if(keyCode == KeyEvent.KEYCODE_MENU){
			Intent intent=new Intent(this,MenuActivity.class);
			intent.putExtra("ACTIVITY_NAME_KEY","B");
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_top,R.anim.out_to_left);
		}
		else{
			RF = super.onKeyDown(keyCode, event);
	    }
		return RF;
	}
	/****
	 * 显示提示消息
	 * ****/
	public static void showMessage(String msg) {
		// One static Toast is reused, so a new message replaces the text of the one already shown.
		// Any exception is dropped, for example once onDestroy has cleared MsgToast.
		try {
			MsgToast.setText(msg);
			MsgToast.setDuration(Toast.LENGTH_SHORT);
			MsgToast.show();
		} catch (Exception e) {
		}
	}
	public void TCP_Process(String Text){
		// Only replies that carry a GPIO value change the state. A leading comma is added so the
		// value has the form key_up expects.
		String Key=State_data.retNameValue(Text, "GPIO");
		if(Key!=null){
			Control_ation.Gpio=","+Key;
			Message message=new Message();
            Bundle bundle=new Bundle();
            bundle.putString("ch", "KEY_UP");
            message.setData(bundle);
            handler_rxdata.sendMessage(message);
		}
	}
	/**
	 * Created during construction on the main thread, so the click sound and key_up run there even
	 * when TCP_Process is called from another thread.
	 */
	Handler handler_rxdata=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
			if(msg.getData().getString("ch").equals("KEY_UP")){
				sp.play(music, 1, 1, 0, 0, 1);//播放声音
				key_up(Control_ation.Gpio);//显示页面
			}
			}
			catch(Exception e){
			}
	    }
	};
@Override
	public void tcp_data(byte[] buffer) {
	  // Any reply counts as activity: it restarts the keep-alive count, cancels the reply timeout
	  // and unlocks the keys.
	  timing=0;
	  tc_timing=0;
	  key_state=false;
      final String Text=State_data.BufferToString(buffer);
      TCP_Process(Text);//回复
	}
	@Override
	public void tcp_state(boolean state) {
		// A new link unlocks the keys, and a lost link triggers an immediate reconnect attempt.
		if(state){
			key_state=false;
			Link_State=true;
		}
		else{
			Link_State=false;
			To_link();
		}
	}
	public void tcp_txState(boolean state) {
		// A failed send only marks the link down, which idles the poll timer; the next Tcp_Send
		// then starts the reconnect.
		if(state){
			timing=0;
		}
		else{
			Link_State=false;
		}
	}
	public void To_link(){
		// Does nothing while the screen is not resumed or WiFi is off. Otherwise it closes any
		// previous Tcp_timer and cancels both it and its Timer, then creates a new one for the
		// stored address and Control_Con and runs it once after 200 ms. Link_State is not touched
		// here and becomes true only in tcp_state(true).
		if(To_linkEn){
			key_state=false;
			if(wifiManager.isWifiEnabled()){
		        if(tcp_timer!=null){
		        	tcp_timer.Tcp_off();
		        	tcp_timer.cancel();
		        	timer.cancel();
		        }
				tc_timing=0;
				timer=new Timer();
				tcp_timer=new Tcp_timer(this,Control_ation.Ip,Control_ation.Control_Con);
				timer.schedule(tcp_timer, 200);
			}
		}
	}
/******************************长按按键并定时***********************************/
	@Override
	public boolean onLongClick(View v) {
		boolean RF=true;
		Button button=(Button) v;
		// A long press on any of the five keys opens TimeActivity. Returning true consumes the
		// press, so the tap action does not also fire.
		if(button.getId()==key1.getId()){
			Intent intent=new Intent(this,TimeActivity.class);
			this.startActivity(intent);
		}
		else if(button.getId()==key2.getId()){
			Intent intent=new Intent(this,TimeActivity.class);
			this.startActivity(intent);
		}
		else if(button.getId()==key3.getId()){
			Intent intent=new Intent(this,TimeActivity.class);
			this.startActivity(intent);
		}
		else if(button.getId()==key4.getId()){
			Intent intent=new Intent(this,TimeActivity.class);
			this.startActivity(intent);
		}
		else if(button.getId()==key5.getId()){
			Intent intent=new Intent(this,TimeActivity.class);
			this.startActivity(intent);
		}
		else{
			RF=false;
		}
		return RF;
	}
	public void setTextView(MotionEvent event,int ID){
		TextView text=(TextView) findViewById(ID);
		// Turns the label orange on press and back to dark grey when the finger lifts or the
		// gesture is cancelled.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			 text.setTextColor(Color.rgb(255,130,1));
		 }
		 else if((event.getAction() == MotionEvent.ACTION_UP)||(event.getAction() == MotionEvent.ACTION_CANCEL)){
			 text.setTextColor(Color.rgb(30,30,30));
		 }
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event to the button, so click and long-click handling still
		// run.
		boolean RF=false;
		Button button=(Button) v;
		if(button.getId()==key1.getId()){
			setTextView(event,  R.id.on1Text);
		}
		else if(button.getId()==key2.getId()){
			setTextView(event,  R.id.on2Text);
		}
		else if(button.getId()==key3.getId()){
			setTextView(event,  R.id.on3Text);
		}
		else if(button.getId()==key4.getId()){
			setTextView(event,  R.id.on4Text);
		}
		else if(button.getId()==key5.getId()){
			setTextView(event,  R.id.on5Text);
		}
		return RF;
	}
}
