package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

/**
 * Класс-модель типа сообщения для отправки в обратной связи
 */
public class FeedbackMessageType implements XMLObject<FeedbackMessageType> {

    private int code;       // Код типа сообщения
    private String name;    // Наименование типа сообщения

    public FeedbackMessageType() {

    }

    /**
     * This constructor leaves code at 0. Because it is private, only fromArrayStrings uses it.
     */
    private FeedbackMessageType(String name) {
        this.setName(name);
    }

    @Override
    public ArrayList<FeedbackMessageType> parseFromXML(String xml) {
        String[] tags = new String[]{"RequestTypes"};
        return new XMLParser<FeedbackMessageType>(FeedbackMessageType.class, tags).parseFromXML(xml);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Получение массива значений типов сообщений из массива названий
     * код определяется по названию только для отдельных типов
     *
     * @param names String[]        Массив наименований типов сообщений
     * @return список типов сообщений
     */
    public static ArrayList<FeedbackMessageType> fromArrayStrings(String[] names) {
        ArrayList<FeedbackMessageType> out = new ArrayList<FeedbackMessageType>();
        // A null array or a null element throws NullPointerException. The output keeps the input
        // order and any duplicates.
        for (String s: names) {
            FeedbackMessageType obj = new FeedbackMessageType(s);
            // TODO переработать выяснение кода сообщения по его названию
            if (s.contains("Управ") && s.contains("комп")) {
                obj.setCode(7);
            }
            out.add(obj);
        }
        return out;
    }
}
