/*
 * Receives an event name together with its data, both as plain strings.
 */
package com.e.a.h.listener;

public interface EventListener {

    void onEvent(String event, String data);
}
