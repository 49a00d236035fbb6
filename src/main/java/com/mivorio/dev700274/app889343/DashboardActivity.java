/*
 * Base activity for dashboard screens. Subclasses choose, through two hooks, whether to hide the
 * action bar and whether to load a content ad. In onCreate it either hides the action bar or finds
 * this class's index among getActivityClassNames(). It then tells AdManager that an activity was
 * created. The options menu gains a share action, and each selected item goes to the share intent,
 * then to MenuActionHandler, and then to the superclass, stopping at the first one that handles
 * it. onDestroy releases the logo image's drawables.
 */
package com.mivorio.dev700274.app889343;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    // index of this activity among the dashboard's activity classes, -1 if not found
    int selectedIndex = -1;
    private ImageView logoImage;

    protected abstract boolean showsContentAd();

    protected abstract boolean hidesActionBar();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (hidesActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            // Only searched while still unset; it stays -1 if no entry matches.
            if (this.selectedIndex == -1) {
                String[] activityClasses = getActivityClassNames();
                String className = getClass().getName();
                String packagePrefix = getPackageName() + ".";
                int index = -1;
                for (int k = 0; k < activityClasses.length; k++) {
                    // Entries are names relative to the package: with package "com.x", entry
                    // "Home" matches class "com.x.Home".
                    if (className.equals(packagePrefix + activityClasses[k])) {
                        index = k;
                        break;
                    }
                }
                this.selectedIndex = index;
            }
        }

        if (showsContentAd()) {
            AdManager.loadContentAd(this, findViewById(R.id.contentAdLayout));
        }
        // Called whether or not a content ad was requested.
        AdManager.onActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // Added in code after inflation and always shown in the action bar.
        final MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (menuItem != null) {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        super.onDestroy();

        // Both drawables and the field are cleared so the view and its images are not held after
        // destroy.
        if (logoImage != null) {
            logoImage.setImageDrawable(null);
            logoImage.setBackgroundDrawable(null);
            logoImage = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.share) {
            startActivity(DeviceCheck.createShareIntent(this));
            return true;
        } else if (MenuActionHandler.handleMenuItem(this, menuItem)) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }
}
