/*
 * Carries the error text of a lost-password reply. messageError starts as an empty string, so if
 * nothing assigns it, getMessageError returns "" rather than null.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

/**
 * Ответ на LostPassword. Пустой messageError означает успешное восстановление.
 */
public class LostPasswordResponse implements XMLObject<LostPasswordResponse> {
    private String messageError = "";

    @Override
    public ArrayList<LostPasswordResponse> parseFromXML(String xml) {
        return new XMLParser<>(LostPasswordResponse.class, new String[]{"LostPasswordResult"}).parseFromXML(xml);
    }

    public String getMessageError() {
        return messageError;
    }
}
