/*
 * Callback contract delivering one chosen int to its implementer through fillNum.
 */
package com.soltevik.impl;

public interface PickNumListener {
    void fillNum(int num);
}
