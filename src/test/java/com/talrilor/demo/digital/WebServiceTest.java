package com.talrilor.demo.digital;

import static com.talrilor.demo.digital.StandIns.database;
import static com.talrilor.demo.digital.StandIns.idle;
import static com.talrilor.demo.digital.StandIns.next;
import static com.talrilor.demo.digital.StandIns.prefs;
import static com.talrilor.demo.digital.StandIns.sql;
import static com.talrilor.demo.digital.StandIns.web;
import static com.talrilor.demo.digital.StandIns.webRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


/** Through the web-service stand-in: sign in, splash routing, download, branch and screen. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    /**
     * Sets the three prefs splash reads, with screen id 9 so command rows keyed "9" reach it. It
     * then opens splash, lets 100 ms of main-looper work run, and returns the short name of the
     * activity splash started, or null if it started none.
     */
    private static String route(String userType) {
        prefs().edit().putString("user_type", userType).putInt("screen_id", 9).putInt("end_cus_id", 7).commit();
        splash screen = Robolectric.buildActivity(splash.class).setup().get();
        idle(100);
        return next(screen);
    }

    @Test
    public void signInStoresAccountAndScreenSizeOrNothingWhenRefused() throws Exception {
        web();
        // The account row's numbers reappear as prefs below: 7 as end_cus_id, 3 as outlet_id, 301
        // as screen_id, 0 as local_box_id and 15 as timer_rate.
        webRow("account", "tester", "pw", "true", "7", "3", "301", "v", "signage", "127.0.0.1", "sa",
                StandIns.PASSWORD, "order_ds", "Rate", "Tap", "0", "15");
        // Shares customer 7, branch 3 and screen 301 with the account row, and its 900 and 1600
        // are expected as scr_w and scr_h.
        webRow("screen", "7", "3", "301", "Front", "v", "900", "1600");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        login screen = Robolectric.buildActivity(login.class).setup().get();
        ((EditText) screen.findViewById(R.id.txtusername)).setText("nobody");
        ((EditText) screen.findViewById(R.id.txtpass)).setText("pw");
        screen.findViewById(R.id.btn_login).performClick();
        idle(1000);
        // An unknown user opens no activity and leaves MyPref without account keys.
        assertNull(next(screen));
        assertFalse(prefs().contains("end_cus_id") || prefs().contains("username"));

        ((EditText) screen.findViewById(R.id.txtusername)).setText("Tester");
        screen.findViewById(R.id.btn_login).performClick();
        idle(1000);
        assertEquals("splash", next(screen));
        SharedPreferences p = prefs();
        assertEquals("tester", p.getString("username", ""));
        assertEquals(7, p.getInt("end_cus_id", 0));
        assertEquals(3, p.getInt("outlet_id", 0));
        assertEquals(301, p.getInt("screen_id", 0));
        assertEquals("v", p.getString("v_h", ""));
        assertEquals("signage", p.getString("user_type", ""));
        assertEquals("127.0.0.1", p.getString("ip_local", ""));
        assertEquals("0", p.getString("local_box_id", ""));
        assertEquals("15", p.getString("timer_rate", ""));
        assertEquals("yes", p.getString("download", ""));
        assertEquals(900, p.getInt("scr_w", 0));
        assertEquals(1600, p.getInt("scr_h", 0));
    }

    @Test
    public void splashRoutesEachUserTypeAndActsOnLogoutOnlineAndOffline() throws Exception {
        web();
        // database() must come after web(), whose clearing of MyPref would otherwise drop the
        // connection prefs database() stores.
        database();
        // The routing table sits in branch_db rather than order_ds, so it is named in full; the
        // row gives user cook the values 5 and 2.
        sql("delete from branch_db.dbo.users_routing", "insert into branch_db.dbo.users_routing values ('cook', 5, 2)");
        assertEquals("operator", route("operator"));
        prefs().edit().putString("username", "cook").commit();
        // Only with username cook set does operator_nobox open kds, and the row's 2 is stored as
        // lang.
        assertEquals("kds", route("operator_nobox"));
        assertEquals(2, prefs().getInt("lang", 0));
        assertEquals("start_box", route("box"));
        assertEquals("rate_list", route("rate"));
        assertEquals("start_show", route("signage"));

        // A logout command for screen 9, the id route stores: splash opens login and drops the
        // account keys, while the next route, which writes them again, opens start_show as before.
        webRow("command", "9", "logout");
        assertEquals("login", route("signage"));
        assertFalse(prefs().contains("end_cus_id") || prefs().contains("user_type") || prefs().contains("ip_local"));
        assertEquals("start_show", route("signage"));

        // Settings the server fails to give: the screen opens as it does offline.
        webRow("fault", "get_setting");
        assertEquals("start_show", route("signage"));
        webRow("fault", "get_setting_box");
        assertEquals("start_box", route("box"));

        webRow("command", "9", "logout");
        StandIns.standIn("stubs.webservice.WebService", "stop");
        try {
            assertEquals("operator", route("operator"));
            assertEquals("start_show", route("signage"));
        } finally {
            StandIns.standIn("stubs.webservice.WebService", "start");
        }
        assertEquals("login", route("signage"));
    }

    @Test
    public void downloadStoresLayoutAndScheduleAndFetchesEachMediaFileOnce() throws Exception {
        web();
        // Each item holds the twenty fields of a media row; the eighth is expected as width (400
        // here, 640 for the last item), the eighteenth as header_en and the twentieth as rtl.
        String[] text = {"1", "10", "a", "txt", "20", "30", "100", "400", "Welcome", "0", "#000000", "#ffffff", "#222222", "30", "20", "5", "no", "Orders", "Talabat", "ltr"};
        String[] image = {"1", "11", "http://media.example/11.png", "img", "0", "0", "450", "800", "", "0", "a", "a", "a", "0", "0", "5", "no", "a", "a", "ltr"};
        String[] video = {"2", "12", "http://media.example/12.mp4", "video", "0", "800", "450", "800", "", "0", "a", "a", "a", "0", "0", "5", "no", "a", "a", "ltr"};
        String[] query = {"2", "13", "http://media.example/13.png?size=large", "img", "0", "0", "450", "640", "", "0", "a", "a", "a", "0", "0", "5", "no", "Ready (now)", "a", "rtl"};
        // The image goes in twice, giving five rows, so count_m is 5 and pref suffixes run 0 to 4,
        // while the download list below holds its address once.
        for (String[] item : new String[][]{text, image, image, video, query}) {
            // Prefixing screen id 302, the screen_id set in MyPref, turns each item into a
            // 21-field row.
            String[] row = new String[21];
            row[0] = "302";
            System.arraycopy(item, 0, row, 1, 20);
            webRow("media", row);
        }
        webRow("schedule", "302", "1", "01/01/2026 00:00", "31/12/2030 23:59", "1");
        webRow("schedule", "302", "2", "08:00", "12:00", "friday");
        // Timer row for customer 8, the end_cus_id set below; its 45 becomes chk_timer.
        webRow("timer", "8", "45");
        prefs().edit().putString("download", "yes").putString("user_type", "signage").putInt("screen_id", 302)
                .putInt("end_cus_id", 8).commit();

        splash screen = Robolectric.buildActivity(splash.class).setup().get();
        idle(100);
        assertEquals("start_show", next(screen));
        SharedPreferences p = prefs();
        // download turns from yes to no once splash has stored the layout.
        assertEquals("no", p.getString("download", ""));
        assertEquals(45, p.getInt("chk_timer", 0));
        assertEquals(5, p.getInt("count_m", 0));
        assertEquals("txt", p.getString("type0", ""));
        assertEquals("Welcome", p.getString("txt0", ""));
        assertEquals(400, p.getInt("width0", 0));
        assertEquals("#ffffff", p.getString("bg_color0", ""));
        // The stored media name is the part of the address after the last slash.
        assertEquals("11.png", p.getString("media_id_media_name1", ""));
        assertEquals("12.mp4", p.getString("media_id_media_name3", ""));
        assertEquals("ltr", p.getString("rtl3", ""));
        assertEquals(640, p.getInt("width4", 0));
        assertEquals("Ready (now)", p.getString("header_en4", ""));
        assertEquals("rtl", p.getString("rtl4", ""));
        assertEquals(2, p.getInt("sch_no", 0));
        assertEquals("01/01/2026 00:00", p.getString("from0", ""));
        assertEquals("friday", p.getString("day1", ""));
        assertEquals("time", p.getString("sch_type", ""));

        DownloadManager manager = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        List<String> fetched = new ArrayList<>();
        // Request ids need not start at 0 or run without gaps, so ids are tried from 0 and empty
        // ones skipped until as many requests as the shadow counts are found, in id order.
        for (int id = 0; fetched.size() < downloads.getRequestCount(); id++) {
            if (downloads.getRequest(id) != null) fetched.add(shadowOf(downloads.getRequest(id)).getUri().toString());
        }
        // Three addresses for five items: the text item is not fetched and the repeated image only
        // once.
        assertEquals(List.of("http://media.example/11.png", "http://media.example/12.mp4", "http://media.example/13.png?size=large"), fetched);
    }

    @Test
    public void branchThenScreenThenSplashWithChoiceStored() throws Exception {
        web();
        // Both branches belong to customer 7, the end_cus_id set below; each button's id is its
        // branch id.
        webRow("outlet", "7", "North", "31");
        webRow("outlet", "7", "South", "32");
        webRow("screen", "7", "32", "321", "Hall", "v", "900", "1600");
        // Screen 311 belongs to branch 31, so it must not be listed once South (32) is chosen.
        webRow("screen", "7", "31", "311", "Door", "h", "1600", "900");
        webRow("schedule", "321", "4", "Saturday", "Sunday", "saturday");
        prefs().edit().putInt("end_cus_id", 7).commit();

        outlets branches = Robolectric.buildActivity(outlets.class).setup().get();
        Button south = branches.findViewById(32);
        assertEquals("South", south.getText().toString());
        assertEquals("North", ((Button) branches.findViewById(31)).getText().toString());
        south.performClick();
        // The choice is stored as outlet_ids, and outlet_id is expected as 32 once a screen is
        // picked.
        assertEquals(32, prefs().getInt("outlet_ids", 0));
        assertEquals("screens", next(branches));

        // With get_all_screens failing, the first screens activity shows the server's error in a
        // toast, and the one built next lists screens normally.
        webRow("fault", "get_all_screens");
        Robolectric.buildActivity(screens.class).setup();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Server was unable to process request"));

        screens choice = Robolectric.buildActivity(screens.class).setup().get();
        assertNull(choice.findViewById(311));
        Button hall = choice.findViewById(321);
        assertEquals("Hall", hall.getText().toString());
        hall.performClick();
        assertEquals("splash", next(choice));
        SharedPreferences p = prefs();
        assertEquals(32, p.getInt("outlet_id", 0));
        assertEquals(321, p.getInt("screen_id", 0));
        assertEquals("v", p.getString("v_h", ""));
        assertEquals("Hall", p.getString("src_name", ""));
        // Only screen 321's single schedule row is stored, its 4 as pro_no0.
        assertEquals(1, p.getInt("sch_no", 0));
        assertEquals(4, p.getInt("pro_no0", 0));
        assertEquals("day", p.getString("sch_type", ""));
    }
}
