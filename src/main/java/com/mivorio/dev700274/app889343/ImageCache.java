/*
 * A process-wide singleton LruCache of decoded asset drawables. A miss starts the caller's
 * ImageLoadTask, which puts the result back later, and the null return tells the caller to wait.
 * Tests set the package-visible instance field to null to start from an empty cache.
 */
package com.mivorio.dev700274.app889343;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The process's image cache, keyed by asset path and sized to an eighth of the app's memory class.
 */
public final class ImageCache {

    static ImageCache instance;

    final LruCache<String, BitmapDrawable> cache;

    private ImageCache(Context context) {
        int memoryClassMb = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // The limit and sizeOf are both in kilobytes. A 64 MB memory class gives 64 * 1024 / 8 =
        // 8192 KB, and a 1000 x 1000 ARGB_8888 bitmap counts 4,000,000 / 1024 = 3906 toward it.
        cache = new LruCache<String, BitmapDrawable>(memoryClassMb * 1024 / 8) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from pinning whichever activity
            // asked first.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable for the asset, or starts the task and returns null.
     */
    public BitmapDrawable loadBitmap(String assetPath, ImageLoadTask task) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return cached;
    }
}
