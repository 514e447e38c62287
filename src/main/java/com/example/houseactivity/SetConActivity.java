/*
 * Screen that sends a Wi-Fi name and password to a device over a TCP link and waits for the
 * device's reply. When Wi-Fi is on, onCreate derives the server address from the phone's own IP,
 * schedules a Tcp_timer task to connect, and starts a 200 ms polling timer. The link reports back
 * through the Tcp_listener callbacks: tcp_state sets Link_State and drives retries through
 * To_link, and tcp_data hands text to TCP_Process. Link_State, timing, back_ret and tcp_timer are
 * shared by the UI thread, both timers and these callbacks. A reply with CMD=ON passes ip, name,
 * pass and type to AddEquipment and closes this screen.
 */
package com.example.houseactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.DataSave.Control_ation;
import com.example.DataSave.State_data;
import com.example.tcp.Tcp_listener;
import com.example.tcp.Tcp_timer;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen that sends Wi-Fi credentials to a device over TCP on port 2828 at the subnet's .1 host.
 * It implements Tcp_listener so the link reports data and connection state here.
 */
public class SetConActivity extends ActionBarActivity implements View.OnClickListener,
														          Tcp_listener {
	public static final String TAG="SetEquipment2";
    public static Activity activity=null;
	public Button wifi_back2=null;
    public Button wifi_set2=null;
    public AutoCompleteTextView  wifi_name=null;
    public EditText wifi_pass=null;
    private String SERVERIP =null;
    /**
     * Activity_End sets this to 0, so any Tcp_timer built after that gets port 0.
     */
    private int SERVERPORT = Control_ation.Control_Con;
    public Timer timer=null;
    Timer tcp_rx=null;
    public  Tcp_timer tcp_timer=null;
    /**
     * Counts 200 ms polling ticks since the last send or receive. Tcp_Send and TCP_Process reset
     * it to 0.
     */
    public int timing=0;
    public boolean Link_State=false;
    /**
     * Counts reconnect attempts since the last successful link. To_link increments it, and
     * tcp_state stops retrying once it exceeds 5.
     */
    public int back_ret=0;
    private static final Object ACCOUNT_NAME=null;
    private static Toast MsgToast;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wif_set2);
        activity=this;
        wifi_back2=(Button)findViewById(R.id.wifi_back2);
        wifi_set2=(Button)findViewById(R.id.wifi_set2);
        wifi_name=(AutoCompleteTextView )findViewById(R.id.wifi_name);
        wifi_pass=(EditText)findViewById(R.id.wifi_pass);
        wifi_back2.setOnClickListener(this);
        wifi_set2.setOnClickListener(this);
        // One Toast is reused, so each new message replaces the previous one. It is static because
        // showMessage is static.
        MsgToast=Toast.makeText(this, "", Toast.LENGTH_SHORT);   
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if(!wifiManager.isWifiEnabled()){
        	showMessage("Wi-Fi未连接！");
        }else{
              WifiInfo wifiInfo = wifiManager.getConnectionInfo();
              int ipAddress = wifiInfo.getIpAddress();
              // SERVERIP and tcp_timer are set only on this branch. With Wi-Fi off they stay null,
              // and To_link then returns at once.
              SERVERIP = intToIp(ipAddress);
              timer=new Timer();
              tcp_timer=new Tcp_timer(this,SERVERIP,SERVERPORT);
              // The first connection attempt runs 10 ms after start.
              timer.schedule(tcp_timer,10);
              // poll received data and send a keep-alive when the link is idle
              tcp_rx=new Timer();
	          tcp_rx.schedule(new TimerTask(){  
									@Override  
								    public void run(){
									   if(Link_State == true)
									   {
										   tcp_timer.Tcp_RxData();
										   // Worked example: timing climbs from 0 to 16 over 16
										   // linked ticks, so on the 17th tick (about 3.4 s with
										   // no traffic) the keep-alive is sent. Tcp_Send also
										   // resets timing.
										   if(timing>15)
										   {
											   timing=0;
											   Tcp_Send("timing\r\n");
										   }
										   else
										   {
											   timing++;
										   }
									   }
								    }
	             }, 100, 200);
	             Wifi_NameInit();  
          }  		        
	}
	public void Wifi_NameInit()
	{
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// The dropdown holds SSIDs from the last scan, in scan order. Duplicate and empty names
		// are kept.
		ArrayList<ScanResult> mScanResults = (ArrayList<ScanResult>)wifiManager.getScanResults();   
		String[] autoString =new String[mScanResults.size()];
		for(int i=0;i<mScanResults.size();i++)
		{
			autoString[i]=mScanResults.get(i).SSID;
		}
		ArrayAdapter<String> aryAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, autoString); 
		wifi_name.setAdapter(aryAdapter); 
	}
	@Override  
   public boolean onKeyDown(int keyCode, KeyEvent event)  
   {  
       // Back closes the screen and Menu is consumed with no action. Only other keys reach the
       // default handling.
       boolean ra = true;  
       if (keyCode == KeyEvent.KEYCODE_BACK)
       {	
    	   finish();
       }else if(keyCode == KeyEvent.KEYCODE_MENU)
       {
    	   
       }
       else
       {  
           ra = super.onKeyDown(keyCode, event);  
       }  
       return ra;  
   }  
	// address of the .1 host on the local subnet
	private String intToIp(int i)
	{
		return (i & 0xFF)+ "." +
               ((i >> 8) & 0xFF) + "." +
               ((i >> 16) & 0xFF) + "." +
               (1);
	}
    public static void showMessage(String str)
    {
    	// After Activity_End clears MsgToast, calls throw NullPointerException, which is swallowed
    	// here, so messages just stop appearing.
    	try
    	{
    		MsgToast.setText(str); 
    		MsgToast.setDuration(Toast.LENGTH_SHORT); 
    		MsgToast.show(); 
    	}catch(Exception e)
    	{
    		
    	}
    }
	@Override
	public void onClick(View v) {
		Button but=(Button)v;
		int ButtonId=but.getId();
		if(ButtonId==wifi_back2.getId())
		{	 
            finish();
		}
		else if(ButtonId==wifi_set2.getId())
		{	
			if(Link_State==false)
		    {
				To_link();
				// To_link has just incremented back_ret. Zeroing it afterwards gives the retry
				// loop in tcp_state its full count again.
				back_ret=0;
				showMessage("设备不在线！");
		    }
			else
			{
		       String _wifi_name=wifi_name.getText().toString();
		       if(_wifi_name.length()>0)
		       {
	        	  String CMD="";
	        	  String _wifi_pass=wifi_pass.getText().toString();
	        	  // Example: name Home and password abc give AT+CWJAP="Home","abc" followed by CR
	        	  // LF. An empty password is still sent.
	        	  CMD="AT+CWJAP=\""+_wifi_name+"\",\""+_wifi_pass+"\"\r\n";
	        	  Tcp_Send(CMD);
			      showMessage("正在配置设备...");
		       }
			   else
			   {
				   showMessage("Wi-Fi名称不能为空！");
			   }
			}	
		}
	}
	
    private void sortByLevel(ArrayList<ScanResult> list)
    {
		 
		for (int i = 0; i < list.size(); i++)
		{
			for (int j = 1; j < list.size(); j++)
			{
				if (list.get(i).level < list.get(j).level)
				{
					ScanResult temp= list.get(i);
					list.set(i, list.get(j));
					list.set(j, temp);
				}
			}
		}
    }
	
	/**
	 * Stops the connection and the timers. A later tcp_state callback can still reach To_link,
	 * which then finds no tcp_timer and does nothing.
	 */
	public void Activity_End()
	{
		activity=null;
		wifi_back2=null;
		wifi_set2=null;
		wifi_name=null;
		wifi_pass=null;
		SERVERPORT=0;
	    MsgToast=null;
	    if(tcp_timer!=null)
	    {
	        tcp_timer.Tcp_off();
		    tcp_timer.cancel();
	    }
	    if(timer!=null)
	    {
    	    timer.cancel();
	    }
	    if(tcp_rx!=null)
	    {
	    	tcp_rx.cancel();
	    }
    	timer=null;
    	tcp_timer=null;
    	timing=0;
    	Link_State=false;
    	back_ret=0;
        setContentView(R.layout.xmlnull);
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
	    // Each pause deletes the top-level entries of the cache directory. File.delete fails on
	    // non-empty directories, so those remain.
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
	    Log.e(TAG, "start onDestroy~~~销毁");
	    Activity_End(); 
	}
    public boolean Tcp_Send(String send_buffer)
	{
    	boolean ret=false;
    	// Every send attempt counts as activity, even when not linked. Without a link nothing is
    	// sent and false is returned.
    	timing=0;
		if(Link_State)
    	{
	    	tcp_timer.sendMessage(send_buffer);
		    ret=true;
    	}
		return ret;
	}    
	public void To_link()
    {
    	// No link object: Wi-Fi was off when the screen opened, or the screen has closed.
    	if(tcp_timer==null)return;
    	// A TimerTask that was scheduled once cannot be scheduled again, and a cancelled Timer
    	// accepts no tasks. That is why both are replaced, with the new attempt delayed 1 s.
    	back_ret++;
    	tcp_timer.Tcp_off();
    	tcp_timer.cancel();
    	timer.cancel();
    	timer=new Timer();
        tcp_timer=new Tcp_timer(this,SERVERIP,SERVERPORT);
        timer.schedule(tcp_timer,1000);
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) 
    {
    	// super is not called, so the Bundle stays empty and nothing is restored.
    	Log.e(TAG, "onSaveInstanceState+1");
    }
    
	@Override
	public void tcp_data(byte[] buffer) {
     	String Text=State_data.BufferToString(buffer);
		TCP_Process(Text);
	}
	@Override
	public void tcp_state(boolean state) {
		if(state)
		{
			 back_ret=0;
			 Link_State=true;
			 showMessage("智能设备连接成功");
		}
		else
        {
			 Link_State=false;
			 // Worked example: from back_ret 0, failures 1 to 6 each call To_link, raising it to
			 // 6. The 7th failure shows the message and resets the count without retrying, so the
			 // next attempt waits for the Set button.
			 if(back_ret>5)
			 {
				 back_ret=0;
			     MainActivity.showMessage("智能设备连接失败！");
			 }
			 else
			 {
				 To_link();
			 }	
        }
	}
	@Override
	public void tcp_txState(boolean state) {

	}
	
    public void TCP_Process(String Text)
    {
		   String CMD=null;
		   timing=0;
   		   Log.e(TAG, "Text1="+Text);
		   // Only a reply whose CMD field equals ON, ignoring case, leads anywhere. Any other text
		   // just resets the idle count.
		   CMD=State_data.retNameValue(Text, "CMD");
		   if(CMD!=null&&CMD.equalsIgnoreCase("ON"))
			{
		            String _Text="";
		        	Log.e(TAG, "Text2="+Text);
		   		    Intent intent = new Intent(SetConActivity.this,AddEquipment.class);
		            intent.putExtra("ACTIVITY_NAME_KEY", "A");
		   		    _Text=State_data.retNameValue(Text, "ip");
         		    intent.putExtra("ip",_Text);
                    _Text=State_data.retNameValue(Text, "name");
         		    intent.putExtra("name",_Text);
         	        _Text=State_data.retNameValue(Text, "pass");
         	        intent.putExtra("pass",_Text);
         	        _Text=State_data.retNameValue(Text, "type");
         	        intent.putExtra("type",_Text);	
				   // The link is closed before handing over. onDestroy later runs Activity_End,
				   // which closes it again and cancels the timers.
				   tcp_timer.Tcp_off();
				   startActivity(intent);
				   finish();
			}
    }
}
