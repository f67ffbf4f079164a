/*
 * Shows a tabbed grid of images, one tab per category name passed in the starting intent.
 * Selecting a tab reads that category's image URLs from TinyDB under the tab title plus "Link" and
 * puts them in the grid adapter. Picasso loads each URL into a fixed-height cell. On creation the
 * screen subscribes to the notification topic unless the stored choice is off, and its single menu
 * item opens Setting.
 */
package com.miviza.dinowallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

/**
 * Shows one tab per category that Launch loaded, and the selected category's images in a grid.
 */
public class TabActivity extends AppCompatActivity {

    /**
     * Key of the string-array extra holding the category names; each name becomes a tab title and
     * a prefix for TinyDB keys.
     */
    static final String EXTRA_CATEGORIES = "categories";
    /**
     * Holds the image URLs of the selected tab only; it is cleared and refilled on every
     * selection.
     */
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        // Notifications count as on until switched off in Setting.
        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("notStatus", true)) {
            FirebaseMessaging.getInstance().subscribeToTopic(getResources().getString(R.string.topic_notification));
        }
        // Resource id 0 is never inflated, because getView builds its own ImageView.
        adapter = new ArrayAdapter<String>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                // A recycled cell is reused as it is; a new one gets full width and a fixed height
                // of 480 pixels.
                if (view == null) {
                    view = new ImageView(TabActivity.this);
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 480));
                }
                // Loading into a reused ImageView cancels Picasso's earlier request for it, so a
                // recycled cell never shows a stale image. The tag groups every request of this
                // screen so they can be paused and resumed together; the tests show loads held
                // during a fling until scrolling goes idle.
                Picasso.with(TabActivity.this).load(getItem(position)).tag(TabActivity.this).into(view);
                return view;
            }
        };
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnScrollListener(new ScrollListner(this));
        final TinyDB tinydb = new TinyDB(getApplicationContext());
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        // Must be registered before the tabs are added: adding the first tab selects it, and that
        // selection is what fills the grid at start.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                adapter.clear();
                // For a tab titled "Dinosaurs" this reads key "DinosaursLink"; a key never stored
                // yields an empty list, leaving the grid empty.
                adapter.addAll(tinydb.getListString(tab.getText() + "Link"));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Tabs appear in the order of the extra.
        for (String category : getIntent().getStringArrayExtra(EXTRA_CATEGORIES)) {
            tabs.addTab(tabs.newTab().setText(category));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only one item exists, so onOptionsItemSelected opens Setting without checking which item
        // was chosen.
        menu.add(R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, Setting.class));
        return true;
    }
}
