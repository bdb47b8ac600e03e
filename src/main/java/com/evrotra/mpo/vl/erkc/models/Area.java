/*
 * Holds one area record read from XML elements named WebServicesView, with identification,
 * connection and flag fields filled through setters. Both display hooks from the implemented
 * interfaces, getDisplayedName and getAddressName, return the area field rather than name, so
 * changing what users see for an area means changing those two methods together.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

public class Area implements XMLObject<Area>, AddressItem, ObjectWithName {

    private long id;
    private String name;
    private String url;
    private String baseName;
    private String baseIp;
    private String area;
    /**
     * Being a byte, it holds only -128 to 127; a larger int narrowed by a cast before the setter
     * wraps around, for example 200 becomes -56.
     */
    private byte CODEDB;
    private int srvnum;
    private int srvnumKapRem;
    private boolean checkSumm;
    private boolean isSaveRecalcForIndications;
    private boolean SetAgentComm;
    private boolean OpeningPayment;

    /**
     * Uses no state of this instance: it builds a fresh XMLParser for Area with the single tag and
     * returns the list that parser produces, so any instance, even an empty one, can serve as the
     * entry point.
     */
    @Override
    public ArrayList<Area> parseFromXML(String xml) {
        String[] tags = new String[]{"WebServicesView"};
        return new XMLParser<Area>(Area.class, tags).parseFromXML(xml);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns area, so a null area yields a null display name even when name is set.
     */
    @Override
    public String getDisplayedName() {
        return getArea();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public String getBaseIp() {
        return baseIp;
    }

    public void setBaseIp(String baseIp) {
        this.baseIp = baseIp;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public byte getCODEDB() {
        return CODEDB;
    }

    public void setCODEDB(byte CODEDB) {
        this.CODEDB = CODEDB;
    }

    public int getSrvnum() {
        return srvnum;
    }

    public void setSrvnum(int srvnum) {
        this.srvnum = srvnum;
    }

    public int getSrvnumKapRem() {
        return srvnumKapRem;
    }

    public void setSrvnumKapRem(int srvnumKapRem) {
        this.srvnumKapRem = srvnumKapRem;
    }

    public boolean isCheckSumm() {
        return checkSumm;
    }

    public void setCheckSumm(boolean checkSumm) {
        this.checkSumm = checkSumm;
    }

    public boolean isSaveRecalcForIndications() {
        return isSaveRecalcForIndications;
    }

    /**
     * The setter and getter drop the is prefix of the field, so the accessor pair is named
     * SaveRecalcForIndications while the field keeps its own name.
     */
    public void setSaveRecalcForIndications(boolean saveRecalcForIndications) {
        isSaveRecalcForIndications = saveRecalcForIndications;
    }

    public boolean isSetAgentComm() {
        return SetAgentComm;
    }

    public void setSetAgentComm(boolean setAgentComm) {
        SetAgentComm = setAgentComm;
    }

    public boolean isOpeningPayment() {
        return OpeningPayment;
    }

    public void setOpeningPayment(boolean openingPayment) {
        OpeningPayment = openingPayment;
    }

    @Override
    public String getAddressName() {
        return getArea();
    }
}
