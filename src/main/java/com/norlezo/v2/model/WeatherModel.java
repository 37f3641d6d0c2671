/*
 * Keeps the app's weather state in memory: the saved locations, the city search results and the
 * weather data types, plus two preference values stored through SharedPreferences. Incoming
 * results are matched to saved locations by location ID, and each add method stores the data on
 * every matching Location; all except the alert method also trigger that Location's callbacks.
 * Lookups scan the whole list and return the last match. The move methods build a new list and
 * replace savedlocations, so a list obtained earlier from getSavedlocations keeps the old order.
 */
package com.norlezo.v2.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norlezo.v2.util.AppConstants;

import java.util.ArrayList;

public class WeatherModel {
    /**
     * Starts null, unlike the other lists, so getWeatherDataTypes returns null until
     * setWeatherDataTypes is called.
     */
    private ArrayList<WeatherDataTypeModel> weatherDataTypes = null;
    private ArrayList<WeatherOverlayModel> currentOverlays = new ArrayList<>();
    private ArrayList<WeatherOverlayModel> nextOverlays = new ArrayList<>();
    private String activeList = "current";
    private ArrayList<WeatherStormCellModel> stormCells = new ArrayList<>();
    private ArrayList<WeatherLightningModel> lightningStrikes = new ArrayList<>();
    private ArrayList<Location> savedlocations = new ArrayList<>();
    private ArrayList<Location> citySearchLocations = new ArrayList<>();
    public ArrayList<Location> getCitySearchLocations() {
        return citySearchLocations;
    }
    public void setCitySearchLocations(ArrayList<Location> citySearchLocations) {
        this.citySearchLocations = citySearchLocations;
    }

    public ArrayList<WeatherDataTypeModel> getWeatherDataTypes() {
        return weatherDataTypes;
    }

    public void setWeatherDataTypes(ArrayList<WeatherDataTypeModel> weatherDataTypes) {
        this.weatherDataTypes = weatherDataTypes;
    }
    /**
     * Searches the city search results, not the saved locations. The last entry with the ID wins,
     * and null means no entry matched.
     */
    public Location getCityLocationByID(String id){
        Location returnLocation  = null;
        for (Location location : citySearchLocations) {
            if (location.getLocationID().equals(id)) {
                returnLocation = location;
            }
        }
        return returnLocation;
    }
    /**
     * Removes at most one entry, the last one with the ID; earlier duplicates stay in the list.
     */
    public void removeLocationByID(String id){
        Location toRemove = null;
        for (Location location : savedlocations) {
            if (location.getLocationID().equals(id)) {
                toRemove = location;
            }
        }
        if(toRemove != null){
            savedlocations.remove(toRemove);
        }
    }
    /**
     * The first loop finds the index of the last entry whose ID matches, leaving 0 when none does.
     * The second loop copies in order but inserts the target one slot earlier, pushing its
     * predecessor right: for [A, B, C] moving C, A goes to 0, B to 1, then C into 1, giving [A, C,
     * B]. A target already at index 0 leaves the order unchanged.
     */
    public void moveLocationUp(Location location){
        ArrayList<Location> newLocations = new ArrayList<>(savedlocations.size());
        int targetIndex = 0;
        int count = 0;
        for (Location locationCheck : savedlocations) {
            if(TextUtils.equals(locationCheck.getLocationID(), location.getLocationID())){
                targetIndex = count;
            }
            count++;
        }
        count = 0;
        for (Location loc : savedlocations) {

            if(count == targetIndex && targetIndex > 0){
                newLocations.add(targetIndex - 1,loc);
                count++;
            }else{
                newLocations.add(count,loc);
                count++;
            }
        }
        savedlocations = newLocations;
    }
    /**
     * The index search matches moveLocationUp, so a location whose ID is not found is handled as
     * index 0.
     */
    public void moveLocationDown(Location location){
        ArrayList<Location> newLocations = new ArrayList<>(savedlocations.size());
        int targetIndex = 0;
        int count = 0;
        for (Location locationCheck : savedlocations) {
            if(TextUtils.equals(locationCheck.getLocationID(), location.getLocationID())){
                targetIndex = count;
            }
            count++;
        }
        count = 0;
        // Index 0 swaps the first two entries. For [A, B, C], A is held, B goes to 0, A to 1 and C
        // to 2, giving [B, A, C]. An empty list stays empty.
        if(targetIndex == 0){
            Location first = null;
            for (Location loc : savedlocations) {
                if(count == 0){
                    first = loc;
                    count++;
                }else if(count == 1){
                    newLocations.add(0,loc);
                    newLocations.add(1,first);
                    count++;
                }else{
                    newLocations.add(count,loc);
                    count++;
                }
            }
            // With a single entry the loop only holds it, so it is appended here to keep it in the
            // list.
            if(count == 1){
                newLocations.add(first);
            }
        }else{
            Location hold = null;
            for (Location loc : savedlocations) {

                // Otherwise the target is held and reinserted after its successor, so [A, B, C]
                // moving B gives [A, C, B]. When the target is last, both conditions fail and
                // every entry is copied in place.
                if(count == targetIndex && targetIndex + 1 < savedlocations.size()){
                    hold = loc;
                    count++;
                }else if(targetIndex + 1 < savedlocations.size() && count == targetIndex + 1){
                    newLocations.add(targetIndex,loc);
                    newLocations.add( targetIndex + 1,hold);
                    count++;
                }else{
                    newLocations.add(count,loc);
                    count++;
                }
            }
        }
        savedlocations = newLocations;
    }
    public ArrayList<Location> getSavedlocations() {
        return savedlocations;
    }
    /**
     * Returns null instead of throwing when the index is past the end of the list.
     */
    public Location getLocationByIndex(int index){
        if (savedlocations.size() > 0 && savedlocations.size() > index) {
            return savedlocations.get(index);
        }else{
            return null;
        }
    }

    public void setSavedlocations(ArrayList<Location> savedlocations) {
        this.savedlocations = savedlocations;
    }
    public void addLocation(Location location){
        this.savedlocations.add(location);
    }
    /**
     * Replaces every entry flagged as the device location; if no entry is flagged, nothing is
     * added.
     */
    public void updateCurrentLocation(Location location){

        for(int i = 0; i < savedlocations.size(); i++){
            Location item = savedlocations.get(i);
            if(item.isDeviceLocation()){
                savedlocations.set(i,location);
            }
        }
    }

    //add current condition information to saved cities
    public Location addCurrentConditionsToLocation(WeatherCurrentConditionsModel model,String locationID){
        // The model goes to every saved location with the ID, and each triggers its
        // current-conditions callbacks. The last match is returned, or null when none matches.
        Location returnLocation = null;
        for(Location item:savedlocations){
            if(item.getLocationID().equals(locationID)){
                item.setCurrentConditions(model);
                item.triggerCurrentCallbacks(model,locationID);
                returnLocation = item;
            }
        }
        return returnLocation;
    }
    //add forecast information to saved cities
    public void addForecastsToLocation(ArrayList<WeatherForecastModel> currentForecastList,String currentForecastID){
        for(Location item:savedlocations){
            if(item.getLocationID().equals(currentForecastID)){
                // The loading flag is cleared before the list is stored and the callbacks run, so
                // the flag is already false when the callbacks are triggered.
                item.setLoadingForcast(false);
                item.setForecastList(currentForecastList);
                item.triggerForecastCallbacks(currentForecastList,currentForecastID);
            }
        }
    }
    //add alert information to saved cities
    public void addAlertToLocation(ArrayList<Location.Alert> currentAlertList,String currentAlertID){
        // Unlike the other add methods, this one triggers no callbacks.
        for(Location item:savedlocations){
            if(item.getLocationID().equals(currentAlertID)){
                item.setLoadingAlerts(false);
                item.setAlertList(currentAlertList);
            }
        }
    }

    public void addHourlyForecastsToLocation(ArrayList<WeatherHourlyForecastModel> hourlyForecastList, String locationID) {
        for(Location item : savedlocations){
            String id = item.getLocationID();
            if(id.equals(locationID)){
                item.setLoadingHourly(false);
                // Same order as for forecasts: the loading flag goes off, the list is stored, then
                // the hourly callbacks run.
                item.setHourlyForecasts(hourlyForecastList);
                item.triggerHourlyCallbacks(hourlyForecastList, locationID);
            }
        }
    }

    /**
     * Returns the last saved location with the ID, or null when none matches.
     */
    public Location getLocationByID(String id){
        Location returnLoc = null;
        for(Location item:savedlocations){
            if(id.equals(item.getLocationID())){
                returnLoc = item;
            }
        }
        return returnLoc;
    }
    public void setWeatherAlertLocation(Context context,String id){
        // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously and its success result is
        // ignored. This key lives in a different preferences file from the search country.
        SharedPreferences settings = context.getSharedPreferences("NS_AppManifest_cookie", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("WeatherAlertCity", id);
        editor.commit();
    }
    public String getWeatherAlertLocation(Context context){
        SharedPreferences settings = context.getSharedPreferences("NS_AppManifest_cookie", 0);
        // Returns an empty string when no alert city has been saved.
        return settings.getString("WeatherAlertCity", "");
    }
    public void setWeatherCountryCode(Context context,String id){
        SharedPreferences settings = context.getSharedPreferences(AppConstants.PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("WeatherSearchCountry", id);
        editor.commit();
    }
    public String getWeatherContryCode(Context context){
        SharedPreferences settings = context.getSharedPreferences(AppConstants.PREFS_NAME, 0);
        // Returns an empty string when no country has been saved.
        return settings.getString("WeatherSearchCountry", "");
    }
}
