/*
 * Prints a text snapshot of the app's first screen. It finds the activity the manifest marks as
 * the launcher, builds it through Robolectric's full start-up and writes its title. It then walks
 * its views depth-first, writing each visible spinner's selection and each visible text view's
 * text.
 */
package com.daldedor.user.converter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: opens the manifest's launcher activity in Robolectric, as a phone's
 * launcher would, and prints what its screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.daldedor.user.converter");
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        System.out.println("== " + activity.getTitle() + " ==");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning here skips a hidden view's whole subtree, not just the view.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Spinner is a ViewGroup, so testing it first prints its selection instead of walking into
        // its item views.
        if (view instanceof Spinner)
            System.out.println("[" + ((Spinner) view).getSelectedItem() + "]");
        else if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // TextView also covers EditText and Button; an empty one prints its hint in
            // parentheses, which reads "(null)" when there is no hint.
            System.out.println(tv.length() > 0 ? tv.getText() : "(" + tv.getHint() + ")");
        }
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
