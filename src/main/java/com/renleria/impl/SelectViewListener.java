/*
 * Single-method callback that passes its implementer one int scale-type code.
 */
package com.renleria.impl;

public interface SelectViewListener {
    void updateScale(int scaleType);
}
