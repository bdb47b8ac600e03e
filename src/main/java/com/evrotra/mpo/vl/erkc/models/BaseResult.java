/*
 * Wraps the single string carried in a BaseResponse element; parseFromXML hands the class and that
 * tag to XMLParser and returns the resulting list.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

public class BaseResult implements XMLObject<BaseResult> {

    private String BaseResult;

    @Override
    public ArrayList<BaseResult> parseFromXML(String xml) {
        String[] tags = new String[]{"BaseResponse"};
        return new XMLParser<BaseResult>(BaseResult.class, tags).parseFromXML(xml);
    }

    public String getBaseResult() {
        return BaseResult;
    }

    public void setBaseResult(String baseResult) {
        BaseResult = baseResult;
    }
}
