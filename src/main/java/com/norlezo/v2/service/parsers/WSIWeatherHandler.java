/*
 * Turns XML weather responses into the app's model objects. Each public parse method builds a DOM
 * from the given stream with DOCTYPE declarations rejected, collects every element with one tag
 * name (City, Hour, Day or Alert) and copies named attributes into fresh models. parseLocations
 * hands each City node to parseLocation, and parseCurrentConditions combines the first City
 * element with the first CurrentObservation element, choosing Celsius or Fahrenheit attributes
 * through the showMetric flag. Parser, SAX and I/O errors are printed and swallowed, so on those
 * errors parseLocations returns an empty list and the other parsers return null instead of
 * throwing.
 */
package com.norlezo.v2.service.parsers;

import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.WeatherCurrentConditionsModel;
import com.norlezo.v2.model.WeatherForecastModel;
import com.norlezo.v2.model.WeatherHourlyForecastModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds only static methods. Each call creates its own factory and builder, so calls share no
 * parser state.
 */
public class WSIWeatherHandler {

    /**
     * Returns one Location per City element at any depth, in document order. A parse failure
     * leaves the list empty rather than null.
     */
    public static ArrayList<Location> parseLocations(InputStream in)  {

        ArrayList<Location> locations = new ArrayList<>();
        try {
            //Using factory get an instance of document builder
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // This must run before newDocumentBuilder so that the builder is created with the
            // DOCTYPE feature already set.
            disableDoctypes(factory);
            DocumentBuilder builder = factory.newDocumentBuilder();
            //parse using builder to get DOM representation of the XML file
            Document dom = builder.parse(in);
            NodeList nodes = dom.getElementsByTagName("City");

            for (int i=0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                // If a City lacks any attribute that parseLocation reads, a NullPointerException
                // is thrown. The catch blocks below do not handle it, so it reaches the caller.
                locations.add(parseLocation(n));
            }

        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (SAXException se) {
            se.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return locations;
    }

    /**
     * Reads every field from the node's attributes only. Latitude and Longitude must be decimal
     * text, or Double.parseDouble throws NumberFormatException.
     */
    public static Location parseLocation(Node details){
        Location model = new Location();

        NamedNodeMap values = details.getAttributes();
        model.setLocationID(values.getNamedItem("Id").getNodeValue());
        model.setCity(values.getNamedItem("Name").getNodeValue());
        model.setState(values.getNamedItem("StateName").getNodeValue());

        model.setCountry(values.getNamedItem("CountryName").getNodeValue());

        model.setCountry(values.getNamedItem("CountryName").getNodeValue());

        model.setCountryCode(values.getNamedItem("CountryFips").getNodeValue());

        model.setLatitude(Double.parseDouble(values.getNamedItem("Latitude").getNodeValue()));
        model.setLongitude(Double.parseDouble(values.getNamedItem("Longitude").getNodeValue()));

        return model;
    }

    /**
     * Builds one model from the first City element and the first CurrentObservation element. It
     * returns null when there is no City, when that City has no child nodes, or when parsing
     * fails.
     */
    public static WeatherCurrentConditionsModel parseCurrentConditions(InputStream in, boolean showMetric)  {

        WeatherCurrentConditionsModel currentConditionsModel = null;
        try {
            //Using factory get an instance of document builder
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            disableDoctypes(factory);
            DocumentBuilder builder = factory.newDocumentBuilder();
            //parse using builder to get DOM representation of the XML file
            Document doc = builder.parse(in);
            NodeList nodes = doc.getElementsByTagName("City");

            if(nodes != null && nodes.getLength() > 0) {

                Node n = nodes.item(0);

                // A City with no children at all yields null. Any text inside it, even whitespace,
                // counts as a child here.
                if(n.getChildNodes().getLength() > 0) {
                    currentConditionsModel = new WeatherCurrentConditionsModel();

                    NamedNodeMap cityAttributes = n.getAttributes();

                    // Taken from the first CurrentObservation anywhere in the document, not
                    // necessarily inside the City. If there is none, item(0) is null and this line
                    // throws NullPointerException.
                    NamedNodeMap conditionAttributes = doc.getElementsByTagName("CurrentObservation").item(0).getAttributes();

                    currentConditionsModel.setState(cityAttributes.getNamedItem("StateName").getNodeValue());
                    currentConditionsModel.setCity(cityAttributes.getNamedItem("Name").getNodeValue());

                    // Altimeter and pressure are both filled from the same Pressure attribute, and
                    // code and reporting station are both filled from StnIcao.
                    currentConditionsModel.setAltimeter(conditionAttributes.getNamedItem("Pressure").getNodeValue());
                    currentConditionsModel.setCeiling(conditionAttributes.getNamedItem("Ceiling").getNodeValue());
                    currentConditionsModel.setCode(conditionAttributes.getNamedItem("StnIcao").getNodeValue());
                    currentConditionsModel.setDate(conditionAttributes.getNamedItem("ReportTime").getNodeValue());
                    // Daylight, sunrise and sunset have no attribute read here, so they are set to
                    // empty strings rather than left unset.
                    currentConditionsModel.setDaylight("");

                    currentConditionsModel.setDew_point(showMetric?
                            conditionAttributes.getNamedItem("DewPtC").getNodeValue():
                            conditionAttributes.getNamedItem("DewPtF").getNodeValue());
                    currentConditionsModel.setFeels_like(showMetric?
                            conditionAttributes.getNamedItem("FeelsLikeC").getNodeValue():
                            conditionAttributes.getNamedItem("FeelsLikeF").getNodeValue());
                    // The GMT offset comes from the City's TimeZone attribute, not from the
                    // observation.
                    currentConditionsModel.setGmt_offset(cityAttributes.getNamedItem("TimeZone").getNodeValue());

                    currentConditionsModel.setHeat_index(showMetric?
                            conditionAttributes.getNamedItem("HeatIdxC").getNodeValue():
                            conditionAttributes.getNamedItem("HeatIdxF").getNodeValue());

                    // The 24-hour max and min are single attributes treated as Fahrenheit. Metric
                    // mode converts them with convertToMetric instead of picking a C attribute, so
                    // for example 75 becomes 23.
                    currentConditionsModel.setHigh_today(showMetric?
                            convertToMetric(conditionAttributes.getNamedItem("TwentyFourHrMax").getNodeValue()):
                            conditionAttributes.getNamedItem("TwentyFourHrMax").getNodeValue());
                    currentConditionsModel.setLow_today(showMetric?
                            convertToMetric(conditionAttributes.getNamedItem("TwentyFourHrMin").getNodeValue()):
                            conditionAttributes.getNamedItem("TwentyFourHrMin").getNodeValue());

                    currentConditionsModel.setIcon_select(conditionAttributes.getNamedItem("IconCode").getNodeValue());
                    currentConditionsModel.setLat(Double.parseDouble(cityAttributes.getNamedItem("Latitude").getNodeValue()));
                    currentConditionsModel.setLon(Double.parseDouble(cityAttributes.getNamedItem("Longitude").getNodeValue()));
                    currentConditionsModel.setPrecip_today(
                            conditionAttributes.getNamedItem("TwentyFourHrPrecip").getNodeValue());
                    // An empty precipitation total is stored as "0", so callers get "0" rather
                    // than an empty string.
                    if(currentConditionsModel.getPrecip_today().equals(""))
                        currentConditionsModel.setPrecip_today("0");
                    currentConditionsModel.setPressure(conditionAttributes.getNamedItem("Pressure").getNodeValue());
                    currentConditionsModel.setRelative_humidity(conditionAttributes.getNamedItem("RelHumidity").getNodeValue());
                    currentConditionsModel.setReporting_station(conditionAttributes.getNamedItem("StnIcao").getNodeValue());
                    currentConditionsModel.setSky_conditions(conditionAttributes.getNamedItem("Sky").getNodeValue());
                    currentConditionsModel.setSnow_depth(conditionAttributes.getNamedItem("SnowDepth").getNodeValue());
                    currentConditionsModel.setSunrise("");
                    currentConditionsModel.setSunset("");
                    currentConditionsModel.setTemperature(showMetric ?
                            conditionAttributes.getNamedItem("TempC").getNodeValue():
                            conditionAttributes.getNamedItem("TempF").getNodeValue());
                    currentConditionsModel.setVisibility(conditionAttributes.getNamedItem("Visibility").getNodeValue());
                    currentConditionsModel.setWind_chill(showMetric ?
                            conditionAttributes.getNamedItem("WndChillC").getNodeValue():
                            conditionAttributes.getNamedItem("WndChillF").getNodeValue());
                    currentConditionsModel.setWind_direction(conditionAttributes.getNamedItem("WndDirCardinal").getNodeValue());
                    currentConditionsModel.setWind_direction_degrees(conditionAttributes.getNamedItem("WndDirDegr").getNodeValue());
                    // Wind gusts and speed come from the Mph attributes whatever showMetric is.
                    currentConditionsModel.setWind_gusts(conditionAttributes.getNamedItem("WndGustMph").getNodeValue());
                    currentConditionsModel.setWind_speed(conditionAttributes.getNamedItem("WndSpdMph").getNodeValue());
                }
            }

        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (SAXException se) {
            se.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return currentConditionsModel;
    }


    /**
     * Converts whole-number Fahrenheit text to Celsius, truncating toward zero. "75" gives
     * (75-32)/1.8 = 23.9, stored as "23", and "20" gives -6.67, stored as "-6". Null or empty
     * input returns an empty string. Non-integer text such as "75.5" throws NumberFormatException,
     * which parseCurrentConditions does not catch.
     */
    private static String convertToMetric(String value){
        String s = "";
        if(value != null && !"".equals(value)){
            int  intvalue = Integer.parseInt(value);
            int returnValue = (int) ((intvalue-32)/1.8);
            s = Integer.toString(returnValue);
        }

        return s;
    }

    // Rejects DOCTYPE declarations so external entities are never resolved;
    // parsers that do not know the feature are left as they are.
    private static void disableDoctypes(DocumentBuilderFactory factory) {
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
    }


    /**
     * Returns one hourly model per Hour element in document order. It returns null when there are
     * none or parsing fails.
     */
    public static ArrayList<WeatherHourlyForecastModel> parseHourlyForecast(InputStream in, boolean showMetric)  {
        ArrayList<WeatherHourlyForecastModel> forecastListModel = null;
        try {
            //Using factory get an instance of document builder
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            disableDoctypes(factory);
            DocumentBuilder builder = factory.newDocumentBuilder();
            //parse using builder to get DOM representation of the XML file
            Document dom = builder.parse(in);
            NodeList nodes = dom.getElementsByTagName("Hour");

            if(nodes != null && nodes.getLength() > 0) {
                forecastListModel = new ArrayList<WeatherHourlyForecastModel>();
                for (int i = 0; i < nodes.getLength(); i++) {

                    NamedNodeMap forecast = nodes.item(i).getAttributes();
                    WeatherHourlyForecastModel forecastModel = new WeatherHourlyForecastModel();

                    // The step time is the ValidDateUtc text as given and is not parsed into a
                    // date.
                    forecastModel.setSteptime(forecast.getNamedItem("ValidDateUtc").getNodeValue());
                    forecastModel.setTemperature(showMetric ? forecast.getNamedItem("TempC").getNodeValue():
                            forecast.getNamedItem("TempF").getNodeValue());
                    forecastModel.setIcon(forecast.getNamedItem("IconCode").getNodeValue());

                    // PrecipChance is passed through as text with no conversion or empty check.
                    String pop = forecast.getNamedItem("PrecipChance").getNodeValue();

                    forecastModel.setPop(pop);
                    forecastListModel.add(forecastModel);
                }
            }

        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (SAXException se) {
            se.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return forecastListModel;
    }

    /**
     * Returns one daily model per Day element, taking high and low from the HiTemp and LoTemp
     * attributes of the chosen unit. It returns null when there are no Day elements or parsing
     * fails.
     */
    public static ArrayList<WeatherForecastModel> parseDailyForecast(InputStream in, boolean showMetric) {
        ArrayList<WeatherForecastModel> forecastListModel = null;
        try {
            //Using factory get an instance of document builder
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            disableDoctypes(factory);
            DocumentBuilder builder = factory.newDocumentBuilder();
            //parse using builder to get DOM representation of the XML file
            Document dom = builder.parse(in);
            NodeList nodes = dom.getElementsByTagName("Day");

            if(nodes != null && nodes.getLength() > 0) {
                forecastListModel = new ArrayList<WeatherForecastModel>();

                for (int i = 0; i < nodes.getLength(); i++) {

                    NamedNodeMap forecast = nodes.item(i).getAttributes();
                    WeatherForecastModel forecastModel = new WeatherForecastModel();

                    forecastModel.setDay(forecast.getNamedItem("DayOfWk").getNodeValue());
                    forecastModel.setHigh(showMetric ?
                            forecast.getNamedItem("HiTempC").getNodeValue():
                            forecast.getNamedItem("HiTempF").getNodeValue());
                    forecastModel.setLow(showMetric ?
                            forecast.getNamedItem("LoTempC").getNodeValue():
                            forecast.getNamedItem("LoTempF").getNodeValue());
                    forecastModel.setIcon_select(forecast.getNamedItem("IconCode").getNodeValue());
                    forecastModel.setPop(forecast.getNamedItem("PrecipChance").getNodeValue());

                    forecastListModel.add(forecastModel);
                }
            }

        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (SAXException se) {
            se.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return forecastListModel;
    }

    /**
     * Returns one alert per Alert element, passing Type, StartTime and Bulletin in the same
     * argument order WeatherAlertsHandler uses. It returns null when there are none or parsing
     * fails.
     */
    public static ArrayList<Location.Alert> parseCurrentAlerts(InputStream in) {
        ArrayList<Location.Alert> alerts = null;
        try {
            //Using factory get an instance of document builder
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            disableDoctypes(factory);
            DocumentBuilder builder = factory.newDocumentBuilder();
            //parse using builder to get DOM representation of the XML file
            Document dom = builder.parse(in);
            NodeList nodes = dom.getElementsByTagName("Alert");

            if(nodes != null && nodes.getLength() > 0) {
                alerts = new ArrayList<Location.Alert>();

                for (int i = 0; i < nodes.getLength(); i++) {

                    NamedNodeMap values = nodes.item(i).getAttributes();

                    Location.Alert model = new Location.Alert(
                            values.getNamedItem("Type").getNodeValue(),
                            values.getNamedItem("StartTime").getNodeValue(),
                            values.getNamedItem("Bulletin").getNodeValue()
                    );
                    alerts.add(model);
                }
            }

        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (SAXException se) {
            se.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return alerts;
    }
}
