/*
 * Holds one emoji of the face panel: an id, a name and its Bitmap, each set and read through plain
 * accessors.
 */
package com.torvifen.qcxg.model;

import android.graphics.Bitmap;

/**
 * One emoji of the face panel.
 */
public class FaceModel {

    private int id;
    private String name;
    /**
     * The Bitmap itself is held, so its pixel memory stays reachable as long as this object is.
     */
    private Bitmap img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }
}
