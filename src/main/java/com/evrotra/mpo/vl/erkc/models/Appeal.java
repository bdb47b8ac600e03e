/*
 * Wraps one string element from an XML list as a named item, built by XMLParser from elements
 * named string.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

public class Appeal implements XMLObject<Appeal>, ObjectWithName {

    /**
     * Held as string and exposed through getName, setName and getDisplayedName.
     */
    private String string;

    @Override
    public ArrayList<Appeal> parseFromXML(String xml) {
        String[] tags = {"string"};
        XMLParser<Appeal> xmlParser = new XMLParser<>(Appeal.class, tags);
        return xmlParser.parseFromXML(xml);
    }

    public String getName() {
        return string;
    }

    public void setName(String name) {
        this.string = name;
    }

    @Override
    public String getDisplayedName() {
        return getName();
    }
}
