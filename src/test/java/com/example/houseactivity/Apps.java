package com.example.houseactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.example.DataSave.State_data;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

/** Test helpers: the app's start, the phone's Wi-Fi address, and waits on the plug's threads. */
final class Apps {
	static Main launch() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/** The screen that the activity started last, built and shown. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so each call reads one start only.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Built from the started intent so its extras reach the screen.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Adds a device through State_data, as AddEquipment does, and returns its id. */
	static int addDevice(String name, String ip) {
		int id = State_data.con_add();
		// "123" is the default pass; all five gpio fields are 0, so every channel starts off.
		State_data.setconinit(id, "2", name, ip, "123", ",0,0,0,0,0.");
		return id;
	}

	/** Launches the app with one device and clicks its row; returns the list screen. */
	static MainActivity selectDevice(String name, String ip) {
		launch();
		int id = addDevice(name, ip);
		MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Row buttons use the device id as their view id.
		list.findViewById(id).performClick();
		return list;
	}

	static WifiManager wifi() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Sets the address WifiManager reports for the phone; screens take the subnet from it.
	 */
	static void phoneAt(String ip) throws Exception {
		WifiManager wifi = wifi();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(ip));
		shadowOf(wifi).setConnectionInfo(info);
	}

	static int background(View view) {
		// Gives the drawable resource of the background: ic_on or ic_off shows a channel's state.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Runs the main looper until the condition holds, for at most thirty seconds. */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// 1500 rounds of 20 ms make about thirty seconds. The looper is idled each round, so UI
		// updates posted by socket threads run.
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(20);
		}
		fail("condition not met in 30 s");
	}
}
