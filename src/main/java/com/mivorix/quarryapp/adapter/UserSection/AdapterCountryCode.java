/*
 * Backs a spinner with a fixed array of country code strings, where position is both the index
 * into that array and the item id. The closed spinner and its drop-down list use two different
 * layouts, and each is inflated fresh on every call without reusing convertView.
 */
package com.mivorix.quarryapp.adapter.UserSection;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.mivorix.quarryapp.R;

public class AdapterCountryCode extends BaseAdapter implements SpinnerAdapter {

    Context context;
    String[] countryCodes;

    public AdapterCountryCode(Context context, String countryCode[]) {
        this.countryCodes = countryCode;
        this.context = context;
    }

    @Override
    public int getCount() {
        return countryCodes.length;
    }

    @Override
    public Object getItem(int position) {
        return countryCodes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates cell_spinner, fills its textViewCountryCode with the code at this position and
     * returns that TextView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(context, R.layout.cell_spinner, null);
        TextView textViewCountryCode = convertView.findViewById(R.id.textViewCountryCode);
        textViewCountryCode.setText(countryCodes[position]);
        return textViewCountryCode;
    }

    /**
     * Inflates country_code_drop_down, fills textViewDropDown and returns the whole inflated row.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(context, R.layout.country_code_drop_down, null);
        TextView textViewCountryCode = convertView.findViewById(R.id.textViewDropDown);
        textViewCountryCode.setText(countryCodes[position]);
        return convertView;
    }
}
