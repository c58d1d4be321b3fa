package com.daldedor.user.converter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app on its main screen and works that screen as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void start() {
        // Each test starts a fresh process, with its lists loaded from storage.
        restart();
    }

    /** A new process: the static lists load again from storage. */
    void restart() {
        // loadLists also reloads the history and the settings when this list is null.
        MainActivity.mConverterListItems = null;
        // setup runs create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    static void idle() {
        // This runs posted work, such as spinner selection callbacks, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks the quantity, the value and the units, and returns the result shown. */
    String convert(int quantity, String value, int in, int out) {
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(quantity);
        // Idling here lets the quantity change reset the units first. Otherwise the reset would
        // undo the units chosen below.
        idle();
        ((EditText) main.findViewById(R.id.editText)).setText(value);
        ((Spinner) main.findViewById(R.id.spinner1)).setSelection(in);
        ((Spinner) main.findViewById(R.id.spinner2)).setSelection(out);
        idle();
        return text(main, R.id.textView);
    }

    /** Converts, then confirms the value with the keyboard's Done action. */
    void confirm(int quantity, String value, int in, int out) {
        convert(quantity, value, in, out);
        ((EditText) main.findViewById(R.id.editText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Opens a screen from the main screen's options menu. */
    <T extends Activity> ActivityController<T> open(Class<T> type, int menuItem) {
        shadowOf(main).clickMenuItem(menuItem);
        // Robolectric does not start the next screen by itself, so it is built from the intent
        // that the menu click started.
        ActivityController<T> opened = Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup();
        idle();
        return opened;
    }
}
