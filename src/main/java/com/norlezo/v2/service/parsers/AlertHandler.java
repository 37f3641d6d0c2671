/*
 * Parses alert XML from a service into model objects and builds the XML body for saving an alert
 * setting. parseAllAlerts hands each AlertDetail element to parseAlert. parseAlertItem reads the
 * first RSS-style item into a StoryModel and passes media:group elements to parseMediaGroup.
 * parseAlertSetupList walks the preference response with XPath, and buildAlertSetupSave writes one
 * preference back. Every parser turns off external entity and external DTD loading before parsing,
 * and parse errors are printed, not thrown.
 */
package com.norlezo.v2.service.parsers;

import com.norlezo.v2.model.AlertDetailsModel;
import com.norlezo.v2.model.AlertSetupModel;
import com.norlezo.v2.model.MediaContentModel;
import com.norlezo.v2.model.MediaGroupModel;
import com.norlezo.v2.model.StoryModel;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AlertHandler {
	
	/**
	 * Locale.US keeps day and month names in English whatever the device locale is; a single
	 * instance is shared by every call to parseAlertItem.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzzz", Locale.US);
	
	/**
	 * Returns one model per AlertDetail element in document order. If parsing fails, the error is
	 * printed and the list comes back empty, or holds whatever was added before the failure.
	 */
	public static ArrayList<AlertDetailsModel> parseAllAlerts(InputStream in) {
		ArrayList<AlertDetailsModel> ret = new ArrayList<AlertDetailsModel>();
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			disableExternalEntities(dbFactory);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(in);
			
			// getElementsByTagName searches the whole tree, so AlertDetail elements at any depth
			// are collected.
			NodeList descrNode = doc.getElementsByTagName("AlertDetail"); // Getting all nodes
			
			for (int i = 0; i < descrNode.getLength(); i++) {
				Node n = descrNode.item(i);
				ret.add(parseAlert(n));
			}
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Reads only the direct children of the element. Children with other names, including
	 * whitespace text nodes, are skipped, and if a name repeats, the last value wins.
	 */
	public static AlertDetailsModel parseAlert(Node details) {
		NodeList descrItems = details.getChildNodes();
		
		AlertDetailsModel ret = new AlertDetailsModel();
		
		for (int i = 0; i < descrItems.getLength(); i++) {
			Node n = descrItems.item(i);
			
			if (n.getNodeName().equals("AlertID")) {
				ret.setAlertId(n.getTextContent());
			} else if (n.getNodeName().equals("TargetSendUtc")) {
				ret.setTargetSendUtc(n.getTextContent());
			} else if (n.getNodeName().equals("IsRead")) {
				// Any text other than "true" in any letter case gives false, including an empty
				// element.
				ret.setRead(n.getTextContent().equalsIgnoreCase("true"));
			} else if (n.getNodeName().equals("DisplayID")) {
				ret.setDisplayId(n.getTextContent());
			} else if (n.getNodeName().equals("AlertText")) {
				ret.setAlertText(n.getTextContent());
			} else if (n.getNodeName().equals("ExpiresUtc")) {
				ret.setExpiresUtc(n.getTextContent());
			} else if (n.getNodeName().equals("HasFullContents")) {
				ret.setHasFullContents(n.getTextContent().equalsIgnoreCase("true"));
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns null when the stream holds no item element or cannot be parsed; only the first item
	 * is read, and the rest are ignored.
	 */
	public static StoryModel parseAlertItem(InputStream in) {
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			disableExternalEntities(dbFactory);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(in);
			
			NodeList descrNode = doc.getElementsByTagName("item"); //getting all nodes between <item></item>
			
			if (descrNode.getLength() > 0) {
				StoryModel details = new StoryModel();
		        /*Get the first item node*/            
	            Node description = descrNode.item(0);

	            /*Fetch the elements present between <item></item>*/
	            NodeList descrItems = description.getChildNodes();

	            for (int d = 0; d < descrItems.getLength(); d++){
	               Node n = descrItems.item(d);

	                if(n.getNodeName().equals("description")){
	                	details.setDescription(n.getTextContent());
	                	// The description text fills both the description and the content, so both
	                	// start out equal.
	                	details.setContent(n.getTextContent());
	                }else if(n.getNodeName().equals("title")){
	                	details.setTitle(n.getTextContent());
	                }else if(n.getNodeName().equals("link")){
	                	details.setLink(n.getTextContent());
	                }else if(n.getNodeName().equals("pubDate")){
	                	// pubDate stays null if the text does not fit the formatter pattern, and
	                	// the story is still returned.
	                	Date pubDate = null;
	                	try {
	                		String elementValue = n.getTextContent();
	                		// Replaces every "Z" in a value that ends in "Z" with "UTC", so the
	                		// zone part of the pattern reads a zone name instead of the single
	                		// letter.
	                		if (n.getTextContent().endsWith("Z")) {
	                			elementValue = elementValue.replace("Z", "UTC");
	                		}
							pubDate = formatter.parse(elementValue);
						} catch (ParseException e) {
							e.printStackTrace();
						};
	                	details.setPubDate(pubDate);
	                } else if (n.getNodeName().equals("media:group")) {
	                	// Media group
	                	Node group_type = n.getAttributes().getNamedItem("ns:type");
	                	// The factory is not namespace-aware, so "media:group" and "ns:type" are
	                	// matched as literal prefixed names. A type of "Image" fills the image
	                	// group, and any other value fills the video group.
	                	if (group_type.getNodeValue().equals("Image")) {
	                		details.setImageMediaGroup(parseMediaGroup(n));
	                	} else {
	                		details.setVideoMediaGroup(parseMediaGroup(n));
	                	}
	                }
	            }
	            
	            return details;
			} else {
				return null;
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Writes one preference wrapped in the Param and PostData elements, with each text field
	 * escaped first.
	 */
	public static String buildAlertSetupSave(AlertSetupModel alertSetup) {
		StringBuilder alertUploadInfo = new StringBuilder();
		alertUploadInfo.append("<PostData>");
		alertUploadInfo.append("<Param Name=\"preferences\"><ArrayOfDeviceAlertPreferences>");
		alertUploadInfo.append("<DeviceAlertPreferences>");
		alertUploadInfo.append("<AlertSourceID>" + escapeXml(alertSetup.getId()) + "</AlertSourceID>");
		alertUploadInfo.append("<Name>" + escapeXml(alertSetup.getAlertName()) + "</Name>");
		// The boolean is written out explicitly as lowercase text.
		alertUploadInfo.append("<Selected>" + (alertSetup.isAlertsEnabled() ? "true" : "false") + "</Selected>");	// Possible values are "true" and "false"
		alertUploadInfo.append("<Type>" + escapeXml(alertSetup.getType()) + "</Type>");
		alertUploadInfo.append("<Condition>" + escapeXml(alertSetup.getCondition()) + "</Condition>");
		alertUploadInfo.append("</DeviceAlertPreferences>");
		alertUploadInfo.append("</ArrayOfDeviceAlertPreferences></Param>");
		alertUploadInfo.append("</PostData>");
		return alertUploadInfo.toString();
	}
	
	/**
	 * Returns an empty list when nothing matches the path, and null when parsing or XPath
	 * evaluation fails, so callers can tell "no preferences" from "error".
	 */
	public static ArrayList<AlertSetupModel> parseAlertSetupList(InputStream in) {
		ArrayList<AlertSetupModel> ret = null;
		XPathFactory xpathFactory = XPathFactory.newInstance();
        XPath xpathSelector = xpathFactory.newXPath();
		
        try {
	        Document doc = parseDocument(in);
	        // The path is resolved from the document node, so DataServiceResponse must be the root
	        // element.
	        NodeList nodeList = (NodeList) xpathSelector.evaluate("DataServiceResponse/Result/DeviceAlertPreferences", doc, XPathConstants.NODESET);
	        ret = new ArrayList<AlertSetupModel>();
	        
	        if (nodeList.getLength() > 0) {
		        for (int i = 0; i < nodeList.getLength(); i++) {
		        	Node n = nodeList.item(i);
		        	
		        	AlertSetupModel alertSetup = new AlertSetupModel();
		        	// The string form of evaluate returns the text of the first matching child, or
		        	// an empty string when there is none.
		        	alertSetup.setId(xpathSelector.evaluate("AlertSourceID", n));
		        	alertSetup.setAlertName(xpathSelector.evaluate("Name", n));
		        	// Unlike parseAlert, this check is case-sensitive: "True" gives false.
		        	alertSetup.setAlertsEnabled(xpathSelector.evaluate("Selected", n).equals("true"));
		        	alertSetup.setType(xpathSelector.evaluate("Type", n));
		        	alertSetup.setCondition(xpathSelector.evaluate("Condition", n));
		        	
		        	ret.add(alertSetup);
		        }
	        } 
        } catch(XPathExpressionException e) {
        	e.printStackTrace();
        	ret = null;
        } catch (ParserConfigurationException e) {
        	e.printStackTrace();
        	ret = null;
        } catch (SAXException e) {
        	e.printStackTrace();
        	ret = null;
        } catch (IOException e) {
        	e.printStackTrace();
        	ret = null;
        }
        
        return ret;
	}
	
	/**
	 * Builds one MediaContentModel for each child element of the group, taking each value from
	 * attributes that are present and leaving the rest at their defaults.
	 */
	public static MediaGroupModel parseMediaGroup(Node n) {
		MediaGroupModel ret = new MediaGroupModel();
		
		for (int i = 0; i < n.getChildNodes().getLength(); i++) {
			Node media = n.getChildNodes().item(i);
			// Skips whitespace text and comments between the media elements so that each entry
			// matches a real element.
			if (media.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			NamedNodeMap attrs = media.getAttributes();
			
			MediaContentModel currentMedia = new MediaContentModel();
			if (attrs.getNamedItem("type") != null) {
				currentMedia.setType(attrs.getNamedItem("type").getTextContent());
			}

			if (attrs.getNamedItem("ns:profile") != null) {
				currentMedia.setNs_profile(attrs.getNamedItem("ns:profile").getTextContent());
			}
			if (attrs.getNamedItem("url") != null) {
				currentMedia.setUrl(attrs.getNamedItem("url").getTextContent());
			}
			// href is set after url, so when an element has both, the href value is kept.
			if (attrs.getNamedItem("href") != null) {
				currentMedia.setUrl(attrs.getNamedItem("href").getTextContent());
			}
			if (attrs.getNamedItem("medium") != null) {
				currentMedia.setMedium(attrs.getNamedItem("medium").getTextContent());
			}
			if (attrs.getNamedItem("width") != null) {
				// A non-numeric width or height throws NumberFormatException, which is not caught
				// here and reaches the caller.
				currentMedia.setWidth(Integer.valueOf(attrs.getNamedItem("width").getTextContent()));
			}
			if (attrs.getNamedItem("height") != null) {
				currentMedia.setHeight(Integer.valueOf(attrs.getNamedItem("height").getTextContent()));
			}
			if (attrs.getNamedItem("isDefault") != null) {
				currentMedia.setDefault(attrs.getNamedItem("isDefault").getTextContent().equals("true"));
			}
			
			ret.addMediaContent(currentMedia);
		}
		
		return ret;
	}
	
	// Turns off resolution of external entities where the parser supports it
	private static void disableExternalEntities(DocumentBuilderFactory dbFactory) {
		try {
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// Parser does not support these features
		}
		// Kept in its own try, so a parser that rejects the SAX features still gets this
		// Xerces-specific feature set, and the reverse.
		try {
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// Parser does not support this feature
		}
	}
	
	private static Document parseDocument(InputStream in) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// Namespace-aware parsing, unlike the DocumentBuilder in parseAllAlerts and
		// parseAlertItem.
		dbFactory.setNamespaceAware(true);
		disableExternalEntities(dbFactory);
		return dbFactory.newDocumentBuilder().parse(new InputSource(in));
	}
	
	// Escapes text for use as XML element content
	private static String escapeXml(Object value) {
		// A null value becomes the text "null". Quotes are left as they are, which is allowed in
		// element content but not in attribute values.
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
