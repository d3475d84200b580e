/*
 * The constructor builds a PopupWindow around a LinearLayout called track. addActionItem appends
 * one TextView per item and captures its position as the child count at that moment; show drops
 * the window below an anchor. A tap reports to the one item listener and then dismisses the
 * window. Dismissal reaches the dismiss listener through the window's own listener. Both listeners
 * are read when their event fires, so they can be set at any time before then.
 */
package com.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup beside its anchor that lists action items, icon and title, in a LinearLayout of the
 * given orientation. Tapping an item tells the listener its position and id, then dismisses.
 */
public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private Context context;
    private LinearLayout track;
    private PopupWindow window;
    private OnActionItemClickListener itemClickListener;
    private OnDismissListener dismissListener;

    public QuickAction(Context context, int orientation) {
        this.context = context;
        track = new LinearLayout(context);
        track.setOrientation(orientation);
        // The final true makes the window focusable.
        window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0xFF37474F));
        // dismissListener is read at dismissal time, so setting it after construction still takes
        // effect; null means no one is told.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void addActionItem(final ActionItem action) {
        // pos is the item's index in the track: 0 for the first item added, 1 for the second, and
        // so on.
        final int pos = track.getChildCount();
        TextView item = new TextView(context);
        item.setText(action.getTitle());
        item.setTextColor(0xFFFFFFFF);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // These padding values are raw pixels, not dp.
        item.setPadding(16, 8, 16, 8);
        item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The listener runs before dismiss, so it sees the popup still open. With no
                    // listener a tap only dismisses.
                    itemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
                }
                window.dismiss();
            }
        });
        track.addView(item);
    }

    public void show(View anchor) {
        // Places the window below the anchor, aligned to its left edge.
        window.showAsDropDown(anchor);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }
}
