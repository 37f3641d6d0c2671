/*
 * Describes one variable by its usage, unit and string, each defaulting to "unknown", plus a
 * runtimes flag defaulting to false, so unset values read as those defaults and not as null.
 */
package com.norlezo.v2.model;

public class WeatherTypeVarModel {
    private String usage = "unknown";
    private boolean hasruntimes = false;
    private String unit = "unknown";
    private String varString = "unknown";

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public boolean isHasruntimes() {
        return hasruntimes;
    }

    public void setHasruntimes(boolean hasruntimes) {
        this.hasruntimes = hasruntimes;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getVarString() {
        return varString;
    }

    public void setVarString(String varString) {
        this.varString = varString;
    }
}
