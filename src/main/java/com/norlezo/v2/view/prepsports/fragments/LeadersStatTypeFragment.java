/*
 * Lists the stat types inside one stat module and passes the index of the tapped type to the host
 * activity. setTypeList sets a "<module> Leaders" title and fills the list from the module's stat
 * types. Clicks reach the host only when it implements LeaderTypeListener, which onAttach checks.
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
import com.norlezo.v2.model.prepsports.StatTypeModel;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;

import java.util.List;

public class LeadersStatTypeFragment extends ServiceBindingFragment {

    private ListView typeList;
    private TextView title;
    private LeaderTypeListener listener;

    //
    //  Interface
    //
    public interface LeaderTypeListener {
        /**
         * position is the index into the stat-type list of the module last given to setTypeList.
         */
        public void typeSelected(int position);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // It uses the same layout as the module fragment, so the list and title ids match that
        // screen.
        View view = inflater.inflate(R.layout.prep_sports_leaders_stat_module_fragment, container, false);
        typeList = (ListView)view.findViewById(R.id.prepSportsMenu);
        title = (TextView)view.findViewById(R.id.title);
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.typeSelected(position);
                }
            }
        });
        bindDataService();
        return view;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // When the host does not implement LeaderTypeListener, the cast fails, listener stays
            // null and taps are ignored.
            listener = (LeaderTypeListener)activity;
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
     * Must be called after onCreateView, since title and typeList are assigned there. A module
     * whose short name is "Passing" gives the title "Passing Leaders".
     */
    public void setTypeList(StatModuleModel moduleModel) {
        title.setText(moduleModel.getShort_name() + " Leaders");
        TypesAdapter adapter = new TypesAdapter(moduleModel.getStat_types());
        typeList.setAdapter(adapter);
    }

    public void reloadData() {
    }

    private class TypesAdapter extends BaseAdapter
    {

        private List<StatTypeModel> typeModels;

        public TypesAdapter(List<StatTypeModel> typeModels) {
            this.typeModels = typeModels;
        }

        public int getCount() {
            return typeModels.size();
        }

        /**
         * Each row shows the stat type's full name, while the module list shows short names; a new
         * row view is inflated on each call.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.prep_sports_menu_item, null);
            TextView t = (TextView) v.findViewById(R.id.itemName);
            t.setText(typeModels.get(position).getName());
            return v;
        }

        /**
         * Ids are row positions, so they line up with the index sent to typeSelected.
         */
        public long getItemId(int position) {
            return position;
        }

        public Object getItem(int position) {
            return typeModels.get(position);
        }
    }
}
