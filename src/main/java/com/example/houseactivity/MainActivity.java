/*
 * Shows the main screen, with one button for each saved device, and sends taps on to other
 * activities. On each resume, button_attributeUp inflates the layout, wires the fixed buttons and
 * reloads the current device into the static Control_ation fields from State_data. It then reads
 * the list record's Number and its A1..An entries and adds one button per stored device id,
 * followed by an invisible spacer. A tap on a generated button runs onClick, then con_Button, then
 * Control_Activity, which saves that id as the current device and opens ControlActivity. A long
 * press opens AddEquipment with the device's saved fields.
 */
package com.example.houseactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.DataSave.Control_ation;
import com.example.DataSave.State_data;

import java.io.File;

public class MainActivity extends ActionBarActivity implements View.OnClickListener,
View.OnLongClickListener,View.OnTouchListener{

	 static final String TAG="MainActivity";
	 /**
	  * Set in onCreate and cleared in onDestroy, so it is non-null only while this instance
	  * exists.
	  */
	 public static Activity  activity=null;
	 
	 /**
	  * A single Toast created in onCreate and reused by showMessage, which only swaps its text.
	  */
	 private static Toast MsgToast=null;
	 
	 public static LinearLayout layout_muau=null;
	 
	 private static int id=200;
	 
	 public static Button Bu_Back=null;
	 public static Button Bu_Add=null;
	 
	 public static Button Bu_Muau1=null;
	 public static Button Bu_Muau2=null;
	 public static Button Bu_Muau3=null;
	 
	 public static Button Bu_Add_con=null;
	 
	 /**
	  * Counts BACK presses and is always 0 or 1; onResume resets it, and so does the second press.
	  */
	 public byte exit=0;
	 
	 /**
	  * These three fields are filled by button_attributeUp while it builds the device list.
	  */
	 private LinearLayout lin = null;
	
	 private LinearLayout.LayoutParams LP_FW = null;
	
	  private RelativeLayout newSingleRL = null;
	   
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any content view is set, and here the view is set later, in
		// onResume through appSystem_init.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		 activity=this;
		 MsgToast=Toast.makeText(this, "", Toast.LENGTH_SHORT);
		 
		
	
	}
	 /**
	  * Runs on every resume, so every listener and list button is built again on a fresh view
	  * tree; button_init must follow setContentView because it looks up views in that layout.
	  */
	 private void appSystem_init(){
		 setContentView(R.layout.activity_main);
    	 Log.e(TAG,"setContentView(R.layout.activity_main);");
    	 button_init();
    	 Log.e(TAG,"button_init();");
    	 control_Up();
    	 Log.e(TAG,"control_Up();");
     }
	
	    private void control_Up(){
    	// The "control" record holds an ID entry that names a second record, which holds name, ip,
    	// pass and gpio; retNameValue pulls one named value out of a record string.
    	String IDS=State_data.loadIpPort("control");
    	// If the device record that ID points to is missing, the Control_ation fields keep
    	// whatever values they had before.
    	if(IDS!=null){
    	String Value=State_data.loadIpPort(State_data.retNameValue(IDS,"ID"));
    	if(Value!=null){
    		Control_ation.con_Id=Integer.parseInt(State_data.retNameValue(IDS,"ID"));
    		Control_ation.Name=State_data.retNameValue(Value,"name");
    		Control_ation.Ip=State_data.retNameValue(Value,"ip");
    		Control_ation.us_conpass=State_data.retNameValue(Value,"pass");
    		Control_ation.Gpio=State_data.retNameValue(Value,"gpio");
    		Log.e(TAG,"name="+Control_ation.Name);
    	}
    	}else{
    		Control_ation.Name=null;
    		Control_ation.Ip=null;
    		Control_ation.us_conpass=null;
    		Control_ation.Gpio=null;
    		
    	}
    }
	    
	    /**
	     * Copies the given device record into Control_ation and saves "ID<id>," under "control",
	     * so the no-argument control_Up restores the same device later; for example, ID 3 is saved
	     * as "ID<3>,".
	     */
	    private void control_Up(int ID,String Value){
	    	
	    	Control_ation.con_Id=ID;
    		Control_ation.Name=State_data.retNameValue(Value,"name");
    		Control_ation.Ip=State_data.retNameValue(Value,"ip");
    		Control_ation.us_conpass=State_data.retNameValue(Value,"pass");
    		Control_ation.Gpio=State_data.retNameValue(Value,"gpio");
    		Log.e(TAG,"name="+Control_ation.Name);
    		
    		State_data.saveIpPort("control","ID<"+ID+">,");
    		
    	
	    }
	  public void button_init(){
		  layout_muau=(LinearLayout) findViewById(R.id.layout_muau);
		  
		  
			 Bu_Back=(Button) findViewById(R.id.Back);
			 Bu_Add=(Button) findViewById(R.id.Add);
			 
			 Bu_Muau1=(Button) findViewById(R.id.muau1);
			 Bu_Muau2=(Button) findViewById(R.id.muau2);
			 Bu_Muau3=(Button) findViewById(R.id.muau3);
			 
			 Bu_Add_con=(Button)findViewById(R.id.add_con);

			 Bu_Back.setOnClickListener(this);
			 Bu_Add.setOnClickListener(this);
			 
			 Bu_Muau1.setOnClickListener(this);
			 Bu_Muau2.setOnClickListener(this);
			 Bu_Muau3.setOnClickListener(this);
			 
			 Bu_Add_con.setOnClickListener(this);
	  }
	  /**
	   * Each button's view id is the device id, which lets con_Button, con_longButton and
	   * con_TouchButton load that device's record through getId(). The button is right-aligned and
	   * 160 px tall, and the leading spaces indent the left-aligned label.
	   */
	  private RelativeLayout generateSingleLayout(int imageID,String str) {
	    	RelativeLayout layout_root_relative=new RelativeLayout(this);
     	
			    Button button=new Button(this);
			    RelativeLayout.LayoutParams RL_WW=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 160);
			    button.setPadding(0, 0, 0, 0);
			    RL_WW.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			    button.setLayoutParams(RL_WW);
			    button.setId(imageID);
			    button.setText("                "+str);
			    button.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			    button.setBackgroundResource(R.drawable.conke_10);
			    layout_root_relative.addView(button);
			    
			    button.setOnClickListener(this);
			    button.setOnLongClickListener(this);
			    button.setOnTouchListener(this);
			    
			    return layout_root_relative;
			    
			}
	  /**
	   * With a list record such as Number<2>,A1<5>,A2<7>, the loop adds buttons with ids 5 and 7
	   * and then the spacer. Missing A entries are skipped, Number 0 shows only Bu_Add_con, and a
	   * missing list record adds nothing.
	   */
	  private void button_attributeUp(){
		  Log.e(TAG,"button_attributeUp");
		  appSystem_init();
		  String Text=State_data.loadIpPort(Control_ation.LIST);
		  Log.e(TAG,"Text="+Text); 
		  if(Text!=null){
			  int len=Integer.parseInt(State_data.retNameValue(Text,"Number"));
			  if(len==0){
				  Bu_Add_con.setVisibility(View.VISIBLE);
			  }else{
		      RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.Rela1);
		      // When devices exist, the add button and the Rela1 placeholder are hidden so the
		      // list takes their place.
		      Bu_Add_con.setVisibility(View.GONE);
		      relativeLayout.setVisibility(View.GONE);
		      lin = (LinearLayout) findViewById(R.id.list_Lin);
			  LP_FW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			  newSingleRL =new RelativeLayout(this);
		      
			  for(int i=1;i<len+1;i++){
				  Log.e(TAG,i+"="+State_data.retNameValue(Text,"A"+i));
				  if(State_data.retNameValue(Text,"A"+i)!=null){
					  int ID=Integer.parseInt(State_data.retNameValue(Text,"A"+i));
			    	// The label comes from the device's own record, which is keyed by its id
			    	// written as a string.
			    	String str=State_data.retNameValue(State_data.loadIpPort(ID+""),"name");
			         
			    	newSingleRL =generateSingleLayout(ID,str);
			    	
			        lin.addView(newSingleRL, LP_FW);
					  
				  }
				   
				  
			  }
			  //末尾添加一个隐藏的占位控件
			  newSingleRL = generateSingleLayout(0,"  ");
			  lin.addView(newSingleRL, LP_FW);
			  // INVISIBLE rather than GONE, so the spacer still takes up its height at the end of
			  // the list.
			  newSingleRL.setVisibility(View.INVISIBLE);
			  
		    	  
			  }
		  }
		 
	  }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The first BACK press only warns, and the second press within the same resume
		// opens the home screen instead of closing this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (exit == 0) {
				exit++;
				showMessage("再按一次，返回桌面！");
			} else if (exit == 1) {
				this.exit = 0;
				// Launches the home screen and leaves this activity in the back stack rather than
				// finishing it.
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
			}

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent intent = new Intent(MainActivity.this,MenuActivity.class);
			// MenuActivity reads this key; "A" keeps its delete-devices button visible, and only
			// "B" swaps that button out.
			intent.putExtra("ACTIVITY_NAME_KEY", "A");
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_top, R.anim.out_to_left );
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	 
	 /**
	  * Any exception thrown while updating or showing the shared Toast is ignored.
	  */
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
	    	    // Rebuilding on every resume means the list always reflects what is stored at that
	    	    // moment.
	    	    exit=0;
	    	    button_attributeUp();
	    	    Log.e(TAG,"start onResume~~~获得焦点");
	    
	    }
	    
	    @Override
	    protected void onPause() {
	    	super.onPause();
	        // Removes every file directly inside the cache directory each time the activity
	        // pauses.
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
	    	// Clears the static view references so they do not keep the destroyed layout
	    	// reachable.
	    	layout_muau=null;
	    	 Bu_Back=null;
			 Bu_Add=null;
			 
			 Bu_Muau1=null;
			 Bu_Muau2=null;
			 Bu_Muau3=null;
			 
			 Bu_Add_con=null;
	    
	    }
	    
/*
 * 设备连接
 */
	    public void con_Button(View v){
	    	 Button button=(Button)v;
	    	 String Text=State_data.loadIpPort(Control_ation.LIST);
			 Log.e(TAG,"TEXT="+Text);
				 // The list entry is looked up under the key State_data.IDtoString(len), and only
				 // button ids no greater than its value open a device.
				 int len=Integer.parseInt(State_data.retNameValue(Text,"Number"));
				 if(len==0){
				 
				 }else{
					 if(button.getId()<=Integer.parseInt(State_data.retNameValue(Text,State_data.IDtoString(len)))){
						 Control_Activity(button.getId(),State_data.loadIpPort(button.getId()+""));
					    	 Log.e(TAG,"ID="+button.getId());
					 
					    	 
					 }else{
						 Log.e(TAG,"ID超出！");
					 }
			
				 }
	    }
	@Override
	public void onClick(View v) {
		 Button button=(Button)v;
		int Button_id=button.getId();
		// The fixed buttons are matched by id, and any other id must be a generated device button,
		// so it falls through to con_Button.
		if(Button_id==this.Bu_Back.getId()){
			Intent intent = new Intent(this, Sysmenu.class);
			 startActivity(intent);
			 overridePendingTransition(R.anim.in_from_rh, R.anim.in_from_top);
			 
		}else if(Button_id==this.Bu_Add.getId()){
			Intent intent = new Intent(MainActivity.this,MenuActivity.class);
			intent.putExtra("ACTIVITY_NAME_KEY", "A");
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_top, R.anim.out_to_left );
			
		}else if(Button_id==this.Bu_Muau1.getId()){
			this.layout_muau.setBackgroundResource(R.drawable.ic_muau01);
		}else if(Button_id==this.Bu_Muau2.getId()){
				// Name is set only when control_Up found a stored device, so ControlActivity opens
				// only after a device has been chosen.
				if(Control_ation.Name!=null){
				Intent intent = new Intent(MainActivity.this,ControlActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_open, R.anim.activity_close );
					// Finishing here lets ControlActivity replace this screen; it is rebuilt when
					// it is started again.
					finish();
				}else{
					showMessage("请选择智能设备！");
				}
				
				 
		}else if(Button_id==this.Bu_Muau3.getId()){
			Intent intent = new Intent(MainActivity.this,SetmenuActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_open, R.anim.activity_close );
			finish();
			
		}else if(Button_id==this.Bu_Add_con.getId()){
			Intent intent = new Intent(this, AddEquipment.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_top, R.anim.out_to_left );
			
		}else{
			con_Button(v);
		}
	
	}
	public void Control_Activity(int ID,String control){
		// The current device is stored before ControlActivity starts, so that activity already
		// sees the updated Control_ation fields.
		control_Up(ID,control);
		 Intent intent = new Intent(this, ControlActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_open, R.anim.activity_close );
			finish();
	}
	/*
	 * 长按修改，删除按键
	 */
	public boolean con_longButton(View v){
		// Returns true only when the device record exists, which consumes the long press; key "B"
		// and the record's fields open AddEquipment for editing that device.
		boolean flag=false;
		 Button button=(Button)v;
		 String text=State_data.loadIpPort(button.getId()+"");
		 if(text!=null){
		 Intent intent = new Intent(this, AddEquipment.class);
		 intent.putExtra("ACTIVITY_NAME_KEY", "B");
		 intent.putExtra("id",button.getId());
		 intent.putExtra("ip",State_data.retNameValue(text,"ip"));
		 intent.putExtra("name", State_data.retNameValue(text,"name"));
		 intent.putExtra("pass",State_data.retNameValue(text,"pass"));
		 intent.putExtra("type",State_data.retNameValue(text,"type"));
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_top, R.anim.out_to_left );
			 flag=true;
		 }
		 return flag;
	}
	/*
	 * 触摸效果
	 */
	
	public boolean con_TouchButton(View v,MotionEvent event){
		
		 // Changes the look only for buttons that have a stored record, orange text and a pressed
		 // background while held, and restores it on up or cancel. Returning false leaves click
		 // and long-click handling in place.
		 Button button=(Button)v;
		 String text=State_data.loadIpPort(button.getId()+"");
		 if(text!=null){
		  if (event.getAction() == MotionEvent.ACTION_DOWN)  
			{  
			 
			 button.setTextColor(Color.rgb(255, 130, 1));
			 button.setBackgroundResource(R.drawable.conke_40);
			 Log.e(TAG,"MotionEvent.ACTION_DOWN");
			    
			} 
			  
		  if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			  button.setTextColor(Color.rgb(30, 30, 30));
			  button.setBackgroundResource(R.drawable.conke_10);
			  Log.e(TAG,"MotionEvent.ACTION_up");
			  
		  }
		 }
		return false;
		
		
	}
	
	@Override
	public boolean onLongClick(View v) {
		return con_longButton(v);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return con_TouchButton(v,event);
	}
	
	
}
