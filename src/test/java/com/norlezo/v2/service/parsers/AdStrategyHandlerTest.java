/*
 * Parses an ad strategy of three networks with AdStrategyHandler and checks the result. The
 * networks must keep document order and keep their ID and CodeName attributes as strings. Each
 * Key's Name must map to its text, and a network with no keys gets an empty map.
 */
package com.norlezo.v2.service.parsers;

import static org.junit.Assert.assertEquals;

import com.norlezo.v2.model.AdNetworkModel;
import com.norlezo.v2.model.AdStrategyModel;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class AdStrategyHandlerTest {

    @Test
    public void networksKeepTheirOrderIdCodeNameAndKeys() throws Exception {
        // Verve carries two keys and AdjugglerMobile none, so the key counts checked are 2 and 0.
        String strategy = "<AdStrategy>"
                + "<Network ID=\"12\" CodeName=\"DFPMobile\"><Key Name=\"AndroidUnitID\">/1234/station/news</Key></Network>"
                + "<Network ID=\"13\" CodeName=\"Verve\">"
                + "<Key Name=\"AndroidPartnerKeyword\">station</Key><Key Name=\"AndroidCategory\">3</Key></Network>"
                + "<Network ID=\"14\" CodeName=\"AdjugglerMobile\"></Network>"
                + "</AdStrategy>";
        AdStrategyHandler handler = new AdStrategyHandler();
        parse(strategy, handler);

        // The model is read only after parse returns, once the handler has seen every element.
        AdStrategyModel model = handler.getAdStrategyModel();
        assertEquals(3, model.getNetworks().size());
        AdNetworkModel dfp = model.getNetworks().get(0);
        assertEquals("12", dfp.getId());
        assertEquals("DFPMobile", dfp.getCodeName());
        assertEquals("/1234/station/news", dfp.getKeys().get("AndroidUnitID"));
        AdNetworkModel verve = model.getNetworks().get(1);
        assertEquals("Verve", verve.getCodeName());
        assertEquals(2, verve.getKeys().size());
        assertEquals("station", verve.getKeys().get("AndroidPartnerKeyword"));
        assertEquals("3", verve.getKeys().get("AndroidCategory"));
        assertEquals("AdjugglerMobile", model.getNetworks().get(2).getCodeName());
        assertEquals(0, model.getNetworks().get(2).getKeys().size());
    }

    // namespace-aware like android.util.Xml.parse, which the app uses (its native parser does not
    // run under Robolectric)
    private static void parse(String xml, DefaultHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        // Reads the string through a StringReader, so no file or stream is needed.
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
    }
}
