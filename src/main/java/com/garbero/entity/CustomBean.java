package com.garbero.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One custom text and the times (ms) of its games.
 */
public class CustomBean {
    private String content;
    private List<Long> history = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void addHistoryItem(long time) {
        history.add(time);
    }

    /** The best (lowest) time, -1 with no history. */
    public long getTopScore() {
        long top = -1;
        for (long time : history) {
            if (top == -1 || time < top) top = time;
        }
        return top;
    }

    public float getAvgScore() {
        if (history.isEmpty()) return 0;
        long sum = 0;
        for (long time : history) sum += time;
        return (float) sum / history.size();
    }
}
