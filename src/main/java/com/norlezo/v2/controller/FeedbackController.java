/*
 * Posts the feedback model currently held in AppState through a FeedbackProvider.
 * AppState.CURRENT_FEEDBACK_MODEL must be filled before postFeedback is called, and the outcome
 * goes to the listener.
 */
package com.norlezo.v2.controller;

import android.content.Context;

import com.norlezo.v2.service.providers.FeedbackProvider;
import com.norlezo.v2.util.AppState;

public class FeedbackController {

    private FeedbackProvider feedbackProvider;
    private Context context;

    public FeedbackController(Context _context)
    {
        context = _context;
        feedbackProvider = new FeedbackProvider(context);
    }

    public void postFeedback(final FeedbackProvider.FeedbackListener callback)
    {
        feedbackProvider.postFeedback(AppState.CURRENT_FEEDBACK_MODEL, callback);
    }
}
