/*
 * An activity that pages through photos bundled in the app's assets, listed by three parallel
 * string-array resources for files, titles and captions, and lets the user toggle captions, share
 * the current photo or set it as wallpaper. PhotoPagerAdapter builds a PhotoViewerFragment for
 * each page and keeps weak references to live fragments by position, so caption changes can reach
 * pages already built. A wallpaper request goes through requestPermissionThenSetWallpaper, which
 * may go through a rationale dialog and onRequestPermissionsResult, and then to setAsWallpaper.
 * That either streams the asset straight to WallpaperManager or exports it to public storage,
 * registers it in MediaStore and offers it through an ACTION_ATTACH_DATA chooser. The
 * awaitingWallpaperResult flag is shared between setAsWallpaper and WallpaperSetReceiver, which is
 * registered in onCreate and unregistered in onDestroy, and caption visibility survives recreation
 * through the "CaptionState" bundle key.
 */
package com.mivorio.dev700274.app889343;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery184123_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * FragmentStatePagerAdapter may destroy off-screen fragments and rebuild them later, so the
	 * activity reaches pages that exist right now only through fragmentRefs and never holds them
	 * strongly.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
	    /**
	     * Keyed by page position; references are cleared rather than removed, so a present entry
	     * can still yield null from get().
	     */
	    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
	    	// The page count is the length of the filenames array, re-read on each call; getItem
	    	// indexes the titles and captions arrays at the same position, so those arrays must be
	    	// at least as long.
	    	Resources resources = getResources();
	    	String[] filenames = resources.getStringArray(R.array.Gallery184123_photo_files);
			return filenames.length;
		}

        @Override
        public final Object instantiateItem(ViewGroup container, int pos)
        {
            // The superclass returns the fragment already held for this position or calls getItem
            // to make one; any older reference for the position is cleared before the new one
            // replaces it, and the cast relies on getItem producing only PhotoViewerFragment.
            Object fragment = super.instantiateItem(container, pos);
            if (fragment != null)
            {
                WeakReference<Fragment> r = fragmentRefs.get(pos);
                if (r != null)
                    r.clear();

                fragmentRefs.put(pos, new WeakReference<Fragment>((PhotoViewerFragment) fragment));
            }
            return fragment;
        }

		@Override
		public final void destroyItem(ViewGroup container, int pos, Object fragment)
		{
            // Clearing the reference after removal makes swapCaptions skip this position until
            // instantiateItem stores a new one.
            super.destroyItem(container, pos, fragment);

            WeakReference<Fragment> f = fragmentRefs.get(pos);
            if (f != null)
                f.clear();
		}

		@Override
		public final Fragment getItem(int pos) {
	        Resources resources = getResources();
	        if (resources != null) {
		        String[] filenames = resources
		        		.getStringArray(R.array.Gallery184123_photo_files);
		        String[] titles = resources
		        		.getStringArray(R.array.Gallery184123_photo_titles);
		        String[] captions = resources
		        		.getStringArray(R.array.Gallery184123_photo_captions);
		        if (filenames != null && titles != null && captions != null) {
		        	return PhotoViewerFragment.newInstance(
		        			"Gallery184123/gallery_889343_700274_184123/" + filenames[pos],
		        			titles[pos],
		        			captions[pos],
                            captionsVisible,
							imageCache);
		        }
	        }
	    	return null;
		}
	}

    int selectedIndex = -1;
    /**
     * When true, onCreate reads the starting page from the "index_position" launch extra.
     */
    private boolean useIntentIndex = true;

	PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are removed after inflation according to the flags, and the share item is added in
        // code with id R.id.share so onOptionsItemSelected can match it.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (! captionsEnabled)
                menu.removeItem(R.id.captions);
            if (! wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (this.shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Static, so every instance of this activity uses the same Interstitials object.
     */
    private static MivorioActivity.Interstitials interstitials = new MivorioActivity.Interstitials();

    @Override
    protected final boolean loadInterstitial() {
        return interstitials.load(this, "none");
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery184123_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    /**
     * Read from DeviceCheck once per instance; it gates the menu item, the context-menu item and
     * setAsWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private static final int SDCARD_PERMISSION_REQUEST_CODE = 2;

    private Uri exportPhotoToStorage(int position, boolean forWallpaper)
    {
        String path = getPhotoAssetPath(position);
        if (path == "")
            return null;

        String fileName;
        String fileExt;
        Uri assetUri = Uri.parse(path);
        if (assetUri == null)
            return null;
        
        fileName = assetUri.getLastPathSegment();
        fileExt = fileName.substring(fileName.lastIndexOf("."));

        if (forWallpaper)
        {
            if (fileName == null || "".equals(fileName))
            {
                fileName = "wallpaper";
                fileExt = ".jpg";
            }
            else
            {
                fileExt = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        }
        else
        {
            if (fileName == null || "".equals(fileName))
            {
                fileName = "image";
                fileExt = ".jpg";
            }
        }

        File pictureFileDir;
        // getExternalStoragePublicDirectory exists only from API 8, so older devices build the
        // Pictures path from the external storage root by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kawaii Cat Wallpaper");
        else
            pictureFileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kawaii Cat Wallpaper");

        if (!pictureFileDir.exists())
            pictureFileDir.mkdirs();

        String uristring = pictureFileDir.getAbsolutePath();

        if (uristring != null)
            uristring = uniqueFileUri(uristring, fileName, fileExt);

        Uri uri = null;

        File destinationFile = null;
        if (uristring != null)
        {
            uri = Uri.parse(uristring);
            if (uri != null)
                destinationFile = new File(uri.getPath());
        }

        if (destinationFile != null)
        {
            try
            {
                AssetFileDescriptor afd = getResources().getAssets().openFd(path);
                copyAssetToFile(afd, destinationFile);
                // The scan broadcast lets MediaStore index the new file, which setAsWallpaper
                // later queries by path.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                destinationFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return uri;
    }

    private static String uniqueFileUri(String basedir, String filename, String extension)
    {
        String final_name = filename + extension;
        int index = 0;

        File testfile = new File(basedir, final_name);
        while (testfile.exists())
        {
            index++;
            final_name = filename + index + extension;
            testfile = new File(basedir, final_name);
        }

        return "file://" + basedir + File.separator + final_name;
    }

    private boolean captionsEnabled = true;
    /**
     * Starts equal to captionsEnabled; onCreate replaces it with the saved "CaptionState" when
     * recreating.
     */
    private boolean captionsVisible = captionsEnabled;

    private void updateFragmentState(int position, boolean captionsVisible, boolean animate)
    {
        // Positions outside 0..count-1 are ignored, which covers onPageScrolled asking for
        // position+1 on the last page.
        if (position < 0 || position >= pagerAdapter.getCount()) return;

        // instantiateItem hands back the fragment already held for the position or builds one
        // through getItem, so the caption state is applied either way.
        PhotoViewerFragment viewer = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
        if (viewer != null)
            viewer.setCaptionVisible(captionsVisible, animate);
    }

    /**
     * Copies in 8 KB chunks until read returns -1; both streams are closed in the finally block,
     * and an IOException is logged and rethrown so exportPhotoToStorage can delete the file and
     * show its toast.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destinationFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));
            int readCount;
            byte[] read = new byte[8192];
            while ( (readCount = in.read(read)) != -1 )
                out.write(read, 0, readCount);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        finally
        {
           try
           {
              if (in != null) {
                  in.close();
              }
              if (out != null) {
                  out.close();
              }
           }
           catch (IOException ex)
           {
              ex.printStackTrace();
              throw ex;
           }
        }
     }

    /**
     * Returns a chooser around an ACTION_SEND intent whose EXTRA_STREAM is a content URI made of
     * the provider authority followed by the asset path, with the type fixed to image/jpeg;
     * returns null when sharing is off or the position has no asset path.
     */
    private Intent createShareIntent(int position)
    {
        Intent shareIntent;
        if (this.shareEnabled)
        {
            if (this.shareEnabled)
            {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                String path = getPhotoAssetPath(position);
                if (path == "")
                    shareIntent = null;
                else
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev700274.app889343.provider.FileAssetProvider/" + path));
            }
            else
                shareIntent = null;
        }
        else
            shareIntent = null;

        if (shareIntent != null)
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        else
            return null;
    }

    /**
     * Returns "" for an index outside the filenames array, and callers stop when they see it;
     * otherwise, for a first entry "a.jpg", index 0 gives
     * "Gallery184123/gallery_889343_700274_184123/a.jpg".
     */
    private String getPhotoAssetPath(int index)
    {
        String[] filenames = getResources().getStringArray(R.array.Gallery184123_photo_files);
        if (index < 0 || index >= filenames.length) return "";

        String path = filenames[index];
        if (path == "")
            return "";

        return "Gallery184123/gallery_889343_700274_184123/" + path;
    }

    /**
     * Set just before a permission request so the rationale dialog's listener can pass the same
     * code to requestPermissions.
     */
    private int permissionRequestCode;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true just before a direct WallpaperManager.setStream and cleared on failure or by
     * WallpaperSetReceiver; the chooser route never sets it, so only direct sets produce the
     * success toast.
     */
    private boolean awaitingWallpaperResult = false;

    private void setAsWallpaper(int position)
	{
        if (!this.wallpaperEnabled)
            return;

        // Older devices with no wallpaper chooser get the asset streamed straight to
        // WallpaperManager; every other case takes the export-and-chooser route below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHandlers.hasWallpaperChooser())
        {
            String path = getPhotoAssetPath(position);
            if (path == "")
                return;

            try
            {
                awaitingWallpaperResult = true;

                InputStream wallpaperStream = getResources().getAssets().open(path);
                WallpaperManager wm = WallpaperManager.getInstance(this);
                try
                {
                    wm.setStream(wallpaperStream);
                }
                finally
                {
                    // The asset stream is closed whether or not setStream succeeds.
                    wallpaperStream.close();
                }
            }
            catch (IOException ex)
            {
                awaitingWallpaperResult = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }

            return;
        }

        if (this.wallpaperEnabled)
        {
            // Export the asset to sdcard, add it to MediaStore, then set as wallpaper
            String path = getPhotoAssetPath(position);
            if (path == "")
                return;

            // wallpaperEnabled is true at this point, so the exported copy is named "wallpaper"
            // with the photo's extension.
            Uri wallpaperUri = exportPhotoToStorage(position, wallpaperEnabled);
            File file = new File(wallpaperUri.getPath());
            String filePath = file.getAbsolutePath();

            // Looks for a MediaStore row whose DATA column equals the exported path; a row with id
            // 42 gives the content URI ending in /42. If there is no row but the file exists, a
            // row is inserted; otherwise the Uri is nulled and no chooser is started.
            Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=? ", new String[] { filePath }, null);
            if (c != null && c.moveToFirst())
            {
                int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            else if (file.exists())
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, filePath);
                wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            else
                wallpaperUri = null;
            // The cursor is closed once, after whichever branch ran.
            if (c != null)
                c.close();

            if (wallpaperUri != null)
            {
                Intent targetIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                targetIntent.setDataAndType(wallpaperUri, "image/*");
                targetIntent.putExtra("mimeType", "image/*");
                // The grant flags let the app picked in the chooser open the MediaStore URI.
                targetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooserIntent = Intent.createChooser(targetIntent, getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the picked handler start in its own task.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try
                {
                    startActivity(chooserIntent);
                }
                catch (ActivityNotFoundException ex)
                {
                    // Used only when no app can take ACTION_ATTACH_DATA. It prefers the system's
                    // wallpaper picker and otherwise streams the asset directly, the same way as the
                    // older-device route.
                    if (WallpaperHandlers.hasFallbackHandler())
                        WallpaperHandlers.handleFallback(this);
                    else
                    {
                        // Fall back to internal set wallpaper
                        try
                        {
                            if (path == "")
                                return;

                            try
                            {
                                awaitingWallpaperResult = true;

                                InputStream wallpaperStream = getResources().getAssets().open(path);
                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                try
                                {
                                    wm.setStream(wallpaperStream);
                                }
                                finally
                                {
                                    wallpaperStream.close();
                                }
                            }
                            catch (IOException wmEx)
                            {
                                awaitingWallpaperResult = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (NullPointerException nex)
                        {
                        }
                    }
                }
            }
        }
	}

    /**
     * When storage write permission is already granted, sets the current page as wallpaper at
     * once. Otherwise it requests the permission, first showing a rationale dialog whose OK button
     * makes the request and whose Cancel does nothing. The answer arrives in
     * onRequestPermissionsResult, which uses the page current at that time.
     */
    private void requestPermissionThenSetWallpaper()
    {
        this.permissionRequestCode = SDCARD_PERMISSION_REQUEST_CODE;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // Show an explanation before requesting the permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String explanationMessage = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener doNextOnClickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery184123_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(explanationMessage).setPositiveButton(android.R.string.ok, doNextOnClickListener).setNegativeButton(android.R.string.cancel, doNextOnClickListener).create().show();
            }
            else
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, SDCARD_PERMISSION_REQUEST_CODE);
            return;
        }

        setAsWallpaper(pager.getCurrentItem());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only SDCARD_PERMISSION_REQUEST_CODE is handled here, and an empty grantResults array
        // counts as a refusal; other codes go to the superclass.
        switch (requestCode)
        {
            case SDCARD_PERMISSION_REQUEST_CODE:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    setAsWallpaper(pager.getCurrentItem());
                break;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The action applies to the page shown in the pager, not to anything in the menu info.
        int selectionIndex = pager.getCurrentItem();
        if (selectionIndex == -1) return super.onContextItemSelected(item);

        // Group ids match those given in onCreateContextMenu: 1 for wallpaper and 3 for share;
        // group 2 is consumed with no action.
        switch (item.getGroupId())
        {
            case 1:
                if (wallpaperEnabled)
                    requestPermissionThenSetWallpaper();
                break;
            case 2:
                break;
            case 3:
                if (this.shareEnabled)
                {
                    Intent shareIntent = createShareIntent(selectionIndex);
                    if (shareIntent != null)
                        startActivity(shareIntent);
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }

    /**
     * Set in onCreate before the pager gets its adapter, so every fragment built by getItem
     * receives the shared cache.
     */
    private ImageCache imageCache = null;

    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdPosition.CONTENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setupActivity();

        // On recreation the saved "CaptionState" wins, defaulting to true if the key is missing;
        // on a fresh start captionsEnabled is used.
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        imageCache = ImageCache.getInstance(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole life of the activity and unregistered in onDestroy.
        this.registerReceiver(this.wallpaperReceiver, wallpaperFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// A margin of 16 dp, which is 32 px at density 2.0.
		pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
        int startPosition = -1;
		// A missing extra leaves startPosition at -1, and the pager then stays on its first page;
		// a valid index jumps there without a scroll animation.
		if (useIntentIndex) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
			    startPosition = extras.getInt("index_position", -1);
			}
		}
        if (startPosition != -1) {
            pager.setCurrentItem(startPosition, false);
        }

        AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdPosition.CONTENT);
	}

    @Override
    public final int getThemeResId() {
        // Unpinned detail themes are swapped for their pinned variants, and any other theme id is
        // returned unchanged.
        int theme = super.getThemeResId();
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (theme == R.style.DetailOverrides_UnpinnedNoImage)
            return R.style.DetailOverrides_PinnedNoImage;
        else
            return theme;
    }

    @Override
    public final void onPageSelected(int position) {
        // Applies the current caption state without animation to the page that just became
        // selected.
        updateFragmentState(position, captionsVisible, false);
    }
    @Override
    public final void onPageScrollStateChanged(int position) {
    }
    @Override
    public final void onPageScrolled(int position, float scrolledOffset, int scrolledOffsetPixels) {
        // Both the page being left and the one coming in are updated while dragging, so the
        // incoming page already shows the right caption state while partly visible.
        updateFragmentState(position, captionsVisible, false);
        updateFragmentState(position + 1, captionsVisible, false);
    }

    /**
     * Flips the flag, animates the change on the current page and applies it without animation to
     * every other fragment still reachable through fragmentRefs; pages built later pick up the new
     * flag in getItem.
     */
    private void swapCaptions() {
        captionsVisible = !captionsVisible;
        int position = pager.getCurrentItem();
        int size = pagerAdapter.getCount();
        updateFragmentState(position, captionsVisible, true);

        for (int i = 0; i < size; i++)
        {
            WeakReference<Fragment> r = pagerAdapter.fragmentRefs.get(i);
            PhotoViewerFragment f = (PhotoViewerFragment)(r != null ? r.get() : null);
            if (i != position && f != null)
                f.setCaptionVisible(captionsVisible, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.set_as_wallpaper:
                requestPermissionThenSetWallpaper();
                return true;
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
            case R.id.captions:
                swapCaptions();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Read back in onCreate and in onRestoreInstanceState under the same key.
        if (outState != null)
            outState.putBoolean("CaptionState", captionsVisible);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null)
        {
            // Read before calling the superclass, which restores the rest of the state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * Shows the success toast only when awaitingWallpaperResult is set and then clears it, so a
     * wallpaper change from elsewhere, or from the chooser route, shows nothing.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {

            if (awaitingWallpaperResult)
            {
                Toast.makeText(
                        context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG
                ).show();
                awaitingWallpaperResult = false;
            }
        }
    }
}
