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
 * History adapter that shows each entry's quantity icon and its value with the input unit, such
 * as "12.5 km". The list view marks checked rows through the row background.
 */
public class HistoryAdapter extends ArrayAdapter<History>{
    Activity context = null;
    ArrayList<History> arr = null;
    int res;
    public HistoryAdapter(Activity context, int resource,
                          ArrayList<History> arr)
    {
        super(context, resource, arr);
        this.context = context;
        this.arr = arr;
        this.res = resource;
    }

    public View getView(int pos, View v, ViewGroup parent)
    {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call, and the recycled view v is not reused, so no state
        // carries over from one position to another.
        View view = inflater.inflate(res, null);
        History h = arr.get(pos);
        ImageView iv = (ImageView)view.findViewById(R.id.imageView);
        // Each row's icon comes from its entry, so a temperature entry shows the temperature icon.
        iv.setImageResource(h.getImageID());
        TextView tv = (TextView)view.findViewById(R.id.textView2);
        // This uses the same formatting as the result on the main screen, so value 12.5 with input
        // "km" reads "12.5 km".
        tv.setText(MainActivity.format(h.getValue()) + " " + h.getInput());
        return view;
    }
}
