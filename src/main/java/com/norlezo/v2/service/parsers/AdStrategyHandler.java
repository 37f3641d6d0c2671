package com.norlezo.v2.service.parsers;

import com.norlezo.v2.model.AdNetworkModel;
import com.norlezo.v2.model.AdStrategyModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the ad strategy of an app (AppConstants.AD_STRATEGY_URL + app id). The networks
 * are listed in the order the waterfall tries them; each carries its id, its code name and its
 * settings as keys:
 *
 * <pre>
 * &lt;AdStrategy&gt;
 *   &lt;Network ID="12" CodeName="DFPMobile"&gt;
 *     &lt;Key Name="AndroidUnitID"&gt;/1234/station/news&lt;/Key&gt;
 *   &lt;/Network&gt;
 *   &lt;Network ID="13" CodeName="Verve"&gt;
 *     &lt;Key Name="AndroidPartnerKeyword"&gt;station&lt;/Key&gt;
 *     &lt;Key Name="AndroidCategory"&gt;3&lt;/Key&gt;
 *   &lt;/Network&gt;
 * &lt;/AdStrategy&gt;
 * </pre>
 *
 * A document without Network elements gives a strategy with no networks.
 */
public class AdStrategyHandler extends DefaultHandler {

	private static final String NETWORK = "Network";
	private static final String NETWORK_ID = "ID";
	private static final String NETWORK_CODE_NAME = "CodeName";
	private static final String KEY = "Key";
	private static final String KEY_NAME = "Name";

	private AdStrategyModel adStrategyModel;
	private AdNetworkModel currentNetwork;
	private String currentKeyName;
	// the text of the current Key element
	private StringBuilder builder;

	/**
	 * Null until a document has been parsed.
	 */
	public AdStrategyModel getAdStrategyModel() {
		return adStrategyModel;
	}

	@Override
	public void startDocument() throws SAXException {
		adStrategyModel = new AdStrategyModel();
		builder = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals(NETWORK)) {
			currentNetwork = new AdNetworkModel(attributes.getValue(NETWORK_ID),
					attributes.getValue(NETWORK_CODE_NAME));
		} else if (localName.equals(KEY) && currentNetwork != null) {
			currentKeyName = attributes.getValue(KEY_NAME);
			builder.setLength(0);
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
		if (localName.equals(KEY) && currentNetwork != null && currentKeyName != null) {
			currentNetwork.getKeys().put(currentKeyName, builder.toString().trim());
			currentKeyName = null;
		} else if (localName.equals(NETWORK) && currentNetwork != null) {
			adStrategyModel.addNetwork(currentNetwork);
			currentNetwork = null;
		}
	}
}
