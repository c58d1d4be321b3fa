/*
 * Supplies the rows of MainActivity's quantity spinner from the converter list passed in, so the
 * adapter and the main screen read the same shared list.
 */
package com.daldedor.user.converter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Quantity adapter that inflates the given layout for each row and shows the quantity's icon in
 * R.id.icon and its coloured title in R.id.title.
 */
public class MyArrayAdapter extends ArrayAdapter<Converter>{
    Activity context = null;
    ArrayList<Converter> arr = null;
    int res;
    public MyArrayAdapter(Activity context, int resource,
                          ArrayList<Converter> arr)
    {
        super(context, resource, arr);
        this.context = context;
        this.arr = arr;
        this.res = resource;
    }

    public View getView(int pos, View v, ViewGroup parent)
    {
        LayoutInflater inflater = context.getLayoutInflater();
        // Every call inflates a new row and never reuses the recycled view, so nothing from an
        // earlier position can leak into this row.
        View view = inflater.inflate(res, null);
        // The position indexes the same list given to the superclass, so the counts agree after
        // the list changes and the adapter is notified.
        Converter converter = arr.get(pos);
        ImageView iv = (ImageView)view.findViewById(R.id.icon);
        iv.setImageResource(converter.getIcon());
        TextView tv = (TextView)view.findViewById(R.id.title);
        tv.setText(converter.getTitle());
        return view;
    }
}
