/*
 * Holds the shared constants and static settings for the device records kept by State_data. They
 * cover the field selectors, the list key and its position prefix, and a default record written as
 * name<value>, pairs.
 */
package com.example.DataSave;

public class Control_ation {	
	public static final int TCON_SMARTPLUG_3 = 0;
	public static final int TCON_SMARTPLUG_4 = 1;
	public static final int TCON_SMARTPLUG_5 = 2;
	public static final int TCON_SMARTPLUG_6 = 3;
	/**
	 * Selectors passed as keyname to State_data.setconkey and getconkey. Any other value leaves
	 * the record unchanged or reads null.
	 */
	public static final int TCON_TYPE    = 0;
	public static final int TCON_NAME    = 1;
	public static final int TCON_IP      = 2;
	public static final int TCON_PASS    = 3;
	public static final int TCON_GPIO    = 4;
	/**
	 * Position 3 in the list becomes key A3. LIST is the preferences key that holds the whole
	 * device list.
	 */
	public static final String HEAD       = "A";
	public static final String LIST       = "LIST2";
	public static final int TCON_GPIO_01 = 1;
	public static final int TCON_GPIO_02 = 2;
	public static final int TCON_GPIO_03 = 3;
	public static final int TCON_GPIO_04 = 4;
	public static final int TCON_GPIO_05 = 5;
	public static final int TCON_GPIO_06 = 6;
	public static final int TCON_GPIO_07 = 7;
	/**
	 * con_add stores this record under each new ID. Its fields are in the same type, name, ip,
	 * pass, gpio order that setconkey rebuilds.
	 */
	public static final String EQUIPMENT = "type<0>,name<null>,ip<0.0.0.0>,pass<123>,gpio<,0,0,0,0,0,0.>,";

	

	/**
	 * The ID given out when the list is absent or empty. After that, each new ID is the last
	 * listed ID plus one.
	 */
	public static int ID = 100;
	public static int con_Id = -1;
	public static String type = null;
	public static String Name = null;
	public static String Ip = null;
	public static int Control_Con = 2828;
	public static String us_conpass = "123";
	public static String Gpio = "0,0,0,0,0.";
	
}
