/*
 * Background half of the image pipeline. ImageCache.loadBitmap executes the task on a miss, and
 * doInBackground decodes the asset off the main thread. onPostExecute then runs on the main
 * thread, stores the drawable and applies it only if the view still wants it.
 */
package com.mivorio.dev700274.app889343;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread and caches it. The view gets it only while its tag still
 * names that asset, so a recycled view keeps the image it moved on to.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    /**
     * Held weakly so a pending decode does not keep a destroyed screen's view alive.
     */
    private final WeakReference<ImageView> viewRef;
    private final Resources resources;
    private final ImageCache imageCache;
    private final String assetPath;

    public ImageLoadTask(ImageView view, String assetPath) {
        viewRef = new WeakReference<>(view);
        resources = view.getResources();
        imageCache = ImageCache.getInstance(view.getContext());
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = resources.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it cannot decode. That case and an IOException both
            // end as null, which onPostExecute ignores, so the cache stays unfilled and a later
            // request tries again.
            return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        // Caching comes before the view check, so even when the view has moved on, the next
        // request for this asset hits the cache.
        imageCache.cache.put(assetPath, drawable);
        ImageView view = viewRef.get();
        if (view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
