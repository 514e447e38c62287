/*
 * Screen for adding, editing or deleting one stored device record, and for scanning the Wi-Fi
 * subnet for a device by opening TCP connections to one address after another. onCreate reads the
 * intent to choose add or edit mode and fill the fields. The ok button validates the name and IP
 * and writes them through State_data. A scan runs as a chain: tc_find probes one address on a
 * fresh Timer using a Tcp_timer given this activity as listener, and a failed tcp_state calls
 * tc_find again while tcp_stat is true. Views change only through handler_rxdata messages keyed by
 * "ch".
 */
package com.example.houseactivity;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.DataSave.Control_ation;
import com.example.DataSave.State_data;
import com.example.tcp.Tcp_listener;
import com.example.tcp.Tcp_timer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Timer;

public class AddEquipment extends ActionBarActivity implements View.OnClickListener, Tcp_listener{
	
	static final String TAG = "AddEquipment";
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists.
	 */
	public static Activity activity = null;
	
	/**
	 * Static and nulled in off_activity; a late handler message that touches them fails inside the
	 * handler's try block.
	 */
	public static Button back = null,ok = null,add_con = null;
	
	/**
	 * con_ip is the part that probe addresses are built from as con_ip + "." + setip, and and_ip
	 * is compared with each probe so the phone's own address is skipped; both are set when a scan
	 * starts.
	 */
	public String con_ip = null,and_ip = null;
	private String	SERVERIP = null ; //服务器IP
    private int SERVERPORT = Control_ation.Control_Con; // tcp端口号
    /**
     * Last part of the next probe address; starts at 1 and is set back to 2 once a scan passes
     * 256.
     */
    public int setip = 1;//设置IP的地址编号
    public Tcp_timer tcp_timer = null;//设备控制工具
    public Timer timer = null;//周期定时器
    public boolean tcp_stat  = false;//tcp的状态 true为进行查找，false为不做查找
    
    public EditText name = null,wifi_IP = null,pass = null;
    private static Toast MsgToast;//提示消息
    public byte operation = 0;//操作类型0为添加，1为修改
    public int ID = -1;//操作的ID
    
    /**
     * Extra attempts already made at the current address; tc_find moves on once it exceeds 3, so
     * each address is probed five times.
     */
    public byte Tcp_link = 0;
    
  //wifi信息****************************************************
	WifiInfo	wifiInfo = null;
	int ipAddress = 0;
	WifiManager wifiManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_equipment);
		activity = this;
		MsgToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		back = (Button)findViewById(R.id.back);
		ok =(Button)findViewById(R.id.ok);
		add_con = (Button)findViewById(R.id.add_con);
		wifi_IP = (EditText)findViewById(R.id.wifi_IP);
		name = (EditText)findViewById(R.id.name);
		pass = (EditText)findViewById(R.id.pass);
		
		back.setOnClickListener(this);
		ok.setOnClickListener(this);
		add_con.setOnClickListener(this);
	
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
		//判断当前Wi-Fi是否已打开
		if (!wifiManager.isWifiEnabled()) {
			showMessage("Wi-Fi未连接！");
		}else {
			ipAddress = wifiInfo.getIpAddress();
			try {
				//如果接收到就显示
				if(getIntent().getStringExtra("ACTIVITY_NAME_KEY").equals("A")) {
					wifi_IP.setText(getIntent().getStringExtra("ip"));
					name.setText(getIntent().getStringExtra("name"));
					pass.setText(getIntent().getStringExtra("pass"));
					
				}else if(getIntent().getStringExtra("ACTIVITY_NAME_KEY").equals("B")) {
					//B 是数据修改
					operation = 1;
					// Defaults to 0 when the extra is missing, so a B launch without an id edits
					// record 0.
					ID = getIntent().getIntExtra("id", 0);
					wifi_IP.setText(getIntent().getStringExtra("ip"));
					name.setText(getIntent().getStringExtra("name"));
					pass.setText(getIntent().getStringExtra("pass"));
					((TextView)findViewById(R.id.mane_tcon)).setText("设备编辑");
					add_con.setText("删除设备");
				}
			} catch (Exception e) {
				name.setText("智能设备");
				// Pre-fills the value State_data.intToIp gives for the phone's own address plus a
				// dot, leaving the user to type the rest.
				wifi_IP.setText(State_data.intToIp(ipAddress)+'.');
				pass.setText("123");	
			}
		}	
	}
    
    /**
     * Drops every view, toast and scan reference at destroy time; afterwards showMessage and
     * handler messages hit null fields and fail inside their try blocks.
     */
    public void off_activity() {
    	con_ip = null;
    	and_ip = null;
    	SERVERIP = null;
    	SERVERPORT = 0;
    	tcp_timer = null;
        timer = null;
        tcp_stat = false;
        back = null;
        ok = null;
        add_con = null;
        name = null;
        wifi_IP = null;
        pass = null;
        MsgToast = null;
      	wifiInfo = null;
      	wifiManager = null;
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
	    // listFiles lists only the top level, and File.delete removes files and empty folders, so
	    // non-empty subfolders stay.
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
		// Every registered listener is a Button, so the cast holds; the id is compared with the
		// three static buttons.
		Button mybutton = (Button)v; 
		int ButtonId = mybutton.getId();
			if (ButtonId == back.getId()) { 
				finish();
			} else if (ButtonId ==ok.getId()) { 
				String Name = name.getText().toString().trim();
				// The trimmed name needs at least two characters; duplicate names, duplicate IPs
				// and a full list are checked only when adding (operation 0).
				if(Name.length()<2){
					showMessage("设备名称不能小于两个字符！");
				}else if(State_data.retSame_Name(Name)&&operation == 0){
					showMessage("设备名称不能相同！");
				}else{
					String Ip = wifi_IP.getText().toString().trim();
					if(!State_data.test_Ip(Ip)){
						showMessage("设备IP地址格式不正确！");
					}else if(State_data.retSame_Ip(Ip)!=null&&operation == 0){
						// retSame_Ip returns the name of the record already using this IP, or
						// null, and is called again here to show that name.
						showMessage("设备已在列表，名称："+State_data.retSame_Ip(Ip));
					}else if(State_data.retconNull()&&operation == 0){
						showMessage("设备列表已满，请删除再试！");
					
					}else{
						if(operation == 0){
							// con_add hands back the slot for the new record, which setconinit
							// then fills with the fixed type "2" and the initial state string.
							ID = State_data.con_add();
							// Only the add path writes type and state fields; the edit path updates
							// name, IP and password.
							State_data.setconinit(ID, "2", Name, Ip, pass.getText().toString(),",0,0,0,0,0.");
						}else if(operation == 1){
							State_data.setconkey(ID, Control_ation.TCON_NAME, Name);
							State_data.setconkey(ID, Control_ation.TCON_IP, Ip);
							State_data.setconkey(ID, Control_ation.TCON_PASS, pass.getText().toString());
						}
						finish(); 
					}
				}
				
			} else if (ButtonId ==add_con.getId()){//查找，添加和删除设备
				if(operation == 0){
					if (!wifiManager.isWifiEnabled()) {
						showMessage("Wi-Fi未连接！");
					} else {
						//判断状态再进行操作
						ipAddress = wifiManager.getConnectionInfo().getIpAddress();
						con_ip = State_data.intToIp(ipAddress);
						and_ip = State_data.intToandIp(ipAddress);
			    		// Must be true before tc_find starts, since tcp_state only continues the
			    		// chain while it is set.
			    		tcp_stat = true;
			    		tc_find();
					}
				}else if(operation == 1){
					// In edit mode this button is labelled 删除设备 and removes the record at once,
					// with no confirmation.
					State_data.con_delete(ID);
					finish();
				}
			}
	}
	/**
	 * Built while the activity is constructed, so handleMessage runs on that thread; ch "IP" puts
	 * a found address in the field and relabels the button 查找下一个, ch "add_con" sets new button
	 * text, and any exception, such as a missing ch, is swallowed.
	 */
	Handler handler_rxdata = new Handler() {//在界面上显示查找结果
        @Override
        public void handleMessage(Message msg){//重写这方法
                super.handleMessage(msg);
                try
                {
                    String reg = msg.getData().getString("ch");
                    if(reg.equals("IP"))
                    {
                    	String Text = msg.getData().getString("msg");
                    	wifi_IP.setText(Text);
                    	add_con.setText("查找下一个");
                    	Log.e(TAG, "连接成功 ip="+Text);
                    }else if(reg.equals("add_con"))
                    {
                    	String Text = msg.getData().getString("msg");
                    	add_con.setText(Text);
                    	
                    }
                }catch (Exception e) {
           
                }
        }
	};
	public void tc_find(){
		// Each probe gets a new Timer, since a cancelled Timer takes no new tasks and a TimerTask
		// can be scheduled only once.
		if(timer != null)timer.cancel();
		timer = new Timer();
		// Built before SERVERIP is updated, so it gets the previous address; the address actually
		// probed is passed again in Tcp_on below.
		tcp_timer = new Tcp_timer(AddEquipment.this,SERVERIP,SERVERPORT,38);
		SERVERIP = con_ip + "."+setip;
		// Retry trace: with setip 1 and Tcp_link 0, calls one to four raise Tcp_link to 4 and
		// probe .1; the fifth also probes .1 but then sets setip to 2 and Tcp_link to 0, so the
		// next call probes .2.
		if(!SERVERIP.equals(and_ip) && State_data.retSame_Ip(SERVERIP)==null){
			if(Tcp_link>3){
				setip++;
				Tcp_link = 0;
			}else
				Tcp_link++;
			
		} else {
			// The phone's own address or one already listed is skipped: with setip 5 taken, this
			// probes .6 and leaves setip at 7, so the next call probes .7.
			setip++;
			SERVERIP = con_ip + "."+setip;
			setip++;
			State_data.print_test(TAG, "本机IP或当前IP已存在！");
		}
		// Addresses up to .256 are tried; past that tcp_stat goes false so no callback restarts
		// the scan, and the next scan begins at .2.
		if( setip<=256){
	        tcp_timer.Tcp_on(SERVERIP,SERVERPORT);
	        Message msg = new Message();
	    	Bundle buil = new Bundle();
	    	buil.putString("ch", "add_con");
	    	buil.putString("msg", "查找设备中..."+State_data.myPercent(setip,256));
	    	msg.setData(buil);
	        handler_rxdata.sendMessage(msg);
	        // Schedules the timer task with a 2 ms delay, once its address is set and the progress
	        // is posted, so the connect and its answer come after both.
	        timer.schedule(tcp_timer, 2);
	        
		}else{
			setip = 2;
			tcp_stat = false;
			showMessage("对不起，没有找到智能设备！");
			Message msg = new Message();
	    	Bundle buil = new Bundle();
	    	buil.putString("ch", "add_con");
	    	buil.putString("msg", "重新查找");
	    	msg.setData(buil);
	        handler_rxdata.sendMessage(msg);
	    
		}
		State_data.print_test(TAG, "SERVERIP="+SERVERIP);
	}
	
	/**
	 * One shared Toast is reused, so a new message replaces the shown text; once off_activity has
	 * nulled it the call fails silently.
	 */
	public static void showMessage(String s) {
		try {
			AddEquipment.MsgToast.setText(s);
			AddEquipment.MsgToast.setDuration(Toast.LENGTH_SHORT); 
			AddEquipment.MsgToast.show();
		} catch (Exception e) {
		
		}	
	}
	@Override
	public void tcp_data(byte[] data) {
		String reg = null;
		try {
			// If GB2312 is unsupported, reg stays null and the log shows null; any reply closes
			// the connection and its data is only logged.
			reg = new String(data, "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "接收内容="+reg);
		tcp_timer.Tcp_off();
	}

	@Override
	public void tcp_state(boolean stat) {
		// A successful connect ends the scan: tcp_stat goes false so later failure callbacks do
		// not restart tc_find, and the address goes to the handler for display.
		if(stat){
			// Moves on to the next address, so "查找下一个" goes on past this device.
			setip++;
			Tcp_link = 0;
			showMessage("发新设备！");
			tcp_stat = false;
			Message msg = new Message();
	    	Bundle buil = new Bundle();
	    	buil.putString("ch", "IP");
	    	buil.putString("msg", SERVERIP);
	    	msg.setData(buil);
	        handler_rxdata.sendMessage(msg);
	        tcp_timer.Tcp_off();//先把旧的关闭了
		}else{
			// A failed probe while scanning starts the next one at once, so the scan advances one
			// address per failure with no loop of its own.
			if(tcp_stat)
				tc_find();//没有找到继续
		}
		
	}

	@Override
	public void tcp_txState(boolean stat) {
		if(stat)Log.e(TAG, "TCP发送成功");
		else{
			tcp_timer.Tcp_off();
			Log.e(TAG, "TCP发送失败");
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			// Menu is consumed with no action, back finishes the screen, and other keys get the
			// default handling.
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
}
