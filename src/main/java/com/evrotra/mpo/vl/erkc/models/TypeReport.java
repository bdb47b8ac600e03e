/*
 * Report type parsed from GroupIntem or NoticeTemplate elements. Each value has a lower-case field
 * filled by the setters and a capitalised field filled by XMLParser from the matching tag. The
 * getters prefer the lower-case value when it is set.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

public class TypeReport implements XMLObject<TypeReport>{

    private long id;
    private long Id;
    private String name;
    private String Name;

    @Override
    public ArrayList<TypeReport> parseFromXML(String xml) {
        return new XMLParser<>(TypeReport.class, new String[]{ "GroupIntem", "NoticeTemplate" })
                    .parseFromXML(xml);
    }

    public long getId() {
        return id > 0 ? id : Id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name != null && !name.isEmpty() ? name : Name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
