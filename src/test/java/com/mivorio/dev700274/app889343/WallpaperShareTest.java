/*
 * Robolectric tests for the wallpaper and share actions of the gallery grid and the photo viewer.
 * Before each test a fake provider is registered under the MediaStore authority; it records
 * inserted file paths and hands out ids in insertion order, so tests can check that a photo copied
 * from the assets into the public Pictures folder is registered and offered through a chooser as a
 * content URI. The other tests cover the viewer's permission request and result, setting the
 * wallpaper directly when no chooser activity resolves, and the asset provider behind sharing.
 */
package com.mivorio.dev700274.app889343;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperShareTest {

    private static final String BLUE = "Gallery184123/gallery_889343_700274_184123/blue.jpg";

    /** The device's MediaStore, which Robolectric lacks: images found by _data, or inserted. */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * Paths in insertion order: the path at index i has id i + 1. The field is package-private
         * so tests can read it.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The first selection argument must be the file path; the selection text itself is
            // ignored.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
            // indexOf returns the first match, so a path inserted twice is always found under its
            // earliest id.
            int index = paths.indexOf(selectionArgs[0]);
            if (index >= 0) {
                // Adding one keeps query ids in step with insert: index 0 answers id 1.
                cursor.addRow(new Object[] {index + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The id is the list size after the add, so the first insert returns uri/1 and the
            // second uri/2, which the grid test expects.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private final Application application = RuntimeEnvironment.getApplication();
    private DeviceMediaStore mediaStore;

    @Before
    public void registerMediaStore() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registering under MediaStore.AUTHORITY sends the app's MediaStore resolver calls to this
        // instance. It is rebuilt before every test, so ids always restart at 1.
        mediaStore = Robolectric.buildContentProvider(DeviceMediaStore.class).create(info).get();
    }

    private static byte[] assetBytes(String asset) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            return in.readAllBytes();
        }
    }

    private static File exported(String name) {
        // Pictures/Kawaii Cat Wallpaper under the public external storage directory.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Kawaii Cat Wallpaper"), name);
    }

    private static Gallery184123 gallery() {
        return Robolectric.buildActivity(Gallery184123.class).setup().get();
    }

    /** The grid's long-press item: group 1 sets as wallpaper, group 3 shares; the id is the photo. */
    private static boolean selectGridItem(Gallery184123 activity, int group, int position) {
        // RoboMenu.add takes (group, item id, order, title), so the photo position travels as the
        // item id.
        return activity.onContextItemSelected(new RoboMenu(activity).add(group, position, 0, "item"));
    }

    /**
     * Checking both actions makes a misrouted intent fail here rather than at a later assertion.
     */
    private static Intent attachedIntent(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        return attach;
    }

    @Test
    public void gridExportsPhotoAndOffersItThroughChooser() throws Exception {
        // The permission is granted before the activity is built, so the export goes ahead without
        // a request.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery184123 activity = gallery();

        assertTrue(selectGridItem(activity, 1, 2));
        Intent attach = attachedIntent(shadowOf(activity).getNextStartedActivity());
        // The data is the first id the fake store hands out, not a file URI.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), attach.getData());
        assertArrayEquals(assetBytes(BLUE), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        // The app must insert the absolute path of the exported file as DATA.
        assertEquals(exported("wallpaper.jpg").getAbsolutePath(), mediaStore.paths.get(0));

        // Exporting the same photo again does not overwrite: it writes wallpaper1.jpg and inserts
        // a second row, id 2.
        selectGridItem(activity, 1, 2);
        assertTrue(exported("wallpaper1.jpg").exists());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2),
                attachedIntent(shadowOf(activity).getNextStartedActivity()).getData());
    }

    @Test
    public void viewerAsksPermissionThenSetsSamePhotoOnGrant() throws Exception {
        Gallery184123_Content activity = PhotoViewerTest.viewer(2).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // No permission is held yet, so the menu action requests it with request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Cleared so the checks below see only activities started after the permission result.
        shadowOf(activity).clearNextStartedActivities();

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denied result must start nothing.
        activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Both the shadow grant and the result array say granted, so the activity sees the
        // permission however it checks.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        attachedIntent(shadowOf(activity).getNextStartedActivity());
        assertArrayEquals(assetBytes(BLUE), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
    }

    @Test
    public void withoutChooserAppWallpaperIsStreamedAndToastedOnce() {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // startActivity now throws ActivityNotFoundException for intents no activity handles, so
        // the chooser cannot open and the test expects the wallpaper to be set directly.
        shadowOf(application).checkActivities(true);
        Gallery184123 activity = gallery();

        selectGridItem(activity, 1, 2);
        // A blue first pixel in the system wallpaper shows that the blue photo was set.
        int pixel = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0);
        assertEquals(GalleryGridTest.BLUE_CHANNEL, GalleryGridTest.dominantChannel(pixel));

        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two broadcasts are delivered while the looper idles, yet exactly one toast is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewerShareIsServedByTheAssetProvider() throws Exception {
        Gallery184123_Content activity = PhotoViewerTest.viewer(2).get();
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share sends an image/jpeg stream URI rather than an attach-data intent.
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);

        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(assetBytes(BLUE), in.readAllBytes());
        }
        try (Cursor cursor = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The provider's _size column must equal the asset's byte length.
            assertEquals(assetBytes(BLUE).length, cursor.getLong(cursor.getColumnIndex("_size")));
        }

        // This is the asset provider's authority with a name that is no asset.
        Uri unknown = Uri.parse("content://com.mivorio.dev700274.app889343.provider.FileAssetProvider/none.jpg");
        try {
            activity.getContentResolver().openInputStream(unknown);
            // fail() is reached only when opening the URI does not throw.
            fail();
        } catch (FileNotFoundException expected) {
            // The message is the unable_to_open_file string formatted with the URI.
            assertEquals(activity.getString(R.string.unable_to_open_file, unknown), expected.getMessage());
        }
    }
}
