/*
 * Builds a list of WeatherLightningModel strikes from a SAX stream whose data lies entirely in
 * attributes of flash elements. startElement creates a model for each flash, parsing lat and lon
 * as floats and age, distance and count as integers, and endElement appends that model when the
 * flash closes. startDocument creates the list, so getLightningStrikes returns null until a parse
 * has begun.
 */
package com.norlezo.v2.service.parsers;

import com.norlezo.v2.model.WeatherLightningModel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherLightningHandler extends DefaultHandler {

	/**
	 * Null until startDocument runs; each new document replaces it with an empty list.
	 */
	private ArrayList<WeatherLightningModel> lightningStrikes;
	private WeatherLightningModel strike;
	
	private static String ROOT = "root";
	private static String FLASH = "flash";
	private static String LAT = "lat";
	private static String LON = "lon";
	private static String AGE = "age";
	private static String DISTANCE = "distance";
	private static String COUNT = "count";
	
	public ArrayList<WeatherLightningModel> getLightningStrikes() {
		return this.lightningStrikes;
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		
		if(localName.equalsIgnoreCase(FLASH)){
			// A flash whose attributes match none of the names is still added, as a model on which
			// no setter was called.
			this.lightningStrikes.add(this.strike);
		} 
	}
	
	

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.lightningStrikes = new ArrayList<WeatherLightningModel>();
	}



	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		
		String aname = "";
	    String avalue = "";
	    
	    if(localName.equalsIgnoreCase(ROOT)){
	    	int length = attributes.getLength();
			for (int i=0; i<length; i++) {
		        aname = attributes.getQName(i);
		        avalue = attributes.getValue(i);
		        
		      } 
	    } else if(localName.equalsIgnoreCase(FLASH)){
	    	this.strike = new WeatherLightningModel();
      	
			int length = attributes.getLength();
			for (int i=0; i<length; i++) {
		        aname = attributes.getQName(i);
		        avalue = attributes.getValue(i);
		        if (aname != null && aname.equalsIgnoreCase(LAT) && avalue != null && avalue.length() > 0){
		        	// Float.valueOf and Integer.valueOf throw NumberFormatException on non-numeric
		        	// text; age="3.5", for example, fails Integer.valueOf, and the exception
		        	// propagates out of startElement.
		        	this.strike.setLat(Float.valueOf(avalue));
		        }
		        else if (aname != null && aname.equalsIgnoreCase(LON) && avalue != null && avalue.length() > 0){
		        	this.strike.setLon(Float.valueOf(avalue));
		        }
		        else if (aname != null && aname.equalsIgnoreCase(AGE) && avalue != null && avalue.length() > 0){
		        	this.strike.setAge(Integer.valueOf(avalue));
		        }
		        else if (aname != null && aname.equalsIgnoreCase(DISTANCE) && avalue != null && avalue.length() > 0){
		        	this.strike.setDistance(Integer.valueOf(avalue));
		        }
		        else if (aname != null && aname.equalsIgnoreCase(COUNT) && avalue != null && avalue.length() > 0){
		        	this.strike.setCount(Integer.valueOf(avalue));
		        }
		      } 
	    }
	    
	}
	
}
