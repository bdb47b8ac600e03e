/*
 * Profile data parsed from a GetInfoResult element. XMLParser fills the capitalised fields by
 * matching tag names. getNormalizeName title-cases the owner's full name, which is then split on
 * whitespace into last, first and middle parts, each empty when missing. The four strings go into
 * the parcel in a fixed order that the private constructor reads back.
 */
package com.evrotra.mpo.vl.erkc.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserInfo implements XMLObject<UserInfo>, Parcelable {

    /**
     * These names must equal the XML tag names exactly, because XMLParser looks up fields by tag
     * name.
     */
    private String Owner;
    private String Email;
    private String ContactPhone;
    private String Snils;

    @Override
    public ArrayList<UserInfo> parseFromXML(String xml) {
        return new XMLParser<>(UserInfo.class, new String[]{ "GetInfoResult" }).parseFromXML(xml);
    }

    public String getOwner() {
        return Owner;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getLastName(){
        String result = "";
        if (getOwner() != null) {
            // Word 0 of the normalised owner is the last name, e.g. "smith john paul" gives
            // "Smith".
            String temp[] = getNormalizeName().split("\\s+");
            if (temp.length >= 1){
                result = temp[0];
            }
        }
        return result;
    }

    public String getName(){

        String result = "";

        if (getOwner() != null) {

            String temp[] = getNormalizeName().split("\\s+");

            // The first name needs at least two words.
            if (temp.length >= 2)
                result = temp[1];
        }

        return result;
    }

    public String getMiddleName() {

        String result = "";

        if (getOwner() != null) {

            String temp[] = getNormalizeName().split("\\s+");

            if (temp.length >= 3)
                result = temp[2];
        }

        return result;
    }

    public String getContactPhone() {
        // Gives "" instead of null, so callers can use the result directly.
        return ContactPhone != null ? ContactPhone : "";
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getSnils() {
        return Snils;
    }

    public void setSnils(String snils) {
        Snils = snils;
    }

    /**
     * Lower-cases the trimmed owner, then upper-cases the first character and every character
     * after a space or dot. For example, " SMITH j.r. " gives "Smith J.R.". A null or blank owner
     * gives "".
     */
    private String getNormalizeName() {

        if (getOwner() == null || getOwner().trim().equals(""))
            return "";

        String temp = getOwner().trim().toLowerCase();
        StringBuilder result = new StringBuilder();

        // The blank check above guarantees at least one character here.
        result.append(temp.substring(0, 1).toUpperCase());

        // Each step looks at the previous character of the lower-cased text. Runs of spaces are
        // kept, and split("\\s+") in the name getters collapses them later.
        for (int i = 1; i < temp.length(); i++) {
            if (" ".equals(temp.substring(i - 1, i)) || ".".equals(temp.substring(i - 1, i))) {
                result.append(temp.substring(i, i + 1).toUpperCase());
            }
            else {
                result.append(temp.substring(i, i + 1));
            }
        }
        return result.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Owner);
        dest.writeString(Email);
        dest.writeString(ContactPhone);
        dest.writeString(Snils);
    }

    public UserInfo() {}

    private UserInfo(Parcel parcel) {
        Owner = parcel.readString();
        Email = parcel.readString();
        ContactPhone = parcel.readString();
        Snils = parcel.readString();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
