/*
 * Logs a user in by posting credentials to a server login endpoint, and remembers the date of the
 * last successful login in shared preferences so later checks can treat the user as logged in for
 * about a week. requestAccess saves the username, sends form-encoded credentials, reads the whole
 * response as JSON, and on success records today's date before notifying the callbacks.
 * alreadyLoggedIn reads that date back through a static cache shared by all instances.
 * requestAccess does blocking network I/O and reports outcomes only through the optional
 * callbacks.
 */
package com.norlezo.v2.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRegisterManager {

    private static final String PREFS_NAME = "postRegister";
    /**
     * Dates are stored at day precision, so the time of day is lost and a login at 23:59 is read
     * back as midnight of that day.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Null means the date is not loaded yet or nothing usable is stored; an unparsable stored
     * string leaves it null, so preferences are re-read on each call.
     */
    private static Date lastUpdate = null;

    private Context context;

    public interface PostRegisterManagerCallbacks {
        void loginSuccessful();
        void loginFailed(String errorMessage);
    }

    public PostRegisterManager(Context context) {
        this.context = context;
    }

    /**
     * Returns null when no date was ever saved or the saved text cannot be parsed.
     */
    private Date getLastUpdate() {
        if (lastUpdate == null) {
            SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String lastUpdateStr = pref.getString("lastUpdate", null);
            if (lastUpdateStr != null) {
                try {
                    lastUpdate = format.parse(lastUpdateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return lastUpdate;
    }

    /**
     * Updates the cache and the persisted string together so both agree; commit writes
     * synchronously.
     */
    private void setLastUpdate(Date date) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        lastUpdate = date;
        String lastUpdateStr = format.format(date);
        editor.putString("lastUpdate", lastUpdateStr);
        editor.commit();
    }

    /**
     * Returns an empty string, not null, when no username has been saved.
     */
    public String getSavedUsername() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", "");
    }

    public String getSavedPassword() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("password", "");
    }

    private void saveField(String field, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(field, value);
        editor.commit();
    }

    private void saveUsername(String username) {
        saveField("username", username);
    }

    private void savePassword(String password) {
        saveField("password", password);
    }

    // Encodes a value for use as a form parameter
    private static String encode(String value) {
        try {
            // String.valueOf turns a null value into the text "null" before encoding.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    public void requestAccess(String username, String password, PostRegisterManagerCallbacks callbacks) {
        saveUsername(username);

        String url = com.norlezo.v2.util.AppConstants.BASE_URL + "/mobile/API/mobileLogin.php";

        try {
            // The credentials go in a form-encoded POST body, not in the URL.
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = con.getOutputStream();
            // Each value is URL-encoded, so a username "a b&c" is sent as u=a+b%26c and cannot
            // break the parameter list.
            os.write(("u=" + encode(username) + "&p=" + encode(password)).getBytes("UTF-8"));
            os.close();
            InputStream is = con.getInputStream();
            StringBuilder sb = new StringBuilder();
            try {
                BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
                String line;
                // readLine drops line breaks, so lines are joined directly; that does not change
                // how the JSON parses.
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                is.close();
            }
            JSONObject json = new JSONObject(sb.toString());

            // Only an explicit true "success" counts as a login; only then is today's date stored.
            if (json.has("success") && json.getBoolean("success")) {
                setLastUpdate(new Date());
                if (callbacks != null) {
                    callbacks.loginSuccessful();
                }
                return;
            }
            // A failure without a "message" field falls through to the generic error below.
            if (json.has("message") && callbacks != null) {
                callbacks.loginFailed(json.getString("message"));
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (callbacks != null) {
            callbacks.loginFailed("There was an unknown error attempting to log in.  Please try again later.");
        }

    }

    public boolean alreadyLoggedIn() {
        if (getLastUpdate() != null) {
            Date now = new Date();
            // Integer division truncates, so 7 days 23 hours gives 7 and still counts as logged
            // in, while 8 days does not; Math.abs also accepts a stored date in the future.
            long diffInDays = Math.abs((now.getTime() - getLastUpdate().getTime()) / (1000 * 60 * 60 * 24));
            long diffInMinutes = Math.abs((now.getTime() - getLastUpdate().getTime()) / (1000 * 60));
            if (diffInDays <=7) {
                return true;
            }
        }
        return false;
    }
}
