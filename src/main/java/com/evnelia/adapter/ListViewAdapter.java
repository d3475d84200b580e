/*
 * Backs a list of ringtone rows, each showing a title, a settings icon and one icon that switches
 * between download, play and pause. Both icons report to onClick. For a row that is not yet
 * downloaded, onClick starts a DownloadMusicfromInternet task that copies the file into MediaStore
 * (Android Q and later) or into an app folder on external storage. For a downloaded row, onClick
 * plays or stops it through the shared Mp3Player instance. The settings icon opens a QuickAction
 * menu built once in the constructor; a choice there goes through saveas to setActualRingtone,
 * which resolves the stored file to a Uri and makes it the default ringtone, alarm or notification
 * sound. The download icon's "position#downloaded" tag and the played and downloaded flags on
 * ringtoneItems carry each row's state between these methods and getView.
 */
package com.evnelia.adapter;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Utility.AppConst;
import com.Utility.Utils;
import com.database.DBHelper;
import com.pojo.RingtoneDetails;
import com.quickaction.ActionItem;
import com.quickaction.QuickAction;
import com.dalridex.Mp3Player;
import com.dalridex.R;
import com.dalridex.RingtoneList;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Objects;

/**
 * One listener instance serves both icons of every row, and onClick tells them apart by view id.
 */
public class ListViewAdapter extends BaseAdapter implements
        View.OnClickListener {


    /**
     * Used for inflation, dialogs and toasts; the IOException path in playMusic also casts it to
     * RingtoneList.
     */
    private Context context;

    /**
     * Shared with the caller and changed in place: the played and downloaded flags set here decide
     * which icon getView draws when a row is rebound.
     */
    private ArrayList<RingtoneDetails> ringtoneItems;
    /**
     * Row whose settings icon was tapped last; the menu callback receives only the item position,
     * so it reads the row from here.
     */
    int currentSelectedIndex = 0;
    /**
     * Action ids handed to the ActionItem objects; the click listener switches on item position
     * rather than on these ids.
     */
    private static final int ID_SET_RINGTONE = 1;
    private static final int ID_SET_ALARM = 2;
    private static final int ID_NOTIFICATION = 3;
    private static final int ID_RATING = 4;
    /**
     * Built once and shared by all rows; show(v) anchors it to whichever settings icon was tapped.
     */
    QuickAction quickAction;
    /**
     * Created in onPreExecute and set to null in onPostExecute, so it exists only while a download
     * is running.
     */
    private ProgressDialog prgDialog;
    /**
     * Row last started through the play branch; its played flag is cleared at the start of every
     * tap on a play or download icon.
     */
    int currentIndex = 0;
    /**
     * The three menu entries, added in this order so that their positions 0, 1 and 2 match the set
     * types used by setActualRingtone.
     */
    ActionItem ringtoneItem;
    ActionItem alarmItem;
    ActionItem notificationItem;

    /**
     * Caches the three child views of a recycled row so getView avoids repeated findViewById
     * lookups.
     */
    static class ViewHolderItem {
        TextView txtTitle;
        ImageView imgSetting;
        ImageView imgDownloadPlayPause;

    }

    /**
     * Static, so it is shared by every adapter instance; it holds the icon of the row that was
     * last started, which is reset to the play image when a different row is tapped.
     */
    public static ImageView prePlayedIV;


    /**
     * True while no download runs; it is cleared before a task starts and restored in
     * onPostExecute, which allows one download at a time per adapter.
     */
    boolean flagForMultipleDownload = true;

    /**
     * The menu is built here, so the context must already be able to supply strings and drawables.
     */
    public ListViewAdapter(Context context,
                           ArrayList<RingtoneDetails> ringtoneItems) {
        this.context = context;
        this.ringtoneItems = ringtoneItems;
        setQuickAction();
    }

    @Override
    public int getCount() {
        return ringtoneItems.size();
    }

    @Override
    public Object getItem(int position) {
        return ringtoneItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    /**
     * Every icon, tag and listener is reassigned on each call, because a recycled view may still
     * carry the previous row's state. For example, downloaded row 4 that is not playing gets the
     * play image and tag "4#true", while row 7 that is not downloaded gets the cloud image and tag
     * "7#false".
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolderItem viewHolder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(
                    R.layout.ringtone_list_item, null);
            viewHolder = new ViewHolderItem();
            viewHolder.txtTitle = convertView.findViewById(R.id.title);
            viewHolder.imgSetting = convertView.findViewById(R.id.imgSetting);
            viewHolder.imgDownloadPlayPause = convertView.findViewById(R.id.imgDownloadPlayPause);
            convertView.setTag(viewHolder);
        } else {
            // The holder stored by setTag when the view was first inflated.
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        viewHolder.txtTitle.setText(ringtoneItems.get(position).getRingtoneTitle());
        viewHolder.txtTitle.setTextColor(Color.WHITE);
        // A downloaded row shows pause while its played flag is set and play otherwise; a row that
        // is not downloaded always shows the download image.
        if (ringtoneItems.get(position).isDownloaded()) {
            if (ringtoneItems.get(position).isPlayed()) {
                viewHolder.imgDownloadPlayPause.setImageResource(R.drawable.ic_pause_circle_outline_white_48dp);
            } else {
                viewHolder.imgDownloadPlayPause.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
            }
            viewHolder.imgDownloadPlayPause.setTag(position + "#" + ringtoneItems.get(position).isDownloaded());
        } else {
            viewHolder.imgDownloadPlayPause.setImageResource(R.drawable.ic_cloud_download_white_24dp);
            viewHolder.imgDownloadPlayPause.setTag(position + "#" + ringtoneItems.get(position).isDownloaded());
        }
        // The settings icon carries a bare Integer position, which onClick casts back; the other
        // icon carries the combined string.
        viewHolder.imgSetting.setTag(position);
        viewHolder.imgSetting.setOnClickListener(this);
        viewHolder.imgDownloadPlayPause.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(final View v) {
        final ImageView imgView;
        switch (v.getId()) {
            case R.id.imgDownloadPlayPause: /*Play Download BUTTON*/
                imgView = (ImageView) v;
                // The first tap seeds prePlayedIV, so the comparison below never runs against
                // null.
                if (prePlayedIV == null) {
                    prePlayedIV = imgView;
                }
                // Clearing the previous row's played flag before branching keeps at most one item
                // flagged as played; when the tapped row is paused, its flag simply stays false.
                RingtoneDetails songdetails = ringtoneItems.get(currentIndex);
                songdetails.setPlayed(false);
                ringtoneItems.set(currentIndex, songdetails);
                // The part of the tag after "#" picks the branch: "3#true" plays or pauses row 3,
                // while "3#false" downloads it.
                if (Boolean.parseBoolean(v.getTag().toString().split("#")[1])) {
                    currentIndex = Integer.parseInt(v.getTag().toString().split("#")[0]);
                    // Only the previous row's icon is reset here; its sound is replaced later when
                    // playMusic calls reset on the shared player.
                    if (!imgView.equals(prePlayedIV)) prePlayedIV.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                    // The current image tells the state: a pause image means this row is playing,
                    // so the tap stops it; a play image means it should start.
                    if (checkImageResource(context, imgView, R.drawable.ic_pause_circle_outline_white_48dp)) {
                        try {
                            // Reset stops playback and returns the player to idle; a failure here
                            // is only logged.
                            Mp3Player.getInstance().reset();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        imgView.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                    } else if (checkImageResource(context, imgView, R.drawable.ic_play_circle_outline_white_48dp)) {
                        // Marks the tapped item as played, so a rebind of this row shows the pause
                        // image.
                        songdetails = ringtoneItems.get(Integer.parseInt(v.getTag().toString().split("#")[0]));
                        songdetails.setPlayed(true);
                        ringtoneItems.set(Integer.parseInt(v.getTag().toString().split("#")[0]), songdetails);
                        prePlayedIV = imgView;
                        playMusic(v);
                    }
                } else {
                    // The network check comes first, then the data connection check, and each
                    // failure raises its own alert.
                    if (Utils.isNetworkAvailable(context)) {
                        if (Utils.isDataConnectionAvailable(context)) {
                            if (flagForMultipleDownload) {
                                flagForMultipleDownload = false;
                                // The URL is the webservicepath string followed by the item's
                                // type, a slash and its raw file name; for example, type "funny"
                                // and file "a.mp3" give the base path plus "funny/a.mp3".
                                new DownloadMusicfromInternet(v).execute(context.getString(R.string.webservicepath) +
                                        ringtoneItems.get(Integer.parseInt(v.getTag().toString().split("#")[0])).getType() + "/" +
                                        ringtoneItems.get(Integer.parseInt(v.getTag().toString().split("#")[0])).getRawfileName());
                            } else {
                                // A tap on another download icon while a task runs shows this
                                // alert and starts nothing.
                                Utils.showAlertOK(context, context.getString(R.string.MultipleDownloadAlert),
                                        context.getString(R.string.Multiple_download_not_allowed));
                            }
                        } else {
                            Utils.showAlertOK(context, context.getString(R.string.NetworkDataAlert),
                                    context.getString(R.string.Please_check_network_data_connection));
                        }
                    } else {
                        Utils.showAlertOK(context, context.getString(R.string.NetworkAlert),
                                context.getString(R.string.Please_check_network_connection));
                    }
                }
                break;

            case R.id.imgSetting:
                final int index = (Integer) v.getTag();
                currentSelectedIndex = index;
                // The stored file's name is the item id plus the extension that Utils.getExt takes
                // from the raw file name, the same name the download writes. From Q on it is
                // looked up by display name in MediaStore; before Q it is looked up as a file in
                // the app folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                            MediaStore.Audio.Media.DATA};
                    String selection = MediaStore.Audio.Media.DISPLAY_NAME + " =? ";
                    String[] selectionArgs = {ringtoneItems.get(index).getId() + Utils.getExt(ringtoneItems.get(index).getRawfileName())};
                    Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            selection,
                            selectionArgs,
                            null);

                    String audiopath = null;
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // Only whether some matching row has a non-null path matters, so the
                            // loop keeps the last match.
                            do {
                                audiopath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                    // The menu opens only when the file is present, so saveas is reached only for
                    // downloaded items.
                    if (audiopath != null) {
                        quickAction.show(v);
                    } else {
                        Utils.showAlertOK(context, context.getString(R.string.Alert), context.getString(R.string.NoFileFoundForSetDefaultRingtones));
                    }

                } else {
                    File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.APP_FOLDER_NAME + "/" +
                            ringtoneItems.get(index).getId() + Utils.getExt(ringtoneItems.get(index).getRawfileName()));
                    if (file.exists()) {
                        quickAction.show(v);
                    } else {
                        Utils.showAlertOK(context, context.getString(R.string.Alert), context.getString(R.string.NoFileFoundForSetDefaultRingtones));
                    }
                }
                break;
        }
    }



    /**
     * Releases the shared player, but only while it is playing; exceptions are logged.
     */
    private void refreshMedia() {
        try {
            if (Mp3Player.getInstance().isPlaying()) {
                Mp3Player.getInstance().release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the three menu entries and attaches the click handler that turns a chosen entry into
     * a saveas call for currentSelectedIndex.
     */
    private void setQuickAction() {
        ringtoneItem = new ActionItem(ID_SET_RINGTONE, context.getString(R.string.SetDefaultRingtone), context.getApplicationContext().getResources().getDrawable(R.drawable.ic_call_white_48dp));
        alarmItem = new ActionItem(ID_SET_ALARM, context.getString(R.string.SetDefaultAlarm), context.getApplicationContext().getResources().getDrawable(R.drawable.ic_alarm_white_48dp));
        notificationItem = new ActionItem(ID_NOTIFICATION, context.getString(R.string.SetDefaultNotification), context.getApplicationContext().getResources().getDrawable(R.drawable.ic_notifications_white_48dp));
        quickAction = new QuickAction(context.getApplicationContext(), LinearLayout.VERTICAL);
        quickAction.addActionItem(ringtoneItem);
        quickAction.addActionItem(alarmItem);
        quickAction.addActionItem(notificationItem);

        //setup the action item click listener; the item position is also the set type passed to saveas
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // A toast appears only when saveas returns true; when the settings permission is
                // missing, saveas has already opened the system settings screen and returns false.
                switch (pos) {
                    case 0:
                    try {
                        if (saveas(currentSelectedIndex, pos)) {
                            Toast.makeText(context, R.string.SongSetRingtone, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                    case 1:
                        try {
                            if (saveas(currentSelectedIndex, pos)) {
                                Toast.makeText(context, R.string.SongSetAlarm, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            if (saveas(currentSelectedIndex, pos)) {
                                Toast.makeText(context, R.string.SongSetNotification, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try {
                            context.getApplicationContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("2131558418com.CartoonRingtones2019")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        });

        //setup on dismiss listener
        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }


    /**
     * Shows the pause image first, then resolves the row's file to a Uri and plays it on the
     * shared player in the order reset, setAudioAttributes, setDataSource, prepare, start. The
     * data source can be set only on an idle player, so reset must come first. prepare is
     * synchronous and blocks the calling thread until the file is ready.
     */
    protected void playMusic(View v) {
        Uri uri = null;
        final ImageView imgView = (ImageView) v;
        imgView.setImageResource(R.drawable.ic_pause_circle_outline_white_48dp);
        // From Q on the Uri is a MediaStore content Uri built from the _ID of the row matching the
        // display name; without a match it stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DATA};
            String selection = MediaStore.Audio.Media.DISPLAY_NAME + " =? ";
            String[] selectionArgs = {ringtoneItems.get(Integer.parseInt(v.getTag().toString().split("#")[0])).getId() + Utils.getExt(ringtoneItems.get(Integer.parseInt(v.getTag().toString().split("#")[0])).getRawfileName())};
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                        uri = ContentUris.withAppendedId(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } else {
            // Before Q the plain file path in the app folder is parsed as the Uri.
            uri = Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.APP_FOLDER_NAME + "/" +
                    ringtoneItems.get(Integer.parseInt(v.getTag().toString().split("#")[0])).getId() +
                    Utils.getExt(ringtoneItems.get(Integer.parseInt(v.getTag().toString().split("#")[0])).getRawfileName()));
        }
        try {
            Mp3Player.getInstance().reset();
            Mp3Player.getInstance().setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build());
            Mp3Player.getInstance().setDataSource(context, uri);
            Mp3Player.getInstance().prepare();
            Mp3Player.getInstance().start();
            // On completion the icon goes back to play and the player is reset, so the next tap
            // starts from idle.
            Mp3Player.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    imgView.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                    Toast.makeText(context, "Music completed playing", Toast.LENGTH_LONG).show();
                    mp.reset();
                }
            });
        } catch (IllegalArgumentException e) {
            Toast.makeText(context, "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        } catch (SecurityException e) {
            Toast.makeText(context, "URI cannot be accessed, permissed needed", Toast.LENGTH_LONG).show();
        } catch (IllegalStateException e) {
            Toast.makeText(context, "Media Player is not in correct state", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // corrupted file: remove it and reload the list
            if (Utils.deleteCrupFileFromContentProvider(context, ringtoneItems.get(Integer.parseInt(v.getTag().toString().split("#")[0])).getId() +
                    Utils.getExt(ringtoneItems.get(Integer.parseInt(v.getTag().toString().split("#")[0])).getRawfileName())) > 0) {
                // When the delete removed at least one row, the host activity rebuilds its drawer
                // and shows the first category from the database, which reloads the list.
                DBHelper db = new DBHelper(context);
                ((RingtoneList) context).setNavDrawerItems();
                ((RingtoneList) context).displayView(db.getFirstCategory(), 0);
            }
            Toast.makeText(context, "IO Error occured", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * value is the index into ringtoneItems and setType is 0 for ringtone, 1 for alarm or 2 for
     * notification. Before Marshmallow the sound is set directly. From Marshmallow on, the
     * WRITE_SETTINGS grant is checked first; if it is missing, the system screen to grant it is
     * opened and false is returned, so the caller shows no success toast.
     */
    public boolean saveas(int value, int setType) {
        if (!hasMarshmallow()) {
            setActualRingtone(context, value, setType);
            return true;
        } else if (hasMarshmallow() && canEditSystemSettings(context)) {
            setActualRingtone(context, value, setType);
            return true;
        } else if (hasMarshmallow() && (!canEditSystemSettings(context))) {
            startManageWriteSettingsActivity(context);
            Toast.makeText(context, R.string.PleaseAllowAppEditSettings, Toast.LENGTH_LONG).show();

        }
        return false;
    }


    /**
     * Resolves the item's stored file to a Uri and stores it as the default sound of the type
     * selected by setType.
     */
    private void setActualRingtone(Context context, int value, int setType) {
        Uri uri = null;
        // From Q on, the same display-name query as in playMusic supplies a content Uri from the
        // row's _ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DATA};
            String selection = MediaStore.Audio.Media.DISPLAY_NAME + " =? ";
            String[] selectionArgs = {ringtoneItems.get(value).getId() + Utils.getExt(ringtoneItems.get(value).getRawfileName())};
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                        uri = ContentUris.withAppendedId(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn));
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } else {
            // Before Q, any MediaStore row with this file path is deleted and a new one is
            // inserted, flagged as ringtone, notification, alarm and music, so each path keeps one
            // row. The Uri returned by insert is the one set as default; if anything throws, uri
            // stays null.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.APP_FOLDER_NAME + "/" + ringtoneItems.get(value).getId() + Utils.getExt(ringtoneItems.get(value).getRawfileName()));
            try {
                // ask the media scanner to scan the file
                context.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + file)));

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, ringtoneItems.get(value).getRingtoneTitle());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                values.put(MediaStore.Audio.AudioColumns.ARTIST, "demoartist");
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
                values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);

                // Picks the internal or the external audio collection according to the file path.
                Uri collectionUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

                context.getApplicationContext().getContentResolver().delete(collectionUri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                uri = context.getApplicationContext().getContentResolver().insert(collectionUri, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // setType 1 sets the alarm, 2 the notification and 0 the ringtone; any other value changes
        // nothing. Exceptions are only logged.
        try {
            if (setType == 1) {
                RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(),
                        RingtoneManager.TYPE_ALARM,
                        uri);
            } else if (setType == 2) {
                RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(),
                        RingtoneManager.TYPE_NOTIFICATION,
                        uri);
            } else if (setType == 0) {
                RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(),
                        RingtoneManager.TYPE_RINGTONE,
                        uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drawables loaded from the same resource through the same Resources share one ConstantState,
     * so identity equality shows whether the view currently displays that resource. Any null
     * context, view or drawable gives false.
     */
    public static boolean checkImageResource(Context ctx, ImageView imageView, int imageResource) {
        boolean result = false;
        if (ctx != null && imageView != null && imageView.getDrawable() != null) {

            Drawable.ConstantState constantState = ctx.getResources().getDrawable(
                    imageResource, ctx.getTheme()).getConstantState();
            // compare
            if (imageView.getDrawable().getConstantState() == constantState) {
                result = true;
            }

        }

        return result;
    }

    /**
     * Holds the tapped icon; each callback reads the row index from its tag, and onPostExecute
     * rewrites that tag on success.
     */
    class DownloadMusicfromInternet extends AsyncTask<String, String, Boolean> {
        View v;

        public DownloadMusicfromInternet(View v) {
            this.v = v;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled and shows a horizontal bar from 0 to 100, titled with
            // the item's title and size.
            prgDialog = new ProgressDialog(context);
            prgDialog.setTitle(ringtoneItems.get(Integer.parseInt(v.getTag().toString().split("#")[0])).getRingtoneTitle() + " - " +
                    ringtoneItems.get(Integer.parseInt(v.getTag().toString().split("#")[0])).getSize());
            prgDialog.setMessage(context.getString(R.string.downloading_file) + context.getString(R.string.PleaseWait));
            prgDialog.setIndeterminate(false);
            prgDialog.setMax(100);
            prgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            prgDialog.setCancelable(false);
            prgDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... f_url) {
            InputStream input = null;
            OutputStream output = null;
            Uri musicUri = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // URLConnection.getContentLength returns -1 when the server sends no length.
                int lenghtOfFile = connection.getContentLength();
                input = new BufferedInputStream(url.openStream(), 10240);
                // Output stream to write file
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = context.getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, ringtoneItems.get(Integer.parseInt(v.getTag().toString().split("#")[0])).getId()  + Utils.getExt(ringtoneItems.get(Integer.parseInt(v.getTag().toString().split("#")[0])).getRawfileName()));
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + File.separator + AppConst.APP_FOLDER_NAME);

                    // Creates the MediaStore entry under Music and the app folder, using the id
                    // plus extension display name that the later queries look for.
                    musicUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);

                    // If insert returned null, requireNonNull throws and the catch below returns
                    // false.
                    output = resolver.openOutputStream(Objects.requireNonNull(musicUri));
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // The percentage is computed in long arithmetic; for example, 51200 of
                        // 204800 bytes gives 25.
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        // writing data to file
                        output.write(data, 0, count);
                    }
                } else {
                    // The folder and its .nomedia marker are created only when the folder is
                    // missing; the marker tells the media scanner to skip the folder.
                    File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.APP_FOLDER_NAME);
                    File nomedia = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.APP_FOLDER_NAME, ".nomedia");
                    if (!folder.exists()) {
                        folder.mkdir();
                        if (!nomedia.exists()) {
                            try {
                                nomedia.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    output = new FileOutputStream(folder + "/" + ringtoneItems.get(Integer.parseInt(v.getTag().toString().split("#")[0])).getId() + Utils.getExt(ringtoneItems.get(Integer.parseInt(v.getTag().toString().split("#")[0])).getRawfileName()));
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        // writing data to file
                        output.write(data, 0, count);
                    }
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                // True is returned only after every byte was copied and both streams were closed.
                return true;
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                // The streams are closed, and from Q on a partly written entry is deleted, since
                // it would show as downloaded.
                Utils.close(output);
                Utils.close(input);
                if (musicUri != null) context.getContentResolver().delete(musicUri, null, null);
                return false;
            }
        }

        /**
         * Runs on the UI thread and parses back the percentage string published by doInBackground.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            // PROGRESS BAR HAS MAX 100 SO ITS INTEGER
            prgDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * The download flag is restored on both success and failure, so another download can
         * start. On success the item, the icon and the tag are updated, so the next tap plays the
         * file instead of downloading it again.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            // dismiss the dialog after the file was downloaded
            flagForMultipleDownload = true;
            if (prgDialog != null) prgDialog.dismiss();
            prgDialog = null;
            if (success) {
                RingtoneDetails songdetails = ringtoneItems.get(Integer.parseInt(v.getTag().toString().split("#")[0]));
                songdetails.setDownloaded(success);
                ringtoneItems.set(Integer.parseInt(v.getTag().toString().split("#")[0]), songdetails);
                ImageView imgView = (ImageView) v;
                imgView.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                // The tag keeps the index and replaces the state, so "5#false" becomes "5#true".
                v.setTag(v.getTag().toString().split("#")[0] + "#" + success);
                Toast.makeText(context, R.string.DownloadCompleted, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the system screen where the user grants this package permission to write settings;
     * FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an activity.
     */
    private static void startManageWriteSettingsActivity(
            Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getApplicationContext().getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The WRITE_SETTINGS grant is checked at run time only from Marshmallow on.
     */
    private static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static boolean canEditSystemSettings(
            Context context) {
        // True when this package may currently write system settings, which
        // setActualDefaultRingtoneUri needs.
        return Settings.System
                .canWrite(context.getApplicationContext());
    }
}
