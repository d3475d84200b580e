package com.Utility;

public class AppConst {


    public final static int NUM_OF_COLUMNS = 2;

    // Gridview image padding
    public final static int GRID_PADDING = 4;

    public static final String Common_Url = "https://files.ringtones.example/AndroidApps/";

    //WS Folder Under Ringtone Directory Where Cartoon_Ringtone_List.txt files store Online
    public static final String Common_Url_Ringtone = "Ringtone/";
    public static final String Common_Url_Ringtone_WS = "WS/";
    public static final String Common_Url_Ringtone_WS_Ring_Name = "Cartoon_Ringtone_List.txt";
    public static final String Common_Url_Ringtone_WS_Wall_Name = "Common_HD_Wall_URL_List.txt";

    //raw Folder Under Ringtone Directory Where Ringtone store Online
    public static final String Common_Url_Ringtone_Raw = "raw/";
    /**
     * Base for raw downloads, Common_Url + "Ringtone/" + "raw/"; MultipleFileDownload appends the
     * item type, "/" and the raw file name.
     */
    public static final String Common_Url_Ringtone_raw = AppConst.Common_Url+AppConst.Common_Url_Ringtone+ AppConst.Common_Url_Ringtone_Raw;

    //Wallpapers Folder Under Ringtone Directory
    public static final String Common_Url_Wallpaper = "Ringtone/Wallpapers/";



    public static final String DB_NAME = "Cartoon.db";
    public static final int DATABASE_VERSION = 2;
    /**
     * Used as the storage folder name for downloads and as PrefManager's default gallery name.
     */
    public static final String APP_FOLDER_NAME = "com.CartoonRingtones2019";
    public static final String RINGTONE_FOLDER_NAME = "Cartoon";

}
