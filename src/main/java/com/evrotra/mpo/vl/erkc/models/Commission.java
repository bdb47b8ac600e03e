/*
 * Holds one commission amount parsed from GetCommisionResponse elements; the accessors are named
 * getCommission and setCommission while the field keeps the GetCommisionResult name.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

public class Commission implements XMLObject<Commission> {

    private double GetCommisionResult;

    public Commission() {
    }

    public Commission(double commission) {
        GetCommisionResult = commission;
    }

    @Override
    public ArrayList<Commission> parseFromXML(String xml) {
        String[] tags = new String[]{"GetCommisionResponse"};
        return new XMLParser<Commission>(Commission.class, tags).parseFromXML(xml);
    }

    public double getCommission() {
        return GetCommisionResult;
    }

    public void setCommission(double commission) {
        GetCommisionResult = commission;
    }

    /**
     * Relies on Java's double-to-string conversion, so 15 gives "15.0" and 12.5 gives "12.5".
     */
    @Override
    public String toString() {
        return getCommission() + "";
    }
}
