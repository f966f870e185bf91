/*
 * Spinner adapter over a list of strings that draws the closed spinner with one layout and the
 * open list with another. Both fill their text1 view from getItemText, which each subclass
 * supplies. Views are inflated only when no recycled view is passed in.
 */
package com.pelvoria.vidcon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvoria.vidcon.R;

import java.util.List;

public abstract class SpinnerAdapter<T extends String> extends ArrayAdapter<T> {

    private int headerLayout = R.layout.v_spinner_header;
    private int dropDownLayout = R.layout.v_spinner_content;
    private LayoutInflater inflater;
    private List<T> items;

    public SpinnerAdapter(Context context, List<T> items) {
        // The layout handed to super is the drop-down one, but both view methods are overridden
        // without calling super, so it is not used there.
        super(context, R.layout.v_spinner_content, items);
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(headerLayout, parent, false);
        }
        // Both layouts need a TextView with id text1, or this cast or setText fails.
        TextView textView = (TextView) convertView.findViewById(R.id.text1);
        textView.setText(getItemText(position));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(dropDownLayout, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.text1);
        textView.setText(getItemText(position));

        return convertView;
    }

    public abstract String getItemText(int position);

    public List<T> getItems() {
        return items;
    }
}
