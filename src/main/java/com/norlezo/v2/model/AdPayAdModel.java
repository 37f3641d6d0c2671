/*
 * Holds one classified ad read from an XML feed and offers display helpers over it. parse is
 * called with the parser on the ad's start tag; it reads the featured attribute, then walks the
 * child elements until the matching end tag, filling fields by element name and collecting each
 * image element into the image list. The getters then expose the raw values, while getAdTease and
 * getTitle turn the stored HTML into short plain text.
 */
package com.norlezo.v2.model;

import android.text.Html;
import android.util.Log;

import com.norlezo.v2.util.StringUtility;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class AdPayAdModel {

    private static final String TAG = "AdPayAdModel";
    private String mAdpaySiteId;
    private boolean mFeatured;
    private String mAdId;
    private String mParentClassCode;
    private String mClassCode;
    private String mAdTitle;
    private String mAdContent;
    /**
     * Stays 0 when no itemPrice element appears; being primitive it cannot be null, unlike the
     * coordinates below.
     */
    private double mItemPrice;
    private String mItemStreetAddress1;
    private String mItemStreetAddress2;
    private String mItemCity;
    private String mItemRegion;
    private String mItemPostalCode;
    /**
     * Boxed so an ad with no coordinates, or with empty ones, keeps null rather than 0.
     */
    private Double mItemLatitude;
    private Double mItemLongitude;
    private String mAdpayUrl;
    private String mAdpayThumbnailUrl;
    private String mUserEmail;
    private String mUserPhone;
    /**
     * Filled in document order by parse; the first entry is what getImageUrl returns, and a second
     * parse appends to it rather than replacing it.
     */
    private ArrayList<String> mImages = new ArrayList<String>();

    public boolean isFeatured() {
        return mFeatured;
    }

    public String getAdpaySiteId() {
        return mAdpaySiteId;
    }

    public String getAdId() {
        return mAdId;
    }

    public String getParentClassCode() {
        return mParentClassCode;
    }

    public String getClassCode() {
        return mClassCode;
    }

    public String getAdTitle() {
        return mAdTitle;
    }

    public String getAdContent() {
        return mAdContent;
    }

    public double getItemPrice() {
        return mItemPrice;
    }

    public String getItemStreetAddress1() {
        return mItemStreetAddress1;
    }

    public String getItemStreetAddress2() {
        return mItemStreetAddress2;
    }

    public String getItemCity() {
        return mItemCity;
    }

    public String getItemRegion() {
        return mItemRegion;
    }

    public String getItemPostalCode() {
        return mItemPostalCode;
    }

    public Double getItemLatitude() {
        return mItemLatitude;
    }

    public Double getItemLongitude() {
        return mItemLongitude;
    }

    public String getAdpayUrl() {
        return mAdpayUrl;
    }

    public String getAdpayThumbnailUrl() {
        return mAdpayThumbnailUrl;
    }

    public String getUserEmail() {
        return mUserEmail;
    }

    public String getUserPhone() {
        return mUserPhone;
    }

    public ArrayList<String> getImages() {
        return mImages;
    }

    /**
     * Builds a plain-text preview: fromHtml renders entities and markup to text, the result is cut
     * to 250 characters, newlines become spaces, leftover tag-like text is removed and the ends
     * are trimmed; null content gives an empty string.
     */
    public String getAdTease() {
        if (mAdContent == null) return "";

        String tease;
        tease = Html.fromHtml(mAdContent).toString();
        // The cut comes before replacement and trimming, so a 300-character body yields at most
        // 250 characters and often fewer, and it can end mid-word.
        if (tease.length() > 250)
            tease = tease.substring(0, 250);
        // The lazy pattern removes everything from a '<' to the next '>', which covers tags that
        // fromHtml produced from escaped markup in the source.
        return tease.replaceAll("\n", " ").replaceAll("\\<.*?>", "").trim();
    }

    /**
     * Returns the first collected image, or null when the ad had no image elements; getImageURL,
     * by contrast, returns the thumbnail URL.
     */
    public String getImageUrl() {
        if(mImages.size() == 0) return null;
        return mImages.get(0);
    }

    /**
     * Renders the title HTML to text, removes tag-like text, then passes it to
     * StringUtility.strip; a null title gives an empty string.
     */
    public String getTitle() {
        if(mAdTitle == null) return "";
        return StringUtility.strip(Html.fromHtml(mAdTitle).toString().replaceAll("\\<.*?>", ""));
    }

    /**
     * getDescription, getLink, getImageURL and getMediaURL expose the same data under other names,
     * and getMediaURL returns null every time.
     */
    public String getDescription() {
        return mAdContent;
    }

    public String getLink() {
        return mAdpayUrl;
    }

    public String getImageURL() {
        return mAdpayThumbnailUrl;
    }

    public String getMediaURL() {
        return null;
    }

    /**
     * Expects xpp on this ad's START_TAG. Returns true when the matching END_TAG or the document
     * end is reached, and false when any exception is thrown, leaving the fields read so far in
     * place.
     */
    public boolean parse(XmlPullParser xpp) {
        boolean status = true;
        try {
            String baseTag = xpp.getName();
            // A missing attribute gives null, which Boolean.valueOf maps to false; only a
            // case-insensitive "true" sets featured.
            mFeatured = Boolean.valueOf(xpp.getAttributeValue(null, "featured"));
            // Steps past the ad's own start tag so the loop below sees only its contents.
            xpp.next();

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = xpp.getName();
                        // Each nextText call consumes the element's text and its end tag, so the
                        // END_TAG case only meets ends of containers and of the ad itself.
                        // itemPrice goes through Double.valueOf, so an empty or non-numeric price
                        // throws and makes parse return false.
                        if (tagName.equals("adpaySiteId")) mAdpaySiteId = xpp.nextText();
                        else if (tagName.equals("adId")) mAdId = xpp.nextText();
                        else if (tagName.equals("parentClassCode"))
                            mParentClassCode = xpp.nextText();
                        else if (tagName.equals("classCode")) mClassCode = xpp.nextText();
                        else if (tagName.equals("adTitle")) mAdTitle = xpp.nextText();
                        else if (tagName.equals("adContent")) mAdContent = xpp.nextText();
                        else if (tagName.equals("itemPrice"))
                            mItemPrice = Double.valueOf(xpp.nextText());
                        else if (tagName.equals("itemStreetAddress1"))
                            mItemStreetAddress1 = xpp.nextText();
                        else if (tagName.equals("itemStreetAddress2"))
                            mItemStreetAddress2 = xpp.nextText();
                        else if (tagName.equals("itemCity")) mItemCity = xpp.nextText();
                        else if (tagName.equals("itemRegion")) mItemRegion = xpp.nextText();
                        else if (tagName.equals("itemPostalCode"))
                            mItemPostalCode = xpp.nextText();
                        else if (tagName.equals("itemLatitude")) {
                            String latitude = xpp.nextText();
                            // Empty coordinates are skipped and leave the field null; non-numeric
                            // ones still throw.
                            if (latitude != null && latitude.length() > 0)
                                mItemLatitude = Double.valueOf(latitude);
                        } else if (tagName.equals("itemLongitude")) {
                            String longitude = xpp.nextText();
                            if (longitude != null && longitude.length() > 0)
                                mItemLongitude = Double.valueOf(longitude);
                        } else if (tagName.equals("adpayUrl")) mAdpayUrl = xpp.nextText();
                        else if (tagName.equals("adpayThumbnailUrl"))
                            mAdpayThumbnailUrl = xpp.nextText();
                        else if (tagName.equals("userEmail")) mUserEmail = xpp.nextText();
                        else if (tagName.equals("userPhone")) mUserPhone = xpp.nextText();
                        else if (tagName.equals("images")) {
                            // Container element; its "image" children are read individually
                        } else if (tagName.equals("image")) {
                            // Images nested under the images container arrive here one by one, in
                            // document order.
                            mImages.add(xpp.nextText());
                        } else {
                            // Unknown elements are only logged; the loop keeps going, so any
                            // children they hold are still matched by name.
                            Log.e(TAG, "*** unsupported element: " + xpp.getName());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = xpp.getName();
                        // Only an end tag with the ad's own name finishes it; for an ad holding
                        // images, the images end tag is passed over and parse returns at the ad
                        // end tag.
                        if (tagName.equals(baseTag)) {
                            return status;
                        } else break;
                    case XmlPullParser.TEXT:
                        break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            // Any failure, such as a NumberFormatException from a price or coordinate, lands here
            // and turns the result into false.
            Log.e(TAG, e.toString());
            status = false;
        }
        return status;
    }
}
