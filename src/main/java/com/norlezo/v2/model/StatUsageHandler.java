/*
 * Fans usage events out to a list of StatUsageTracker implementations. Callers register trackers
 * with addUsageListener and then call the event methods. Each event method passes its arguments
 * through to every tracker, in the order the trackers were registered. The list has no duplicate
 * check, so a tracker that is added twice gets every event twice.
 */
package com.norlezo.v2.model;

import java.util.ArrayList;
import java.util.Map;

public class StatUsageHandler {

    /**
     * The list has no synchronization, so registering while an event is being delivered on another
     * thread is not guarded.
     */
    private ArrayList<StatUsageTracker> eventListeners = new ArrayList<>();

    public void addUsageListener(StatUsageTracker tracker){
        eventListeners.add(tracker);
    }

    /*** Each event is forwarded to every registered tracker */

    public void onColdStart() {
        for(StatUsageTracker tracker : eventListeners){
            tracker.onColdStart();
        }
    }

    public void onPageView(){
        for(StatUsageTracker tracker : eventListeners){
            tracker.onPageView();
        }
    }

    public void onStoryView(Map<String, String> params){
        for(StatUsageTracker tracker : eventListeners){
            tracker.onStoryView(params);
        }
    }

    public void onStorySwipe(Map<String, String> params){
        for(StatUsageTracker tracker : eventListeners){
            tracker.onStorySwipe(params);
        }
    }

    public void onDisplayViewed(Map<String, String> params){
        for(StatUsageTracker tracker : eventListeners){
            tracker.onDisplayViewed(params);
        }
    }

    public void onActivityResumed(Map<String, String> params){
        for(StatUsageTracker tracker : eventListeners){
            tracker.onActivityResumed(params);
        }
    }

    public void onActivityPaused(Map<String, String> params){
        for(StatUsageTracker tracker : eventListeners){
            tracker.onActivityPaused(params);
        }
    }

    public void onShare(String type, Map<String, String> params){
        for(StatUsageTracker tracker : eventListeners){
            tracker.onShare(type, params);
        }
    }

    public void onMultiMediaPlayed(String type, Map<String, String> params){
        for(StatUsageTracker tracker : eventListeners){
            tracker.onMultiMediaPlayed(type, params);
        }
    }

    /**
     * The tag name is passed through unchanged, for example StatUsageTracker.TAG_NAME.
     */
    public void onMiscViewed(String tagName, Map<String, String> params){
        for(StatUsageTracker tracker : eventListeners){
            tracker.onMiscViewed(tagName, params);
        }
    }

    /**
     * Trackers are kept after onDestroy, so events sent later still reach them.
     */
    public void onDestroy(){
        for(StatUsageTracker tracker : eventListeners){
            tracker.onDestroy();
        }
    }
}
