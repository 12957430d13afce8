package com.renleria.utils;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One piece of a split picture. Only its index is saved; the bitmap is cut again on loading.
 */
public class ImgPiece implements Serializable {
    @Expose
    public int index;
    public Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
