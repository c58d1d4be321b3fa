/*
 * Checks the main screen's result for plain and offset conversions: 1 km gives 1000, 100 °C gives
 * 212, 0 °C gives 273.15, and an empty value clears the result.
 */
package com.daldedor.user.converter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConversionTest extends AppTest {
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
