/*
 * Robolectric tests that follow the app's launch intent to a dashboard activity and check three
 * things: it shows no up arrow, and its first grid entry opens the photo index. On a wide screen,
 * its grid has four columns both at first setup and after the recycler view is detached and
 * attached again.
 */
package com.mivorio.dev623845.app670450;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensRootDashboardWhoseSectionOpensThePhotoIndex() throws Exception {
        // The intent comes from the manifest through the package manager, so the test follows
        // whichever activity is declared as launcher instead of naming one.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Null here would mean no activity in the manifest carries the launcher intent filter.
        assertNotNull(launch);
        // asSubclass throws ClassCastException if the launcher is not a DashboardActivity, failing
        // the test before any setup.
        Class<? extends DashboardActivity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(DashboardActivity.class);
        // setup() runs the activity through create, start, resume and visible, so the recycler
        // already holds laid-out child views.
        DashboardActivity dashboard = Robolectric.buildActivity(launcher, launch).setup().get();

        // Masking with DISPLAY_HOME_AS_UP leaves zero only when the up bit is clear, which is what
        // a root screen needs.
        assertEquals(0, dashboard.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        RecyclerView recycler = dashboard.findViewById(R.id.recycler);
        // The cast assumes the first laid-out item view is a TextView; any other item view throws
        // ClassCastException.
        TextView section = (TextView) recycler.getChildAt(0);
        assertEquals("Photo Gallery", section.getText().toString());

        section.performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery215576.class.getName(), started.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp")
    public void aWideDashboardFitsColumnsNearestTheReferenceWidthOnEveryAttach() {
        RootDashboardActivity dashboard = Robolectric.buildActivity(RootDashboardActivity.class).setup().get();
        RecyclerView recycler = dashboard.findViewById(R.id.recycler);

        // Two columns are meant for 360dp, 180dp each; of 2 to 10 columns over 800dp, 4 come nearest.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

        // Removing the recycler and re-adding it at its old index detaches and attaches it again,
        // so a column count that is set only once or lost on reattach fails the second check.
        ViewGroup parent = (ViewGroup) recycler.getParent();
        int position = parent.indexOfChild(recycler);
        parent.removeView(recycler);
        parent.addView(recycler, position);
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }
}
