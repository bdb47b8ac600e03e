package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

/**
 * Тип документа (квитанция или справка). Список строится из массива строк ресурсов.
 */
public class DocumentType {
    private final String name;

    private DocumentType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * ReferencesActivity.onPeriodChange сравнивает выбранный тип с названием квитанции через toString().
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Получение списка типов документов из массива названий в том же порядке.
     */
    public static ArrayList<DocumentType> fromArrayStrings(String[] names) {
        ArrayList<DocumentType> out = new ArrayList<>();
        for (String s : names) {
            out.add(new DocumentType(s));
        }
        return out;
    }
}
