package com.evrotra.mpo.vl.erkc.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a browser that supports Custom Tabs.
 */
public class CustomTabsHelper {

    /**
     * Among the packages that open http links, picks those that also bind the Custom Tabs
     * service. The default browser wins if it is one of them, otherwise the first one found.
     *
     * @return the package name, or {@code null} if there is no such browser.
     */
    public static String getPackageNameToUse(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));

        ResolveInfo defaultHandler = pm.resolveActivity(activityIntent, 0);
        String defaultPackage = defaultHandler != null && defaultHandler.activityInfo != null ? defaultHandler.activityInfo.packageName : null;

        List<String> supporting = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(activityIntent, 0)) {
            Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null)
                supporting.add(info.activityInfo.packageName);
        }

        if (supporting.isEmpty())
            return null;
        if (defaultPackage != null && supporting.contains(defaultPackage))
            return defaultPackage;
        return supporting.get(0);
    }
}
