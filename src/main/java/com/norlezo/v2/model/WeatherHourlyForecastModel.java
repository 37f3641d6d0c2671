/*
 * Holds one hourly forecast step as text and turns it into a wearable DataMap. Each value field
 * starts as a fixed placeholder string and is replaced through its setter; of the setters, only
 * setTemperature changes its input, rounding numeric values. The constructor stamps a load time
 * and a stale time twenty minutes later. getTimeString and getWearableHour both parse the step
 * time with the same GMT, US-locale pattern. toDataMap combines the wearable hour, the
 * temperature, pop and a bitmap asset decoded from the icon's resource.
 */
package com.norlezo.v2.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.norlezo.v2.util.MediaUtility;
import com.norlezo.v2.util.StringUtility;
import com.norlezo.v2.util.WeatherAssetResolverUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherHourlyForecastModel implements Serializable {

    /**
     * Both dates are fixed at construction and have no setters, so staleDate is always loadDate
     * plus 20 minutes.
     */
    private Date loadDate;
    private Date staleDate;

    public Date getLoadDate() {
        return loadDate;
    }

    public Date getStaleDate() {
        return staleDate;
    }

    /**
     * Each field begins with a placeholder string, not null, so a getter returns that text until
     * the matching setter runs; several unit fields share the same placeholder.
     */
    private String step = "step";
    private String steptime = "time";
    private String temperature = "temperature";
    private String temperatureunit = "unit";
    private String feelslike = "feelslike";
    private String feelslikeunit = "unit";
    private String dewpoint = "dewpoint";
    private String dewpointunit = "@unitunit";
    private String humidity = "relativehumidity";
    private String humidityunit = "unit";
    private String winddirection = "winddirection_10m";
    private String winddirectionunit = "unit";
    private String winddirectionsummary = "summary";
    private String windspeed = "windspeed_10m";
    private String windspeedunit = "unit";
    private String clouds = "clouds";
    private String cloudsunit = "unit";
    private String cloudssummary = "summary";
    private String precip = "preciptype";
    private String precipunit = "unit";
    private String rain = "accumraintotal";
    private String rainunit = "unit";
    private String snow = "accumsnowtotal";
    private String snowunit = "unit";
    private String ice = "accumicetotal";
    private String iceunit = "unit";
    private String pop = "pop";
    private String popunit = "unit";
    private String icon = "icon";

    public WeatherHourlyForecastModel() {
        loadDate = new Date();
        // 20 * 60000 = 1,200,000 ms, so an object built at 12:00:00 goes stale at 12:20:00.
        staleDate = new Date(loadDate.getTime() + (20 * 60000));
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getSteptime() {
        return steptime;
    }

    public void setSteptime(String steptime) {
        this.steptime = steptime;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        // A value that StringUtility.isNumeric accepts is parsed and rounded with Math.round,
        // which rounds halves up: "21.6" becomes "22" and "-3.5" becomes "-3". Any other text is
        // stored unchanged.
        if (StringUtility.isNumeric(temperature)) {
            this.temperature = Long.toString(Math.round(Double.parseDouble(temperature)));
        } else {
            this.temperature = temperature;
        }

    }

    public String getTemperatureunit() {
        return temperatureunit;
    }

    public void setTemperatureunit(String temperatureunit) {
        this.temperatureunit = temperatureunit;
    }

    public String getFeelslike() {
        return feelslike;
    }

    public void setFeelslike(String feelslike) {
        this.feelslike = feelslike;
    }

    public String getFeelslikeunit() {
        return feelslikeunit;
    }

    public void setFeelslikeunit(String feelslikeunit) {
        this.feelslikeunit = feelslikeunit;
    }

    public String getDewpoint() {
        return dewpoint;
    }

    public void setDewpoint(String dewpoint) {
        this.dewpoint = dewpoint;
    }

    public String getDewpointunit() {
        return dewpointunit;
    }

    public void setDewpointunit(String dewpointunit) {
        this.dewpointunit = dewpointunit;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getHumidityunit() {
        return humidityunit;
    }

    public void setHumidityunit(String humidityunit) {
        this.humidityunit = humidityunit;
    }

    public String getWinddirection() {
        return winddirection;
    }

    public void setWinddirection(String winddirection) {
        this.winddirection = winddirection;
    }

    public String getWinddirectionunit() {
        return winddirectionunit;
    }

    public void setWinddirectionunit(String winddirectionunit) {
        this.winddirectionunit = winddirectionunit;
    }

    public String getWinddirectionsummary() {
        return winddirectionsummary;
    }

    public void setWinddirectionsummary(String winddirectionsummary) {
        this.winddirectionsummary = winddirectionsummary;
    }

    public String getWindspeed() {
        return windspeed;
    }

    public void setWindspeed(String windspeed) {
        this.windspeed = windspeed;
    }

    public String getWindspeedunit() {
        return windspeedunit;
    }

    public void setWindspeedunit(String windspeedunit) {
        this.windspeedunit = windspeedunit;
    }

    public String getClouds() {
        return clouds;
    }

    public void setClouds(String clouds) {
        this.clouds = clouds;
    }

    public String getCloudsunit() {
        return cloudsunit;
    }

    public void setCloudsunit(String cloudsunit) {
        this.cloudsunit = cloudsunit;
    }

    public String getCloudssummary() {
        return cloudssummary;
    }

    public void setCloudssummary(String cloudssummary) {
        this.cloudssummary = cloudssummary;
    }

    public String getPrecip() {
        return precip;
    }

    public void setPrecip(String precip) {
        this.precip = precip;
    }

    public String getPrecipunit() {
        return precipunit;
    }

    public void setPrecipunit(String precipunit) {
        this.precipunit = precipunit;
    }

    public String getRain() {
        return rain;
    }

    public void setRain(String rain) {
        this.rain = rain;
    }

    public String getRainunit() {
        return rainunit;
    }

    public void setRainunit(String rainunit) {
        this.rainunit = rainunit;
    }

    public String getSnow() {
        return snow;
    }

    public void setSnow(String snow) {
        this.snow = snow;
    }

    public String getSnowunit() {
        return snowunit;
    }

    public void setSnowunit(String snowunit) {
        this.snowunit = snowunit;
    }

    public String getIce() {
        return ice;
    }

    public void setIce(String ice) {
        this.ice = ice;
    }

    public String getIceunit() {
        return iceunit;
    }

    public void setIceunit(String iceunit) {
        this.iceunit = iceunit;
    }

    public String getPop() {
        return pop;
    }

    public void setPop(String pop) {
        this.pop = pop;
    }

    public String getPopunit() {
        return popunit;
    }

    public void setPopunit(String popunit) {
        this.popunit = popunit;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the weekday name of the step time, or an empty string when the text does not match
     * the input pattern.
     */
    public String getTimeString() {

        // The input is read in GMT with US month and AM/PM names, using the pattern "M/d/yyyy
        // h:mm:ss aa".
        SimpleDateFormat dfin = new SimpleDateFormat("M/d/yyyy h:mm:ss aa", Locale.US);
        dfin.setTimeZone(TimeZone.getTimeZone("GMT"));
        SimpleDateFormat dfout;
        // The output formatter uses the device's default locale and time zone, so the weekday can
        // differ from the GMT day near midnight. API 11 and later get the full name ("EEEE"), and
        // older releases get the short one ("E").
        if (Build.VERSION.SDK_INT >= 11) {
            dfout = new SimpleDateFormat("EEEE");
        } else {
            dfout = new SimpleDateFormat("E");
        }
        String hourString = "";
        Date hourDate;
        try {
            hourDate = dfin.parse(this.getSteptime());
            hourString = dfout.format(hourDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hourString;
    }

    /**
     * Builds the compact hour label for the wearable. The parsed GMT time is formatted in the
     * device's time zone with pattern "ha", then the AM/PM marker is shortened, so 5:00:00 PM on a
     * device set to GMT gives "5PM" and then "5p". A parse failure yields an empty string.
     */
    private String getWearableHour(String inputString) {
        SimpleDateFormat dfin = new SimpleDateFormat("M/d/yyyy h:mm:ss aa", Locale.US);
        dfin.setTimeZone(TimeZone.getTimeZone("GMT"));
        SimpleDateFormat dfout = new SimpleDateFormat("ha");

        String hourString = "";
        Date hourDate;
        try {
            hourDate = dfin.parse(inputString);
            // The replacements apply only when the default locale prints the markers as "AM" and
            // "PM"; other locales pass their own markers through unchanged.
            hourString = dfout.format(hourDate).replace("AM", "a").replace("PM", "p");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hourString;
    }

    /**
     * Packs the step for the wearable under fixed keys: "weatherHour", "current_temp", "precip"
     * and the "wearableBackgroundImage" asset. The temperature is sent as stored, which is already
     * rounded when setTemperature received a numeric value.
     */
    public DataMap toDataMap(Context context) {
        DataMap dm = new DataMap();

        dm.putString("weatherHour", getWearableHour(this.getSteptime()));
        dm.putString("current_temp", this.getTemperature());

        // A null pop is sent as "0", so the receiver always finds a "precip" string.
        if (this.getPop() != null) {
            dm.putString("precip", this.getPop());
        } else {
            dm.putString("precip", "0");
        }

        // The icon text is mapped to a drawable resource ID by WeatherAssetResolverUtil, decoded
        // with the given context's resources and wrapped as an Asset by MediaUtility, so the
        // context must be able to read the app's resources.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), WeatherAssetResolverUtil.resolveWeatherIcon(this.getIcon()));
        Asset asset = MediaUtility.createAssetFromBitmap(bitmap);
        dm.putAsset("wearableBackgroundImage", asset);

        return dm;
    }
}
