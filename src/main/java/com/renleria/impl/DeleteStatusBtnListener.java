/*
 * Single-method callback that hands its implementer one boolean flag.
 */
package com.renleria.impl;

public interface DeleteStatusBtnListener {
    void updateStatus(boolean needShow);
}
