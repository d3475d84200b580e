/*
 * The host's part of a device, for the start and the tests under Robolectric: a connected Wi-Fi
 * network, the MediaStore stand-in, a media player that plays any file that exists (by path or
 * content URI), the user's "Allow" on permission requests, background tasks run to their end, taps
 * on what the screen shows, and a print of the screen.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dalridex.R;
import com.evnelia.adapter.ListViewAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Device {

    /**
     * settle reads this executor's active count and queue to tell when background tasks have
     * ended. That works only because setUp routes AsyncTask work here instead of to AsyncTask's
     * own executor.
     */
    private static final ThreadPoolExecutor background =
            new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    /** A device with Wi-Fi connected, the MediaStore stand-in, and a player that plays files that exist. */
    public static void setUp() {
        setNetwork(true);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // Every file that exists is reported 1000 ms long with no preparation delay, unlike a
        // device player, which gives the file's own duration.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new File(file(ReflectionHelpers.getField(source, "dataSource"))).isFile()
                        ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** The file that a data source names: a path, or a MediaStore content URI's file. */
    private static String file(String source) {
        if (!source.startsWith("content:")) {
            return source;
        }
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(source),
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return row != null && row.moveToFirst() ? row.getString(0) : "";
        }
    }

    public static void setNetwork(boolean connected) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs background tasks and the main looper until both are idle, half a second of device time at least. */
    public static void settle(Activity activity) {
        // At most 500 rounds of 50 ms bound the wait at 25 s of device time. An early return needs
        // i >= 10, so at least 11 rounds (550 ms) always pass.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // a drawn frame moves the drawer's animation on
            for (DrawerLayout drawer : views(activity.getWindow().getDecorView(), DrawerLayout.class)) {
                drawer.computeScroll();
            }
            allowPermissions(activity);
            if (i >= 10 && background.getActiveCount() == 0 && background.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                // The real 20 ms sleep gives the background threads wall-clock time, since they do
                // not advance with the looper's clock.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Answers each permission request the way a user who taps "Allow" does. */
    public static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request;
        // The loop ends when no request is pending or the last request's first permission is
        // already granted, so a request answered here is not answered twice.
        while ((request = shadowOf(activity).getLastRequestedPermission()) != null
                && activity.checkSelfPermission(request.requestedPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            // A new int array holds only zeros, and each equals PERMISSION_GRANTED, so every
            // permission is reported as allowed.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static Dialog shownDialog(Activity activity) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context context = dialogs.get(i).getContext();
            while (context != activity && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && context == activity) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /**
     * Taps what shows the text: a button or row of the shown dialog, an item of the shown popup, a
     * menu item, or a row of the screen's lists. "Row>Word" taps the row's icon that shows Word
     * (Get, Play, Pause, Set); "Menu" taps the action bar's drawer button.
     */
    public static void tap(Activity activity, String text) {
        String[] parts = text.split(">");
        if (text.equals("Menu")) {
            // The drawer button is sent as the home item straight to onOptionsItemSelected, not
            // through the action bar's view as a device tap would be.
            activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        } else if (parts.length == 1 && !tapDialog(activity, text) && !tapPopup(text) && !tapMenu(activity, text)
                && !tapRow(activity.getWindow().getDecorView(), text, null)) {
            throw new IllegalArgumentException("Nothing on the screen shows " + text);
        }
        if (parts.length == 2 && !tapRow(activity.getWindow().getDecorView(), parts[0], parts[1])) {
            throw new IllegalArgumentException("No row " + parts[0] + " with " + parts[1]);
        }
        settle(activity);
    }

    private static boolean tapDialog(Activity activity, String text) {
        Dialog dialog = shownDialog(activity);
        if (!(dialog instanceof AlertDialog)) {
            return false;
        }
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            TextView button = ((AlertDialog) dialog).getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE && text.contentEquals(button.getText())) {
                return button.performClick();
            }
        }
        return ((AlertDialog) dialog).getListView() != null && tapRow(((AlertDialog) dialog).getListView(), text, null);
    }

    private static boolean tapPopup(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            return false;
        }
        for (TextView view : views(popup.getContentView(), TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return view.performClick();
            }
        }
        return false;
    }

    private static boolean tapMenu(Activity activity, String text) {
        // A new menu is created and prepared on every tap, so item visibility follows the
        // activity's current state. On a device the menu is created once and only prepared again.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && text.contentEquals(menu.getItem(i).getTitle())) {
                return activity.onOptionsItemSelected(menu.getItem(i));
            }
        }
        return false;
    }

    private static boolean tapRow(View root, String text, String icon) {
        for (AdapterView<?> list : views(root, AdapterView.class)) {
            // A Spinner entry is matched by its item's toString and selected directly, not
            // clicked.
            if (list instanceof Spinner) {
                for (int i = 0; i < list.getCount(); i++) {
                    if (text.equals(list.getItemAtPosition(i).toString())) {
                        ((Spinner) list).setSelection(i);
                        return true;
                    }
                }
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (!texts(row).contains(text)) {
                    continue;
                }
                if (icon == null) {
                    // Only rows that are laid out are searched. Adding the first visible position
                    // to the child index turns it into the adapter position that performItemClick
                    // needs.
                    int position = list.getFirstVisiblePosition() + i;
                    return list.performItemClick(row, position, list.getItemIdAtPosition(position));
                }
                for (ImageView image : views(row, ImageView.class)) {
                    if (icon.equals(word(image))) {
                        return image.performClick();
                    }
                }
            }
        }
        return false;
    }

    /** The word that an app icon shows, or null. */
    static String word(ImageView image) {
        int[] icons = {R.drawable.ic_cloud_download_white_24dp, R.drawable.ic_play_circle_outline_white_48dp,
                R.drawable.ic_pause_circle_outline_white_48dp, R.drawable.ic_settings_white_48dp};
        String[] words = {"Get", "Play", "Pause", "Set"};
        for (int i = 0; i < icons.length; i++) {
            if (ListViewAdapter.checkImageResource(image.getContext(), image, icons[i])) {
                return words[i];
            }
        }
        return null;
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root, View.class)) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            } else if (view instanceof ImageView && word((ImageView) view) != null) {
                texts.add("[" + word((ImageView) view) + "]");
            }
        }
        return texts;
    }

    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // A Spinner's children are not descended into, so its shown selection is not read as text.
        // screen lists its items separately.
        if (root instanceof ViewGroup && !(root instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The shown dialog's texts: title, message, rows and buttons. */
    public static String dialog(Activity activity) {
        Dialog dialog = shownDialog(activity);
        return dialog == null ? null : String.join(" | ", texts(dialog.getWindow().getDecorView()));
    }

    /** What the screen shows: title, lists, the shown dialog and popup. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        out.append("title: ").append(((AppCompatActivity) activity).getSupportActionBar().getTitle()).append('\n');
        for (DrawerLayout drawer : views(activity.getWindow().getDecorView(), DrawerLayout.class)) {
            // Child 0 is skipped as the layout's main content. The other children are the drawers,
            // printed only while closed.
            for (int i = 1; i < drawer.getChildCount(); i++) {
                if (!drawer.isDrawerOpen(drawer.getChildAt(i)) && drawer.getChildAt(i) instanceof ViewGroup) {
                    List<String> rows = new ArrayList<>();
                    for (int row = 0; row < ((ViewGroup) drawer.getChildAt(i)).getChildCount(); row++) {
                        rows.add(row(((ViewGroup) drawer.getChildAt(i)).getChildAt(row)));
                    }
                    out.append("drawer (closed): ").append(String.join(" | ", rows)).append('\n');
                }
            }
        }
        for (AdapterView<?> list : views(activity.getWindow().getDecorView(), AdapterView.class)) {
            out.append(list instanceof Spinner ? "choice: " + list.getSelectedItem() + '\n'
                    : list.getParent() instanceof DrawerLayout ? "drawer:\n" : "list:\n");
            for (int i = 0; list instanceof Spinner && i < list.getCount(); i++) {
                out.append("  ").append(list.getItemAtPosition(i)).append('\n');
            }
            for (int i = 0; !(list instanceof Spinner) && i < list.getChildCount(); i++) {
                out.append("  ").append(row(list.getChildAt(i))).append('\n');
            }
        }
        if (shownDialog(activity) != null) {
            out.append("dialog: ").append(dialog(activity)).append('\n');
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            out.append("popup: ").append(String.join(" | ", texts(popup.getContentView()))).append('\n');
        }
        return out.toString();
    }

    private static String row(View row) {
        if (row instanceof ImageView) {
            return ((ImageView) row).getDrawable() == null ? "(image loading)" : "(image " + ((ImageView) row).getDrawable().getIntrinsicWidth()
                    + "x" + ((ImageView) row).getDrawable().getIntrinsicHeight() + ")";
        }
        return String.join(" ", texts(row));
    }
}
