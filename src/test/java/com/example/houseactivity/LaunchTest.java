/*
 * Checks the launch path: Main starts MainActivity, which shows the empty-list prompt and add
 * button until a device exists. After a device is stored and the list pauses and resumes, the
 * prompt is hidden and a row button whose id is the device id shows the device name.
 */
package com.example.houseactivity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void mainStartsDeviceListWithAddPromptThenRows() {
		ActivityController<MainActivity> list = Apps.next(Apps.launch(), MainActivity.class);
		assertEquals(View.VISIBLE, list.get().findViewById(R.id.Rela1).getVisibility());
		assertEquals(View.VISIBLE, list.get().findViewById(R.id.add_con).getVisibility());

		// Apps.addDevice writes only to storage, so the open list shows nothing new until resume
		// rebuilds it.
		int id = Apps.addDevice("客厅插座", "127.0.0.1");
		list.pause().resume();
		MainActivity activity = list.get();
		assertEquals(View.GONE, activity.findViewById(R.id.Rela1).getVisibility());
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.list_Lin);
		Button row = (Button) activity.findViewById(id);
		assertEquals("客厅插座", row.getText().toString().trim());
		assertEquals(2, rows.getChildCount());
	}
}
