/*
 * Keeps a device list and one record per device in the private "system" SharedPreferences of
 * Main.activity. Both are stored as text of name<value>, pairs that retNameValue reads. The list
 * under Control_ation.LIST holds Number<n>, then positions A1 to An, each mapping to a device ID;
 * each device record is stored under its ID as decimal text. con_add, con_delete and Empty_con
 * rewrite the list and the records, while setconkey and getconkey edit single fields. The
 * preference helpers read through Main.activity, so it must be set before any of them runs.
 */
package com.example.DataSave;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.example.houseactivity.AddEquipment;
import com.example.houseactivity.ControlActivity;
import com.example.houseactivity.Main;
import com.example.houseactivity.MainActivity;
import com.example.houseactivity.MenuActivity;
import com.example.houseactivity.SetConActivity;
import com.example.houseactivity.SetmenuActivity;
import com.example.houseactivity.Sysmenu;
import com.example.houseactivity.xianjukeji;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class State_data {
	
	/**
	 * Finishes each activity whose static reference is set, then kills the current process, so no
	 * code after this call runs.
	 */
	public static void app_toEnd() {
		Activity activity[] = new  Activity[9];
		activity[0] = AddEquipment.activity;
		activity[1] = ControlActivity.activity;
		activity[2] = MainActivity.activity;
		activity[3] = MenuActivity.activity;
		activity[4] = SetConActivity.activity;
		activity[5] = Sysmenu.activity;
		activity[6] = SetmenuActivity.activity;
		activity[7] = Main.activity;
		activity[8] = xianjukeji.activity;
		
		for(int i =0;i< activity.length;i++) {
			if(activity[i] != null) {
				activity[i].finish();
			}
		}

		android.os.Process.killProcess(android.os.Process.myPid());
	}
	/**
	 * Uses commit, so the write is finished before the method returns; the boolean overload below
	 * works the same way.
	 */
	public static void  saveIpPort(String key,String Text) {
		SharedPreferences uiState = Main.activity.getSharedPreferences("system", Activity.MODE_PRIVATE);   
		SharedPreferences.Editor et = uiState.edit();
		et.putString(key, Text);
		et.commit();

	}
	public static void  saveIpPort(String key,boolean bIO) {
		SharedPreferences uiState = Main.activity.getSharedPreferences("system", Activity.MODE_PRIVATE);   
		SharedPreferences.Editor et = uiState.edit();
		et.putBoolean(key, bIO);
		et.commit();

	}
	/**
	 * Returns null when the key was never saved.
	 */
	public static String loadIpPort(String text) {
		
		SharedPreferences uiState = Main.activity.getSharedPreferences("system", Activity.MODE_PRIVATE);   
		String Value = uiState.getString(text, null);    
		return Value;
	}
	
	/**
	 * A missing key reads as false.
	 */
	public static boolean loadIpPort_b(String text) {
		
		SharedPreferences uiState = Main.activity.getSharedPreferences("system", Activity.MODE_PRIVATE);   
		boolean Value = uiState.getBoolean(text, false);    
		return Value;
	}
	public static void  deleteIpPort(String key) {
		SharedPreferences uiState = Main.activity.getSharedPreferences("system", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor et = uiState.edit();
		et.remove(key);
		et.commit();
	}
	
	/**
	 * Builds a list-position key, so position 2 gives A2.
	 */
	public static String IDtoString(int ID) {
		return Control_ation.HEAD+ID;
	}
	
	/**
	 * Removes device Id from the list and deletes its record, then renumbers the remaining
	 * positions from A1 so they stay contiguous. Returns false when no list is stored, when the
	 * count is 0 or cannot be parsed, or when no entry matches.
	 */
	public static boolean con_delete(int Id) {
		String Text = loadIpPort(Control_ation.LIST);
		String CMD = null;
		if(Text != null) {
			int len = 0;
			try {
				len = Integer.parseInt(retNameValue(Text,"Number"));
				if(len == 0) return false;
			}catch(Exception e) {
				print_test("Test","数据转换出错！");
				return false;
			}
			print_test("Test","设备数据="+len);
			// The reduced count is only saved if a match is found below.
			CMD = "Number<"+(len-1)+">,";
			int add = 0;
			// For example, Number<3>,A1<100>,A2<101>,A3<102>, with Id 101 becomes
			// Number<2>,A1<100>,A2<102>, and record 101 is removed.
			for(int i=1;i<=len;i++) {
				String IDS = retNameValue(Text,IDtoString(i));
				if(IDS != null) {
					if(IDS.equals(Id+"")) {
						deleteIpPort(Id+"");
						print_test("Test","已经删除找到的设备！");
					}else{
						add++;
						CMD += (IDtoString(add)+"<"+IDS+">,");
					}
				}				
			}
			// When every position was copied, nothing matched, so the stored list is left as it
			// was.
			if(add == len) {
				print_test("Test","错误，设备数据相同！");
				return false;
			}
			saveIpPort(Control_ation.LIST,CMD);
			print_test("Test","数据="+loadIpPort(Control_ation.LIST));
			
			return true;
		}
		print_test("Test","没有找到！");
		return false;
	}
	
	/**
	 * Appends a new device to the list, stores the default EQUIPMENT record under its ID, and
	 * returns that ID. The ID is the one at the last position plus one, or Control_ation.ID when
	 * the list is absent or empty.
	 */
	public static int con_add() {
		String Text = loadIpPort(Control_ation.LIST);
		String CMD = "";
		int ID  = Control_ation.ID;
		if(Text != null) {
			int len = Integer.parseInt(retNameValue(Text,"Number"));
			if(len != 0) {
				CMD += ("Number<"+(len+1)+">,");
				// For example, Number<2>,A1<100>,A2<105>, gives ID 106 stored at A3, with
				// Number<3>.
				ID = Integer.parseInt(retNameValue(Text,IDtoString(len))) + 1;
				int i = 1;
				for(i = 1 ;i < len+1;i++) {
					String IDS = retNameValue(Text,IDtoString(i));
					CMD +=(IDtoString(i)+"<"+IDS+">,");
				}	
				// After the loop, i equals len+1, which is the next free position.
				CMD +=(IDtoString(i)+"<"+ID+">,");
			}else {
				CMD += ("Number<"+1+">,");
				CMD +=(IDtoString(1)+"<"+ID+">,");
			}
		}else {
			CMD += ("Number<"+1+">,");
			CMD +=(IDtoString(1)+"<"+ID+">,");
			
		}
		saveIpPort(Control_ation.LIST,CMD);
		saveIpPort(ID + "",Control_ation.EQUIPMENT);
		return ID;
	}
	
	/**
	 * Reads IDs from the list snapshot taken at the start and deletes each one; every con_delete
	 * call looks up the current list by ID, so the renumbering does not disturb this loop.
	 */
	public static void Empty_con() {
		String Text = loadIpPort(Control_ation.LIST);
		int len ;
		if(Text != null) {
			len = Integer.parseInt(retNameValue(Text,"Number"));
			for(int i = 1 ;i < len+1;i++) {
				int IDS = Integer.parseInt(retNameValue(Text,IDtoString(i)));
				con_delete(IDS);

			}
			
		}
	}
	/**
	 * Returns the attribute string saved for a button key, or a default with Disp<on> when none is
	 * saved.
	 */
	public static String getButton_attribute(String name) {
		String Text = loadIpPort(name);
		if(Text == null) {
			Text = "Disp<on>,Name<null>,Ip<null>,";
		}
		return Text;
	}
	
	public static void setButton_attribute(String name,String CMD) {
		String Disp = retNameValue(CMD,"Disp");
		// Each save puts a run of spaces in front of the name taken from CMD.
		String Name = "             "+retNameValue(CMD,"Name");
		String Ip    = retNameValue(CMD,"Ip");
		String Text = "Disp<"+Disp+">,Name<"+Name+">,Ip<"+Ip+">,";
		saveIpPort(name,Text);
	}
	
	/**
	 * Rewrites the one field that keyname selects in the record under ID and keeps the other four;
	 * does nothing if no record is stored. The record is rebuilt in the fixed type, name, ip,
	 * pass, gpio order.
	 */
	public static void setconkey(int ID,int keyname,String Data) {
		String Text = State_data.loadIpPort(ID+"");
		if(Text != null) {
			String type = State_data.retNameValue(Text, "type");
			String name = State_data.retNameValue(Text, "name");
			String ip   = State_data.retNameValue(Text, "ip");
			String pass = State_data.retNameValue(Text, "pass");
			String gpio = State_data.retNameValue(Text, "gpio");
			if(keyname == Control_ation.TCON_TYPE) 
				type = Data;
			else if(keyname == Control_ation.TCON_NAME) 
				name = Data;
			else if(keyname == Control_ation.TCON_IP) 
				ip = Data;	
			else if(keyname == Control_ation.TCON_PASS) 
				pass = Data;
			else if(keyname == Control_ation.TCON_GPIO) 
				gpio = Data;

			State_data.saveIpPort(ID+"", "type<"+type+">,"+"name<"+name+">,"+"ip<"+ip+">,"+"pass<"+pass+">,"+"gpio<"+gpio+">,");
		}
		
	}
	/**
	 * Reads one field of the record under ID, or returns null for an unknown keyname. A record
	 * must already be stored, because the loaded text is passed straight to retNameValue.
	 */
	public static String getconkey(int ID,int keyname) {
		String Data = null;
		String Text = loadIpPort(ID+"");
		
		if(keyname == Control_ation.TCON_TYPE) 
			Data = retNameValue(Text, "type");
		else if(keyname == Control_ation.TCON_NAME) 
			Data = retNameValue(Text, "name");
		else if(keyname == Control_ation.TCON_IP) 
			Data = retNameValue(Text, "ip");	
		else if(keyname == Control_ation.TCON_PASS) 
			Data = retNameValue(Text, "pass");
		else if(keyname == Control_ation.TCON_GPIO) 
			Data = retNameValue(Text, "gpio");
		return Data;
	}
	/**
	 * Overwrites the whole record under ID with the five given fields.
	 */
	public static void setconinit(int ID,String type,String name,String ip,String pass,String gpio) {
		State_data.saveIpPort(ID+"", "type<"+type+">,"+"name<"+name+">,"+"ip<"+ip+">,"+"pass<"+pass+">,"+"gpio<"+gpio+">,");
	}
	
	/**
	 * Formats the low three bytes, lowest first; for example, 0x0201A8C0 gives 192.168.1.
	 */
	public static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF);
	}
	
	/**
	 * Uses the same byte order with all four bytes, so 0x0201A8C0 gives 192.168.1.2.
	 */
	public static String intToandIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
	}
	/**
	 * Finds the first occurrence of name and skips past it plus one character, the <. Returns the
	 * text up to the next >, or null if either marker is missing. For example, Number<3>,A1<9>,
	 * with name Number gives 3. Text must not be null.
	 */
	public static String retNameValue(String Text,String name) {
		String strCmd = null;
		int len0 = Text.indexOf(name);
		if(len0 != -1) {
			len0 +=  (name.length() +1);
			int len1 = Text.indexOf(">,",len0);
			if(len1 != -1){ 
				strCmd = Text.substring(len0, len1);
			}		
		}
		return strCmd;
	}
	
	
	/**
	 * True when the list holds 256 or more devices; false when no list is stored.
	 */
	public static boolean retconNull() {
		String Text = loadIpPort(Control_ation.LIST);
		if(Text != null) {
			if(Integer.parseInt(retNameValue(Text,"Number")) >= 256) {
				return true;
			}else return false;
		}
		return false;
	}
	
	/**
	 * Gives the ID that con_add would assign next, using the same last-plus-one rule.
	 */
	public static int retconID() {
		String Text = loadIpPort(Control_ation.LIST);
		int ID = 0;
		if(Text != null) {
			int len = Integer.parseInt(retNameValue(Text,"Number"));
			if(len == 0){
				// An empty list gives the first ID; 0 is returned when no list is stored.
				ID = Control_ation.ID;
			}else {
				Text = retNameValue(Text,IDtoString(len));
				ID = (Integer.parseInt(Text) + 1);
			}
		}
		return ID;
	}
	
	/**
	 * Checks each listed record for a name equal to Name and skips positions whose record is
	 * missing.
	 */
	public static boolean retSame_Name(String Name) {
		String Text = loadIpPort(Control_ation.LIST);
		String CMD = null;

		if(Text != null) {
			int len = Integer.parseInt(retNameValue(Text,"Number"));
			if(len == 0) return false;
			int i = 1;
			for(i = 1 ;i < len+1;i++) {
				CMD =  loadIpPort(retNameValue(Text,IDtoString(i)));
				if(CMD != null) {
					if(retNameValue(CMD, "name").equals(Name)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	// Returns the name of the device already using this IP, or null
	public static String retSame_Ip(String Ip) {
		String Text = loadIpPort(Control_ation.LIST);
		String CMD = null;

		if(Text != null) {
			int len = Integer.parseInt(retNameValue(Text,"Number"));
			if(len == 0) return null;
			int i = 1;
			for(i = 1 ;i < len+1;i++) {
				CMD =  loadIpPort(retNameValue(Text,IDtoString(i)));
				if(CMD != null) {
					// The comparison is exact, so the first listed device with this ip is the one
					// returned.
					if(retNameValue(CMD, "ip").equals(Ip)) {
						return retNameValue(CMD, "name");
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Accepts exactly four dot-separated parts from 0 to 255. One- or two-digit parts may have a
	 * leading zero, such as 01, but three-digit parts may not.
	 */
	public static boolean test_Ip(String Ip) {
		 Pattern pa =  Pattern.compile("^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$");
		 Matcher ma = pa.matcher(Ip);
		 return ma.matches();

	}
	
	/**
	 * Logs at error level under the given tag.
	 */
	public static void print_test(String name,String Text) {
		Log.e(name,Text);
	}

	/**
	 * Formats y/z as a whole percentage, so 1 and 3 give 33%; the result is also printed to
	 * standard output.
	 */
	public static String myPercent(int y,int z) {
		 
        double baiy = y*1.0;
        double baiz = z*1.0;
 
        double fen = baiy/baiz;
        DecimalFormat df1 = new DecimalFormat("##%");    
        String baifenbi = df1.format(fen);
        System.out.println(baifenbi);
        return baifenbi;
		}
	
	/**
	 * Decodes the bytes as GB2312 text; returns null if that charset is unsupported.
	 */
	public static String BufferToString(byte[] buffer) {
		String msg = null;
		try {
			msg = new String(buffer, "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return msg;
	}
}
