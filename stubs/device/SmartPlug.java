/*
 * Stand-in for the Wi-Fi smart plug that the app switches: the plug is a device that can't be had
 * here. It listens on TCP, one thread per connection, prints each line it receives and answers the
 * way the app's code reads:
 *   >S<pass>+GPIO<fields>\r    five comma-separated channel fields, '1' or '0' sets the channel and
 *                              '.' leaves it; another password than the plug's changes nothing;
 *                              answers its state as GPIO<a,b,c,d,e.>,
 *   AT+CWJAP="name","pass"\r\n  joins that network and answers
 *                              CMD<ON>,ip<address>,name<name>,pass<password>,type<2>,
 *                              a blank name forgets the network, with no answer
 *   timing\r\n                 the app's heartbeat, no answer
 * Run: java stubs/device/SmartPlug.java [address] [port]   (default 127.0.0.1 2828)
 */
package device;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmartPlug {
	// The app reads replies as GB2312.
	private static final Charset REPLY = Charset.forName("GB2312");

	public String pass = "123";
	public String name = "智能插座";
	public String network = null;
	public final char[] gpio = {'0', '0', '0', '0', '0'};
	public final List<String> received = new CopyOnWriteArrayList<String>();
	private final ServerSocket server;

	public SmartPlug(String address, int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(address), port));
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket socket = server.accept();
					Thread link = new Thread(() -> serve(socket));
					link.setDaemon(true);
					link.start();
				}
			} catch (IOException e) {
				// closed
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	public static void main(String[] args) throws IOException {
		String address = args.length > 0 ? args[0] : "127.0.0.1";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 2828;
		new SmartPlug(address, port);
		System.out.println("智能插座 listening on " + address + ":" + port);
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
		}
	}

	public void close() throws IOException {
		server.close();
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) >= 0) {
				if (b != '\r' && b != '\n') {
					line.write(b);
					continue;
				}
				String command = line.toString(StandardCharsets.UTF_8);
				line.reset();
				if (command.isEmpty()) continue;
				System.out.println(command);
				received.add(command);
				String reply = answer(command, s.getLocalAddress().getHostAddress());
				if (reply != null) {
					out.write(reply.getBytes(REPLY));
					out.flush();
				}
			}
		} catch (IOException e) {
			// the app closed the link
		}
	}

	synchronized String answer(String command, String address) {
		int at = command.indexOf("+GPIO");
		if (command.startsWith(">S") && at >= 0) {
			if (command.substring(2, at).equals(pass)) {
				String[] fields = command.substring(at + 5).split(",");
				int channel = 0;
				for (String field : fields) {
					if (field.isEmpty()) continue;
					if (channel == gpio.length) break;
					char c = field.charAt(0);
					if (c == '0' || c == '1') gpio[channel] = c;
					channel++;
				}
			}
			return "GPIO<" + gpio[0] + "," + gpio[1] + "," + gpio[2] + "," + gpio[3] + "," + gpio[4] + ".>,";
		}
		if (command.startsWith("AT+CWJAP=")) {
			String ssid = unquote(command.substring(9).split(",", 2)[0]);
			if (ssid.trim().isEmpty()) {
				network = null;
				return null;
			}
			network = ssid;
			return "CMD<ON>,ip<" + address + ">,name<" + name + ">,pass<" + pass + ">,type<2>,";
		}
		return null;
	}

	private static String unquote(String value) {
		value = value.trim();
		if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}
}
