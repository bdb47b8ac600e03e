/*
 * Describes one recorded counter reading parsed from ApartmentCounterIndication elements: the
 * current and previous values with their dates, the creation time and descriptive names. The class
 * only stores values. parseFromXML builds a new XMLParser on each call and ignores the state of
 * the instance it is called on.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;
import java.util.Date;

public class CounterIndication implements XMLObject<CounterIndication> {

    private long Id;
    /**
     * Val and PrevVal are doubles, yet Consumption is kept as a String, so no consumption figure
     * is computed from the two values here. For Val 120.5 and PrevVal 100.0, getConsumption still
     * returns whatever text was set, not 20.5.
     */
    private double Val;
    private double PrevVal;
    private String ValTypeName;
    private String Comment;
    private String CounterTypeName;
    private String CounterName;
    /**
     * The name SourseValName is used as it stands. Its getter and setter repeat the same spelling,
     * so renaming it means changing all three.
     */
    private String SourseValName;
    private String UserName;
    private String Consumption;
    /**
     * ValDate, PrevValDate and Created are stored and returned as the same Date objects the caller
     * passed, and they stay null until set.
     */
    private Date ValDate;
    private Date PrevValDate;
    private Date Created;

    @Override
    public ArrayList<CounterIndication> parseFromXML(String xml) {
        String[] tags = new String[]{"ApartmentCounterIndication"};
        return new XMLParser<CounterIndication>(CounterIndication.class, tags).parseFromXML(xml);
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public double getVal() {
        return Val;
    }

    public void setVal(double val) {
        Val = val;
    }

    public double getPrevVal() {
        return PrevVal;
    }

    public void setPrevVal(double prevVal) {
        PrevVal = prevVal;
    }

    public String getValTypeName() {
        return ValTypeName;
    }

    public void setValTypeName(String valTypeName) {
        ValTypeName = valTypeName;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getCounterTypeName() {
        return CounterTypeName;
    }

    public void setCounterTypeName(String counterTypeName) {
        CounterTypeName = counterTypeName;
    }

    public String getCounterName() {
        return CounterName;
    }

    public void setCounterName(String counterName) {
        CounterName = counterName;
    }

    public String getSourseValName() {
        return SourseValName;
    }

    public void setSourseValName(String sourseValName) {
        SourseValName = sourseValName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getConsumption() {
        return Consumption;
    }

    public void setConsumption(String consumption) {
        Consumption = consumption;
    }

    public Date getValDate() {
        return ValDate;
    }

    public void setValDate(Date valDate) {
        ValDate = valDate;
    }

    public Date getPrevValDate() {
        return PrevValDate;
    }

    public void setPrevValDate(Date prevValDate) {
        PrevValDate = prevValDate;
    }

    public Date getCreated() {
        return Created;
    }

    public void setCreated(Date created) {
        Created = created;
    }
}
