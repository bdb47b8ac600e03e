/*
 * Carries three amounts, summ, comm and summcomm, parsed from CalcCommissionsResult elements
 * through XMLParser; the class only stores them and does no arithmetic between them.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

public class CalcCommissionsResult implements XMLObject<CalcCommissionsResult> {

    private double summ;
    private double comm;
    private double summcomm;

    /**
     * The explicit no-argument constructor is the only one, leaving all three amounts at 0.0 until
     * setters fill them.
     */
    public CalcCommissionsResult() {
    }


    @Override
    public ArrayList<CalcCommissionsResult> parseFromXML(String xml) {
        String[] tags = new String[]{"CalcCommissionsResult"};
        return new XMLParser<CalcCommissionsResult>(CalcCommissionsResult.class, tags).parseFromXML(xml);
    }

    public double getComm() {
        return comm;
    }

    public void setComm(double comm) {
        this.comm = comm;
    }

    public double getSumm() {
        return summ;
    }

    public void setSumm(double summ) {
        this.summ = summ;
    }

    public double getSummcomm() {
        return summcomm;
    }

    public void setSummcomm(double summcomm) {
        this.summcomm = summcomm;
    }
}
