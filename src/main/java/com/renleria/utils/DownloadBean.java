/*
 * Holds one Discover entry, filled through setters from list data. source holds the picture's
 * bitmap once a caller has fetched it and set it here.
 */
package com.renleria.utils;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * One picture of the Discover list: its preview zip URL, the picture URL and, once downloaded,
 * the picture itself.
 */
public class DownloadBean {
    String id;
    String name;
    String preview;
    String img;
    String tag;
    /**
     * Stays null until setSource is called, so any reader of getSource has to allow for null.
     */
    Bitmap source;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) throws IOException {
        this.img = img;
    }

    public void setTag(String tag) throws IOException {
        this.tag = tag;
    }

    public Bitmap getSource() {
        return source;
    }

    public void setSource(Bitmap source) {
        this.source = source;
    }
}
