/*
 * Pauses and resumes Picasso image requests tagged with the given Context as a list or grid
 * scrolls. Loading runs while the view is idle or being dragged by touch and pauses during a
 * fling. Requests only follow this if they were tagged with the same Context object.
 */
package com.miviza.dinowallpapers;

import android.content.Context;
import android.widget.AbsListView;

import com.squareup.picasso.Picasso;

public class ScrollListner implements AbsListView.OnScrollListener {
    private final Context context;

    public ScrollListner(Context context) {
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(AbsListView gridView, int scrollState) {
        Picasso picasso = Picasso.with(this.context);
        if (scrollState == SCROLL_STATE_IDLE) {
            picasso.resumeTag(this.context);
        } else if (scrollState != SCROLL_STATE_TOUCH_SCROLL) {
            picasso.pauseTag(this.context);
        } else {
            picasso.resumeTag(this.context);
        }
    }

    @Override
    public void onScroll(AbsListView gridView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
