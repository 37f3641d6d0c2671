/*
 * Shows the available stat modules as a tappable list and passes the index of the tapped row to
 * the host activity. The host supplies the modules through setModuleList, and each row shows a
 * module's short name. Clicks reach the host only when it implements LeaderStatModuleListener;
 * onAttach records that, and onCreateView wires the list to it.
 */
package com.norlezo.v2.view.prepsports.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.model.prepsports.StatModuleModel;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.prepsports.LeadersActivity;

import java.util.ArrayList;

public class LeadersStatModuleFragment extends ServiceBindingFragment {

    private ListView moduleList;
    private LeadersActivity parent;
    /**
     * Stays null when the host activity does not implement the interface, and then clicks are
     * ignored.
     */
    private LeaderStatModuleListener listener;

    //
    //  Interface
    //
    public interface LeaderStatModuleListener {
        /**
         * position is the index into the list last passed to setModuleList.
         */
        public void moduleSelected(int position);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prep_sports_leaders_stat_module_fragment, container, false);
        moduleList = (ListView)view.findViewById(R.id.prepSportsMenu);
        // The host must be a LeadersActivity, or this cast throws when the view is created.
        parent = (LeadersActivity)getActivity();
        moduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.moduleSelected(position);
                }
            }
        });
        bindDataService();
        return view;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is caught so that the fragment still works in a host that does not
            // implement the listener; it just reports no selections.
            listener = (LeaderStatModuleListener)activity;
        } catch (Exception e) {
            // NOOP
        }
    }

    public void onDestroy() {
        super.onDestroy();
        unbindDataService();
    }

    public void serviceConnected() {

    }

    /**
     * Must be called after onCreateView, since moduleList is assigned there; each call replaces
     * the whole adapter.
     */
    public void setModuleList(ArrayList<StatModuleModel> models) {
        ModulesAdapter adapter = new ModulesAdapter(models);
        moduleList.setAdapter(adapter);
    }

    public void reloadData() {
    }

    private class ModulesAdapter extends BaseAdapter
    {

        private ArrayList<StatModuleModel> statModels;

        public ModulesAdapter(ArrayList<StatModuleModel> statModels) {
            this.statModels = statModels;
        }

        public int getCount() {
            return statModels.size();
        }

        /**
         * A new row is inflated on every call, and the recycled convertView is not used.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.prep_sports_menu_item, null);
            TextView t = (TextView) v.findViewById(R.id.itemName);
            t.setText(statModels.get(position).getShort_name());
            return v;
        }

        /**
         * The row index serves as the id, matching the position passed to moduleSelected.
         */
        public long getItemId(int position) {
            return position;
        }

        public Object getItem(int position) {
            return statModels.get(position);
        }
    }
}
