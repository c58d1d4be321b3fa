/*
 * Holds one quantity and its units as parallel lists indexed by unit: name, abbreviation, two
 * display names, value and, for quantity 4, a second value list. The resource constructor loads a
 * built-in quantity and keeps its unit count in unit_size; the name constructor makes an empty
 * custom quantity with unit_size 0, so every unit it gets counts as added. addUnit, setUnit and
 * removeUnit change the first five lists together, while unit_value2 is filled by callers and
 * trimmed only in removeUnit.
 */
package com.daldedor.user.converter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Html;

import java.util.ArrayList;

public class Converter {
    private String name;
    private CharSequence title;
    private int icon, unit_size;
    public ArrayList<String> unit_name = new ArrayList<String>();
    public ArrayList<String> unit_abbrev = new ArrayList<String>();
    public ArrayList<String> unit_full_name = new ArrayList<String>();
    public ArrayList<String> unit_short_name = new ArrayList<String>();
    public ArrayList<Double> unit_value = new ArrayList<Double>();
    public ArrayList<Double> unit_value2 = new ArrayList<Double>();

    public Converter(Context context, int ID)
    {
        Resources res = context.getResources();
        // ID indexes every resource array, so all of them must list quantities in the same order.
        name = res.getStringArray(R.array.converter_array)[ID];
        title = Html.fromHtml("<font color='" + res.getStringArray(R.array.color)[ID] + "'>" + name + "</font>");

        TypedArray icon_ta = res.obtainTypedArray(R.array.icon);
        icon = icon_ta.getResourceId(ID, 0);
        icon_ta.recycle();

        unit_size = res.getIntArray(R.array.unit_size)[ID];

        // unit_name, unit_abbrev and unit_value hold array resources: the ID-th entry is read as a
        // resource id, then that array is loaded.
        TypedArray ta = res.obtainTypedArray(R.array.unit_name);
        int arrayID = ta.getResourceId(ID, 0);
        ta.recycle();
        String[] unit_name_arr = res.getStringArray(arrayID);
        ta = res.obtainTypedArray(R.array.unit_abbrev);
        arrayID = ta.getResourceId(ID, 0);
        ta.recycle();
        String[] unit_abbrev_arr = res.getStringArray(arrayID);
        ta = res.obtainTypedArray(R.array.unit_value);
        arrayID = ta.getResourceId(ID, 0);
        ta.recycle();
        String[] unit_value_arr = res.getStringArray(arrayID);

        // Only the first unit_size entries are read; "km" with "kilometre" gives "km - kilometre"
        // and "km", while an empty abbreviation makes both display names the plain name.
        for (int i = 0; i < unit_size; i++) {
            if (unit_abbrev_arr[i].length() == 0) {
                unit_full_name.add(unit_name_arr[i]);
                unit_short_name.add(unit_name_arr[i]);
            }
            else {
                unit_full_name.add(unit_abbrev_arr[i] + " - " + unit_name_arr[i]);
                unit_short_name.add(unit_abbrev_arr[i]);
            }
            unit_name.add(unit_name_arr[i]);
            unit_abbrev.add(unit_abbrev_arr[i]);
            unit_value.add(Double.parseDouble(unit_value_arr[i]));
        }

        // Only quantity 4 gets a second value per unit, three fixed entries at indices 0 to 2.
        if (ID == 4){
            unit_value2.add(0.0);
            unit_value2.add(32.0);
            unit_value2.add(273.15);
        }

    }

    public Converter(String name)
    {
        this.name = name;
        title = Html.fromHtml("<font color='#2980B9'>" + name + "</font>");
        icon = R.mipmap.ic_custom;
        unit_size = 0;
    }

    @Override
    public String toString() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        title = Html.fromHtml("<font color='#2980B9'>" + name + "</font>");
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getUnitSize() {
        return unit_size;
    }

    public void addUnit(String unit_name, String unit_abbrev, Double unit_value) {
        if (unit_abbrev.length() == 0) {
            unit_full_name.add(unit_name);
            unit_short_name.add(unit_name);
        }
        else {
            unit_full_name.add(unit_abbrev + " - " + unit_name);
            unit_short_name.add(unit_abbrev);
        }
        this.unit_name.add(unit_name);
        this.unit_abbrev.add(unit_abbrev);
        this.unit_value.add(unit_value);
    }

    public void setUnit(int ID, String unit_name, String unit_abbrev, Double unit_value) {
        if (unit_abbrev.length() == 0) {
            unit_full_name.set(ID, unit_name);
            unit_short_name.set(ID, unit_name);
        }
        else {
            unit_full_name.set(ID, unit_abbrev + " - " + unit_name);
            unit_short_name.set(ID, unit_abbrev);
        }
        this.unit_abbrev.set(ID, unit_abbrev);
        this.unit_name.set(ID, unit_name);
        this.unit_value.set(ID, unit_value);
    }

    public void removeUnit(int ID) {
        unit_full_name.remove(ID);
        unit_short_name.remove(ID);
        this.unit_name.remove(ID);
        this.unit_abbrev.remove(ID);
        this.unit_value.remove(ID);
        // unit_value2 is trimmed only when the icon is R.mipmap.ic_temperature; for other
        // quantities it is left alone.
        if (icon == R.mipmap.ic_temperature)
            this.unit_value2.remove(ID);
    }

}
