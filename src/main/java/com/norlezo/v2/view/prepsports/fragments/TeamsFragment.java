/*
 * Shows a list of prep sports teams for the league selected in the current display settings: saved
 * favorites at first, then search results after a keyboard search. Searches and team loads go
 * through the bound dataService, and their results come back on dataCallback, which either swaps
 * in a new list adapter or opens TeamActivity with the loaded team. Whether favoritesAdapter is
 * null tells which list is showing, and clicks use it to choose which adapter to read.
 * progressDialog is shared by the listeners and callbacks: it is set when a request starts, and it
 * is dismissed and cleared when a result or error arrives or when the fragment is destroyed.
 */
package com.norlezo.v2.view.prepsports.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.controller.prepsports.FavoriteTeamsController;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.model.prepsports.PlayerModel;
import com.norlezo.v2.model.prepsports.PlayerStatModel;
import com.norlezo.v2.model.prepsports.StandingModel;
import com.norlezo.v2.model.prepsports.StatModuleModel;
import com.norlezo.v2.model.prepsports.TeamInstanceModel;
import com.norlezo.v2.model.prepsports.TeamModel;
import com.norlezo.v2.model.prepsports.generated.favoriteTeam;
import com.norlezo.v2.service.providers.PrepSportsProvider;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.prepsports.TeamActivity;

import java.util.ArrayList;
import java.util.List;

public class TeamsFragment extends ServiceBindingFragment
{
    /**
     * Read from AppState when the view is created. Its selected league id string is parsed into
     * leagueId, and the same string is passed unparsed to searches.
     */
    private V2Display currentDisplay;
    /**
     * League used for favorites lookups, for ordering search results and for rebuilding the
     * favorites list.
     */
    private long leagueId;
    private ListView sportsMenu;
    private SportsMenuAdapter sportsMenuAdapter;
    /**
     * Non-null while the list shows favorites. Search results set it to null, which makes clicks
     * read from sportsMenuAdapter instead.
     */
    private favoritesMenuAdapter favoritesAdapter;
    private EditText searchBox;
    /**
     * Each handler that dismisses the dialog also sets this to null, so a later result or
     * onDestroy does not dismiss it a second time.
     */
    private ProgressDialog progressDialog;
    /**
     * Created in onCreateView after both listeners are attached. The search callback, the
     * empty-search path and the initial list all read favorites through it.
     */
    private FavoriteTeamsController favoriteTeamsController;


    /**
     * Only search results, a loaded team and data errors are acted on; the other results are ignored
     * here. All handled results are posted to the UI thread before they touch views or the dialog.
     */
    private PrepSportsProvider.PrepSportsTeamCallback dataCallback = new PrepSportsProvider.PrepSportsTeamCallback()
    {

        // Left empty, as are the stat, player and team instance callbacks below. This screen only
        // shows a team list and opens a team.
        @Override
        public void teamStandingsResults(ArrayList<StandingModel> divisions,
                long leagueId, int programId) {

        }

        // Builds the list in two passes, so each group keeps the order the server sent. For
        // example, results A, B, C with only B a favorite give B, A, C. findTeam is called twice
        // for every team.
        @Override
        public void searchTeamsResults(ArrayList<TeamModel> teams) {

            // Favorite teams are listed first, followed by the rest
            final ArrayList<TeamModel> orderTeams = new ArrayList<TeamModel>();

            for(TeamModel team : teams) {
                if(favoriteTeamsController.findTeam(leagueId, team.getId()) != null) {
                    orderTeams.add(team);
                }
            }

            for(TeamModel team : teams) {
                if(favoriteTeamsController.findTeam(leagueId, team.getId()) == null) {
                    orderTeams.add(team);
                }
            }

            // A result can arrive after the fragment has left its activity. In that case nothing
            // is updated, and any open dialog stays until onDestroy.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        // Setting this to null before the new adapter is attached makes later
                        // clicks load ids from the search results.
                        favoritesAdapter = null;
                        sportsMenuAdapter = new SportsMenuAdapter(orderTeams);
                        sportsMenu.setAdapter(sportsMenuAdapter);
                        if (progressDialog != null)
                        {
                            progressDialog.dismiss();
                        }

                        progressDialog = null;
                    }
                });
            }

        }

        // Closes the loading dialog, then opens TeamActivity with the loaded model under the
        // "prepSportsTeam" extra.
        @Override
        public void teamLoaded(final TeamModel team) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                        {
                            progressDialog.dismiss();
                        }

                        progressDialog = null;

                        Intent teamIntent = new Intent(getActivity(), TeamActivity.class);

                        teamIntent.putExtra("prepSportsTeam", team);
                        startActivity(teamIntent);
                    }
                });
            }

        }

        @Override
        public void dataError(final String message) {
            // The activity is captured once, so the Runnable builds its Toast with the same
            // non-null activity that was checked here.
            final android.app.Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                        {
                            progressDialog.dismiss();
                        }

                        progressDialog = null;

                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        @Override
        public void statModulesLoaded(ArrayList<StatModuleModel> statModules) {

        }

        @Override
        public void teamStatLeadersLoaded(ArrayList<PlayerStatModel> teamLeaders) {

        }

        @Override
        public void playerInfoLoaded(PlayerModel playerInfo) {

        }

        @Override
        public void teamInstanceLoaded(TeamInstanceModel teamInstance) {

        }

    };

    /**
     * Binds the data service first, then inflates the layout and wires the views. The favorites
     * for the league are shown as the starting list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        this.bindDataService();

        View view = inflater.inflate(R.layout.prep_sports_teams_fragment, container, false);

        currentDisplay = AppState.getCurrentDisplay();
        // The stored setting must be a decimal long. Otherwise Long.parseLong throws
        // NumberFormatException and the view is not created.
        leagueId = Long.parseLong(currentDisplay.Settings.HighSchoolSports.HighSchoolSelectedLeagueId);
        sportsMenu = (ListView)view.findViewById(R.id.prepSportsMenu);
        searchBox = (EditText)view.findViewById(R.id.searchBox);

        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (getActivity() != null) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH)  //EditorInfo.IME_ACTION_SEARCH = 3
                    {

                        //This little bit hides the keyboard once search is pressed
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

                        // Empty text brings back the favorites list with no request. Text made
                        // only of spaces is not equal to "", so it still goes to searchTeams and
                        // is trimmed to an empty name there.
                        if(searchBox.getText().toString().equals("")) {
                            favoritesAdapter = new favoritesMenuAdapter(favoriteTeamsController.getByLeague(leagueId));
                            sportsMenu.setAdapter(favoritesAdapter);
                        } else {
                            // The last argument makes the dialog cancelable, so the user can back
                            // out of it. The search result or error still dismisses it and sets it
                            // to null.
                            progressDialog = ProgressDialog.show(getActivity(), null, "Searching...", false, true);
                            searchTeams(searchBox.getText().toString(), currentDisplay.Settings.HighSchoolSports.HighSchoolSelectedLeagueId);
                        }
                    }
                }
                // Must return true here to consume event
                return true;

            }
        });

        sportsMenu.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> clickedAdapter, View clickedItem, int clickedIndex, long clickedId)
            {
                // Favorite rows load by getTeamId, while search rows load by the TeamModel getId.
                // The id read depends on whether favoritesAdapter is non-null.
                progressDialog = ProgressDialog.show(getActivity(), null, "Loading...", false, true);

                if(favoritesAdapter != null) {
                    dataService.prepSportsLoadTeam(favoritesAdapter.getItem(clickedIndex).getTeamId(), dataCallback);
                } else {
                    dataService.prepSportsLoadTeam(sportsMenuAdapter.getItem(clickedIndex).getId(), dataCallback);
                }

            }
        });

        // getActivity is used as the context. The starting list is whatever the controller stores
        // for leagueId.
        favoriteTeamsController = new FavoriteTeamsController(getActivity());
        favoritesAdapter = new favoritesMenuAdapter(favoriteTeamsController.getByLeague(leagueId));
        sportsMenu.setAdapter(favoritesAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Any dialog still showing is dismissed before the service is unbound, so no dialog stays
     * attached to the closing activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        this.unbindDataService();
    }

    @Override
    protected void serviceConnected() {
        //not used at this time


    }

    @Override
    public void reloadData() {

    }

    /**
     * Only the team name is trimmed. The league id travels as a string.
     */
    private void searchTeams(String teamName, String leagueId) {
        dataService.prepSportsSearchTeams(teamName.trim(), leagueId, dataCallback);
    }

    /**
     * Adapter for search results. getView ignores convertView and inflates a new row each time.
     * Each row requests its medium square thumbnail through dataService and falls back to the
     * ngin_banner drawable when the URL is null or empty or the load fails.
     */
    private class SportsMenuAdapter extends BaseAdapter
    {

        private ArrayList<TeamModel> teams;

        public SportsMenuAdapter(ArrayList<TeamModel> teams)
        {
            super();
            this.teams = teams;
        }

        @Override
        public int getCount()
        {
            return teams.size();
        }


        @Override
        public View getView(int i, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.prep_sports_team_item, null);

            TeamModel teamModel = teams.get(i);

            TextView item = (TextView)view.findViewById(R.id.itemName);
            item.setText(teamModel.getName());

            final ImageView imageView = (ImageView)view.findViewById(R.id.teamImage);

            if(teamModel.getThumbnails().getMedium_square() != null && !"".equals(teamModel.getThumbnails().getMedium_square())) {
                // The same URL is passed for both of the first two arguments. The callback writes
                // into the row's ImageView whenever the load finishes.
                dataService.loadImageFromURL(teamModel.getThumbnails().getMedium_square(), teamModel.getThumbnails().getMedium_square(), new ImageLoadedCallback()
                {
                    @Override
                    public void imageLoading(String imgUrl) {}

                    @Override
                    public void imageLoaded(Bitmap img, String imgUrl)
                    {
                        imageView.setImageBitmap(img);
                    }

                    @Override
                    public void imageLoadedError(String message)
                    {
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ngin_banner));
                    }

                });
            } else {
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ngin_banner));
            }

            return view;
        }

        @Override
        public long getItemId(int position)
        {
            // Row ids are team ids, not positions.
            return teams.get(position).getId();
        }

        @Override
        public TeamModel getItem(int position)
        {
            return teams.get(position);
        }

    }

    /**
     * Adapter for saved favorites, using the same row layout as search results. The thumbnail
     * comes from getThumbnail. When dataService is null, no image is requested, and the row keeps
     * whatever image the layout gives it.
     */
    private class favoritesMenuAdapter extends BaseAdapter
    {

        private List<favoriteTeam> teams;

        public favoritesMenuAdapter(List<favoriteTeam> teams)
        {
            super();
            this.teams = teams;
        }

        @Override
        public int getCount()
        {
            return teams.size();
        }


        @Override
        public View getView(int i, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.prep_sports_team_item, null);

            favoriteTeam teamModel = teams.get(i);

            TextView item = (TextView)view.findViewById(R.id.itemName);
            item.setText(teamModel.getName());

            final ImageView imageView = (ImageView)view.findViewById(R.id.teamImage);

            if(teamModel.getThumbnail() != null && !"".equals(teamModel.getThumbnail())) {

                // The initial favorites list is built in onCreateView, so dataService may still be
                // null when its rows are drawn.
                if(dataService != null) {

                    dataService.loadImageFromURL(teamModel.getThumbnail(), teamModel.getThumbnail(), new ImageLoadedCallback()
                    {
                        @Override
                        public void imageLoading(String imgUrl) {}

                        @Override
                        public void imageLoaded(Bitmap img, String imgUrl)
                        {
                            imageView.setImageBitmap(img);
                        }

                        @Override
                        public void imageLoadedError(String message)
                        {
                            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ngin_banner));
                        }

                    });

                }

            } else {
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ngin_banner));
            }

            return view;
        }

        @Override
        public long getItemId(int position)
        {
            // Returns the favorite record's own id. Clicks load the team by getTeamId instead.
            return teams.get(position).getId();
        }

        @Override
        public favoriteTeam getItem(int position)
        {
            return teams.get(position);
        }

    }

}
