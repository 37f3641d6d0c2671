/*
 * Collects weather alerts from SAX events. startElement reads the name and start-utc attributes of
 * each alert element, characters gathers element text, and endElement appends each text element to
 * the current body and adds an alert when a texts element closes. All state lives in instance
 * fields, so one handler parses one document at a time, and getAlerts is read once parsing
 * finishes.
 */
package com.norlezo.v2.service.parsers;

import com.norlezo.v2.model.Location;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherAlertsHandler extends DefaultHandler {

	private boolean elementOn;
	private String elementValue;
	/**
	 * startDocument replaces this list, so a list taken from getAlerts before a later parse keeps
	 * the earlier results.
	 */
	private ArrayList<Location.Alert> alerts = new ArrayList<>();
	/**
	 * Type and start time carry over between alerts until a later alert element supplies new
	 * attribute values.
	 */
	private String currentAlertTime = "";
	private String currentType = "";
	private String currentText = "";

	
	private static String TEXT = "text";
	private static String TEXTS = "texts";
	private static String ALERT = "alert";
	private static String START_UTC = "start-utc";
	private static String NAME = "name";
	


	public ArrayList<Location.Alert> getAlerts() {
		return alerts;
	}



	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if(elementOn){
			// Every characters callback after a start tag is appended until the element ends.
			elementValue= elementValue + new String(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);
		elementOn = false;
		
		if (localName.equalsIgnoreCase(TEXTS)) {
			if (currentType!="" && currentAlertTime!="" && currentText !="" ) { 
				alerts.add(new Location.Alert(currentType,
						currentAlertTime,
						currentText));	
			}
			// The body is cleared after each texts element, whether or not an alert was added.
			currentText = "";
		} else if (localName.equalsIgnoreCase(TEXT)) { 
			// Literal "&#xA;" sequences become newlines, and every text block is followed by a
			// blank line.
			currentText += elementValue.replace("&#xA;", "\n")+ "\n\n"  ;
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		alerts = new ArrayList<>();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		elementOn = true;
		elementValue = "";
		
		if (localName.equalsIgnoreCase(ALERT)) {
			int length = attributes.getLength();
			for (int i = 0; i < length; i++) {
				String aname = attributes.getQName(i);
				String avalue = attributes.getValue(i);
				if (aname != null
						&& aname.equalsIgnoreCase(NAME)
						&& avalue != null
						&& avalue != "") { 
					currentType = avalue;
				} else if (aname != null
						&& aname.equalsIgnoreCase(START_UTC) 
						&& avalue != null
						&& avalue != ""){
					currentAlertTime = avalue;
				}

			}
		}		
		
	}	

	
	
	
}
