/*
 * Robolectric tests of the gallery grid. Setup resets the ImageCache singleton, runs AsyncTask
 * background work inline and idles the main looper, so every posted onPostExecute has run before
 * the assertions. Native graphics mode decodes real bitmaps, which lets one pixel tell the red,
 * green and blue assets apart.
 */
package com.mivorio.dev700274.app889343;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryGridTest {

    static final String RED = "Gallery184123/gallery_889343_700274_184123/red.jpg";

    private Gallery184123 activity;
    private RecyclerView recycler;

    @Before
    public void startGallery() {
        ImageCache.instance = null;
        // Background work now runs on the calling thread, but onPostExecute is still posted to the
        // main looper, which is why idle() follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Gallery184123.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        recycler = activity.findViewById(R.id.recycler);
    }

    /**
     * The index dominantChannel returns for a blue-dominated pixel.
     */
    static final int BLUE_CHANNEL = 2;

    /** The channel (red 0, green 1, blue 2) that dominates the pixel. */
    static int dominantChannel(int pixel) {
        int[] channels = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
        int best = 0;
        for (int i = 1; i < 3; i++) {
            // The strict comparison lets ties keep the lower channel: (200, 30, 10) gives 0, and
            // so does (50, 50, 10).
            if (channels[i] > channels[best]) best = i;
        }
        return best;
    }

    private ImageView thumbnail(int position) {
        return recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void thumbnailsShowTheirOwnAssetThenComeFromCache() {
        assertEquals(3, recycler.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Thumbnail i must be dominated by channel i, so positions 0, 1 and 2 hold the red,
            // green and blue images.
            assertEquals(i, dominantChannel(((BitmapDrawable) thumbnail(i).getDrawable()).getBitmap().getPixel(0, 0)));
        }

        RecyclerView.ViewHolder holder = activity.adapter.createViewHolder(recycler, 0);
        activity.adapter.bindViewHolder(holder, 0);
        ImageView rebound = holder.itemView.findViewById(R.id.thumbnail);
        // Rebinding position 0 must yield the very drawable already cached, with the tag cleared
        // as on a cache hit.
        assertSame(thumbnail(0).getDrawable(), rebound.getDrawable());
        assertNull(rebound.getTag());
    }

    @Test
    public void clickOpensViewerOnThatPhoto() {
        recycler.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery184123_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void lateBitmapSkipsViewThatMovedOn() {
        // The setup's grid already cached RED, so the singleton is reset again; otherwise the
        // first loadBitmap would hit and return non-null.
        ImageCache.instance = null;
        ImageView view = new ImageView(activity);
        view.setTag("another/asset.jpg");
        ImageCache imageCache = ImageCache.getInstance(activity);
        assertNull(imageCache.loadBitmap(RED, new ImageLoadTask(view, RED)));
        shadowOf(Looper.getMainLooper()).idle();

        // onPostExecute cached the bitmap but skipped the view, whose tag names another asset. The
        // second lookup then proves the cache was filled.
        assertNull(view.getDrawable());
        assertTrue(imageCache.loadBitmap(RED, new ImageLoadTask(view, RED)) != null);
    }

    @Test
    public void upFinishesTheScreen() {
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
