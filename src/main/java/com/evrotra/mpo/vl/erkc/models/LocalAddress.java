package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

/**
 * Элемент адреса (населённый пункт, улица, дом, помещение) из GetAdress и GetFiasAdress. Без ФИАС
 * элемент определяется числовым id, в режиме ФИАС - guid.
 */
public class LocalAddress implements XMLObject<LocalAddress>, ObjectWithName, ObjectWithId {
    private long id;
    private String guid;
    private String name;

    @Override
    public ArrayList<LocalAddress> parseFromXML(String xml) {
        return new XMLParser<>(LocalAddress.class, new String[]{"LocalAddress"}).parseFromXML(xml);
    }

    /**
     * Пустой элемент для начала списка: его выбор не запрашивает следующий уровень адреса.
     */
    public static LocalAddress getEmpty() {
        LocalAddress empty = new LocalAddress();
        empty.name = "";
        return empty;
    }

    /**
     * Пустой, если нет ни id, ни guid.
     */
    public boolean isEmpty() {
        return id == 0 && getGuid().isEmpty();
    }

    @Override
    public String getDisplayedName() {
        return name != null ? name : "";
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getGuid() {
        return guid != null ? guid : "";
    }
}
