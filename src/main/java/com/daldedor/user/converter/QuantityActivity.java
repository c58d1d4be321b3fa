/*
 * Names a quantity for AddingActivity, which opens this form for a result. The field starts with
 * the quantity_name extra, or empty when there is none. The save button, or Done on the keyboard,
 * sends the typed name back with RESULT_OK. The other button sends RESULT_CANCEL. Either way the
 * form finishes, except that an empty name keeps it open.
 */
package com.daldedor.user.converter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Edits the name of a new or renamed quantity and returns it to the caller.
 */
public class QuantityActivity extends Activity {

    private EditText editText;
    private Button button, button2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quantity);

        final Intent intent = getIntent();

        editText = (EditText)findViewById(R.id.editText6);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Masking keeps only the action bits of actionId, so the Done case matches
                // whatever option flags the keyboard adds.
                switch (actionId & EditorInfo.IME_MASK_ACTION) {
                    case EditorInfo.IME_ACTION_DONE:
                    {
                        // Going through the button's listener applies the same empty-name check to
                        // the keyboard; button2 is assigned later in onCreate, but this runs only
                        // on a key press.
                        button2.callOnClick();
                        break;

                    }
                }
                // Reports every editor action as handled, Done or not.
                return true;
            }
        });

        button = (Button)findViewById(R.id.button8);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(AddingActivity.RESULT_CANCEL);
                finish();
            }
        });

        button2 = (Button)findViewById(R.id.button9);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a field of zero characters is refused; a name of spaces goes back as typed.
                if (editText.length() == 0)
                    return;
                // Reuses the incoming intent, so quantity_index of a rename goes back unchanged.
                intent.putExtra("quantity_name", editText.getText().toString());
                setResult(AddingActivity.RESULT_OK, intent);
                finish();
            }
        });

        editText.setText(intent.getCharSequenceExtra("quantity_name"));
    }

}
