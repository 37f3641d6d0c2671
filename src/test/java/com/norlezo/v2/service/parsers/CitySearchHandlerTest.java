/*
 * Checks that CitySearchHandler collects one Location per Location element, with its ID, city,
 * state, country code and coordinates, and that a results element holding no locations leaves the
 * list empty. The private parse helper drives the handler on the JDK's SAX parser, so the handler
 * runs on the plain JVM.
 */
package com.norlezo.v2.service.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlezo.v2.model.Location;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class CitySearchHandlerTest {

    @Test
    public void citySearchGivesEachLocationWithItsFieldsAndNoneGivesAnEmptyList() throws Exception {
        // WeatherProvider joins the response lines without separators before parsing
        String found = "<CitySearchResults>"
                + "<Location><LocationID>USMO0093</LocationID><City>Blue Springs</City><State>MO</State>"
                + "<CountryCode>US</CountryCode><Latitude>39.017</Latitude><Longitude>-94.281</Longitude></Location>"
                + "<Location><LocationID>USKS0295</LocationID><City>Kansas City</City><State>KS</State>"
                + "<CountryCode>US</CountryCode><Latitude>39.114</Latitude><Longitude>-94.627</Longitude></Location>"
                + "</CitySearchResults>";
        CitySearchHandler handler = new CitySearchHandler();
        parse(found, handler);

        ArrayList<Location> locations = handler.getLocations();
        // Two Location elements give exactly two entries, in the order they appear in the
        // document.
        assertEquals(2, locations.size());
        Location first = locations.get(0);
        assertEquals("USMO0093", first.getLocationID());
        assertEquals("Blue Springs", first.getCity());
        assertEquals("MO", first.getState());
        assertEquals("US", first.getCountryCode());
        // The coordinates come back as doubles parsed from the element text, and the 1e-9
        // tolerance allows for binary rounding of values such as 39.017.
        assertEquals(39.017, first.getLatitude(), 1e-9);
        assertEquals(-94.281, first.getLongitude(), 1e-9);
        assertEquals("Kansas City", locations.get(1).getCity());

        CitySearchHandler none = new CitySearchHandler();
        // The list is empty rather than null before any parse, and it stays empty after parsing a
        // results element with no children.
        assertTrue(none.getLocations().isEmpty());
        parse("<CitySearchResults></CitySearchResults>", none);
        assertTrue(none.getLocations().isEmpty());
    }

    // namespace-aware like android.util.Xml.parse, which the app uses (its native parser does not
    // run under Robolectric)
    private static void parse(String xml, DefaultHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Without namespace awareness the SAX parser reports names in qName and leaves localName
        // empty, so a handler that matches on localName would then find no elements.
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
    }
}
