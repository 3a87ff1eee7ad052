/*
 * Base screen for dashboard activities, left to subclasses that decide whether they are the root
 * screen and whether a content ad is shown. On creation a root screen hides the action bar's up
 * button, while any other screen looks up its position in the dashboard class list by comparing
 * its fully qualified class name with the app package name plus each entry. The options menu
 * combines the inflated dashboard menu with a share item. Selections go first to share, then to
 * MenuActions, then to the superclass.
 */
package com.mivorio.dev623845.app670450;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    /**
     * Position of this class in getDashboardClassNames(); it stays -1 on the root screen or when
     * no entry matches.
     */
    int dashboardIndex = -1;

    private ImageView backgroundImage;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // on the root screen, turn off the action bar option
        if (this.isRootScreen()) {
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(false);
        } else {
            // The search runs only while the index is unset, so a value already assigned before
            // onCreate is kept.
            if (dashboardIndex == -1) {
                // do a quick search for the class name to get the index
                String[] dashboardClasses = getDashboardClassNames();

                String className = this.getClass().getName();

                // Entries are relative to the app package: with package a.b and entry Home,
                // a.b.Home is the matching class.
                String packageName = this.getPackageName() + ".";

                for (int i = 0, l = dashboardClasses.length; i < l; ++i) {
                    if (className.equals(packageName + dashboardClasses[i])) {
                        dashboardIndex = i;

                        break;
                    }
                }
            }
        }

        // When this returns true, the layout must contain contentAdLayout for the ad to be placed.
        if (this.shouldShowContentAd()) {
            LinearLayout layout = this.findViewById(R.id.contentAdLayout);

            AdHelper.loadContentAd(this, layout);
        }

        // Called whether or not a content ad is loaded.
        AdHelper.onActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added in code after inflation, so it sits alongside the inflated items;
        // SHOW_AS_ACTION_ALWAYS keeps it in the action bar rather than the overflow.
        MenuItem shareMenuItem = menu.add(
                Menu.NONE,
                R.id.share,
                Menu.NONE,
                R.string.options_menu_share);

        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);

            this.backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Share is checked before MenuActions, so MenuActions never sees this item.
        if (id == R.id.share) {
            Intent shareIntent = BuildFlags.createShareIntent(this);

            this.startActivity(shareIntent);

            return true;
        }

        boolean handled = MenuActions.handleMenuItem(this, item);

        if (handled) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected abstract boolean isRootScreen();

    /**
     * Whether a content ad is loaded into the contentAdLayout.
     */
    protected abstract boolean shouldShowContentAd();
}
