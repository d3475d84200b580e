/*
 * The base class for the Robolectric tests. Before each test it writes the server's files into a
 * temporary folder, starts ContentServer over that folder, sets up Device and resets the adapter's
 * static prePlayedIV; after each test it stops the server. Its helpers start RingtoneList, run the
 * first refresh, tap by text, read the open dialog and read the list rows.
 */
package com.dalridex;

import android.widget.ListView;

import com.evnelia.adapter.ListViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.ContentServer;
import host.Device;

/**
 * Runs the app as the start does, against the content-server stand-in serving what the test
 * writes: version 1, categories "A Songs" (A1, A2) and "B Songs" (B1), albums "Sky" and "Land".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder content = new TemporaryFolder();
    private ContentServer server;
    protected RingtoneList activity;

    @Before
    public void serve() throws Exception {
        // The server version is "1" while a fresh device reads "0", so the first refresh loads the
        // lists.
        write("Ringtone/raw/Cartoon/cur_version.txt", "1");
        write("Ringtone/WS/Cartoon_Ringtone_List.txt", "[" + ringtone(1, "A Songs", "A1") + "," + ringtone(2, "A Songs", "A2") + ","
                + ringtone(3, "B Songs", "B1") + "]");
        write("Ringtone/WS/Common_HD_Wall_URL_List.txt", "[" + wallpaper(1, "Sky") + "," + wallpaper(2, "Sky") + "," + wallpaper(3, "Land") + "]");
        // Audio files are named after the lower-cased titles, matching the RawFileName that
        // ringtone() writes.
        for (String name : new String[]{"a1", "a2", "b1"}) {
            write("Ringtone/raw/Cartoon/" + name + ".mp3", "ID3 audio of " + name);
        }
        for (int id = 1; id <= 3; id++) {
            Path image = content.getRoot().toPath().resolve("Ringtone/Wallpapers/Pics/" + id + ".png");
            Files.createDirectories(image.getParent());
            // The same PNG is copied for each id so that every wallpaper decodes to a bitmap. The
            // source path is resolved against the working directory.
            Files.copy(Path.of("stubs/content/Ringtone/Wallpapers/Skies/dawn.png"), image);
        }
        server = new ContentServer(content.getRoot().toPath());
        Device.setUp();
        // A static field outlives a single test, so it is cleared here rather than carried over
        // from an earlier one.
        ListViewAdapter.prePlayedIV = null;
    }

    @After
    public void stop() {
        // Stopping after every test lets the next @Before start a fresh server.
        server.stop();
    }

    static String ringtone(int id, String category, String title) {
        // ringtone(1, "A Songs", "A1") gives {"ID":"1","Category":"A
        // Songs","RingtoneTitle":"A1","Size":"1 KB","Type":"Cartoon","RawFileName":"a1.mp3"}; the
        // keys are the column names Refresh reads.
        return "{\"ID\":\"" + id + "\",\"Category\":\"" + category + "\",\"RingtoneTitle\":\"" + title
                + "\",\"Size\":\"1 KB\",\"Type\":\"Cartoon\",\"RawFileName\":\"" + title.toLowerCase() + ".mp3\"}";
    }

    static String wallpaper(int id, String album) {
        // wallpaper(3, "Land") gives Title "W3", Type "Pics" and RawFileName "3.png", matching the
        // Pics folder that serve fills.
        return "{\"ID\":\"" + id + "\",\"Album\":\"" + album + "\",\"Title\":\"W" + id + "\",\"Size\":\"1 KB\",\"Type\":\"Pics\",\"RawFileName\":\"" + id + ".png\"}";
    }

    protected void write(String path, String text) throws IOException {
        // Paths resolve under the temporary folder, and parent folders are created. Writing a path
        // again overwrites it, which tests use to publish a new version.
        Path file = content.getRoot().toPath().resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    protected RingtoneList start() {
        // setup takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(RingtoneList.class).setup().get();
        Device.settle(activity);
        return activity;
    }

    /** Started on an empty database, the first-run alert's OK and the confirmation's YES refresh. */
    protected RingtoneList refreshed() {
        start();
        tap("OK");
        tap("YES");
        return activity;
    }

    protected void tap(String text) {
        Device.tap(activity, text);
    }

    protected String dialog() {
        return Device.dialog(activity);
    }

    /** The rows of the ringtone list, e.g. "A1 [Set] [Get]". */
    protected List<String> rows() {
        ListView list = activity.findViewById(R.id.list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The texts of one row are joined with spaces, which gives the "A1 [Set] [Get]" form.
            rows.add(String.join(" ", Device.texts(list.getChildAt(i))));
        }
        return rows;
    }
}
