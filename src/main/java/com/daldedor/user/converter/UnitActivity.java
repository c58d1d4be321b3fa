/*
 * Edit form for one unit of a quantity: its name, its abbreviation and a value relative to a
 * companion unit chosen from the quantity's other short names. The intent supplies unit_index,
 * selected_quantity and the current field values. The result goes back through setResult, with the
 * entered values added on success. The keyboard's Next action moves from name to abbreviation to
 * value, and Done submits. The spinner leaves out the edited unit, so positions are shifted when
 * restored and when returned.
 */
package com.daldedor.user.converter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class UnitActivity extends Activity {

    private EditText editText,editText2, editText3;
    private Spinner spinner;
    private Button button, button2;
    private TableRow row;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unit_extra);

        final Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // If the extra is missing, the unit index defaults to 0.
        final int index = intent.getIntExtra("unit_index", 0);

        editText = (EditText)findViewById(R.id.editText3);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The mask keeps only the action bits of actionId. Returning true marks every
                // action as handled, even when no case matches.
                switch (actionId & EditorInfo.IME_MASK_ACTION)
                {
                    case EditorInfo.IME_ACTION_NEXT:
                    {
                        // editText2 is assigned further down in onCreate, which finishes before
                        // any editor action can arrive.
                        editText2.requestFocus();
                        break;

                    }
                }
                return true;
            }
        });
        editText2 = (EditText)findViewById(R.id.editText4);
        editText2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                switch (actionId & EditorInfo.IME_MASK_ACTION)
                {
                    case EditorInfo.IME_ACTION_NEXT:
                    {
                        editText3.requestFocus();
                        break;

                    }
                }
                return true;
            }
        });
        editText3 = (EditText)findViewById(R.id.editText5);
        editText3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                switch (actionId & EditorInfo.IME_MASK_ACTION) {
                    case EditorInfo.IME_ACTION_DONE:
                    {
                        // Done runs the save button's listener, so it goes through the same checks
                        // as a tap.
                        button2.callOnClick();
                        break;

                    }
                }
                return true;
            }
        });

        spinner = (Spinner)findViewById(R.id.spinner5);
        final ArrayList<String> list;
        int quantity = intent.getIntExtra("selected_quantity", 0);
        // A copy, so removing the edited unit leaves the shared list unchanged.
        list = new ArrayList<String>(MainActivity.mConverterListItems.get(quantity).unit_short_name);
        // If index is not below the size (for example index 3 with 3 names), nothing is removed.
        if (index < list.size())
            list.remove(index);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
        spinner.setAdapter(adapter);

        button = (Button)findViewById(R.id.button6);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without result extras.
                setResult(AddingActivity.RESULT_CANCEL);
                finish();
            }
        });

        button2 = (Button)findViewById(R.id.button7);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no other units only a name is needed. Otherwise a name and a value are
                // needed. The abbreviation is never required.
                if (list.size() == 0 && editText.length() == 0)
                    return;
                if (list.size()!= 0 && (editText.length() == 0 || editText3.length()==0))
                    return;

                Bundle delta = new Bundle();
                delta.putString("unit_name", editText.getText().toString());
                delta.putString("unit_abbrev", editText2.getText().toString());
                if (list.size() != 0)
                {
                    delta.putString("unit_value", editText3.getText().toString());

                    // the spinner list lacks the edited unit, so map back to the full index
                    int position = spinner.getSelectedItemPosition();
                    // Example: names m, cm, km with index 1 give spinner m, km. Choosing km
                    // (position 1) passes 1 >= 1 and becomes 2, the full index of km.
                    if (position >= index)
                        position++;
                    delta.putInt("unit_companion", position);
                }
                // The new values are merged into the incoming intent. Its original extras, such as
                // unit_index, go back with them, and keys that match are overwritten.
                intent.putExtras(delta);
                setResult(AddingActivity.RESULT_OK, intent);
                finish();
            }
        });

        editText.setText(bundle.getString("unit_name"));
        editText2.setText(bundle.getString("unit_abbrev"));
        editText3.setText(bundle.getString("unit_value"));

        row = (TableRow)findViewById(R.id.row5);
        // With no companion unit the value row is hidden, which matches the first check in the
        // save button's listener.
        if (list.size() == 0)
            row.setVisibility(View.GONE);
        else
        {
            int pos = bundle.getInt("unit_companion");
            // The reverse of the save mapping. For example, companion 2 with index 1 selects
            // spinner position 1. A missing companion reads as 0.
            spinner.setSelection(pos >= index ? pos-1 : pos);
        }

    }

}
