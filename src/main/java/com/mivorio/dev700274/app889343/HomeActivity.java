/*
 * Home-screen settings over DashboardActivity: it asks for the content ad and keeps the action
 * bar.
 */
package com.mivorio.dev700274.app889343;

/**
 * The launcher: the home screen, with its action bar and a content ad.
 */
public class HomeActivity extends DashboardActivity {

    @Override
    protected boolean showsContentAd() {
        return true;
    }

    @Override
    protected boolean hidesActionBar() {
        return false;
    }
}
