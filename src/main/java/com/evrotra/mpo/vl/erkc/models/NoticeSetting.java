package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

/**
 * Настройка шаблона квитанции из GetNoticeTemplateSettings. Id уходит в запрос квитанции как repstg.
 */
public class NoticeSetting implements XMLObject<NoticeSetting> {
    private long id;
    private String name;

    @Override
    public ArrayList<NoticeSetting> parseFromXML(String xml) {
        return new XMLParser<>(NoticeSetting.class, new String[]{"NoticeSetting"}).parseFromXML(xml);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
