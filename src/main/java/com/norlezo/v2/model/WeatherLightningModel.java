package com.norlezo.v2.model;

/**
 * One lightning flash: where it struck, how long ago, how many strokes and how far away.
 */
public class WeatherLightningModel {
    private Float lat;
    private Float lon;
    private Integer age;
    private Integer count;
    private Integer distance;

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public void setLon(Float lon) {
        this.lon = lon;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }
}
