/*
 * Shows a full-screen smiley rating prompt with a phone-number field for the order and customer
 * read from the "MyPref" preferences. A chosen rating, or -1 on Back, goes through rate_it, which
 * inserts a row into the rating table over JDBC and then calls finish_it. finish_it marks the
 * order inactive and opens rate_list. Both methods get a fresh connection from connectionclasss,
 * which closes the one held in the shared con field first, so only the latest connection stays
 * open until onDestroy.
 */
package com.talrilor.demo.digital;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hsalf.smilerating.SmileRating;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class rate_setrate extends AppCompatActivity {
    /**
     * Only referenced here, never posted; if run, it would record a rating of 0, and finish_it
     * would then run a second time after the one inside rate_it.
     */
    Runnable loaders1 = new Runnable() {
        @Override
        public void run() {
            try {
                rate_it(0);
                finish_it();
            } catch (Exception e) {
                e.toString();
            }
        }
    };
    RelativeLayout l_main;
    int screenHeight, screenWidth, box;
    private Context mContext;
    String order_no, customer_name;
    Connection con;
    EditText txt_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_setrate);
        SharedPreferences mPrefs = getApplicationContext().getSharedPreferences(
                "MyPref", 0);
        // Orientation is forced only below API 26: "h" or a missing "v_h" gives landscape, any
        // other stored value gives portrait.
        if (Build.VERSION.SDK_INT < 26) {
            if (mPrefs.getString("v_h", "h").equals("h")) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);

            }
        }
        // Integer.parseInt throws NumberFormatException if the stored id is not numeric, which
        // would abort onCreate.
        box = Integer.parseInt(mPrefs.getString("local_box_id", "0"));
        order_no = mPrefs.getString("order_no", "");
        customer_name = mPrefs.getString("customer_name", "").trim();
        mContext = getApplicationContext();
        l_main = new RelativeLayout(getApplicationContext());
        l_main.setBackgroundColor(Color.parseColor("#000000"));
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // This params object is later given a top margin and reused for the SmileRating, so l_main
        // and the rating view share one instance.
        RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        l_main.setLayoutParams(l2);

        final SmileRating smileRating = new SmileRating(this);

        smileRating.setShowLine(false);
        smileRating.setPlaceholderBackgroundColor(Color.parseColor("#eaed00"));
        smileRating.setPlaceHolderSmileColor(Color.parseColor("#020200"));
        // Blank names for all five faces, indices 0 to 4, so only the faces are drawn without
        // captions.
        smileRating.setNameForSmile(1, "");
        smileRating.setNameForSmile(3, "");
        smileRating.setNameForSmile(4, "");
        smileRating.setNameForSmile(2, "");
        smileRating.setNameForSmile(0, "");
        // Every selection, including a reselection of the same face, calls rate_it and so tries to
        // insert a row and leave the screen.
        smileRating.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
            @Override
            public void onRatingSelected(int level, boolean reselected) {

                rate_it(level);

            }
        });


        // The phone field is a fixed 100 px tall and inset 50 px from the top and both sides.
        RelativeLayout.LayoutParams e_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 100);


        txt_phone = new EditText(this);
        txt_phone.setHint("Your phone No رقم هاتفك");
        txt_phone.setTextSize(35);
        txt_phone.setGravity(Gravity.CENTER);
        e_param.setMargins(50, 50, 50, 0);
        txt_phone.setLayoutParams(e_param);

        txt_phone.setTextColor(Color.BLACK);
        txt_phone.setBackgroundColor(Color.WHITE);
        txt_phone.setHintTextColor(Color.BLACK);
        l_main.addView(txt_phone);


        RelativeLayout.LayoutParams t_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        TextView textView = new TextView(this);
        textView.setText(mPrefs.getString("txt_rating", "Rating تقيمك"));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(48);
        textView.setTextColor(Color.WHITE);
        // The label sits 70 px above the vertical middle; for a 1080 px tall display its top
        // margin is 540 - 70 = 470, and the rating starts at 540.
        t_param.setMargins(0, (screenHeight / 2) - 70, 0, 0);


        textView.setLayoutParams(t_param);


        l_main.addView(textView);


        l2.setMargins(0, (screenHeight / 2), 0, 0);

        smileRating.setLayoutParams(l2);


        l_main.addView(smileRating);
        l_main.setGravity(Gravity.CENTER);
        setContentView(l_main);
    }

    public void rate_it(final int rate) {

        try {

            con = connectionclasss();

            if (con != null) {


                // Read before the insert, so whatever is typed at the moment of rating is stored,
                // trimmed, possibly empty.
                String phone_no = txt_phone.getText().toString();
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
                String strDate = sdf.format(new Date());
                // Parameter order must match the column list: name, order number, rating, date
                // string, phone.
                String query = "insert into rating (cus_name,order_no,rating,rating_date,phone_no) values (?,?,?,?,?)";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, customer_name);
                stmt.setString(2, order_no);
                stmt.setInt(3, rate);
                stmt.setString(4, strDate);
                stmt.setString(5, phone_no.trim());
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
            finish_it();

        } catch (Exception e) {
            return;
        }
    }

    public void finish_it() {

        try {

            // Reopens a connection and closes the one rate_it just used; if this returns null,
            // nothing happens and the user stays on this screen.
            con = connectionclasss();

            if (con != null) {

                // A failed update is ignored, so navigation to rate_list still happens whenever a
                // connection was obtained.
                try {
                    String query = "update order_list set active=0 where order_no=?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, order_no);
                    stmt.executeQuery();

                } catch (Exception ee) {
                    ee.toString();

                }

                startActivity(new Intent(this, rate_list.class));
                finish();
            }

        } catch (Exception ee) {
            ee.toString();
        }

    }

    public Connection connectionclasss() {

        // Permitting everything on the calling thread lets the blocking JDBC calls run on the UI
        // thread without StrictMode stopping them.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);
        Connection con = null;

        try {
            // Closing the previous field connection keeps at most one open connection per
            // activity; the new one is only held in the local until returned.
            if (this.con != null) this.con.close();
            SharedPreferences mPrefs = getApplicationContext().getSharedPreferences(
                    "MyPref", 0);

            // Settings come from preferences, with built-in defaults used when a key has never
            // been saved.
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
        // Returns null whenever the driver is missing, the URL is bad or the server refuses, and
        // each caller checks for null.
        return con;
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
            // Records -1 for a skipped rating; rate_it already calls finish_it, so the second
            // finish_it runs only if the first did not finish, for example when no connection was
            // made.
            rate_it(-1);
            if (!isFinishing()) finish_it();

        } catch (Exception ee) {
            ee.toString();
        }

        // When both database attempts failed, Back still leaves for rate_list, without marking the
        // order inactive.
        if (!isFinishing()) {
            startActivity(new Intent(this, rate_list.class));
            finish();
        }
    }
}
