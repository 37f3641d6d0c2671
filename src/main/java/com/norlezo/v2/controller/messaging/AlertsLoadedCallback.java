/*
 * Receives the loaded list of alert detail models, or an error message instead.
 */
package com.norlezo.v2.controller.messaging;

import com.norlezo.v2.model.AlertDetailsModel;

import java.util.ArrayList;

public interface AlertsLoadedCallback {

    void alertsLoaded(ArrayList<AlertDetailsModel> alertDetailsModels);

    void alertsError(String message);
}
