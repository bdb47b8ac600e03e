/*
 * Wraps the server's time as a Date parsed from "GetServerTimeResponse" and extracts its day of
 * month.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ServerTime implements XMLObject<ServerTime> {
    private Date GetServerTimeResult;

    public ServerTime() {
    }

    @Override
    public ArrayList<ServerTime> parseFromXML(String xml) {
        return new XMLParser<>(ServerTime.class, new String []{
                "GetServerTimeResponse"
        }).parseFromXML(xml);
    }

    public Date getValue() {
        return GetServerTimeResult;
    }

    public void setValue(Date GetServerTimeResult) {
        this.GetServerTimeResult = GetServerTimeResult;
    }

    /**
     * Reads the day of month, 1 to 31, in the default time zone through Calendar; the value must
     * be set, since setTime needs a non-null Date.
     */
    public int getDayOfMoth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getValue());
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
