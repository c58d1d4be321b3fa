package com.daldedor.user.converter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversionTest {
    private MainActivity main;

    @Before
    public void start() {
        MainActivity.mConverterListItems = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String convert(int quantity, String value, int in, int out) {
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(quantity);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.editText)).setText(value);
        ((Spinner) main.findViewById(R.id.spinner1)).setSelection(in);
        ((Spinner) main.findViewById(R.id.spinner2)).setSelection(out);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) main.findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void convertsLengthAndTemperatureWithItsOffsets() {
        assertEquals("1000", convert(0, "1", 1, 0));
        assertEquals("212", convert(4, "100", 0, 1));
        assertEquals("273.15", convert(4, "0", 0, 2));
    }

    @Test
    public void emptyValueClearsTheResult() {
        assertEquals("1000", convert(0, "1", 1, 0));
        assertEquals("", convert(0, "", 1, 0));
    }
}
