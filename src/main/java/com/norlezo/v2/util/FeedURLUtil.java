/*
 * Builds and parses the dot-separated request strings used for feeds, and signs them. A request
 * string is FeedConfig or channel, then the start and count, with an optional ".t" teaser suffix.
 * Several child displays are joined with "!". The getFeed...FromCmd methods split a command on
 * dots and pick fields by position. getHashString produces a daily-changing SHA-1 hex digest over
 * the app id, the request string and the feeds key.
 */
package com.norlezo.v2.util;

import com.norlezo.v2.model.manifest.MultiCatInfo;
import com.norlezo.v2.model.manifest.V2Display;
import com.squareup.wire.Wire;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class FeedURLUtil {
	
	/**
	 * Hashes "APP_ID:request:MANIFEST_FEEDS_KEY:yyyy-MM-dd" with SHA-1 into 40 lowercase hex
	 * characters. The date comes from the default time zone, so the digest changes at local
	 * midnight. The result is null only if UTF-8 encoding is unsupported.
	 */
	public static String getHashString(String requestString) {
		
		
		String returnString = null;
				
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Date date = new Date();
		String dateString = dateFormat.format(date);
		
		String hashInput = AppConstants.APP_ID + ":" + requestString + ":" + AppConstants.MANIFEST_FEEDS_KEY + ":" + dateString;
		
		
		
		try {
			byte[] bytes = hashInput.getBytes("UTF-8");
			MessageDigest digest = DigestUtils.getSha1Digest();
			bytes = digest.digest(bytes);
			
			returnString = new String(Hex.encodeHex(bytes));
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		return returnString;
		
	}
	
	public static String getRequestStringFromDisplay(V2Display display, String from, String count, boolean isTeaser) {
		
		String returnString = null;
	
		// Wire.get maps a null FeedConfig to "", so a null or empty config both give a null
		// result.
		if(!Wire.<String> get(display.FeedConfig, "").equals("")) {
			// FeedConfig "news", from "0", count "10" and isTeaser true give "news.0.10.t".
			returnString = display.FeedConfig + "." + from + "." +  count;
			if(isTeaser) {
				returnString += ".t";		
			}
		}

		return returnString;
		
	}
	
	public static String getRequestStringFromChannel(String channel, String from, String count, boolean isTeaser) {
		
		String returnString = null;
	
		if(channel != null) {
			returnString = channel + "." + from + "." +  count;
			if(isTeaser) {
				returnString += ".t";			
			}
		}

		return returnString;
		
	}
	
	public static String getFeedIdFromCmd(String commandString) {
		
		String returnString = null;
				
		// "a.b.c" gives "a.b"; a string with fewer than three parts gives null.
		String[] arry = commandString.split("\\.");
				
		if(arry.length > 2) {
			returnString  = arry[0] + "." + arry[1];	
		}
		
		return returnString;		
	}
	
	public static String getFeedChannelFromCmd(String commandString) {
		String returnString = null;	
		String[] arry = commandString.split("\\.");			
		if(arry.length > 2) {
			returnString  = arry[1];	
		}
		return returnString;	
	}
	
	public static String getFeedStartFromCmd(String commandString) {
		
		String returnString = null;
				
		String[] arry = commandString.split("\\.");
				
		// Needs at least four parts: "a.b.c.d" gives "c".
		if(arry.length > 3) {
			returnString  = arry[2];	
		}
		
		return returnString;
		
	}

	
	public static String getFeedEndFromCmd(String commandString) {
		
		String returnString = null;
				
		String[] arry = commandString.split("\\.");
				
		// Needs at least five parts and returns the fourth: "a.b.c.d.e" gives "d".
		if(arry.length > 4) {
			returnString  = arry[3];	
		}
		
		return returnString;
		
	}
	
	public static boolean getFeedIsTeaserFromCmd(String commandString) {
		
		boolean returnBool = false;
				
		String[] arry = commandString.split("\\.");
				
		// Checks the fifth part only when there are at least six: "a.b.c.d.t.x" gives true, while
		// the five-part "a.b.c.d.t" gives false.
		if(arry.length > 5) {
			if("t".equals(arry[4])) {
				returnBool  = true;
			}
			
		}
		
		return returnBool;
	
	}
	
	/**
	 * Builds one request per child display that has a FeedConfig. Each starts at "0" with a count
	 * of "1", unless a MultiCat metadata entry for that child supplies LoadCount. The requests are
	 * joined with "!", and the result is "" when no child qualifies.
	 */
	public static String getRequestStringFromDisplayList(V2Display display, boolean isTeaser) {

		String returnString = "";
		int count = 1;
		for(V2Display d: display.ChildDisplays) {
			
			String startCount = "0";
			String endCount = "1";
			
			
			if(display.DisplayType.equals("MultiCat")) {
				
	    		for(MultiCatInfo metadata: display.Settings.MultiCat.Metadata) {
	    			
	    			if(d.DisplayID.equals(metadata.ChildDisplayID)) {
	    				endCount = metadata.LoadCount.toString();
	    				break;	
	    			}	
	    		}
			}
			if(d.FeedConfig != null && d.FeedConfig.length() > 0) {
				// count goes up only when a request is appended, so the "!" separator falls
				// between entries even when children without a FeedConfig are skipped.
				if (count == 1) {
					returnString += FeedURLUtil.getRequestStringFromDisplay(d, startCount, endCount, isTeaser);
				} else {
					returnString += "!" + FeedURLUtil.getRequestStringFromDisplay(d, startCount, endCount, isTeaser);
				}

				count++;
			}		
		}
		return returnString;	
	}
}
