package com.norlezo.v2.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebVTTModel {

    private List<TimeItem> timeTexts;
    private boolean downloadComplete = false;

    public boolean isDownloadComplete() {
        return downloadComplete;
    }

    public void setDownloadComplete(boolean downloadComplete) {
        this.downloadComplete = downloadComplete;
    }

    public WebVTTModel() {
        timeTexts = new ArrayList<>();
    }

    /**
     * Blocking network read on the calling thread, so on Android it must run off the main thread.
     * The callback fires before the model is returned.
     */
    public static WebVTTModel proccessUrl(final String inUrl, final WebVTTCallback callback) {

        WebVTTModel out = new WebVTTModel();
        URL url = null;
        try {
            url = new URL(inUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(url.openStream()));
            String inputLine = in.readLine();

            String timeLine;
            String textLine;

            // The first line must equal "WEBVTT", ignoring case. If it does not, no cues are added
            // but the download still counts as complete. After each blank line, the next line is
            // read as timing, or the line after it when that line is a cue identifier without
            // "-->", and the one after that as the caption. Only one text line per cue is kept.
            if (inputLine != null && inputLine.toUpperCase().equals("WEBVTT")) {
                while ((inputLine = in.readLine()) != null) {
                    if (inputLine.equals("")) {
                        timeLine = in.readLine();
                        if (timeLine != null && !timeLine.contains("-->")) {
                            timeLine = in.readLine();
                        }
                        if (timeLine != null) {
                            textLine = in.readLine();
                            if (textLine != null) {
                                out.addTimeItem(timeLine, textLine);
                            }
                        }
                    }
                }
            }
            in.close();
            out.setDownloadComplete(true);
            callback.DownloadComplete();
        } catch (IOException e) {
            e.printStackTrace();
            callback.DownloadError();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return out;

    }

    public void addTimeItem(String timeLine, String textLine) {
        TimeItem timeItem = new TimeItem();
        // Anything after the end time, such as cue settings, is dropped before parsing. A line
        // without " --> " adds no cue.
        String[] times = timeLine.split(" --> ");
        if (times.length < 2) {
            return;
        }
        String startTime = times[0].trim();
        String endTime = times[1].trim().split("\\s+")[0];

        timeItem.startTime = dateParseRegExp(startTime);
        timeItem.endTime = dateParseRegExp(endTime);
        timeItem.caption = textLine;
        timeTexts.add(timeItem);
    }

    /**
     * currentTime is in milliseconds. Bounds are exclusive, so a cue is not shown exactly at its
     * start or end time. The first matching cue wins, and "" is returned when none matches.
     */
    public String getCaption(int currentTime) {
        String out = "";
        for (TimeItem ti : timeTexts) {
            if (ti.startTime < currentTime && ti.endTime > currentTime) {
                out = ti.caption;
                break;
            }
        }
        return out;
    }

    /**
     * Converts "HH:MM:SS.mmm" to milliseconds, so "01:02:03.456" gives 3,600,000 + 120,000 + 3,000
     * + 456 = 3,723,456. The hour part is optional and counts as 0 when missing. The unescaped
     * "." accepts any single character before the milliseconds.
     */
    public int dateParseRegExp(String period) {
        Pattern pattern = Pattern.compile("(?:(\\d{2,}):)?(\\d{2}):(\\d{2}).(\\d{3})");
        Matcher matcher = pattern.matcher(period);
        if (!matcher.matches()) throw new IllegalArgumentException("Invalid format " + period);

        return
                (matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) : 0) * 3600 * 1000 +
                        Integer.parseInt(matcher.group(2)) * 60 * 1000 +
                        Integer.parseInt(matcher.group(3)) * 1000 +
                        Integer.parseInt(matcher.group(4));
    }


    /**
     * Cue start and end are in milliseconds from the start of the media.
     */
    public class TimeItem {
        private int startTime;
        private int endTime;
        private String caption;
    }

    public interface WebVTTCallback {
        void DownloadComplete();
        void DownloadError();
    }
}
