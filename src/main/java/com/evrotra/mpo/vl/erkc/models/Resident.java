/*
 * Holds one apartment resident record: ids, names, a comment, user login and name, integer type
 * and relative codes, an age and four dates, parsed from XML elements named "ApartmentResident".
 * The same fields cross Android Parcels. writeToParcel writes them in a fixed sequence, and the
 * Parcel constructor reads them back in that exact sequence, so the two must change together. Age
 * is stored as given and is not computed from BirthDate here.
 */
package com.evrotra.mpo.vl.erkc.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class Resident implements XMLObject<Resident>, Parcelable {
    private long ApartmentId;
    private long PersonId;
    private long UserId;
    private long Id;
    private String ApartmentName;
    private String PersonName;
    private String TypeResidentName;
    private String RelativeName;
    private String Comment;
    private String UserLogin;
    private String UserName;
    /**
     * TypeResidents and Relative are integer codes kept alongside TypeResidentName and
     * RelativeName; nothing in this class keeps each pair consistent.
     */
    private int TypeResidents;
    private int Relative;
    private int Age;
    private Date BirthDate;
    private Date FromDate;
    private Date ToDate;
    private Date Created;

    /**
     * Delegates to an XMLParser with the single element name "ApartmentResident" and returns its
     * list.
     */
    @Override
    public ArrayList<Resident> parseFromXML(String xml) {
        return new XMLParser<>(Resident.class, new String[]{
                "ApartmentResident"
        }).parseFromXML(xml);
    }

    /**
     * Leaves every number 0 and every reference null until parsing or setters fill them.
     */
    public Resident() {
    }

    /**
     * Reads four longs, seven strings, three ints and four Dates, matching writeToParcel; any
     * mismatch in order or type would shift every later field. The Dates come back through
     * readSerializable and are cast to Date.
     */
    public Resident(Parcel source) {
        ApartmentId = source.readLong();
        PersonId = source.readLong();
        UserId = source.readLong();
        Id = source.readLong();
        ApartmentName = source.readString();
        PersonName = source.readString();
        TypeResidentName = source.readString();
        RelativeName = source.readString();
        Comment = source.readString();
        UserLogin = source.readString();
        UserName = source.readString();
        TypeResidents = source.readInt();
        Relative = source.readInt();
        Age = source.readInt();
        BirthDate = (Date) source.readSerializable();
        FromDate = (Date) source.readSerializable();
        ToDate = (Date) source.readSerializable();
        Created = (Date) source.readSerializable();
    }

    /**
     * Declared with the raw Creator type, yet createFromParcel and newArray still return Resident
     * objects, which Android uses to rebuild residents and arrays of them.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Resident createFromParcel(Parcel source) {
            return new Resident(source);
        }

        @Override
        public Resident[] newArray(int size) {
            return new Resident[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Dates go through writeSerializable, so each is written as a serialized Date object
     * rather than a number; the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ApartmentId);
        dest.writeLong(PersonId);
        dest.writeLong(UserId);
        dest.writeLong(Id);
        dest.writeString(ApartmentName);
        dest.writeString(PersonName);
        dest.writeString(TypeResidentName);
        dest.writeString(RelativeName);
        dest.writeString(Comment);
        dest.writeString(UserLogin);
        dest.writeString(UserName);
        dest.writeInt(TypeResidents);
        dest.writeInt(Relative);
        dest.writeInt(Age);
        dest.writeSerializable(BirthDate);
        dest.writeSerializable(FromDate);
        dest.writeSerializable(ToDate);
        dest.writeSerializable(Created);
    }

    public long getApartmentId() {
        return ApartmentId;
    }

    public void setApartmentId(long apartmentId) {
        ApartmentId = apartmentId;
    }

    public long getPersonId() {
        return PersonId;
    }

    public void setPersonId(long personId) {
        PersonId = personId;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        UserId = userId;
    }

    public String getApartmentName() {
        return ApartmentName;
    }

    public void setApartmentName(String apartmentName) {
        ApartmentName = apartmentName;
    }

    public String getPersonName() {
        return PersonName;
    }

    public void setPersonName(String personName) {
        PersonName = personName;
    }

    public String getTypeResidentName() {
        return TypeResidentName;
    }

    public void setTypeResidentName(String typeResidentName) {
        TypeResidentName = typeResidentName;
    }

    public String getRelativeName() {
        return RelativeName;
    }

    public void setRelativeName(String relativeName) {
        RelativeName = relativeName;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getUserLogin() {
        return UserLogin;
    }

    public void setUserLogin(String userLogin) {
        UserLogin = userLogin;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getTypeResidents() {
        return TypeResidents;
    }

    public void setTypeResidents(int typeResidents) {
        TypeResidents = typeResidents;
    }

    public int getRelative() {
        return Relative;
    }

    public void setRelative(int relative) {
        Relative = relative;
    }

    public int getAge() {
        return Age;
    }

    public void setAge(int age) {
        Age = age;
    }

    /**
     * Date getters and setters hand out and keep the same Date objects, so mutating a returned
     * Date changes this record.
     */
    public Date getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(Date birthDate) {
        BirthDate = birthDate;
    }

    public Date getFromDate() {
        return FromDate;
    }

    public void setFromDate(Date fromDate) {
        FromDate = fromDate;
    }

    public Date getToDate() {
        return ToDate;
    }

    public void setToDate(Date toDate) {
        ToDate = toDate;
    }

    public Date getCreated() {
        return Created;
    }

    public void setCreated(Date created) {
        Created = created;
    }

    /**
     * Id is a separate field from ApartmentId, PersonId and UserId; its accessors are placed last.
     */
    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }
}
