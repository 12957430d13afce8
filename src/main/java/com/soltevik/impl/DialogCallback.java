/*
 * Single-method callback; implementers supply reCreateTable, called with no arguments.
 */
package com.soltevik.impl;

public interface DialogCallback {
    void reCreateTable();
}
