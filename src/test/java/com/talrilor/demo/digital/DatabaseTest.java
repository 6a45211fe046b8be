/*
 * Drives the connection check screen and order_details against seeded order_list rows and reads
 * back what they show. check opens test_conn, types a server into txtlist, clicks btn_chk and
 * returns the txtmsg text, which holds either the active orders' names or an error line. The
 * second test hands on an order number with an empty status and counts sessions() around the
 * screen's whole life.
 */
package com.talrilor.demo.digital;

import static com.talrilor.demo.digital.StandIns.database;
import static com.talrilor.demo.digital.StandIns.prefs;
import static com.talrilor.demo.digital.StandIns.sessions;
import static com.talrilor.demo.digital.StandIns.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The connection test's query path and the prepared-statement path of the order screens, through the SQL Server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private static String check(String server) {
        test_conn screen = Robolectric.buildActivity(test_conn.class).setup().get();
        ((EditText) screen.findViewById(R.id.txtlist)).setText(server);
        screen.findViewById(R.id.btn_chk).performClick();
        return ((TextView) screen.findViewById(R.id.txtmsg)).getText().toString();
    }

    @Test
    public void connectionTestShowsLastActiveOrderOrTaggedError() throws Exception {
        database("order_list");
        sql("insert into order_list (name,order_no,sort) values ('Sara','7',3)",
                "insert into order_list (name,order_no,sort) values ('Ali','8',1)",
                "insert into order_list (name,order_no,sort,active) values ('Gone','9',5,0)");
        // The sort-1 row is listed before the sort-3 row, and the row with active 0 is left out.
        // The spaces around the server text do not stop the connection.
        assertEquals("Ali\nSara\n", check(" 127.0.0.1 "));

        String refused = check("127.0.0.1:1");
        // Only the start of the message is fixed here: the error tag and the exception class.
        assertTrue(refused, refused.startsWith(" - 1 -java.sql.SQLException"));
    }

    @Test
    public void orderDetailsReadsLatestStatusWhenNoneHandedOn() throws Exception {
        database("order_list");
        sql("insert into order_list (name,order_no,sort,active) values ('Ali','12',3,0)",
                "insert into order_list (name,order_no,sort,box) values ('Ali','12',2,4)",
                "insert into order_list (name,order_no,sort) values ('Other','13',1)");
        // With an empty status the screen finds the status itself. Of the two rows for order 12,
        // the one inserted last, which is also the active one at sort 2, gives the Ready label.
        prefs().edit().putString("order_no", "12").putString("status", "").commit();

        // The count is taken before the screen opens, so destroying it must give back whatever
        // connection it opened.
        int open = sessions();
        ActivityController<order_details> controller = Robolectric.buildActivity(order_details.class).setup();
        order_details screen = controller.get();
        assertEquals("جاهز Ready", ((TextView) screen.findViewById(R.id.txt_status)).getText().toString());
        // A Ready order can no longer be marked ready, but it can be picked up.
        assertFalse(screen.findViewById(R.id.btn_ready).isEnabled());
        assertTrue(screen.findViewById(R.id.btn_pickup).isEnabled());
        controller.pause().stop().destroy();
        assertTrue(sessions() <= open);
    }
}
