/*
 * Saves favorite team ids in private shared preferences as one pipe-separated string and loads
 * them back as a map from each id to a new model. Only the map keys are written.
 */
package com.norlezo.v2.model.prepsports;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlezo.v2.util.AppConstants;

import java.util.HashMap;

public class FavoriteTeamsModel {

    private int team_id;

    public FavoriteTeamsModel(int team_id){
        this.team_id = team_id;
    }

    public static HashMap<Integer, FavoriteTeamsModel> getFavorites(Context context) {
        HashMap<Integer, FavoriteTeamsModel> teams = new HashMap<>();
        SharedPreferences settings = context.getSharedPreferences(AppConstants.PREFS_NAME, 0);
        final String unknown = "unknown";
        // The "unknown" default stands for no saved value and yields an empty map.
        String ids = settings.getString(AppConstants.NGIN_SAVED_TEAMS, unknown);
        if (ids != null && !unknown.equals(ids)) {
            // The pipe is escaped because split takes a regex. A non-numeric piece makes parseInt
            // throw NumberFormatException, and a repeated id collapses to one map entry.
            for (String id : ids.split("\\|")) {
                teams.put(Integer.parseInt(id), new FavoriteTeamsModel(Integer.parseInt(id)));
            }
        }
        return teams;
    }

    public static void saveFavorites(Context context, HashMap<Integer, FavoriteTeamsModel> teams) {
        SharedPreferences settings = context.getSharedPreferences(AppConstants.PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        String ids = "";
        // Ids come out in HashMap iteration order, so the key set {3, 17} may be saved as "3|17"
        // or as "17|3".
        for (Integer id : teams.keySet()) {
            ids += Integer.toString(id) + "|";
        }
        if (ids.isEmpty()) {
            editor.remove(AppConstants.NGIN_SAVED_TEAMS);
        } else {
            // drop the trailing separator
            ids = ids.substring(0, ids.length() - 1);
            editor.putString(AppConstants.NGIN_SAVED_TEAMS, ids);
        }
        // commit writes synchronously before returning.
        editor.commit();
    }
}
