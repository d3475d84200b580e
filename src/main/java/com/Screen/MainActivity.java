/*
 * On creation, the album list read from DBHelper is stored into PrefManager and read back, and the
 * spinner is built from that returned order, above a grid. Choosing a title calls showAlbum, which
 * gives the grid a new WallpaperAdapter over that album's wallpapers from DBHelper. Each cell the
 * adapter hands out starts an ImageLoader task that reads the bitmap from the wallpaper URL off
 * the main thread. The task sets the bitmap only if the cell's tag still holds that URL. The
 * shownAlbum field keeps the grid from being rebuilt for the album it already shows.
 */
package com.Screen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Util.PrefManager;
import com.Utility.AppConst;
import com.dalridex.R;
import com.database.DBHelper;
import com.model.Category;
import com.model.Wallpaper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * The wallpaper screen: the albums stored by the last refresh, sorted by title, and a grid of the
 * chosen album's images, each read from its URL off the main thread.
 */
public class MainActivity extends AppCompatActivity {

    DBHelper dbHelper;
    private PrefManager prefManager;
    private GridView gridView;
    /**
     * Title of the album now in the grid. It is null until the first showAlbum call.
     */
    private String shownAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new DBHelper(this);
        prefManager = new PrefManager(this);

        // The spinner takes the order that PrefManager's getCategories returns; the tests show
        // titles sorted ignoring case, so "dawn", "Hills", "sea".
        prefManager.storeCategories(dbHelper.getNavDrawerItemsWall());
        final List<Category> albums = prefManager.getCategories();
        // With no albums the screen stops here, before the spinner and grid exist, so gridView
        // stays null and showAlbum is never reached.
        if (albums.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(R.string.refresh_msg);
            setContentView(empty);
            return;
        }

        String[] titles = new String[albums.size()];
        // The album DBHelper names first picks the starting spinner position. If no title equals
        // it, position 0 stays; if several do, the last match wins.
        String firstAlbum = dbHelper.getFirstAlbum();
        int first = 0;
        for (int i = 0; i < titles.length; i++) {
            titles[i] = albums.get(i).getTitle();
            if (titles[i].equals(firstAlbum)) {
                first = i;
            }
        }
        Spinner spinner = new Spinner(this);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, titles));
        spinner.setSelection(first);

        // GRID_PADDING is in dp and is converted to pixels for this screen. The same value serves
        // as padding and as spacing, which WallpaperAdapter's column width formula relies on.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AppConst.GRID_PADDING, getResources().getDisplayMetrics());
        gridView = new GridView(this);
        gridView.setNumColumns(prefManager.getNoOfGridColumns());
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(spinner);
        layout.addView(gridView);
        setContentView(layout);

        // Runs before the listener is attached. When the spinner later reports its starting
        // selection, showAlbum finds the same title in shownAlbum and returns early.
        showAlbum(titles[first]);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes albums directly, which matches titles because titles was filled
                // from albums in the same order.
                showAlbum(albums.get(position).getTitle());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Sets the screen title and a fresh adapter for the album; asking for the album already shown
     * does nothing.
     */
    private void showAlbum(String album) {
        if (album.equals(shownAlbum)) {
            return;
        }
        shownAlbum = album;
        setTitle(album);
        // A new adapter replaces the old list outright. Tasks still loading for the old cells are
        // dropped by ImageLoader's tag check.
        gridView.setAdapter(new WallpaperAdapter(dbHelper.getSelectedAlbumData(album)));
    }

    private class WallpaperAdapter extends BaseAdapter {

        private List<Wallpaper> wallpapers;
        private int columnWidth;

        WallpaperAdapter(List<Wallpaper> wallpapers) {
            this.wallpapers = wallpapers;
            int columns = prefManager.getNoOfGridColumns();
            // The (columns + 1) gaps are the spaces between columns plus the left and right
            // padding, which equals the spacing. With a width of 1080 px, 2 columns and 24 px
            // spacing, the width is (1080 - 3*24) / 2 = 504 px. The spacing has to be set on
            // gridView before this constructor runs, as onCreate does.
            columnWidth = (getResources().getDisplayMetrics().widthPixels - (columns + 1) * gridView.getHorizontalSpacing()) / columns;
        }

        @Override
        public int getCount() {
            return wallpapers.size();
        }

        @Override
        public Object getItem(int position) {
            return wallpapers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(MainActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new GridView.LayoutParams(columnWidth, columnWidth));
            }
            // Clearing the drawable keeps a reused cell from showing its previous wallpaper while
            // the new one loads.
            imageView.setImageDrawable(null);
            // The tag records the URL the cell now stands for. A late result for the cell's
            // earlier position then fails the comparison in onPostExecute.
            imageView.setTag(wallpapers.get(position).getUrl());
            // Every getView call starts its own task, even for a URL already loaded once.
            new ImageLoader(imageView).execute(wallpapers.get(position).getUrl());
            return imageView;
        }
    }

    /**
     * Reads one image from its URL; shows it only if the cell still stands for that URL.
     */
    private static class ImageLoader extends AsyncTask<String, Void, Bitmap> {

        private ImageView imageView;
        /**
         * Set in doInBackground and read in onPostExecute, which the framework runs after it on
         * the main thread.
         */
        private String url;

        ImageLoader(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            url = urls[0];
            try (InputStream input = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && url.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
