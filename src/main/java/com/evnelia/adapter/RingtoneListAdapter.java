/*
 * Adapts a list of RingtoneDetails for a ListView, one row per item showing its category. Rows are
 * inflated from drawer_list_item once and then reused through convertView.
 */
package com.evnelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalridex.R;
import com.pojo.RingtoneDetails;

import java.util.ArrayList;

/**
 * The drawer list: one row per category name. The row's root is a RelativeLayout whose first child
 * is the category's TextView, as RingtoneList's drawer listener reads it.
 */
public class RingtoneListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself is kept, so changes to it show after the list view refreshes.
     */
    private ArrayList<RingtoneDetails> navDrawerItems;

    public RingtoneListAdapter(Context context, ArrayList<RingtoneDetails> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; nothing from RingtoneDetails feeds it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent with attachToRoot false, so the ListView, not the inflater,
            // adds the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(navDrawerItems.get(position).getCategory());
        return convertView;
    }
}
