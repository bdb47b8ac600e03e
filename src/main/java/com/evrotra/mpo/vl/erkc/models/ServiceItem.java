/*
 * Types that carry a service kind, either housing-utility or capital-fund.
 */
package com.evrotra.mpo.vl.erkc.models;

public interface ServiceItem {

    public enum ServiceType {
        HousingUtility,
        CapitalFund
    }

    ServiceType getServiceType();
    void setServiceType(ServiceType serviceType);
}
