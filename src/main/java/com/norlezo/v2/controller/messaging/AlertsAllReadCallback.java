/*
 * Callback with a single method that takes no arguments and returns nothing.
 */
package com.norlezo.v2.controller.messaging;

public interface AlertsAllReadCallback {

    void allAlertsRead();
}
