/*
 * Works the Adding screen beside the main screen. The Adding screen opens its forms for results,
 * which Robolectric does not launch, so they are built by hand and their results handed back. The
 * main activity stops while Adding is open and restarts after it is destroyed, as on a device.
 * Extra quantities take positions after the twelve built-in ones, so the first added is 12 and the
 * second 13.
 */
package com.daldedor.user.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class CustomTest extends AppTest {
    private ActivityController<AddingActivity> adding;

    private void openAdding() {
        adding = open(AddingActivity.class, R.id.action_adding);
        // Stopping the main screen runs its onStop, which is when the history is saved.
        controller.pause().stop();
    }

    private void back() {
        // Destroying Adding before restarting the main screen lets Adding store its lists and set
        // fromAdding, so the main screen's onResume rebuilds its spinners.
        adding.pause().stop().destroy();
        controller.restart().resume();
        idle();
    }

    /** The screen that the Adding screen opened for a result. */
    private <T extends Activity> T form(Class<T> type) {
        // Peeks without removing the queued request, so submit can still take it to match the
        // result to its request code.
        return Robolectric.buildActivity(type, shadowOf(adding.get()).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** Presses the form's button; a form that closes hands its result back to the Adding screen. */
    private boolean submit(Activity form, int button) {
        form.findViewById(button).performClick();
        ShadowActivity shadow = shadowOf(adding.get());
        // Only a finishing form hands back a result; a form kept open, such as one with an empty
        // name, reports false.
        if (form.isFinishing())
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent,
                    shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        return form.isFinishing();
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private void addQuantity(String name) {
        adding.get().findViewById(R.id.button2).performClick();
        QuantityActivity form = form(QuantityActivity.class);
        type(form, R.id.editText6, name);
        submit(form, R.id.button9);
    }

    /** 1 of the new unit = value of the companion; the first unit of a quantity has no value. */
    private void addUnit(int quantity, String name, String value, int companion) {
        ((Spinner) adding.get().findViewById(R.id.spinner4)).setSelection(quantity);
        // Spinner selections arrive through the main looper, so the Adding screen only shows the
        // chosen quantity after idling, before its add-unit button is pressed.
        idle();
        adding.get().findViewById(R.id.button3).performClick();
        UnitActivity form = form(UnitActivity.class);
        type(form, R.id.editText3, name);
        // A null value leaves the value field and companion spinner untouched, as for the first
        // unit of a new quantity.
        if (value != null) {
            type(form, R.id.editText5, value);
            ((Spinner) form.findViewById(R.id.spinner5)).setSelection(companion);
        }
        submit(form, R.id.button7);
    }

    /** Presses the delete button of a row of the Adding screen's quantity or unit list, and confirms. */
    private void delete(int list, int row) {
        ((LinearLayout) adding.get().findViewById(list)).getChildAt(row).findViewById(R.id.imageButton4).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the edit form of an extra unit of the quantity that the Adding screen shows. */
    private UnitActivity edit(int row) {
        LinearLayout units = (LinearLayout) adding.get().findViewById(R.id.extra_unit);
        units.getChildAt(row).findViewById(R.id.imageButton3).performClick();
        return form(UnitActivity.class);
    }

    private void addMoney() {
        openAdding();
        addQuantity("Money");
        addUnit(12, "Euro", null, 0);
        // Cent is 0.01 Euro, so 5 Euro converts to 500 Cent.
        addUnit(12, "Cent", "0.01", 0);
    }

    @Test
    public void addedQuantityAndUnitsConvertAtOnceAndAfterARestart() {
        addMoney();
        // Millikelvin is 0.001 of temperature unit 2, so 0 °C gives 273.15 × 1000 = 273150. The
        // extra unit becomes unit 3, and loading it needs a second value for temperature.
        addUnit(4, "Millikelvin", "0.001", 2);
        back();
        assertEquals("500", convert(12, "5", 0, 1));
        assertEquals("273150", convert(4, "0", 0, 3));

        controller.pause().stop();
        // Clearing the static list makes loadLists read back what Adding stored, so the same
        // results must appear with nothing kept in memory.
        restart();
        assertEquals("500", convert(12, "5", 0, 1));
        assertEquals("273150", convert(4, "0", 0, 3));
    }

    @Test
    public void emptyNamesAreNotSaved() {
        openAdding();
        adding.get().findViewById(R.id.button2).performClick();
        // A nameless quantity form stays open, so submit returns false.
        assertFalse(submit(form(QuantityActivity.class), R.id.button9));
        adding.get().findViewById(R.id.button3).performClick();
        UnitActivity form = form(UnitActivity.class);
        type(form, R.id.editText5, "2");
        // A value without a unit name is refused the same way.
        assertFalse(submit(form, R.id.button7));
    }

    @Test
    public void quantityWithoutUnitsConvertsAndRecordsNothing() {
        openAdding();
        addQuantity("Money");
        back();
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(12);
        idle();
        // A quantity without units leaves the unit spinners empty, so no unit position is
        // selected. convert then leaves the result blank, and record returns before adding
        // history.
        assertEquals(0, ((Spinner) main.findViewById(R.id.spinner1)).getCount());
        EditText value = (EditText) main.findViewById(R.id.editText);
        value.setText("5");
        value.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("", text(main, R.id.textView));
        assertEquals(0, MainActivity.HistoryList.size());
    }

    @Test
    public void editedUnitConvertsWithItsNewValue() {
        addMoney();
        UnitActivity form = edit(1);
        // The edit form opens with the stored value 0.01.
        assertEquals("0.01", text(form, R.id.editText5));
        type(form, R.id.editText5, "0.02");
        submit(form, R.id.button7);
        back();
        // At 0.02 Euro per Cent, 5 Euro gives 250 Cent.
        assertEquals("250", convert(12, "5", 0, 1));
    }

    @Test
    public void deletionsKeepTheCompanionsOfLaterUnitsAndQuantities() {
        addMoney();
        addUnit(12, "Dollar", "0.9", 0);
        addUnit(12, "Dime", "10", 1);
        // Units are Euro 0, Cent 1, Dollar 2 and Dime 3. Deleting row 2 drops Dollar and moves
        // Dime up, and Dime's companion must still be Cent, not the unit that now sits at its old
        // position.
        delete(R.id.extra_unit, 2);
        UnitActivity form = edit(2);
        assertEquals("Cent", ((Spinner) form.findViewById(R.id.spinner5)).getSelectedItem());
        assertEquals("10.0", text(form, R.id.editText5));
        submit(form, R.id.button7);

        addQuantity("Gold");
        addUnit(13, "Gram", null, 0);
        addUnit(13, "Kilogram", "1000", 0);
        addUnit(13, "Tonne", "1000000", 0);
        // Deleting Money moves Gold from 13 to 12. Tonne, at row 2 of the shown quantity, must
        // still refer to Gram.
        delete(R.id.extra_quantity, 0);
        form = edit(2);
        assertEquals("Gram", ((Spinner) form.findViewById(R.id.spinner5)).getSelectedItem());
    }

    @Test
    public void deletedUnitAndQuantityGoWithTheirHistory() {
        addMoney();
        back();
        // Records 5 Euro to Cent, units 0 and 1, as one history entry.
        confirm(12, "5", 0, 1);
        assertEquals(1, MainActivity.HistoryList.size());

        openAdding();
        delete(R.id.extra_unit, 1);
        back();
        assertEquals(1, ((Spinner) main.findViewById(R.id.spinner1)).getCount());
        // With Cent gone, Money keeps only Euro, and Euro to Euro returns the value unchanged.
        assertEquals("5", convert(12, "5", 0, 0));

        openAdding();
        LinearLayout quantities = (LinearLayout) adding.get().findViewById(R.id.extra_quantity);
        quantities.getChildAt(0).findViewById(R.id.imageButton3).performClick();
        QuantityActivity form = form(QuantityActivity.class);
        type(form, R.id.editText6, "Cash");
        submit(form, R.id.button9);
        // A rename changes the shared list at once, before leaving the Adding screen.
        assertEquals("Cash", MainActivity.mConverterListItems.get(12).toString());
        delete(R.id.extra_quantity, 0);
        back();
        assertEquals(12, ((Spinner) main.findViewById(R.id.spinner)).getCount());
        // With the only extra quantity deleted, onResume clamps the selection from 12 to size − 1
        // = 11, which is Angle. The history entry of the deleted quantity goes too.
        assertEquals("Angle", ((Spinner) main.findViewById(R.id.spinner)).getSelectedItem().toString());
        assertEquals(0, MainActivity.HistoryList.size());
    }
}
