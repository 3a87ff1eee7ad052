/*
 * Checks the photo viewer. It opens at the position it is given, or at 0 without one, and has one
 * page per title. Each page shows its own title, caption and photo. The captions toggle reaches
 * live pages, pages made later, and the activity after recreation.
 */
package com.mivorio.dev623845.app670450;

import static org.junit.Assert.assertEquals;
import static com.mivorio.dev623845.app670450.Screens.page;
import static com.mivorio.dev623845.app670450.Screens.viewer;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void viewerOpensAtTheTappedPhotoAndPagesThroughEveryPhoto() throws Exception {
        // Opened at position 2, as if the third thumbnail had been tapped.
        Gallery215576_Content viewer = viewer(2).get();
        String[] titles = viewer.getResources().getStringArray(R.array.Gallery215576_photo_titles);
        String[] captions = viewer.getResources().getStringArray(R.array.Gallery215576_photo_captions);

        assertEquals(2, viewer.photoPager.getCurrentItem());
        assertEquals(titles.length, viewer.pagerAdapter.getCount());
        // Going from the last photo back to the first makes the pager create pages far from the
        // starting one as well.
        for (int i = titles.length - 1; i >= 0; i--) {
            // False jumps without smooth scrolling, so the page is made at once.
            viewer.photoPager.setCurrentItem(i, false);
            View page = page(viewer, i);
            assertEquals(titles[i], text(page, R.id.title));
            assertEquals(captions[i], text(page, R.id.caption));
            Screens.waitForImage(page, R.id.photo);
        }
    }

    @Test
    public void viewerOpensAtTheFirstPhotoWithoutAPosition() {
        assertEquals(0, viewer(null).get().photoPager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery215576_Content> controller = viewer(0);
        Gallery215576_Content viewer = controller.get();

        // A single menu click must hide the captions on every page that already exists, here the
        // current page and its neighbour.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, page(viewer, 0).findViewById(R.id.photo_captions).getVisibility());
        assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.photo_captions).getVisibility());

        // A page made later follows the state.
        viewer.photoPager.setCurrentItem(2, false);
        // Page 2 did not exist at the click, so it shows that its view follows the stored state.
        assertEquals(View.GONE, page(viewer, 2).findViewById(R.id.photo_captions).getVisibility());

        // After recreation the page is rebuilt from the saved arguments, and the captions stay
        // hidden.
        viewer = controller.recreate().get();
        assertEquals(View.GONE, page(viewer, 2).findViewById(R.id.photo_captions).getVisibility());

        // Toggling again on the new activity shows them, including on page 1.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(viewer, 2).findViewById(R.id.photo_captions).getVisibility());
        assertEquals(View.VISIBLE, page(viewer, 1).findViewById(R.id.photo_captions).getVisibility());
    }
}
