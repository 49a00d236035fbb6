/*
 * Abstract base screen whose subclasses supply the title, layout and class list. Nothing here
 * calls setupActivity(), so a subclass must call it itself. The boolean hooks default to false, so
 * a screen opts in to being the main screen, a prompt or an interstitial by overriding them.
 */
package com.mivorio.dev700274.app889343;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the gallery screens. setupActivity() applies the hooks that each screen overrides.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    protected boolean isMainActivity() {
        return false;
    }

    protected boolean checkPrompt() {
        return false;
    }

    protected boolean loadInterstitial() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    public void refreshAds() {
    }

    /**
     * Public, as the framework's own hidden getThemeResId() is: the theme that setupActivity()
     * applies.
     */
    public int getThemeResId() {
        return MenuActionHandler.resolveThemeResId(this);
    }

    /**
     * Applies the theme, the content, the title and Up, then the prompt and the interstitial.
     */
    protected void setupActivity() {
        // The theme has to be set before setContentLayout inflates views; views inflated earlier
        // would take the previous theme's attributes.
        setTheme(getThemeResId());
        setContentLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Only the main screen hides the Up arrow.
            actionBar.setDisplayHomeAsUpEnabled(!isMainActivity());
        }
        checkPrompt();
        loadInterstitial();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // MenuActionHandler gets the first say, so Up always finishes this activity and any other
        // item goes on to AppCompatActivity.
        return MenuActionHandler.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * The screens name no prompt ("none"), so nothing is shown.
     */
    public static class PromptHelper {
        public boolean check(Activity activity, String prompt) {
            return false;
        }
    }

    /**
     * The screens name no placement ("none"), so nothing is loaded.
     */
    public static class Interstitials {
        public boolean load(Activity activity, String placement) {
            return false;
        }
    }
}
