/*
 * Holds one report of current weather as text fields, each starting as "unknown" until a caller
 * sets it, plus coordinates and timing state. Construction stamps the load time and a stale time
 * twenty minutes later, which callers can compare against the clock to decide when to refresh. The
 * setters for temperature, dew point, today's high and low, and feels-like round numeric text to
 * whole numbers before storing, and the precipitation setter turns null into "0". Two reads
 * combine fields: getFullDateTime parses the date and time strings together into a Date, and
 * getFormattedWind builds a display string from wind direction and speed.
 */
package com.norlezo.v2.model;

import android.util.Log;

import com.norlezo.v2.service.providers.WeatherProvider;
import com.norlezo.v2.util.StringUtility;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Serializable lets a whole instance be written and restored; its fields are Strings, doubles,
 * Dates and a boolean.
 */
public class WeatherCurrentConditionsModel implements Serializable {

    private String current_conditions;
    private String gmt;
    private String gmt_offset;
    private String date;
    private String dateabbr;
    private String time;
    /**
     * lat and lon are not set by the constructor, so they read 0.0 until setLat and setLon are
     * called.
     */
    private double lat;
    private double lon;
    private String reporting_station;
    private String code;
    private String city;
    private String state;
    private String state_abbr;
    private String temperature;
    private String dew_point;
    private String relative_humidity;
    private String wind_chill;
    private String heat_index;
    private String wind_direction;
    private String wind_direction_degrees;
    private String wind_speed;
    private String wind_gusts;
    private String pressure;
    private String high_today;
    private String low_today;
    private String precip_today;
    private String snow_depth;
    private String visibility;
    private String ceiling;
    private String pressure_tendency;
    private String altimeter;
    private String highyesterday;
    private String lowyesterday;
    private String sky_conditions;
    private String icon_select;
    private String feels_like;
    private String sunrise;
    private String sunset;
    private String daylight;

    /**
     * loadDate has no setter and is fixed at construction; staleDate is derived from it once and
     * does not move if fields are later updated.
     */
    private Date loadDate;
    private Date staleDate;
    /**
     * loading starts false and changes only through setLoading; this class only stores the flag
     * and hands it back through isLoading.
     */
    private boolean loading;

    public WeatherCurrentConditionsModel() {
        // Every string field gets the literal "unknown", so getters return non-null text until a
        // setter stores null; setPrecip_today is the only setter that replaces null.
        this.current_conditions = "unknown";
        this.gmt = "unknown";
        this.gmt_offset = "unknown";
        this.date = "unknown";
        this.dateabbr = "unknown";
        this.time = "unknown";
        this.reporting_station = "unknown";
        this.code = "unknown";
        this.city = "unknown";
        this.state = "unknown";
        this.state_abbr = "unknown";
        this.temperature = "unknown";
        this.dew_point = "unknown";
        this.relative_humidity = "unknown";
        this.wind_chill = "unknown";
        this.heat_index = "unknown";
        this.wind_direction = "unknown";
        this.wind_direction_degrees = "unknown";
        this.wind_speed = "unknown";
        this.wind_gusts = "unknown";
        this.pressure = "unknown";
        this.high_today = "unknown";
        this.low_today = "unknown";
        this.precip_today = "unknown";
        this.snow_depth = "unknown";
        this.visibility = "unknown";
        this.ceiling = "unknown";
        this.pressure_tendency = "unknown";
        this.altimeter = "unknown";
        this.highyesterday = "unknown";
        this.lowyesterday = "unknown";
        this.sky_conditions = "unknown";
        this.icon_select = "unknown";
        this.feels_like = "unknown";
        this.sunrise = "unknown";
        this.sunset = "unknown";
        this.daylight = "unknown";
        // loadDate is the device clock at construction, not the report time held in the date and
        // time fields.
        this.loadDate = new Date();

        // data is considered stale twenty minutes after loading
        Long twentyMinutesInMilli = TimeUnit.MINUTES.toMillis(20);
        // Twenty minutes is 1,200,000 ms, so a model built at 10:00:00 becomes stale at 10:20:00.
        this.staleDate = new Date(this.loadDate.getTime()+twentyMinutesInMilli);
        // This format serves only the debug log line: year, unpadded month and day, then 24-hour
        // time.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        Log.d("WeatherController","weather stale date " + s.format(this.staleDate));
        this.loading = false;
    }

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

    public Date getLoadDate() {
        return loadDate;
    }

    public Date getStaleDate() { return staleDate; }

    public boolean isLoading() {
        return this.loading;
    }

    public void setLoading(boolean newValue) {
        this.loading = newValue;
    }


    public String getCurrent_conditions() {
        return current_conditions;
    }

    public void setCurrent_conditions(String current_conditions) {
        this.current_conditions = current_conditions;
    }

    public String getGmt() {
        return gmt;
    }

    public void setGmt(String gmt) {
        this.gmt = gmt;
    }

    public String getGmt_offset() {
        return gmt_offset;
    }

    public void setGmt_offset(String gmt_offset) {
        this.gmt_offset = gmt_offset;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateabbr() {
        return dateabbr;
    }

    public void setDateabbr(String dateabbr) {
        this.dateabbr = dateabbr;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReporting_station() {
        return reporting_station;
    }

    public Date getFullDateTime() {
        // The result starts as the current time and is kept if parsing fails, so a model still
        // holding the "unknown" defaults returns the moment of the call.
        Date result = new Date();
        // The pattern expects weekday text, a comma, a numeric month, day, hour:minute and a time
        // zone, so date and time must together match that shape after being joined with one space;
        // weekday names are read in the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("E, M d H:m z");
        try {
            result = formatter.parse(getDate() + " " + getTime());
        } catch (ParseException e) {
            // A ParseException is printed and swallowed, never passed to the caller.
            e.printStackTrace();
        }

        return result;
    }

    public void setReporting_station(String reporting_station) {
        this.reporting_station = reporting_station;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getState_abbr() {
        return state_abbr;
    }

    public void setState_abbr(String state_abbr) {
        this.state_abbr = state_abbr;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        // Math.round on the parsed double gives the nearest whole number with halves going up:
        // "72.6" becomes "73" and "-3.5" becomes "-3". Text that StringUtility.isNumeric rejects,
        // such as "unknown", is stored unchanged.
        if (StringUtility.isNumeric(temperature) ) {
            this.temperature = Long.toString(Math.round(Double.parseDouble(temperature)));
        } else {
            this.temperature = temperature;
        }
    }

    public String getDew_point() {
        return dew_point;
    }

    public void setDew_point(String dew_point) {
        // Same rounding rule as setTemperature: numeric text becomes a whole number and anything
        // else is kept as given.
        if (StringUtility.isNumeric(dew_point) ) {
            this.dew_point = Long.toString(Math.round(Double.parseDouble(dew_point)));
        } else {
            this.dew_point = dew_point;
        }
    }

    public String getRelative_humidity() {
        return relative_humidity;
    }

    public void setRelative_humidity(String relative_humidity) {
        this.relative_humidity = relative_humidity;
    }

    public String getWind_chill() {
        return wind_chill;
    }

    public void setWind_chill(String wind_chill) {
        this.wind_chill = wind_chill;
    }

    public String getHeat_index() {
        return heat_index;
    }

    public void setHeat_index(String heat_index) {
        this.heat_index = heat_index;
    }

    public String getWind_direction() {
        return wind_direction;
    }

    public void setWind_direction(String wind_direction) {
        this.wind_direction = wind_direction;
    }

    public String getWind_direction_degrees() {
        return wind_direction_degrees;
    }

    public void setWind_direction_degrees(String wind_direction_degrees) {
        this.wind_direction_degrees = wind_direction_degrees;
    }

    public String getWind_speed() {
        return wind_speed;
    }

    public void setWind_speed(String wind_speed) {
        this.wind_speed = wind_speed;
    }

    public String getWind_gusts() {
        return wind_gusts;
    }

    public void setWind_gusts(String wind_gusts) {
        this.wind_gusts = wind_gusts;
    }

    /**
     * Returns "Calm" only when the speed is numeric and either the direction is null or the speed
     * is below 1. Because && short-circuits, parseDouble runs only for a numeric speed with a
     * non-null direction. Otherwise the result is direction, speed and unit label joined by
     * spaces, with km/h when metric is true and mph when it is false. A non-numeric speed such as
     * "unknown" never yields "Calm".
     */
    public String getFormattedWind(boolean metric) {
        // The empty starting value is always replaced by one of the two branches below.
        String result = "";
        // Traced: speed "0.4" with direction "N" gives "Calm"; speed "5" with a null direction
        // also gives "Calm"; speed "12" with direction "NW" and metric false gives "NW 12"
        // followed by the MPH label.
        if (StringUtility.isNumeric(getWind_speed()) && (getWind_direction() == null
                || Double.parseDouble(getWind_speed()) < 1)) {
            result = "Calm";
        } else {
            result = String.format("%s %s %s",
                    getWind_direction(),
                    getWind_speed(),
                    metric? WeatherProvider.UnitType.KMH.valueOf() : WeatherProvider.UnitType.MPH.valueOf()
            );
        }
        return result;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getHigh_today() {
        return high_today;
    }

    public void setHigh_today(String high_today) {
        if (StringUtility.isNumeric(high_today) ) {
            // Today's high is rounded the same way as temperature, so "81.5" is stored as "82".
            this.high_today = Long.toString(Math.round(Double.parseDouble(high_today)));
        } else {
            this.high_today = high_today;
        }
    }

    public String getLow_today() {
        return low_today;
    }

    public void setLow_today(String low_today) {
        if (StringUtility.isNumeric(low_today) ) {
            // Today's low follows the same rule, so "-0.4" becomes "0" and non-numeric text is
            // kept.
            this.low_today = Long.toString(Math.round(Double.parseDouble(low_today)));
        } else {
            this.low_today = low_today;
        }
    }

    public String getPrecip_today() {
        return precip_today;
    }

    public void setPrecip_today(String precip_today) {
        // Null becomes "0" so precipitation is never null after this setter runs; an empty string
        // is stored as is.
        if (precip_today == null) {
            this.precip_today = "0";
        } else {
            this.precip_today = precip_today;
        }
    }

    public String getSnow_depth() {
        return snow_depth;
    }

    public void setSnow_depth(String snow_depth) {
        this.snow_depth = snow_depth;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getCeiling() {
        return ceiling;
    }

    public void setCeiling(String ceiling) {
        this.ceiling = ceiling;
    }

    public String getPressure_tendency() {
        return pressure_tendency;
    }

    public void setPressure_tendency(String pressure_tendency) {
        this.pressure_tendency = pressure_tendency;
    }

    public String getAltimeter() {
        return altimeter;
    }

    public void setAltimeter(String altimeter) {
        this.altimeter = altimeter;
    }

    public String getHighyesterday() {
        return highyesterday;
    }

    public void setHighyesterday(String highyesterday) {
        this.highyesterday = highyesterday;
    }

    public String getLowyesterday() {
        return lowyesterday;
    }

    public void setLowyesterday(String lowyesterday) {
        this.lowyesterday = lowyesterday;
    }

    public String getSky_conditions() {
        return sky_conditions;
    }

    public void setSky_conditions(String sky_conditions) {
        this.sky_conditions = sky_conditions;
    }

    public String getIcon_select() {
        return icon_select;
    }

    public void setIcon_select(String icon_select) {
        this.icon_select = icon_select;
    }

    public String getFeels_like() {
        return feels_like;
    }

    public void setFeels_like(String feels_like) {
        if (StringUtility.isNumeric(feels_like) ) {
            // Feels-like is rounded here, unlike the forecast model's setter of the same name,
            // which stores its text unchanged.
            this.feels_like = Long.toString(Math.round(Double.parseDouble(feels_like)));
        } else {
            this.feels_like = feels_like;
        }
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public String getDaylight() {
        return daylight;
    }

    public void setDaylight(String daylight) {
        this.daylight = daylight;
    }

}
