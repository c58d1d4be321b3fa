package com.daldedor.user.converter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;

/**
 * The conversion screen: a quantity, a value, an input and an output unit, and the result. It also
 * holds the lists that the other screens share.
 */
public class MainActivity extends Activity {

    /**
     * Static so every screen works on the same lists; they are loaded once per process, not again
     * when this activity is re-created.
     */
    public static ArrayList<Converter> mConverterListItems;
    /**
     * This is opened in loadLists, so it is null until the first load in the process.
     */
    public static SharedPreferences mPreferences;
    public static ArrayList<History> HistoryList;
    /**
     * Set by AddingActivity, so this screen knows that quantities or units may have changed.
     */
    public static boolean fromAdding;

    private Spinner spin, spinIn, spinOut;
    private EditText editText;
    private TextView result;
    private int quantity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Setting mConverterListItems to null is what makes the next creation reload everything
        // from storage.
        if (mConverterListItems == null)
            loadLists();

        spin = (Spinner) findViewById(R.id.spinner);
        editText = (EditText) findViewById(R.id.editText);
        spinIn = (Spinner) findViewById(R.id.spinner1);
        spinOut = (Spinner) findViewById(R.id.spinner2);
        result = (TextView) findViewById(R.id.textView);

        MyArrayAdapter adapter = new MyArrayAdapter(this, R.layout.drawer_list_item, mConverterListItems);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
        spin.setAdapter(adapter);
        // The stored start quantity is -1 when none was chosen, and then the first quantity is
        // used.
        int q = SettingActivity.sStartQuantity == -1 ? 0 : SettingActivity.sStartQuantity, in = 0, out = 0;
        Intent intent = getIntent();
        // HistoryActivity re-creates this screen with the entry that was tapped.
        if (intent.getIntExtra("from_history", 0) == 1) {
            // The extra "id" holds the quantity index, and "input" and "output" hold unit
            // positions in that quantity.
            q = intent.getIntExtra("id", 0);
            in = intent.getIntExtra("input", 0);
            out = intent.getIntExtra("output", 0);
            // The value is formatted like a result, so a stored 100.0 shows as "100".
            editText.setText(format(intent.getDoubleExtra("value", 0)));
        }
        showQuantity(q, in, out);
        spin.setSelection(quantity);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports the selection made above; only a new quantity resets
                // the units.
                if (position != quantity)
                    showQuantity(position, 0, 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // One listener serves both unit spinners, so changing either unit converts again.
        AdapterView.OnItemSelectedListener unitListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                convert();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        };
        spinIn.setOnItemSelectedListener(unitListener);
        spinOut.setOnItemSelectedListener(unitListener);

        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                // Every edit converts, and clearing the field clears the result.
                convert();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The mask drops the option flags so that only the action id is compared.
                switch (actionId & EditorInfo.IME_MASK_ACTION) {
                    case EditorInfo.IME_ACTION_DONE:
                    {
                        record();
                        break;

                    }
                }
                // Returning true for every action consumes it, so the editor's own handling of the
                // action does not run.
                return true;
            }
        });
    }

    private void loadLists() {
        mPreferences = getSharedPreferences("converter", MODE_PRIVATE);
        mConverterListItems = new ArrayList<Converter>();
        // Indices 0 to 11 are the built-in quantities. Custom quantities follow from index 12.
        for (int i = 0; i < 12; i++)
            mConverterListItems.add(new Converter(this, i));
        // Custom quantities and extra units, as AddingActivity writes them when it stops
        for (int i = 0, l = mPreferences.getInt("extra_quantity_size", 0); i < l; i++)
            mConverterListItems.add(new Converter(mPreferences.getString("extra_quantity" + String.valueOf(i), "")));
        for (int i = 0; i < mConverterListItems.size(); i++) {
            Converter converter = mConverterListItems.get(i);
            // Only units beyond those the quantity already has are read back, because the stored
            // size is the total unit count.
            for (int j = converter.getUnitSize(), n = mPreferences.getInt("extra_unit_size" + String.valueOf(i), 0); j < n; j++) {
                // The underscore keeps keys apart: without it, quantity 1 unit 12 and quantity 11
                // unit 2 would both give "112".
                String s = String.valueOf(i) + "_" + String.valueOf(j);
                converter.addUnit(mPreferences.getString("extra_unit_name" + s, ""),
                        mPreferences.getString("extra_unit_abbrev" + s, ""),
                        Double.valueOf(mPreferences.getString("extra_unit_value" + s, "1")));
                // Index 4 is temperature, the only quantity whose units carry second values. Each
                // added unit needs one so that value2 finds an entry at every unit position.
                if (i == 4)
                    converter.unit_value2.add(Double.valueOf(mPreferences.getString("extra_unit_value2" + s, "0")));
            }
        }
        // Saving defaults to on, and the start quantity defaults to -1, meaning none.
        SettingActivity.sSavingHistory = mPreferences.getBoolean("saving_history", true);
        SettingActivity.sStartQuantity = mPreferences.getInt("start_quantity", -1);
        HistoryList = new ArrayList<History>();
        for (int i = 0, l = mPreferences.getInt("size", 0); i < l; i++) {
            String s = String.valueOf(i);
            // Values are stored as strings and parsed back, and Double's string form reads back to
            // the same double.
            HistoryList.add(new History(mPreferences.getInt("id" + s, 0),
                    Double.valueOf(mPreferences.getString("value" + s, "0")),
                    mPreferences.getInt("inputID" + s, 0), mPreferences.getInt("outputID" + s, 0)));
        }
    }

    /**
     * Back from the Adding screen, the lists may have new, renamed or deleted quantities and units;
     * the selections stay where they are while they still exist.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (fromAdding) {
            fromAdding = false;
            ((MyArrayAdapter) spin.getAdapter()).notifyDataSetChanged();
            // This clamps after deletions: with quantity 12 selected and only 12 quantities left,
            // it drops to 11.
            int q = Math.min(quantity, mConverterListItems.size() - 1);
            spin.setSelection(q);
            // The current unit positions are passed on, and showQuantity ignores any that no
            // longer exist.
            showQuantity(q, spinIn.getSelectedItemPosition(), spinOut.getSelectedItemPosition());
        }
    }

    /**
     * Entries are stored under keys indexed 0 to size-1; when the list has shrunk, keys at higher
     * indices are not removed and are only outdated by the size value.
     */
    static void saveHistory(SharedPreferences.Editor editor) {
        // Entries are written in list order, so the reload keeps the order in which they were
        // recorded.
        int l = HistoryList.size();
        editor.putInt("size", l);
        for (int i = 0; i < l; i++) {
            History h = HistoryList.get(i);
            String s = String.valueOf(i);
            editor.putInt("id" + s, h.getID());
            editor.putString("value" + s, h.getValue().toString());
            editor.putInt("inputID" + s, h.getInputID());
            editor.putInt("outputID" + s, h.getOutputID());
        }
    }

    @Override
    protected void onStop() {
        if (SettingActivity.sSavingHistory) {
            SharedPreferences.Editor editor = mPreferences.edit();
            saveHistory(editor);
            // commit writes synchronously, so a reload right after this stop finds the entries.
            editor.commit();
        }
        super.onStop();
    }

    /**
     * Adds the confirmed conversion to the history while saving is on, unless an entry already
     * matches it.
     */
    private void record() {
        // A position below 0 means the quantity has no units, and such a conversion is never
        // recorded.
        if (!SettingActivity.sSavingHistory || spinIn.getSelectedItemPosition() < 0)
            return;
        try {
            // An empty or unparsable value throws here and is not recorded.
            History h = new History(quantity, Double.valueOf(editText.getText().toString()),
                    spinIn.getSelectedItemPosition(), spinOut.getSelectedItemPosition());
            for (History old : HistoryList)
                if (old.Equals(h))
                    return;
            // New entries go to the end, so the history lists them oldest first.
            HistoryList.add(h);
        } catch (NumberFormatException e) {
            // nothing to record
        }
    }

    private void showQuantity(int q, int in, int out) {
        quantity = q;
        // Both spinners use the same unit list, so in and out index the same units.
        ArrayList<String> units = mConverterListItems.get(q).unit_full_name;
        spinIn.setAdapter(new SpinnerAdapter(this, R.layout.spinner_item, units));
        spinOut.setAdapter(new SpinnerAdapter(this, R.layout.spinner_item, units));
        // A new adapter selects the first unit, or none for a quantity without units.
        if (in > 0 && in < units.size())
            spinIn.setSelection(in);
        if (out > 0 && out < units.size())
            spinOut.setSelection(out);
        // This converts at once rather than waiting for the spinners to report their new
        // selections.
        convert();
    }

    /**
     * result = (x - value2[in]) / value[in] * value[out] + value2[out]; only temperature has
     * second values. An empty or unparsable value clears the result.
     */
    private void convert() {
        Converter converter = mConverterListItems.get(quantity);
        // Both positions are -1 for a quantity without units, and otherwise both are 0 or above.
        int in = spinIn.getSelectedItemPosition(), out = spinOut.getSelectedItemPosition();
        String text = "";
        // A quantity without units has nothing to convert.
        if (in >= 0) {
            try {
                double x = Double.parseDouble(editText.getText().toString());
                // The offset of the input unit is removed before scaling and the offset of the
                // output unit is added after it, so the order of these steps matters.
                text = format((x - value2(converter, in)) / converter.unit_value.get(in)
                        * converter.unit_value.get(out) + value2(converter, out));
            } catch (NumberFormatException e) {
                // also thrown by format for an infinite result
            }
        }
        result.setText(text);
    }

    private static double value2(Converter converter, int unit) {
        // An empty list means the quantity has no offsets. Otherwise it holds one entry per unit
        // position.
        return converter.unit_value2.isEmpty() ? 0 : converter.unit_value2.get(unit);
    }

    /**
     * Twelve significant digits hide the rounding of the unit values, so 201.16799999999998 reads
     * 201.168.
     */
    static String format(double d) {
        // toPlainString keeps 1000.0 as "1000" after stripTrailingZeros has made it 1E+3.
        return new BigDecimal(d).round(new MathContext(12)).stripTrailingZeros().toPlainString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_history:
                intent = new Intent(this, HistoryActivity.class);
                break;
            case R.id.action_settings:
                intent = new Intent(this, SettingActivity.class);
                break;
            case R.id.action_adding:
                intent = new Intent(this, AddingActivity.class);
                // The current quantity goes along so the Adding screen can start on it.
                intent.putExtra("select_id", quantity);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }
}
