/*
 * Robolectric tests of the photo viewer. viewer() starts Gallery184123_Content with an optional
 * start position and idles the looper. page() reaches a page's view through the pager adapter's
 * weak fragment references, so only pages the pager still holds can be inspected.
 */
package com.mivorio.dev700274.app889343;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    static ActivityController<Gallery184123_Content> viewer(Integer position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery184123_Content.class);
        if (position != null) {
            // Leaving the extra out tests the default start page, which the first test expects to
            // be 0.
            intent.putExtra("index_position", position);
        }
        ActivityController<Gallery184123_Content> controller = Robolectric.buildActivity(Gallery184123_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static View page(Gallery184123_Content activity, int position) {
        // The weak reference yields null once a fragment is gone, so the tests ask only for the
        // current page and its neighbours.
        return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int captionVisibility(Gallery184123_Content activity, int position) {
        return page(activity, position).findViewById(R.id.caption_panel).getVisibility();
    }

    @Test
    public void opensOnIndexPositionAndPagesToOthers() {
        Gallery184123_Content activity = viewer(2).get();
        assertEquals(2, activity.pager.getCurrentItem());
        // Titles and captions come from the app's resources: pages 0, 1 and 2 are Red, Green and
        // Blue.
        assertEquals("Blue", text(page(activity, 2), R.id.photo_title));
        assertEquals("A photo all in blue.", text(page(activity, 2), R.id.photo_caption));

        activity = viewer(null).get();
        assertEquals(0, activity.pager.getCurrentItem());
        assertEquals("Red", text(page(activity, 0), R.id.photo_title));

        // Page 1 is adjacent to page 0, so ViewPager's default offscreen limit of one has already
        // built it; idling lets the page change settle.
        activity.pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Green", text(page(activity, 1), R.id.photo_title));
    }

    @Test
    public void captionsToggleOnLivePagesAndSurviveRecreation() {
        ActivityController<Gallery184123_Content> controller = viewer(1);
        Gallery184123_Content activity = controller.get();

        // Starting at page 1 keeps pages 0 and 2 alive too, so one toggle is seen reaching every
        // live page and not just the current one.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captionVisibility(activity, 1));
        assertEquals(View.GONE, captionVisibility(activity, 0));
        assertEquals(View.GONE, captionVisibility(activity, 2));

        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(activity, 1));
        assertEquals(View.VISIBLE, captionVisibility(activity, 2));

        // A third toggle leaves captions hidden. recreate() rebuilds the activity and its
        // fragments, and the hidden state has to come back rather than the default.
        shadowOf(activity).clickMenuItem(R.id.captions);
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(activity, activity.pager.getCurrentItem()));
    }

    @Test
    public void runsPinnedThemeWithBackgroundImage() {
        Gallery184123_Content activity = viewer(null).get();
        TypedArray overlay = activity.getTheme().obtainStyledAttributes(new int[] {R.attr.windowActionBarOverlay});
        // The default passed is true, so a theme that lacks the attribute fails as well as one
        // that sets it to true.
        assertFalse(overlay.getBoolean(0, true));
        overlay.recycle();

        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // resolveAttribute with resolveRefs true follows references, so resourceId names the final
        // drawable.
        assertEquals(R.drawable.photo_background, background.resourceId);
    }
}
