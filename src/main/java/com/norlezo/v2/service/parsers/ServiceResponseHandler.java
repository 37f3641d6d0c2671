/*
 * Fills one ServiceResponseModel from a data service response as a SAX parser streams it.
 * startDocument creates the model and text buffer, and startElement clears the buffer and switches
 * from the response state to the result state when Result opens. endElement copies the finished
 * text into the model for whichever state is active.
 */
package com.norlezo.v2.service.parsers;

import com.norlezo.v2.model.ServiceResponseModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ServiceResponseHandler extends DefaultHandler {

	/* Root Node (DataServiceResponse) Attributes */
	private static final String DATA_SERVICE_RESPONSE = "DataServiceResponse";
	private static final String SUCCESS = "Success";
	private static final String RESULT = "Result";
	private static final String XSI_TYPE = "xsi:type";
	private static final String SESSION_ID = "SessionID";
	private static final String CHUNK_COUNT = "ChunkCount";
	private static final String CHUNK_SIZE = "ChunkSize";


	private ServiceResponseModel response;
	private String elementValue = "";
	private boolean elementOn = false;
	private boolean inResponse = false;
	/**
	 * Once set at the Result start tag it stays true for the rest of the document.
	 */
	private boolean inResult;
	// this is where we collect characters() calls that come in
	private StringBuilder builder;

	public ServiceResponseModel getResponse() {
		return response;
	}


	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		builder.append(ch, start, length);

		// the first chunk of characters after a start tag is the value until endElement sets the
		// element's whole text
		if (elementOn) {
			elementValue = new String(ch, start, length);
			elementOn = false;
		}

	}


	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder();
		response = new ServiceResponseModel();

	}
	
	/**
	 * Element names are matched case-sensitively here, but ignoring case in endElement.
	 */
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		elementOn = true;
		builder.setLength(0);
		if (localName.equals(DATA_SERVICE_RESPONSE)) {
			inResponse = true;
		} else if (localName.equals(RESULT)) {
			inResult = true;
			// Clearing inResponse means a Success element that appears after Result opens is no
			// longer read.
			inResponse = false;
			int len = attributes.getLength();
			for (int i = 0; i < len; i++) {
				String aname = attributes.getQName(i);
				String avalue = attributes.getValue(i);
					if (aname.equals(XSI_TYPE)) {
						response.setType(avalue);
					} 
			} // end for loop
		}

	}
	
	
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// Holds text since the latest start tag, so at a parent's end tag it can include a child's
		// text and whitespace.
		elementValue = builder.toString();
		elementOn = false;
		if(inResponse) {
			if (localName.equalsIgnoreCase(SUCCESS)) {
				boolean success = false;
				// Only the exact text true counts; True, or true with surrounding spaces, gives
				// false.
				if(elementValue.equals("true"))
					success = true;
				response.setSuccess(success);
			} else if (localName.equalsIgnoreCase(DATA_SERVICE_RESPONSE)) {
				inResponse = false;
			}
		} else if(inResult) {
			if (localName.equalsIgnoreCase(SESSION_ID)) {
				response.setSessionID(elementValue);
			} else if (localName.equalsIgnoreCase(CHUNK_COUNT)) {
				// A non-numeric count or size makes valueOf throw NumberFormatException, which
				// propagates out of the parse.
				response.setChunkCount(Integer.valueOf(elementValue));
			} else if (localName.equalsIgnoreCase(CHUNK_SIZE)) {
				response.setChunkSize(Long.valueOf(elementValue));
			} 

		}
	}

}
