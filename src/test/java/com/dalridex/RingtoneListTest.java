/*
 * Robolectric tests of the RingtoneList activity. They cover the start on an empty database, the
 * Share and Rate actions, and the refresh permissions. The refresh asks for INTERNET under code
 * 101 and then ACCESS_WIFI_STATE under code 102 before the update confirmation appears. A denied
 * permission leads to the app details settings screen. The tests use start, tap, dialog and the
 * activity field from AppTest, and host.Device to find shown dialogs and to answer permission
 * requests.
 */
package com.dalridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import host.Device;

public class RingtoneListTest extends AppTest {

    @Test
    public void firstStartOnEmptyDatabaseAsksForARefresh() {
        start();
        assertEquals("Ringtones", activity.getSupportActionBar().getTitle().toString());
        // The expected text is the dialog's title, message and button labels joined by " | ".
        assertEquals("Alert | No ringtones are stored yet. Refresh the list to load them. | OK", dialog());
    }

    @Test
    public void shareOffersTheAppLinkThroughAChooser() {
        start();
        tap("Share");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // ACTION_CHOOSER wraps the real send intent in EXTRA_INTENT, so the shared text is read
        // from that inner intent, not from the chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Ringtones https://play.google.com/store/apps/details?id=com.CartoonRingtones2019",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStorePageOfThisApp() {
        start();
        tap("Rate");
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.CartoonRingtones2019", view.getDataString());
    }

    @Test
    public void permissionsAreAskedOneAtATimeThenTheRefreshIsConfirmed() {
        // The activity is built here instead of by start(), so its dialog and permission requests
        // stay unanswered until the test answers them step by step; setup() runs create, start and
        // resume.
        activity = Robolectric.buildActivity(RingtoneList.class).setup().get();
        // Running the main looper's pending tasks lets the activity show its dialog before the
        // test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) Device.shownDialog(activity)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.INTERNET, request.requestedPermissions[0]);
        assertEquals(101, request.requestCode);

        // The grant is recorded in the application shadow before the result is reported, so
        // checkSelfPermission agrees with the reported result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // A granted result for code 101 makes the activity request the next permission, which
        // becomes the last requested one.
        activity.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_WIFI_STATE, request.requestedPermissions[0]);
        assertEquals(102, request.requestCode);

        // allowPermissions grants and answers the pending 102 request, after which the activity
        // shows the update confirmation.
        Device.allowPermissions(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alert | Do you want to update the list? | NO | YES", dialog());
    }

    @Test
    public void onApi23ThePermissionsAreAskedToo() {
        activity = Robolectric.buildActivity(RingtoneList.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to M (23) through reflection so the runtime-permission path of
        // GrantUriPermission runs. The finally block restores it so later tests see the real
        // level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            // False is expected because INTERNET is not yet held. The call itself issues the
            // request with code 101 that is checked after the level is restored.
            assertFalse(activity.GrantUriPermission());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aDeniedPermissionLeadsToTheAppSettings() {
        activity = Robolectric.buildActivity(RingtoneList.class).setup().get();
        // The denied result is delivered with no earlier request, which shows that the activity
        // reacts to the result alone.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.INTERNET}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(((AlertDialog) Device.shownDialog(activity)).isShowing());
        ((AlertDialog) Device.shownDialog(activity)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings screen is opened through startActivityForResult, so it is read from the
        // started-for-result record.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
