/*
 * Single-method callback with no arguments and no result, for notifying its implementer.
 */
package com.renleria.impl;

public interface DiscoverDialogCallback {
    void onDiscoverDialogCallback();
}
