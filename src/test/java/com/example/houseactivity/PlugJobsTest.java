/*
 * Runs the screens against a local SmartPlug server or bare sockets on loopback addresses, port
 * 2828. It checks the text commands the app sends, the channel backgrounds it draws, relinking
 * after an unanswered command, the reset sequence, network setup, the subnet search, how the Wi-Fi
 * setup menu depends on the phone's address, and Tcp_timer's listener calls. Network work runs on
 * other threads, so results are awaited with Apps.idleUntil, which also drains the main looper.
 * Screens and servers are shut down in finally blocks so that their threads and sockets end with
 * the test.
 */
package com.example.houseactivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.DataSave.Control_ation;
import com.example.DataSave.State_data;
import com.example.tcp.Tcp_listener;
import com.example.tcp.Tcp_timer;

import device.SmartPlug;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlugJobsTest {

	@Test
	public void keysSwitchThePlugsChannels() throws Exception {
		// The plug listens before the device is selected, so the control screen can link as soon
		// as it opens.
		SmartPlug plug = new SmartPlug("127.0.0.1", 2828);
		MainActivity list = Apps.selectDevice("客厅插座", "127.0.0.1");
		WifiManager wifi = Apps.wifi();
		wifi.setWifiEnabled(false);
		ActivityController<ControlActivity> control = Apps.next(list, ControlActivity.class);
		ControlActivity a = control.get();
		try {
			// With Wi-Fi off a key press only shows the offline toast; after Wi-Fi comes on the
			// same press brings the link up.
			a.key1.performClick();
			assertEquals("设备没在线，请重试！", ShadowToast.getTextOfLatestToast());
			wifi.setWifiEnabled(true);
			a.key1.performClick();
			Apps.idleUntil(() -> a.Link_State);
			Button[] keys = {a.key1, a.key2, a.key3, a.key4, a.key5};
			LinearLayout[] lins = {a.Lin1, a.Lin2, a.Lin3, a.Lin4, a.Lin5};
			// Each key switches on one channel, and the test waits until that channel's row turns
			// ic_on before pressing the next.
			for (int i = 0; i < 5; i++) {
				int ch = i;
				keys[ch].performClick();
				Apps.idleUntil(() -> Apps.background(lins[ch]) == R.drawable.ic_on);
			}
			// After ">S" comes the stored password 123; key1 sends 1 in the first of five slots
			// and "." in the others, which leaves those channels unchanged.
			assertEquals(">S123+GPIO,1,.,.,.,..", plug.received.get(0));
			assertEquals(">S123+GPIO,.,.,.,.,1.", plug.received.get(4));
			assertArrayEquals("11111".toCharArray(), plug.gpio);
			// A second press turns channel 3 off, sending 0 in the third slot, while the other
			// channels stay on.
			a.key3.performClick();
			Apps.idleUntil(() -> Apps.background(a.Lin3) == R.drawable.ic_off);
			assertEquals(">S123+GPIO,.,.,0,.,..", plug.received.get(5));
			assertEquals(R.drawable.ic_on, Apps.background(a.Lin2));
			// The new state ,1,1,0,1,1. is held both in memory and in the device's stored record.
			assertEquals(",1,1,0,1,1.", Control_ation.Gpio);
			assertEquals(",1,1,0,1,1.", State_data.getconkey(Control_ation.con_Id, Control_ation.TCON_GPIO));
			// Reads the screen's private sp field to check that the key sound played.
			SoundPool sound = ReflectionHelpers.getField(a, "sp");
			assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.key_sound));
			// Without any key press the app later sends "timing" to the plug.
			Apps.idleUntil(() -> plug.received.contains("timing"));
		} finally {
			control.pause().stop().destroy();
			plug.close();
		}
	}

	@Test
	public void unansweredCommandRelinksAfterAboutThreeSeconds() throws Exception {
		List<Socket> links = new CopyOnWriteArrayList<Socket>();
		// A server that accepts connections but never answers; each accepted socket is recorded,
		// so the list size counts link attempts.
		ServerSocket silent = new ServerSocket();
		silent.setReuseAddress(true);
		silent.bind(new InetSocketAddress("127.0.0.4", 2828));
		new Thread(() -> {
			try {
				while (true) links.add(silent.accept());
			} catch (Exception e) {
			}
		}).start();
		MainActivity list = Apps.selectDevice("书房插座", "127.0.0.4");
		ActivityController<ControlActivity> control = Apps.next(list, ControlActivity.class);
		ControlActivity a = control.get();
		try {
			Apps.idleUntil(() -> a.Link_State);
			a.key1.performClick();
			long sent = System.currentTimeMillis();
			// The unanswered command leads to a second connection, at least 2.5 seconds later.
			Apps.idleUntil(() -> links.size() == 2);
			assertTrue(System.currentTimeMillis() - sent >= 2500);
			// With no answer the channel row stays ic_off.
			assertEquals(R.drawable.ic_off, Apps.background(a.Lin1));
		} finally {
			control.pause().stop().destroy();
			silent.close();
		}
	}

	@Test
	public void resetSendsZeroChannelsThenBlankNetworkAndCloses() throws Exception {
		SmartPlug plug = new SmartPlug("127.0.0.2", 2828);
		// The plug starts with channel 3 on and joined to "home", so the reset must change both.
		plug.gpio[2] = '1';
		plug.network = "home";
		MainActivity list = Apps.selectDevice("卧室插座", "127.0.0.2");
		ActivityController<ControlActivity> control = Apps.next(list, ControlActivity.class);
		try {
			control.get().menu.performClick();
			MenuActivity menu = Apps.next(control.get(), MenuActivity.class).get();
			menu.rest_key.performClick();
			Apps.idleUntil(() -> menu.isFinishing());
			// Reset sends exactly two messages in order: all five channels set to 0, then a
			// network join with blank name and password, after which the menu finishes.
			assertEquals(Arrays.asList(">S123+GPIO,0,0,0,0,0", "AT+CWJAP=\" \",\" \""), plug.received);
			assertArrayEquals("00000".toCharArray(), plug.gpio);
			assertNull(plug.network);
		} finally {
			control.pause().stop().destroy();
			plug.close();
		}
	}

	@Test
	public void setupScreenSendsNetworkAndOpensAddWithPlugsAnswer() throws Exception {
		Apps.launch();
		Apps.phoneAt("127.0.0.7");
		WifiManager wifi = Apps.wifi();
		// With Wi-Fi off the setup screen refuses to send.
		wifi.setWifiEnabled(false);
		SetConActivity off = Robolectric.buildActivity(SetConActivity.class).setup().get();
		off.wifi_set2.performClick();
		assertEquals("设备不在线！", ShadowToast.getTextOfLatestToast());
		wifi.setWifiEnabled(true);
		shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(
				ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "", -40, 2412))));
		ActivityController<SetConActivity> setup = Robolectric.buildActivity(SetConActivity.class).setup();
		SetConActivity a = setup.get();
		SmartPlug plug = null;
		try {
			a.wifi_set2.performClick();
			// Wi-Fi is on but no plug listens yet, so the screen still reports the device offline.
			assertEquals("设备不在线！", ShadowToast.getTextOfLatestToast());
			plug = new SmartPlug("127.0.0.1", 2828);
			Apps.idleUntil(() -> a.Link_State);
			// The SSID from the scan result is offered as a suggestion for the network name.
			assertEquals("home", a.wifi_name.getAdapter().getItem(0));
			a.wifi_set2.performClick();
			assertEquals("Wi-Fi名称不能为空！", ShadowToast.getTextOfLatestToast());
			a.wifi_name.setText("home");
			a.wifi_pass.setText("12345678");
			// Sends the join command with the entered name and password, then finishes and opens
			// AddEquipment filled with the plug's IP, a default name and the password "123".
			a.wifi_set2.performClick();
			Apps.idleUntil(() -> a.isFinishing());
			assertEquals("AT+CWJAP=\"home\",\"12345678\"", plug.received.get(0));
			assertEquals("home", plug.network);
			AddEquipment add = Apps.next(a, AddEquipment.class).get();
			assertEquals("127.0.0.1", add.wifi_IP.getText().toString());
			assertEquals("智能插座", add.name.getText().toString());
			assertEquals("123", add.pass.getText().toString());
			// The search from this screen ends with the find-next label and keeps the plug's IP.
			add.add_con.performClick();
			Apps.idleUntil(() -> "查找下一个".equals(add.add_con.getText().toString()));
			assertEquals("127.0.0.1", add.wifi_IP.getText().toString());
		} finally {
			setup.pause().stop().destroy();
			if (plug != null) plug.close();
		}
		// The listener callback is called directly after the screen was destroyed, and it must not
		// throw.
		a.tcp_state(false);
	}

	@Test
	public void addScreenFindsThePlugOnTheSubnetThenEndsOnRetry() throws Exception {
		Apps.launch();
		Apps.phoneAt("127.0.0.5");
		SmartPlug plug = new SmartPlug("127.0.0.3", 2828);
		MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
		list.findViewById(R.id.add_con).performClick();
		AddEquipment add = Apps.next(list, AddEquipment.class).get();
		assertEquals("127.0.0.", add.wifi_IP.getText().toString());
		List<String> shown = new ArrayList<String>();
		add.add_con.performClick();
		// Each poll records the button label; add always returns true, so only the IP decides when
		// the wait ends, here at 127.0.0.3.
		Apps.idleUntil(() -> shown.add(add.add_con.getText().toString()) && "127.0.0.3".equals(add.wifi_IP.getText().toString()));
		assertEquals("查找下一个", add.add_con.getText().toString());
		// While the search runs, the button shows its in-progress label.
		assertTrue(shown.stream().anyMatch(t -> t.startsWith("查找设备中...")));
		// Searching again finds no further plug, so the label becomes the retry text and the
		// not-found toast shows.
		add.add_con.performClick();
		Apps.idleUntil(() -> "重新查找".equals(add.add_con.getText().toString()));
		assertEquals("对不起，没有找到智能设备！", ShadowToast.getTextOfLatestToast());

		WifiManager wifi = Apps.wifi();
		wifi.setWifiEnabled(false);
		// A screen built while Wi-Fi was off still finds the plug when the search starts after
		// Wi-Fi is back.
		AddEquipment late = Robolectric.buildActivity(AddEquipment.class).setup().get();
		wifi.setWifiEnabled(true);
		late.add_con.performClick();
		Apps.idleUntil(() -> "127.0.0.3".equals(late.wifi_IP.getText().toString()));
		plug.close();
	}

	@Test
	public void wifiSetupOpensOnlyOnThePlugsNetwork() throws Exception {
		Apps.launch();
		Apps.phoneAt("192.168.4.2");
		MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
		list.findViewById(R.id.Add).performClick();
		MenuActivity menu = Apps.next(list, MenuActivity.class).get();
		menu.wifi_set.performClick();
		assertEquals(SetConActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		Apps.phoneAt("127.0.0.5");
		list.findViewById(R.id.Add).performClick();
		MenuActivity other = Apps.next(list, MenuActivity.class).get();
		other.wifi_set.performClick();
		assertEquals("请连接智能设备ESP_XXXXXX，再进行设备配置！", ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(other).getNextStartedActivity().getAction());
	}

	/** A context that the link reports to. */
	static class Link extends ContextWrapper implements Tcp_listener {
		/**
		 * Copy-on-write, because callbacks may come from the link's threads while the test reads
		 * the list.
		 */
		final List<String> calls = new CopyOnWriteArrayList<String>();

		Link() {
			super(RuntimeEnvironment.getApplication());
		}

		public void tcp_txState(boolean b) {
			calls.add("tx " + b);
		}

		public void tcp_state(boolean b) {
			calls.add("state " + b);
		}

		/**
		 * The reply bytes are decoded as GB2312 before they are recorded.
		 */
		public void tcp_data(byte[] buffer) {
			calls.add("data " + new String(buffer, Charset.forName("GB2312")));
		}
	}

	@Test
	public void tcpLinkConnectsOncePerOnSendsReadsAndCloses() throws Exception {
		SmartPlug plug = new SmartPlug("127.0.0.6", 2828);
		Link link = new Link();
		Tcp_timer tcp = new Tcp_timer(link, "127.0.0.6", 2828, 1000);
		try {
			// A second run while the link is up reports nothing more, and Tcp_RxData with nothing
			// pending adds no call.
			tcp.run();
			tcp.run();
			tcp.Tcp_RxData();
			assertEquals(Arrays.asList("state true"), link.calls);
			tcp.sendMessage(">S123+GPIO,1,.,.,.,..\r");
			// Polls for up to 100 × 20 ms, so 2 seconds, until the send report and the plug's
			// reply both arrive.
			for (int i = 0; i < 100 && link.calls.size() < 3; i++) {
				Thread.sleep(20);
				tcp.Tcp_RxData();
			}
			// The plug answers the command with all five channel states, GPIO<1,0,0,0,0.>.
			assertEquals(Arrays.asList("state true", "tx true", "data GPIO<1,0,0,0,0.>,"), link.calls);
			// After Tcp_off, run makes no new connection and reports nothing.
			tcp.Tcp_off();
			assertFalse(tcp.Tcp_state);
			tcp.run();
			assertEquals(3, link.calls.size());
			// Nothing listens on port 2829, so the next run reports state false.
			tcp.Tcp_on("127.0.0.6", 2829);
			tcp.run();
			assertEquals("state false", link.calls.get(3));
		} finally {
			plug.close();
		}
	}
}
