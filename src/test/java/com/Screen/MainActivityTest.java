/*
 * Robolectric tests of the wallpaper screen. One reaches it through the ringtone screen's
 * "Wallpapers" item after a refresh of AppTest's data, with Sky holding two images and Land one.
 * One starts it on an empty database. One checks PrefManager's album store on its own.
 */
package com.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.Util.PrefManager;
import com.dalridex.AppTest;
import com.model.Category;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Device;

public class MainActivityTest extends AppTest {

    @Test
    public void theMenuShowsTheAlbumsAndTheChosenAlbumsImages() {
        refreshed();
        tap("Wallpapers");
        // The tap only records the intent, so the test builds MainActivity from that intent
        // itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        Device.settle(screen);

        Spinner albums = Device.views(screen.getWindow().getDecorView(), Spinner.class).get(0);
        // Land comes first although the server lists Sky first, because the spinner follows
        // PrefManager's sorted order; the grid therefore starts on Land's one image.
        assertEquals("Land", albums.getItemAtPosition(0));
        assertEquals("Sky", albums.getItemAtPosition(1));
        GridView grid = Device.views(screen.getWindow().getDecorView(), GridView.class).get(0);
        assertEquals(2, grid.getNumColumns());
        assertEquals(1, grid.getChildCount());
        assertNotNull(((ImageView) grid.getChildAt(0)).getDrawable());

        Device.tap(screen, "Sky");
        // Sky holds wallpapers 1 and 2, so choosing it gives the grid two cells.
        assertEquals(2, grid.getChildCount());
        assertNotNull(((ImageView) grid.getChildAt(1)).getDrawable());
    }

    @Test
    public void beforeAnyRefreshTheScreenSaysSo() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No refresh ran, so there are no albums and the text view stands in place of the spinner
        // and grid.
        assertTrue(Device.texts(screen.getWindow().getDecorView()).contains("No ringtones are stored yet. Refresh the list to load them."));
        assertTrue(Device.views(screen.getWindow().getDecorView(), GridView.class).isEmpty());
    }

    @Test
    public void albumsAreNullUntilStoredThenSortedIgnoringCase() {
        PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        // Before any store the result is null, not an empty list.
        assertNull(prefManager.getCategories());
        List<Category> albums = new ArrayList<>();
        for (String title : new String[]{"sea", "Hills", "dawn"}) {
            Category album = new Category();
            album.setAlbum(title);
            albums.add(album);
        }
        prefManager.storeCategories(albums);
        List<String> titles = new ArrayList<>();
        for (Category album : prefManager.getCategories()) {
            titles.add(album.getTitle());
        }
        // Case is ignored: "Hills" sorts between "dawn" and "sea", where a case-sensitive order
        // would put it first.
        assertEquals(Arrays.asList("dawn", "Hills", "sea"), titles);
    }
}
