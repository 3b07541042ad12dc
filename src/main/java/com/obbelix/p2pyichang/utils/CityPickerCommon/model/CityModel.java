/*
 * Holds a city name, set once in the constructor and read by getName.
 */
package com.obbelix.p2pyichang.utils.CityPickerCommon.model;

/**
 * 市
 */
public class CityModel {
    private String name;

    public CityModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
