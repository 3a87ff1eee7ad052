/*
 * Base for detail screens. onCreate applies the subclass's theme before the framework builds the
 * window. Subclasses then call setupActivity, which sets the layout first, then the title, and
 * calls loadAds only when both isAdEnabled and shouldShowAds are true. Subclasses supply the
 * layout, titles, ad switches and section classes through the abstract methods.
 */
package com.mivorio.dev623845.app670450;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base for the detail screens. It applies the theme style before the window is made, and
 * setupActivity sets the layout and title and loads ads where both the screen and its
 * configuration allow them.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether ads from the named ad network are on; "none" turns them off.
     */
    public static class ActivityConfig {
        /**
         * Every value other than "none", including null, counts as enabled, since
         * "none".equals(null) is false.
         */
        public boolean isEnabledFor(Context context, String adNetwork) {
            return !"none".equals(adNetwork);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate; a theme set after the window's decor is
        // created would not style it.
        setTheme(getThemeStyle());

        super.onCreate(savedInstanceState);
    }

    /**
     * One of the DetailOverrides styles: by default the one the manifest gives the app.
     */
    protected int getThemeStyle() {
        return MenuActions.resolveThemeId(this);
    }

    protected void setupActivity() {
        // The layout comes first so that the title and any ads are applied to a screen whose views
        // exist.
        setLayout();

        setTitle(getActivityTitle());

        // Both checks must pass: the screen wants ads and the configuration allows them.
        if (isAdEnabled() && shouldShowAds()) {
            loadAds();
        }
    }

    /**
     * Subclasses place their ads after calling this; the base screen has none of its own.
     */
    public void loadAds() {
    }

    public abstract String[] getActivityClasses();

    protected abstract String getScreenTitle();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowAds();

    protected abstract boolean isAdEnabled();

    protected abstract void setLayout();
}
