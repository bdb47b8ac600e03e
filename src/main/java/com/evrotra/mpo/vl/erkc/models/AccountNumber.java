/*
 * Holds one account number of the user, with its ids, closed state and attached AccountNumberInfo,
 * and serves as a list item, a Parcelable and an XML-parsed model. The Parcel constructor mirrors
 * writeToParcel field by field, so the two must change together. Equality looks only at the
 * account number string, while ordering looks only at the closed state.
 */
package com.evrotra.mpo.vl.erkc.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Objects;

public class AccountNumber implements XMLObject<AccountNumber>, Parcelable, ListViewItem, Cloneable, Comparable<AccountNumber> {
    private long id;
    private long phoneId;
    private long accountId;
    private String accountNumber;
    private boolean isClose;
    private AccountNumberInfo info;
    /**
     * Defaults to data; the ItemType constructor sets other kinds of list rows.
     */
    private ItemType listViewItemType = ItemType.data;

    public static final Creator CREATOR = new Creator() {
        @Override
        public AccountNumber createFromParcel(Parcel source) {
            return new AccountNumber(source);
        }

        @Override
        public AccountNumber[] newArray(int size) {
            return new AccountNumber[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel writes them: three longs, the number string, a
     * one-element boolean array for isClose, then the info parcelable.
     */
    public AccountNumber(Parcel source) {
        id = source.readLong();
        phoneId = source.readLong();
        accountId = source.readLong();
        accountNumber = source.readString();
        boolean[] booleans = new boolean[1];
        source.readBooleanArray(booleans);
        isClose = booleans[0];
        info = source.readParcelable(AccountNumberInfo.class.getClassLoader());
    }

    /**
     * Gives an empty number string and an empty info. The ItemType constructor instead leaves both
     * null.
     */
    public AccountNumber() {
        accountNumber = "";
        info = new AccountNumberInfo();
    }

    public AccountNumber(ItemType itemType) {
        listViewItemType = itemType;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field shallowly. info is then replaced with its own clone, so
        // the copy does not share it; the other setters reassign values already copied.
        AccountNumber clone = (AccountNumber)super.clone();
        clone.setId(getId());
        clone.setPhoneId(getPhoneId());
        clone.setAccountId(getAccountId());
        clone.setAccountNumber(getAccountNumber());
        clone.setClose(isClose());
        clone.setInfo(getInfo() == null ? null : (AccountNumberInfo)getInfo().clone());
        clone.setType(getType());
        return clone;
    }

    @Override
    public String toString() {
        // Returns the bare number, which is null for items built with the ItemType constructor.
        return this.getAccountNumber();
    }

    @Override
    public ArrayList<AccountNumber> parseFromXML(String xml) {
        // Both element names go to XMLParser, and its list is returned unchanged.
        String[] tags = {"AccountNumbersViewWhithIsClose", "AccountNumbersView"};
        XMLParser<AccountNumber> xmlParser = new XMLParser<>(AccountNumber.class, tags);
        return xmlParser.parseFromXML(xml);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(phoneId);
        dest.writeLong(accountId);
        dest.writeString(accountNumber);
        // isClose is wrapped in a one-element array to match the reader in the Parcel constructor.
        dest.writeBooleanArray(new boolean[]{ isClose });
        dest.writeParcelable(getInfo(), flags);
    }

    @Override
    public boolean equals(Object obj) {
        // Two accounts are equal when their number strings match, both null included, whatever
        // their ids or info.
        return obj instanceof AccountNumber && Objects.equals(((AccountNumber)obj).getAccountNumber(), this.getAccountNumber());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(long phoneId) {
        this.phoneId = phoneId;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public AccountNumberInfo getInfo() {
        return info;
    }

    public void setInfo(AccountNumberInfo info) {
        this.info = info;
    }

    @Override
    public ItemType getType() {
        return listViewItemType;
    }

    @Override
    public void setType(ItemType itemType) {
        listViewItemType = itemType;
    }

    @Override
    public int compareTo(AccountNumber o) {
        // Orders open accounts before closed ones, since false compares below true; accounts with
        // the same state compare equal.
        return Boolean.compare(this.isClose(), o.isClose());
    }
}
