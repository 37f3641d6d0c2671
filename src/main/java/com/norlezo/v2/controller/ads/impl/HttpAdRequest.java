/*
 * Fetches an ad over HTTP and displays its HTML. retrieveAd joins the host with a URL-encoded
 * query string and calls DataService.requestAd on a new thread. processResponse then sorts the
 * response into success or failure, sets isSuccessful and calls the AdRequestCallbacks on that
 * background thread. setCallbacks must therefore be called before retrieveAd, because
 * processResponse uses the callbacks without a null check. renderAdContent loads the response HTML
 * into a WebView whose link clicks are handed to other apps through intents instead of loading in
 * the view.
 */
package com.norlezo.v2.controller.ads.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlezo.v2.controller.ads.AdResponse;
import com.norlezo.v2.service.DataService;
import com.norlezo.v2.util.StringUtility;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpAdRequest {
	
	/**
	 * Both methods run on the worker thread started by retrieveAd, not on the caller's thread.
	 */
	public interface AdRequestCallbacks {
		public void AdRetrieveSuccess();
		public void AdRetrieveFailed();
	}

	public static final String HTTP_AD_REQUEST_TYPE_ID = "Http Ad Request";
	
	public static final int NO_FAIL = -1;
	public static final int CONTENT_LENGTH_FAIL_TYPE = 1;
	public static final int HTTP_500_FAIL_TYPE = 500;
	
	private static String TAG = "HTTPADREQUEST";

	private Context context;
	private String adURL;
	private String adHost;
	/**
	 * The starting map is replaced whenever setParameters or the two-argument retrieveAd is used.
	 */
	private Map<String, String> parameters = new HashMap<String, String>();
	
	private String responseContent;
	
	/**
	 * processResponse overwrites this with the response code. The switch then reads it, so code
	 * 500 and code 1 pick special handling, and any other code is the default case.
	 */
	private int failType = NO_FAIL;
	private boolean isSuccessful;
	private String queryString;
	
	private AdRequestCallbacks callbacks;
	private DataService dataService;
	
	public HttpAdRequest(DataService dataService, Context context){
		this.dataService = dataService;
	}
	
	public void setCallbacks(HttpAdRequest.AdRequestCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public String getAdURL() {
		return adURL;
	}

	public void initFromUI(Context context) {
		this.context = context;
	}
	
	public String getNetworkType() {
		return HTTP_AD_REQUEST_TYPE_ID;
	}
	
	public Context getContext() {
		return context;
	}

	public String getResponseContent() {
		return responseContent;
	}

	public String getAdHost() {
		return adHost;
	}
	public void setAdHost(String adHost) {
		this.adHost = adHost;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}
	
	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}
	
	public void addParameter(String key, String value) {
		parameters.put(key, value);
	}
	
	/**
	 * Entries come in HashMap order, so parameter order is unspecified. With a = "x y" and b =
	 * "1", the result is "?a=x+y&b=1" or "?b=1&a=x+y". An empty map gives "?" and a null map gives
	 * "". If encoding throws, whatever was built up to that point is returned.
	 */
	private String buildQueryString(){
		queryString = "?";
		try{
			if(parameters != null){
				String delim = "";
				for(Map.Entry<String, String> param : parameters.entrySet()) {
					String paramName = param.getKey();
					String paramValue = param.getValue();
					// The separator becomes "&" once something has been appended, so the first
					// pair gets no separator.
					if(!queryString.equals("?")){
						delim = "&";
					}
					queryString = queryString + delim + URLEncoder.encode(paramName, "UTF-8") + "=" + URLEncoder.encode(paramValue, "UTF-8");
				}
			}
			else{
				queryString = "";
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			Log.e(TAG, "Issue building query string for ad request: " + ex.getMessage());
		}
		return queryString;
	}
	
	public void buildAdURL() {
		// String concatenation turns a null adHost into the text "null".
		adURL = adHost + buildQueryString();
	}
	
	public boolean retrieveAd(String adHost, Map<String, String> parameters) {
		this.adHost = adHost;
		this.parameters = parameters;
		return retrieveAd();
	}

	/**
	 * Returns true as soon as the thread starts. The fetch result arrives later through the
	 * callbacks, so isSuccessful means nothing until then.
	 */
	public boolean retrieveAd() {
		buildAdURL();
		Log.d("Ad Stats", "datasource url: " + adURL);
		boolean retrieveAdSuccessful = false;
		try {
			new Thread(new Runnable() {
				public void run() {
					// adURL is read when the thread runs, not when it is created.
					AdResponse adResp = dataService.requestAd(adURL);
					processResponse(adResp);
				}
			}).start();
			
			retrieveAdSuccessful = true;
		} catch (Exception ex) {
		}

		return retrieveAdSuccessful;
	}
	
	private void processResponse(AdResponse adResp){
		responseContent = adResp.getResponse();
		failType = adResp.getResponseCode();
		
		// A null or empty body counts as a failure whatever the response code.
		if(responseContent!= null && !responseContent.equals("")){
			switch(failType){
			
				case HTTP_500_FAIL_TYPE:
					// This case is reached only with code 500, so isHttp500 is true and the flag
					// becomes false.
					boolean isHttp500 = adResp.getResponseCode() == 500 || !StringUtility.isNotEmpty(responseContent);
					setIsSuccessful(!isHttp500);
					callbacks.AdRetrieveFailed();
					break;
					
				case CONTENT_LENGTH_FAIL_TYPE:
					// For example, content length 120 with a non-empty body sets the flag true. In
					// this case, callbacks fire only from the two checks below, so when neither
					// matches, only the flag records the outcome.
					boolean isSuccess = adResp.getContentLength() > 0 &&  
					adResp.getResponseCode() != 503  && StringUtility.isNotEmpty(responseContent);
					setIsSuccessful(isSuccess);

					//the API may report success for an invalid ad call but put an error note in the response
					if(isSuccessful() && (responseContent.contains("Error:") || responseContent.contains("invalid params"))) {
						setIsSuccessful(false);
						callbacks.AdRetrieveFailed();
					}
					//the response may have no content length even though the server responded with content
					if(adResp.getContentLength() == -1 && StringUtility.isNotEmpty(adResp.getResponse())){
						setIsSuccessful(true);
						callbacks.AdRetrieveSuccess();
					}
					break;
				default:
					// For example, code 200 with a non-empty body reaches this branch and
					// succeeds.
					setIsSuccessful(true);
					callbacks.AdRetrieveSuccess();
                    break;
			}
		}
		else{
			setIsSuccessful(false);
			callbacks.AdRetrieveFailed();
		}
	}

	public boolean isSuccessful() {
		return isSuccessful;
	}

	private void setIsSuccessful(boolean isSuccessful) {
		this.isSuccessful = isSuccessful;
	}

	public void setFailType(int failType) {
		this.failType = failType;
	}
	
	public String getAdContent(boolean loadInHtml){
		// true wraps the stored body in a page with no margins and a black background, centered as
		// a table. false returns the raw body.
		return loadInHtml ? wrapAdContent() : responseContent;
	}
	
	/**
	 * Returns null when adContent or context is null. adContent is cast to String, so it must hold
	 * HTML text.
	 */
	public WebView renderAdContent(final Context context, Object adContent){

		WebView adView = null;
		if(adContent != null && context != null){
			adView = new WebView(context);

			try {
				adView.getSettings().setJavaScriptEnabled(true);
			}
			catch(IllegalStateException iEx){
				//some WebViews throw an illegal state exception here
			}
			// Caching is turned off, so each render loads the given HTML fresh.
			adView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			adView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					Log.d(TAG, "Linking to: "+url);
					if(url.startsWith("mailto:")){
						// The address after "mailto:" goes into the send intent's email list.
						String email = url.replaceFirst("mailto:", "").trim();
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.setType("text/plain").putExtra(Intent.EXTRA_EMAIL, new String[] { email });
						try {
							context.startActivity(emailIntent);
						} catch (ActivityNotFoundException e) {
							Log.e(TAG, "No app to handle: " + url);
						}
					}
					else if(url.startsWith("tel:")){
						Intent phoneIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						try {
							context.startActivity(phoneIntent);
						} catch (ActivityNotFoundException e) {
							Log.e(TAG, "No app to handle: " + url);
						}
					}
					else if(url.contains("/click2call_lp") ){
						// the phone number to dial is in the "n" parameter
						String[] params = url.split("&");
    				    Map<String, String> map = new HashMap <String, String>();
    				    for (String param : params)
    				    {
    				        // A part without "=" or without a value gets an empty value. The first part keeps the
    				        // path before "?", so its name is not a bare key.
    				        String[] pair = param.split("=", 2);
    				        String name = pair[0];
    				        String value = pair.length > 1 ? pair[1] : "";
    				        map.put(name, value);
    				    }
    				    String phoneNumber = map.get("n");
						Intent dialNumber = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+phoneNumber));
						try {
							context.startActivity(dialNumber);
						} catch (ActivityNotFoundException e) {
							Log.e(TAG, "No app to handle: " + url);
						}

					}
					else{
						// The check ignores case. If the market intent throws, control falls
						// through to the browser intent below.
						if (url.toLowerCase().startsWith("market:")) {
						    try {
						        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						        return true;
						    } catch (Exception e) {
						        // Could not open the market app, probably no app installed that can handle it
						        e.printStackTrace();
						    }
						}      
						try{
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							context.startActivity(browserIntent);
						}
						catch(Exception e){
						}
					}
					return true;
				}
			});

			String adContentString = (String)adContent;
			// With a null base URL, the HTML is loaded from the string with no page origin.
			adView.loadDataWithBaseURL(null, adContentString, "text/html", "UTF-8", null);

		}
		return adView;
	}
	
	private String wrapAdContent(){
		return "<html><head><style>* {margin:0;padding:0;} html {display:table;margin:auto;background-color:black;}</style></head><body>" + responseContent + "</body></html>";
	}
}
