/*
 * Builds a sports menu screen from a V2Display that Wire decodes from the hosting activity's
 * "displayTag" intent extra, and shows that display's Name as the title. The list stays empty
 * until the data service connects. It is bound in onResume and unbound in onPause. Once connected,
 * the list gets four fixed entries followed by one entry per child display. A click on id 0–3
 * opens a fixed activity; any other id asks NavigationManager for an intent built from the clicked
 * entry's child display.
 */
package com.norlezo.v2.view.prepsports.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.NavigationManager;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.prepsports.GamesActivity;
import com.norlezo.v2.view.prepsports.LeadersActivity;
import com.norlezo.v2.view.prepsports.StandingsActivity;
import com.norlezo.v2.view.prepsports.TeamsActivity;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;

public class PrepSportsFragment extends ServiceBindingFragment {
    private static final String TAG = "PrepSportsFragment";
    private ListView sportsMenu;
    /**
     * Replaced with a new adapter on every service connection; the click listener reads through
     * this field.
     */
    private sportsMenuAdapter sportsMenuAdapter;
    private TextView title;

    private V2Display currentDisplay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prep_sports_fragment, container, false);

        sportsMenu = (ListView) view.findViewById(R.id.prepSportsMenu);
        title = (TextView) view.findViewById(R.id.title);
        Wire wire = new Wire();
        try {
            // If parsing throws, currentDisplay stays null, so the title keeps its layout text and
            // no child entries are added later.
            currentDisplay = wire.parseFrom(getActivity().getIntent().getByteArrayExtra("displayTag"), V2Display.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (currentDisplay != null) {
            title.setText(currentDisplay.Name);
        }

        sportsMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // The id comes from the adapter's getItemId, which returns the position, so ids
                // 0–3 are the four fixed entries. For example, the fifth row has id 4 and falls to
                // the default branch.
                switch ((int)id) {
                    case 0:
                        // Teams
                        intent = new Intent(getActivity(), TeamsActivity.class);
                        break;
                    case 1:
                        // Scores & Schedules
                        intent = new Intent(getActivity(), GamesActivity.class);
                        break;
                    case 2:
                        // Standings
                        intent = new Intent(getActivity(), StandingsActivity.class);
                        break;
                    case 3:
                        // Leaders
                        intent = new Intent(getActivity(), LeadersActivity.class);
                        break;
                    default:
                        NavigationManager manager = new NavigationManager();
                        // Only entries at position 4 and later carry a display, so this branch
                        // depends on the fixed entries being added first.
                        menuItem item = (menuItem)sportsMenuAdapter.getItem(position);
                        intent = manager.getNextNavIntent(item.getDisplay().DisplayType, item.getDisplay(), getActivity());
                        break;
                }

                // If no intent was produced, the click does nothing.
                if (intent != null)
                    startActivity(intent);
            }
        });


        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Because binding happens on every resume, serviceConnected can run again after each pause
        // and rebuild the list.
        bindDataService();
    }

    @Override
    public void onPause() {
        super.onPause();
        unbindDataService();
    }

    @Override
    protected void serviceConnected() {
        // The fixed entries must come first and in this order so that their positions match cases
        // 0–3 in the click listener.
        ArrayList<menuItem> items = new ArrayList<menuItem>();
        items.add(new menuItem("Teams", null));
        items.add(new menuItem("Scores & Schedules", null));
        items.add(new menuItem("Standings", null));
        items.add(new menuItem("Leaders", null));

        if (currentDisplay != null) {
            for(V2Display d : currentDisplay.ChildDisplays) {
                items.add(new menuItem(d.Name,d));
            }
        }
        sportsMenuAdapter = new sportsMenuAdapter(items);
        sportsMenu.setAdapter(sportsMenuAdapter);
    }

    /**
     * Pairs a row label with an optional child display; the fixed entries hold null.
     */
    private class menuItem {
        private String name;
        private V2Display display;

        public menuItem(String name, V2Display display) {
            this.name = name;
            this.display = display;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public V2Display getDisplay() {
            return display;
        }

        public void setDisplay(V2Display display) {
            this.display = display;
        }
    }

    private class sportsMenuAdapter extends BaseAdapter {
        private ArrayList<menuItem> items;
        public sportsMenuAdapter(ArrayList<menuItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, which is what the click listener switches on.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call; convertView is not reused.
            View view = inflater.inflate(R.layout.prep_sports_menu_item,null);

            TextView t = (TextView)view.findViewById(R.id.itemName);
            t.setText(items.get(position).getName());
            return view;
        }
    }

    @Override
    public void reloadData() {

    }
}
