/*
 * A serializable data holder with plain getters and setters, of which only setId changes its
 * input. The two Bitmap fields are marked @Expose with serialize and deserialize both false. A
 * Gson instance that keeps only @Expose fields therefore writes and reads the progress, lists,
 * scale type, id, correct count and name, but never the bitmaps.
 */
package com.renleria.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class SaveBean implements Serializable {
    /**
     * Exclusion takes effect only when Gson is built with excludeFieldsWithoutExposeAnnotation.
     * Otherwise these bitmaps are serialized like any other field.
     */
    @Expose(deserialize = false, serialize = false)
    Bitmap source;
    @Expose(deserialize = false, serialize = false)
    Bitmap thumb;
    @Expose
    float progress;
    @Expose
    List<ImgPiece> rvData;
    @Expose
    List<MoveBean> moveBeanList;
    @Expose
    int scaleType;

    @Expose
    String id;

    @Expose
    int correctNum;

    @Expose
    String name;

    public Bitmap getSource() {
        return source;
    }

    public void setSource(Bitmap source) {
        this.source = source;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public List<ImgPiece> getRvData() {
        return rvData;
    }

    public void setRvData(List<ImgPiece> rvData) {
        this.rvData = rvData;
    }

    public List<MoveBean> getMoveBeanList() {
        return moveBeanList;
    }

    public void setMoveBeanList(List<MoveBean> moveBeanList) {
        this.moveBeanList = moveBeanList;
    }

    public int getScaleType() {
        return scaleType;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Every hyphen is stripped, so "a-b-c" is stored as "abc". A null argument throws
        // NullPointerException here, before the field is set.
        this.id = id.replaceAll("-","");
        // This logs the argument as passed, with its hyphens still in it, not the stored value.
        Log.d("SaveBean",id);
    }

    public int getCorrectNum() {
        return correctNum;
    }

    public void setCorrectNum(int correctNum) {
        this.correctNum = correctNum;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
