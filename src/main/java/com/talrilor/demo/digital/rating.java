/*
 * Shows a full-screen smiley rating prompt for the order in preferences and records one rating per
 * visit. A selection disables the view and calls rate_it with the chosen level. A timer set from
 * "timer_rate" calls rate_it(-1) if nobody chooses in time, and Back does the same. rate_it
 * inserts the row through a connection from connectionclasss, cancels the pending timer, and
 * returns to start_box.
 */
package com.talrilor.demo.digital;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hsalf.smilerating.SmileRating;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class rating extends AppCompatActivity {
    /**
     * Created in onCreate; rate_it uses it to cancel the timeout, so rate_it must not run before
     * onCreate has set it.
     */
    Handler handler1;
    /**
     * Timeout task: records -1 when no face is picked before the delay set in onCreate expires.
     */
    Runnable loaders1 = new Runnable() {
        @Override
        public void run() {
            try {
                rate_it(-1);


            } catch (Exception e) {
                e.toString();
            }
        }
    };
    RelativeLayout l_main;
    int screenHeight, screenWidth, box;
    String order_no, customer_name;
    Connection con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        SharedPreferences mPrefs = getApplicationContext().getSharedPreferences(
                "MyPref", 0);
        // Below API 26 the orientation follows "v_h": "h" or no value gives landscape, anything
        // else portrait.
        if (Build.VERSION.SDK_INT < 26) {
            if (mPrefs.getString("v_h", "h").equals("h")) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);

            }
        }
        // Throws NumberFormatException on a non-numeric stored id.
        box = Integer.parseInt(mPrefs.getString("local_box_id", "0"));
        order_no = mPrefs.getString("order_no", "");
        customer_name = mPrefs.getString("customer_name", "").trim();

        l_main = new RelativeLayout(getApplicationContext());
        l_main.setBackgroundColor(Color.parseColor("#000000"));
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        l_main.setLayoutParams(l2);

        final SmileRating smileRating = new SmileRating(this);

        smileRating.setShowLine(false);
        smileRating.setPlaceholderBackgroundColor(Color.parseColor("#eaed00"));
        smileRating.setPlaceHolderSmileColor(Color.parseColor("#020200"));
        smileRating.setNameForSmile(1, "");
        smileRating.setNameForSmile(3, "");
        smileRating.setNameForSmile(4, "");
        smileRating.setNameForSmile(2, "");
        smileRating.setNameForSmile(0, "");
        smileRating.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
            @Override
            public void onRatingSelected(int level, boolean reselected) {

                // Disabling first blocks a second tap while the database insert is still running
                // on this thread.
                smileRating.setEnabled(false);
                rate_it(level);

            }
        });

        RelativeLayout.LayoutParams t_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        TextView textView = new TextView(this);
        textView.setText(mPrefs.getString("txt_rating", "Rating تقيمك"));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(48);
        textView.setTextColor(Color.WHITE);
        // Label top is 150 px above the middle and the rating 50 px above it; with a 1080 px tall
        // display that is 390 and 490.
        t_param.setMargins(0, (screenHeight / 2) - 150, 0, 0);

        textView.setLayoutParams(t_param);


        l_main.addView(textView);


        // l2 is the same params object already given to l_main, so this margin is set on that
        // shared instance.
        l2.setMargins(0, (screenHeight / 2) - 50, 0, 0);

        smileRating.setLayoutParams(l2);


        l_main.addView(smileRating);
        // Seconds before the timeout fires; with the default "10" the delay is 10 * 1000 = 10000
        // ms. A non-numeric value makes parseInt throw during onCreate.
        String timer_rate = mPrefs.getString("timer_rate", "10");
        int timer = Integer.parseInt(timer_rate);

        setContentView(l_main);

        handler1 = new Handler();
        handler1.postDelayed(loaders1, (timer * 1000));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (con != null) con.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        try {
            rate_it(-1);


        } catch (Exception ee) {
            ee.toString();
        }
    }

    public void rate_it(final int rate) {

        try {

            // Each call opens a new connection and overwrites the field without closing the
            // earlier one; onDestroy closes only the last.
            con = connectionclasss();

            if (con != null) {
                // The date is sent as a text string in month/day/year 24-hour form using the
                // device locale.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
                String strDate = sdf.format(new Date());
                String query = "insert into rating (cus_name,order_no,rating,rating_date) values (?,?,?,?)";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, customer_name);
                stmt.setString(2, order_no);
                stmt.setInt(3, rate);
                stmt.setString(4, strDate);
                stmt.executeQuery();
            }
        } catch (Exception ee) {
            try {
                ee.toString();
            } catch (Exception e) {

                return;
            }
        }
        try {
            // Clearing all handler callbacks stops the timeout from inserting a second, -1 row
            // after a real rating.
            handler1.removeCallbacksAndMessages(null);

            Intent nxt = new Intent(this, start_box.class);
            nxt.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            nxt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                handler1.removeCallbacks(loaders1);

            } catch (Exception e) {

            }


            startActivity(nxt);


            finish();

        } catch (Exception e) {
            try {
                handler1.removeCallbacksAndMessages(null);

                Intent nxt = new Intent(this, start_box.class);
                nxt.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                nxt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    handler1.removeCallbacks(loaders1);
                } catch (Exception ee1) {

                }
                startActivity(nxt);


                finish();
                e.printStackTrace();

            } catch (Exception ee) {
                try {
                    ee.toString();

                } catch (Exception ee1) {
                    return;
                }
            }


        }


    }

    public Connection connectionclasss() {

        // Lets the blocking JDBC connect run on the UI thread without StrictMode rejecting it.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);
        Connection con = null;

        try {

            SharedPreferences mPrefs = getApplicationContext().getSharedPreferences(
                    "MyPref", 0);

            String username = "" + mPrefs.getString("username_local", "sa");
            String ip = "" + mPrefs.getString("ip_local", "192.168.1.29");
            String password = "" + mPrefs.getString("pass_local", "YOUR_DB_PASSWORD");
            String db_name = "" + mPrefs.getString("db_local", "order_ds");

            String ConnectionURL = null;
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnectionURL = "jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db_name + ";user=" + username + ";password=" + password + ";";
            con = DriverManager.getConnection(ConnectionURL);
        } catch (SQLException se) {

            Log.e("ERRO", se.getMessage());
        } catch (ClassNotFoundException e) {

            Log.e("ERRO", e.getMessage());
        } catch (Exception e) {

            Log.e("ERRO", e.getMessage());
        }
        // null means no connection could be made; rate_it then skips the insert but still
        // navigates away.
        return con;
    }
}
