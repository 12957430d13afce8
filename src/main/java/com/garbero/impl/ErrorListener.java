package com.garbero.impl;

/**
 * Shows a wrong tap's message ("Next: X").
 */
public interface ErrorListener {
    void onError(String msg);

    void setVisible(boolean visible);
}
