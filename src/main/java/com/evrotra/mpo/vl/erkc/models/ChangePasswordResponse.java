/*
 * Holds the integer code from a ChangePasswordResponse element and turns it into a success flag.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

public class ChangePasswordResponse implements XMLObject<ChangePasswordResponse> {

    private int ChangePasswordResult;

    @Override
    public ArrayList<ChangePasswordResponse> parseFromXML(String xml) {
        String[] tags = new String[]{"ChangePasswordResponse"};
        return new XMLParser<ChangePasswordResponse>(ChangePasswordResponse.class, tags).parseFromXML(xml);
    }

    public int getChangePasswordResult() {
        return ChangePasswordResult;
    }

    public void setChangePasswordResult(int changePasswordResult) {
        ChangePasswordResult = changePasswordResult;
    }

    /**
     * True only for code 0; any other value, positive or negative, counts as failure, and an
     * instance whose code was never set also reports success because the int defaults to 0.
     */
    public boolean isSuccessfully() {
        return getChangePasswordResult() == 0;
    }
}
