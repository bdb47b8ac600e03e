/*
 * Keeps only the personal-area settings whose names match a known key, then reads them by enum key
 * as booleans, strings or integers. Each read falls back to a default when the key is absent or
 * its value cannot be parsed. As a Parcelable, it writes the whole list as one parcel entry and
 * reads it back the same way.
 */
package com.evrotra.mpo.vl.erkc.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Settings implements Parcelable {

    /**
     * Each constant's name is compared by exact string equality with a setting's name, both in
     * load and in readSetting.
     */
    public enum AvailablePersonalAreaSettings {
        FromDayCounterIndication,
        ToDayCounterIndication
    }

    private ArrayList<PersonalAreaSetting> settings;

    public Settings() {}

    /**
     * Reads the single list entry that writeToParcel writes, using PersonalAreaSetting's class
     * loader to rebuild the entries.
     */
    protected Settings(Parcel in) {
        settings = in.readArrayList(PersonalAreaSetting.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(settings);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Settings> CREATOR = new Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel in) {
            return new Settings(in);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };

    /**
     * Replaces the stored list with the settings whose name equals some constant name. Unknown
     * names are dropped and duplicates are kept, so readSetting later returns the first one. The
     * argument must not be null.
     */
    public Settings load(ArrayList<PersonalAreaSetting> settings) {

        this.settings = new ArrayList<>();

        for (PersonalAreaSetting setting : settings)
            for (AvailablePersonalAreaSettings availableSetting : AvailablePersonalAreaSettings.values())
                if (setting.getName().equals(availableSetting.name()))
                    this.settings.add(setting);

        return this;
    }

    /**
     * Linear search that returns null when nothing matches; the list must already be set by load
     * or the parcel constructor.
     */
    private PersonalAreaSetting readSetting(AvailablePersonalAreaSettings name) {

        for (PersonalAreaSetting setting : this.settings)
            if (setting.getName().equals(name.name()))
                return setting;

        return null;
    }

    public boolean readBooleanSetting(AvailablePersonalAreaSettings name) {

        boolean result = false;

        PersonalAreaSetting setting = readSetting(name);

        if (setting != null)
            try {
                // Boolean.parseBoolean gives true only for "true" in any case, so values such as
                // "yes" or "1" read as false.
                result = Boolean.parseBoolean(setting.getValue());
            } catch (Exception ex) { result = false; }

        return result;
    }

    public String readStringSetting(AvailablePersonalAreaSettings name) {

        String result = "";
        PersonalAreaSetting setting = readSetting(name);

        if (setting != null)
            result = setting.getValue();

        return result;
    }

    public int readIntegerSetting(AvailablePersonalAreaSettings name) {

        // -1 is returned both for a missing setting and for text like "abc" or "12.5" that
        // Integer.parseInt rejects.
        int result = -1;
        PersonalAreaSetting setting = readSetting(name);

        if (setting != null)
            try {
                result = Integer.parseInt(setting.getValue());
            } catch (Exception ex) { result = -1; }

        return result;
    }
}
