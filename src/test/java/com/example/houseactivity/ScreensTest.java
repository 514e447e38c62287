/*
 * Covers navigation and the small screens: the list screen's bottom bar and keys, MenuActivity's
 * actions, the settings page, the system overlay, the info screens, the timer screen, Addtiming
 * and the Test screen. Checks read Robolectric's record of the next started activity or of the
 * latest toast instead of running the started screen. Most tests launch Main first so that
 * Main.activity is set.
 */
package com.example.houseactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.DataSave.Control_ation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Calls onKeyDown directly instead of dispatching the event through the window.
	 */
	private static void press(Activity screen, int keyCode) {
		screen.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	private static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * The first back press only shows a toast and keeps the screen open; the second starts the
	 * home screen through ACTION_MAIN with CATEGORY_HOME.
	 */
	private static void assertTwoBacksGoHome(Activity screen) {
		press(screen, KeyEvent.KEYCODE_BACK);
		assertEquals("再按一次，返回桌面！", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		press(screen, KeyEvent.KEYCODE_BACK);
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void mainScreenButtons() {
		Apps.launch();
		MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
		list.findViewById(R.id.Back).performClick();
		assertEquals(Sysmenu.class.getName(), started(list));
		// muau1 switches the bar background to ic_muau01.
		list.findViewById(R.id.muau1).performClick();
		assertEquals(R.drawable.ic_muau01, Apps.background(list.findViewById(R.id.layout_muau)));
		// With no device selected, muau2 shows a toast and opens nothing.
		list.findViewById(R.id.muau2).performClick();
		assertEquals("请选择智能设备！", ShadowToast.getTextOfLatestToast());
		// The menu key starts a screen with ACTIVITY_NAME_KEY set to "A", while the settings page
		// passes "C".
		press(list, KeyEvent.KEYCODE_MENU);
		assertEquals("A", shadowOf(list).getNextStartedActivity().getStringExtra("ACTIVITY_NAME_KEY"));
		assertTwoBacksGoHome(list);
		// muau3 opens the settings page and finishes the list.
		list.findViewById(R.id.muau3).performClick();
		assertEquals(SetmenuActivity.class.getName(), started(list));
		assertTrue(list.isFinishing());

		// Once a device is selected, muau2 on a new list opens ControlActivity.
		Apps.selectDevice("台灯", "127.0.0.9");
		list = Robolectric.buildActivity(MainActivity.class).setup().get();
		list.findViewById(R.id.muau2).performClick();
		assertEquals(ControlActivity.class.getName(), started(list));
	}

	@Test
	public void menuClosesAddsShowsDetailsAndEndsTheApp() {
		Apps.selectDevice("台灯", "127.0.0.9");
		MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
		list.findViewById(R.id.Add).performClick();
		MenuActivity menu = Apps.next(list, MenuActivity.class).get();
		// wifi_back1 only closes the menu.
		menu.wifi_back1.performClick();
		assertTrue(menu.isFinishing());

		list.findViewById(R.id.Add).performClick();
		menu = Apps.next(list, MenuActivity.class).get();
		menu.wifi_add.performClick();
		assertEquals(AddEquipment.class.getName(), started(menu));

		list.findViewById(R.id.Add).performClick();
		menu = Apps.next(list, MenuActivity.class).get();
		// Details shows the selected device's name and IP.
		menu.detauls.performClick();
		Con_Details details = Apps.next(menu, Con_Details.class).get();
		assertEquals("台灯", details.Name.getText().toString());
		assertEquals("127.0.0.9", details.Con_ip.getText().toString());

		list.findViewById(R.id.Add).performClick();
		menu = Apps.next(list, MenuActivity.class).get();
		// wifi_set1 finishes the menu, the list and the launcher held in Main.activity.
		menu.wifi_set1.performClick();
		assertTrue(menu.isFinishing());
		assertTrue(list.isFinishing());
		assertTrue(Main.activity.isFinishing());
	}

	@Test
	public void settingsPageLinksAndNavigation() {
		Apps.launch();
		MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
		list.findViewById(R.id.muau3).performClick();
		SetmenuActivity set = Apps.next(list, SetmenuActivity.class).get();
		// The first four buttons each open ACTION_VIEW with a fixed web address; key5 and key6
		// open in-app screens.
		Button[] links = {set.key1, set.key2, set.key3, set.key4};
		String[] urls = {"http://shop.example", "http://articles.example/1", "http://articles.example/2", "http://articles.example/3"};
		for (int i = 0; i < 4; i++) {
			links[i].performClick();
			Intent view = shadowOf(set).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(urls[i], view.getDataString());
		}
		set.key5.performClick();
		assertEquals(xianjukeji.class.getName(), started(set));
		set.key6.performClick();
		assertEquals(aboutsoftware.class.getName(), started(set));
		// Back with no device selected only shows a toast.
		set.Back.performClick();
		assertEquals("请选择智能设备！", ShadowToast.getTextOfLatestToast());
		set.menu.performClick();
		assertEquals("C", shadowOf(set).getNextStartedActivity().getStringExtra("ACTIVITY_NAME_KEY"));
		press(set, KeyEvent.KEYCODE_MENU);
		assertEquals("C", shadowOf(set).getNextStartedActivity().getStringExtra("ACTIVITY_NAME_KEY"));
		assertTwoBacksGoHome(set);
		// Setting Control_ation.Name alone is enough for muau2 to open ControlActivity.
		Control_ation.Name = "台灯";
		set.muau2.performClick();
		assertEquals(ControlActivity.class.getName(), started(set));
		// muau1 returns to the list and finishes the settings page.
		set.muau1.performClick();
		assertEquals(MainActivity.class.getName(), started(set));
		assertTrue(set.isFinishing());
	}

	@Test
	public void systemOverlayClosesWithOkOrEndsTheApp() {
		Main main = Apps.launch();
		MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
		list.findViewById(R.id.Back).performClick();
		Sysmenu overlay = Apps.next(list, Sysmenu.class).get();
		// back_activity closes the overlay with RESULT_OK.
		overlay.back_activity.performClick();
		assertTrue(overlay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(overlay).getResultCode());
		list.findViewById(R.id.Back).performClick();
		overlay = Apps.next(list, Sysmenu.class).get();
		// back_app finishes the list and the launcher Main.
		overlay.back_app.performClick();
		assertTrue(list.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void infoScreensUseTranslucentThemeAndCloseOnBackOrMenu() {
		Apps.launch();
		Class<?>[] screens = {Con_Details.class, xianjukeji.class, aboutsoftware.class};
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			Class<Activity> type = (Class<Activity>) screen;
			Activity a = Robolectric.buildActivity(type).setup().get();
			// Each info screen uses the translucent theme and closes through its back_activity
			// button, the back key or the menu key, so a fresh instance is built for each check.
			assertEquals(R.style.translucent, (int) shadowOf(a).callGetThemeResId());
			a.findViewById(R.id.back_activity).performClick();
			assertTrue(a.isFinishing());
			a = Robolectric.buildActivity(type).setup().get();
			press(a, KeyEvent.KEYCODE_BACK);
			assertTrue(a.isFinishing());
			a = Robolectric.buildActivity(type).setup().get();
			press(a, KeyEvent.KEYCODE_MENU);
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void timerScreenTogglesModeAndSetsTime() {
		MainActivity list = Apps.selectDevice("台灯", "127.0.0.9");
		ActivityController<ControlActivity> control = Apps.next(list, ControlActivity.class);
		// A long press on key3 opens TimeActivity and is consumed.
		assertTrue(control.get().key3.performLongClick());
		TimeActivity timer = Apps.next(control.get(), TimeActivity.class).get();
		EditText mode = (EditText) timer.findViewById(R.id.showdate);
		assertEquals("打开，执行时间到关闭", mode.getText().toString());
		// Each pickdate click toggles the mode text between its two options.
		timer.findViewById(R.id.pickdate).performClick();
		assertEquals("关闭，执行时间到打开", mode.getText().toString());
		timer.findViewById(R.id.pickdate).performClick();
		assertEquals("打开，执行时间到关闭", mode.getText().toString());
		timer.findViewById(R.id.picktime).performClick();
		// Runs the main looper so that the time picker dialog is shown before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(7, 5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Minutes are padded to two digits and hours are not: 7 and 5 give 7:05.
		assertEquals("7:05", ((EditText) timer.findViewById(R.id.showtime)).getText().toString());
		// A second TimeActivity goes through its whole lifecycle; the first one's back button
		// still closes it afterwards.
		Robolectric.buildActivity(TimeActivity.class).setup().pause().stop().destroy();
		timer.findViewById(R.id.back).performClick();
		assertTrue(timer.isFinishing());
		control.pause().stop().destroy();
	}

	@Test
	public void addtimingClosesOnBackAndToastsOnLongOk() {
		Addtiming a = Robolectric.buildActivity(Addtiming.class).setup().get();
		// ok and back are static fields of Addtiming, reached through the class.
		Addtiming.ok.performLongClick();
		assertEquals("长时间按下了按钮", ShadowToast.getTextOfLatestToast());
		Addtiming.back.performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void testScreenAddsARowPerClickAndWrapsAt200() {
		// A click on row 100 adds a row, and the row survives recreate: two children, the new one
		// 101 labelled "id=101".
		ActivityController<com.example.houseactivity.Test> screen = Robolectric.buildActivity(com.example.houseactivity.Test.class).setup();
		screen.get().findViewById(100).performClick();
		com.example.houseactivity.Test a = screen.recreate().get();
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.list_Lin);
		assertEquals(2, rows.getChildCount());
		assertEquals("id=101", ((Button) a.findViewById(101)).getText().toString());
		// Clicks for ids 102 to 199 add 98 rows, so the 2 rows become 100.
		for (int i = 102; i < 200; i++) a.findViewById(R.id.Add).performClick();
		assertEquals(100, rows.getChildCount());
		// Bu_Back is a static field; its click resets the list to the single row 100.
		com.example.houseactivity.Test.Bu_Back.performClick();
		rows = (LinearLayout) a.findViewById(R.id.list_Lin);
		assertEquals(1, rows.getChildCount());
		assertEquals("id=100", ((Button) a.findViewById(100)).getText().toString());
	}
}
