/*
 * Checks three screens that need no database: the login screen's demo account, the menu's logout
 * and the font sample screen. idle advances the main looper by the given time so that delayed work
 * after a click has run before the asserts. Preferences are read and written directly through the
 * MyPref file, which the logout test shows is the file the menu clears.
 */
package com.talrilor.demo.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The screens that need no server: the demo sign-in, the menu and the font samples. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void demoAccountOpensConnectionTestAndEmptyFieldDoesNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        login screen = Robolectric.buildActivity(login.class).setup().get();
        EditText user = screen.findViewById(R.id.txtusername);
        // The login form opens already filled with the demo account.
        assertEquals("demouser", user.getText().toString());
        assertEquals("ds", ((EditText) screen.findViewById(R.id.txtpass)).getText().toString());

        // A username of a single space starts no screen.
        user.setText(" ");
        screen.findViewById(R.id.btn_login).performClick();
        idle(1000);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The demo user is accepted in mixed case and leads to the connection test.
        user.setText("DemoUser");
        screen.findViewById(R.id.btn_login).performClick();
        idle(1000);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(test_conn.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void menuLogoutClearsAccountAndOpensLogin() {
        SharedPreferences prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // v_h is stored next to the account keys; logout must leave it in place while removing the
        // account keys.
        prefs.edit().putString("username", "u").putString("pass", "p").putInt("end_cus_id", 4)
                .putInt("outlet_id", 2).putInt("screen_id", 9).putString("v_h", "h").commit();
        main_screen menu = Robolectric.buildActivity(main_screen.class).setup().get();
        menu.findViewById(R.id.btn_logout).performClick();

        assertFalse(prefs.contains("username") || prefs.contains("pass") || prefs.contains("end_cus_id")
                || prefs.contains("outlet_id") || prefs.contains("screen_id"));
        assertEquals("h", prefs.getString("v_h", ""));
        // The menu starts login and is itself finishing.
        assertEquals(login.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assert menu.isFinishing();
    }

    @Test
    public void fontSamplesShowFifteenLinesEachInItsFont() {
        test_fonts screen = Robolectric.buildActivity(test_fonts.class).setup().get();
        // Views t1 to t15 pair with the fonts in reverse order, a15 down to a2, then f1 for the
        // last line. Line i + 1 ends with its own number.
        int[] views = {R.id.t1, R.id.t2, R.id.t3, R.id.t4, R.id.t5, R.id.t6, R.id.t7, R.id.t8, R.id.t9,
                R.id.t10, R.id.t11, R.id.t12, R.id.t13, R.id.t14, R.id.t15};
        int[] fonts = {R.font.a15, R.font.a14, R.font.a13, R.font.a12, R.font.a11, R.font.a10, R.font.a9,
                R.font.a8, R.font.a7, R.font.a6, R.font.a5, R.font.a4, R.font.a3, R.font.a2, R.font.f1};
        for (int i = 0; i < views.length; i++) {
            TextView line = screen.findViewById(views[i]);
            assertEquals("Order no 6 Android Studio " + (i + 1), line.getText().toString());
            Typeface font = ResourcesCompat.getFont(context, fonts[i]);
            // assertSame compares identity, so each view's Typeface must be the very object
            // getFont returns for its font resource.
            assertSame(font, line.getTypeface());
        }
    }
}
