/*
 * One kind of notice from GetNoticeCase: a numeric code, its display name and an active flag. The
 * flag decides whether the kind is offered, and parseFromXML reads "NoticeCase" elements.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

/**
 * Вид справки из GetNoticeCase. Неактивные виды не предлагаются.
 */
public class NoticeCase implements XMLObject<NoticeCase> {
    private int typeCode;
    private String typeName;
    private boolean isActive;

    @Override
    public ArrayList<NoticeCase> parseFromXML(String xml) {
        return new XMLParser<>(NoticeCase.class, new String[]{"NoticeCase"}).parseFromXML(xml);
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isActive() {
        return isActive;
    }
}
