/*
 * Stand-in for the ad service, which is not rebuilt here: it places no ad, and the screens run
 * as they do when no ad arrives.
 */
package com.mivorio.dev623845.app670450;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {

    private AdHelper() {
    }

    public static void onActivityCreated() {
    }

    public static void loadContentAd(Activity activity, LinearLayout layout) {
    }

    public static void attachBanner(Activity activity, LinearLayout layout) {
    }

    public static void showAd(Activity activity, LinearLayout layout, AdConfig.AdPlacement placement) {
    }
}
