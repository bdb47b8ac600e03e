/*
 * Groups the parts of a postal address: an area plus locality, street, house and apartment
 * entries, each read and set on its own.
 */
package com.evrotra.mpo.vl.erkc.models;

public class Address implements ObjectWithName {
    private Area area;
    private LocalAddress locality;
    private LocalAddress street;
    private LocalAddress house;
    private LocalAddress apartment;

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public LocalAddress getLocality() {
        return locality;
    }

    public void setLocality(LocalAddress locality) {
        this.locality = locality;
    }

    public LocalAddress getStreet() {
        return street;
    }

    public void setStreet(LocalAddress street) {
        this.street = street;
    }

    public LocalAddress getHouse() {
        return house;
    }

    public void setHouse(LocalAddress house) {
        this.house = house;
    }

    public LocalAddress getApartment() {
        return apartment;
    }

    public void setApartment(LocalAddress apartment) {
        this.apartment = apartment;
    }

    @Override
    public String getDisplayedName() {
        // Always returns null; the parts are not combined into a display name.
        return null;
    }
}
