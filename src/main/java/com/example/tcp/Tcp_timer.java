/*
 * Connects to a TCP server from a timer task and passes connection status, send outcomes and
 * received bytes to a listener. Each run attempts a connect only while _socket is null, so a
 * scheduled timer connects again after Tcp_on clears the socket. Tcp_RxData and Tcp_txdata act
 * only while Tcp_state is true, and a read failure closes the connection and reports it as lost.
 */
package com.example.tcp;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.TimerTask;

public class Tcp_timer extends TimerTask {
    public String SERVERIP = null;
    public int SERVERPORT = 0;
    public Tcp_listener listener;
    public int timeout=70;             // 連接逾時毫秒數
    public boolean Tcp_state = false;  // 連線狀態
    private Socket _socket = null;

    public Tcp_timer(Context context, String ip, int port) {
        // The Context must implement Tcp_listener, otherwise this cast throws.
        listener = (Tcp_listener) context;
        SERVERIP = ip;
        SERVERPORT = port;
    }
    public Tcp_timer(Context context, String ip, int port, int timeout0) {
        listener = (Tcp_listener) context;
        SERVERIP = ip;
        SERVERPORT = port;
        timeout=timeout0;
    }
    @Override
    public void run() {
        // Once connected, later runs do nothing until Tcp_on resets the socket.
        if (_socket == null) {
            try {
                _socket = new Socket();
                SocketAddress remoteAddr = new InetSocketAddress(SERVERIP, SERVERPORT);
                _socket.connect(remoteAddr, timeout);
            } catch (Exception e) {
                // Clearing the socket lets the next timer run retry the connection.
                _socket = null;
                Tcp_state = false;
                listener.tcp_state(Tcp_state);
                return;
            }
            Tcp_state = true;
            listener.tcp_state(Tcp_state);
        }
    }
    //讀取接收緩衝區之值
    public void Tcp_RxData(){
        if (!Tcp_state) return;
        try {
            InputStream in = _socket.getInputStream();
            // available() counts bytes readable without blocking, so the read takes only what has
            // already arrived; with nothing waiting the buffer is empty and no data is reported.
            byte buffer[] = new byte[in.available()];
            in.read(buffer);
            if (buffer.length==0) return;
            listener.tcp_data(buffer);
        } catch (Exception e) {
            // A read failure is treated as a lost connection: the socket is closed and the
            // listener told the link is down.
            Tcp_off();
            listener.tcp_state(false);
            return;
        }
        return;
    }
    //對主機寫入byte array( txdata )
    public void Tcp_txdata(byte[] chartArray) {
        if (!Tcp_state) return;
        try {
            OutputStream out = _socket.getOutputStream();
            out.write(chartArray);
        } catch (Exception e) {
            listener.tcp_txState(false);
            return;
        }
        listener.tcp_txState(true);
    }
    //對主機寫入一字串
    public void sendMessage(String message) {
        try {
            // getBytes uses the platform default charset.
            byte[] chartArray = message.getBytes();
            OutputStream out = _socket.getOutputStream();
            out.write(chartArray);
        } catch (Exception e) {
            listener.tcp_txState(false);
            return;
        }
        listener.tcp_txState(true);
    }
    public void Tcp_off() {
        if (Tcp_state){
            try {
                _socket.close();
            } catch (IOException e) {
                _socket = null;
            }
            Tcp_state=false;
        }
    }
    public void Tcp_on(String ip, int port) {
        SERVERIP = ip;
        SERVERPORT = port;
        // Dropping the socket makes the next timer run connect to the new address.
        _socket = null;
    }
    public void Tcp_on() {

        _socket = null;
    }
}
