package com.norlezo.v2.service.parsers;

import com.norlezo.v2.model.Location;
import com.norlezo.v2.util.StringUtility;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the weather city search (AppConstants.WX_CITY_SEARCH_BASE_URL). One Location
 * element per city found, in the order to show them:
 *
 * <pre>
 * &lt;CitySearchResults&gt;
 *   &lt;Location&gt;
 *     &lt;LocationID&gt;USMO0093&lt;/LocationID&gt;
 *     &lt;City&gt;Blue Springs&lt;/City&gt;
 *     &lt;State&gt;MO&lt;/State&gt;
 *     &lt;CountryCode&gt;US&lt;/CountryCode&gt;
 *     &lt;Latitude&gt;39.017&lt;/Latitude&gt;
 *     &lt;Longitude&gt;-94.281&lt;/Longitude&gt;
 *   &lt;/Location&gt;
 * &lt;/CitySearchResults&gt;
 * </pre>
 *
 * No Location element means no city was found. A Latitude or Longitude that is not a number
 * leaves that coordinate 0.
 */
public class CitySearchHandler extends DefaultHandler {

	private static final String LOCATION = "Location";
	private static final String LOCATION_ID = "LocationID";
	private static final String CITY = "City";
	private static final String STATE = "State";
	private static final String COUNTRY_CODE = "CountryCode";
	private static final String LATITUDE = "Latitude";
	private static final String LONGITUDE = "Longitude";

	private ArrayList<Location> locations = new ArrayList<Location>();
	private Location currentLocation;
	// the text of the current element
	private StringBuilder builder = new StringBuilder();

	/**
	 * Never null: empty when no city was found or nothing has been parsed.
	 */
	public ArrayList<Location> getLocations() {
		return locations;
	}

	@Override
	public void startDocument() throws SAXException {
		locations = new ArrayList<Location>();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		builder.setLength(0);
		if (localName.equals(LOCATION)) {
			currentLocation = new Location();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		builder.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (currentLocation == null) {
			return;
		}
		String value = builder.toString().trim();
		if (localName.equals(LOCATION)) {
			locations.add(currentLocation);
			currentLocation = null;
		} else if (localName.equals(LOCATION_ID)) {
			currentLocation.setLocationID(value);
		} else if (localName.equals(CITY)) {
			currentLocation.setCity(value);
		} else if (localName.equals(STATE)) {
			currentLocation.setState(value);
		} else if (localName.equals(COUNTRY_CODE)) {
			currentLocation.setCountryCode(value);
		} else if (localName.equals(LATITUDE)) {
			if (StringUtility.isNumeric(value))
				currentLocation.setLatitude(Double.parseDouble(value));
		} else if (localName.equals(LONGITUDE)) {
			if (StringUtility.isNumeric(value))
				currentLocation.setLongitude(Double.parseDouble(value));
		}
	}
}
