/*
 * Exercises the kitchen display kds and its recall screen on a seeded kitchen. kitchen() fills the
 * routing, product name, sale type, settings, box and order tables and adds six orders for one
 * cook. The tests then check which orders fill the five columns, paging with the arrow images,
 * toggling an item's ready flag, and what Finish and Recall write back to posdetail, posheader,
 * box and order_list. The two-value settings row given to kitchen() decides whether a finished
 * order is given the free box 6 or is published with box 0. Screens are counted against
 * sessions(), so closing one must drop its connection.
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The kitchen display and its recall screen, on the kds, branch_db and order_ds databases. */
@RunWith(RobolectricTestRunner.class)
public class KitchenTest {
    /** The cook's orders 501 to 506 (burgers; 501 also fries, 502 at table 12), all lines ready unless told. */
    private static void kitchen(String settings, int friesReady) throws Exception {
        // The cook is routed to products 7 and 8 only. The product 9 line added to order 501 below
        // is therefore never listed, and its ready 0 does not keep the order from finishing, as
        // finishPublishesIntoFreeBox shows.
        database("order_list", "box", "kds.dbo.posdetail", "kds.dbo.posheader", "kds.dbo.settings",
                "branch_db.dbo.users_routing", "branch_db.dbo.Product_Lang", "branch_db.dbo.SalesType");
        sql("insert into branch_db.dbo.users_routing values ('cook', 7, 1)", "insert into branch_db.dbo.users_routing values ('cook', 8, 1)",
                "insert into branch_db.dbo.Product_Lang values (7, 1, 'Burger')", "insert into branch_db.dbo.Product_Lang values (7, 2, 'Burger AR')",
                "insert into branch_db.dbo.Product_Lang values (8, 1, 'Fries')", "insert into branch_db.dbo.SalesType values (1, 'Take away')",
                "insert into kds.dbo.settings values " + settings,
                "insert into box (id) values (6)", "insert into order_list (name,order_no,sort) values ('Nour','501',3)");
        // Each order gets one burger line, ready, with a TIMEORD minute equal to the order number
        // minus 500, so 501 is the oldest and 506 the newest.
        for (int order = 501; order <= 506; order++) {
            // Only order 502 has a table number. The screen shows that table as the order's header
            // line instead of the order number.
            sql("insert into kds.dbo.posheader (transact, table_no, SALETYPEINDEX) values (" + order + ", '" + (order == 502 ? "12" : "0") + "', 1)",
                    "insert into kds.dbo.posdetail (TRANSACT,PRODNUM,QUAN,ready,TIMEORD) values (" + order + ", 7, 2, 1, '2026-01-01 10:0" + (order - 500) + ":00')");
        }
        // Order 501 alone gets a fries line whose ready flag comes from friesReady; the Finish
        // tests use it to tell a finishable order from an unfinished one.
        sql("insert into kds.dbo.posdetail (TRANSACT,PRODNUM,QUAN,ready) values (501, 8, 1, " + friesReady + ")",
                "insert into kds.dbo.posdetail (TRANSACT,PRODNUM,QUAN,ready) values (501, 9, 1, 0)");
        // With lang 1 the names are taken from the language-1 Product_Lang rows, so product 7
        // reads as Burger.
        prefs().edit().putString("username", "cook").putInt("lang", 1).commit();
    }

    /**
     * Builds every row view through the list's adapter and collects its txt_order_no text. That
     * view carries the header, the sale type and the item names alike, so the result reads top to
     * bottom as the cook sees the column.
     */
    private static List<String> column(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = list.getAdapter().getView(i, null, list).findViewById(R.id.txt_order_no);
            shown.add(text.getText().toString());
        }
        return shown;
    }

    /**
     * Clicks the button with the given text, then idles 1100 ms so that work the click schedules
     * has run before the caller asserts.
     */
    private static void finish(Activity screen, String button) {
        view(screen, Button.class, button).performClick();
        idle(1100);
    }

    @Test
    public void kdsShowsRoutedOrdersPagesTogglesAndOpensRecall() throws Exception {
        // Settings (0, 1) with the fries not ready, so order 501 stays on screen with both items.
        kitchen("(0, 1)", 0);
        ActivityController<kds> controller = Robolectric.buildActivity(kds.class).setup();
        kds screen = controller.get();
        // The count is taken after the first load, so the refresh and the close below are measured
        // against this screen's own connection.
        int open = sessions();
        // The first column holds 501: its number, the sale type in brackets, then one row per
        // routed item. The fifth column holds 505, one order per column.
        assertEquals(List.of("501", "( Take away )", "Burger", "Fries"), column(screen.list1));
        assertEquals("505", column(screen.list5).get(0));

        // The paging arrows are the ImageView children of l_main. The second pages forward and the
        // first pages back.
        List<View> arrows = new ArrayList<>();
        for (int i = 0; i < screen.l_main.getChildCount(); i++) {
            if (screen.l_main.getChildAt(i).getClass() == ImageView.class) arrows.add(screen.l_main.getChildAt(i));
        }
        // Paging forward shifts every column by one order: 502 moves into the first column, headed
        // by its table, and 506 moves into the fifth.
        arrows.get(1).performClick();
        assertEquals("Table 12 طاولة ", column(screen.list1).get(0));
        assertEquals("506", column(screen.list5).get(0));
        arrows.get(0).performClick();
        // Back on the first page, position 3 of the first column is the fries row. Clicking its
        // img sets that line's ready flag to 1 in posdetail.
        View fries = screen.list1.getAdapter().getView(3, null, screen.list1);
        fries.findViewById(R.id.img).performClick();
        assertEquals(List.of("1"), rows("select ready from kds.dbo.posdetail where PRODNUM=8"));


        // The 30-second refresh keeps one connection; a closed screen neither refreshes nor keeps one.
        idle(30_100);
        assertTrue(sessions() <= open);
        controller.pause().stop().destroy();
        idle(30_100);
        assertTrue(sessions() < open);

        // A fresh kds screen is used because the first one has been destroyed.
        screen = Robolectric.buildActivity(kds.class).setup().get();
        view(screen, Button.class, "Recall").performClick();
        assertEquals("kds_recall", next(screen));
    }

    @Test
    public void ordersFinishedElsewhereLeaveTheirColumnsEmpty() throws Exception {
        // Every routed line is ready and the settings are (0, 1).
        kitchen("(0, 1)", 1);
        kds screen = Robolectric.buildActivity(kds.class).setup().get();
        assertEquals("503", column(screen.list3).get(0));
        // Setting ready2 on every order after 502 removes them from the kitchen. After the
        // 30-second refresh only 501 and 502 remain, so 502 slides into the second column, and the
        // third column is left with no adapter and an empty order list.
        sql("update kds.dbo.posdetail set ready2=1 where TRANSACT > 502");
        idle(30_100);
        assertEquals("Table 12 طاولة ", column(screen.list2).get(0));
        assertNull(screen.list3.getAdapter());
        assertTrue(screen.list_orders_3.isEmpty());

        // Finish under an empty column changes nothing and lets the screen go on.
        screen.btn3.performClick();
        idle(1100);
        // No dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The one active order_list row is unchanged, still at sort 3 with box 0.
        assertEquals(List.of("Nour|501|3|0"), rows("select name, order_no, sort, box from order_list where active=1"));
    }

    @Test
    public void recallWithoutTheDatabaseStillPagesAndRecalls() throws Exception {
        // The server entry is made unreachable before the recall screen opens, so the screen loads
        // nothing. Paging forward and Recall must still leave no dialog showing and start no
        // screen.
        kitchen("(1, 0)", 1);
        prefs().edit().putString("ip_local", "127.0.0.1:1").commit();
        kds_recall screen = Robolectric.buildActivity(kds_recall.class).setup().get();
        List<View> arrows = new ArrayList<>();
        for (int i = 0; i < screen.l_main.getChildCount(); i++) {
            if (screen.l_main.getChildAt(i).getClass() == ImageView.class) arrows.add(screen.l_main.getChildAt(i));
        }
        arrows.get(1).performClick();
        finish(screen, "Recall");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next(screen));
    }

    @Test
    public void finishPublishesIntoFreeBox() throws Exception {
        kitchen("(1, 0)", 1);
        kds screen = Robolectric.buildActivity(kds.class).setup().get();
        // The child count is taken before Finish to show that reloading the columns adds no views
        // to l_main.
        int views = screen.l_main.getChildCount();
        finish(screen, "Finish");
        assertEquals(views, screen.l_main.getChildCount());
        // With settings (1, 0), Finish sets ready and ready2 on 501's routed lines and ready on
        // its header. It takes the free box 6 and moves the order_list row to sort 2 in that box,
        // and 502 then heads the first column.
        assertEquals(List.of("1|1", "1|1"), rows("select ready, ready2 from kds.dbo.posdetail where TRANSACT=501 and PRODNUM<9"));
        assertEquals(List.of("1"), rows("select ready from kds.dbo.posheader where transact=501"));
        assertEquals(List.of("1"), rows("select taken from box where id=6"));
        assertEquals(List.of("Nour|501|2|6"), rows("select name, order_no, sort, box from order_list where active=1"));
        assertEquals("Table 12 طاولة ", column(screen.list1).get(0));
    }

    @Test
    public void finishForSignagePublishesWithBoxZero() throws Exception {
        // With settings (0, 1) the same Finish publishes the order at sort 2 but with box 0, and
        // box 6 stays free.
        kitchen("(0, 1)", 1);
        kds screen = Robolectric.buildActivity(kds.class).setup().get();
        finish(screen, "Finish");
        assertEquals(List.of("Nour|501|2|0"), rows("select name, order_no, sort, box from order_list where active=1"));
        assertEquals(List.of("0"), rows("select taken from box where id=6"));
    }

    @Test
    public void orderWithItemNotReadyStays() throws Exception {
        // The fries line is not ready, so Finish leaves ready2 at 0 on both routed lines, keeps
        // the order_list row at sort 3 and keeps 501 in the first column.
        kitchen("(1, 1)", 0);
        kds screen = Robolectric.buildActivity(kds.class).setup().get();
        finish(screen, "Finish");
        assertEquals(List.of("0", "0"), rows("select ready2 from kds.dbo.posdetail where TRANSACT=501 and PRODNUM<9"));
        assertEquals(List.of("Nour|501|3|0"), rows("select name, order_no, sort, box from order_list where active=1"));
        assertEquals("501", column(screen.list1).get(0));
    }

    @Test
    public void recallPutsFinishedOrderBackAsPreparing() throws Exception {
        kitchen("(1, 0)", 1);
        // The order starts as Finish under settings (1, 0) would leave it: ready2 set on its
        // lines, the box taken and the row at sort 2 in box 6.
        sql("update kds.dbo.posdetail set ready2=1 where TRANSACT=501", "update box set taken=1",
                "update order_list set sort=2, box=6");
        ActivityController<kds_recall> controller = Robolectric.buildActivity(kds_recall.class).setup();
        kds_recall screen = controller.get();
        int open = sessions();
        // The recall screen lists the finished order with its items but without the sale-type row
        // that kds shows.
        assertEquals(List.of("501", "Burger", "Fries"), column(screen.list1));
        // Recall clears ready2 and keeps ready, frees box 6, returns the row to sort 3 with box 0
        // and opens kds.
        finish(screen, "Recall");
        assertEquals("kds", next(screen));
        controller.pause().stop().destroy();
        // Fewer sessions after the destroy means the recall screen closed the connection it held.
        assertTrue(sessions() < open);
        assertEquals(List.of("1|0", "1|0"), rows("select ready, ready2 from kds.dbo.posdetail where TRANSACT=501 and PRODNUM<9"));
        assertEquals(List.of("0"), rows("select taken from box where id=6"));
        assertEquals(List.of("Nour|501|3|0"), rows("select name, order_no, sort, box from order_list where active=1"));

        screen = Robolectric.buildActivity(kds_recall.class).setup().get();
        // Back opens kds without recalling anything.
        view(screen, Button.class, "Back").performClick();
        assertEquals("kds", next(screen));
    }
}
