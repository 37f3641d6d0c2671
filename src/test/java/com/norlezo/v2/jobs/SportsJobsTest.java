/*
 * Walks the high-school sports screens under Robolectric, from the home tile to the landing menu
 * and on to teams, games, standings, leaders and rosters, against the stub server. The helpers
 * build on each other: landing clicks the HighSchoolSports tile, entry taps one of the landing
 * rows, and team searches the Teams screen and opens the first result. Before each tap, tap and
 * click empty the host's queue of started activities, so AppRun.next returns the screen that tap
 * opened. await polls the visible texts and then asserts each expected one. shown searches only
 * visible views, because hidden fragments hold views with the same ids.
 */
package com.norlezo.v2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.norlezo.v2.AppRun;
import com.norlezo.v2.R;
import com.norlezo.v2.controller.prepsports.FavoriteTeamsController;
import com.norlezo.v2.model.manifest.V2Display;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * High-school sports jobs, each from the app's start (LaunchActivity, HomeActivity, the
 * "HighSchoolSports" tile) against the stub server's sports service (league 8001 of sports.json).
 */
@RunWith(RobolectricTestRunner.class)
public class SportsJobsTest {

    /**
     * Robolectric property that setUp sets to "true" and tearDown clears, so the property does not
     * outlast the test.
     */
    private static final String SPINNER = "robolectric.useRealSpinnerSelection";
    /**
     * League id passed to FavoriteTeamsController when favourites are added and looked up.
     */
    private static final long LEAGUE = 8001;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Robolectric's spinner otherwise reports a selection at once, before the season dialog exists.
        System.setProperty(SPINNER, "true");
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(SPINNER);
    }

    /** The sports landing screen, opened from the home screen's tile. */
    private static Activity landing() throws Exception {
        Activity home = AppRun.home();
        GridView grid = (GridView) home.findViewById(R.id.homeList);
        // The wait's result is not checked; the loop below reads whatever the adapter then holds.
        AppRun.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0, 10000);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("HighSchoolSports".equals(((V2Display) grid.getAdapter().getItem(i)).DisplayType)) {
                // Selecting the position scrolls the grid so that the tile has a child view. The
                // child index is relative to the first visible position, so item 9 with 6 first
                // visible is child 3.
                grid.setSelection(i);
                AppRun.idle();
                grid.getChildAt(i - grid.getFirstVisiblePosition()).performClick();
            }
        }
        return AppRun.next(home, 15000);
    }

    /** Taps the landing menu's row and returns the screen it opens. */
    private static Activity entry(int row) throws Exception {
        Activity landing = landing();
        tap(landing, R.id.prepSportsMenu, row);
        return AppRun.next(landing, 15000);
    }

    /** A team's screen, found by the Teams search. */
    private static Activity team(String search) throws Exception {
        // Row 0 of the landing menu is Teams.
        Activity teams = entry(0);
        search(teams, search);
        // After the search, row 0 is the first matching team.
        tap(teams, R.id.prepSportsMenu, 0);
        return AppRun.next(teams, 15000);
    }

    private static void search(Activity teams, String text) {
        EditText box = (EditText) teams.findViewById(R.id.searchBox);
        box.setText(text);
        // Sends the keyboard's search action, as pressing search on the keyboard would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static List<String> await(Activity a, String... texts) throws Exception {
        // The wait's result is ignored. The loop below asserts each text separately, with a
        // message that lists all shown texts and the activity.
        AppRun.waitFor(() -> AppRun.texts(a).containsAll(Arrays.asList(texts)), 15000);
        List<String> shown = AppRun.texts(a);
        for (String text : texts) {
            assertTrue(text + " not in " + shown + " of " + a, shown.contains(text));
        }
        return shown;
    }

    /** The shown view with that id (hidden fragments hold views with the same ids). */
    private static View shown(View v, int id) {
        // Pre-order depth-first search in which the first visible match wins. isShown also
        // requires every ancestor to be visible.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Forgets the activities started so far: AppRun.next falls back to the host's list of started
     * activities, which still holds the one that opened this screen.
     */
    private static void drain(Activity a) {
        // The loop body is empty; the condition itself consumes both queues until both are empty.
        while (shadowOf(a).getNextStartedActivity() != null || shadowOf(a).getNextStartedActivityForResult() != null) {
        }
    }

    private static void tap(Activity a, int listId, int row) throws Exception {
        drain(a);
        View decor = a.getWindow().getDecorView();
        // Waits until the visible list has an adapter with more than row items.
        AppRun.waitFor(() -> shown(decor, listId) != null && ((ListView) shown(decor, listId)).getAdapter() != null
                && ((ListView) shown(decor, listId)).getAdapter().getCount() > row, 15000);
        ListView list = (ListView) shown(decor, listId);
        // getView builds a fresh row view from the adapter, so the row does not need to be on
        // screen to be clicked.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        AppRun.idle();
    }

    private static void click(Activity a, int id) {
        drain(a);
        a.findViewById(id).performClick();
        AppRun.idle();
    }

    private static void pickDate(Activity games, Calendar day) {
        click(games, R.id.pickDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based like Calendar.MONTH, so the field passes straight
        // through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    /** Picks the season's first day, then scrolls to the end of page 1 until page 2 is added. */
    private static void pageTwo(Activity games) throws Exception {
        Calendar first = Calendar.getInstance();
        // The doc comment above calls this the season's first day; the offset is counted from
        // today.
        first.add(Calendar.DAY_OF_MONTH, -36);
        pickDate(games, first);
        await(games, "FINAL");
        ListView list = (ListView) games.findViewById(R.id.gamesList);
        int pageOne = list.getAdapter().getCount();
        // Selecting the last row of page 1 triggers loading the next page, which the count check
        // below detects.
        list.setSelection(pageOne - 1);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() > pageOne, 15000));
    }

    @Test
    public void landingMenuListsTheSectionsThenTheChildDisplays() throws Exception {
        Activity landing = landing();
        List<String> shown = await(landing, "Prep Sports News");
        // The exact list is the header, then the rows Teams, Scores & Schedules, Standings,
        // Leaders and Prep Sports News, so row 4 is the news list.
        assertEquals(List.of("High School Sports", "Teams", "Scores & Schedules", "Standings", "Leaders", "Prep Sports News"), shown);
        tap(landing, R.id.prepSportsMenu, 4);
        assertEquals("StoryListActivity", AppRun.next(landing, 15000).getClass().getSimpleName());
    }

    @Test
    public void seasonMenuItemChangesTheSeason() throws Exception {
        Activity games = entry(1);
        await(games, "2025-2026 - Regular Season");
        // Page 2 is loaded first, so the test can show that a season change starts again at page
        // 1.
        pageTwo(games);
        ArrayList<View> season = new ArrayList<View>();
        // The Season menu item is found by its content description.
        games.getWindow().getDecorView().findViewsWithText(season, "Season", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        season.get(0).performClick();
        AppRun.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner seasons = (Spinner) dialog.findViewById(R.id.season);
        Spinner subSeasons = (Spinner) dialog.findViewById(R.id.subseason);
        // The current season offers two subseasons; selecting the second season below leaves one
        // subseason and enables OK.
        AppRun.waitFor(() -> subSeasons.getCount() == 2, 15000);
        assertEquals("2025-2026", seasons.getSelectedItem());
        assertEquals("Regular Season", subSeasons.getSelectedItem());
        seasons.setSelection(1);
        AppRun.waitFor(() -> subSeasons.getCount() == 1 && dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled(), 15000);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new season's list starts again at page 1: both 2024-2025 games.
        await(games, "2024-2025 - Regular Season", "Blue Springs Wildcats", "24", "Independence Bulldogs", "7");
    }

    @Test
    public void teamsListsFavouritesFirstSearchesAndOpensATeam() throws Exception {
        // The favourite is stored before Teams opens, so it appears without any search.
        new FavoriteTeamsController(RuntimeEnvironment.getApplication()).addNew(LEAGUE, 82, "Grandview Bulldogs", null);
        Activity teams = entry(0);
        await(teams, "Grandview Bulldogs");
        search(teams, "bulldogs");
        List<String> shown = await(teams, "Independence Bulldogs");
        // The search box's own text comes first, then the favourite, then the other match, so row
        // 1 is Independence Bulldogs.
        assertEquals(List.of("bulldogs", "Grandview Bulldogs", "Independence Bulldogs"), shown);
        tap(teams, R.id.prepSportsMenu, 1);
        await(AppRun.next(teams, 15000), "Independence Bulldogs", "Regular Season", "(1-1-1)");
    }

    @Test
    public void teamShowsRecordsLeadersAndTogglesTheFavourite() throws Exception {
        Activity team = team("central");
        // Central Eagles also have a Playoffs instance: both records show, leaders and Scores stay in the chosen Regular Season.
        await(team, "Central Eagles", "Regular Season", "(2-0-1)", "Playoffs", "Passing Passing Yards", "Sam Lee", "1840");
        click(team, R.id.buttonChangeStat);
        // Picks the fourth stat from the dialog, which switches the leaders to rushing yards.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        await(team, "Rushing Rushing Yards", "Jordan Price", "1104", "Sam Lee", "212");

        FavoriteTeamsController favourites = new FavoriteTeamsController(team);
        // After the first click a favourite exists under league 8001 and team 77; the second click
        // removes it.
        click(team, R.id.favoriteButton);
        assertNotNull(favourites.findTeam(LEAGUE, 77));
        click(team, R.id.favoriteButton);
        assertNull(favourites.findTeam(LEAGUE, 77));

        click(team, R.id.scores);
        // Team mode: only Central Eagles' games, from yesterday on.
        List<String> games = await(AppRun.next(team, 15000), "2025-2026 - Regular Season", "Grandview Bulldogs", "Central Eagles");
        assertTrue(games.toString(), !games.contains("Raytown Blue Jays"));
    }

    @Test
    public void rosterListsPlayersByLastNameAndOpensAPlayer() throws Exception {
        Activity team = team("central");
        await(team, "Central Eagles");
        click(team, R.id.roster);
        Activity roster = AppRun.next(team, 15000);
        List<String> shown = await(roster, "#12 Sam Lee", "#22 Jordan Price");
        // Players are sorted by last name, so Lee comes before Price.
        assertTrue(shown.indexOf("#12 Sam Lee") < shown.indexOf("#22 Jordan Price"));
        tap(roster, R.id.rosterList, 1);
        await(AppRun.next(roster, 15000), "Central Eagles", "Jordan Price", "Running Back", "# 22", "Height", "5'10\"");
    }

    @Test
    public void gamesListByDateWithHeadersPickerAndPaging() throws Exception {
        Activity games = entry(1);
        List<String> shown = await(games, "2025-2026 - Regular Season", "Grandview Bulldogs", "Blue Springs Wildcats", "7:00 PM");
        // At least one row must be a date header: a capitalised month word, a day of one or two
        // digits, a comma, and a four-digit year.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches("[A-Z][a-z]+ \\d{1,2}, \\d{4}")));
        assertTrue(shown.toString(), !shown.contains("FINAL"));

        pageTwo(games);
        // server.received("sports") lists the requests the sports service got; page 2 of subseason
        // 301's games must be among them.
        assertTrue(server.received("sports").stream().anyMatch(r -> r.get("path").endsWith("/subseasons/301/games") && "2".equals(r.get("page"))));
    }

    @Test
    public void gameShowsScoresByIntervalOpensATeamOrToastsNoCoverage() throws Exception {
        Activity games = entry(1);
        await(games, "2025-2026 - Regular Season");
        // From eight days ago the list starts with last week's game against an out-of-league team.
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -8);
        pickDate(games, weekAgo);
        await(games, "Olathe North Eagles");
        tap(games, R.id.gamesList, 1);
        Activity game = AppRun.next(games, 15000);
        List<String> shown = await(game, "FINAL", "Olathe North Eagles", "13", "Lee's Summit Tigers", "17");
        // After the away score of 17, the interval headers 1 to 4 come first, then each team's
        // scores by interval: 3+10+0+0 makes Olathe North's 13 and 7+0+7+3 makes Lee's Summit's
        // 17.
        assertEquals(List.of("1", "2", "3", "4", "3", "10", "0", "0", "7", "0", "7", "3"),
                shown.subList(shown.indexOf("17") + 1, shown.size()));

        // The away team is outside the league, so the click shows a toast and opens no screen.
        click(game, R.id.away_team_row);
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 15000);
        assertEquals("Olathe North Eagles has no coverage.", ShadowToast.getTextOfLatestToast());
        click(game, R.id.home_team_row);
        await(AppRun.next(game, 15000), "Lee's Summit Tigers", "2025-2026 - Regular Season");
    }

    @Test
    public void standingsByDivisionWithPickerOpenATeam() throws Exception {
        Activity standings = entry(2);
        List<String> shown = await(standings, "Class 6A", "Central Eagles", "(2-0-1)", "Lee's Summit Tigers");
        // Within a division, Central Eagles rank above Lee's Summit Tigers.
        assertTrue(shown.indexOf("Central Eagles") < shown.indexOf("Lee's Summit Tigers"));
        click(standings, R.id.buttonChangeDivision);
        // Item 1 of the division dialog is Class 5A.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        await(standings, "Class 5A", "Grandview Bulldogs", "(2-0-0)", "Raytown Blue Jays");
        tap(standings, R.id.standingsList, 0);
        await(AppRun.next(standings, 15000), "Grandview Bulldogs", "2025-2026 - Regular Season");
    }

    @Test
    public void leadersByModuleAndStatTypeOpenAPlayer() throws Exception {
        Activity leaders = entry(3);
        await(leaders, "2025-2026 - Regular Season", "Passing", "Rushing");
        // Row 1 opens the Rushing module's stat types; row 0 of that list then chooses Rushing
        // Yards.
        tap(leaders, R.id.prepSportsMenu, 1);
        await(leaders, "Rushing Leaders", "Rushing Yards", "Rushing TDs");
        tap(leaders, R.id.prepSportsMenu, 0);
        List<String> shown = await(leaders, "Rushing - Rushing Yards", "Casey Ward", "1,211", "Jordan Price", "1,104");
        assertTrue(shown.indexOf("Casey Ward") < shown.indexOf("Jordan Price"));
        ((LinearLayout) leaders.findViewById(R.id.playerList)).getChildAt(0).performClick();
        await(AppRun.next(leaders, 15000), "Independence Bulldogs", "Casey Ward", "# 28");
    }
}
