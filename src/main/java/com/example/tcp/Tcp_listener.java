/*
 * Callbacks reporting TCP connection state, send results and received bytes.
 */
package com.example.tcp;

public interface Tcp_listener {

    void tcp_txState(boolean b);

    void tcp_state(boolean b);

    void tcp_data(byte[] buffer);
}
