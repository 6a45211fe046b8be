/*
 * Lists the free boxes from a SQL Server table as a grid of buttons, lets the user claim one for
 * the current order, and polls a SOAP service for remote commands. onCreate builds a
 * RelativeLayout root and fills it through load_boxes. Unless user_type is "test", it then starts
 * the loaders4 timer, which reposts itself and calls chk_online. chk_online picks chk_settings or
 * chk_settings_box by user_type, and their replies can set the download flag, log out, restart or
 * show an emergency image. Every database access goes through connectionclasss, which replaces the
 * shared con field, and each screen change first removes any pending timer callback.
 */
package com.talrilor.demo.digital;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class boxes extends AppCompatActivity {
    /**
     * Root view of the screen; the title, every box button and the emergency image are all added
     * to it.
     */
    RelativeLayout l_main;
    int screenHeight;
    int screenWidth;
    /**
     * Shared JDBC connection. Each call to connectionclasss closes the previous value before a new
     * one is assigned here, and onDestroy closes the last one.
     */
    Connection con;
    /**
     * Box ids read by load_boxes, one entry per returned row, in ascending id order.
     */
    ArrayList<list_boxes> list_box;

    /**
     * Created only when the timer is started, so it stays null for test users; every
     * removeCallbacks call is wrapped in try for that reason.
     */
    Handler handler4;
    /**
     * Poll delay in milliseconds once onCreate has scaled the stored value; the same delay is
     * reused for every repost.
     */
    int chk_timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The inflated layout is replaced a few lines later by setContentView(l_main).
        setContentView(R.layout.activity_boxes);
        l_main = new RelativeLayout(getApplicationContext());
        l_main.setVerticalGravity(Gravity.CENTER_HORIZONTAL);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        LinearLayout.LayoutParams main_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        main_params.setMargins(10, 5, 10, 0);

        l_main.setBackgroundResource(R.drawable.bc_green);
        l_main.setLayoutParams(main_params);
        setContentView(l_main);
        // Must run after l_main and the screen size are set, since it adds views to l_main and
        // sizes them from screenWidth and screenHeight.
        load_boxes();

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", 0);

        if(!prefs.getString("user_type", "").trim().equals("test")) {

            chk_timer = prefs.getInt("chk_timer", 10);
            // The stored value is multiplied by 100000, so the default 10 gives 1,000,000 ms,
            // about 16.7 minutes between polls.
            chk_timer = chk_timer * 100000;
            handler4 = new Handler();
            handler4.postDelayed(loaders4, chk_timer);
        }
    }

    /**
     * Reposts itself before polling, so the cycle continues even when chk_online throws.
     */
    Runnable loaders4 = new Runnable() {
        public void run() {
            try {
                handler4.postDelayed(loaders4, chk_timer);
                chk_online();
            } catch (Exception e) {
                e.toString();

            }
        }
    };

    public void chk_online() {
        try {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", 0);

                // Polls only when mobile data or Wi-Fi reports CONNECTED; otherwise this cycle
                // does nothing and the next run tries again.
                ConnectivityManager connec = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
                if ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED) ||
                        (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED)) {
                    // Box users query get_setting_box; every other user type, including a missing
                    // one (empty string), queries get_setting.
                    if (!prefs.getString("user_type", "").trim().equals("box")) {
                        chk_settings();
                    } else {
                        chk_settings_box();
                    }
                }
        } catch (Exception e) {
            e.toString();

        }
    }



    /**
     * Sends the stored screen, outlet and end customer ids to get_setting, using 0 for any id that
     * isn't set. It then acts on every property of the reply in order, so one reply can carry
     * several commands.
     */
    public void chk_settings() {
        try {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", 0);
            String SOAP_ACTION = "http://soap-ns.example/get_setting";

            SoapObject request = new SoapObject("http://soap-ns.example/", "get_setting");
            request.addProperty("keys", "1");
            int screen_id = prefs.getInt("screen_id", 0);
            int outlet_id = prefs.getInt("outlet_id", 0);
            int end_cus_id = prefs.getInt("end_cus_id", 0);
            request.addProperty("screen_id", screen_id + "");
            request.addProperty("outlet_id", outlet_id + "");
            request.addProperty("end_cus_id", end_cus_id + "");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Formats the envelope the way the ASP.NET asmx service at server_path expects.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            String server_path = "http://soap-host.example/webdlayer/ds.asmx?WSDL";
            HttpTransportSE androidHttpTransport = new HttpTransportSE(server_path);

            androidHttpTransport.call(SOAP_ACTION, envelope);
            // If the reply is not a SoapObject, the cast throws, the catch below prints the stack
            // trace, and no command runs.
            SoapObject response = (SoapObject) envelope.getResponse();
            for (int i = 0; i < response.getPropertyCount(); i++) {
                // Commands are lower-cased and trimmed, so " Download" and "download" both match.
                final String key = response.getProperty(i).toString().toLowerCase().trim();
                if (key.equals("download")) {
                    // commit writes synchronously, so the flag is saved before this activity
                    // finishes.
                    prefs.edit().putString("download", "yes").commit();

                    Intent intent = new Intent(boxes.this, splash.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        handler4.removeCallbacks(loaders4);
                    } catch (Exception e) {
                    }
                    startActivity(intent);
                    finish();
                } else if (key.equals("logout")) {
                    logout();
                } else if (key.equals("restart")) {
                    Intent intent = new Intent(boxes.this, login.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        handler4.removeCallbacks(loaders4);
                    } catch (Exception e) {
                    }
                    startActivity(intent);
                    finish();
                } else if (key.equals("emergency")) {
                    // Adds a full-size image after the box buttons, so in the RelativeLayout it is
                    // drawn over the grid, which stays underneath.
                    LinearLayout.LayoutParams main_params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    main_params.setMargins(0, 0, 10, 0);
                    ImageView img1 = new ImageView(this);
                    Glide.with(this).load(R.drawable.zinagy).into(img1);
                    img1.setLayoutParams(main_params);
                    l_main.addView(img1);
                    l_main.setLayoutParams(main_params);
                    setContentView(l_main);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same request as chk_settings, but for get_setting_box and with the stored
     * screen_id sent as box_id. Only the download and logout commands are acted on; any other key
     * is ignored.
     */
    public void chk_settings_box() {
        try {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", 0);
            String SOAP_ACTION = "http://soap-ns.example/get_setting_box";

            SoapObject request = new SoapObject("http://soap-ns.example/", "get_setting_box");
            request.addProperty("keys", "1");
            int screen_id = prefs.getInt("screen_id", 0);
            int outlet_id = prefs.getInt("outlet_id", 0);
            int end_cus_id = prefs.getInt("end_cus_id", 0);
            request.addProperty("box_id", screen_id + "");
            request.addProperty("outlet_id", outlet_id + "");
            request.addProperty("end_cus_id", end_cus_id + "");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            String server_path = "http://soap-host.example/webdlayer/ds.asmx?WSDL";
            HttpTransportSE androidHttpTransport = new HttpTransportSE(server_path);

            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject response = (SoapObject) envelope.getResponse();
            prefs = getApplicationContext().getSharedPreferences("MyPref", 0);
            for (int i = 0; i < response.getPropertyCount(); i++) {
                final String key = response.getProperty(i).toString().toLowerCase().trim();
                if (key.equals("download")) {
                    prefs.edit().putString("download", "yes").commit();

                    Intent intent = new Intent(boxes.this, splash.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        handler4.removeCallbacks(loaders4);
                    } catch (Exception e) {
                    }
                    startActivity(intent);
                    finish();
                } else if (key.equals("logout")) {
                    logout();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes 14 login and local-database keys, committing each one, then returns to login. After
     * this, connectionclasss falls back to its default server settings.
     */
    public void logout() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", 0);
        prefs.edit().remove("username").commit();
        prefs.edit().remove("pass").commit();
        prefs.edit().remove("end_cus_id").commit();
        prefs.edit().remove("outlet_id").commit();
        prefs.edit().remove("screen_id").commit();
        prefs.edit().remove("v_h").commit();
        prefs.edit().remove("user_type").commit();
        prefs.edit().remove("ip_local").commit();
        prefs.edit().remove("username_local").commit();
        prefs.edit().remove("pass_local").commit();
        prefs.edit().remove("db_local").commit();
        prefs.edit().remove("local_box_id").commit();
        prefs.edit().remove("txt_click").commit();
        prefs.edit().remove("txt_rating").commit();

        Intent intent = new Intent(this, login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            handler4.removeCallbacks(loaders4);
        } catch (Exception e) {
        }
        startActivity(intent);
        finish();
    }

    /**
     * Reads the active, untaken boxes in ascending id order, then adds a title and one button per
     * box to l_main. Any failure while building is shown as a toast.
     */
    public void load_boxes() {
        try {
            con = connectionclasss();//open connection
            if (con != null) {
                list_box = new ArrayList<>();
                Statement statement = con.createStatement();
                String strSql = "select * from box  where active = 1 and taken =0 order by id asc";
                ResultSet rs = statement.executeQuery(strSql);
                statement.setFetchSize(0);
                while (rs.next()) {
                    list_box.add(new list_boxes(rs.getString("id")));
                }
            }
            // The title is sized to the full screen and centred horizontally at the top; the
            // buttons are placed from top 110 downward over it.
            RelativeLayout.LayoutParams thank_params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            thank_params.setMargins(0, 0, 0, 0);
            thank_params.topMargin = 0;
            TextView txt = new TextView(this);
            txt.setLayoutParams(thank_params);

            txt.setTextColor(Color.parseColor("#006400"));
            txt.setTextSize(22);
            txt.setGravity(Gravity.CENTER_HORIZONTAL);
            txt.setText("Choose Box \u0627\u062e\u062a\u0631 \u0627\u0644\u0635\u0646\u062f\u0648\u0642");//Choose Box اختر الصندوق

            l_main.addView(txt);
            // Two buttons per row, with even indexes on the right. For example, with screenWidth
            // 1080 each button is 530 wide: index 0 sits at left 540 and top 110, index 1 at left
            // 5 and top 110, and index 2 at left 540 and top 190.
            int top = 30;
            int left = 5;
            for(int i = 0;i<list_box.size();i++) {
                if(i%2 == 0 ){
                    left = ((screenWidth/2) - 10) + 10;
                    top = top + 80;
                }else
                {
                    left = 5;
                }

                RelativeLayout.LayoutParams bparams = new RelativeLayout.LayoutParams(
                        (screenWidth/2) - 10, 70);
                bparams.setMargins(left, top, 0, 0);

                Button buttonTxt = new Button(this);
                buttonTxt.setLayoutParams(bparams);
                // The box id doubles as the view id, so findViewById below returns this button. A
                // non-numeric id throws, and the outer catch shows it in a toast, leaving the
                // remaining boxes unbuilt.
                buttonTxt.setId(Integer.parseInt(list_box.get(i).no));
                // Final so the click listener can use this box's id after the loop moves on.
                final int newid = buttonTxt.getId();
                buttonTxt.setText(newid + "");
                buttonTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
                buttonTxt.setBackgroundColor(Color.parseColor("#006400"));
                l_main.addView(buttonTxt);
                buttonTxt.setTextColor(Color.WHITE);
                Button buttonTXT = findViewById(newid);

                // Claims this box for the current order in three steps: it deactivates the
                // order_list row whose id is stored under "id", marks the box taken, then inserts
                // a new order_list row with the stored name and order_no, sort 2 and this box. A
                // failing step shows a toast and returns, and the earlier steps stay applied. Only
                // when all three succeed does the screen move to operator.
                buttonTXT.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            // Opens a fresh connection for each click, which closes the one left
                            // in con by load_boxes.
                            con = connectionclasss();//open connection
                            if (con != null) {
                                SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", 0);
                                String cat = prefs.getString("id", "");
                                try {
                                    String strSql = "update order_list set active=0 where id=?";
                                    PreparedStatement statement = con.prepareStatement(strSql);
                                    statement.setString(1, cat);
                                    statement.executeUpdate();
                                } catch (Exception e) {
                                    Toast.makeText(boxes.this, e.toString(), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                try {
                                    String strSql = "update box set taken=1 where id=" + newid;
                                    Statement statement = con.createStatement();
                                    statement.executeUpdate(strSql);
                                } catch (Exception e) {
                                    Toast.makeText(boxes.this, e.toString(), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                try {
                                    cat = prefs.getString("order_no", "");
                                    String strSql = "insert into order_list (name,order_no,sort,box) values (?,?,2," + newid + ")";
                                    PreparedStatement statement = con.prepareStatement(strSql);
                                    statement.setString(1, prefs.getString("name", "").trim());
                                    statement.setString(2, cat);
                                    statement.executeUpdate();
                                } catch (Exception e) {
                                    Toast.makeText(boxes.this, e.toString(), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } else {
                                Toast.makeText(boxes.this, "No database connection", Toast.LENGTH_LONG).show();
                                return;
                            }

                            Intent intent = new Intent(boxes.this, operator.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            try {
                                // handler4 is null for test users, so the exception is swallowed
                                // and navigation still happens.
                                handler4.removeCallbacks(loaders4);
                            } catch (Exception e) {
                            }
                            startActivity(intent);
                            finish();
                        } catch (Exception ex) {
                            ex.toString();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Closes whichever connection was opened last; earlier ones were already closed by
     * connectionclasss.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (con != null) con.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back always goes to order_details, not to the previous screen on the stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, order_details.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            handler4.removeCallbacks(loaders4);
        } catch (Exception e) {
        }
        startActivity(intent);
        finish();
    }

    /**
     * Opens a jTDS connection to SQL Server using the local server settings in MyPref, with
     * built-in defaults for any missing key. Any failure is logged and null is returned, so
     * callers must check for null. The permissive thread policy set here lets the JDBC calls, and
     * the later SOAP polls on the same main thread, do network work there.
     */
    public Connection connectionclasss() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        Connection connection = null;
        try {
            // Closes the connection from the previous call first, so replacing con does not leave
            // the old one open.
            if (con != null) con.close();
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", 0);
            String username_local = prefs.getString("username_local", "sa");
            String ip_local = prefs.getString("ip_local", "192.168.1.29");
            String pass_local = prefs.getString("pass_local", "YOUR_DB_PASSWORD");
            String db_local = prefs.getString("db_local", "order_ds");
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // User and password are carried as URL properties, so getConnection takes no separate
            // credential arguments.
            String connURL = "jdbc:jtds:sqlserver://" + ip_local + ";databaseName=" + db_local + ";user=" + username_local + ";password=" + pass_local + ";";
            connection = DriverManager.getConnection(connURL);
        } catch (SQLException se) {
            Log.e("ERRO", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("ERRO", e.getMessage());
        } catch (Exception ex) {
            Log.e("ERRO", ex.getMessage());
        }
        return connection;
    }

}
