/*
 * Tests the refresh flow from the ringtone screen. The first refresh stores the version and both
 * lists, and the same version again reports no update. A new version replaces both lists, a
 * version that is not a number stores nothing, and without a network nothing is fetched.
 */
package com.dalridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.database.DBHelper;
import com.preferences.Preferences;

import org.junit.Test;

import java.util.Arrays;

import host.Device;

public class RefreshTest extends AppTest {

    @Test
    public void refreshStoresBothListsAndShowsTheFirstCategory() {
        refreshed();
        assertEquals("1", Preferences.getVersion(activity));
        assertEquals("A Songs", activity.getSupportActionBar().getTitle().toString());
        // Only A Songs' rows appear, because the first category is the one shown.
        assertEquals(Arrays.asList("A1 [Set] [Get]", "A2 [Set] [Get]"), rows());
        ListView drawer = activity.findViewById(R.id.list_slidermenu);
        // Three ringtones in two categories give two drawer rows, one per category.
        assertEquals(2, drawer.getAdapter().getCount());
        tap("Menu");
        assertEquals(Arrays.asList("A Songs", "B Songs"), Device.texts(drawer));
        // All three wallpapers are stored, across both albums.
        assertEquals(3, new DBHelper(activity).numberOfRowsWall());
    }

    @Test
    public void theSameVersionOnTheServerIsNoUpdate() {
        refreshed();
        tap("Refresh");
        tap("YES");
        // dialog() returns the title, message and buttons joined by " | ".
        assertEquals("Version Alert | No updates are available. | OK", dialog());
    }

    @Test
    public void aNewVersionReplacesTheListsRatherThanAddingToThem() throws Exception {
        refreshed();
        // The files are rewritten after the first refresh. One row per table afterwards shows that
        // the old rows were cleared, not kept alongside.
        write("Ringtone/raw/Cartoon/cur_version.txt", "2");
        write("Ringtone/WS/Cartoon_Ringtone_List.txt", "[" + ringtone(1, "C Songs", "C1") + "]");
        write("Ringtone/WS/Common_HD_Wall_URL_List.txt", "[" + wallpaper(1, "Sea") + "]");
        tap("Refresh");
        tap("YES");
        DBHelper dbHelper = new DBHelper(activity);
        assertEquals("2", Preferences.getVersion(activity));
        assertEquals(1, dbHelper.numberOfRows());
        assertEquals(1, dbHelper.numberOfRowsWall());
        assertEquals(Arrays.asList("C1 [Set] [Get]"), rows());
    }

    @Test
    public void aVersionThatIsNotANumberIsSkipped() throws Exception {
        // Written before refreshed(), so the very first refresh sees it; the version stays "0" and
        // no category is stored.
        write("Ringtone/raw/Cartoon/cur_version.txt", "none");
        refreshed();
        assertEquals("0", Preferences.getVersion(activity));
        assertTrue(new DBHelper(activity).getFirstCategory().isEmpty());
    }

    @Test
    public void withoutANetworkNothingIsFetched() {
        // The network is off before start, so the first run's OK leads to the network alert
        // instead of a refresh.
        Device.setNetwork(false);
        start();
        tap("OK");
        assertEquals("Network Alert | Please check your network connection. | OK", dialog());
        assertEquals("0", Preferences.getVersion(activity));
        assertTrue(new DBHelper(activity).getFirstCategory().isEmpty());
    }
}
