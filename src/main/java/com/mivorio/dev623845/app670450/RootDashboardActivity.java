/*
 * Root dashboard opened by the launcher; it marks itself as the root screen and always asks for
 * the content ad.
 */
package com.mivorio.dev623845.app670450;

/**
 * The root dashboard, which the launcher opens.
 */
public class RootDashboardActivity extends DashboardActivity {

    @Override
    protected boolean isRootScreen() {
        return true;
    }

    @Override
    protected boolean shouldShowContentAd() {
        return true;
    }
}
