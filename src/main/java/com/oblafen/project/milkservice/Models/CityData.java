/*
 * Pairs a city id with its display name, both as Strings. toString yields the name, so the object
 * shows as that name wherever it is turned into text.
 */
package com.oblafen.project.milkservice.Models;

public class CityData {
    private String Name,CityId;

    public CityData(String cityId, String name) {
        CityId = cityId;
        Name = name;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    /**
     * Returns null if the name was set to null, not an empty string.
     */
    @Override
    public String toString() {
        return this.Name;
    }
}
