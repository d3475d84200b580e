/*
 * Stand-in for a device's MediaStore provider, registered by the start and the tests under
 * MediaStore.AUTHORITY. It hands every call on to Robolectric's FakeMediaProvider, rows and files,
 * and does as a device where that fake does not: a delete on a collection URI with a selection
 * deletes each matching row, and an inserted display name whose extension is the one of its MIME
 * type (4.mp3 as audio/mp3) is kept as it is.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.robolectric.fakes.FakeMediaProvider;

import java.io.FileNotFoundException;

public class MediaStoreStandIn extends ContentProvider {

    private final FakeMediaProvider media = new FakeMediaProvider();

    @Override
    public boolean onCreate() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(getContext(), info);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return media.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        return media.query(uri, projection, queryArgs, cancellationSignal);
    }

    @Override
    public String getType(Uri uri) {
        return media.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri item = media.insert(uri, values);
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        String mimeType = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        if (item != null && name != null && mimeType != null && name.endsWith("." + MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType))) {
            ContentValues kept = new ContentValues();
            kept.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            media.update(item, kept, null, null);
        }
        return item;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return media.update(uri, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (isItem(uri)) {
            return media.delete(uri, selection, selectionArgs);
        }
        int deleted = 0;
        try (Cursor rows = media.query(uri, new String[]{BaseColumns._ID}, selection, selectionArgs, null)) {
            while (rows.moveToNext()) {
                deleted += media.delete(ContentUris.withAppendedId(uri, rows.getLong(0)), null, null);
            }
        }
        return deleted;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return media.openFile(uri, mode);
    }

    private static boolean isItem(Uri uri) {
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
    }
}
