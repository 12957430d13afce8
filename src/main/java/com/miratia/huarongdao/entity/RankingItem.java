package com.miratia.huarongdao.entity;

/**
 * One row of a ranking list: badge drawable, account, time spent and date (epoch milliseconds).
 */
public class RankingItem {
    private int img;
    private String account;
    private String time_spent;
    private String date;

    public RankingItem(int img, String account, String time_spent, String date) {
        this.img = img;
        this.account = account;
        this.time_spent = time_spent;
        this.date = date;
    }

    public int getImg() {
        return img;
    }

    public String getAccount() {
        return account;
    }

    public String getTime_spent() {
        return time_spent;
    }

    public String getDate() {
        return date;
    }
}
