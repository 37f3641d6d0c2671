/*
 * A fragment that shows WSI map settings as an expandable list with four groups: base layers,
 * overlays, alert categories and map options. Each row is a checkbox, except the item named
 * Transparency, which is a seek bar. Callers supply the name arrays through the setters, then call
 * bindSettingsList after onCreateView so the adapter can build its selection flags. A tap runs
 * changeSetting, which updates those flags, refreshes the list and passes the change to
 * MapSettingsCallbacks. The setSelected and status methods push map state back into the list by
 * group position (0 to 3) and child position.
 */
package com.norlezo.v2.view.weather.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.view.weather.MapSettingsCallbacks;
import com.wsi.android.framework.map.WSIMapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeatherWSISettingsFragment extends Fragment {
    private SettingsListAdapter sa;
    private ExpandableListView settingsList;
    private String[] layouts = null;
    private String[] overlays = null;
    private String[] weatherAlerts = null;
    /**
     * The order is fixed: Hybrid Map is child 0, Metric 1, Legend 2 and Transparency 3 of group 3.
     * setHybridStatus, setMetricStatus, setLegendStatus and changeSetting all rely on these
     * positions.
     */
    private String[] mapSettings = {
            "Hybrid Map",
            "Metric",
            "Legend",
            "Transparency",
    };

    /**
     * Sets the seek bar's progress each time the Transparency row is built, and is overwritten by
     * every progress change.
     */
    private int transparencyLevel = 0;

    private MapSettingsCallbacks tapCallBacks;

    private WSIMapView map;

    public WSIMapView getMap() {
        return map;
    }

    public void setMap(WSIMapView map) {
        this.map = map;
    }

    public void setTransparencyLevel(int transparencyLevel) {
        this.transparencyLevel = transparencyLevel;
    }

    public void setLayouts(String[] _layouts){
        layouts = _layouts;
    }
    public void setOverlays(String[] _overlays){
        overlays = _overlays;
    }
    public void setWeatherAlerts(String[] _weatherAlerts){
        weatherAlerts = _weatherAlerts;
    }
    public void setTapCallBacks(MapSettingsCallbacks _callBacks){
        tapCallBacks = _callBacks;
    }

    /**
     * An empty name leaves the list unchanged, and nothing happens unless group 0 is expanded.
     * Children are matched to layouts by index, which holds because the adapter was built from the
     * same array. Example: layouts {"Radar","Satellite"} with "Satellite" selects child 1 and
     * clears child 0.
     */
    public void setSelectedLayer(String selectedLayerName){
        if(!"".equals(selectedLayerName)) {
            if(settingsList.isGroupExpanded(0)) {
                for (int i = 0; i < sa.getChildrenCount(0); i++) {
                    sa.setSelected(0, i, layouts[i].equals(selectedLayerName));
                }
                sa.notifyDataSetChanged();
            }
        }
    }

    public void setSelectedOverlays(String selectedOverlays) {
        // Splits on commas and trims the spaces around them, so "Radar , Lightning" gives
        // ["Radar","Lightning"]. Each overlay is then selected only if one part matches its name
        // exactly.
        List<String> activeOverlaysList = Arrays.asList(selectedOverlays.split("\\s*,\\s*"));
        for(int i = 0; i < overlays.length; i++) {
            sa.setSelected(1, i, activeOverlaysList.contains(overlays[i]));
        }
        sa.notifyDataSetChanged();
    }

    /**
     * Selects the one category equal to the argument and clears the others, so a name with no
     * match leaves none selected.
     */
    public void setSelectedWeatherAlert(String selectedWeatherAlert) {
        for(int i = 0; i < weatherAlerts.length; i++) {
            sa.setSelected(2, i, selectedWeatherAlert.equals(weatherAlerts[i]));
        }
        sa.notifyDataSetChanged();
    }

    public void setLegendStatus(boolean newStatus){
        // Legend is child 2 of the Settings group, following the order of mapSettings.
        sa.setSelected(3, 2, newStatus);
        sa.notifyDataSetChanged();
    }
    public void setMetricStatus(boolean newStatus){
        sa.setSelected(3, 1, newStatus);
        sa.notifyDataSetChanged();
    }
    public void setHybridStatus(boolean newStatus){
        sa.setSelected(3, 0, newStatus);
        sa.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weather_wsi_settings_fragment,container,false);
        settingsList = (ExpandableListView) view.findViewById(R.id.settingsList);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the click listener and lets the adapter null its own map before the fields are
        // cleared. After this the fragment's setters that use sa or the arrays cannot be called.
        settingsList.setOnChildClickListener(null);
        sa.onDestroy();
        sa = null;
        settingsList = null;
        mapSettings = null;
        overlays = null;
        layouts = null;
        weatherAlerts = null;

        if(map != null) {
            map = null;
        }
    }

    /**
     * Builds a new adapter from the current arrays, with every item unselected. It needs
     * settingsList from onCreateView and the arrays from the setters, because the adapter loops
     * over each array.
     */
    public void bindSettingsList(){
        sa = new SettingsListAdapter(
                layouts,
                overlays,
                weatherAlerts,
                mapSettings
        );

        settingsList.setAdapter(sa);

        // Expands every group, which also lets setSelectedLayer pass its check that group 0 is
        // expanded.
        for(int i = 0; i < sa.getGroupCount(); i++) {
            settingsList.expandGroup(i);
        }

        for(int i = 0; i < settingsList.getCount(); i++){
            settingsList.setItemChecked(i, false);
        }
    }

    /**
     * Holds a name and a selection flag. The flag, not the CheckBox, holds the state, and
     * getChildView reads it again each time a row is built.
     */
    private class SettingsDataItem{
        private String itemName;
        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        private boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    private class SettingsListAdapter extends BaseExpandableListAdapter {
        /**
         * Insertion order makes group positions 0 to 3 map to Layers, Overlays, Category and
         * Settings. Every positional lookup through values().toArray() or keySet().toArray()
         * depends on this order.
         */
        private Map<String, List<SettingsDataItem>> settings =
                new LinkedHashMap<String, List<SettingsDataItem>>();

        public SettingsListAdapter(
                String[] _layers,
                String[] _overlays,
                String[] _weatherAlerts,
                String[] _mapSettings
        ) {
            List<SettingsDataItem> layers = new ArrayList<>();
            for(String s: _layers){
                SettingsDataItem d = new SettingsDataItem();
                d.setItemName(s);
                d.setSelected(false);
                layers.add(d);
            }
            List<SettingsDataItem> overlays = new ArrayList<>();
            for(String s: _overlays){
                SettingsDataItem d = new SettingsDataItem();
                d.setItemName(s);
                d.setSelected(false);
                overlays.add(d);
            }
            List<SettingsDataItem> weatherAlerts = new ArrayList<>();
            for(String s: _weatherAlerts){
                SettingsDataItem d = new SettingsDataItem();
                d.setItemName(s);
                d.setSelected(false);
                weatherAlerts.add(d);
            }

            List<SettingsDataItem> mapSettings = new ArrayList<>();
            for(String s: _mapSettings){
                SettingsDataItem d = new SettingsDataItem();
                d.setItemName(s);
                d.setSelected(false);
                mapSettings.add(d);
            }

            // These keys are the header text shown by getGroupView, and changeSetting chooses
            // which callback to call by them.
            settings.put("Layers", layers);
            settings.put("Overlays", overlays);
            settings.put("Category", weatherAlerts);
            settings.put("Settings", mapSettings);
        }

        public  void onDestroy(){
            for(int i = 0; i < settings.values().toArray().length; i++){
                List<SettingsDataItem> s = (List<SettingsDataItem>) settings.values().toArray()[i];
                for(SettingsDataItem dataItem: s){
                }
            }
            settings = null;
        }

        public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            // Takes the group's list from an array copy of the map's values, indexed by position.
            final List<SettingsDataItem> settingArray = (List<SettingsDataItem>) settings.values().toArray()[groupPosition];
            final SettingsDataItem s = settingArray.get(childPosition);

            LayoutInflater infalInflater = (LayoutInflater) getActivity().getLayoutInflater();

            // convertView is ignored and a new row is inflated on each call, so seek bar rows and
            // checkbox rows never reuse each other's views.
            View rowView = null;

            // The row type is chosen by item name, whatever group the item is in.
            if(s.getItemName().equals("Transparency")) {
                rowView = infalInflater.inflate(R.layout.weather_wsi_setting_seekbar_list_item, null);

                final TextView t = (TextView) rowView.findViewById(R.id.text1);
                t.setText(s.getItemName());
                SeekBar sb = (SeekBar) rowView.findViewById(R.id.seekBar1);
                // The progress is restored before the listener is attached, so the new bar does
                // not call back when it is drawn.
                sb.setProgress(transparencyLevel);

                sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {



                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // fromUser is not checked, so any progress change updates the level and is
                        // forwarded.
                        transparencyLevel = progress;
                        tapCallBacks.changeTransparencyLevel(transparencyLevel);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
            else {
                rowView = infalInflater.inflate(R.layout.weather_wsi_setting_drawer_list_item, null);
                final TextView t = (TextView) rowView.findViewById(R.id.text1);
                t.setText(s.getItemName());


                CheckBox c = (CheckBox) rowView.findViewById(R.id.chkbox1);

                // if selected...
                if(s.isSelected())
                    rowView.setBackgroundColor(getResources().getColor(R.color.wsi_settings_background_selected));
                else
                    rowView.setBackgroundColor(getResources().getColor(R.color.transparent));

                // The box is checked before its listener is attached, so restoring state while a
                // row is built does not run changeSetting.
                c.setChecked(s.isSelected());

                // Tapping the text and toggling the checkbox both run changeSetting with the row's
                // name. The flag is then flipped or set, and notifyDataSetChanged rebuilds the
                // rows from the flags.
                t.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("WSI DEBUGGING", "Item Click");
                        changeSetting(t.getText().toString(), groupPosition, childPosition);
                    }
                });

                c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Log.d("WSI DEBUGGING", "Check Change");
                        changeSetting(t.getText().toString(), groupPosition, childPosition);
                    }
                });
            }

            return rowView;
        }

        private void changeSetting(String newSettingText, int groupPosition, int childPosition){
            // "Settings" and "Overlays" toggle individually; the other groups allow a single selection
            if(!newSettingText.equals(mapSettings[3])) {
                if(sa.getGroupKey(groupPosition).equals("Settings") || sa.getGroupKey(groupPosition).equals("Overlays")) {
                    sa.setSelected(groupPosition, childPosition, !sa.isSelected(groupPosition, childPosition));
                } else {
                    // Single choice works by clearing the whole group and then selecting the
                    // tapped child. Tapping the row that is already selected leaves it selected.
                    for(int ptr = 0; ptr < sa.getChildrenCount(groupPosition); ptr++) {
                        sa.setSelected(groupPosition, ptr, false);
                    }
                    sa.setSelected(groupPosition, childPosition, true);
                }
            }

            // Views are refreshed before the callbacks run, so the list shows the new flags
            // whatever the callback does.
            sa.notifyDataSetChanged();

            // Layers and Category pass only the name. Overlays also pass the new flag of the
            // overlay.
            if(sa.getGroupKey(groupPosition).equals("Layers")) {
                tapCallBacks.changeLayer(newSettingText);
            } else if(sa.getGroupKey(groupPosition).equals("Overlays")) {
                tapCallBacks.changeOverlay(newSettingText, sa.isSelected(groupPosition, childPosition));
            } else if(sa.getGroupKey(groupPosition).equals("Category")) {
                tapCallBacks.changeOverlayCategory(newSettingText);
            } else if(sa.getGroupKey(groupPosition).equals("Settings")) {
                // Hybrid Map sends its own flag. Any other Settings row sends both Metric and
                // Legend. Example: tapping Metric while it is off and Legend is on gives
                // changeSetting(true, true).
                if(newSettingText.equals(mapSettings[0])) {
                    tapCallBacks.changeMapMode(sa.isSelected(3, 0));
                } else {
                    tapCallBacks.changeSetting(sa.isSelected(3, 1), sa.isSelected(3, 2));
                }
            }
        }

        /**
         * Headers reuse convertView. The arrow is rotated 0 degrees when the group is expanded and
         * -90 degrees when it is collapsed.
         */
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) getActivity().getLayoutInflater();
                convertView = infalInflater.inflate(R.layout.weather_wsi_setting_drawer_group_item, null);
            }

            TextView t = (TextView) convertView.findViewById(R.id.row_name);
            t.setText(getGroupKey(groupPosition));

            ImageView iv = (ImageView) convertView.findViewById(R.id.rowIndicator);
            if(isExpanded){
                iv.setRotation(0);
            } else {
                iv.setRotation(-90);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            // Rebuilds the rows so the newly shown children reflect the current flags.
            notifyDataSetChanged();
            super.onGroupExpanded(groupPosition);
        }

        /**
         * Both the group and the child are found by position, so an index out of range throws
         * rather than being ignored.
         */
        public void setSelected(int groupPos, int childPos, boolean s){
            List<SettingsDataItem> settingArray = (List<SettingsDataItem>) settings.values().toArray()[groupPos];
            SettingsDataItem item = settingArray.get(childPos);
            item.setSelected(s);
        }

        public boolean isSelected(int groupPos, int childPos){
            List<SettingsDataItem> settingArray = (List<SettingsDataItem>) settings.values().toArray()[groupPos];
            SettingsDataItem item = settingArray.get(childPos);
            return item.isSelected();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null, because getChildView reads items straight from settings and does not
            // use this method.
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // The count comes from the group's list, found by its position in insertion order.
            return ((List<SettingsDataItem>) settings.values().toArray()[groupPosition]).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return settings.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        public String getGroupKey(int index) {
            // Returns the group's key by position in insertion order, and that key is also the
            // header text.
            return (String) settings.keySet().toArray()[index];
        }
    }

}
