// Stand-in for the ADTECH Mobile SDK's vast.AdtechVastModelProvider: reads a VAST 2.0 document over
// HTTP on a background thread (from the configuration's domain when that is an http(s) URL, else
// from VAST_URL, the stub server's VAST route), parses it with the JDK's XML parser and hands the
// linear pre-roll to the callback on the main looper, or calls onError when there is none.
package com.adtech.mobilesdk.publisher.vast;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adtech.mobilesdk.publisher.vast.model.Ad;
import com.adtech.mobilesdk.publisher.vast.model.Impression;
import com.adtech.mobilesdk.publisher.vast.model.InLine;
import com.adtech.mobilesdk.publisher.vast.model.VastResponse;
import com.adtech.mobilesdk.publisher.vast.model.creatives.Creative;
import com.adtech.mobilesdk.publisher.vast.model.creatives.Linear;
import com.adtech.mobilesdk.publisher.vast.model.creatives.MediaFile;
import com.adtech.mobilesdk.publisher.vast.model.creatives.VideoClicks;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class AdtechVastModelProvider {
    private static final String TAG = "AdtechVastModelProvider";

    /** The VAST route asked when the configuration's domain is no http(s) URL. */
    public static String VAST_URL = "http://localhost:8642/vast";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdtechVastModelProvider(Context context) {
    }

    public void fetchVastModel(final AdtechVideoConfiguration configuration, int version,
            final AdtechVastModelProviderCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                VastResponse response = null;
                try {
                    if (configuration.getLinearAdTypes().contains(AdType.PRE_ROLL)) {
                        response = read(requestUrl(configuration));
                    }
                } catch (Exception e) {
                    Log.w(TAG, "VAST request failed", e);
                }
                final VastResponse preRoll = hasLinearAd(response) ? response : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (preRoll != null) {
                            callback.onVastModelProvided(preRoll);
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        }).start();
    }

    /** The placement (alias, network, subnetwork, bitrate) and key-values go as query parameters. */
    private static String requestUrl(AdtechVideoConfiguration configuration) {
        String domain = configuration.getDomain();
        boolean isUrl = domain != null && (domain.startsWith("http://") || domain.startsWith("https://"));
        Uri.Builder builder = Uri.parse(isUrl ? domain : VAST_URL).buildUpon()
                .appendQueryParameter("alias", String.valueOf(configuration.getAlias()))
                .appendQueryParameter("network", String.valueOf(configuration.getNetworkId()))
                .appendQueryParameter("subnetwork", String.valueOf(configuration.getSubnetworkId()))
                .appendQueryParameter("bitrate", String.valueOf(configuration.getVideoBitrate()));
        for (String[] keyValue : configuration.getKeyValueParameters()) {
            builder.appendQueryParameter(keyValue[0], keyValue[1]);
        }
        return builder.build().toString();
    }

    private static VastResponse read(String url) throws Exception {
        Log.i(TAG, "VAST request " + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            Element vast = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            List<Ad> ads = new ArrayList<Ad>();
            for (Element ad : children(vast, "Ad")) {
                List<Element> inLines = children(ad, "InLine");
                // Only the first InLine of each Ad is read. A VAST Wrapper ad, which points on to
                // another VAST document, is not followed here and yields an Ad with a null InLine.
                ads.add(new Ad(inLines.isEmpty() ? null : inLine(inLines.get(0))));
            }
            return new VastResponse(ads);
        } finally {
            connection.disconnect();
        }
    }

    private static InLine inLine(Element inLine) {
        List<Impression> impressions = new ArrayList<Impression>();
        for (Element impression : children(inLine, "Impression")) {
            impressions.add(new Impression(impression.getTextContent().trim()));
        }
        List<Creative> creatives = new ArrayList<Creative>();
        for (Element group : children(inLine, "Creatives")) {
            for (Element creative : children(group, "Creative")) {
                // Only Linear creatives are kept, so VAST NonLinear and CompanionAds creatives are
                // dropped and every entry in the list is a Linear.
                for (Element linear : children(creative, "Linear")) {
                    creatives.add(linear(linear));
                }
            }
        }
        return new InLine(impressions, creatives);
    }

    private static Linear linear(Element linear) {
        String duration = "";
        for (Element element : children(linear, "Duration")) {
            duration = element.getTextContent().trim();
        }
        List<MediaFile> mediaFiles = new ArrayList<MediaFile>();
        for (Element group : children(linear, "MediaFiles")) {
            for (Element mediaFile : children(group, "MediaFile")) {
                // Only the URI text of a MediaFile is kept; attributes that VAST defines on it,
                // such as type, width and height, are not read.
                mediaFiles.add(new MediaFile(mediaFile.getTextContent().trim()));
            }
        }
        List<VideoClicks.VideoClick> clickThroughs = new ArrayList<VideoClicks.VideoClick>();
        for (Element videoClicks : children(linear, "VideoClicks")) {
            for (Element clickThrough : children(videoClicks, "ClickThrough")) {
                // Only ClickThrough is read from VideoClicks. The ClickTracking and CustomClick
                // URLs that VAST also allows there are ignored, and so are the Linear's
                // TrackingEvents.
                clickThroughs.add(new VideoClicks.VideoClick(clickThrough.getTextContent().trim()));
            }
        }
        return new Linear(duration, mediaFiles, new VideoClicks(clickThroughs));
    }

    private static boolean hasLinearAd(VastResponse response) {
        if (response != null) {
            for (Ad ad : response.getAds()) {
                if (ad.getInLine() != null) {
                    for (Creative creative : ad.getInLine().getCreatives()) {
                        if (!((Linear) creative).getMediaFiles().isEmpty()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> children = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) {
                children.add((Element) node);
            }
        }
        return children;
    }
}
