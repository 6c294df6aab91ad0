/*
 * Holds one saved address as text fields. The id, building, flat, road, block and city have
 * getters. The name, first and last name and country can only be set.
 */
package com.quavivo.yallatawfeer.models;

/**
 * A saved delivery address of the customer.
 */
public class UserAddress {

    /**
     * Text id of the saved address.
     */
    private String id;
    private String name;
    private String firstName;
    private String lastName;
    /**
     * Building, flat, road and block numbers are kept as text, so leading zeros or letters survive
     * and nothing checks that they are digits.
     */
    private String buildingNo;
    private String flatNo;
    private String roadNo;
    private String blockNo;
    private String city;
    private String country;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBuildingNo() {
        return buildingNo;
    }

    public void setBuildingNo(String buildingNo) {
        this.buildingNo = buildingNo;
    }

    public String getFlatNo() {
        return flatNo;
    }

    public void setFlatNo(String flatNo) {
        this.flatNo = flatNo;
    }

    public String getRoadNo() {
        return roadNo;
    }

    public void setRoadNo(String roadNo) {
        this.roadNo = roadNo;
    }

    public String getBlockNo() {
        return blockNo;
    }

    public void setBlockNo(String blockNo) {
        this.blockNo = blockNo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
