/*
 * Shows one order's details read from the "MyPref" shared preferences and disables the action
 * buttons that don't fit its current stage. It lets the operator change that stage by writing to
 * the order_list and box tables over a direct jTDS SQL Server connection. The status text decides
 * which buttons are disabled; when it matches none of the three known words, onCreate asks the
 * database for the order's latest nonzero sort and maps 3, 2 and 1 to the preparing, ready and
 * pickup texts. Each database click handler opens a fresh connection through connectionclasss,
 * which closes the one held in con, runs its statements in order and returns to the operator
 * screen only if all of them succeeded. onDestroy closes whichever connection is last stored in
 * con.
 */
package com.talrilor.demo.digital;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class order_details extends AppCompatActivity {
/**
 * Order values copied from preferences in onCreate; status may be replaced by the text derived
 * from the database, and box, id and order_no are the keys the click handlers update by.
 */
String order_no,box,name,start_time,prepare_time,status,id;
    /**
     * Connection last returned by connectionclasss; each new call closes it before opening
     * another, and onDestroy closes it.
     */
    Connection con;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // Mode 0 is MODE_PRIVATE; every key falls back to an empty string, so a missing status
        // reaches the final else branch and triggers the database lookup.
        SharedPreferences s_shared = getApplicationContext().getSharedPreferences("MyPref", 0);
        order_no=s_shared.getString("order_no","");
        prepare_time=s_shared.getString("prepare_time","");
        start_time=s_shared.getString("start_time","");
        box=s_shared.getString("box","");
        // Trimmed because name is written back into new order_list rows by the pickup and status
        // handlers.
        name=s_shared.getString("name","").trim();
        status=s_shared.getString("status","");
        id=s_shared.getString("id","");

        TextView txt_order_no=findViewById(R.id.txt_order_no);
        txt_order_no.setText(order_no);
        TextView txt_username=findViewById(R.id.txt_username);
        txt_username.setText(name);

        TextView txt_start_time=findViewById(R.id.txt_start_time);
        txt_start_time.setText(start_time);

        TextView txt_prepare_time=findViewById(R.id.txt_prepare_time);
        txt_prepare_time.setText(prepare_time);

        TextView txt_box=findViewById(R.id.txt_box);
        txt_box.setText(box);

        // Status is matched case-insensitively by substring, checked in the order preparing,
        // ready, pickup, so a text holding several of these words takes the first branch that
        // matches; for "بالتحضير Preparing" the pickup and unassign buttons are disabled.
        if(status.toLowerCase().contains("preparing")){
            Button s_btn = this.findViewById(R.id.btn_pickup);
            s_btn.setEnabled(false);
            s_btn.setBackgroundColor(Color.parseColor("#8FBC8F"));
            Button s_btn2 = this.findViewById(R.id.btn_unassign);
            s_btn2.setEnabled(false);
            s_btn2.setBackgroundColor(Color.parseColor("#8FBC8F"));
        }
        else if(status.toLowerCase().contains("ready")){
            Button s_btn = this.findViewById(R.id.btn_ready);
            s_btn.setEnabled(false);
            s_btn.setBackgroundColor(Color.parseColor("#8FBC8F"));
        }
        else if(status.toLowerCase().contains("pickup")){
            Button s_btn = this.findViewById(R.id.btn_ready);
            s_btn.setEnabled(false);
            s_btn.setBackgroundColor(Color.parseColor("#8FBC8F"));
            Button s_btn2 = this.findViewById(R.id.btn_pickup);
            s_btn2.setEnabled(false);
            s_btn2.setBackgroundColor(Color.parseColor("#8FBC8F"));
        }
        else{
            // No known stage word in status, so read the stage from the newest order_list row for
            // this order whose sort is nonzero.
            try {
                con=connectionclasss();
                if(con!=null) {
                    // top(1) with order by id desc returns at most the highest-id row, so the loop
                    // below runs at most once; sort 0 rows, which btn_status_click inserts with a
                    // free-text status, are excluded.
                    String q="select top(1) sort from order_list  where sort !=0 and order_no = ? order by id desc";
                    PreparedStatement stmt = con.prepareStatement(q);
                    stmt.setString(1, order_no);
                    ResultSet rs = stmt.executeQuery();
                    stmt.setFetchSize(0);
                    while (rs.next()) {


                        // Example: a newest row with sort 2 sets status to the ready text, which
                        // then disables only the ready button; any other sort value leaves status
                        // as read from preferences, so no button changes.
                        if (rs.getInt("sort") ==3) {
                            status="بالتحضير Preparing";
                        }
                        else if (rs.getInt("sort") ==2) {
                            status="جاهز Ready";
                        }
                        else if (rs.getInt("sort") ==1) {
                            status="استلام Pickup";
                        }


                        // Same button rules as above, applied to the status just derived.
                        if(status.toLowerCase().contains("preparing")){
                            Button s_btn = this.findViewById(R.id.btn_pickup);
                            s_btn.setEnabled(false);
                            s_btn.setBackgroundColor(Color.parseColor("#8FBC8F"));
                            Button s_btn2 = this.findViewById(R.id.btn_unassign);
                            s_btn2.setEnabled(false);
                            s_btn2.setBackgroundColor(Color.parseColor("#8FBC8F"));
                        }
                        else if(status.toLowerCase().contains("ready")){
                            Button s_btn = this.findViewById(R.id.btn_ready);
                            s_btn.setEnabled(false);
                            s_btn.setBackgroundColor(Color.parseColor("#8FBC8F"));
                        }
                        else if(status.toLowerCase().contains("pickup")){
                            Button s_btn = this.findViewById(R.id.btn_ready);
                            s_btn.setEnabled(false);
                            s_btn.setBackgroundColor(Color.parseColor("#8FBC8F"));
                            Button s_btn2 = this.findViewById(R.id.btn_pickup);
                            s_btn2.setEnabled(false);
                            s_btn2.setBackgroundColor(Color.parseColor("#8FBC8F"));
                        }
                    }
                }
            }
            catch (Exception ex){
                // A database error leaves status and the buttons as they were before the lookup.
                ex.toString();
            }


        }

        // Runs after both paths, so the label shows either the stored text or the one derived from
        // the database.
        TextView txt_status=findViewById(R.id.txt_status);
        txt_status.setText(status);
    }
    /**
     * Leaves for the boxes screen without touching the database; finish removes this screen from
     * the back stack.
     */
    public void btn_ready_click(View v){
        try{
            Intent intent = new Intent(order_details.this, boxes.class);
            startActivity(intent);
            finish();
        }
        catch (Exception e){
            e.toString();
        }
    }
    /**
     * Unassigns the order: frees its box, deactivates this row by id, then reactivates the order's
     * sort 3 rows; each statement has its own try, so a failure shows the exception in a toast and
     * returns before the later statements run, and the screen stays open.
     */
    public void btn_unsign_click(View v){
        try{
            con = connectionclasss();


                if (con != null) {
                    try {
                        String q = "update box set taken=0 where id=?";
                        PreparedStatement st = con.prepareStatement(q);
                        // The box value read from preferences is used as the box table's id.
                        st.setString(1, box);
                        st.executeUpdate();
                    } catch (Exception ex) {
                        Toast.makeText(order_details.this, ex.toString(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        String q = "update order_list set active=0 where id=?";
                        PreparedStatement st = con.prepareStatement(q);
                        st.setString(1, id);
                        st.executeUpdate();
                    } catch (Exception ex) {
                        Toast.makeText(order_details.this, ex.toString(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        // Reactivates every row of this order with sort 3, the preparing stage in
                        // onCreate's mapping.
                        String q = "update order_list set active=1 where sort =3 and order_no=?";
                        PreparedStatement st = con.prepareStatement(q);
                        st.setString(1, order_no);
                        st.executeUpdate();
                    } catch (Exception ex) {
                        Toast.makeText(order_details.this, ex.toString(), Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(order_details.this, "No database connection", Toast.LENGTH_LONG).show();
                    return;
                }
            // Reached only after all three updates succeed.
            Intent intent = new Intent(order_details.this, operator.class);
            startActivity(intent);
            finish();
        }
        catch (Exception ex){
            ex.toString();
        }
    }
    /**
     * Marks pickup: deactivates the current row by id and inserts a new order_list row for the
     * same name, order and box with sort 1, the pickup stage in onCreate's mapping, which the
     * latest-sort query will find next time; a failure in either statement shows a toast and stays
     * on this screen.
     */
    public void btn_pickup_click(View v){
        try{
            con = connectionclasss();


                if (con != null) {
                    try {
                        String q = "update order_list set active=0 where id=?";
                        PreparedStatement st = con.prepareStatement(q);
                        st.setString(1, id);
                        st.executeUpdate();
                    } catch (Exception ex) {
                        Toast.makeText(order_details.this, ex.toString(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        String q = "insert into order_list (name,order_no,sort,box) values (?,?,1,?)";
                        PreparedStatement st = con.prepareStatement(q);
                        st.setString(1, name);
                        st.setString(2, order_no);
                        st.setString(3, box);
                        st.executeUpdate();
                    } catch (Exception ex) {
                        Toast.makeText(order_details.this, ex.toString(), Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(order_details.this, "No database connection", Toast.LENGTH_LONG).show();
                    return;
                }
            Intent intent = new Intent(order_details.this, operator.class);
            startActivity(intent);
            finish();
        }
        catch (Exception ex){
            ex.toString();
        }
    }
    /**
     * Asks for a free-text status in a dialog; on Ok with nonblank text it deactivates every
     * order_list row of this order and inserts one with sort 0 holding the text, a row onCreate's
     * lookup skips. Blank or whitespace-only text does nothing.
     */
    public void btn_status_click(View v) {
        try {
            final EditText taskEditText2 = new EditText(order_details.this);
            taskEditText2.setInputType(InputType.TYPE_CLASS_TEXT);
            taskEditText2.setGravity(Gravity.CENTER);
            taskEditText2.setText("");


            new AlertDialog.Builder(order_details.this)
                    .setTitle("الحالة Status")
                    .setView(taskEditText2)
                    .setPositiveButton("Ok موافق", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String task2 = String.valueOf(taskEditText2.getText());
                            if (!task2.trim().equals("")) {

                        // Runs on the main thread inside the dialog callback; connectionclasss
                        // sets a permit-all thread policy so the network call is allowed there.
                        con = connectionclasss();
                        if (con != null) {

                            try {
                                // Deactivates all rows of the order, not only the current id,
                                // before the new row is added.
                                String q = "update order_list set active=0 where order_no=?";
                                PreparedStatement st = con.prepareStatement(q);
                                st.setString(1, order_no);
                                st.executeUpdate();
                            } catch (Exception ex) {
                                Toast.makeText(order_details.this, ex.toString(), Toast.LENGTH_LONG).show();
                                return;
                            }
                            try {
                                String q = "insert into order_list (name,order_no,sort,box,status) values (?,?,0,?,?)";
                                PreparedStatement st = con.prepareStatement(q);
                                st.setString(1, name);
                                st.setString(2, order_no);
                                st.setString(3, box);
                                st.setString(4, task2);
                                st.executeUpdate();
                            } catch (Exception ex) {
                                Toast.makeText(order_details.this, ex.toString(), Toast.LENGTH_LONG).show();
                                return;
                            }


                                } else {
                                    Toast.makeText(order_details.this, "No database connection", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Navigates away only when both statements succeeded.
                                Intent intent = new Intent(order_details.this, operator.class);
                                startActivity(intent);
                                finish();
                        }
                    }

                    })
                    .show();
        } catch (Exception ex) {
            ex.toString();
        }

    }

    @Override
    protected void onDestroy() {
        // Closes the last connection stored in con; a close error is only printed.
        super.onDestroy();
        try {
            if (con != null) con.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back starts the operator screen as a new activity and finishes this one instead of popping
     * the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(order_details.this, operator.class);
        startActivity(intent);
        finish();
    }
    /**
     * Builds a new jTDS connection from the user, host, password and database name stored in
     * preferences, each with a fallback default, after closing the previous con. The thread policy
     * is set to permit all first because callers run it on the main thread. Any failure is logged
     * and null is returned, so each caller must check for null.
     */
    public Connection connectionclasss() {
        StrictMode.ThreadPolicy policy = new
                StrictMode.ThreadPolicy
                        .Builder()
                        .permitAll()
                        .build();

        StrictMode.setThreadPolicy(policy);
        Connection connection = null;
        try {
            if (con != null) con.close();
            SharedPreferences s_shared = getApplicationContext().getSharedPreferences("MyPref", 0);
            String user = s_shared.getString("username_local", "sa");
            String ip = s_shared.getString("ip_local", "192.168.1.29");
            String password = s_shared.getString("pass_local", "YOUR_DB_PASSWORD");
            String db = s_shared.getString("db_local", "order_ds");
            String dbcon = "jdbc:jtds:sqlserver://" + ip + ";"
                    + "databaseName=" + db + ";user=" + user + ";password=" + password + ";";

            // Loads the jTDS driver class so DriverManager can resolve the jdbc:jtds URL.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connection = DriverManager.getConnection(dbcon);
        } catch (SQLException se) {
            Log.e("ERRO", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("ERRO", e.getMessage());
        } catch (Exception e) {
            Log.e("ERRO", e.getMessage());
        }
        return connection;


    }
}
