/*
 * Shows the detail of one prep sports game. onCreateView reads the game id and status from the
 * host activity's intent and starts the service binding, and serviceConnected then requests the
 * game. One of the two gameLoaded overloads draws the score header on the UI thread; the
 * complete-model overload also builds the per-interval table. Tapping a team row requests that
 * team, and teamLoaded opens TeamActivity only when the team belongs to the display's selected
 * league. The single progressDialog field is shared by every request and is dismissed by each
 * callback and by onDestroy.
 */
package com.norlezo.v2.view.prepsports.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.model.prepsports.GameCompleteModel;
import com.norlezo.v2.model.prepsports.GameModel;
import com.norlezo.v2.model.prepsports.GameScoresModel;
import com.norlezo.v2.model.prepsports.LeagueModel;
import com.norlezo.v2.model.prepsports.TeamModel;
import com.norlezo.v2.model.prepsports.UserSeasonSelections;
import com.norlezo.v2.service.providers.PrepSportsProvider;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.prepsports.TeamActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GameFragment extends ServiceBindingFragment implements PrepSportsProvider.PrepSportsGamesCallback {
    private static final String TAG = "GameFragment";

    private long gameId;
    /**
     * Stays null until a gameLoaded callback arrives, so both team-row click handlers check it
     * before reading team ids.
     */
    private GameModel current_game;
    private String gameStatus;
    private View view;
    private UserSeasonSelections currentUserSelections;
    /**
     * Only one dialog is tracked: each show replaces the reference, and the callbacks and
     * onDestroy dismiss whatever it holds and then clear it.
     */
    private ProgressDialog progressDialog;
    private LinearLayout scoreBreakdown;
    private LinearLayout scoreIntervals;
    private LinearLayout scoreIntervalsAway;
    private LinearLayout scoreIntervalsHome;
    /**
     * Read once here and used later by teamLoaded to find the selected league id.
     */
    private V2Display currentDisplay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Binding starts before anything else so that dataService is available to serviceConnected
        // and to the team-row handlers.
        bindDataService();

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.prep_sports_game_fragment, container, false);

        currentDisplay = AppState.getCurrentDisplay();

        //handle the incoming intent
        gameId = getActivity().getIntent().getLongExtra("prepSportsGameId", 0);
        gameStatus = getActivity().getIntent().getStringExtra("prepSportsGameStatus");

        scoreBreakdown = (LinearLayout) view.findViewById(R.id.scoreBreakdown);
        scoreIntervals = (LinearLayout) view.findViewById(R.id.scoreIntervals);
        scoreIntervalsAway = (LinearLayout) view.findViewById(R.id.scoreIntervalsAway);
        scoreIntervalsHome = (LinearLayout) view.findViewById(R.id.scoreIntervalsHome);

        //grab the current season from the intent
        if(getActivity().getIntent().hasExtra("prepSportsCurrentSeason")) {
            this.currentUserSelections = getActivity().getIntent().getParcelableExtra("prepSportsCurrentSeason");
        }
        else {
            // A default selection keeps currentUserSelections non-null, because teamLoaded always
            // puts it into the TeamActivity intent.
            currentUserSelections = new UserSeasonSelections();
        }

        //click action for teams
        RelativeLayout awayTeam = (RelativeLayout) view.findViewById(R.id.away_team_row);
        awayTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the game has loaded does nothing; without this check getAway_team()
                // would be called on null.
                if (current_game == null)
                    return;
                // The last argument makes the dialog cancelable by the user; teamLoaded or
                // dataError dismisses it when the request ends.
                progressDialog = ProgressDialog.show(getActivity(), "" , "Loading Team...", false, true);
                dataService.prepSportsLoadTeam(current_game.getAway_team().getTeam_id(), GameFragment.this);
            }
        });

        RelativeLayout homeTeam = (RelativeLayout) view.findViewById(R.id.home_team_row);
        homeTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current_game == null)
                    return;
                progressDialog = ProgressDialog.show(getActivity(), "" , "Loading Team...", false, true);
                dataService.prepSportsLoadTeam(current_game.getHome_team().getTeam_id(), GameFragment.this);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps a dialog left open by an unfinished request from outliving the
        // fragment; the service is unbound only after super.onDestroy().
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();

        unbindDataService();

    }

    @Override
    public void reloadData() {

    }

    @Override
    public void serviceConnected() {

        // The game request is sent only once the service is connected; its result comes back
        // through a gameLoaded overload or through dataError.
        progressDialog = ProgressDialog.show(getActivity(), "" , "Loading Game Detail...", false, true);
        dataService.prepSportsGetGame(gameId, gameStatus, GameFragment.this);

    }

    //for implementing PrepSports games callback only
    @Override
    public void gameDatesLoaded(Date minDate, Date maxDate) { }


    @Override
    public void gameLoaded(final GameCompleteModel gameModel) {
        // The game is stored even when the fragment is detached, so the team-row handlers can use
        // it whenever a view exists.
        current_game = gameModel;

        // getActivity() is null once the fragment is detached; in that case nothing is drawn and
        // the dialog is left for onDestroy to dismiss.
        if(this.getActivity() != null)  {
            // Views may only be changed on the UI thread, so all drawing is posted there instead
            // of running on the callback's thread.
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    //build the score display
                    buildScore(gameModel);

                    //build the interval scores
                    buildIntervalScores(gameModel);

                }
            });
        }

    }

    /**
     * A plain GameModel gets only the header; the interval table is not built and scoreBreakdown
     * is not made visible.
     */
    @Override
    public void gameLoaded(final GameModel game) {
        current_game = game;

        if(this.getActivity() != null)  {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    //build the score display
                    buildScore(game);

                }
            });
        }

    }

    /**
     * Fills team names, logos and the status line from the shared view. For a scheduled game it
     * shows the start time in the status line and leaves the score views as inflated; otherwise it
     * sets both scores and a status label.
     */
    private void buildScore(GameModel game){

        final View v = view;

        //team names
        TextView awayName = (TextView) v.findViewById(R.id.away_team_name);
        awayName.setText(game.getAway_team_name());

        TextView homeName = (TextView) v.findViewById(R.id.home_team_name);
        homeName.setText(game.getHome_team_name());

        //Load Away team icon
        final ImageView awayImage = (ImageView) v.findViewById(R.id.away_team_icon);

        //don't load image if blank
        if(game.getAway_team_logo_large_square() != null && !"".equals(game.getAway_team_logo_large_square())) {

            // The logo URL is passed both as the request id and as the address, and the image
            // callbacks set the bitmap on the ImageView captured above.
            dataService.loadImageFromURL(
                    game.getAway_team_logo_large_square(),
                    game.getAway_team_logo_large_square(),
                    new ImageLoadedCallback() {
                        @Override
                        public void imageLoading(String id) {
                        }

                        @Override
                        public void imageLoaded(Bitmap img, String img_url) {
                            awayImage.setImageBitmap(img);
                        }

                        @Override
                        public void imageLoadedError(String exception) {
                            awayImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ngin_banner));
                        }
                    });

        }
        else {
            // A null or empty logo URL, like a failed image load, shows the ngin_banner drawable
            // instead.
            awayImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ngin_banner));
        }

        //Load home team icon
        final ImageView homeImage = (ImageView) v.findViewById(R.id.home_team_icon);

        if(game.getHome_team_logo_large_square() != null && !"".equals(game.getHome_team_logo_large_square())) {

            dataService.loadImageFromURL(
                    game.getHome_team_logo_large_square(),
                    game.getHome_team_logo_large_square(),
                    new ImageLoadedCallback() {
                        @Override
                        public void imageLoading(String id) {
                        }

                        @Override
                        public void imageLoaded(Bitmap img, String img_url) {
                            homeImage.setImageBitmap(img);
                        }

                        @Override
                        public void imageLoadedError(String exception) {
                            homeImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ngin_banner));
                        }
                    });

        }
        else {
            homeImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ngin_banner));
        }

        //generate the game status display text
        SimpleDateFormat sdfin = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        TextView gameStatus = (TextView) v.findViewById(R.id.gameStatus);

        //if game is scheduled, show time of game, otherwise show score status
        if (game.getStatus().toLowerCase().equals("scheduled")) {
            try {

                Date gameDate = sdfin.parse(game.getStart_date_time());
                // Formats with the default locale and time zone as the month abbreviation, day,
                // year and a 12-hour time with an AM/PM marker; the whole string is then
                // uppercased.
                SimpleDateFormat sdfout = new SimpleDateFormat("MMM d yyyy, h:mm aa");
                gameStatus.setText(sdfout.format(gameDate).toUpperCase());

            } catch (ParseException e) {
                // On a parse failure the trace is printed and the status text keeps its inflated
                // value.
                e.printStackTrace();
            }
        } else {

            //integer score display
            TextView awayScore = (TextView) v.findViewById(R.id.away_team_score);
            awayScore.setText(Long.toString(game.getAway_team_score_api()));

            //integer score display
            TextView homeScore = (TextView) v.findViewById(R.id.home_team_score);
            homeScore.setText(Long.toString(game.getHome_team_score_api()));

            //show the game status text
            if (game.getStatus().toLowerCase().equals("completed")) {
                gameStatus.setText("FINAL");
            } else if (game.getStatus().toLowerCase().equals("in_progress")) {
                gameStatus.setText("IN PROGRESS");
            }
            else if (game.getStatus().toLowerCase().equals("unofficial_final")) {
                gameStatus.setText("UNOFFICIAL FINAL");
            }
            else {
                // Any other status is shown uppercased as it stands, so "postponed" becomes
                // "POSTPONED".
                gameStatus.setText(game.getStatus().toUpperCase());
            }

        }

    }

    /**
     * Builds one column per interval in three rows (labels, away, home). Each row's weightSum
     * equals the interval count and every cell has weight 1, so with 4 intervals each cell takes a
     * quarter of the row.
     */
    private void buildIntervalScores(GameCompleteModel game) {

        //determine the number of intervals
        scoreIntervals.setWeightSum(game.getTotal_interval_count());
        scoreIntervalsAway.setWeightSum(game.getTotal_interval_count());
        scoreIntervalsHome.setWeightSum(game.getTotal_interval_count());

        long home_id = game.getHome_team_id();
        long away_id = game.getAway_team_id();
        int home_index = -1;
        int away_index = -1;

        // Finds which score entry belongs to each team by matching team ids. Null entries are
        // skipped, the last match wins, and a team with no entry keeps -1, so all its cells show
        // 0.
        for(int i = 0; i < game.getScore_by_time_interval().size(); i++) {
            GameScoresModel gsm = game.getScore_by_time_interval().get(i);
            if(gsm == null)
                continue;
            if(gsm.getTeam_id() == home_id)
                home_index = i;
            if(gsm.getTeam_id() == away_id)
                away_index = i;
        }

        // One params object is shared by every cell; its weight of 1.0 gives the equal column
        // widths.
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        // The key family defaults to pts_. Only the away entry is inspected: runs_ is chosen if it
        // has a "runs" key, and goals_ if it has a "goals" key, which wins when both exist. The
        // home row uses the same prefix.
        String prefix = "pts_";

        if(away_index != -1) {
            if(game.getScore_by_time_interval().get(away_index).getValues().containsKey("runs"))
                prefix = "runs_";

            if(game.getScore_by_time_interval().get(away_index).getValues().containsKey("goals"))
                prefix = "goals_";

        }

        //build the view for each interval
        for(int i = 0; i < game.getTotal_interval_count(); i++) {

            TextView interval = new TextView(getActivity());
            interval.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            interval.setLayoutParams(params);
            interval.setTypeface(Typeface.DEFAULT_BOLD);

            //determine if it is the OT interval
            if(game.isOvertime_game() && i == (game.getTotal_interval_count() - 1))
                interval.setText("OT");
            else
                interval.setText(Integer.toString(i + 1));

            scoreIntervals.addView(interval);

            //do away
            TextView awayInterval = new TextView(getActivity());
            awayInterval.setLayoutParams(params);
            awayInterval.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            // Keys use 1-based numbers, so with prefix runs_ the column at i = 2 reads "runs_3"; a
            // missing team entry or a missing key shows 0.
            if (away_index != -1 && game.getScore_by_time_interval().get(away_index).getValues().get(prefix + (i + 1)) != null) {
                awayInterval.setText(Integer.toString(game.getScore_by_time_interval().get(away_index).getValues().get(prefix + (i + 1))));
            } else {
                awayInterval.setText("0");
            }

            scoreIntervalsAway.addView(awayInterval);

            //do home
            TextView homeInterval = new TextView(getActivity());
            homeInterval.setLayoutParams(params);
            homeInterval.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            if (home_index != -1 && game.getScore_by_time_interval().get(home_index).getValues().get(prefix + (i + 1)) != null) {
                homeInterval.setText(Integer.toString(game.getScore_by_time_interval().get(home_index).getValues().get(prefix + (i + 1))));
            } else {
                homeInterval.setText("0");
            }

            scoreIntervalsHome.addView(homeInterval);

        }

        //display the detailed score breakdown
        scoreBreakdown.setVisibility(View.VISIBLE);

    }

    //prep sports specific callback for team load
    @Override
    public void teamLoaded(final TeamModel team) {

        // on UI thread
        if (getActivity() != null) {
            // Posted to the UI thread because it dismisses the dialog and may start an activity or
            // show a toast.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {

                    if(progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The reference is cleared even when it was already null, so the next request
                    // always starts from a clean field.
                    progressDialog = null;

                    //determine if the team is in the league to load
                    for (LeagueModel l : team.getLeagues()) {
                        // The selected league id is stored as a string and parsed on each pass; a
                        // non-numeric value throws NumberFormatException.
                        if (l.getId() != Long.parseLong(currentDisplay.Settings.HighSchoolSports.HighSchoolSelectedLeagueId))
                            continue;

                        // The first matching league opens TeamActivity with the team and the
                        // season selections, and the return skips the toast.
                        Intent intent = new Intent(getActivity(), TeamActivity.class);
                        intent.putExtra("prepSportsTeam", team);
                        intent.putExtra("prepSportsCurrentSeason", currentUserSelections);
                        startActivity(intent);
                        return;
                    }

                    //otherwise throw a toast
                    Toast.makeText(getActivity(), team.getName() + " " + getResources().getString(R.string.no_team_coverage), Toast.LENGTH_LONG).show();

                }
            });

        }

    }

    //prep sports specific callback for games load, not needed here for a game fragment
    @Override
    public void gamesLoaded(ArrayList<GameModel> games, int current_page, int totalPages) { }

    //prep sports specific callback for data error
    @Override
    public void dataError(final String error) {
        // getActivity() is checked here and again inside the runnable, because the fragment can be
        // detached between posting the runnable and running it.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
