/*
 * Describes one metering device with its apartment, mark, type, service type, check interval and
 * dates, built by XMLParser. parseFromXML lists three element names, so the same model comes from
 * elements called ApartmentCounterIndicationInputView, InputCounterModel or obJectModel. The class
 * only stores values and checks no field against another. Until set, numbers stay 0, the boolean
 * stays false, and Strings and Dates stay null.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;
import java.util.Date;

public class Counter implements XMLObject<Counter> {

    /**
     * The identifiers are 64-bit longs to match the int64 type noted beside them; narrowing any of
     * them to int would lose values above 2147483647.
     */
    private long counterId;                     // int64
    private long apartmentId;                   // int64
    private long markId;                        // int64                id марки прибора учета
    private long lastCheckIntervalId;           // int64                ID последней поверки, если отсутствует - то 0
    private long counterServiceTypeId;          // int64                Тип услуги, к которому относится счетчик
    private long oldCounterId;                  // int64                ID предыдущего счетчика, если есть
    private String counterName;                 // string
    private String counterNumber;               // string
    private String markName;                    // string
    private String counterTypeName;             // string
    private String maddleTypeName;              // string
    private String counterServiceTypeName;      // string
    /**
     * counterSize, counterTypeId and maddleTypeId are 32-bit ints, unlike the long ids above, so
     * moving a value between the two groups needs a cast.
     */
    private int counterSize;                    // int32
    private int counterTypeId;
    private int maddleTypeId;
    /**
     * factor and power are plain doubles with no range check, so zero or negative values pass
     * through unchanged.
     */
    private double factor;
    /**
     * The from and to indications pair with lastCheckIntervalFromDate and lastCheckIntervalToDate;
     * nothing here compares the from side with the to side.
     */
    private double lastCheckIntervalFromIndication;
    private double lastCheckIntervalToIndication;
    private double power;
    /**
     * Each Date field is kept by reference: setters store the caller's object and getters return
     * it, so mutating a returned Date alters this counter.
     */
    private Date stampDate;
    /**
     * dateb, datee and datec are set independently, and this class imposes no order among them.
     */
    private Date dateb;
    private Date datee;
    private Date datec;
    private Date lastCheckIntervalFromDate;
    private Date lastCheckIntervalToDate;
    private Date liquidationRefDate;            // Date
    private Date dateSealing;
    /**
     * Stays false until setRemotelyRemoteIndications is called.
     */
    private boolean isRemotelyRemoteIndications;

    /**
     * Creates a new XMLParser on each call and does not read or change this instance; the result
     * is whatever list that parser builds.
     */
    @Override
    public ArrayList<Counter> parseFromXML(String xml) {
        String[] tags = new String[]{
                "ApartmentCounterIndicationInputView",
                "InputCounterModel",
                "obJectModel"
        };
        return new XMLParser<Counter>(Counter.class, tags).parseFromXML(xml);
    }

    public long getCounterId() {
        return counterId;
    }

    public void setCounterId(long counterId) {
        this.counterId = counterId;
    }

    public long getApartmentId() {
        return apartmentId;
    }

    public void setApartmentId(long apartmentId) {
        this.apartmentId = apartmentId;
    }

    public long getMarkId() {
        return markId;
    }

    public void setMarkId(long markId) {
        this.markId = markId;
    }

    public long getLastCheckIntervalId() {
        return lastCheckIntervalId;
    }

    public void setLastCheckIntervalId(long lastCheckIntervalId) {
        this.lastCheckIntervalId = lastCheckIntervalId;
    }

    public long getCounterServiceTypeId() {
        return counterServiceTypeId;
    }

    public void setCounterServiceTypeId(long counterServiceTypeId) {
        this.counterServiceTypeId = counterServiceTypeId;
    }

    /**
     * oldCounterId links to a previous counter by id only; this class holds no reference to that
     * Counter object.
     */
    public long getOldCounterId() {
        return oldCounterId;
    }

    public void setOldCounterId(long oldCounterId) {
        this.oldCounterId = oldCounterId;
    }

    public String getCounterName() {
        return counterName;
    }

    public void setCounterName(String counterName) {
        this.counterName = counterName;
    }

    public String getCounterNumber() {
        return counterNumber;
    }

    public void setCounterNumber(String counterNumber) {
        this.counterNumber = counterNumber;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public String getCounterTypeName() {
        return counterTypeName;
    }

    public void setCounterTypeName(String counterTypeName) {
        this.counterTypeName = counterTypeName;
    }

    /**
     * maddleTypeName and maddleTypeId are separate fields, so setting one does not update the
     * other; the same holds for counterTypeName and counterTypeId.
     */
    public String getMaddleTypeName() {
        return maddleTypeName;
    }

    public void setMaddleTypeName(String maddleTypeName) {
        this.maddleTypeName = maddleTypeName;
    }

    public String getCounterServiceTypeName() {
        return counterServiceTypeName;
    }

    public void setCounterServiceTypeName(String counterServiceTypeName) {
        this.counterServiceTypeName = counterServiceTypeName;
    }

    public int getCounterSize() {
        return counterSize;
    }

    public void setCounterSize(int counterSize) {
        this.counterSize = counterSize;
    }

    public int getCounterTypeId() {
        return counterTypeId;
    }

    public void setCounterTypeId(int counterTypeId) {
        this.counterTypeId = counterTypeId;
    }

    public int getMaddleTypeId() {
        return maddleTypeId;
    }

    public void setMaddleTypeId(int maddleTypeId) {
        this.maddleTypeId = maddleTypeId;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public double getLastCheckIntervalFromIndication() {
        return lastCheckIntervalFromIndication;
    }

    public void setLastCheckIntervalFromIndication(double lastCheckIntervalFromIndication) {
        this.lastCheckIntervalFromIndication = lastCheckIntervalFromIndication;
    }

    public double getLastCheckIntervalToIndication() {
        return lastCheckIntervalToIndication;
    }

    public void setLastCheckIntervalToIndication(double lastCheckIntervalToIndication) {
        this.lastCheckIntervalToIndication = lastCheckIntervalToIndication;
    }

    public double getPower() {
        return power;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public Date getStampDate() {
        return stampDate;
    }

    public void setStampDate(Date stampDate) {
        this.stampDate = stampDate;
    }

    public Date getDateb() {
        return dateb;
    }

    public void setDateb(Date dateb) {
        this.dateb = dateb;
    }

    public Date getDatee() {
        return datee;
    }

    public void setDatee(Date datee) {
        this.datee = datee;
    }

    public Date getDatec() {
        return datec;
    }

    public void setDatec(Date datec) {
        this.datec = datec;
    }

    public Date getLastCheckIntervalFromDate() {
        return lastCheckIntervalFromDate;
    }

    public void setLastCheckIntervalFromDate(Date lastCheckIntervalFromDate) {
        this.lastCheckIntervalFromDate = lastCheckIntervalFromDate;
    }

    public Date getLastCheckIntervalToDate() {
        return lastCheckIntervalToDate;
    }

    public void setLastCheckIntervalToDate(Date lastCheckIntervalToDate) {
        this.lastCheckIntervalToDate = lastCheckIntervalToDate;
    }

    public Date getLiquidationRefDate() {
        return liquidationRefDate;
    }

    public void setLiquidationRefDate(Date liquidationRefDate) {
        this.liquidationRefDate = liquidationRefDate;
    }

    /**
     * Like every other Date here, dateSealing can be null, so callers that format it need a null
     * check.
     */
    public Date getDateSealing() {
        return dateSealing;
    }

    public void setDateSealing(Date dateSealing) {
        this.dateSealing = dateSealing;
    }

    public boolean isRemotelyRemoteIndications() {
        return isRemotelyRemoteIndications;
    }

    /**
     * The setter drops the is prefix of the field, so the property name seen through the accessors
     * is RemotelyRemoteIndications.
     */
    public void setRemotelyRemoteIndications(boolean remotelyRemoteIndications) {
        isRemotelyRemoteIndications = remotelyRemoteIndications;
    }
}
