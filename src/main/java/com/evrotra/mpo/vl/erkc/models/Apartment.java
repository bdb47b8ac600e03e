/*
 * Holds one apartment record parsed from XML: UKompany, ApartmentTerritorialSubdivision and
 * TypeApart text, integer counts for rooms, floor, door way, residents and resident vacations,
 * living and total area as doubles, and an address name. parseFromXML hands the BASE element name
 * to XMLParser and returns its list. Each field otherwise has a plain getter and setter.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

public class Apartment implements XMLObject<Apartment> {
    /**
     * Fields keep their capitalized spelling. Most setters assign without a this prefix, because
     * the parameter names differ in case.
     */
    private String UKompany;
    private String ApartmentTerritorialSubdivision;
    private String TypeApart;
    /**
     * Counts stay 0 until set, since int fields default to zero.
     */
    private int ApartmentRoomsCount;
    private int ApartmentFloorHouse;
    private int ApartmentDoorWay;
    private int ApartmentResidentsCount;
    private int ApartmentResidentVacationsCount;
    /**
     * Areas are doubles and read as 0.0 when no value has been set.
     */
    private double ApartmentLiving;
    private double ApartmentAreaTotal;
    private String AddressName;

    @Override
    public ArrayList<Apartment> parseFromXML(String xml) {
        // BASE is the single element name passed to XMLParser.
        String[] tags = {"BASE"};
        XMLParser<Apartment> xmlParser = new XMLParser<>(Apartment.class, tags);
        return xmlParser.parseFromXML(xml);
    }

    public String getUKompany() {
        return UKompany;
    }

    public void setUKompany(String UKompany) {
        this.UKompany = UKompany;
    }

    public String getApartmentTerritorialSubdivision() {
        return ApartmentTerritorialSubdivision;
    }

    public void setApartmentTerritorialSubdivision(String apartmentTerritorialSubdivision) {
        ApartmentTerritorialSubdivision = apartmentTerritorialSubdivision;
    }

    public String getTypeApart() {
        return TypeApart;
    }

    public void setTypeApart(String typeApart) {
        TypeApart = typeApart;
    }

    public int getApartmentRoomsCount() {
        return ApartmentRoomsCount;
    }

    public void setApartmentRoomsCount(int apartmentRoomsCount) {
        ApartmentRoomsCount = apartmentRoomsCount;
    }

    public int getApartmentFloorHouse() {
        return ApartmentFloorHouse;
    }

    public void setApartmentFloorHouse(int apartmentFloorHouse) {
        ApartmentFloorHouse = apartmentFloorHouse;
    }

    public int getApartmentDoorWay() {
        return ApartmentDoorWay;
    }

    public void setApartmentDoorWay(int apartmentDoorWay) {
        ApartmentDoorWay = apartmentDoorWay;
    }

    public int getApartmentResidentsCount() {
        return ApartmentResidentsCount;
    }

    public void setApartmentResidentsCount(int apartmentResidentsCount) {
        ApartmentResidentsCount = apartmentResidentsCount;
    }

    public int getApartmentResidentVacationsCount() {
        return ApartmentResidentVacationsCount;
    }

    public void setApartmentResidentVacationsCount(int apartmentResidentVacationsCount) {
        ApartmentResidentVacationsCount = apartmentResidentVacationsCount;
    }

    public double getApartmentLiving() {
        return ApartmentLiving;
    }

    public void setApartmentLiving(double apartmentLiving) {
        ApartmentLiving = apartmentLiving;
    }

    public double getApartmentAreaTotal() {
        return ApartmentAreaTotal;
    }

    public void setApartmentAreaTotal(double apartmentAreaTotal) {
        ApartmentAreaTotal = apartmentAreaTotal;
    }

    /**
     * Never returns null: an unset name comes back as an empty string, so callers can concatenate
     * or compare it directly.
     */
    public String getAddressName() {
        return AddressName != null ? AddressName : "";
    }

    public void setAddressName(String addressName) {
        AddressName = addressName;
    }
}
