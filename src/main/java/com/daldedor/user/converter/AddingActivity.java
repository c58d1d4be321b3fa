/*
 * Manages user-defined quantities and units on top of the shared list
 * MainActivity.mConverterListItems, whose first 12 entries are built in. Rows for extra quantities
 * sit in extraQuantity, and rows for the selected quantity's extra units sit in extraUnit. A row's
 * child index plus 12, or plus that quantity's getUnitSize(), gives its index in the Converter
 * data. Add and edit buttons open QuantityActivity or UnitActivity for a result, and
 * onActivityResult applies the answer to both the rows and the Converter objects. Deletions also
 * renumber MainActivity.HistoryList entries and the "unit_companion" preference keys, and onStop
 * writes every extra quantity and unit to MainActivity.mPreferences.
 */
package com.daldedor.user.converter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class AddingActivity extends Activity {
    /**
     * These result codes hide Activity.RESULT_OK, so inside this class RESULT_OK is 4 and
     * onActivityResult acts only on children that return 4. The request codes pick the branch
     * taken there.
     */
    public static final int REQUEST_ADD_QUANTITY = 0, REQUEST_EDIT_QUANTITY = 1, REQUEST_ADD_UNIT = 2, REQUEST_EDIT_UNIT = 3, RESULT_OK = 4, RESULT_CANCEL = 5;
    private Spinner spin;
    private LinearLayout extraQuantity, extraUnit;
    private Button button, button2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adding);

        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        MainActivity.fromAdding = true;

        final Intent intent = getIntent();
        spin = (Spinner) findViewById(R.id.spinner4);

        MyArrayAdapter adapter = new MyArrayAdapter(this, R.layout.drawer_list_item, MainActivity.mConverterListItems);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
        spin.setAdapter(adapter);
        // The caller chooses the starting quantity with the "select_id" extra; without it the
        // first quantity is shown, and the listener below fills extraUnit for whichever quantity
        // ends up selected.
        spin.setSelection(intent.getIntExtra("select_id", 0));
        // Each selection rebuilds extraUnit from scratch, so rows never pile up from an earlier
        // quantity.
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                extraUnit.removeAllViews();
                Converter converter = MainActivity.mConverterListItems.get(position);
                int i = converter.getUnitSize(), length = converter.unit_name.size();
                // Only units from getUnitSize() to the end get rows, since lower indices are
                // built-in units; with 5 built-in units and 7 in total, units 5 and 6 become
                // children 0 and 1.
                for (; i < length; i++) {
                    final LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.extra_item, null);
                    TextView tv = (TextView) ll.findViewById(R.id.textView11);
                    ImageButton ib = (ImageButton) ll.findViewById(R.id.imageButton3),
                            ib2 = (ImageButton) ll.findViewById(R.id.imageButton4);
                    // The buttons capture the row, not i, so the unit index is recomputed from the
                    // row's position at click time and stays right after earlier rows are deleted.
                    ib.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editUnitBtnClick(ll);
                        }
                    });
                    ib2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeUnitBtnClick(ll);
                        }
                    });
                    tv.setText(converter.unit_name.get(i));

                    extraUnit.addView(ll);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        extraQuantity = (LinearLayout) findViewById(R.id.extra_quantity);
        // The first 12 quantities are built in; only the rest can be edited here
        for (int i = 12, length = MainActivity.mConverterListItems.size(); i < length; i++) {
            final LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.extra_item, null);
            TextView tv = (TextView) ll.findViewById(R.id.textView11);
            ImageButton ib = (ImageButton) ll.findViewById(R.id.imageButton3),
                    ib2 = (ImageButton) ll.findViewById(R.id.imageButton4);
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editQuantityBtnClick(ll);
                }
            });
            ib2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeQuantityBtnClick(ll);
                }
            });
            // Converter.toString() returns the quantity's name.
            tv.setText(MainActivity.mConverterListItems.get(i).toString());

            extraQuantity.addView(ll);
        }
        button = (Button) findViewById(R.id.button2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddingActivity.this, QuantityActivity.class);
                AddingActivity.this.startActivityForResult(intent, REQUEST_ADD_QUANTITY);
            }
        });

        extraUnit = (LinearLayout) findViewById(R.id.extra_unit);
        button2 = (Button) findViewById(R.id.button3);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddingActivity.this, UnitActivity.class);
                // unit_index is the current unit count, which is the index the new unit will take
                // in this quantity.
                int i = spin.getSelectedItemPosition();
                intent.putExtra("selected_quantity", i);
                intent.putExtra("unit_index", MainActivity.mConverterListItems.get(i).unit_name.size());
                startActivityForResult(intent, REQUEST_ADD_UNIT);
            }
        });
    }

    /**
     * Saves everything users added each time the activity stops. It writes the count and names of
     * extra quantities, then for every quantity its unit count and the name, abbreviation and
     * value of each unit past its built-in ones.
     */
    @Override
    protected void onStop() {
        SharedPreferences.Editor editor = MainActivity.mPreferences.edit();
        TextView tv;
        Converter converter;
        int l = extraQuantity.getChildCount(), i;
        editor.putInt("extra_quantity_size", l);
        for (i = 0; i < l; i++) {
            tv = (TextView) extraQuantity.getChildAt(i).findViewById(R.id.textView11);
            editor.putString("extra_quantity" + String.valueOf(i), tv.getText().toString());
        }
        int j, n;
        // l + 12 covers the built-in quantities plus one per extra row, so it relies on the list
        // holding exactly that many entries. Keys carry both indices, e.g. quantity 13, unit 2
        // gives "extra_unit_name13_2".
        for (i = 0; i < l + 12; i++) {
            converter = MainActivity.mConverterListItems.get(i);
            n = converter.unit_name.size();
            // This is the total unit count, built-in units included, not only the added ones.
            editor.putInt("extra_unit_size" + String.valueOf(i), n);
            for (j = converter.getUnitSize(); j < n; j++) {
                editor.putString("extra_unit_name" + String.valueOf(i) + "_" + String.valueOf(j), converter.unit_name.get(j));
                editor.putString("extra_unit_abbrev" + String.valueOf(i) + "_" + String.valueOf(j), converter.unit_abbrev.get(j));
                editor.putString("extra_unit_value" + String.valueOf(i) + "_" + String.valueOf(j), converter.unit_value.get(j).toString());
                // Only quantity 4 keeps a parallel unit_value2 list, so only its units get a
                // second stored value.
                if (i == 4)
                    editor.putString("extra_unit_value2" + String.valueOf(i) + "_" + String.valueOf(j), converter.unit_value2.get(j).toString());
            }
        }

        editor.putInt("start_quantity", SettingActivity.sStartQuantity);

        // commit() writes to storage before returning.
        editor.commit();

        super.onStop();
    }

    /**
     * Sends the row's position among extra rows, not its list index; the REQUEST_EDIT_QUANTITY
     * branch adds 12 when it reaches the Converter.
     */
    private void editQuantityBtnClick(LinearLayout ll)
    {
        TextView tv = (TextView) ll.findViewById(R.id.textView11);

        Intent intent = new Intent(this, QuantityActivity.class);
        intent.putExtra("quantity_index",extraQuantity.indexOfChild(ll));
        intent.putExtra("quantity_name", tv.getText());
        startActivityForResult(intent, REQUEST_EDIT_QUANTITY);
    }

    /**
     * Asks for confirmation, then deletes an extra quantity together with its units, its history
     * entries and its companion keys.
     */
    private void removeQuantityBtnClick(final LinearLayout ll)
    {
        TextView tv = (TextView) ll.findViewById(R.id.textView11);

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("Delete");
        b.setMessage("Are you sure you want to delete '" + tv.getText() + "' and its units ?");
        b.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deleting the second extra row (child 1) removes list entry 13.
                int index = extraQuantity.indexOfChild(ll) + 12;
                MainActivity.mConverterListItems.remove(index);
                extraQuantity.removeView(ll);
                ArrayList<History> hl = MainActivity.HistoryList;
                History h;
                int i, id;
                // Walks backwards so remove(i) cannot skip the entry that slides into slot i;
                // entries of the deleted quantity go, and entries of later quantities drop their
                // ID by one to follow the shift.
                for (i = hl.size() - 1; i >= 0; i--) {
                    h = hl.get(i);
                    id = h.getID();
                    if (id == index)
                        hl.remove(i);
                    else if (id > index)
                        h.setID(id - 1);
                }
                // Companion keys of the quantities after the deleted one move down with them.
                SharedPreferences sp = MainActivity.mPreferences;
                SharedPreferences.Editor editor = sp.edit();
                // Reads go to sp, which keeps the committed values until editor.commit(), so each
                // key i gets the old key i+1 whatever the loop order. The unit count used is that
                // of the quantity now at i, which was at i+1 before.
                for (i = index; i < MainActivity.mConverterListItems.size(); i++)
                    for (int j = 0; j < MainActivity.mConverterListItems.get(i).unit_name.size(); j++)
                        editor.putInt("unit_companion" + String.valueOf(i) + "_" + String.valueOf(j), sp.getInt("unit_companion" + String.valueOf(i + 1) + "_" + String.valueOf(j), 0));
                editor.commit();
                // Keeps the spinner and the start quantity on the same quantity after the shift,
                // e.g. selection 14 becomes 13 when 13 is deleted; if the deleted quantity itself
                // was selected, the one before it is chosen.
                if (spin.getSelectedItemPosition() >= index)
                    spin.setSelection(spin.getSelectedItemPosition() - 1);
                if (SettingActivity.sStartQuantity >= index)
                    SettingActivity.sStartQuantity--;
            }
        });
        b.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        b.create().show();
    }

    /**
     * Opens UnitActivity prefilled with the row's unit so it can be changed in place.
     */
    private void editUnitBtnClick(LinearLayout ll)
    {
        int i = spin.getSelectedItemPosition();
        Converter converter = MainActivity.mConverterListItems.get(i);
        // Absolute unit index is the row's position plus the number of built-in units.
        int index = extraUnit.indexOfChild(ll) + converter.getUnitSize();

        Intent intent = new Intent(this, UnitActivity.class);
        intent.putExtra("selected_quantity", i);
        intent.putExtra("unit_index", index);

        Bundle bundle = new Bundle();
        bundle.putString("unit_name", converter.unit_name.get(index));
        bundle.putString("unit_abbrev", converter.unit_abbrev.get(index));
        // With a single unit there is nothing to compare against, so no value or companion is
        // sent.
        if (converter.unit_name.size() != 1) {
            SharedPreferences sp = MainActivity.mPreferences;
            // The companion is the unit this one's value was entered against, 0 when no key
            // exists. The value sent inverts how onActivityResult stores it: companion value 1.0
            // and stored 0.001 give 1000.
            int uc = sp.getInt("unit_companion" + String.valueOf(i) + "_" + String.valueOf(index), 0);
            bundle.putString("unit_value", String.valueOf(converter.unit_value.get(uc) / converter.unit_value.get(index)));
            bundle.putInt("unit_companion", uc);
        }
        intent.putExtras(bundle);

        startActivityForResult(intent, REQUEST_EDIT_UNIT);
    }

    /**
     * Asks for confirmation, then deletes the row's unit and renumbers every companion key and
     * history entry that refers to units by index.
     */
    private void removeUnitBtnClick(final LinearLayout ll)
    {
        TextView tv = (TextView) ll.findViewById(R.id.textView11);

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("Delete");
        b.setMessage("Are you sure you want to delete '" + tv.getText() + "' ?");
        b.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int i = spin.getSelectedItemPosition();
                Converter converter = MainActivity.mConverterListItems.get(i);
                int index = converter.getUnitSize() + extraUnit.indexOfChild(ll);
                // removeUnit shifts later units down by one, so from here index names the unit
                // that followed the deleted one.
                converter.removeUnit(index);
                extraUnit.removeView(ll);
                SharedPreferences sp = MainActivity.mPreferences;
                SharedPreferences.Editor editor = sp.edit();
                int j, uc;
                // Units before the deleted one keep their key, but a companion above index drops
                // by one, and one equal to index falls back to unit 0, or unit 1 for unit 0
                // itself, which cannot be its own companion.
                for (j = converter.getUnitSize(); j < index; j++) {
                    uc = sp.getInt("unit_companion" + String.valueOf(i) + "_" + String.valueOf(j), 0);
                    if (uc > index)
                        editor.putInt("unit_companion" + String.valueOf(i) + "_" + String.valueOf(j), uc - 1);
                    else if (uc == index)
                        editor.putInt("unit_companion" + String.valueOf(i) + "_" + String.valueOf(j), j == 0 ? 1 : 0);
                }
                int l = converter.unit_name.size();
                // Units from index on take the key of the unit one above, read from the still
                // committed values, with the same companion fixes; with 5 units left after
                // deleting unit 2, keys 2 to 4 get old keys 3 to 5.
                for (j = index; j < l; j++) {
                    uc = sp.getInt("unit_companion" + String.valueOf(i) + "_" + String.valueOf(j + 1), 0);
                    if (uc > index)
                        editor.putInt("unit_companion" + String.valueOf(i) + "_" + String.valueOf(j), uc - 1);
                    else if (uc == index)
                        editor.putInt("unit_companion" + String.valueOf(i) + "_" + String.valueOf(j), j == 0 ? 1 : 0);
                    else
                        editor.putInt("unit_companion" + String.valueOf(i) + "_" + String.valueOf(j), uc);
                }
                // Key l held the old last unit and now lies past the end.
                editor.remove("unit_companion" + String.valueOf(i) + "_" + String.valueOf(l));
                editor.commit();
                ArrayList<History> hl = MainActivity.HistoryList;
                History h;
                // Walks backwards so removal is safe, and changes only entries of this quantity.
                // Entries whose input was the deleted unit are dropped; others shift input and
                // output down, an output on the deleted unit falls back to unit 0, and setInputID
                // reloads the cached short name from the already shrunk list.
                for (j = hl.size() - 1; j >= 0; j--) {
                    h = hl.get(j);
                    if (h.getID() == i) {
                        if (h.getInputID() == index)
                            hl.remove(j);
                        else {
                            if (h.getInputID() > index)
                                h.setInputID(h.getInputID() - 1);
                            if (h.getOutputID() > index)
                                h.setOutputID(h.getOutputID() - 1);
                            else if (h.getOutputID() == index)
                                h.setOutputID(0);
                        }
                    }
                }
            }
        });
        b.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        b.create().show();
    }

    /**
     * Applies the result of QuantityActivity or UnitActivity to the rows, the Converter data and
     * the companion keys, chosen by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, a cancelled child included, leaves everything as it was.
        if(resultCode == RESULT_OK){
            final LinearLayout ll;
            TextView tv;
            ImageButton ib;
            ImageButton ib2;
            Bundle extras;
            String name;
            int ID;
            int n;
            int uc;
            switch (requestCode) {
                case REQUEST_ADD_QUANTITY:
                    ll = (LinearLayout) getLayoutInflater().inflate(R.layout.extra_item, null);

                    tv = (TextView) ll.findViewById(R.id.textView11);

                    ib = (ImageButton) ll.findViewById(R.id.imageButton3);
                    ib2 = (ImageButton) ll.findViewById(R.id.imageButton4);
                    ib.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editQuantityBtnClick(ll);
                        }
                    });
                    ib2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeQuantityBtnClick(ll);
                        }
                    });
                    name = data.getStringExtra("quantity_name");
                    tv.setText(name);

                    extraQuantity.addView(ll);
                    // Row and Converter are both appended at the end, so row k stays aligned with
                    // list index k + 12.
                    MainActivity.mConverterListItems.add(new Converter(name));
                    break;
                case REQUEST_EDIT_QUANTITY:
                    ID = data.getIntExtra("quantity_index", -1);

                    tv = (TextView) extraQuantity.getChildAt(ID).findViewById(R.id.textView11);

                    name = data.getStringExtra("quantity_name");
                    tv.setText(name);
                    MainActivity.mConverterListItems.get(ID + 12).setName(name);
                    break;
                case REQUEST_ADD_UNIT:
                    final LinearLayout ll3 = (LinearLayout) getLayoutInflater().inflate(R.layout.extra_item, null);

                    TextView tv3 = (TextView) ll3.findViewById(R.id.textView11);

                    ImageButton ib3 = (ImageButton) ll3.findViewById(R.id.imageButton3);
                    ImageButton ib4 = (ImageButton) ll3.findViewById(R.id.imageButton4);
                    ib3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editUnitBtnClick(ll3);
                        }
                    });
                    ib4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeUnitBtnClick(ll3);
                        }
                    });

                    extras = data.getExtras();
                    tv3.setText(extras.getString("unit_name"));
                    extraUnit.addView(ll3);

                    int i = spin.getSelectedItemPosition();
                    Converter converter3 = MainActivity.mConverterListItems.get(i);
                    // n is both the current unit count and the index the new unit will get.
                    n = converter3.unit_name.size();
                    SharedPreferences.Editor editor3 = MainActivity.mPreferences.edit();
                    Double value, value2 = 0.0;
                    // A quantity's first unit becomes its reference with value 1.0, and its
                    // companion is recorded as 1.
                    if (n == 0) {
                        value = 1.0;
                        editor3.putInt("unit_companion" + String.valueOf(i) + "_" + String.valueOf(n), 1).commit();
                    }
                    else {
                        uc = extras.getInt("unit_companion");
                        // The value is stored relative to the companion: the companion's value
                        // divided by the entered number, e.g. companion 1.0 and "100" give 0.01.
                        value = converter3.unit_value.get(uc) / Double.parseDouble(extras.getString("unit_value"));
                        if (i == 4) {
                            // The second value is scaled by the companion's own ratio, value2 =
                            // value * value2[uc] / value[uc]; value 0.5 with a companion pair of
                            // 2.0 and 10.0 gives 2.5.
                            value2 = value * converter3.unit_value2.get(uc) / converter3.unit_value.get(uc);
                        }
                        editor3.putInt("unit_companion" + String.valueOf(i) + "_" + String.valueOf(n), uc).commit();
                    }
                    converter3.addUnit(extras.getString("unit_name"), extras.getString("unit_abbrev"), value);
                    if (i == 4) {
                        // Keeps unit_value2 the same length as unit_value for quantity 4, since
                        // removeUnit and onStop index both lists alike.
                        converter3.unit_value2.add(value2);
                    }
                    break;
                case REQUEST_EDIT_UNIT:
                    extras = data.getExtras();
                    int i4 = spin.getSelectedItemPosition();
                    Converter converter4 = MainActivity.mConverterListItems.get(i4);
                    // unit_index comes back absolute; subtracting getUnitSize() gives the row's
                    // position in extraUnit.
                    int index4 = data.getIntExtra("unit_index", -1) - converter4.getUnitSize();

                    LinearLayout ll4 = (LinearLayout) extraUnit.getChildAt(index4);
                    TextView tv4 = (TextView) ll4.findViewById(R.id.textView11);

                    String name4 = extras.getString("unit_name");
                    tv4.setText(name4);

                    // ID is the absolute unit index again, used for both the Converter lists and
                    // the companion key.
                    ID = converter4.getUnitSize() + index4;
                    int n4 = converter4.unit_name.size();
                    SharedPreferences.Editor editor4 = MainActivity.mPreferences.edit();
                    Double value4, value4_2 = 0.0;
                    // When the edited unit is the only one, it becomes the reference with value
                    // 1.0, as in the n == 0 case of REQUEST_ADD_UNIT.
                    if (n4 == 1) {
                        value4 = 1.0;
                        editor4.putInt("unit_companion" + String.valueOf(i4) + "_" + String.valueOf(ID), 1).commit();
                    }
                    else {
                        uc = extras.getInt("unit_companion");
                        value4 = converter4.unit_value.get(uc) / Double.parseDouble(extras.getString("unit_value"));
                        if (i4 == 4) {
                            value4_2 = value4 * converter4.unit_value2.get(uc) / converter4.unit_value.get(uc);
                        }
                        editor4.putInt("unit_companion" + String.valueOf(i4) + "_" + String.valueOf(ID), uc).commit();
                    }
                    converter4.setUnit(ID, extras.getString("unit_name"), extras.getString("unit_abbrev"), value4);
                    if (i4 == 4)
                        converter4.unit_value2.set(ID, value4_2);
                    break;
            }
        }
    }

    /**
     * Adds no menu items; only the home button is handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        switch (item.getItemId()) {
            // The up button enabled in onCreate just finishes, which leads to onStop and its save.
            case android.R.id.home:
                finish();
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
        }
        return b;
    }
}
