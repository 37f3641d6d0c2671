package com.norlezo.v2.util;

import android.content.Context;
import android.text.TextUtils;

import com.norlezo.v2.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

public class StringUtility {

	/**
	 * The cache-buster token a URL may carry, e.g. "http://host/image.jpg?r={RAND}".
	 */
	private static final String RAND_TOKEN = "{RAND}";
	/**
	 * One random number per process, so the URL (which is also the image cache key) stays the same
	 * for the whole run and changes from one run to the next.
	 */
	private static final String RAND_VALUE = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));

	/* The app's settings from res/values */
	public static String getAppID(Context context) {
		return context.getString(R.string.app_id);
	}

	public static String getServiceDNS(Context context) {
		return context.getString(R.string.service_dns);
	}

	/**
	 * "" when the station has no GCM project (an empty gcm_project_id setting).
	 */
	public static String getGCMProjectId(Context context) {
		return context.getString(R.string.gcm_project_id);
	}

	/**
	 * Replaces every cache-buster token in the URL with this run's random number. Null stays null.
	 */
	public static String replaceRAND(String url) {
		if (url == null)
			return null;
		return url.replace(RAND_TOKEN, RAND_VALUE);
	}

	/**
	 * True for a decimal number with an optional minus sign, e.g. "72", "-3.5", "39.0997".
	 */
	public static boolean isNumeric(String text) {
		return text != null && text.matches("-?\\d+(\\.\\d+)?");
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	/**
	 * Removes leading and trailing whitespace, including non-breaking spaces.
	 */
	public static String strip(String text) {
		if (text == null)
			return null;
		return text.replaceAll("^[\\s\\u00A0]+|[\\s\\u00A0]+$", "");
	}

	/**
	 * Reads the whole stream as UTF-8 text.
	 */
	public static String stringFromStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	/**
	 * Joins the items with "," (read back by splitting on "\\s*,\\s*"); an empty list gives "".
	 */
	public static String listToCSV(List<String> items) {
		return TextUtils.join(",", items);
	}
}
