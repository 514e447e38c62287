package com.example.houseactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.DataSave.State_data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void mainStartsDeviceListWithAddPromptThenRows() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class, started).setup();
		assertEquals(View.VISIBLE, list.get().findViewById(R.id.Rela1).getVisibility());
		assertEquals(View.VISIBLE, list.get().findViewById(R.id.add_con).getVisibility());

		int id = State_data.con_add();
		State_data.setconinit(id, "2", "客厅插座", "127.0.0.1", "123", ",0,0,0,0,0.");
		list.pause().resume();
		MainActivity activity = list.get();
		assertEquals(View.GONE, activity.findViewById(R.id.Rela1).getVisibility());
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.list_Lin);
		Button row = (Button) activity.findViewById(id);
		assertEquals("客厅插座", row.getText().toString().trim());
		assertEquals(2, rows.getChildCount());
	}
}
