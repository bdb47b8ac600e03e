/*
 * Holds a date range as start and end Dates plus two integer positions that start at -1, parsed
 * from XML under "GetClosePeriodResult". getPeriod returns the start date, toString renders both
 * dates with the shared display format, and clone gives a copy with its own Date objects.
 */
package com.evrotra.mpo.vl.erkc.models;

import com.evrotra.mpo.vl.erkc.common.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Period implements XMLObject<Period> {
    private Date start;
    private Date end;
    private int fromPosition;
    private int toPosition;

    /**
     * Both dates end up as the current time taken from one Calendar, each as a separate Date
     * object; the earlier new Date() values are overwritten.
     */
    public Period() {

        start = new Date();
        end = new Date();
        fromPosition = -1;
        toPosition = -1;
        Calendar calendar = Calendar.getInstance();
        start = calendar.getTime();
        end = calendar.getTime();
    }

    /**
     * Keeps the given Date references without copying them, so later changes to those Dates show
     * through this period.
     */
    public Period(Date startdate, Date enddate) {
        super();
        fromPosition = -1;
        toPosition = -1;
        setFromDate(startdate);
        setToDate(enddate);
    }

    @Override
    public ArrayList<Period> parseFromXML(String xml) {
        return new XMLParser<>(Period.class, new String[] { "GetClosePeriodResult" }).parseFromXML(xml);
    }

    public Date getFromDate() {
        return start;
    }

    public void setFromDate(Date datefrom) {
        start = datefrom;
    }

    public Date getToDate() {
        return end;
    }

    public void setToDate(Date dateto) {
        end = dateto;
    }

    public Date getPeriod() {
        return getFromDate();
    }

    public int getFromPosition() {
        return fromPosition;
    }

    public void setFromPosition(int p) {
        fromPosition = p;
    }

    public int getToPosition() {
        return toPosition;
    }

    public void setToPosition(int p) {
        toPosition = p;
    }

    @Override
    public String toString() {
        return "c: " + Constants.getDisplayedDateFormat().format(getFromDate()) + " по: " +
                Constants.getDisplayedDateFormat().format(getToDate());
    }

    /**
     * Copies both positions and clones both dates, so start and end must be non-null when this is
     * called.
     */
    @Override
    public Object clone() {
        Period newPeriod = new Period();
        newPeriod.setToPosition(toPosition);
        newPeriod.setFromPosition(fromPosition);
        newPeriod.setFromDate((Date) start.clone());
        newPeriod.setToDate((Date) end.clone());
        return newPeriod;

    }
}
