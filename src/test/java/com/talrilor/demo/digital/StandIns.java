package com.talrilor.demo.digital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** Test helpers: the stand-ins started once, SQL run through jTDS as the app runs it, and MyPref. */
final class StandIns {
    static final String PASSWORD = "YOUR_DB_PASSWORD";

    private StandIns() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /**
     * Calls a static method of a stand-in as loaded by the JVM's own class loader: outside
     * Robolectric's sandbox one instance serves every test, and its code runs uninstrumented.
     */
    static void standIn(String type, String method, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) types[i] = args[i].getClass();
        ClassLoader.getSystemClassLoader().loadClass(type).getMethod(method, types).invoke(null, args);
    }

    /** Starts the web-service stand-in (the JVM's HTTP proxy) with fresh prefs. */
    static void web() throws Exception {
        standIn("stubs.webservice.WebService", "start");
        prefs().edit().clear().commit();
    }

    /** Adds a row to a table of the web-service stand-in. */
    static void webRow(String table, String... fields) throws Exception {
        standIn("stubs.webservice.WebService", "add", table, fields);
    }

    /** Starts the SQL Server stand-in, empties the tables named, and points MyPref at the stand-in. */
    static void database(String... tables) throws Exception {
        standIn("stubs.sqlserver.TdsServer", "start");
        for (String table : tables) sql("delete from " + table);
        prefs().edit().putString("ip_local", "127.0.0.1").putString("username_local", "sa")
                .putString("pass_local", PASSWORD).putString("db_local", "order_ds").commit();
    }

    /** Runs statements on a database (order_ds unless a name is given as db.dbo.table). */
    static void sql(String... statements) throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            for (String s : statements) st.executeUpdate(s);
        }
    }

    /** The rows of a query, each as its columns' text joined by "|". */
    static List<String> rows(String query) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(query)) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= n; i++) row.append(i > 1 ? "|" : "").append(rs.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** The connections the SQL Server stand-in holds open, this count's own included. */
    static int sessions() throws Exception {
        Thread.sleep(300); // the stand-in ends a closed connection's session on a thread of its own
        return Integer.parseInt(rows("select count(*) from INFORMATION_SCHEMA.SESSIONS").get(0));
    }

    private static Connection connect() throws Exception {
        Class.forName("net.sourceforge.jtds.jdbc.Driver");
        return DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1;databaseName=order_ds;user=sa;password=" + PASSWORD + ";");
    }

    /** The first view of a type in the activity's window whose text (for text views) contains the text given. */
    static <T extends View> T view(Activity activity, Class<T> type, String text) {
        return view(activity.getWindow().getDecorView(), type, text);
    }

    static <T extends View> T view(View root, Class<T> type, String text) {
        List<View> open = new ArrayList<>();
        open.add(root);
        while (!open.isEmpty()) {
            View v = open.remove(0);
            if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().contains(text))) return type.cast(v);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) open.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }

    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName().replace(".", "");
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
