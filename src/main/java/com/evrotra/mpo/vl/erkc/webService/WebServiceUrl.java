/*
 * Parcelable pair of web service addresses, a test one and a regular one, both taken from string
 * resources by lkServiceUrl. Parcelling writes the two strings and reads them back in the same
 * order, and only the regular address is exposed to callers.
 */
package com.evrotra.mpo.vl.erkc.webService;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrotra.mpo.vl.erkc.R;

public class WebServiceUrl implements Parcelable {
    public static final Creator<WebServiceUrl> CREATOR = new Creator<WebServiceUrl>() {
        @Override
        public WebServiceUrl createFromParcel(Parcel in) {
            return new WebServiceUrl(in);
        }

        @Override
        public WebServiceUrl[] newArray(int size) {
            return new WebServiceUrl[size];
        }
    };

    private final String testUrl;
    private final String url;

    private WebServiceUrl(String testUrl, String url) {
        this.testUrl = testUrl;
        this.url = url;
    }

    /**
     * This must read in the same order that writeToParcel writes, testUrl first and then url, or
     * the two addresses would be swapped.
     */
    protected WebServiceUrl(Parcel in) {
        testUrl = in.readString();
        url = in.readString();
    }

    public static WebServiceUrl lkServiceUrl(Context context) {
        return new WebServiceUrl(context.getString(R.string.testServiceURL), context.getString(R.string.serviceURL));
    }

    public String getUrl() {
        return url;
    }

    public boolean isTest() {
        return false;
    }

    public boolean isHttps() {
        // The match is on the text anywhere in the address, not only in the scheme at its start.
        return getUrl().contains("https");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(testUrl);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
