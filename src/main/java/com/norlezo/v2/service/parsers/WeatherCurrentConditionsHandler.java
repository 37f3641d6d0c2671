/*
 * Fills one current-conditions model from SAX events. startElement marks that text may follow and
 * reads the gmt and gmt-offset attributes of current-conditions and the code attribute of
 * reporting-station. characters builds the element's text, and endElement stores that text in the
 * model field chosen by the closing tag's name. The inReporting flag limits most fields to
 * elements inside reporting-station, while date, dateabbr and time are accepted anywhere.
 * startDocument must run before any other event because it creates the model the other callbacks
 * write to.
 */
package com.norlezo.v2.service.parsers;

import com.norlezo.v2.model.WeatherCurrentConditionsModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherCurrentConditionsHandler extends DefaultHandler {
	
	/**
	 * Null until startDocument runs. After that, getCurrentConditions returns this same model,
	 * which is filled in place.
	 */
	private WeatherCurrentConditionsModel currentConditions;
	/**
	 * True from a start tag until the first characters chunk or the next end tag. It marks that
	 * the next chunk begins a new value.
	 */
	private boolean elementOn;
	/**
	 * Text of the element being read. It is set to null after each end tag, so text that follows
	 * an end tag is not appended to it.
	 */
	private String elementValue;
	/**
	 * True between the start and end of reporting-station. It gates most of the field assignments
	 * in endElement.
	 */
	private boolean inReporting = false; 
	
	private static String CURRENT_CONDITIONS = "current-conditions";
	private static String	GMT = "gmt";
	private static String GMT_OFFSET = "gmt-offset";
	private static String DATE = "date";
	private static String DATEABBR = "dateabbr";
	private static String TIME = "time";
	private static String REPORTING_STATION = "reporting-station";
	private static String CODE = "code";
	private static String CITY = "city";
	private static String STATE = "state";
	private static String STATE_ABBR = "state-abbr";
	private static String TEMPERATURE = "temperature";
	private static String DEW_POINT = "dew-point";
	private static String RELATIVE_HUMIDITY = "relative-humidity";
	private static String WIND_CHILL = "wind-chill";
	private static String HEAT_INDEX = "heat-index";
	private static String WIND_DIRECTION = "wind-direction";
	private static String WIND_DIRECTION_DEGREES = "wind-direction-degrees";
	private static String WIND_SPEED = "wind-speed";
	private static String WIND_GUSTS = "wind-gusts";
	private static String PRESSURE = "pressure";
	private static String HIGH_TODAY = "high-today";
	private static String LOW_TODAY = "low-today";
	private static String PRECIP_TODAY = "precip-today";
	private static String SNOW_DEPTH = "snow-depth";
	private static String VISIBILITY = "visibility";
	private static String CEILING = "ceiling";
	private static String PRESSURE_TENDENCY = "pressure-tendency";
	private static String ALTIMETER = "altimeter";
	private static String HIGHYESTERDAY = "highyesterday";
	private static String LOWYESTERDAY = "lowyesterday";
	private static String SKY_CONDITIONS = "sky-conditions";
	private static String ICON_SELECT = "icon-select";
	private static String FEELS_LIKE = "feels-like";
	private static String SUNRISE = "sunrise";
	private static String SUNSET = "sunset";
	private static String DAYLIGHT = "daylight";
	
	/**
	 * Returns the model filled by the last parse, or null if no document has been parsed.
	 */
	public WeatherCurrentConditionsModel getCurrentConditions() {
		return currentConditions;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if(elementOn){
			// The first characters chunk after a start tag starts the value. Later chunks of
			// the same value are appended below.
			elementValue = new String(ch, start, length);
			elementOn =false;
		} else if (elementValue != null) {
			elementValue = elementValue + new String(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);
		elementOn = false;
		
		// Tags are matched case-insensitively by local name, and the first matching branch wins.
		// Fields found outside reporting-station match no branch and are ignored, except date,
		// dateabbr and time.
		if (localName.equalsIgnoreCase(REPORTING_STATION)) { 
			inReporting = false;
		} else if (localName.equalsIgnoreCase(DATE)) { 
			// An element with no text passes whatever elementValue holds. That is null after a
			// preceding end tag, or leftover text from an enclosing element's start.
			currentConditions.setDate(elementValue);
		} else if (localName.equalsIgnoreCase(DATEABBR)) {
			currentConditions.setDateabbr(elementValue);
		} else if (localName.equalsIgnoreCase(TIME)) {
			currentConditions.setTime(elementValue);
		} else if (localName.equalsIgnoreCase(CITY) && inReporting) { 
			currentConditions.setCity(elementValue);
		} else if (localName.equalsIgnoreCase(STATE) && inReporting) {
			currentConditions.setState(elementValue);
		} else if (localName.equalsIgnoreCase(STATE_ABBR) && inReporting) {
			currentConditions.setState_abbr(elementValue);
		} else if (localName.equalsIgnoreCase(TEMPERATURE) && inReporting) {
			currentConditions.setTemperature(elementValue);
		} else if (localName.equalsIgnoreCase(DEW_POINT) && inReporting) {
			currentConditions.setDew_point(elementValue);
		} else if (localName.equalsIgnoreCase(RELATIVE_HUMIDITY) && inReporting) { 
			currentConditions.setRelative_humidity(elementValue);
		} else if (localName.equalsIgnoreCase(WIND_CHILL) && inReporting) {
			currentConditions.setWind_chill(elementValue);
		} else if (localName.equalsIgnoreCase(HEAT_INDEX) && inReporting) {
			currentConditions.setHeat_index(elementValue);
		} else if (localName.equalsIgnoreCase(WIND_DIRECTION) && inReporting) {
			currentConditions.setWind_direction(elementValue);
		} else if (localName.equalsIgnoreCase(WIND_DIRECTION_DEGREES) && inReporting) { 
			currentConditions.setWind_direction_degrees(elementValue);
		} else if (localName.equalsIgnoreCase(WIND_SPEED) && inReporting) {
			currentConditions.setWind_speed(elementValue);
		} else if (localName.equalsIgnoreCase(WIND_GUSTS) && inReporting) {
			currentConditions.setWind_gusts(elementValue);
		} else if (localName.equalsIgnoreCase(PRESSURE) && inReporting) {
			// pressure is taken from the altimeter element instead
		} else if (localName.equalsIgnoreCase(HIGH_TODAY) && inReporting) { 
			currentConditions.setHigh_today(elementValue);
		} else if (localName.equalsIgnoreCase(LOW_TODAY) && inReporting) { 
			currentConditions.setLow_today(elementValue);
		} else if (localName.equalsIgnoreCase(PRECIP_TODAY) && inReporting) { 
			currentConditions.setPrecip_today(elementValue);
		} else if (localName.equalsIgnoreCase(SNOW_DEPTH) && inReporting) {
			currentConditions.setSnow_depth(elementValue);
		} else if (localName.equalsIgnoreCase(VISIBILITY) && inReporting) {
			currentConditions.setVisibility(elementValue);
		} else if (localName.equalsIgnoreCase(CEILING) && inReporting) {
			currentConditions.setCeiling(elementValue);
		} else if (localName.equalsIgnoreCase(PRESSURE_TENDENCY) && inReporting) { 
			currentConditions.setPressure_tendency(elementValue);
		} else if (localName.equalsIgnoreCase(ALTIMETER) && inReporting) {
			currentConditions.setPressure(elementValue);
		} else if (localName.equalsIgnoreCase(HIGHYESTERDAY) && inReporting) {
			currentConditions.setHighyesterday(elementValue);
		} else if (localName.equalsIgnoreCase(LOWYESTERDAY) && inReporting) {
			currentConditions.setLowyesterday(elementValue);			
		} else if (localName.equalsIgnoreCase(SKY_CONDITIONS) && inReporting) {
			currentConditions.setSky_conditions(elementValue);
		} else if (localName.equalsIgnoreCase(ICON_SELECT) && inReporting) {
			currentConditions.setIcon_select(elementValue);
		} else if (localName.equalsIgnoreCase(FEELS_LIKE) && inReporting) {
			currentConditions.setFeels_like(elementValue);
		} else if (localName.equalsIgnoreCase(SUNRISE) && inReporting) {
			currentConditions.setSunrise(elementValue);
		} else if (localName.equalsIgnoreCase(SUNSET) && inReporting) {
			currentConditions.setSunset(elementValue);
		} else if (localName.equalsIgnoreCase(DAYLIGHT) && inReporting) {
			currentConditions.setDaylight(elementValue);
		} 
		// Clearing here ends the current value, so a new value can only begin after the next start
		// tag.
		elementValue =null;

	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A fresh model is created per document, so a handler reused for a second parse does not
		// mix in values from the first.
		currentConditions = new WeatherCurrentConditionsModel();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		elementOn = true;
		// Attribute names are compared case-insensitively by qualified name.
		if (localName.equalsIgnoreCase(REPORTING_STATION)) {
			inReporting = true;
			int length = attributes.getLength();
			for (int i = 0; i < length; i++) {
				String aname = attributes.getQName(i);
				String avalue = attributes.getValue(i);
				if (aname != null
						&& aname.equalsIgnoreCase(CODE)
						&& avalue != null
						&& avalue != "") {
					currentConditions.setCode(avalue);
				}
			}
		}  else if (localName.equalsIgnoreCase(CURRENT_CONDITIONS)) {
			int length = attributes.getLength();
			for (int i = 0; i < length; i++) {
				String aname = attributes.getQName(i);
				String avalue = attributes.getValue(i);
				if (aname != null
						&& aname.equalsIgnoreCase(GMT)
						&& avalue != null
						&& avalue != "") { 
					currentConditions.setGmt(avalue);
				} else if (aname != null && aname.equalsIgnoreCase(GMT_OFFSET)
						&& avalue != null
						&& avalue != "")
					currentConditions.setGmt_offset(avalue);
			}
		}
	}

}
