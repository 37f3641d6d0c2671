package com.norlezo.v2.model.prepsports;

/**
 * One stat of a stat module. key names the value in PlayerStatModel.getValues(); formatter
 * "percentage" shows the value as a percent, anything else as a plain number.
 */
public class StatTypeModel {

    private String key;
    private String name;
    private String formatter;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormatter() {
        return formatter;
    }

    public void setFormatter(String formatter) {
        this.formatter = formatter;
    }
}
