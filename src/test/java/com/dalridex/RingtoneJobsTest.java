/*
 * Tests what the ringtone screen does with AppTest's data: drawer navigation, download with its
 * failure paths, one download at a time, play and pause through the shared Mp3Player, and removal
 * of a file that will not play. It also covers Set-as for each sound type and its preconditions,
 * Download all with its selection dialog, Clear data, and DBHelper's downloaded flag. Some tests
 * swap in MediaStore providers that fail in a set way.
 */
package com.dalridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ListView;

import com.Utility.Utils;
import com.database.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import host.Device;
import host.MediaStoreStandIn;

public class RingtoneJobsTest extends AppTest {

    /** The MediaStore content URI of the file with this display name. */
    private String uriOf(String displayName) {
        // Runs the same query as Utils.getFileExistanceStatus but returns the content URI of the
        // first match, or null when nothing matches.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DISPLAY_NAME + " =? ", new String[]{displayName}, null)) {
            return cursor.moveToFirst() ? ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)).toString() : null;
        }
    }

    @Test
    public void aDrawerRowShowsItsCategorysRingtones() {
        refreshed();
        tap("Menu");
        // Tapping a drawer row by its text shows that category's ringtones.
        tap("B Songs");
        assertEquals("B Songs", activity.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("B1 [Set] [Get]"), rows());
    }

    @Test
    public void aCategoryWithoutRingtonesSaysSo() {
        refreshed();
        // displayView is called directly with a category that has no rows, so the empty-list toast
        // can be checked.
        activity.displayView("Gone", 0);
        Device.settle(activity);
        assertEquals("No ringtone list found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadFetchesTheFileIntoMediaStoreAndOffersPlay() {
        refreshed();
        // Targets the Get control in row A1.
        tap("A1>Get");
        assertEquals("Download completed.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("A1 [Set] [Play]", "A2 [Set] [Get]"), rows());
        // A1's entry is named "1.mp3": its id 1 with the ".mp3" of a1.mp3.
        assertTrue(Utils.getFileExistanceStatus(activity, "1.mp3"));
    }

    /** A device's MediaStore whose storage takes no writes: an entry is made, its file can't be written. */
    public static class UnwritableMediaStore extends MediaStoreStandIn {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every open fails, so a download can create the row but never write its bytes.
            throw new FileNotFoundException("No space left on device");
        }
    }

    @Test
    public void aDownloadThatCantBeWrittenLeavesNoEntryThatCountsAsDownloaded() {
        refreshed();
        // Installed after the refresh so the lists load normally; from here on it answers for
        // MediaStore.
        Robolectric.setupContentProvider(UnwritableMediaStore.class, MediaStore.AUTHORITY);
        tap("A1>Get");
        // The entry made before the failed write must not remain, or the row would read as
        // downloaded.
        assertFalse(Utils.getFileExistanceStatus(activity, "1.mp3"));
        // The first YES confirms Download all and the second accepts the selection, where A1 and
        // A2 are both listed and checked.
        tap("Download all");
        tap("YES");
        tap("YES");
        assertFalse(Utils.getFileExistanceStatus(activity, "1.mp3"));
    }

    /** A device's MediaStore that answers a query with no cursor. */
    public static class NoCursorMediaStore extends MediaStoreStandIn {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Answering null exercises the null-cursor branch of getFileExistanceStatus.
            return null;
        }
    }

    @Test
    public void withoutAMediaStoreCursorTheRowsOfferDownload() {
        refreshed();
        Robolectric.setupContentProvider(NoCursorMediaStore.class, MediaStore.AUTHORITY);
        tap("Menu");
        tap("B Songs");
        // A null cursor counts as no file, so B1 still offers Get.
        assertEquals(Arrays.asList("B1 [Set] [Get]"), rows());
    }

    @Test
    public void onlyOneDownloadRunsAtATime() {
        refreshed();
        ListView list = activity.findViewById(R.id.list_view);
        // The two clicks come without settling in between, so the first download is still running
        // when the second is asked for.
        list.getChildAt(0).findViewById(R.id.imgDownloadPlayPause).performClick();
        list.getChildAt(1).findViewById(R.id.imgDownloadPlayPause).performClick();
        assertEquals("Multiple Download Alert | Only one download at a time is allowed. | OK", dialog());
        Device.settle(activity);
        // Even after settling, the refused second file is absent.
        assertFalse(Utils.getFileExistanceStatus(activity, "2.mp3"));
    }

    @Test
    public void downloadWithoutANetworkSaysSo() {
        refreshed();
        // The network is switched off only after the refresh, so only the download meets it.
        Device.setNetwork(false);
        tap("A1>Get");
        assertEquals("Network Alert | Please check your network connection. | OK", dialog());
    }

    @Test
    public void playPausesAndPlayingAnotherRowStopsTheFirst() {
        refreshed();
        // Both files are fetched first so that both rows offer Play.
        tap("A1>Get");
        tap("A2>Get");
        tap("A1>Play");
        assertTrue(Mp3Player.getInstance().isPlaying());
        // The playing row shows Pause and the other shows Play.
        assertEquals(Arrays.asList("A1 [Set] [Pause]", "A2 [Set] [Play]"), rows());
        tap("A2>Play");
        // Starting A2 turns A1 back to Play, since both share the one Mp3Player.
        assertEquals(Arrays.asList("A1 [Set] [Play]", "A2 [Set] [Pause]"), rows());
        tap("A2>Pause");
        assertFalse(Mp3Player.getInstance().isPlaying());
        assertEquals(Arrays.asList("A1 [Set] [Play]", "A2 [Set] [Play]"), rows());
    }

    @Test
    public void aFileThatIsNoAudioIsRemovedAndTheListReloads() {
        refreshed();
        tap("A1>Get");
        // Makes the player throw on this file's URI, as it would for a file that holds no audio.
        ShadowMediaPlayer.addException(DataSource.toDataSource(uriOf("1.mp3")), new IOException("not audio"));
        tap("A1>Play");
        assertFalse(Utils.getFileExistanceStatus(activity, "1.mp3"));
        // The entry is deleted and the list reloaded, so A1 offers Get again.
        assertEquals(Arrays.asList("A1 [Set] [Get]", "A2 [Set] [Get]"), rows());
    }

    @Test
    public void eachQuickActionItemSetsItsDefaultSound() {
        refreshed();
        tap("A1>Get");
        // Parallel arrays: index i pairs a menu item with its RingtoneManager type and the toast
        // it should show.
        String[] items = {"Ringtone", "Alarm", "Notification"};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION};
        String[] toasts = {"Set as ringtone.", "Set as alarm.", "Set as notification."};
        for (int i = 0; i < items.length; i++) {
            tap("A1>Set");
            tap(items[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, types[i]);
            // Each default sound must now point at A1's MediaStore entry; a null URI is compared
            // as null.
            assertEquals(uriOf("1.mp3"), uri == null ? null : uri.toString());
        }
    }

    @Test
    public void setAsNeedsTheFileOnTheDevice() {
        refreshed();
        tap("A1>Set");
        // Set is refused until the file is on the device.
        assertEquals("Alert | Download this ringtone first to set it as a default sound. | OK", dialog());
    }

    @Test
    public void setAsWithoutTheSettingsGrantAsksForIt() {
        refreshed();
        tap("A1>Get");
        // MODE_ERRORED for WRITE_SETTINGS withholds the grant, so Set must ask for it instead of
        // writing the default.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        tap("A1>Set");
        tap("Ringtone");
        assertEquals("Please allow this app to modify system settings.", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent opens the system screen where the user can grant the setting.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
    }

    @Test
    public void downloadAllOffersWhatIsNotOnTheDeviceAndFetchesIt() {
        refreshed();
        tap("A1>Get");
        tap("Download all");
        tap("YES");
        // Only A2 is offered, because A1 is already on the device.
        assertEquals("Download all | A2 | NO | YES", dialog());
        tap("YES");
        assertTrue(Utils.getFileExistanceStatus(activity, "2.mp3"));
        assertEquals("Download completed.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("A1 [Set] [Play]", "A2 [Set] [Play]"), rows());

        tap("Download all");
        tap("YES");
        // With every file present, an alert replaces the selection dialog.
        assertEquals("Download Alert | All ringtone files of this category are already downloaded. | OK", dialog());
    }

    @Test
    public void clearDataRemovesTheCategorysFiles() {
        refreshed();
        tap("A1>Get");
        tap("A2>Get");
        // Clear data removes the entries of every file in the shown category.
        tap("Clear data");
        assertFalse(Utils.getFileExistanceStatus(activity, "1.mp3"));
        assertFalse(Utils.getFileExistanceStatus(activity, "2.mp3"));
    }

    @Test
    public void theListTellsDownloadedRowsAndTheFilterLeavesThemOut() {
        refreshed();
        tap("A1>Get");
        DBHelper dbHelper = new DBHelper(activity);
        // getRingtoneListItems returns every row with its downloaded flag set, while
        // getAllRingtoneData leaves downloaded rows out.
        assertTrue(dbHelper.getRingtoneListItems(activity, "A Songs").get(0).isDownloaded());
        assertFalse(dbHelper.getRingtoneListItems(activity, "A Songs").get(1).isDownloaded());
        assertEquals(1, dbHelper.getAllRingtoneData(activity, "A Songs").size());
        assertEquals("A2", dbHelper.getAllRingtoneData(activity, "A Songs").get(0).getRingtoneTitle());
    }

    @Test
    public void theExtensionKeepsItsDot() {
        // Only the last dot counts, and a name with no dot gives "".
        assertEquals(".mp3", Utils.getExt("tune.v2.mp3"));
        assertEquals("", Utils.getExt("tune"));
    }
}
