/*
 * Covers the operator's side of the order flow against the order_list, box, status and rating
 * tables. The screens checked are the operator board and its item click, order_details and the
 * buttons its status allows, boxes and box_select2 for placing an order in a box, box_select for
 * sending a command to a box, and the two rating screens. Each test seeds the tables, drives
 * screens by clicks, touches or dialog buttons, and reads the results back with rows() and next().
 * Several tests switch the server entry to an unreachable one to check that a screen stays and
 * reports it. Throughout, sort 3 shows as Preparing, 2 as Ready, 1 after pickup and 0 with a
 * status text.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hsalf.smilerating.SmileRating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The order board, order details, boxes, box commands and ratings. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Builds the item view at position and returns the text of the view with that id, or an empty
     * string when that view is not visible, so a hidden box number reads as empty.
     */
    private static String row(ListView list, int position, int id) {
        View item = list.getAdapter().getView(position, null, list);
        TextView text = item.findViewById(id);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    /**
     * Clicks the positive button of the latest alert dialog, then calls idle(0) so that work
     * posted by the click runs before the asserts.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /**
     * Picks a smiley by sending an ACTION_UP at the centre of the level-th of five equal slots, at
     * half the bar's height. For example, level 4 on a 500-pixel bar gives x = 3.5 × 500 / 5 =
     * 350, the middle of the fourth slot.
     */
    private static void pick(Activity activity, int level) {
        SmileRating smiles = view(activity, SmileRating.class, null);
        float x = (level - 0.5f) * smiles.getWidth() / 5;
        long now = SystemClock.uptimeMillis();
        smiles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, smiles.getHeight() / 2f, 0));
    }

    @Test
    public void operatorListsActiveOrdersOpensDetailsAndFinishesAll() throws Exception {
        database("order_list", "box");
        sql("insert into box (id, taken) values (4, 1)", "insert into box (id, taken) values (5, 1)",
                "insert into order_list (name,order_no,sort,box) values ('Sara','A10457',2,4)",
                "insert into order_list (name,order_no,sort,box) values ('Ali','13',3,0)",
                "insert into order_list (name,order_no,sort,box,active) values ('Gone','14',1,5,0)");
        // The id is generated by the table, so it is read back to check that the board hands on
        // this same id.
        String sara = rows("select id from order_list where name='Sara'").get(0);

        operator board = Robolectric.buildActivity(operator.class).setup().get();
        // Two active rows are listed; the row with active 0 is left out.
        assertEquals(2, board.list_px.getAdapter().getCount());
        // The stored order number A10457 is shown shortened to 457. Sort 2 shows as Ready together
        // with its box number.
        assertEquals("457", row(board.list_px, 0, R.id.txt_order_no));
        assertEquals("جاهز Ready", row(board.list_px, 0, R.id.txt_status));
        assertEquals("4", row(board.list_px, 0, R.id.box));
        assertEquals("Ali", row(board.list_px, 1, R.id.txt_name));
        assertEquals("بالتحضير Preparing", row(board.list_px, 1, R.id.txt_status));
        // The sort-3 row in box 0 shows as Preparing, and its box view is hidden.
        assertEquals("", row(board.list_px, 1, R.id.box));

        // Clicking the first item hands its order number, id and box on through preferences and
        // opens order_details.
        shadowOf(board.list_px).performItemClick(0);
        assertEquals("order_details", next(board));
        assertEquals("A10457", prefs().getString("order_no", ""));
        assertEquals(sara, prefs().getString("id", ""));
        assertEquals("4", prefs().getString("box", ""));

        board = Robolectric.buildActivity(operator.class).setup().get();
        // Close box and Restart both open box_select and differ only in the status they leave in
        // preferences, which box_select then writes for the box chosen, as
        // boxCommandsAndReservation shows.
        view(board, Button.class, "Close box").performClick();
        assertEquals("box_select", next(board));
        assertEquals("close", prefs().getString("status", ""));
        board = Robolectric.buildActivity(operator.class).setup().get();
        view(board, Button.class, "Restart").performClick();
        assertEquals("box_select", next(board));
        assertEquals("restart_device", prefs().getString("status", ""));

        ActivityController<operator> controller = Robolectric.buildActivity(operator.class).setup();
        board = controller.get();
        int open = sessions();
        // Finish all asks for confirmation. After it no order is active, no box is taken and the
        // board's list is empty.
        view(board, Button.class, "Finish all").performClick();
        confirm();
        assertEquals(List.of(), rows("select id from order_list where active=1"));
        assertEquals(List.of(), rows("select id from box where taken=1"));
        assertEquals(0, board.list_px.getAdapter().getCount());

        // Reloads keep one connection; a closed board neither reloads nor keeps one.
        idle(30_100);
        assertTrue(sessions() <= open);
        controller.pause().stop().destroy();
        idle(30_100);
        assertTrue(sessions() < open);
    }

    @Test
    public void orderDetailsButtonsFollowTheStatus() throws Exception {
        database("order_list", "box");
        sql("insert into box (id, taken) values (4, 1)",
                "insert into order_list (name,order_no,sort,active) values ('Sara','12',3,0)",
                "insert into order_list (name,order_no,sort,box) values ('Sara','12',2,4)");
        // Only the active row has sort 2, so its id is the one handed on.
        String ready = rows("select id from order_list where sort=2").get(0);
        // The Preparing label is handed on while the database still says sort 2, so the buttons
        // below follow the status handed on, not the row.
        prefs().edit().putString("order_no", "12").putString("id", ready).putString("box", "4")
                .putString("name", "Sara").putString("status", "بالتحضير Preparing").commit();
        order_details details = Robolectric.buildActivity(order_details.class).setup().get();
        // While the order is Preparing, pickup and unassign are disabled, and Ready opens boxes so
        // a box can be chosen.
        assertFalse(details.findViewById(R.id.btn_pickup).isEnabled());
        assertFalse(details.findViewById(R.id.btn_unassign).isEnabled());
        details.findViewById(R.id.btn_ready).performClick();
        assertEquals("boxes", next(details));

        prefs().edit().putString("status", "جاهز Ready").commit();
        details = Robolectric.buildActivity(order_details.class).setup().get();
        // With the Ready label, Ready is disabled. Unassign frees box 4, leaves the active row at
        // sort 3 with box 0 and opens the board.
        assertFalse(details.findViewById(R.id.btn_ready).isEnabled());
        details.findViewById(R.id.btn_unassign).performClick();
        assertEquals("operator", next(details));
        assertEquals(List.of("0"), rows("select taken from box where id=4"));
        assertEquals(List.of("3|0"), rows("select sort, box from order_list where active=1"));

        // Every row is made inactive and only the row whose id was handed on is made active again.
        // Pickup then leaves it at sort 1 with box 4 still set.
        sql("update order_list set active=0", "update order_list set active=1 where id=" + ready);
        details = Robolectric.buildActivity(order_details.class).setup().get();
        details.findViewById(R.id.btn_pickup).performClick();
        assertEquals("operator", next(details));
        assertEquals(List.of("Sara|12|1|4"), rows("select name, order_no, sort, box from order_list where active=1"));

        details = Robolectric.buildActivity(order_details.class).setup().get();
        // Confirming the status dialog with its text field empty changes nothing and keeps the
        // screen open. With text entered, the row goes to sort 0 with that text in status, and the
        // board opens.
        details.findViewById(R.id.btn_status).performClick();
        confirm();
        assertNull(next(details));
        assertEquals(List.of("Sara|12|1|4"), rows("select name, order_no, sort, box from order_list where active=1"));
        details.findViewById(R.id.btn_status).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The text field is looked up through the dialog window's decor view because it is not
        // part of the activity's layout.
        view(dialog.getWindow().getDecorView(), EditText.class, null).setText("Waiting for drinks");
        confirm();
        assertEquals("operator", next(details));
        assertEquals(List.of("0|4|Waiting for drinks"), rows("select sort, box, status from order_list where active=1"));

        // Without the database nothing is changed, and the screen stays and says so.
        prefs().edit().putString("ip_local", "127.0.0.1:1").commit();
        details = Robolectric.buildActivity(order_details.class).setup().get();
        details.findViewById(R.id.btn_unassign).performClick();
        assertNull(next(details));
        // The toast text is the only sign the click failed.
        assertEquals("No database connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boxesPutsReadyOrderInFreeBox() throws Exception {
        web();
        database("order_list", "box");
        // Box 3 is taken and box 7 is inactive, so neither gets a button. Box 6 does, with the box
        // id as its view id.
        sql("insert into box (id, taken) values (3, 1)", "insert into box (id) values (6)", "insert into box (id, active) values (7, 0)",
                "insert into order_list (name,order_no,sort) values ('Omar','21',3)");
        prefs().edit().putString("user_type", "test").putString("order_no", "21").putString("name", " Omar ")
                .putString("id", rows("select id from order_list").get(0)).commit();

        boxes screen = Robolectric.buildActivity(boxes.class).setup().get();
        assertNull(screen.findViewById(3));
        assertNull(screen.findViewById(7));
        ((Button) screen.findViewById(6)).performClick();
        assertEquals("operator", next(screen));
        assertEquals(List.of("1"), rows("select taken from box where id=6"));
        assertEquals(List.of("Omar|21|2|6"), rows("select name, order_no, sort, box from order_list where active=1"));

        // A box chosen while the database is unreachable: the screen stays and says so.
        sql("insert into box (id) values (9)");
        // The second screen opens as an operator whose screen_id is 61, so the command posted
        // below for screen 61 is meant for it.
        prefs().edit().putString("user_type", "operator").putInt("chk_timer", 1).putInt("screen_id", 61).commit();
        screen = Robolectric.buildActivity(boxes.class).setup().get();
        // The server entry changes only after the buttons are built, so box 9 can be clicked but
        // its write cannot reach the database.
        prefs().edit().putString("ip_local", "127.0.0.1:1").commit();
        ((Button) screen.findViewById(9)).performClick();
        assertNull(next(screen));
        assertEquals("No database connection", ShadowToast.getTextOfLatestToast());

        // Commands still reach a device that has wifi and no mobile radio.
        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        webRow("command", "61", "logout");
        // Within 100 seconds the logout command for screen 61 is picked up and login opens.
        idle(100_100);
        assertEquals("login", next(screen));
    }

    @Test
    public void boxCommandsAndReservation() throws Exception {
        database("order_list", "box", "status", "rating");
        // Box 2 is taken and box 8 is free. Order 31 has three inactive rows, two at sort 1 and
        // one at sort 2, and a rating.
        sql("insert into box (id, taken) values (2, 1)", "insert into box (id) values (8)",
                "insert into order_list (name,order_no,sort,box,active,timet) values ('Lina','31',1,8,0,'2026-01-01 10:00:00')",
                "insert into order_list (name,order_no,sort,box,active,timet) values ('Lina','31',1,8,0,'2026-01-01 11:00:00')",
                "insert into order_list (name,order_no,sort,box,active,timet) values ('Lina','31',2,8,0,'2026-01-01 09:00:00')",
                "insert into rating (cus_name, order_no, rating) values ('Lina', '31', 5)");
        prefs().edit().putString("status", "restart_device").commit();
        // With restart_device in preferences, choosing box 2 inserts one status row for that box,
        // not yet seen, and opens operator.
        box_select select = Robolectric.buildActivity(box_select.class).setup().get();
        ((Button) select.findViewById(2)).performClick();
        assertEquals("operator", next(select));
        assertEquals(List.of("restart_device|false|2"), rows("select status, seen, box_id from status"));
        select = Robolectric.buildActivity(box_select.class).setup().get();
        // The server entry is made unreachable after the buttons exist, so the same choice opens
        // nothing. It is restored before the reservation part.
        prefs().edit().putString("ip_local", "127.0.0.1:1").commit();
        ((Button) select.findViewById(2)).performClick();
        assertNull(next(select));
        prefs().edit().putString("ip_local", "127.0.0.1").commit();

        box_select2 reserve = Robolectric.buildActivity(box_select2.class).setup().get();
        // The taken box 2 has no button on the reservation screen.
        assertNull(reserve.findViewById(2));
        ((Button) reserve.findViewById(8)).performClick();
        assertEquals("operator", next(reserve));
        // Reserving box 8 leaves a single order_list row, the later of the two sort-1 rows, made
        // active again at sort 1. Box 8 is taken and the order's rating is deleted.
        assertEquals(List.of("1|1|2026-01-01 11:00:00.0"), rows("select sort, active, timet from order_list"));
        assertEquals(List.of("1"), rows("select taken from box where id=8"));
        assertEquals(List.of(), rows("select id from rating"));
    }

    @Test
    public void ratingAfterPickupWritesPickOrTimeout() throws Exception {
        database("rating");
        // customer_name carries surrounding spaces and is stored trimmed. timer_rate is 5.
        prefs().edit().putString("order_no", "41").putString("customer_name", " Hadi ").putString("timer_rate", "5")
                .putString("local_box_id", "3").commit();
        int open = sessions();
        ActivityController<rating> controller = Robolectric.buildActivity(rating.class).setup();
        rating screen = controller.get();
        // A touch on the fourth smiley writes rating 4 with the trimmed name and opens start_box.
        pick(screen, 4);
        assertEquals("start_box", next(screen));
        assertEquals(List.of("Hadi|41|4"), rows("select cus_name, order_no, rating from rating"));
        controller.pause().stop().destroy();
        // Destroying the screen gives back any connection it opened.
        assertTrue(sessions() <= open);

        screen = Robolectric.buildActivity(rating.class).setup().get();
        // Left untouched, the screen does nothing in the first 4 seconds. By 5.5 seconds it has
        // written rating -1 and opened start_box, consistent with timer_rate 5.
        idle(4000);
        assertNull(next(screen));
        idle(1500);
        assertEquals("start_box", next(screen));
        assertEquals(List.of("Hadi|41|4", "Hadi|41|-1"), rows("select cus_name, order_no, rating from rating order by id"));
    }

    @Test
    public void ratingDeskRatesPickedUpOrderWithPhone() throws Exception {
        database("order_list", "rating");
        // Only the sort-1 row, the picked-up order, belongs on the rating desk; the sort-2 row
        // does not.
        sql("insert into order_list (name,order_no,sort,box) values ('Maya','51',1,2)",
                "insert into order_list (name,order_no,sort,box) values ('Kim','52',2,3)");
        // Refreshes keep one connection; a closed desk neither refreshes nor keeps one.
        ActivityController<rate_list> list = Robolectric.buildActivity(rate_list.class).setup();
        // The count is taken after the desk's first load, so the refresh and the close are
        // measured against its own connection.
        int open = sessions();
        idle(30_100);
        assertTrue(sessions() <= open);
        list.pause().stop().destroy();
        idle(30_100);
        assertTrue(sessions() < open);

        rate_list desk = Robolectric.buildActivity(rate_list.class).setup().get();
        assertEquals(1, desk.list_px.getAdapter().getCount());
        assertEquals("Maya", row(desk.list_px, 0, R.id.txt_name));
        // Clicking the order opens rate_setrate for it.
        shadowOf(desk.list_px).performItemClick(0);
        assertEquals("rate_setrate", next(desk));

        open = sessions();
        ActivityController<rate_setrate> rating = Robolectric.buildActivity(rate_setrate.class).setup();
        rate_setrate rate = rating.get();
        // The phone number is typed with spaces and stored trimmed. Rating 5 also makes the rated
        // order inactive, leaving only the other order active.
        view(rate, EditText.class, null).setText(" 0501234567 ");
        pick(rate, 5);
        assertEquals("rate_list", next(rate));
        assertEquals(List.of("Maya|51|5|0501234567"), rows("select cus_name, order_no, rating, phone_no from rating"));
        assertEquals(List.of("Kim"), rows("select name from order_list where active=1"));
        rating.pause().stop().destroy();
        assertTrue(sessions() <= open);

        // Back rates -1 and opens the list once.
        rate = Robolectric.buildActivity(rate_setrate.class).setup().get();
        rate.onBackPressed();
        assertEquals("rate_list", next(rate));
        assertNull(next(rate));
        assertEquals(List.of("5", "-1"), rows("select rating from rating order by id"));
    }
}
