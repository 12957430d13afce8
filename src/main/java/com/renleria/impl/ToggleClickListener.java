/*
 * Single-method callback that passes its implementer one int model value.
 */
package com.renleria.impl;

public interface ToggleClickListener {
    void updateModel(int model);
}
