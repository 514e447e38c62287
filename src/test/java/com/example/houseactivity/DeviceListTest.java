/*
 * Drives the device-list screens under Robolectric: adding through AddEquipment with its checks,
 * editing and deleting from a long-pressed row, emptying the list from MenuActivity, and selecting
 * a row. Each test launches Main first and then reads the results back through State_data, so a
 * screen action and the record it stores are checked together. A row is found by the view id that
 * equals its device id.
 */
package com.example.houseactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.example.DataSave.Control_ation;
import com.example.DataSave.State_data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	/**
	 * Leaves the password field as it stands and returns the latest toast, so each call checks one
	 * validation message.
	 */
	private static String save(AddEquipment add, String name, String ip) {
		add.name.setText(name);
		add.wifi_IP.setText(ip);
		add.ok.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void addByHandChecksInOrderThenListsTheDevice() {
		Apps.launch();
		ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class).setup();
		list.get().findViewById(R.id.add_con).performClick();
		AddEquipment add = Apps.next(list.get(), AddEquipment.class).get();
		// The checks run in a fixed order: a one-character name is refused before the IP is looked
		// at, and once the name is valid the 256 octet is refused.
		assertEquals("设备名称不能小于两个字符！", save(add, "灯", "127.0.0.9"));
		assertEquals("设备IP地址格式不正确！", save(add, "台灯", "127.0.0.256"));
		add.pass.setText("456");
		// With both fields valid, the save closes the screen and the first device gets id 100.
		save(add, "台灯", "127.0.0.9");
		assertTrue(add.isFinishing());
		// Pausing and resuming makes the list rebuild its rows from storage; the row text is
		// trimmed because it may carry padding.
		list.pause().resume();
		Button row = (Button) list.get().findViewById(100);
		assertEquals("台灯", row.getText().toString().trim());
		assertEquals("台灯", State_data.getconkey(100, Control_ation.TCON_NAME));
		// Type "2" is stored even though the screen never asks for a type.
		assertEquals("2", State_data.getconkey(100, Control_ation.TCON_TYPE));
		assertEquals("456", State_data.getconkey(100, Control_ation.TCON_PASS));

		list.get().findViewById(R.id.add_con).performClick();
		add = Robolectric.buildActivity(AddEquipment.class).setup().get();
		// A duplicate name is reported before the bad IP.
		assertEquals("设备名称不能相同！", save(add, "台灯", "127.0.0.256"));
		// A new name with an IP that is already listed names the device that holds that IP.
		assertEquals("设备已在列表，名称：台灯", save(add, "风扇", "127.0.0.9"));
		// The one stored device plus these 255 adds give 256 entries, so the next save is refused
		// and the screen stays open.
		for (int i = 1; i < 256; i++) State_data.con_add();
		assertEquals("设备列表已满，请删除再试！", save(add, "风扇", "127.0.0.10"));
		assertFalse(add.isFinishing());
	}

	@Test
	public void longPressEditsNameAndIp() {
		Apps.launch();
		int id = Apps.addDevice("台灯", "127.0.0.9");
		MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
		// True means the long click was consumed, and it opens AddEquipment in edit mode.
		assertTrue(list.findViewById(id).performLongClick());
		AddEquipment edit = Apps.next(list, AddEquipment.class).get();
		assertEquals("设备编辑", ((android.widget.TextView) edit.findViewById(R.id.mane_tcon)).getText().toString());
		assertEquals("台灯", edit.name.getText().toString());
		assertEquals("127.0.0.9", edit.wifi_IP.getText().toString());
		// The fields are prefilled from the record, including the password "123" that
		// Apps.addDevice stores.
		assertEquals("123", edit.pass.getText().toString());
		edit.name.setText("落地灯");
		edit.wifi_IP.setText("127.0.0.19");
		edit.pass.setText("789");
		// In edit mode ok rewrites the same id instead of adding a device.
		edit.ok.performClick();
		assertEquals("落地灯", State_data.getconkey(id, Control_ation.TCON_NAME));
		assertEquals("127.0.0.19", State_data.getconkey(id, Control_ation.TCON_IP));
		assertEquals("789", State_data.getconkey(id, Control_ation.TCON_PASS));
	}

	@Test
	public void deleteOneAllAndTheSelected() {
		Apps.launch();
		int lamp = Apps.addDevice("台灯", "127.0.0.9");
		int fan = Apps.addDevice("风扇", "127.0.0.10");
		Apps.addDevice("空调", "127.0.0.11");
		MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
		list.findViewById(lamp).performLongClick();
		AddEquipment edit = Apps.next(list, AddEquipment.class).get();
		// In edit mode add_con becomes the delete button.
		assertEquals("删除设备", edit.add_con.getText().toString());
		edit.add_con.performClick();
		assertNull(State_data.loadIpPort(lamp + ""));
		// The remaining two are renumbered; the third device's id is fan + 1 because ids are
		// handed out consecutively.
		assertEquals("Number<2>,A1<" + fan + ">,A2<" + (fan + 1) + ">,", State_data.loadIpPort(Control_ation.LIST));

		list.findViewById(R.id.Add).performClick();
		MenuActivity menu = Apps.next(list, MenuActivity.class).get();
		menu.empty_con.performClick();
		assertEquals("Number<0>,", State_data.loadIpPort(Control_ation.LIST));
		assertNull(State_data.loadIpPort(fan + ""));

		// A fresh device after the list was emptied, selected so that ControlActivity opens.
		list = Apps.selectDevice("台灯", "127.0.0.9");
		ControlActivity control = Apps.next(list, ControlActivity.class).get();
		control.menu.performClick();
		MenuActivity selected = Apps.next(control, MenuActivity.class).get();
		// When MenuActivity is opened from ControlActivity it shows empty_con1 instead of
		// empty_con.
		assertEquals(View.GONE, selected.empty_con.getVisibility());
		assertEquals(View.VISIBLE, selected.empty_con1.getVisibility());
		// This empties the list, removes the "control" selection record, finishes ControlActivity
		// and starts MainActivity.
		selected.empty_con1.performClick();
		assertEquals("Number<0>,", State_data.loadIpPort(Control_ation.LIST));
		assertNull(State_data.loadIpPort("control"));
		assertTrue(control.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(selected).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rowClickSelectsAndALaterStartRestoresIt() {
		MainActivity list = Apps.selectDevice("台灯", "127.0.0.9");
		// A row click stores the selection under the "control" key as ID<100>, then finishes the
		// list and starts ControlActivity.
		assertEquals("ID<100>,", State_data.loadIpPort("control"));
		assertTrue(list.isFinishing());
		Intent control = shadowOf(list).getNextStartedActivity();
		assertEquals(ControlActivity.class.getName(), control.getComponent().getClassName());
		// Clearing these shows that the values below come from storage and not from the earlier
		// click.
		Control_ation.Name = null;
		Control_ation.Ip = null;
		Control_ation.con_Id = -1;
		// A new MainActivity reads the "control" record and refills Name, Ip, con_Id and Gpio from
		// that device's record.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("台灯", Control_ation.Name);
		assertEquals("127.0.0.9", Control_ation.Ip);
		assertEquals(100, Control_ation.con_Id);
		assertEquals(",0,0,0,0,0.", Control_ation.Gpio);
	}
}
