/*
 * Exercises State_data's device store under Robolectric: the id list with its add, delete, empty
 * and renumbering rules, per-device records and lookups by name or IP, the key<value> reader,
 * button attributes, and the IP and percent helpers. Each test starts by building Main, which sets
 * the static Main.activity before any State_data call.
 */
package com.example.DataSave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.houseactivity.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateDataTest {

	@Before
	public void launch() {
		Robolectric.buildActivity(Main.class).setup();
	}

	@Test
	public void listAddsDeletesEmptiesAndRenumbers() {
		// A fresh store reports 0 here, yet after Empty_con it reports 100, so the two empty
		// states differ.
		assertEquals(0, State_data.retconID());
		assertFalse(State_data.con_delete(100));
		// Ids start at 100, and each con_add takes the next one.
		assertEquals(100, State_data.con_add());
		assertEquals(101, State_data.con_add());
		// retconID gives the id the next con_add will hand out without using it up: it says 102
		// and the following add returns 102.
		assertEquals(102, State_data.retconID());
		assertEquals(102, State_data.con_add());
		// A newly added id's record equals Control_ation.EQUIPMENT until setconinit fills it.
		assertEquals(Control_ation.EQUIPMENT, State_data.loadIpPort("101"));

		assertTrue(State_data.con_delete(101));
		// Deleting 101 compacts the list: Number drops to 2 and the slots are renumbered, so 102
		// moves from A3 to A2.
		assertEquals("Number<2>,A1<100>,A2<102>,", State_data.loadIpPort(Control_ation.LIST));
		assertNull(State_data.loadIpPort("101"));
		// A second delete of the same id returns false and leaves the list as it was.
		assertFalse(State_data.con_delete(101));
		assertEquals("Number<2>,A1<100>,A2<102>,", State_data.loadIpPort(Control_ation.LIST));
		// The freed id 101 is not reused; the next add gets 103.
		assertEquals(103, State_data.con_add());

		// Empty_con resets the list to Number<0>, drops the records of the listed ids, and
		// restarts ids at 100.
		State_data.Empty_con();
		assertEquals("Number<0>,", State_data.loadIpPort(Control_ation.LIST));
		assertNull(State_data.loadIpPort("103"));
		assertEquals(100, State_data.retconID());
		assertFalse(State_data.con_delete(100));
		assertEquals(100, State_data.con_add());
	}

	@Test
	public void recordsKeysAndSameNameOrIp() {
		// setconkey on an id that was never added creates no record.
		State_data.setconkey(100, Control_ation.TCON_NAME, "台灯");
		assertNull(State_data.loadIpPort("100"));
		assertFalse(State_data.retSame_Name("台灯"));
		assertNull(State_data.retSame_Ip("127.0.0.9"));

		int id = State_data.con_add();
		State_data.setconinit(id, "2", "台灯", "127.0.0.9", "123", ",0,0,0,0,0.");
		State_data.setconkey(id, Control_ation.TCON_GPIO, ",1,0,0,0,0.");
		State_data.setconkey(id, Control_ation.TCON_PASS, "456");
		// Fields are kept in the order type, name, ip, pass, gpio, and setconkey replaces one
		// value in place, as pass 123 becomes 456.
		assertEquals("type<2>,name<台灯>,ip<127.0.0.9>,pass<456>,gpio<,1,0,0,0,0.>,", State_data.loadIpPort(id + ""));
		assertEquals("127.0.0.9", State_data.getconkey(id, Control_ation.TCON_IP));
		assertEquals(",1,0,0,0,0.", State_data.getconkey(id, Control_ation.TCON_GPIO));
		assertTrue(State_data.retSame_Name("台灯"));
		assertFalse(State_data.retSame_Name("风扇"));
		// retSame_Ip returns the name of the device that holds the IP, or null when none does.
		assertEquals("台灯", State_data.retSame_Ip("127.0.0.9"));
		assertNull(State_data.retSame_Ip("127.0.0.10"));

		// retNameValue returns the text between "A1<" and the next ">", and null when the key is
		// absent or the ">" is missing.
		assertEquals("5", State_data.retNameValue("A1<5>,A2<6>,", "A1"));
		assertNull(State_data.retNameValue("A1<5>,", "A3"));
		assertNull(State_data.retNameValue("A1<5", "A1"));

		// An unset button has the default attribute Disp<on>,Name<null>,Ip<null>,.
		assertEquals("Disp<on>,Name<null>,Ip<null>,", State_data.getButton_attribute("B1"));
		State_data.setButton_attribute("B1", "Disp<off>,Name<台灯>,Ip<127.0.0.9>,");
		// The stored name comes back padded with leading spaces.
		assertEquals("Disp<off>,Name<             台灯>,Ip<127.0.0.9>,", State_data.getButton_attribute("B1"));
	}

	@Test
	public void ipFormatsAndPercent() {
		assertTrue(State_data.test_Ip("192.168.1.10"));
		// A two-digit octet with a leading zero passes, but a three-digit one such as 001 fails,
		// as do 256 and a three-part address.
		assertTrue(State_data.test_Ip("01.2.3.255"));
		assertFalse(State_data.test_Ip("001.2.3.4"));
		assertFalse(State_data.test_Ip("1.2.3.256"));
		assertFalse(State_data.test_Ip("1.2.3"));
		assertEquals("192.168.1", State_data.intToIp(0x0A01A8C0));
		assertEquals("192.168.1.10", State_data.intToandIp(0x0A01A8C0));
		// The result is a whole percent: 1 of 3 is 33.33, shown as 33%, and 128 of 256 is 50%.
		assertEquals("33%", State_data.myPercent(1, 3));
		assertEquals("50%", State_data.myPercent(128, 256));
	}
}
