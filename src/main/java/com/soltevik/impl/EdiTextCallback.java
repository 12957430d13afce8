/*
 * Callback contract: select receives an int array, and two no-argument reset hooks follow.
 */
package com.soltevik.impl;

public interface EdiTextCallback {

    void select(int[] data);

    void resetConflictColor();

    void resetRadiationColor();
}
