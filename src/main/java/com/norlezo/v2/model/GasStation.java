/*
 * Combines one station from a search result with the state of its map marker. The search part is
 * the id, the name, the address and coordinates, four prices and the flags for which grades are
 * offered. The map part is the Marker itself with its color, caption and open flag. Every value is
 * a plain field behind a getter and setter with no checks, so a price that was never set reads 0,
 * a flag false and a string or the marker null.
 */
package com.norlezo.v2.model;

import com.google.android.gms.maps.model.Marker;

/**
 * One gas station of a search (GasStationHandler) with its prices, plus the state of its map
 * marker that the gas tracker keeps between searches.
 */
public class GasStation {
    private int id;
    private String stationName;
    private String street;
    private String crossStreet;
    private String city;
    private String state;
    private String zip;
    /**
     * Latitude and longitude are kept as separate doubles in degrees.
     */
    private double latitude;
    private double longitude;
    /**
     * An unset price stays 0, so check the matching has flag before showing midgrade, premium or
     * diesel as a price; regular has no such flag.
     */
    private float regular;
    private float midgrade;
    private float premium;
    private float diesel;
    /**
     * Each flag is false until set, so a station whose flags were never filled looks as if it
     * sells no midgrade, premium or diesel.
     */
    private boolean hasMidGrade;
    private boolean hasPremium;
    private boolean hasDiesel;
    /* Map marker: the marker shown, its style, its caption and whether it is opened */
    private Marker marker;
    private int markerColor;
    private String markerText;
    private boolean markerOpen;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCrossStreet() {
        return crossStreet;
    }

    public void setCrossStreet(String crossStreet) {
        this.crossStreet = crossStreet;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRegular() {
        return regular;
    }

    public void setRegular(float regular) {
        this.regular = regular;
    }

    public float getMidgrade() {
        return midgrade;
    }

    public void setMidgrade(float midgrade) {
        this.midgrade = midgrade;
    }

    public float getPremium() {
        return premium;
    }

    public void setPremium(float premium) {
        this.premium = premium;
    }

    public float getDiesel() {
        return diesel;
    }

    public void setDiesel(float diesel) {
        this.diesel = diesel;
    }

    public boolean isHasMidGrade() {
        return hasMidGrade;
    }

    public void setHasMidGrade(boolean hasMidGrade) {
        this.hasMidGrade = hasMidGrade;
    }

    public boolean isHasPremium() {
        return hasPremium;
    }

    public void setHasPremium(boolean hasPremium) {
        this.hasPremium = hasPremium;
    }

    public boolean isHasDiesel() {
        return hasDiesel;
    }

    public void setHasDiesel(boolean hasDiesel) {
        this.hasDiesel = hasDiesel;
    }

    /**
     * Null until a marker is set, for example before the station has been placed on a map.
     */
    public Marker getMarker() {
        return marker;
    }

    /**
     * Only the reference is stored; replacing it does not remove the previous Marker from the map.
     */
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public int getMarkerColor() {
        return markerColor;
    }

    public void setMarkerColor(int markerColor) {
        this.markerColor = markerColor;
    }

    public String getMarkerText() {
        return markerText;
    }

    public void setMarkerText(String markerText) {
        this.markerText = markerText;
    }

    public boolean isMarkerOpen() {
        return markerOpen;
    }

    /**
     * Only records the flag and does not open or close the Marker, so callers must keep it in step
     * with the marker's actual state.
     */
    public void setMarkerOpen(boolean markerOpen) {
        this.markerOpen = markerOpen;
    }
}
