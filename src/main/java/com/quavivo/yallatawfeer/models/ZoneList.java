package com.quavivo.yallatawfeer.models;

/**
 * A delivery zone (governorate) of a country.
 */
public class ZoneList {

    private String zoneId;
    private String name;

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
