/*
 * Shows the bundled photo assets as a grid of thumbnails in a RecyclerView and lets the user open
 * one, share it, or set it as wallpaper from a long-press context menu. onCreate sizes the columns
 * from the display and wires up GalleryAdapter. Its PhotoViewHolder sends taps to onPhotoClicked
 * and builds the context menu, using group id 1 for wallpaper and 3 for share, with the adapter
 * position as the item id. onContextItemSelected reads those ids back. The wallpaper action first
 * needs the external storage write permission, so it parks the position in pendingPosition for
 * onRequestPermissionsResult to resume. setAsWallpaper then either exports a copy and offers it to
 * other apps through "set as", or streams the asset straight into WallpaperManager. The
 * wallpaperPending flag is shared with WallpaperSetReceiver, which shows the success toast once
 * the wallpaper-changed broadcast arrives.
 */
package com.mivorio.dev700274.app889343;

import android.Manifest.permission;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ItemClickListener so the static adapter's view holders can report taps back to this
 * activity without holding a direct reference to it.
 */
public class Gallery184123 extends MivorioActivity implements ItemClickListener {

    /**
     * Static so the static nested PhotoViewHolder can read it. It decides whether the share menu
     * entry is added and whether the share action runs.
     */
    private static boolean shareEnabled = true;

    /**
     * Evaluated once, when the class loads. It gates the wallpaper menu entry, the wallpaper case
     * in onContextItemSelected and setAsWallpaper itself.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperDisabled();

    /**
     * One helper shared by every instance of this activity; checkPrompt hands it this activity on
     * each call.
     */
    private static MivorioActivity.PromptHelper promptHelper = new MivorioActivity.PromptHelper();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 means not yet resolved; onCreate fills it only in that case, so a value set earlier is
     * kept.
     */
    int themeResId = -1;
    private int selectedPosition = -1;

    /**
     * Set to true just before a direct WallpaperManager.setStream and set back to false if that
     * fails. WallpaperSetReceiver also clears it after showing the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    GalleryAdapter adapter;
    /**
     * itemWidth and spanCount are both worked out from the display in onCreate; itemWidth becomes
     * the square thumbnail size passed to the adapter.
     */
    private int itemWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value falls back to a single-column
     * list.
     */
    private int layoutType = 1;

    /**
     * Set to 2 before asking for storage permission. The rationale dialog passes it as the request
     * code, and onRequestPermissionsResult matches on 2.
     */
    int permissionRequestCode;
    /**
     * Adapter position whose wallpaper set is waiting for the permission result.
     */
    private int pendingPosition;

    private Uri exportPhoto(int position, boolean isWallpaper) {
        String assetFile = getPhotoPath(position);
        if (assetFile != "") {
            Uri result = null;
            File outputFile = null;

            // The asset path is parsed as a Uri only to take its last segment as the file name and
            // extension.
            Uri assetUri = Uri.parse(assetFile);
            if (assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                String ext = filename.substring(filename.lastIndexOf("."));

                // A non-wallpaper export keeps the asset's own name and extension; only a missing
                // name falls back to image.jpg.
                if (isWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        ext = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        ext = ".jpg";
                    }
                } else if (filename == null || "".equals(filename)) {
                    filename = "image";
                    ext = ".jpg";
                }

                String baseDir = null;
                File homeDir;
                // API 8 and newer ask the platform for the public Pictures directory; older
                // devices build the same location by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    homeDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kawaii Cat Wallpaper");
                } else {
                    homeDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kawaii Cat Wallpaper");
                }

                // Creates the folder and any missing parents on first use. If the folder still
                // cannot be made, this shows up later as the IOException from the copy.
                if (!homeDir.exists()) {
                    homeDir.mkdirs();
                }

                baseDir = homeDir.getAbsolutePath();
                String fullFilename = baseDir != null ? buildUniqueFileUri(baseDir, filename, ext) : null;
                if (fullFilename != null) {
                    result = Uri.parse(fullFilename);
                    if (result != null) {
                        outputFile = new File(result.getPath());
                    }
                }

                // A failed copy deletes the partial file and tells the user. The Uri is still
                // returned, so callers must check that the file exists before using it.
                if (outputFile != null) {
                    try {
                        // The scan broadcast asks the media scanner to index the new file.
                        // setAsWallpaper looks the file up in MediaStore by path, and inserts a
                        // row itself when the lookup finds nothing.
                        copyAssetToFile(getResources().getAssets().openFd(assetFile), outputFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        e.printStackTrace();
                        outputFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }

            return result;
        }

        return null;
    }

    private static String buildUniqueFileUri(String baseDir, String baseFilename, String extension) {
        String filename = baseFilename + extension;
        int filenameIndex = 0;
        File file = new File(baseDir, filename);
        while (file.exists()) {
            filenameIndex++;
            filename = baseFilename + filenameIndex + extension;
            file = new File(baseDir, filename);
        }

        return "file://" + baseDir + File.separator + filename;
    }

    /**
     * Streams the asset into target in 8 KB chunks. Errors are printed and rethrown so that
     * exportPhoto can delete the partial file and show its failure toast.
     */
    private static void copyAssetToFile(AssetFileDescriptor source, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8 * 1024]; // 8K
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));
            int bytesRead = 0;
            // read returns -1 at end of stream. Only bytesRead bytes are written because the last
            // chunk is usually shorter than the buffer.
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // Closing the buffered output stream flushes the bytes still in its buffer, so a
                // write error can first surface here and is rethrown.
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Looks up the asset name at position in the photo file array and prefixes the gallery's asset
     * folder. An empty result means there is no asset. The position must be inside the array, or
     * the lookup throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery184123_photo_files);

        String result = "";
        if (photoFiles[position] != result) {
            result = "Gallery184123/gallery_889343_700274_184123/" + photoFiles[position];
        }

        return result;
    }

    /**
     * Does nothing when wallpaper is disabled. Which path it takes depends on the API level and on
     * WallpaperHandlers, as described below.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        InputStream stream = null;
        // The branch below runs on API 9 and newer, or when an app takes "set as". It exports a
        // file copy so another app can be offered the image through a content Uri. Only older
        // devices fall through to the direct setStream path at the end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHandlers.hasWallpaperChooser()) {
            if (wallpaperEnabled) {
                String assetFile = getPhotoPath(position);
                if (assetFile != "") {
                    // wallpaperEnabled is true at this point, so the export is named "wallpaper"
                    // plus the asset's extension.
                    Uri fileUri = exportPhoto(position, wallpaperEnabled);
                    File file = new File(fileUri.getPath());
                    String filePath = file.getAbsolutePath();
                    ContentResolver cr = getContentResolver();
                    String[] projection = new String[] { MediaStore.Images.ImageColumns._ID };
                    String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
                    String[] selectionArgs = new String[] { filePath };
                    Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                    Uri uri = null;
                    // A row that is found gives its id appended to the images Uri. If no row
                    // exists yet, for example because the scan has not run, a row is inserted for
                    // the path, but only when the copy really reached disk.
                    if (c != null && c.moveToFirst()) {
                        int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                        uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (c != null) {
                        c.close();
                    }

                    if (uri != null) {
                        // ACTION_ATTACH_DATA is the platform "set as" action. The read and write
                        // grants let the chosen app open the MediaStore Uri.
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(uri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ex) {
                            // When no activity can take the chooser, a fallback handler is tried
                            // first; its handling ends this method.
                            if (WallpaperHandlers.hasFallbackHandler()) {
                                WallpaperHandlers.handleFallback(this);
                                return;
                            }

                            // No app handles "set as", so set the wallpaper directly
                            try {
                                if (assetFile != "") {
                                    try {
                                        // The flag is raised before setStream so that the
                                        // wallpaper-changed broadcast this causes produces the
                                        // success toast. The IOException branch lowers it again.
                                        wallpaperPending = true;
                                        stream = getResources().getAssets().open(assetFile);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e) {
                                // ignore
                            }
                        }
                    }
                }
            }
            // Returning here keeps newer devices from also running the direct set below.
            return;
        }

        // The direct path, used only on older devices without a chooser. Success is reported by
        // WallpaperSetReceiver and failure by the toast.
        String assetFile = getPhotoPath(position);
        if (assetFile != "") {
            try {
                wallpaperPending = true;

                stream = getResources().getAssets().open(assetFile);
                try {
                    WallpaperManager.getInstance(this).setStream(stream);
                } finally {
                    stream.close();
                }
            } catch (IOException ex) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the detail activity, looked up by class name, with the tapped position in the
     * "index_position" extra. CLEAR_TOP brings an instance already in the back stack to the front
     * instead of stacking another. If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onPhotoClicked(int position) {
        try {
            Class<?> contentClass = Class.forName("com.mivorio.dev700274.app889343.Gallery184123_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {

        }
    }

    @Override
    protected final boolean isMainActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery184123_activity_title);
    }

    /**
     * Delegates to the shared helper with the key "none".
     */
    @Override
    protected final boolean checkPrompt() {
        return promptHelper.check(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Reloads the ad into contentAdLayout after the base class refreshes its own.
     */
    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdManager.loadAd(this, findViewById(R.id.contentAdLayout));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position and the group id carries the action, as set in
     * onCreateContextMenu. An id of -1 means the holder had no position, so the item is left to
     * the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int menuItemIndex = item.getItemId();
        if (menuItemIndex == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (!wallpaperEnabled) {
                    return true;
                }

                // Stores the request code and position so that the permission result can finish
                // this same wallpaper set.
                permissionRequestCode = 2;
                pendingPosition = menuItemIndex;
                if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The rationale dialog only appears after an earlier denial. Only OK sends the
                    // request; Cancel just closes the dialog and nothing is set.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery184123.this, new String[] { permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                        break;
                                }
                            }
                        };

                        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                    } else {
                        ActivityCompat.requestPermissions(this, new String[] { permission.WRITE_EXTERNAL_STORAGE }, 2);
                    }

                    // Waits for the permission result instead of setting the wallpaper now;
                    // onRequestPermissionsResult continues with pendingPosition.
                    return true;
                }

                setAsWallpaper(pendingPosition);
                break;

            case 2:
                // No menu entry uses group 2, so this case only consumes the selection.
                break;

            case 3:
                if (!shareEnabled) {
                    return true;
                }

                Intent intent = null;

                if (shareEnabled) {
                    String photoAsset = null;

                    // Shares through a content Uri under the app's asset provider authority that
                    // points at the asset path. This path exports no file and asks for no
                    // permission.
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");

                    photoAsset = getPhotoPath(menuItemIndex);
                    if (photoAsset != "") {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev700274.app889343.provider.FileAssetProvider/" + photoAsset));
                        intent = Intent.createChooser(intent, getString(R.string.share_using));
                    } else {
                        // With no asset path, nothing is started.
                        intent = null;
                    }
                }

                if (intent != null) {
                    startActivity(intent);
                }
                break;

            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * The receiver is registered before any other setup and stays registered until onDestroy
     * unregisters it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        if (themeResId == -1) {
            themeResId = MenuActionHandler.resolveThemeResId(this);
        }

        setupActivity();

        recyclerView = findViewById(R.id.recycler);
        // A layout without the recycler skips the grid setup but still loads the ad below.
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Fit at least three thumbnails across the shorter side of the screen
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemWidth;
            // Round the column count up so the columns fill the whole width. Portrait 1080x1920
            // gives 360 px and 3 columns. Landscape 1920x1080 gives 360 px and 1920/360 = 5.33, so
            // 6 columns, and the recompute below shrinks items to 1920/6 = 320 px.
            if (spanCount < (double) display.getWidth() / itemWidth) {
                spanCount++;
            }
            itemWidth = display.getWidth() / spanCount;

            // The adapter's item count is fixed at construction and every item is the same size,
            // so RecyclerView can skip re-measuring itself.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // Each thumbnail becomes an itemWidth by itemWidth square, so the columns exactly
            // cover the display width apart from integer rounding.
            adapter = new GalleryAdapter(this, itemWidth, this);

            if (layoutType == 1) {
                // The 4.0 spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        AdManager.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; leaving it out would leak the receiver once the
        // activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Code 2 is the storage request made for the wallpaper action. An empty grantResults array, as
     * when the request is interrupted, counts as not granted, and nothing is set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(pendingPosition);
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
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

    /**
     * Adapter that shows the gallery thumbnails in a RecyclerView.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        /**
         * Thumbnails come from the index array, while getPhotoPath reads the full photo array.
         * Both are indexed by the same adapter position, so their entries must line up.
         */
        int photoIndexArrayId = R.array.Gallery184123_photo_index_files;
        /**
         * Shared cache instance that returns a bitmap at once when it holds one, and otherwise
         * works with the ImageLoadTask passed in.
         */
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;

        private int thumbnailSize;
        private ItemClickListener clickListener;

        /**
         * The name array is read once here, so the item count stays fixed for the adapter's
         * lifetime.
         */
        public GalleryAdapter(Context context, int size, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);
            thumbnailSize = size;
            clickListener = listener;
        }

        /**
         * Simple class that acts as a View holder for the adapter. The view
         * holder extends RecyclerView.ViewHolder.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener listener;

            /**
             * The context menu listener is registered only when at least one action is enabled, so
             * otherwise a long press shows no menu. The thumbnail is forced to a size by size
             * square.
             */
            public PhotoViewHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);

                this.listener = listener;
                itemView.setOnClickListener(this);
                if (Gallery184123.wallpaperEnabled || Gallery184123.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
                    // changing; the value is passed on unchanged.
                    int position = getAdapterPosition();
                    listener.onPhotoClicked(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each entry's item id and the group id names the action;
                // onContextItemSelected decodes both.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // Inflated against the parent for its layout params but not attached, because
            // RecyclerView adds the view itself.
            View itemView = inflater.inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }


        /**
         * Replace the contents of a view (invoked by the layout manager)
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder itemHolder = (PhotoViewHolder)holder;

            if (itemHolder != null && itemHolder.thumbnail != null) {
                String photoAsset = "Gallery184123/gallery_889343_700274_184123/" + photoFiles[position];
                final ImageLoadTask task = new ImageLoadTask(itemHolder.thumbnail, photoAsset);
                // The view is tagged with the asset path while a load may be pending. A cache hit
                // sets the image at once and clears the tag.
                itemHolder.thumbnail.setTag(photoAsset);
                final BitmapDrawable bitmap = imageCache.loadBitmap(photoAsset, task);
                if (bitmap != null) {
                    itemHolder.thumbnail.setImageDrawable(bitmap);
                    itemHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // Follows the thumbnail array, so positions run from 0 to length minus 1.
            return photoFiles.length;
        }
    }

    /**
     * Fires on any wallpaper change, but the toast shows only after a direct set made by this
     * activity. Changes made elsewhere stay silent, and clearing the flag limits it to one toast
     * per set.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                wallpaperPending = false;
            }
        }
    }
}
