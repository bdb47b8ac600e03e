/*
 * Holds the signed-in user's login, password, account numbers, the selected account, its balance
 * and profile info. The selection is stored as a list position, so getCurrentAccountNumber reads
 * through the list. writeToParcel and the parcel constructor must keep the same field order.
 */
package com.evrotra.mpo.vl.erkc.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class User implements Parcelable{

    private String login;
    private String password;
    private ArrayList<AccountNumber> accountNumbers;
    /**
     * Position in accountNumbers; -1 means no account is selected.
     */
    private int currentAccountNumber = -1;
    private double currentAccountNumberBalance;
    private UserInfo userInfo;

    public User() {
        userInfo = new UserInfo();
    }

    /**
     * Reads in the exact order writeToParcel writes: password, login, index, balance, list, then
     * user info.
     */
    public User (Parcel parcel) {
        password = parcel.readString();
        login = parcel.readString();
        currentAccountNumber = parcel.readInt();
        currentAccountNumberBalance = parcel.readDouble();
        parcel.readList(accountNumbers = new ArrayList<>(), AccountNumber.class.getClassLoader());
        userInfo = parcel.readParcelable(UserInfo.class.getClassLoader());
    }

    /**
     * Leaves accountNumbers and userInfo null, so addAccountNumber and
     * setCurrentAccountNumber(AccountNumber) need a list set first.
     */
    public User(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public User(ArrayList<AccountNumber> accountNumbers) {
        this();
        this.accountNumbers = accountNumbers;
        // Position 0 is selected, so getCurrentAccountNumber needs the list to hold at least one
        // entry.
        currentAccountNumber = 0;
    }

    @Override
    public String toString() {
        return getLogin() + ":" + getPassword();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(password);
        dest.writeString(login);
        dest.writeInt(currentAccountNumber);
        dest.writeDouble(currentAccountNumberBalance);
        dest.writeList(getAccountNumbers());
        dest.writeParcelable(getUserInfo(), flags);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        // Logins of 11 or more characters lose their first character, e.g. "12345678901" becomes
        // "2345678901". Shorter logins are returned unchanged, and a null login throws.
        return login.length() >= 11 ? login.substring(1) : login ;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public ArrayList<AccountNumber> getAccountNumbers() {
        return accountNumbers;
    }

    /**
     * A non-empty list selects its first entry. An empty list keeps the earlier index, and a null
     * list throws.
     */
    public void setAccountNumbers(ArrayList<AccountNumber> accountNumbers) {
        this.accountNumbers = accountNumbers;
        if (getAccountNumbers().size() > 0)
            setCurrentAccountNumber(this.accountNumbers.get(0));
    }

    public void addAccountNumber(AccountNumber accountNumber) {

        accountNumbers.add(accountNumber);
    }

    public AccountNumber getCurrentAccountNumber() {
        // Any index above -1 is read straight from the list, so a position past the end throws
        // IndexOutOfBoundsException.
        return currentAccountNumber > -1 ? accountNumbers.get(currentAccountNumber) : null;
    }

    public void setCurrentAccountNumber(AccountNumber currentAccountNumber) {
        // indexOf matches by equals, and an account not in the list gives -1, which clears the
        // selection.
        this.currentAccountNumber = accountNumbers.indexOf(currentAccountNumber);
    }

    public void setCurrentAccountNumber(int position) {
        // Stored without a range check; the position is only used when getCurrentAccountNumber
        // reads it.
        this.currentAccountNumber = position;
    }

    public double getCurrentAccountNumberBalance() {
        return currentAccountNumberBalance;
    }

    public void setCurrentAccountNumberBalance(double currentAccountNumberBalance) {
        this.currentAccountNumberBalance = currentAccountNumberBalance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getCurrentAccountNumberPosition() {
        return currentAccountNumber;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
