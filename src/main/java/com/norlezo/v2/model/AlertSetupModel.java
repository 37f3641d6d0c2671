package com.norlezo.v2.model;

/**
 * One alert preference (DeviceAlertPreferences): its source id, name, whether it is on, its type
 * and its condition, e.g. the weather location the alert follows.
 */
public class AlertSetupModel {
    private String id;
    private String alertName;
    private boolean alertsEnabled;
    private String type;
    private String condition;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlertName() {
        return alertName;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public boolean isAlertsEnabled() {
        return alertsEnabled;
    }

    public void setAlertsEnabled(boolean alertsEnabled) {
        this.alertsEnabled = alertsEnabled;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
