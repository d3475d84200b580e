/*
 * The constructor stores the URL, which getUrl returns for MainActivity's ImageLoader to read.
 */
package com.model;

/**
 * One image of a wallpaper album; the screen reads it from its URL.
 */
public class Wallpaper {

    private String url;

    public Wallpaper(String label, String url, int width, int height) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
