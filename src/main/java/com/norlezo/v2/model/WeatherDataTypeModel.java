/*
 * Groups a type label with a growable list of WeatherTypeVarModel entries and an optional load
 * time.
 */
package com.norlezo.v2.model;

import java.util.ArrayList;
import java.util.Date;

public class WeatherDataTypeModel {
    /**
     * typeVars stays null until setTypeVars or the first addTypeVar, so getTypeVars can return
     * null.
     */
    private ArrayList<WeatherTypeVarModel> typeVars;
    private String type;
    /**
     * timeLoaded is null until setTimeLoaded is called; the constructor does not stamp it.
     */
    private Date timeLoaded;

    public WeatherDataTypeModel() {
        type = "unknown";
    }

    public ArrayList<WeatherTypeVarModel> getTypeVars() {
        return typeVars;
    }

    public void setTypeVars(ArrayList<WeatherTypeVarModel> typeVars) {
        this.typeVars = typeVars;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getTimeLoaded() {
        return timeLoaded;
    }

    public void setTimeLoaded(Date timeLoaded) {
        this.timeLoaded = timeLoaded;
    }

    public void addTypeVar(WeatherTypeVarModel typeVar) {
        // The list is created on first add, and duplicates or null entries are appended as given.
        if (typeVars == null) {
            typeVars = new ArrayList<WeatherTypeVarModel>();
        }
        typeVars.add(typeVar);
    }
}
