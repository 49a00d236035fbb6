/*
 * Each page is built from its Bundle arguments. onCreateView fills in the texts and sets caption
 * visibility from the stored flag. It also asks ImageCache for the photo, tagging the ImageView
 * with the asset path so a late ImageLoadTask paints it only while the tag still matches.
 * setCaptionVisible writes the flag back into the arguments before touching the view, so the
 * choice outlives the view and returns when the page is rebuilt.
 */
package com.mivorio.dev700274.app889343;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, with its title and caption in a panel that can be
 * hidden. The strings and the flag live in the arguments, from which the pager adapter recreates
 * the page.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";
    private static final long FADE_MILLIS = 300;

    /**
     * Injected by newInstance but not saved in the arguments, so a fragment the system recreates
     * arrives with it null and onCreateView falls back to the singleton.
     */
    private ImageCache imageCache;
    /**
     * Null until onCreateView runs, which is why setCaptionVisible checks it.
     */
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag must be set before loadBitmap, because a miss starts the task whose
        // onPostExecute compares the tag with the asset path.
        photo.setTag(assetPath);
        BitmapDrawable bitmap = imageCache.loadBitmap(assetPath, new ImageLoadTask(photo, assetPath));
        if (bitmap != null) {
            photo.setImageDrawable(bitmap);
            // On a cache hit the tag is cleared, so no task still pending for this view can
            // replace the image just shown.
            photo.setTag(null);
        }
        // Long-pressing the photo opens the hosting activity's context menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is true. The flag is kept for
     * a view that is not made yet.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionPanel == null) {
            return;
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(FADE_MILLIS);
            captionPanel.startAnimation(fade);
        }
    }
}
