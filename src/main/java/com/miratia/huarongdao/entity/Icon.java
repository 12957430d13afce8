package com.miratia.huarongdao.entity;

/**
 * One tile of the board: its drawable id and a description.
 */
public class Icon {
    private int iId;
    private String desc;

    public Icon(int iId, String desc) {
        this.iId = iId;
        this.desc = desc;
    }

    public int getiId() {
        return iId;
    }
}
