/*
 * Shows a vertical list of generated buttons that grows by one row on every click. A static
 * counter id, shared by all instances and kept across recreation, holds the highest row id.
 * onCreate inflates the layout, draws rows 100 through id and wires the five layout buttons to
 * onClick. onClick is reached from those five buttons and from every generated button; it advances
 * id and appends one row, and when id would reach 200 it restarts at 100 on a freshly inflated,
 * empty list.
 */
package com.example.houseactivity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

public class Test extends ActionBarActivity implements OnClickListener{

	/**
	 * Starts at 100, so a first launch draws one row; onClick keeps it within 100 to 199.
	 */
	private static int id =100;
		
	public static Button Bu_Back = null;
	public static Button Bu_Add = null;
	public static Button Bu_Muau1 = null;
	public static Button Bu_Muau2 = null;
	public static Button Bu_Muau3 = null;
	public static Button Bu_Add_con = null;
	
	private LinearLayout lin = null;
	private LayoutParams  LP_FW = null;
	private RelativeLayout newSingleRL = null;
	
	private String TAG = "MainActivity";
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the setContentView inside button_up, since Android rejects window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE );
		// Inflates the layout and draws rows 100 through id, so the rows added before a
		// recreation come back.
		button_up();
		// Runs after button_up because findViewById needs the inflated layout.
		button_init();
	}

	public void button_init() {
		Bu_Back = ((Button) findViewById(R.id.Back));
		Bu_Add = ((Button) findViewById(R.id.Add));
		Bu_Muau1 = ((Button) findViewById(R.id.muau1));
		Bu_Muau2 = ((Button) findViewById(R.id.muau2));
		Bu_Muau3 = ((Button) findViewById(R.id.muau3));
		Bu_Back.setOnClickListener(this);
		Bu_Add.setOnClickListener(this);
		Bu_Muau1.setOnClickListener(this);
		Bu_Muau2.setOnClickListener(this);
		Bu_Muau3.setOnClickListener(this);
	}

	
	private RelativeLayout generateSingleLayout(int imageID,String title) {
		RelativeLayout layout_root_relative = new RelativeLayout(this);
		Button button = new Button(this);
		// Height is a fixed 160 pixels; width wraps the text, and the button sits at the right
		// edge of its row.
		RelativeLayout.LayoutParams RL_WW = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 160);
		button.setPadding(0, 0, 0, 0);
		RL_WW.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		button.setLayoutParams(RL_WW);
		button.setId(imageID);
		button.setText("id="+imageID);
		button.setBackgroundResource(R.drawable.conke_10);
		layout_root_relative.addView(button);

		button.setOnClickListener(this);
		return layout_root_relative;
	}

	/**
	 * Re-inflating drops any earlier rows, then the loop adds one row per id; for example id=103
	 * gives four rows, 100 to 103.
	 */
	public void button_up() 
	{
		setContentView(R.layout.fragment_main);	
		lin = (LinearLayout)findViewById(R.id.list_Lin);
		LP_FW = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		newSingleRL = new RelativeLayout(this);
		for (int i = 100; i <= id; i++) 
		{
		newSingleRL = generateSingleLayout(i,"第"+i+"个动态列表");
		lin.addView(newSingleRL, LP_FW);
		}
	}
	
	
	
	@Override
	public void onClick(View v) 
	{
		id=id+1;
		// Example: at id=199 the next click makes 200, which resets to 100 and re-inflates, so the
		// list restarts with row 100 alone and never holds more than 100 rows.
		if(id==200)
		{
			id=100;
			// The new layout has a new list_Lin, so lin must be looked up again before the row is
			// added.
			setContentView(R.layout.fragment_main);	
			lin = (LinearLayout)findViewById(R.id.list_Lin);
			LP_FW = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			newSingleRL = new RelativeLayout(this);
		}
		newSingleRL = generateSingleLayout(id,"第"+id+"个动态列表");
		lin.addView(newSingleRL, LP_FW);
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
	}
}
