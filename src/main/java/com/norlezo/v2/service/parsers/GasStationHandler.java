/*
 * Reads gas station records from an XML stream into GasStation models. parseGasStations builds a
 * DOM from the stream, finds every GasStationModel element in document order and hands each to
 * parseGasStation, which copies the recognised child elements into one model.
 */
package com.norlezo.v2.service.parsers;

import com.norlezo.v2.model.GasStation;
import com.norlezo.v2.util.StringUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GasStationHandler {
	
	/**
	 * Failures while building or parsing the document are printed and yield an empty list, because
	 * stations are added only after the whole stream has parsed.
	 */
	public static List<GasStation> parseGasStations(InputStream is) {
		List<GasStation> stations = new ArrayList<GasStation>();
		Document doc = null;
		DocumentBuilderFactory dbf = null;
		DocumentBuilder dbuilder = null;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			// keep external entities from being resolved where the parser supports it
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// If a feature is unsupported, its error is printed and parsing continues with the
				// factory defaults.
				e.printStackTrace();
			}
			dbuilder = dbf.newDocumentBuilder();
			doc = dbuilder.parse(is);
			// Matches elements with this exact name at any depth, not only directly under the
			// root.
			NodeList nl = doc.getElementsByTagName("GasStationModel");
			for(int i=0; i< nl.getLength(); i++) {
				Node n = nl.item(i);
				stations.add(parseGasStation(n));
			} 
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return stations;
	}

	/**
	 * Only direct children are examined, by exact, case-sensitive node name; text nodes and
	 * unknown names are skipped, and a repeated name overwrites the earlier value.
	 */
	public static GasStation parseGasStation(Node details) {
		NodeList children = details.getChildNodes();
		GasStation model = new GasStation();
		for(int i=0; i<children.getLength(); i++) {
			// Each child has its own try, so one bad value, such as an Id with spaces around its
			// digits that parseInt rejects, is printed and leaves only that field unset while the
			// rest are still read.
			try {
				Node child = children.item(i);
				if(child.getNodeName().equals("Id")) {
					model.setId(Integer.parseInt(child.getTextContent()));
				} else if(child.getNodeName().equals("StationName")) {
					model.setStationName(child.getTextContent());
				} else if(child.getNodeName().equals("Street")) {
					model.setStreet(child.getTextContent());
				} else if(child.getNodeName().equals("CrossStreet")) {
					model.setCrossStreet(child.getTextContent());
				} else if(child.getNodeName().equals("City")) {
					model.setCity(child.getTextContent());
				} else if(child.getNodeName().equals("State")) {
					model.setState(child.getTextContent());
				} else if(child.getNodeName().equals("Zip")) {
					model.setZip(child.getTextContent());
				} else if(child.getNodeName().equals("Lat")) {
					// Numeric fields are parsed only when StringUtility.isNumeric accepts the
					// text; otherwise the setter is not called.
					if(StringUtility.isNumeric(child.getTextContent()))
						model.setLatitude(Double.parseDouble(child.getTextContent()));
				} else if(child.getNodeName().equals("Lon")) {
					if(StringUtility.isNumeric(child.getTextContent()))
						model.setLongitude(Double.parseDouble(child.getTextContent()));
				} else if(child.getNodeName().equals("RegularPrice")) {
					if(StringUtility.isNumeric(child.getTextContent()))
						model.setRegular(Float.parseFloat(child.getTextContent()));
				} else if(child.getNodeName().equals("HasMid")) { 
					// parseBoolean never throws; it gives true only for true in any case and false
					// for any other text.
					model.setHasMidGrade(Boolean.parseBoolean(child.getTextContent()));
				} else if(child.getNodeName().equals("MidPrice")) {
					if(StringUtility.isNumeric(child.getTextContent()))
						model.setMidgrade(Float.parseFloat(child.getTextContent()));
				} else if(child.getNodeName().equals("HasPremium")) { 
					model.setHasPremium(Boolean.parseBoolean(child.getTextContent()));
				} else if(child.getNodeName().equals("PremiumPrice")) {
					if(StringUtility.isNumeric(child.getTextContent()))
						model.setPremium(Float.parseFloat(child.getTextContent()));
				} else if(child.getNodeName().equals("HasDiesel")) { 
					model.setHasDiesel(Boolean.parseBoolean(child.getTextContent()));
				} else if(child.getNodeName().equals("DieselPrice")) {
					if(StringUtility.isNumeric(child.getTextContent()))
						model.setDiesel(Float.parseFloat(child.getTextContent()));
				}
				
				
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		return model;
	}
	
}
