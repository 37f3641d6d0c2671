/*
 * Collects hourly forecast entries from a SAX event stream into a list of
 * WeatherHourlyForecastModel objects. startElement opens a new model on each step element and
 * records its time attribute, copies unit and summary attributes from the measurement elements
 * into that model, and starts text capture. characters accumulates the text, and endElement hands
 * it to the matching setter, appending the model to the list when its step closes. A step start
 * must come before any measurement element, because every measurement branch writes into
 * currentForecast. startDocument resets the list, so one handler instance can serve repeated
 * parses.
 */
package com.norlezo.v2.service.parsers;

import com.norlezo.v2.model.WeatherHourlyForecastModel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherHourlyForecastHandler extends DefaultHandler {

	/**
	 * The initializer supplies a list before any parse; startDocument replaces it with a new one,
	 * so a reference obtained earlier from getForecastList keeps the previous parse's entries.
	 */
	private ArrayList<WeatherHourlyForecastModel> forecastList = new ArrayList<WeatherHourlyForecastModel>();
	/**
	 * Model for the step currently being read; it is set only when a step starts and receives
	 * every measurement until the next step begins, so it is null before the first step.
	 */
	private WeatherHourlyForecastModel currentForecast;
	/**
	 * elementValue holds the text reported after the most recent start tag. elementOn
	 * gates that capture.
	 */
	private String elementValue;
	/**
	 * Set true by every startElement and false by every endElement, so text between a child's end
	 * tag and its parent's end tag, such as whitespace inside step, is not added to elementValue.
	 */
	private boolean elementOn;
	
	/**
	 * Element and attribute names are compared with equalsIgnoreCase, so "STEP" or "Step" match as
	 * well.
	 */
	private static String STEP = "step";
	private static String STEPTIME = "time";
	
	//Hourly forecast elements
	private static String TEMPERATURE = "Temperature";
	/**
	 * The "unit" constants all hold the same text; which setter receives a unit depends on the
	 * element branch in startElement, not on which constant is used.
	 */
	private static String TEMPERATUREUNIT = "unit";
	private static String FEELSLIKE = "FeelsLike";
	private static String FEELSLIKEUNIT = "unit";
	private static String DEWPOINT = "DewPoint";
	private static String DEWPOINTUNIT = "unit";
	private static String HUMIDITY = "RelativeHumidity";
	private static String HUMIDITYUNIT = "unit";
	private static String WINDDIRECTION = "WindDirection_10m";
	private static String WINDDIRECTIONUNIT = "unit";
	private static String WINDDIRECTIONSUMMARY = "summary";
	private static String WINDSPEED = "WindSpeed_10m";
	private static String WINDSPEEDUNIT = "unit";
	private static String CLOUDS = "Clouds";
	private static String CLOUDSUNIT = "unit";
	private static String CLOUDSSUMMARY = "summary";
	private static String PRECIP = "PrecipType";
	private static String PRECIPUNIT = "unit";
	private static String RAIN = "AccumRainTotal";
	private static String RAINUNIT = "unit";
	private static String SNOW = "AccumSnowTotal";
	private static String SNOWUNIT = "unit";
	private static String ICE = "AccumIceTotal";
	private static String ICEUNIT = "unit";
	private static String POP = "POP";
	private static String POPUNIT = "unit";
	private static String ICON = "Icon";
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Every characters() call after a start tag is appended until the next end tag clears
		// elementOn.
		if(elementOn){
			// SAX may split one text node across calls: for <Temperature>12</Temperature>
			// delivered as "1" then "2", elementValue goes "" then "1" then "12".
			elementValue = elementValue + new String(ch, start, length);
		}
	}
	
	/**
	 * Returns the live list rather than a copy; entries are added to it as step end tags arrive.
	 */
	public ArrayList<WeatherHourlyForecastModel> getForecastList() {
		return this.forecastList;
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// Cleared first so that text arriving after this end tag cannot extend the value stored
		// below.
		elementOn = false;
		
		//Hourly Forecast stuff
		if(localName.equalsIgnoreCase(TEMPERATURE)){
			// Values are stored as raw text with no trimming or number parsing; a Temperature with
			// no text stores "" because startElement reset elementValue.
			this.currentForecast.setTemperature(elementValue);
		} else if(localName.equalsIgnoreCase(FEELSLIKE)){
			this.currentForecast.setFeelslike(elementValue);
		} else if(localName.equalsIgnoreCase(DEWPOINT)){
			this.currentForecast.setDewpoint(elementValue);
		} else if(localName.equalsIgnoreCase(HUMIDITY)){
			this.currentForecast.setHumidity(elementValue);
		} else if(localName.equalsIgnoreCase(WINDDIRECTION)){
			this.currentForecast.setWinddirection(elementValue);
		} else if(localName.equalsIgnoreCase(WINDSPEED)){
			this.currentForecast.setWindspeed(elementValue);
		} else if(localName.equalsIgnoreCase(CLOUDS)){
			this.currentForecast.setClouds(elementValue);
		} else if(localName.equalsIgnoreCase(PRECIP)){
			this.currentForecast.setPrecip(elementValue);
		} else if(localName.equalsIgnoreCase(RAIN)){
			this.currentForecast.setRain(elementValue);
		} else if(localName.equalsIgnoreCase(SNOW)){
			this.currentForecast.setSnow(elementValue);
		} else if(localName.equalsIgnoreCase(ICE)){
			this.currentForecast.setIce(elementValue);
		} else if(localName.equalsIgnoreCase(POP)){
			this.currentForecast.setPop(elementValue);
		} else if(localName.equalsIgnoreCase(ICON)){
			// Icon carries only text here; startElement has no Icon branch, so any attributes on
			// it are ignored.
			this.currentForecast.setIcon(elementValue);
		} else if(localName.equalsIgnoreCase(STEP)){
			// A step's model enters the list only at its end tag, so a document cut off inside a
			// step leaves that step out.
			this.forecastList.add(this.currentForecast);
		} 
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A new list per document keeps the results of consecutive parses apart.
		this.forecastList = new ArrayList<WeatherHourlyForecastModel>();
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		
		String aname = "";
	    String avalue = "";
		// Reset at every start tag, including step and unrecognised elements, so the stored value
		// holds only text of the innermost element opened last.
		elementOn = true;
		elementValue = "";
		
		if(localName.equalsIgnoreCase(STEP)){
			// A fresh model per step keeps list entries independent; the measurements that follow
			// write into this instance.
			this.currentForecast = new WeatherHourlyForecastModel();
			
			int length = attributes.getLength();
			for (int i=0; i<length; i++) {
		        aname = attributes.getQName(i);
		        avalue = attributes.getValue(i);
		        // Only the time attribute is read from step; if it appeared more than once the
		        // loop would leave the last value set.
		        if (aname != null && aname.equalsIgnoreCase(STEPTIME) && avalue != null && avalue != ""){
		        	this.currentForecast.setSteptime(avalue);
		        } 
		      }  
		} else if(localName.equalsIgnoreCase(TEMPERATURE)){
			
			int length = attributes.getLength();
			for (int i=0; i<length; i++) {
		        aname = attributes.getQName(i);
		        avalue = attributes.getValue(i);
		        if (aname != null && aname.equalsIgnoreCase(TEMPERATUREUNIT) && avalue != null && avalue != ""){
		        	this.currentForecast.setTemperatureunit(avalue);
		        } 
		      }
		    
		} else if(localName.equalsIgnoreCase(FEELSLIKE)){

			int length = attributes.getLength();
			for (int i=0; i<length; i++) {
		        aname = attributes.getQName(i);
		        avalue = attributes.getValue(i);
		        if (aname != null && aname.equalsIgnoreCase(FEELSLIKEUNIT) && avalue != null && avalue != ""){
		        	this.currentForecast.setFeelslikeunit(avalue);
		        } 
		      }
		
		} else if(localName.equalsIgnoreCase(DEWPOINT)){

			int length = attributes.getLength();
			for (int i=0; i<length; i++) {
		        aname = attributes.getQName(i);
		        avalue = attributes.getValue(i);
		        if (aname != null && aname.equalsIgnoreCase(DEWPOINTUNIT) && avalue != null && avalue != ""){
		        	this.currentForecast.setDewpointunit(avalue);
		        } 
		      }
		} else if(localName.equalsIgnoreCase(HUMIDITY)){

			int length = attributes.getLength();
			for (int i=0; i<length; i++) {
		        aname = attributes.getQName(i);
		        avalue = attributes.getValue(i);
		        if (aname != null && aname.equalsIgnoreCase(HUMIDITYUNIT) && avalue != null && avalue != ""){
		        	this.currentForecast.setHumidityunit(avalue);
		        } 
		      }
		} else if(localName.equalsIgnoreCase(WINDDIRECTION)){

			int length = attributes.getLength();
			for (int i=0; i<length; i++) {
		        aname = attributes.getQName(i);
		        avalue = attributes.getValue(i);
		        if (aname != null && aname.equalsIgnoreCase(WINDDIRECTIONUNIT) && avalue != null && avalue != ""){
		        	// WindDirection reads both unit and summary in one pass over its attributes;
		        	// each attribute name can match at most one of the two branches.
		        	this.currentForecast.setWinddirectionunit(avalue);
		        } else if (aname != null && aname.equalsIgnoreCase(WINDDIRECTIONSUMMARY) && avalue != null && avalue != ""){
		        	this.currentForecast.setWinddirectionsummary(avalue);
		        }
		      }  
		} else if(localName.equalsIgnoreCase(WINDSPEED)){

			int length = attributes.getLength();
			for (int i=0; i<length; i++) {
		        aname = attributes.getQName(i);
		        avalue = attributes.getValue(i);
		        if (aname != null && aname.equalsIgnoreCase(WINDSPEEDUNIT) && avalue != null && avalue != ""){
		        	this.currentForecast.setWindspeedunit(avalue);
		        } 
		      }
			
		} else if(localName.equalsIgnoreCase(CLOUDS)){

			int length = attributes.getLength();
			for (int i=0; i<length; i++) {
		        aname = attributes.getQName(i);
		        avalue = attributes.getValue(i);
		        if (aname != null && aname.equalsIgnoreCase(CLOUDSUNIT) && avalue != null && avalue != ""){
		        	// Clouds follows the same two-attribute pattern as WindDirection, filling unit
		        	// and summary from one loop.
		        	this.currentForecast.setCloudsunit(avalue);
		        } else if (aname != null && aname.equalsIgnoreCase(CLOUDSSUMMARY) && avalue != null && avalue != ""){
		        	this.currentForecast.setCloudssummary(avalue);
		        } 
		      }
			
		} else if(localName.equalsIgnoreCase(PRECIP)){

			int length = attributes.getLength();
			for (int i=0; i<length; i++) {
		        aname = attributes.getQName(i);
		        avalue = attributes.getValue(i);
		        if (aname != null && aname.equalsIgnoreCase(PRECIPUNIT) && avalue != null && avalue != ""){
		        	this.currentForecast.setPrecipunit(avalue);
		        } 
		      }
			
		} else if(localName.equalsIgnoreCase(RAIN)){

			int length = attributes.getLength();
			for (int i=0; i<length; i++) {
		        aname = attributes.getQName(i);
		        avalue = attributes.getValue(i);
		        if (aname != null && aname.equalsIgnoreCase(RAINUNIT) && avalue != null && avalue != ""){
		        	this.currentForecast.setRainunit(avalue);
		        } 
		      }
			
		} else if(localName.equalsIgnoreCase(SNOW)){

			int length = attributes.getLength();
			for (int i=0; i<length; i++) {
		        aname = attributes.getQName(i);
		        avalue = attributes.getValue(i);
		        if (aname != null && aname.equalsIgnoreCase(SNOWUNIT) && avalue != null && avalue != ""){
		        	this.currentForecast.setSnowunit(avalue);
		        } 
		      }

		} else if(localName.equalsIgnoreCase(ICE)){

			int length = attributes.getLength();
			for (int i=0; i<length; i++) {
		        aname = attributes.getQName(i);
		        avalue = attributes.getValue(i);
		        if (aname != null && aname.equalsIgnoreCase(ICEUNIT) && avalue != null && avalue != ""){
		        	this.currentForecast.setIceunit(avalue);
		        } 
		      }
		} else if(localName.equalsIgnoreCase(POP)){

			int length = attributes.getLength();
			for (int i=0; i<length; i++) {
		        aname = attributes.getQName(i);
		        avalue = attributes.getValue(i);
		        if (aname != null && aname.equalsIgnoreCase(POPUNIT) && avalue != null && avalue != ""){
		        	this.currentForecast.setPopunit(avalue);
		        } 
		      }
		} 
		   
	}
		
}
