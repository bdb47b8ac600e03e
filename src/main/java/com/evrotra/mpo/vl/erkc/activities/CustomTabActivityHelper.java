/*
 * Opens a URL in a Custom Tab when CustomTabsHelper finds a package that can serve it. Otherwise
 * it hands the URL to the caller's fallback.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Helper class for Custom Tabs.
 */
public class CustomTabActivityHelper {

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent,
                                     String url, CustomTabFallback fallback) {

        String packageName = CustomTabsHelper.getPackageNameToUse(activity);

        //If we cant find package leave if to fallback.
        if (packageName == null) {
            // With no package and no fallback, the call does nothing at all.
            if (fallback != null) {
                fallback.openUrl(url);
            }
        } else {
            customTabsIntent.intent.setPackage(packageName);
            // The intent is marked with an extra keyed by the name() of IS_CUSTOM_TAB, holding a
            // fixed string value.
            customTabsIntent.intent.putExtra(AppActivity.EXTRAS.IS_CUSTOM_TAB.name(), "О, даааа");
            customTabsIntent.launchUrl(activity, Uri.parse(url));
        }
    }

    /**
     * The caller implements this to open the URL some other way, such as in a WebView or a
     * browser.
     */
    public interface CustomTabFallback {
        void openUrl(String url);
    }
}
