package com.norlezo.v2.service.parsers;

import com.norlezo.v2.model.VAST;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads a standard VAST 2.0 document (IAB Video Ad Serving Template) into the VAST model:
 *
 * <pre>
 * &lt;VAST version="2.0"&gt;
 *   &lt;Ad id="..."&gt;
 *     &lt;InLine&gt;
 *       &lt;Impression&gt;url&lt;/Impression&gt; (any number)
 *       &lt;Creatives&gt;
 *         &lt;Creative&gt;
 *           &lt;Linear&gt;
 *             &lt;Duration&gt;HH:MM:SS&lt;/Duration&gt;
 *             &lt;VideoClicks&gt;&lt;ClickThrough&gt;url&lt;/ClickThrough&gt;&lt;/VideoClicks&gt;
 *             &lt;MediaFiles&gt;&lt;MediaFile ...&gt;url&lt;/MediaFile&gt;&lt;/MediaFiles&gt;
 *           &lt;/Linear&gt;
 *         &lt;/Creative&gt;
 *       &lt;/Creatives&gt;
 *     &lt;/InLine&gt;
 *   &lt;/Ad&gt;
 * &lt;/VAST&gt;
 * </pre>
 *
 * URLs and texts are trimmed, so CDATA sections with surrounding whitespace read as the bare URL.
 * Elements VideoActivity does not use (tracking events, companions, wrapper redirects) are not
 * read; a Wrapper ad has no inLine and a creative without Linear has no linear.
 */
public class VASTParser {

	/**
	 * Throws IOException when the stream cannot be read or is not XML.
	 */
	public static VAST createVastFromStream(InputStream is) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// keep external entities from being resolved where the parser supports it
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			doc = dbf.newDocumentBuilder().parse(is);
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		} catch (SAXException e) {
			throw new IOException(e.getMessage());
		}

		VAST vast = new VAST();
		for (Element adElement : children(doc.getDocumentElement(), "Ad")) {
			VAST.Ad ad = new VAST.Ad();
			Element inLineElement = child(adElement, "InLine");
			if (inLineElement != null) {
				ad.inLine = parseInLine(inLineElement);
			}
			vast.ads.add(ad);
		}
		return vast;
	}

	private static VAST.Ad.InLine parseInLine(Element inLineElement) {
		VAST.Ad.InLine inLine = new VAST.Ad.InLine();
		for (Element impressionElement : children(inLineElement, "Impression")) {
			VAST.Ad.Impression impression = new VAST.Ad.Impression();
			impression.url = text(impressionElement);
			inLine.impressions.add(impression);
		}
		for (Element creativeElement : children(child(inLineElement, "Creatives"), "Creative")) {
			VAST.Ad.Creative creative = new VAST.Ad.Creative();
			Element linearElement = child(creativeElement, "Linear");
			if (linearElement != null) {
				creative.linear = parseLinear(linearElement);
			}
			inLine.creatives.add(creative);
		}
		return inLine;
	}

	private static VAST.Ad.Creative.Linear parseLinear(Element linearElement) {
		VAST.Ad.Creative.Linear linear = new VAST.Ad.Creative.Linear();
		Element durationElement = child(linearElement, "Duration");
		if (durationElement != null) {
			linear.duration = text(durationElement);
		}
		Element clickThroughElement = child(child(linearElement, "VideoClicks"), "ClickThrough");
		if (clickThroughElement != null) {
			linear.videoClicks.clickThrough = text(clickThroughElement);
		}
		for (Element mediaFileElement : children(child(linearElement, "MediaFiles"), "MediaFile")) {
			VAST.Ad.Creative.Linear.MediaFile mediaFile = new VAST.Ad.Creative.Linear.MediaFile();
			mediaFile.url = text(mediaFileElement);
			linear.mediaFiles.add(mediaFile);
		}
		return linear;
	}

	// the child elements of parent with this name, in document order; none for a null parent
	private static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		if (parent != null) {
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
					result.add((Element) n);
				}
			}
		}
		return result;
	}

	private static Element child(Element parent, String name) {
		List<Element> found = children(parent, name);
		return found.isEmpty() ? null : found.get(0);
	}

	private static String text(Element element) {
		return element.getTextContent().trim();
	}
}
