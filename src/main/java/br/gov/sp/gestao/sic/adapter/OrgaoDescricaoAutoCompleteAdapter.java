/*
 * Supplies Orgao suggestions to an auto-complete field, showing each entry's descricao in the row
 * layout given to the constructor. Typing runs nameFilter, which searches a copy of the full list
 * taken at construction and then refills the shown list with the matches, so each new query starts
 * from the complete set rather than from the previous result.
 */
package br.gov.sp.gestao.sic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import br.gov.sp.gestao.sic.R;
import br.gov.sp.gestao.sic.model.Orgao;
import br.gov.sp.gestao.sic.util.CharFilter;

import java.util.ArrayList;
import java.util.List;

public class OrgaoDescricaoAutoCompleteAdapter extends ArrayAdapter<Orgao> {

    private ArrayList<Orgao> items;
    /**
     * Shallow copy taken before any filtering. The shown list is the same object handed to super,
     * so clear() in publishResults empties it; only this copy keeps every entry.
     */
    private List<Orgao> itemsAll;
    private ArrayList<Orgao> suggestions;
    private int viewResourceId;

    @SuppressWarnings("unchecked")
    public OrgaoDescricaoAutoCompleteAdapter(Context context, int viewResourceId, ArrayList<Orgao> items) {
        super(context, viewResourceId, items);
        this.items = items;
        this.itemsAll = (ArrayList<Orgao>) items.clone();
        this.suggestions = new ArrayList<Orgao>();
        this.viewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(viewResourceId, null);
        }
        // Reads from items, which publishResults refills, so positions match the current
        // suggestions.
        Orgao orgao = items.get(position);
        if (orgao != null) {
            TextView txtDescricao = (TextView) v.findViewById(R.id.text);
            if (txtDescricao != null) {
                txtDescricao.setText("" + orgao.getDescricao());
            }
        }
        return v;
    }

    Filter nameFilter = new Filter() {

        // Text written into the field when a suggestion is picked.
        public String convertResultToString(Object resultValue) {
            return String.valueOf(((Orgao) resultValue).getDescricao());
        }

        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // Runs on a worker thread and reads only the itemsAll snapshot, not the shown list
            // that publishResults changes on the UI thread.
            CharSequence sequence = CharFilter.replaceSpecial(constraint.toString()).toLowerCase();
            // Matches the normalized query anywhere inside the normalized description, not only at
            // its start.
            if (sequence != null && sequence.length() != 0) {
                ArrayList<Orgao> originalList = new ArrayList<Orgao>(itemsAll);
                ArrayList<Orgao> filterList = new ArrayList<Orgao>();
                int count = originalList.size();
                for (int i = 0; i < count; i++) {
                    Orgao p = originalList.get(i);
                    String desc = p.getDescricao();
                    // The description goes through CharFilter.replaceSpecial like the query above,
                    // so accents on either side don't matter.
                    desc = CharFilter.replaceSpecial(desc);
                    if (desc.toLowerCase().contains(sequence.toString().toLowerCase())) {
                        filterList.add(p);
                    }
                }
                result.values = filterList;
                result.count = filterList.size();
            } else {
                // An empty query returns the whole snapshot, restoring every entry when the field
                // is cleared.
                result.values = itemsAll;
                result.count = itemsAll.size();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<Orgao> filteredList = (ArrayList<Orgao>) results.values;
            // Runs on the UI thread. With zero matches the shown list is left untouched, so the
            // previous suggestions remain.
            if (results != null && results.count > 0) {
                clear();
                for (Orgao c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }
    };

    public Filter getFilter() {
        return nameFilter;
    }

}
