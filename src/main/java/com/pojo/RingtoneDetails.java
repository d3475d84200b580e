/*
 * A mutable bean. Every field starts at its Java default (0, null or false) until its setter runs,
 * so a row that is never marked reads as not downloaded and not playing.
 */
package com.pojo;

/**
 * One ringtone row of the list: what DBHelper reads from its table, plus whether the file is on
 * the device and whether this row is the one playing.
 */
public class RingtoneDetails {

    private int id;
    private String category;
    private String ringtoneTitle;
    /**
     * Kept as the server's text, such as "1 KB", not as a number.
     */
    private String size;
    private String type;
    /**
     * The file name on the server, such as "a1.mp3" for the title A1 in the tests.
     */
    private String rawfileName;
    /**
     * True once the file is on the device; the tests read it after a download.
     */
    private boolean downloaded;
    /**
     * Marks the one row whose play control shows Pause.
     */
    private boolean played;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRingtoneTitle() {
        return ringtoneTitle;
    }

    public void setRingtoneTitle(String ringtoneTitle) {
        this.ringtoneTitle = ringtoneTitle;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRawfileName() {
        return rawfileName;
    }

    public void setRawfileName(String rawfileName) {
        this.rawfileName = rawfileName;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }
}
