/*
 * Runs the signage show start_show, the pickup box start_box and PlayGifView against layouts
 * posted with webRow and tables seeded with database and sql. download signs a screen in through
 * preferences and runs splash so it fetches those layout rows, and item builds a layout row with
 * its key first. The tests then open the show or the box and check which items appear, how lists
 * and sliders refresh, how schedules pick a project, and how commands, statuses and the door
 * button change tables, preferences and the next screen. The media player is given a 500 ms sound
 * before each test.
 */
package com.talrilor.demo.digital;

import static com.talrilor.demo.digital.StandIns.database;
import static com.talrilor.demo.digital.StandIns.idle;
import static com.talrilor.demo.digital.StandIns.next;
import static com.talrilor.demo.digital.StandIns.prefs;
import static com.talrilor.demo.digital.StandIns.rows;
import static com.talrilor.demo.digital.StandIns.sessions;
import static com.talrilor.demo.digital.StandIns.sql;
import static com.talrilor.demo.digital.StandIns.view;
import static com.talrilor.demo.digital.StandIns.web;
import static com.talrilor.demo.digital.StandIns.webRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.rongi.rotate_layout.layout.RotateLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** The signage show, the pickup box and PlayGifView. */
@RunWith(RobolectricTestRunner.class)
public class ShowTest {
    @Before
    public void device() {
        // The device's media player knows the app's sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** A layout item of get_project_media3 (screen first) or get_box_media (end customer first). */
    private static void item(String table, String key, String... fields) throws Exception {
        // Puts key in front of the fields; for example, key 601 with 21 fields gives a 22-value
        // row.
        String[] row = new String[fields.length + 1];
        row[0] = key;
        System.arraycopy(fields, 0, row, 1, fields.length);
        webRow(table, row);
    }

    /** Signs a screen in as the user type given and lets splash download its layout. */
    private static void download(String userType, int screen) throws Exception {
        // download set to yes makes splash fetch the layout. The same number goes into screen_id
        // and end_cus_id, so both the screen-keyed and the end-customer-keyed layout rows match
        // it.
        prefs().edit().putString("user_type", userType).putInt("screen_id", screen).putInt("end_cus_id", screen)
                .putString("download", "yes").putString("local_box_id", "3").commit();
        StandIns.database();
        splash start = Robolectric.buildActivity(splash.class).setup().get();
        // After 100 ms splash has done its work. next(start) takes the screen it started, so later
        // next() calls see only what the screen under test starts.
        idle(100);
        next(start);
    }

    private static void signage(int screen) throws Exception {
        web();
        // The text item's fourth number, 400, becomes its layout width, and its third colour
        // becomes its text colour, as the show test checks.
        item("media", "" + screen, "1", "1", "a", "txt", "20", "30", "100", "400", "Welcome", "0", "#000000", "#ffffff", "#222222", "30", "20", "5", "no", "a", "a", "ltr");
        item("media", "" + screen, "1", "2", "a", "list_px_orders", "200", "0", "600", "800", "", "0", "#000000", "#ffffff", "#222222", "30", "20", "5", "no", "a", "a", "ltr");
        item("media", "" + screen, "1", "3", "http://media.example/3.png", "logo", "0", "0", "100", "100", "", "0", "a", "a", "a", "0", "0", "5", "no", "a", "a", "ltr");
        // The fourth item belongs to project 2, which the schedule row below does not name.
        item("media", "" + screen, "2", "4", "a", "txt", "20", "30", "100", "400", "Other project", "0", "#000000", "#ffffff", "#222222", "30", "20", "5", "no", "a", "a", "ltr");
        webRow("schedule", "" + screen, "1", "01/01/2026 00:00", "31/12/2030 23:59", "1");
        webRow("timer", "" + screen, "1");
    }

    @Test
    public void showLaysOutItsProjectListsOrdersAndMarksThemDone() throws Exception {
        signage(601);
        // A ppt item is added to project 1 so the show holds a WebView the test can drive.
        item("media", "601", "1", "5", "a", "ppt", "0", "900", "200", "300", "", "0", "a", "a", "a", "0", "0", "5", "no", "a", "a", "ltr");
        download("signage", 601);
        database("order_list");
        sql("insert into order_list (name,order_no,sort,box) values ('Ali','71',3,0)",
                "insert into order_list (name,order_no,sort,box) values ('Sara','72',2,5)");

        ActivityController<start_show> controller = Robolectric.buildActivity(start_show.class).setup();
        start_show show = controller.get();
        // The count is taken after setup so the refresh below is measured against the show's own
        // connection.
        int open = sessions();
        TextView welcome = view(show, TextView.class, "Welcome");
        assertEquals(Color.parseColor("#222222"), welcome.getCurrentTextColor());
        assertEquals(400, welcome.getLayoutParams().width);
        // The project-2 item is not laid out.
        assertNull(view(show, TextView.class, "Other project"));
        assertEquals(2, show.list_px.getAdapter().getCount());
        View first = show.list_px.getAdapter().getView(0, null, show.list_px);
        // The sort-2 order in box 5 is listed before the sort-3 order.
        assertEquals("Sara", ((TextView) first.findViewById(R.id.txt_name)).getText().toString());
        // Every listed order is marked done in order_list.
        assertEquals(List.of("true", "true"), rows("select done from order_list"));
        // A signage account gets no Logout button, unlike the test account in
        // showActsOnEmergencyAndTestAccountButtons.
        assertNull(view(show, Button.class, "Logout"));

        // An order that arrives while the show runs is listed and marked done on the refresh.
        sql("insert into order_list (name,order_no,sort,box) values ('Omar','73',3,0)");
        // 10.1 seconds is enough for at least one list refresh.
        idle(10_100);
        assertEquals(3, show.list_px.getAdapter().getCount());
        assertEquals(List.of("true", "true", "true"), rows("select done from order_list"));
        assertTrue(sessions() <= open);

        // A page that starts loading in the ppt item, which has no loading image.
        WebView page = view(show, WebView.class, null);
        // The callback only has to return without failing.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://www.youtube.com/", null);

        // Once the show is closed its lists are no longer refreshed.
        controller.pause().stop().destroy();
        sql("insert into order_list (name,order_no,sort,box) values ('Rami','74',3,0)");
        idle(10_100);
        assertEquals(List.of("false"), rows("select done from order_list where order_no='74'"));
    }

    @Test
    public void showSliderTurnsEverySecondItIsGiven() throws Exception {
        web();
        // Item 7 is the slider and items 8 and 9 are its images. They carry 1 where the other
        // items carry 5, which is the second the test name speaks of.
        item("media", "608", "1", "7", "a", "img_slider", "0", "0", "400", "400", "", "0", "a", "a", "a", "0", "0", "1", "no", "a", "a", "ltr");
        item("media", "608", "1", "8", "http://media.example/8.png", "slider", "0", "0", "0", "0", "", "7", "a", "a", "a", "0", "0", "1", "no", "a", "a", "ltr");
        item("media", "608", "1", "9", "http://media.example/9.png", "slider", "0", "0", "0", "0", "", "7", "a", "a", "a", "0", "0", "1", "no", "a", "a", "ltr");
        webRow("schedule", "608", "1", "01/01/2026 00:00", "31/12/2030 23:59", "1");
        download("signage", 608);
        start_show show = Robolectric.buildActivity(start_show.class).setup().get();
        // After 100 ms img_s1 is 2, and one second later it is 1 again.
        idle(100);
        assertEquals(2, show.img_s1);
        idle(1_000);
        assertEquals(1, show.img_s1);
    }

    @Test
    public void scheduleWindowsUseTwentyFourHourTimeAndSkipUnreadableEntries() throws Exception {
        web();
        item("media", "607", "1", "1", "a", "txt", "20", "30", "100", "400", "Project one", "0", "#000000", "#ffffff", "#222222", "30", "20", "5", "no", "a", "a", "ltr");
        item("media", "607", "2", "2", "a", "txt", "20", "30", "100", "400", "Project two", "0", "#000000", "#ffffff", "#222222", "30", "20", "5", "no", "a", "a", "ltr");
        // A 24-hour pattern, so a window twelve hours off cannot be read as current.
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
        LocalDateTime now = LocalDateTime.now();
        // Twelve hours away from now: the same time of day on a 12-hour clock.
        LocalDateTime away = now.getHour() < 12 ? now.plusHours(12) : now.minusHours(12);
        // An entry with empty times cannot be read and is skipped rather than selecting project 1.
        webRow("schedule", "607", "1", "", "", "1");
        webRow("schedule", "607", "2", now.minusHours(1).format(format), now.plusHours(1).format(format), "1");
        // Project 2's window spans the present and project 1's lies twelve hours off, so only
        // project 2 is laid out.
        webRow("schedule", "607", "1", away.minusMinutes(30).format(format), away.plusMinutes(30).format(format), "1");
        download("signage", 607);

        start_show show = Robolectric.buildActivity(start_show.class).setup().get();
        assertNotNull(view(show, TextView.class, "Project two"));
        assertNull(view(show, TextView.class, "Project one"));
    }

    @Test
    public void showActsOnEmergencyAndTestAccountButtons() throws Exception {
        signage(602);
        // As a test account the show adds Logout and Download again, and Change screen opens
        // outlets.
        download("test", 602);
        start_show show = Robolectric.buildActivity(start_show.class).setup().get();
        assertNotNull(view(show, Button.class, "Logout"));
        assertNotNull(view(show, Button.class, "Download again"));
        view(show, Button.class, "Change screen").performClick();
        assertEquals("outlets", next(show));

        prefs().edit().putString("user_type", "signage").commit();
        // An emergency command for screen 602 makes a fresh show put a RotateLayout first in its
        // content, with an image and none of the layout's items.
        webRow("command", "602", "emergency");
        show = Robolectric.buildActivity(start_show.class).setup().get();
        ViewGroup content = show.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof RotateLayout);
        assertNull(view(show, TextView.class, "Welcome"));
        assertNotNull(view(show, ImageView.class, null));

        // stop_emergency is picked up within 100 seconds and sends the show to login.
        webRow("command", "602", "stop_emergency");
        idle(100_000);
        assertEquals("login", next(show));
    }

    @Test
    public void pickupBoxFreesBoxRunsDoorSequenceAndOpensRating() throws Exception {
        web();
        // box_media rows end with when the item plays, on_launch or pickup. download stores them
        // in preferences by index, as txt0 and playon1 show.
        item("box_media", "603", "1", "1", "a", "txt", "0", "0", "100", "400", "Welcome (box 3)", "0", "on_launch");
        item("box_media", "603", "2", "2", "http://media.example/2.png?v=2", "img", "0", "0", "400", "400", "", "0", "pickup");
        download("box", 603);
        assertEquals("Welcome (box 3)", prefs().getString("txt0", ""));
        assertEquals("pickup", prefs().getString("playon1", ""));
        database("order_list", "box", "box_restart");
        sql("insert into box (id, taken) values (3, 1)", "insert into order_list (name,order_no,sort,box) values ('Lina','81',1,3)");

        start_box box = Robolectric.buildActivity(start_box.class).setup().get();
        idle(200);
        // Within 200 ms the box writes its app version into its own box row.
        assertEquals(List.of("1.0"), rows("select app_version from box where id=3"));
        // The only ImageButton is the door button. Pressing it ends the active order, frees box 3
        // and saves the order number and the customer name for the rating screen.
        view(box, ImageButton.class, null).performClick();
        assertEquals(List.of(), rows("select id from order_list where active=1"));
        assertEquals(List.of("0"), rows("select taken from box where id=3"));
        assertEquals("81", prefs().getString("order_no", ""));
        assertEquals("Lina", prefs().getString("customer_name", ""));
        // Rating opens after 30 seconds and before 31.5 seconds from the press.
        idle(30_000);
        assertNull(next(box));
        idle(1_500);
        assertEquals("rating", next(box));
    }

    @Test
    public void boxSliderStartsOverAtItsFirstImage() throws Exception {
        web();
        item("box_media", "605", "1", "7", "a", "img_slider", "0", "0", "400", "400", "", "0", "on_launch");
        item("box_media", "605", "1", "8", "http://media.example/8.png", "slider", "0", "0", "0", "0", "", "7", "on_launch");
        item("box_media", "605", "1", "9", "http://media.example/9.png", "slider", "0", "0", "0", "0", "", "7", "on_launch");
        download("box", 605);
        // slider_img_timer1 is set to 1 so that the slider turns within the one second idled
        // below.
        prefs().edit().putInt("slider_img_timer1", 1).commit();
        // Created, not resumed: onResume's refresh_ram removes the slider's callbacks.
        start_box box = Robolectric.buildActivity(start_box.class).create().get();
        idle(100);
        // img_s1 is 2 after 100 ms and back to 1, the first image, one second later.
        assertEquals(2, box.img_s1);
        idle(1_000);
        assertEquals(1, box.img_s1);
    }

    @Test
    public void boxActsOnStatusAndCommandsAndRecordsRestarts() throws Exception {
        web();
        download("box", 604);
        database("order_list", "box", "status", "box_settings", "box_restart");
        // One restart_device status is for this box, 3, and one is for box 4; the box must act
        // only on its own.
        sql("insert into box (id) values (3)", "insert into box_settings values (1, 30)",
                "insert into status (status, box_id) values ('restart_device', 3)",
                "insert into status (status, box_id) values ('restart_device', 4)");
        Path log = Paths.get(System.getenv("SU_LOG"));
        // The log file is deleted first so the two lines checked come from this run.
        Files.deleteIfExists(log);

        start_box box = Robolectric.buildActivity(start_box.class).setup().get();
        int open = sessions();
        idle(20_500);
        // Within 20.5 seconds the box marks its own status seen and leaves box 4's status as it
        // was.
        assertEquals(List.of("true|3", "false|4"), rows("select seen, box_id from status order by id"));
        assertTrue(sessions() <= open);
        // Polls the log up to 50 times, 100 ms apart, until it has two lines.
        for (int i = 0; i < 50 && (!Files.exists(log) || Files.readAllLines(log).size() < 2); i++) Thread.sleep(100);
        assertEquals(List.of("su started", "reboot "), Files.readAllLines(log));
        idle(40_000);
        // About 40 seconds later the box opens login and records one restart in box_restart with
        // its box number and version.
        assertEquals("login", next(box));
        assertEquals(List.of("3|1.0"), rows("select box, app_version from box_restart"));
        idle(60_000);
        // No further screen starts in the next minute, so the restart is acted on once.
        assertNull(next(box));

        // A logout box_command sends a newly opened box straight to login and removes user_type
        // from preferences.
        webRow("box_command", "604", "logout");
        box = Robolectric.buildActivity(start_box.class).setup().get();
        assertEquals("login", next(box));
        assertNull(prefs().getString("user_type", null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playGifViewTakesTheGifSizeAndDrawsItsFrames() {
        PlayGifView gif = new PlayGifView(Robolectric.buildActivity(login.class).get(), null);
        // Drawing before any image is set must not fail.
        gif.draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        gif.setImageResource(R.drawable.burger_loader);
        gif.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // With no size constraint the view takes the gif's own size of 48 by 48 pixels.
        assertEquals(48, gif.getMeasuredWidth());
        assertEquals(48, gif.getMeasuredHeight());
        Bitmap frame = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.save();
        gif.draw(canvas);
        // The centre pixel of the first frame is checked here, and again after 600 ms, when it
        // must show a different colour, so frames advance as the main looper runs.
        assertEquals(Color.rgb(239, 108, 0), frame.getPixel(24, 24));
        idle(600);
        canvas.save();
        gif.draw(canvas);
        assertEquals(Color.rgb(191, 54, 12), frame.getPixel(24, 24));
    }
}
