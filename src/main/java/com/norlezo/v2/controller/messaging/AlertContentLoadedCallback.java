/*
 * Receives one alert's loaded content model, or an error message on failure.
 */
package com.norlezo.v2.controller.messaging;

import com.norlezo.v2.model.AlertContentModel;

public interface AlertContentLoadedCallback {

    void onAlertContentLoaded(AlertContentModel content);
    void onAlertContentFailed(String errorMessage);
}
