/*
 * Backs an autocomplete list of societies. The ArrayAdapter shows the societies list, while
 * myFilter builds suggestions from a separate full copy in allSocieties. A tap on a row hands the
 * society's id and name to the hosting context through the SocietySelected callback. Filtering
 * runs in the two steps Filter defines: performFiltering matches names by case-insensitive
 * substring, then publishResults clears the shown list and adds the matches. updateList resets
 * both the full copy and the shown list.
 */
package com.velvira.grocery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvira.grocery.R;
import com.velvira.grocery.model.registration.Society;

import java.util.ArrayList;
import java.util.List;

public class SocietySearchAdapter extends ArrayAdapter<Society> {
    private String strSocietyId, strSocietyName;
    /**
     * societies is the list handed to ArrayAdapter, so clear and add change it; allSocieties is
     * the unfiltered source the filter searches; suggestions holds the latest matches.
     */
    private ArrayList<Society> societies, allSocieties, suggestions;
    private SocietySelected societySelected;

    /**
     * Implemented by the context the adapter is built with, which receives the id and name of a
     * tapped society.
     */
    public interface SocietySelected {
        void onClickSociety(String strId, String strName);
    }

    public SocietySearchAdapter(Context context, ArrayList<Society> societies) {
        super(context, android.R.layout.simple_list_item_1, societies);
        this.societies = societies;
        // This is a copy, so clearing the shown list during filtering does not empty the search
        // source.
        this.allSocieties = new ArrayList<Society>(societies);
        this.suggestions = new ArrayList<Society>(societies);
        // A context that does not implement SocietySelected throws ClassCastException here, when
        // the adapter is constructed.
        societySelected = (SocietySearchAdapter.SocietySelected) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Society society = getItem(position);
        View contentView = convertView;

        // A row is inflated only when no recycled view is offered; otherwise the old view is
        // rebound.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            contentView = inflater.inflate(R.layout.customer_row, parent, false);
        }

        LinearLayout ll = (contentView).findViewById(R.id.ll_custom_adapter);
        TextView lblSocietyName = contentView.findViewById(R.id.tvCustomer);

        if (lblSocietyName != null) {
            lblSocietyName.setText(society.getSociety_name());
        }

        // The listener on the inner layout is replaced on each getView, so a recycled row reports
        // the society it now shows. strSocietyId and strSocietyName keep the last tapped values.
        ll.setOnClickListener(v -> {
            if (society != null) {
                strSocietyId = society.getSociety_id();
                strSocietyName = society.getSociety_name();
            }
            societySelected.onClickSociety(strSocietyId, strSocietyName);

        });
        return contentView;
    }

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    Filter myFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Society) resultValue).getSociety_name();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching ignores case and looks for a substring, so typing "park" matches both
            // "Green Park" and "PARKVIEW".
            if (constraint != null) {
                // A new list each pass: the previous one may still be read by publishResults
                suggestions = new ArrayList<Society>();
                for (Society society : allSocieties) {
                    if (society.getSociety_name().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(society);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // values stays null here, so publishResults leaves the shown list untouched when
                // the constraint is null.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<Society> filterList = (ArrayList<Society>) results.values;
            if (filterList != null) {
                // A non-null result list always clears the shown rows first, so zero matches leave
                // the list empty instead of showing the previous suggestions.
                clear();
                for (Society society : filterList) {
                    add(society);
                    notifyDataSetChanged();
                }
            }
        }
    };

    public void updateList(List<Society> societyArrayList) {
        // societies is the list the adapter shows, so it is refilled in place; the filter reads allSocieties
        this.allSocieties = new ArrayList<Society>(societyArrayList);
        this.societies.clear();
        this.societies.addAll(allSocieties);
        notifyDataSetChanged();
    }
}
