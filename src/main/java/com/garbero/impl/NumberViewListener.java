package com.garbero.impl;

import java.io.IOException;

/**
 * Told of each tap on a tile; clickRight() answers whether the last tap was the right one.
 */
public interface NumberViewListener {
    void clickItem(int index, char texCustom) throws IOException;

    boolean clickRight();
}
