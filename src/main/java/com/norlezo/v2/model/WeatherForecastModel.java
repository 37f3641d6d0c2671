/*
 * Holds one forecast period's values as text with "unknown" defaults, plus a load time and a stale
 * time twenty minutes later, as the current-conditions model does. setHigh and setLow parse and
 * round their input on every call, while the other setters store text as given. toDataMap packs
 * the day abbreviation, high, low and an icon image into a Wearable DataMap, resolving the icon
 * name to a drawable and decoding it through the supplied Context. Calls to toDataMap need a day
 * string of at least three characters and a Context whose resources hold the resolved drawable.
 */
package com.norlezo.v2.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.norlezo.v2.util.MediaUtility;
import com.norlezo.v2.util.WeatherAssetResolverUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class WeatherForecastModel implements Serializable {

    private String day;
    /**
     * lat and lon are not set by the constructor and read 0.0 until their setters run.
     */
    private double lat;
    private double lon;
    private String high;
    private String low;
    private String sky_conditions;
    private String feels_like;
    private String wind_speed;
    private String wind_direction;
    private String dew_point;
    private String humidity;
    private String pop;
    private String icon_select;
    private String icon_description;
    private String iconmap;
    private Date loadDate;
    private Date staleDate;


    public WeatherForecastModel() {
        this.day = "unknown";
        this.high = "unknown";
        this.low = "unknown";
        this.sky_conditions = "unknown";
        this.feels_like = "unknown";
        this.wind_speed = "unknown";
        this.wind_direction = "unknown";
        this.dew_point = "unknown";
        this.humidity = "unknown";
        this.pop = "unknown";
        this.icon_select = "unknown";
        this.icon_description = "unknown";
        this.iconmap = "unknown";
        this.loadDate = new Date();
        // The stale time is the load time plus 1,200,000 ms; neither Date has a setter.
        this.staleDate = new Date(this.loadDate.getTime()+TimeUnit.MINUTES.toMillis(20));
    }

    public Date getLoadDate() {
        return loadDate;
    }

    public Date getStaleDate() { return staleDate; }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        // Parsing is unconditional: "68.5" becomes "69", while non-numeric text such as "unknown"
        // makes parseDouble throw NumberFormatException and null throws NullPointerException, so
        // callers must pass numeric text. Until this runs, getHigh returns "unknown".
        this.high = Long.toString(Math.round(Double.parseDouble(high)));
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        // Same unconditional parse and round as setHigh: "-2.6" becomes "-3".
        this.low = Long.toString(Math.round(Double.parseDouble(low)));
    }

    public String getSky_conditions() {
        return sky_conditions;
    }

    public void setSky_conditions(String sky_conditions) {
        this.sky_conditions = sky_conditions;
    }

    public String getFeels_like() {
        return feels_like;
    }

    public void setFeels_like(String feels_like) {
        // Stored exactly as given, with no rounding.
        this.feels_like = feels_like;
    }

    public String getWind_speed() {
        return wind_speed;
    }

    public void setWind_speed(String wind_speed) {
        this.wind_speed = wind_speed;
    }

    public String getWind_direction() {
        return wind_direction;
    }

    public void setWind_direction(String wind_direction) {
        this.wind_direction = wind_direction;
    }

    public String getDew_point() {
        return dew_point;
    }

    public void setDew_point(String dew_point) {
        this.dew_point = dew_point;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getPop() {
        return pop;
    }

    public void setPop(String pop) {
        this.pop = pop;
    }

    public String getIcon_select() {
        return icon_select;
    }

    public void setIcon_select(String icon_select) {
        this.icon_select = icon_select;
    }

    public String getIcon_description() {
        return icon_description;
    }

    public void setIcon_description(String icon_description) {
        this.icon_description = icon_description;
    }

    public String getIconmap() {
        return iconmap;
    }

    public void setIconmap(String iconmap) {
        this.iconmap = iconmap;
    }

    public DataMap toDataMap(Context context) {
        DataMap dm = new DataMap();
        // Only the first three characters are sent: "Tuesday" gives "Tue" and the default
        // "unknown" gives "unk"; a day shorter than three characters throws
        // StringIndexOutOfBoundsException.
        dm.putString("weatherDay", getDay().substring(0,3));
        // High and low go out as the already-rounded strings; the key names are what any reader of
        // this DataMap must look up.
        dm.putString("high_today", getHigh());
        dm.putString("low_today", getLow());
        // icon_select is turned into a drawable resource id, which is why toDataMap needs a
        // Context to reach the app's resources.
        int currentWeatherDrawableResource =
                WeatherAssetResolverUtil.resolveWeatherIcon(getIcon_select());
        // The drawable is decoded into a full Bitmap each time toDataMap runs; nothing is cached
        // between calls.
        Bitmap largeIcon = BitmapFactory.decodeResource(
                context.getResources(),
                currentWeatherDrawableResource);
        // The bitmap is wrapped as an Asset because a DataMap carries images through putAsset
        // rather than as plain values.
        Asset asset = MediaUtility.createAssetFromBitmap(largeIcon);
        dm.putAsset("wearableBackgroundImage",asset);

        return dm;
    }
}
