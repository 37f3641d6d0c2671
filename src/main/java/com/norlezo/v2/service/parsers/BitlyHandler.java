/*
 * Reads a shortened URL from a service XML response. parseShortUrl parses the stream with
 * parseDocument, which turns off external entity and external DTD loading. It then takes the text
 * of the first Result element under the DataServiceResponse root.
 */
package com.norlezo.v2.service.parsers;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BitlyHandler {

	/**
	 * Returns null when no Result element exists or when parsing or XPath evaluation fails.
	 * Failures are printed rather than thrown.
	 */
	public static String parseShortUrl(InputStream in) {
		String ret = null;
		
		XPathFactory xpathFactory = XPathFactory.newInstance();
        XPath xpathSelector = xpathFactory.newXPath();
        
        try {
			Document doc = parseDocument(in);
			NodeList nodeList = (NodeList) xpathSelector.evaluate("DataServiceResponse/Result", doc, XPathConstants.NODESET);
			if (nodeList.getLength() > 0) {
				// getTextContent joins all text inside Result, including text from nested
				// elements.
				ret = nodeList.item(0).getTextContent();
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        return ret;
	}
	
	private static Document parseDocument(InputStream in) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setNamespaceAware(true);
		try {
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// Parser does not support these features
		}
		// A separate try lets this feature be set even when the parser rejects the two SAX entity
		// features above.
		try {
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// Parser does not support this feature
		}
		return dbFactory.newDocumentBuilder().parse(new InputSource(in));
	}
	
}
