/*
 * Shows the ringtones of one category in a list, reading them from the database each time the
 * fragment resumes. The category comes from the static categoryName, which the hosting activity
 * sets before it swaps this fragment in, so it must be set before onResume runs. The activity
 * captured in onAttach is the context for the database helper, the adapter and the toast. Playback
 * through the shared Mp3Player is reset when the fragment stops or is destroyed.
 */
package com.dalridex;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.Utility.Utils;
import com.database.DBHelper;
import com.pojo.RingtoneDetails;
import com.evnelia.adapter.ListViewAdapter;

import java.util.ArrayList;

public class RingtoneFragment extends Fragment {

    Activity activity;
    /**
     * Static and shared by every instance, so the most recently assigned category is the one any
     * resuming instance loads.
     */
    public static String categoryName;
    ListView list_view;
    private ProgressBar pbLoader;
    private ArrayList<RingtoneDetails> ringtoneItems;
    private ListViewAdapter adapter;
    DBHelper dbHelper;

    public RingtoneFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ringtone, container, false);
        dbHelper = new DBHelper(activity);

        list_view = rootView.findViewById(R.id.list_view);
        // The list starts hidden behind the loader until setListViewItems decides which of the two
        // to show.
        list_view.setVisibility(View.GONE);
        pbLoader = rootView.findViewById(R.id.pbLoader);
        pbLoader.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onStop() {
        try {
            if (Mp3Player.getInstance() != null) {
                Mp3Player.getInstance().reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();

        }

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        setListViewItems(categoryName);
    }

    @Override
    public void onDestroy() {
        try {
            // Unlike onStop, this does not check for a null instance and catches any exception,
            // which is only printed.
            Mp3Player.getInstance().reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    private void setListViewItems(String categoryname) {
        // Reloaded on every resume, so changes to the database show when the user comes back to
        // this screen.
        ringtoneItems = dbHelper.getRingtoneListItems(activity, categoryname);

        if (ringtoneItems.size() > 0) {
            list_view.setVisibility(View.VISIBLE);
            pbLoader.setVisibility(View.GONE);
            adapter = new ListViewAdapter(activity, ringtoneItems);
            list_view.setAdapter(adapter);
        } else {
            Utils.showToast(activity, getString(R.string.No_ringtone_list_found));
            list_view.setVisibility(View.GONE);
            pbLoader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here because onAttach runs before onCreateView, which needs this context to build
        // the DBHelper.
        this.activity = activity;
    }

}
