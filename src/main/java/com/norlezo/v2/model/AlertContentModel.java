package com.norlezo.v2.model;

/**
 * The content of one alert as the alert screens show and share it. The alerts provider loads it as
 * a StoryModel (AlertHandler.parseAlertItem), which implements this.
 */
public interface AlertContentModel {

    String getTitle();

    String getLink();
}
