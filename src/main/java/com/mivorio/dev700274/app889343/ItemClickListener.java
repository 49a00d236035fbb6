/*
 * Callback that receives the adapter position of a tapped photo.
 */
package com.mivorio.dev700274.app889343;

public interface ItemClickListener {
    void onPhotoClicked(int position);
}
