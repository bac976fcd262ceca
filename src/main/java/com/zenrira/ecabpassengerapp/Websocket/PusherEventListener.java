/*
 * Callback that receives the data string of each bound event.
 */
package com.zenrira.ecabpassengerapp.Websocket;

public interface PusherEventListener {
    void onEventReceived(String eventData);
}
