package com.evrotra.mpo.vl.erkc.models;

/**
 * Территориальное управление в списке контактов. В списке показывается его название.
 */
public class TerritorialAdministration implements ObjectWithName {
    private final String name;

    public TerritorialAdministration(String name) {
        this.name = name;
    }

    @Override
    public String getDisplayedName() {
        return name != null ? name : "";
    }
}
