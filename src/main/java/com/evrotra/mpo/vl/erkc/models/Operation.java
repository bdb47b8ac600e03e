/*
 * Models one account operation read from XML: type and subtype, organisation, payment agent,
 * document, register, operator, amounts and dates. The same object also acts as a list row that is
 * a header, data or total. Instances come from parseFromXML, from the empty constructor, from the
 * ItemType constructor, or from a Parcel through CREATOR. writeToParcel and the Parcel constructor
 * must move the fields in exactly the same order and with matching write and read kinds. A field
 * added to one but not the other shifts every later read.
 */
package com.evrotra.mpo.vl.erkc.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class Operation implements XMLObject<Operation>, ListViewItem, Parcelable {

    private int TypeId;
    private int SubTypeId;
    private int OrgCode;
    private String TypeName;
    private String PaymentAgentName;
    private String Terminal;
    private String ReesterNumber;
    private String SubTypeName;
    private String DocName;
    private String DocNumber;
    private String OrgName;
    private String Comment;
    private String OperatorName;

    private long PaymentAgentId;
    private long TransactionNumber;
    private long DocId;

    private Date TransactionDate;
    private Date ReesterDate;
    private Date DocDate;
    private Date Created;
    private Date ToDate;
    private Date FromDate;

    /**
     * Defaults to data, so parsed and empty-constructed operations are data rows; the ItemType
     * constructor is how a row of another type is made.
     */
    private ItemType type = ItemType.data;

    @Override
    public ArrayList<Operation> parseFromXML(String xml) {
        // Only the GroupOperation element name goes to the parser. Its list is returned as is, and
        // this instance's fields are not touched.
        String[] tags = new String[] {"GroupOperation"};
        return new XMLParser<>(Operation.class, tags).parseFromXML(xml);
    }

    /**
     * These amounts and the recalc flag are declared after parseFromXML. In the Parcel they come
     * after the six dates: the two doubles first, then the type name, then IsUseRecalc last.
     */
    private double Summ;
    private double PaymentSumm;
    private boolean IsUseRecalc;

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }

    public int getSubTypeId() {
        return SubTypeId;
    }

    public void setSubTypeId(int subTypeId) {
        SubTypeId = subTypeId;
    }

    public long getDocId() {
        return DocId;
    }

    public void setDocId(long docId) {
        DocId = docId;
    }

    public int getOrgCode() {
        return OrgCode;
    }

    public void setOrgCode(int orgCode) {
        OrgCode = orgCode;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getPaymentAgentName() {
        return PaymentAgentName;
    }

    public void setPaymentAgentName(String paymentAgentName) {
        PaymentAgentName = paymentAgentName;
    }

    public String getTerminal() {
        return Terminal;
    }

    public void setTerminal(String terminal) {
        Terminal = terminal;
    }

    public String getReesterNumber() {
        return ReesterNumber;
    }

    public void setReesterNumber(String reesterNumber) {
        ReesterNumber = reesterNumber;
    }

    public String getSubTypeName() {
        return SubTypeName;
    }

    public void setSubTypeName(String subTypeName) {
        SubTypeName = subTypeName;
    }

    public String getDocName() {
        return DocName;
    }

    public void setDocName(String docName) {
        DocName = docName;
    }

    public String getDocNumber() {
        return DocNumber;
    }

    public void setDocNumber(String docNumber) {
        DocNumber = docNumber;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public void setOperatorName(String operatorName) {
        OperatorName = operatorName;
    }

    public long getPaymentAgentId() {
        return PaymentAgentId;
    }

    public void setPaymentAgentId(long paymentAgentId) {
        PaymentAgentId = paymentAgentId;
    }

    public long getTransactionNumber() {
        return TransactionNumber;
    }

    public void setTransactionNumber(long transactionNumber) {
        TransactionNumber = transactionNumber;
    }

    public Date getTransactionDate() {
        return TransactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        TransactionDate = transactionDate;
    }

    public Date getReesterDate() {
        return ReesterDate;
    }

    public void setReesterDate(Date reesterDate) {
        ReesterDate = reesterDate;
    }

    public Date getDocDate() {
        return DocDate;
    }

    public void setDocDate(Date docDate) {
        DocDate = docDate;
    }

    public double getSumm() {
        return Summ;
    }

    public void setSumm(double summ) {
        Summ = summ;
    }

    public double getPaymentSumm() {
        return PaymentSumm;
    }

    public void setPaymentSumm(double paymentSumm) {
        PaymentSumm = paymentSumm;
    }

    public boolean isUseRecalc() {
        return IsUseRecalc;
    }

    public void setUseRecalc(boolean useRecalc) {
        IsUseRecalc = useRecalc;
    }

    public Date getCreated() {
        return Created;
    }

    public void setCreated(Date created) {
        Created = created;
    }

    public Date getToDate() {
        return ToDate;
    }

    public void setToDate(Date toDate) {
        ToDate = toDate;
    }

    public Date getFromDate() {
        return FromDate;
    }

    public void setFromDate(Date fromDate) {
        FromDate = fromDate;
    }

    @Override
    public ItemType getType() {
        return type;
    }

    @Override
    public void setType(ItemType type) {
        this.type = type;
    }

    /**
     * Leaves every field at its Java default and type at data.
     */
    public Operation() {}

    /**
     * Rebuilds an operation from a Parcel filled by writeToParcel, reading in the same order:
     * three ints, ten strings, three longs, six dates, two doubles, the type name and one boolean.
     */
    public Operation(Parcel in) {
        TypeId = in.readInt();
        SubTypeId = in.readInt();
        OrgCode = in.readInt();
        TypeName = in.readString();
        PaymentAgentName = in.readString();
        Terminal = in.readString();
        ReesterNumber = in.readString();
        SubTypeName = in.readString();
        DocName = in.readString();
        DocNumber = in.readString();
        OrgName = in.readString();
        Comment = in.readString();
        OperatorName = in.readString();

        PaymentAgentId = in.readLong();
        TransactionNumber = in.readLong();
        DocId = in.readLong();

        // Dates travel as Serializable, so a null date written comes back as null. Each cast
        // assumes the slot holds a Date, which holds only while the order matches writeToParcel.
        TransactionDate = (Date) in.readSerializable();
        ReesterDate = (Date) in.readSerializable();
        DocDate = (Date) in.readSerializable();
        Created = (Date) in.readSerializable();
        ToDate = (Date) in.readSerializable();
        FromDate = (Date) in.readSerializable();

        Summ = in.readDouble();
        PaymentSumm = in.readDouble();
        // The type arrives as its enum constant name. valueOf throws IllegalArgumentException if
        // the string matches no current ItemType constant.
        type = ItemType.valueOf(in.readString());
        // The lone boolean is read into a one-element array to mirror the write. readBooleanArray
        // expects the array length to equal the written length, here 1.
        boolean[] booleans = new boolean[1];
        in.readBooleanArray(booleans);
        IsUseRecalc = booleans[0];
    }

    /**
     * Writes the fields in the fixed order the Parcel constructor reads them; flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.TypeId);
        dest.writeInt(this.SubTypeId);
        dest.writeInt(this.OrgCode);
        dest.writeString(this.TypeName);
        dest.writeString(this.PaymentAgentName);
        dest.writeString(this.Terminal);
        dest.writeString(this.ReesterNumber);
        dest.writeString(this.SubTypeName);
        dest.writeString(this.DocName);
        dest.writeString(this.DocNumber);
        dest.writeString(this.OrgName);
        dest.writeString(this.Comment);
        dest.writeString(this.OperatorName);

        dest.writeLong(this.PaymentAgentId);
        dest.writeLong(this.TransactionNumber);
        dest.writeLong(this.DocId);

        dest.writeSerializable(this.TransactionDate);
        dest.writeSerializable(this.ReesterDate);
        dest.writeSerializable(this.DocDate);
        dest.writeSerializable(this.Created);
        dest.writeSerializable(this.ToDate);
        dest.writeSerializable(this.FromDate);

        dest.writeDouble(this.Summ);
        dest.writeDouble(this.PaymentSumm);
        // Written by constant name, for ItemType.valueOf on the reading side; a null type makes
        // toString throw here.
        dest.writeString(type.toString());
        // Wrapped in a one-element array because the reader takes it back with readBooleanArray
        // into an array of length 1.
        dest.writeBooleanArray(new boolean[] {this.IsUseRecalc});
    }

    /**
     * Lets Android recreate an Operation from a Parcel through the Parcel constructor, and make
     * typed arrays of Operation.
     */
    public static final Creator<Operation> CREATOR = new Creator<Operation>() {
        @Override
        public Operation createFromParcel(Parcel parcel) {return new Operation(parcel);}
        @Override
        public Operation[] newArray(int i) {return new Operation[i];}
    };

    /**
     * Builds a row of the given type with every other field at its default. Header and total rows
     * have no operation data.
     */
    public Operation(ItemType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints only the row type's name, so a data row prints as "data", with no operation
        // details.
        return getType().toString();
    }

    @Override
    public int describeContents() {return 0;}
}
