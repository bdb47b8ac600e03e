/*
 * Holds a name and a value string, parsed from XML elements named "SettingLk", and is passed
 * between Android components as a Parcelable. The val field is exposed through getValue and
 * setValue.
 */
package com.evrotra.mpo.vl.erkc.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PersonalAreaSetting implements XMLObject<PersonalAreaSetting>, Parcelable {
    private String name;
    private String val;

    @Override
    public ArrayList<PersonalAreaSetting> parseFromXML(String xml) {
        return new XMLParser<>(PersonalAreaSetting.class, new String[]{"SettingLk"}).parseFromXML(
                xml);
    }


    public PersonalAreaSetting() {
    }

    /**
     * Reads name then val, the same order writeToParcel writes them; changing one order without
     * the other would swap the two fields.
     */
    protected PersonalAreaSetting(Parcel in) {
        name = in.readString();
        val = in.readString();
    }

    /**
     * Used by Android to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<PersonalAreaSetting> CREATOR = new Creator<PersonalAreaSetting>() {
        @Override
        public PersonalAreaSetting createFromParcel(Parcel in) {
            return new PersonalAreaSetting(in);
        }

        @Override
        public PersonalAreaSetting[] newArray(int size) {
            return new PersonalAreaSetting[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(val);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return val;
    }

    public void setValue(String val) {
        this.val = val;
    }
}
