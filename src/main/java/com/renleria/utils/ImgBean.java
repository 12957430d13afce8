/*
 * Mutable holder pairing a Bitmap with a float progress, where progress starts at 0 and src stays
 * null until set.
 */
package com.renleria.utils;

import android.graphics.Bitmap;

public class ImgBean {
    float progress=0;
    Bitmap src;
    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public Bitmap getSrc() {
        return src;
    }

    public void setSrc(Bitmap src) {
        this.src = src;
    }

}
