/*
 * Lists boxes that are active and not yet taken as a grid of buttons. When one is tapped, it keeps
 * only the newest matching order_list row for that box, activates that row, marks the box taken
 * and returns to the operator screen. onCreate builds the RelativeLayout in code, stores the
 * screen size and calls load_boxes2. The click handler runs a chain of SQL statements on a fresh
 * connection from connectionclasss, which first closes the connection held in con; onDestroy
 * closes whatever connection remains. All database work runs on the main thread.
 */
package com.talrilor.demo.digital;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class box_select2 extends AppCompatActivity {

    Connection con=null;
    RelativeLayout l_main;
    /**
     * Null until a query succeeds; with no connection the button loop throws on it, and the outer
     * catch leaves only the title visible.
     */
    ArrayList<list_boxes> list_box;
    int screenHeight;
    int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_select2);

        l_main = new RelativeLayout(getApplicationContext());
        l_main.setVerticalGravity(Gravity.CENTER_HORIZONTAL);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        LinearLayout.LayoutParams L_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        L_params.setMargins(10, 5, 10, 0);
        l_main.setBackgroundResource(R.drawable.bc_green);
        l_main.setLayoutParams(L_params);
        this.setContentView(l_main);
        load_boxes2();


    }
    /**
     * Uses the same grid as the other box screen: even indexes start a new 80 px row on the right
     * half and odd ones fill the left half. Each button is 70 px high and half the screen wide
     * less 10.
     */
    public void load_boxes2()
    {
        try {
            con = connectionclasss();
            if (con != null) {
                String query = "select * from box " + " where active = 1 and taken =0 " + "order by id asc";
                list_box = new ArrayList<>();

                Statement stmt = con.createStatement();
                ResultSet rs = stmt.executeQuery(query);
                stmt.setFetchSize(0);
                while (rs.next()) {
                    list_box.add(new list_boxes(rs.getString("id")));
                }


            }
            RelativeLayout.LayoutParams R_params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            R_params.setMargins(0,0,0, 0);
            R_params.topMargin = 0;
            TextView tv = new TextView(this);
            tv.setLayoutParams(R_params);
            tv.setTextColor(Color.parseColor("#006400"));
            tv.setTextSize(22);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setText("Choose Box " + "اختر الصندوق");
            l_main.addView(tv);

            int topmargin = 30;
            int leftMargin=0;

            // two buttons per row
            for(int i=0;i<list_box.size();i++)
            {
                if(i%2==0)
                {
                    leftMargin = screenWidth/2 -10 + 10;
                    topmargin=topmargin+80;
                }
                else
                {
                    leftMargin=5;
                }
                RelativeLayout.LayoutParams R_params2 = new RelativeLayout.LayoutParams(screenWidth/2 -10, 70);
                R_params2.setMargins(leftMargin,topmargin,0, 0);
                final Button  btn = new Button (this);
                btn.setLayoutParams(R_params2);

                // Box ids are parsed as integers and used as view ids; a non-numeric id throws,
                // and the outer catch stops adding buttons.
                btn.setId(Integer.parseInt(list_box.get(i).no));
                final int id_ = btn.getId();
                btn.setText(""+id_);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,25);
                btn.setBackgroundColor(Color.parseColor("#006400"));
                l_main.addView(btn);
                btn.setTextColor(Color.WHITE);
                Button btn2 = findViewById(id_);
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try{
                            String query ="";

                            // This replaces con, and connectionclasss closes the connection used
                            // to list the boxes before opening a new one.
                            con = connectionclasss();
                            if (con != null) {
                                query = "select * from order_list where box =" +id_+" and sort =1 order by timet desc";
                                Statement st_ = con.createStatement();
                                ResultSet rs_ = st_.executeQuery(query);
                                st_.setFetchSize(0);
                                // If no row matches, both ids stay 0 and the statements below
                                // still run with 0 as the order number and row id.
                                int count_ = 0;
                                int order_no_ = 0;
                                int order_id_ = 0;

                                // keep only the newest order row for this box
                                while (rs_.next())
                                {
                                    // count_ only marks out the first row; later rows are read and
                                    // ignored.
                                    count_+=1;
                                    if(count_ ==1)

                                    {   order_id_ = rs_.getInt("id");
                                        order_no_ = rs_.getInt("order_no");


                                    }
                                }
                                // Each step has its own try, so a failure is swallowed and the
                                // next step still runs; nothing undoes the earlier steps.
                                try{
                                    // Deletes every other row that shares the order number, not
                                    // only rows for this box. For example, a newest row with id 7
                                    // and order_no 12 keeps row 7 and removes all other order 12
                                    // rows.
                                    query ="delete from order_list where order_no ="+order_no_+" and id!="+order_id_;
                                    Statement st_1 =con.createStatement();
                                    st_1.executeUpdate(query);
                                }
                                catch (Exception e)
                                {
                                    e.toString();
                                }
                                try{
                                    query ="update order_list set active =1 where id="+order_id_;
                                    Statement st_2 =con.createStatement();
                                    st_2.executeUpdate(query);

                                }
                                catch (Exception e)
                                {
                                    e.toString();
                                }
                                try{
                                    // Marking the box taken drops it from this screen's next
                                    // listing, which filters on taken = 0.
                                    query ="update box set taken =1 where id="+id_;
                                    Statement st_3 =con.createStatement();
                                    st_3.executeUpdate(query);

                                }
                                catch (Exception e)
                                {
                                    e.toString();
                                }
                                try{
                                    // Ratings are removed by order number, so when no order was
                                    // found this targets order 0.
                                    query ="delete from  rating where order_no="+order_no_;
                                    Statement st_4 =con.createStatement();
                                    st_4.executeUpdate(query);

                                }
                                catch (Exception e)
                                {
                                    e.toString();
                                }


                            }


                        }
                        catch (Exception e) {
                            e.toString();
                        }


                        // Navigation happens after the try, so the screen returns to operator even
                        // when the connection or any statement failed.
                        Intent m = new Intent(box_select2.this, operator.class);
                        startActivity(m);
                        finish();

                    }
                });
            }


        }
        catch (Exception e) {
            e.toString();
        }

    }

    /**
     * Closes the last connection opened through connectionclasss; close errors are only printed.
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
     * Back goes to the operator screen and finishes this activity instead of using the default
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(box_select2.this, operator.class);
        startActivity(i);
        finish();
    }
    /**
     * Closes any connection in con, then opens a new jTDS SQL Server connection from MyPref
     * settings or defaults. It returns null on failure after logging under tag ERRO. Only a result
     * stored back in con is closed by the next call or by onDestroy.
     */
    @SuppressLint("NewApi")
    public Connection connectionclasss(){


        // allow network access on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The relaxed policy stays set on this thread after the method returns.
        StrictMode.setThreadPolicy(policy);
        Connection connection = null;
        try
        {
            if (con != null) con.close();
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", 0); //0 - for private mode
            String username = prefs.getString("username_local", "sa");
            String ip = prefs.getString("ip_local", "192.168.1.29");
            String password = prefs.getString("pass_local", "YOUR_DB_PASSWORD");
            String database = prefs.getString("db_local", "order_ds");

            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip+";databaseName=" + database +";user=" + username + ";password=" + password+";");
        }

        catch (SQLException se)
        {
            Log.e("ERRO", se.getMessage());

        }
        catch (ClassNotFoundException e)
        {
            Log.e("ERRO", e.getMessage());

        }
        catch (Exception e)
        {
            Log.e("ERRO", e.getMessage());
        }
        return connection;

    }
}
