/*
 * Lets the user pick a start quantity and turn history saving on or off, keeping both choices in
 * static fields that other code can read. A start quantity of -1 means the first radio button is
 * checked; any other value is a position in the spinner of converter items. When the activity
 * stops, both values go into MainActivity's shared preferences. The saved history is then cleared
 * or written through MainActivity.saveHistory, and all of it is saved in one commit.
 */
package com.daldedor.user.converter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;

public class SettingActivity extends Activity {


    /**
     * Read in onCreate to set the switch, and written back to preferences in onStop.
     */
    public static boolean sSavingHistory;
    /**
     * -1 selects the first radio button; otherwise an index into MainActivity.mConverterListItems.
     */
    public static int sStartQuantity;

    private Spinner spin;
    private Switch sSwitch;
    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        spin = (Spinner) findViewById(R.id.spinner3);
        MyArrayAdapter adapter = new MyArrayAdapter(this, R.layout.drawer_list_item , MainActivity.mConverterListItems);
        adapter.setDropDownViewResource (android.R.layout.simple_list_item_activated_1);
        spin.setAdapter (adapter);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The second radio button only shows the spinner, so the quantity changes only
                // when the spinner reports a selection here.
                sStartQuantity = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // The radio group is restored before its change listener is attached below, so this check
        // does not run that listener.
        if (sStartQuantity == -1) {
            radioGroup.check(R.id.radioButton);
        }
        else
        {
            radioGroup.check(R.id.radioButton2);
            // The stored position must be within the adapter's range.
            spin.setSelection(sStartQuantity);
            spin.setVisibility(View.VISIBLE);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton:
                        // The -1 marker stands for the first button; the spinner is hidden, but
                        // its selection is kept.
                        sStartQuantity = -1;
                        spin.setVisibility(View.GONE);
                        break;
                    case R.id.radioButton2:
                        spin.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        sSwitch = (Switch) findViewById(R.id.switch1);
        // The switch is restored before its listener is attached, so restoring it does not run the
        // listener.
        sSwitch.setChecked(sSavingHistory);
        sSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sSavingHistory = isChecked;
            }
        });

    }

    @Override
    protected void onStop()
    {
        SharedPreferences sp = MainActivity.mPreferences;
        SharedPreferences.Editor edit = sp.edit();

        edit.putInt("start_quantity", sStartQuantity);
        edit.putBoolean("saving_history", sSavingHistory);

        if (!sSavingHistory)
        {
            // History entries are keyed by index up to "size". For example, size 2 removes id0,
            // value0, inputID0, outputID0, id1, value1, inputID1 and outputID1, then size.
            int max = sp.getInt("size", 0);
            for (int i = 0; i < max; i++)
            {
                String num = String.valueOf(i);
                edit.remove("id" + num);
                edit.remove("value" + num);
                edit.remove("inputID" + num);
                edit.remove("outputID" + num);
            }
            edit.remove("size");
        }
        else
        {
            // saveHistory writes into this same editor, so the single commit below saves the
            // settings and the history together.
            MainActivity.saveHistory(edit);
        }
        edit.commit();
        super.onStop();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so only the action bar's home button is handled.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The home/up button finishes the activity, and onStop then saves the settings.
            case android.R.id.home:
                finish();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
