/*
 * Robolectric tests of the home screen. Each test starts a fresh HomeActivity and idles the main
 * looper so pending work has run. The tests then check the tile grid, the share item and the
 * column count in each orientation.
 */
package com.mivorio.dev700274.app889343;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private static HomeActivity startHome() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tileShowsGalleryTitleAndOpensGallery() {
        HomeActivity activity = startHome();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Expects one child per array entry, which holds only while every tile fits on the test
        // screen at once.
        assertEquals(activity.getResources().getStringArray(R.array.activity_000_classes).length, recycler.getChildCount());
        TextView tile = (TextView) recycler.getChildAt(0);
        // The tile text is the manifest label of the first listed activity, so this ties the
        // array's first entry to Gallery184123.
        assertEquals(activity.getString(R.string.Gallery184123_activity_title), tile.getText().toString());

        tile.performClick();
        // The start is recorded during the click, so this test relies on the interstitial path
        // running the launch at once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery184123.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareItemOffersTextNamingTheApp() {
        HomeActivity activity = startHome();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT, which is where its action, type and
        // text are read.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.app_name)));
    }

    @Test
    public void landscapeGridAddsColumnsPortraitKeepsDefault() {
        RecyclerView portrait = startHome().findViewById(R.id.recycler);
        int defaultCount = ((GridLayoutManager) portrait.getLayoutManager()).getSpanCount();
        assertEquals(2, defaultCount);

        // The qualifiers change the configuration for activities built afterwards, so the second
        // startHome() lays out in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        RecyclerView landscape = startHome().findViewById(R.id.recycler);
        assertTrue(((GridLayoutManager) landscape.getLayoutManager()).getSpanCount() > defaultCount);
    }
}
