/*
 * Reads an ad feed from a stream into a list of ad models. The static parse builds a
 * namespace-aware pull parser over a buffered reader, scans for a feed element and hands the
 * parser to the instance parse, which turns each ad element into an AdPayAdModel by letting that
 * model consume its own element. The url argument is only stored for callers.
 */
package com.norlezo.v2.model;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdPayListModel {

    public static final String TAG = "AdPayFeed";
    private ArrayList<AdPayAdModel> mAds;
    private String url;

    public AdPayListModel(String _url) {
        this.url = _url;
        mAds = new ArrayList<AdPayAdModel>();
    }

    public ArrayList<AdPayAdModel> getAds() { return mAds; }

    public String getUrl() { return url; }

    /**
     * Returns null when no feed element is met or an exception reaches this method; otherwise the
     * last feed created.
     */
    public static AdPayListModel parse(String url, InputStream inputStream) {
        InputStreamReader isr = null;
        BufferedReader br = null;
        AdPayListModel feed = null;  // set to null for error

        try {
            XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
            xppf.setNamespaceAware(true);
            XmlPullParser xpp = xppf.newPullParser();

            isr = new InputStreamReader(inputStream);
            br = new BufferedReader(isr, 8192);
            xpp.setInput(br);

            int eventType = xpp.getEventType();
            boolean status = false;
            // Scanning stops once a feed parses with status true; a feed reporting false stays
            // assigned and the scan carries on to the document end.
            while (eventType != XmlPullParser.END_DOCUMENT && !status) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = xpp.getName();
                        if (tagName.equals("feed")) {
                            feed = new AdPayListModel(url);
                            status = feed.parse(xpp);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            feed = null;
        } finally {
            // Close failures are swallowed, including the NullPointerException when setup failed
            // before the readers existed, so cleanup never changes the result.
            try {
                br.close();
            } catch (Exception e) {
            }
            try {
                isr.close();
            } catch (Exception e) {
            }
        }
        return feed;
    }

    /**
     * Expects xpp on the feed start tag; steps past it, then collects ads until the feed's
     * matching end tag. Returns false only when an exception is thrown here.
     */
    boolean parse(XmlPullParser xpp) {
        boolean status = true;
        boolean done = false;
        try {
            String baseTag = xpp.getName();
            xpp.next();
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
                String tagName;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = xpp.getName();
                        if (tagName.equals("ad")) {
                            AdPayAdModel item = new AdPayAdModel();
                            // AdPayAdModel.parse leaves the parser on the ad's end tag, so the
                            // next xpp.next reaches the following sibling; the ad is added even
                            // when its own parse returned false.
                            item.parse(xpp);
                            mAds.add(item);
                        } else {
                            // Non-ad elements are only logged and their children are still
                            // visited, so an ad nested inside one is collected too.
                            Log.e(TAG, "*** unsupported element: " + xpp.getName());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = xpp.getName();
                        if (tagName.equals(baseTag)) {
                            return status;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            status = false;
        }
        return status;
    }
}
