/*
 * Holds the details of one account number: owner, address parts, ids and closed state. These are
 * read from XML and passed between components as a Parcelable. The Parcel constructor reads back
 * in writeToParcel's order, and clone copies the same fields. getNormalizeName and
 * getNormalizeAddress rewrite the stored text in title case. The last, first and middle name
 * getters split the normalized owner name on whitespace.
 */
package com.evrotra.mpo.vl.erkc.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AccountNumberInfo implements XMLObject<AccountNumberInfo>, Parcelable, Cloneable {
    private String address;
    private String owner;
    private String houseGuid;
    private String room;
    private String number;
    private String accountNumber;
    private String city;
    private String street;
    private String house;
    private String fullAddress;
    private int numberBase;
    private boolean isClose;

    public AccountNumberInfo() {
    }

    /**
     * Reads ten strings, an int and a one-element boolean array in exactly the order writeToParcel
     * writes them; adding a field means changing both.
     */
    private AccountNumberInfo(Parcel source) {
        setAddress(source.readString());
        setOwner(source.readString());
        setHouseGuid(source.readString());
        setRoom(source.readString());
        setNumber(source.readString());
        setAccountNumber(source.readString());
        setCity(source.readString());
        setStreet(source.readString());
        setHouse(source.readString());
        setFullAddress(source.readString());
        setNumberBase(source.readInt());
        boolean[] booleans = new boolean[1];
        source.readBooleanArray(booleans);
        setClose(booleans[0]);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public AccountNumberInfo createFromParcel(Parcel source) {
            return new AccountNumberInfo(source);
        }

        @Override
        public AccountNumberInfo[] newArray(int size) {
            return new AccountNumberInfo[size];
        }
    };

    @Override
    public ArrayList<AccountNumberInfo> parseFromXML(String xml) {
        // Both element names go to XMLParser, whose parsed list is returned as it is.
        String[] tags = {"Lsinfo", "GetInfoByAccountNumberResult"};
        XMLParser<AccountNumberInfo> xmlParser = new XMLParser<>(AccountNumberInfo.class, tags);
        return xmlParser.parseFromXML(xml);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAddress());
        dest.writeString(getOwner());
        dest.writeString(getHouseGuid());
        dest.writeString(getRoom());
        dest.writeString(getNumber());
        dest.writeString(getAccountNumber());
        dest.writeString(getCity());
        dest.writeString(getStreet());
        dest.writeString(getHouse());
        dest.writeString(getFullAddress());
        dest.writeInt(getNumberBase());
        // isClose goes through a one-element array, matched by the reader in the Parcel
        // constructor.
        dest.writeBooleanArray(new boolean[]{ isClose() });
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone already copies every field; the setter calls reassign the same values, so
        // the copy shares the immutable strings.
        AccountNumberInfo clone = (AccountNumberInfo)super.clone();
        clone.setAddress(getAddress());
        clone.setOwner(getOwner());
        clone.setHouseGuid(getHouseGuid());
        clone.setRoom(getRoom());
        clone.setNumber(getNumber());
        clone.setAccountNumber(getAccountNumber());
        clone.setCity(getCity());
        clone.setStreet(getStreet());
        clone.setHouse(getHouse());
        clone.setFullAddress(getFullAddress());
        clone.setNumberBase(getNumberBase());
        clone.setClose(isClose());
        return clone;
    }

    /**
     * Returns the first word of the normalized owner, or an empty string when the owner is null.
     * An empty owner splits into one empty word, so the result is empty too.
     */
    public String getLastName() {
        String result = "";
        if (getOwner() != null) {
            String[] names = getNormalizeName().split("\\s+");
            if (names.length >= 1) {
                result = names[0];
            }
        }
        return result;
    }

    /**
     * Returns the second word of the normalized owner, or an empty string when there are fewer
     * than two. Example: AAA BBB CCC normalizes to Aaa Bbb Ccc, so this returns Bbb.
     */
    public String getName() {
        String result = "";
        if (getOwner() != null) {
            String[] names = getNormalizeName().split("\\s+");
            if (names.length >= 2) result = names[1];
        }
        return result;
    }

    /**
     * Returns the third word, or an empty string when there are fewer than three. With a leading
     * space the split starts with an empty word, and every part shifts one place.
     */
    public String getMiddleName() {
        String result = "";
        if (getOwner() != null) {
            String[] names = getNormalizeName().split("\\s+");
            if (names.length >= 3) result = names[2];
        }
        return result;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getHouseGuid() {
        return houseGuid;
    }

    public void setHouseGuid(String houseGuid) {
        this.houseGuid = houseGuid;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public int getNumberBase() {
        return numberBase;
    }

    public void setNumberBase(int numberBase) {
        this.numberBase = numberBase;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    /**
     * Prefers address over fullAddress, and returns an empty string when both are null. The text
     * is lowercased, then its first character and every character after a space are uppercased, so
     * NORTH ROAD 5 becomes North Road 5.
     */
    public String getNormalizeAddress() {
        String normalizeAddress = "";
        if (getAddress() != null || getFullAddress() != null) {
            String address = getAddress() != null ? getAddress() : getFullAddress();
            address = address.toLowerCase();
            StringBuilder builder = new StringBuilder();
            if (!address.isEmpty()) builder.append(address.substring(0, 1).toUpperCase());
            for (int i = 1; i < address.length(); i++) {
                // Each step checks whether the previous character is a space and appends the
                // current one, uppercased if so.
                if (" ".equals(address.substring(i - 1, i))) builder.append(address.substring(i, i + 1).toUpperCase());
                else builder.append(address.substring(i, i + 1));
            }
            normalizeAddress = builder.toString();
        }
        return normalizeAddress;
    }

    /**
     * Applies the same title-casing as getNormalizeAddress to the owner, but a dot also starts a
     * capital, so AAA B.C. becomes Aaa B.C. A null owner gives an empty string.
     */
    public String getNormalizeName() {
        String normalizeName = "";
        if (getOwner() != null) {
            String name = getOwner();
            name = name.toLowerCase();
            StringBuilder builder = new StringBuilder();
            if (!name.isEmpty()) builder.append(name.substring(0, 1).toUpperCase());
            for (int i = 1; i < name.length(); i++) {
                if (" ".equals(name.substring(i - 1, i)) || ".".equals(name.substring(i - 1, i)))
                    builder.append(name.substring(i, i + 1).toUpperCase());
                else builder.append(name.substring(i, i + 1));
            }
            normalizeName = builder.toString();
        }
        return normalizeName;
    }
}
