/*
 * Shows either a web address or an HTML string in a WebView, configured by a WebViewSettings
 * object passed in the launching intent under EXTRAS.WEB_VIEW_SETTINGS. onCreate reads the
 * settings, sets the action bar title and hands the settings to setupView, which applies scale,
 * zoom and JavaScript flags and then loads the content. CustomWebClient keeps http and https
 * navigation inside the WebView and hands other schemes to an external app. When no app takes such
 * a link and it matches one of the back urls, the activity goes back. The client reads the back
 * urls through getSettings, so it depends on the settings field that onCreate assigns. If the
 * layout cannot be inflated, the url is opened outside the app instead.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;

import java.nio.charset.StandardCharsets;

public class WebViewActivity extends AppActivity {

    /**
     * Settings from the launching intent; null until onCreate reads them, and it stays null when
     * the intent carries none.
     */
    private WebViewSettings settings;

    /**
     * Carries the WebView configuration between activities as a Parcelable. The private
     * constructor and writeToParcel must read and write in the same order: the four flags,
     * initialScale, titleResId, url, title, the backUrls length, then backUrls.
     */
    public static class WebViewSettings implements Parcelable {

        private boolean javaScriptEnabled = false;
        private boolean javaScriptCanOpenWindowsAutomatically = false;
        private boolean zoomControls = false;
        private boolean isLink = false;
        /**
         * Passed unchanged to WebView.setInitialScale, where 0 keeps the WebView's default scale.
         */
        private int initialScale = 0;
        /**
         * Used for the title only when title is null or empty, and only if it is greater than 0.
         */
        private int titleResId;
        /**
         * Holds either an address or raw HTML; isLink decides how setupView loads it.
         */
        private String url;
        private String title;
        /**
         * Urls that make the activity go back when the page asks to open one of them and no app
         * takes it.
         */
        private String[] backUrls = new String[0];

        public WebViewSettings() {
        }

        private WebViewSettings(Parcel source) {
            // Parcel.readBooleanArray fills an array of the written length, so this size must stay
            // equal to the number of flags writeToParcel writes.
            boolean[] flags = new boolean[4];
            source.readBooleanArray(flags);
            setJavaScriptEnabled(flags[0]);
            setJavaScriptCanOpenWindowsAutomatically(flags[1]);
            setZoomControls(flags[2]);
            setLink(flags[3]);
            initialScale = source.readInt();
            titleResId = source.readInt();
            url = source.readString();
            title = source.readString();
            // The length written just before the array sizes it, so readStringArray gets an array
            // that matches the written one.
            backUrls = new String[source.readInt()];
            source.readStringArray(backUrls);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeBooleanArray(new boolean[]{
                    isJavaScriptEnabled(),
                    isJavaScriptCanOpenWindowsAutomatically(),
                    isZoomControls(),
                    isLink()
            });
            dest.writeInt(initialScale);
            dest.writeInt(titleResId);
            dest.writeString(url);
            dest.writeString(title);
            // getBackUrls must be non-null here; the length goes first so the reader can allocate
            // the array before reading it.
            dest.writeInt(getBackUrls().length);
            dest.writeStringArray(getBackUrls());
        }

        /**
         * Rebuilds the settings when an intent extra is read back, for example by
         * getParcelableExtra in onCreate.
         */
        public static final Creator CREATOR = new Creator() {
            @Override
            public WebViewSettings createFromParcel(Parcel source) {
                return new WebViewSettings(source);
            }

            @Override
            public WebViewSettings[] newArray(int size) {
                return new WebViewSettings[size];
            }
        };

        boolean isJavaScriptEnabled() {
            return javaScriptEnabled;
        }

        void setJavaScriptEnabled(boolean javaScriptEnabled) {
            this.javaScriptEnabled = javaScriptEnabled;
        }


        boolean isJavaScriptCanOpenWindowsAutomatically() {
            return javaScriptCanOpenWindowsAutomatically;
        }

        public void setJavaScriptCanOpenWindowsAutomatically(boolean javaScriptCanOpenWindowsAutomatically) {
            this.javaScriptCanOpenWindowsAutomatically = javaScriptCanOpenWindowsAutomatically;
        }

        boolean isZoomControls() {
            return zoomControls;
        }

        public void setZoomControls(boolean zoomControls) {
            this.zoomControls = zoomControls;
        }

        int getInitialScale() {
            return initialScale;
        }

        public void setInitialScale(int initialScale) {
            this.initialScale = initialScale;
        }

        int getTitleResId() {
            return titleResId;
        }

        public void setTitleResId(int titleResId) {
            this.titleResId = titleResId;
        }

        String getUrl() {
            return url;
        }

        public boolean isLink() {
            return isLink;
        }

        public void setLink(boolean link) {
            isLink = link;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        String[] getBackUrls() {
            return backUrls;
        }

        void setBackUrls(String[] backUrls) {
            this.backUrls = backUrls;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflating a layout that holds a WebView can throw, for instance when the WebView cannot
        // be created; the fallback below opens the url outside the app.
        try {
            setContentView(R.layout.activity_web_view);
        } catch (Exception e) {
            // The url goes to whatever app handles ACTION_VIEW, and the method returns, so nothing
            // below runs in that case.
            if (getIntent().getExtras() != null) {
                settings = getIntent().getParcelableExtra(EXTRAS.WEB_VIEW_SETTINGS.toString());
                if (settings != null) {
                    if (settings.getUrl() != null) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getUrl()));
                        startActivity(browserIntent);
                        return;
                    }
                }
            }
            // With no url to open externally, an error message is shown in a placeholder layout.
            setContentView(R.layout.layout_empty);
            AppCompatTextView message = findViewById(R.id.message);
            message.setText(R.string.unknownError);
        }

        if (getIntent().getExtras() != null) {
            settings = getIntent().getParcelableExtra(EXTRAS.WEB_VIEW_SETTINGS.toString());
            if (settings != null) {
                // A non-empty title string takes precedence over titleResId.
                if (settings.getTitle() != null && !settings.getTitle().equals("")) {
                    setSmallActionBar(settings.getTitle());
                } else if (settings.getTitleResId() > 0) {
                    setSmallActionBar(settings.getTitleResId());
                }
                setupView(settings);
            }
        }
    }

    public class CustomWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            // Only runs on Lollipop and later; on older platforms the call falls through to the
            // default handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final String url = request.getUrl().toString();

                // Returning false lets the WebView itself load http and https pages.
                if (URLUtil.isNetworkUrl(url)) {
                    return false;
                } else {
                    // The link goes to the installed app that takes it.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        // No app takes it: the back urls are checked.
                    }

                    if (getSettings().getBackUrls() != null && getSettings().getBackUrls().length != 0) {
                        for (String backUrl : getSettings().getBackUrls()) {
                            // Exact string comparison, so a back url matches only if it equals the
                            // requested url character for character.
                            if (backUrl.equals(url)) {
                                onBackPressed();
                                return false;
                            }
                        }
                    }
                }
            }
            // Reached for a non-network url that no app takes and no back url matches, and on
            // platforms below Lollipop.
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    private void setupView(WebViewSettings settings) {
        WebView webView = findViewById(R.id.webView);
        // Links followed inside the loaded page are routed through CustomWebClient.
        webView.setWebViewClient(new CustomWebClient());
        webView.setInitialScale(settings.getInitialScale());
        webView.getSettings().setBuiltInZoomControls(settings.isZoomControls());
        webView.getSettings().setJavaScriptEnabled(settings.isJavaScriptEnabled());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(settings.isJavaScriptCanOpenWindowsAutomatically());

        // A null or blank url leaves the WebView empty. isLink chooses between loading the string
        // as an address and rendering it as UTF-8 HTML, passed in base64 so that '%' and '#' stay
        // as written.
        if (settings.getUrl() != null && !settings.getUrl().trim().equals("")) {
            if (settings.isLink()) {
                webView.loadUrl(settings.getUrl());
            } else {
                webView.loadData(Base64.encodeToString(settings.getUrl().getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
            }
        }
    }


    /**
     * Opens the store listing for the package named below with an ACTION_VIEW intent.
     */
    private void installSber() {
        final String appPackageName = "ru.sberbankmobile"; // package name of the app
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
        startActivity(i);
    }

    /**
     * CustomWebClient reads the back urls through this; it returns null when onCreate found no
     * settings.
     */
    public WebViewSettings getSettings() {
        return settings;
    }
}
