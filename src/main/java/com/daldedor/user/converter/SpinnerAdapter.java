/*
 * An ArrayAdapter of strings that builds each row by inflating the given layout and putting the
 * string at that position into its textOutput TextView. getDropDownView is not overridden, so
 * dropdown rows follow ArrayAdapter's default.
 */
package com.daldedor.user.converter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<String>{
    Activity context = null;
    ArrayList<String> arr = null;
    int res;
    public SpinnerAdapter(Activity context, int resource,
                          ArrayList<String> arr)
    {
        super(context, resource, arr);
        this.context = context;
        this.arr = arr;
        this.res = resource;
    }

    public View getView(int pos, View v, ViewGroup parent)
    {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on each call with no parent, and the layout must contain a
        // textOutput TextView.
        View view = inflater.inflate(res, null);
        TextView tv = (TextView)view.findViewById(R.id.textOutput);
        tv.setText(arr.get(pos));
        return view;
    }
}
