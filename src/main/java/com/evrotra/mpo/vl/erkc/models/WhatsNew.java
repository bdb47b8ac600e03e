/*
 * Release-notes entries built from two parallel string-array resources that give a title and a
 * description for each version. load pairs them by index and marks the first entry as current. The
 * text is kept as SpannableString, so styled resource text keeps its spans.
 */
package com.evrotra.mpo.vl.erkc.models;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.evrotra.mpo.vl.erkc.R;

import java.util.ArrayList;

public class WhatsNew {
    private SpannableString title;
    private SpannableString description;
    private boolean isCurrent;

    private WhatsNew(SpannableString title, SpannableString description) {
        this.isCurrent = false;
        setTitle(title);
        setDescription(description);
    }

    /**
     * Returns an empty list when the two arrays differ in length, because index pairing would
     * overrun; e.g. 3 names and 2 descriptions give no entries.
     */
    public static ArrayList<WhatsNew> load(Context context)
    {
        CharSequence[] versionNames = context.getResources().getTextArray(R.array.versionNames);
        CharSequence[] versionDescriptions = context.getResources().getTextArray(R.array.versionDescriptions);
        ArrayList<WhatsNew> result = new ArrayList<>();

        if (versionDescriptions.length != versionNames.length)
            return result;

        for (int i = 0; i < versionNames.length; i++)
        {
            WhatsNew whatsNew = new WhatsNew(new SpannableString(versionNames[i]), new SpannableString(versionDescriptions[i]));
            // Only the entry at index 0 is flagged as current.
            if (i == 0)
                whatsNew.setCurrent(true);
            result.add(whatsNew);
        }

        return result;
    }

    public Spannable getTitle() {
        return title;
    }

    public void setTitle(SpannableString title) {
        this.title = title;
    }

    public Spannable getDescription() {
        return description;
    }

    public void setDescription(SpannableString description) {
        this.description = description;
    }

    public boolean isCurrent() {return  isCurrent;}

    public void setCurrent(boolean current) {isCurrent = current;}
}
