/*
 * Holds one album name: setAlbum writes the field that getTitle reads back.
 */
package com.model;

/**
 * A wallpaper album. DBHelper sets it under the album name and PrefManager sorts by the title:
 * both are the one album name.
 */
public class Category {

    private String title;

    public void setAlbum(String album) {
        this.title = album;
    }

    public String getTitle() {
        return title;
    }
}
