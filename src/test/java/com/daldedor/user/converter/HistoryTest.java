/*
 * Covers the history screen from the main screen. Confirmed conversions show as rows of icon and
 * "value unit". Tapping a row re-creates the main screen with that entry. A long press starts
 * multi-select, whose actions select all rows and delete them from the shared HistoryList. Stored
 * history and the start quantity are read back after a restart, and turning saving off erases the
 * stored list.
 */
package com.daldedor.user.converter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HistoryTest extends AppTest {
    private static String row(ListView list, int position) {
        // textView2 holds MainActivity.format of the value plus a space and the input unit's
        // abbreviation.
        return ((TextView) list.getChildAt(position).findViewById(R.id.textView2)).getText().toString();
    }

    @Test
    public void recordsListsAndReopensConversions() {
        // record appends, so the first confirmed conversion becomes row 0.
        confirm(0, "12.5", 1, 0);
        confirm(4, "100", 0, 1);
        HistoryActivity history = open(HistoryActivity.class, R.id.action_history).get();
        ListView list = (ListView) history.findViewById(R.id.history_list);
        assertEquals("12.5 km", row(list, 0));
        assertEquals("100 °C", row(list, 1));
        ImageView icon = (ImageView) list.getChildAt(1).findViewById(R.id.imageView);
        assertEquals(R.mipmap.ic_temperature, shadowOf(icon.getDrawable()).getCreatedFromResId());

        list.performItemClick(list.getChildAt(1), 1, 1);
        // The intent HistoryActivity starts carries the from_history extras. Building MainActivity
        // from it takes that branch of onCreate, so quantity 4, value 100 and units 0 to 1 show
        // 212.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Temperature", ((Spinner) main.findViewById(R.id.spinner)).getSelectedItem().toString());
        assertEquals("100", text(main, R.id.editText));
        assertEquals("212", text(main, R.id.textView));
    }

    @Test
    public void longPressSelectAllThenDeleteEmptiesTheList() {
        confirm(0, "1", 1, 0);
        confirm(0, "2", 1, 0);
        HistoryActivity history = open(HistoryActivity.class, R.id.action_history).get();
        ListView list = (ListView) history.findViewById(R.id.history_list);
        View row = list.getChildAt(0);
        // A down event with no up, held for a second of looper time, turns into a long press,
        // which checks the pressed row.
        list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, row.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, list.getCheckedItemCount());

        View decor = history.getWindow().getDecorView();
        decor.findViewById(R.id.action_select).performClick();
        assertEquals(2, list.getCheckedItemCount());
        decor.findViewById(R.id.action_delete).performClick();
        assertEquals(0, list.getCount());
        // The adapter count drops at once. The rows leave the view only when the posted layout
        // runs on idle.
        idle();
        assertEquals(0, MainActivity.HistoryList.size());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void historyAndStartQuantityOutlastARestart() {
        confirm(0, "0.1", 1, 0);
        // Saving is on by default, so this stop writes the one entry that the restart reads back.
        controller.pause().stop();
        restart();
        assertEquals(1, MainActivity.HistoryList.size());

        ActivityController<SettingActivity> settings = open(SettingActivity.class, R.id.action_settings);
        settings.get().findViewById(R.id.radioButton2).performClick();
        ((Spinner) settings.get().findViewById(R.id.spinner3)).setSelection(4);
        idle();
        settings.pause().stop();
        // Settings are stopped first so that the restart's loadLists finds their stored values.
        // Spinner position 4 makes the new main screen open on Temperature.
        restart();
        assertEquals("Temperature", ((Spinner) main.findViewById(R.id.spinner)).getSelectedItem().toString());
        // The value survives the round trip through its stored string: 0.1 is written as "0.1" and
        // parsed back.
        assertEquals(Double.valueOf(0.1), MainActivity.HistoryList.get(0).getValue());
        // getInput resolves input unit 1 of quantity 0 to km.
        assertEquals("km", MainActivity.HistoryList.get(0).getInput());
    }

    @Test
    public void savingOffRecordsNothingAndErasesTheStoredHistory() {
        confirm(0, "1", 1, 0);
        controller.pause().stop();
        ActivityController<SettingActivity> settings = open(SettingActivity.class, R.id.action_settings);
        settings.get().findViewById(R.id.switch1).performClick();
        settings.pause().stop();
        confirm(0, "2", 1, 0);
        // With saving off, record returns early, so the second confirmation adds nothing.
        assertEquals(1, MainActivity.HistoryList.size());
        controller.pause().stop();
        restart();
        // The stop at the start of this test had stored one entry. With saving off the main
        // screen's onStop writes nothing, so turning the switch off must have erased the stored
        // list.
        assertEquals(0, MainActivity.HistoryList.size());
    }
}
