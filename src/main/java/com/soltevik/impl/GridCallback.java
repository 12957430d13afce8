/*
 * Same shape as the edit-text callback, plus judge taking an int array.
 */
package com.soltevik.impl;

public interface GridCallback {
    void judge(int[] data);

    void select(int[] data);

    void resetConflictColor();

    void resetRadiationColor();
}
