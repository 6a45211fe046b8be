/*
 * Shows a full-screen list of active orders read from a SQL Server database through the jTDS JDBC
 * driver, and reloads it every 30 seconds. onCreate builds the layout in code: a header list, an
 * order list drawn 100 px below it, and a bottom row of three buttons. It then calls load_px_list
 * once and starts the loaders3 cycle on handler3. Each load opens a fresh connection through
 * connectionclasss, rebuilds both lists and plays a sound while any order is not done. The buttons
 * and row clicks write values into the "MyPref" preferences, stop the cycle, open box_select or
 * order_details, and finish this activity.
 */
package com.talrilor.demo.digital;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class operator extends AppCompatActivity {
    /**
     * Shared connection. connectionclasss closes the previous one on each call, and onDestroy
     * closes the last one.
     */
    Connection con;
    RelativeLayout l_main;
    /**
     * list_px2 holds only the two header rows; list_px holds the order rows and is the one that
     * takes clicks.
     */
    ListView list_px2,list_px;
    /**
     * list_pixel_orders is rebuilt on each load, and order_click indexes into it by row position.
     */
    ArrayList<list_orders> list_pixel_orders,list_pixel_orders2;
    Handler handler3;
    int is_px_list,screenHeight, screenWidth;
    private Context mContext;
    /**
     * Text flag, "true" or "false", set to "true" when any loaded order has done equal to false;
     * it decides whether the alert sound plays.
     */
    String  new_px;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator);
        // Get the application context
        mContext = getApplicationContext();
        l_main = new RelativeLayout(this.getApplicationContext());
        l_main.setVerticalGravity(Gravity.CENTER_HORIZONTAL);

        // Every size below is derived from the screen size in pixels.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams

                (ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        l_main.setBackgroundResource(R.drawable.bc_green);
        l_main.setLayoutParams(params);
        setContentView(l_main);






        // Both lists are the screen height minus 200 px. The order list's 100 px top margin leaves
        // the header list visible above it, and the bottom 100 px is left for the buttons. For
        // example, on a 1920 px screen each list is 1720 px tall and the order list starts at
        // y=100.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight-200);
        layoutParams.setMargins(0, 100, 0, 0);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(screenWidth, screenHeight-200);
        layoutParams2.setMargins(0, 0, 0, 0);
        list_px2=new ListView(this);
        list_px2.setLayoutParams(layoutParams2);

        list_px=new ListView(this);
        list_px.setLayoutParams(layoutParams);
        list_px2.setDivider(null);
        list_px2.setDividerHeight(0);
        list_px.setDivider(null);
        list_px.setDividerHeight(0);
        // Must run after both ListViews exist, because load_px_list attaches them to l_main.
        load_px_list();
        handler3 = new Handler();
        // The first reload runs 30 seconds after creation; loaders3 reposts itself after that.
        handler3.postDelayed(loaders3, 30000);
        Button btnclose=new Button(this);
        btnclose.setText("Restart اعادة تشغيل");
        Button btncheck=new Button(this);
        btncheck.setText("Close box أغلق الصندوق");
        btncheck.setBackgroundColor(Color.parseColor("#00574B"));
        btnclose.setBackgroundColor(Color.parseColor("#00574B"));
        btncheck.setTextColor(Color.WHITE);
        btnclose.setTextColor(Color.WHITE);
        Button btnfinish=new Button(this);
        btnfinish.setText("Finish all انهاء الطلبات");
        btnfinish.setBackgroundColor(Color.parseColor("#00574B"));
        btnfinish.setTextColor(Color.WHITE);
        LinearLayout button_layout=new LinearLayout(this);
        button_layout.setOrientation(LinearLayout.HORIZONTAL);

        // Each button is a third of the width minus 5 px, with a 2 px left margin; for example, on
        // a 1080 px wide screen each is 355 px. The top margin of screenHeight-100 pushes the row
        // to the bottom 100 px.
        LinearLayout.LayoutParams buttonParam=new LinearLayout.LayoutParams(screenWidth/3-5,100);
        buttonParam.setMargins(2, screenHeight-100, 0, 0);
        btncheck.setLayoutParams(buttonParam);
        btnclose.setLayoutParams(buttonParam);
        btnfinish.setLayoutParams(buttonParam);
        button_layout.addView(btncheck);
        button_layout.addView(btnclose);
        button_layout.addView(btnfinish);
        l_main.addView(button_layout);

        // Mode 0 is MODE_PRIVATE. The same "MyPref" file also holds the connection settings read
        // by connectionclasss and the order fields written by order_click.
        final SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
        btncheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // order_click also writes the "status" key, with the selected order's status text, so
                // this value holds only until an order is opened.
                pref.edit().putString("status","close").commit();
                Intent intent=new Intent(operator.this,box_select.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try  {
                    // Removing the pending reload before finish keeps loaders3 from running
                    // against this finished activity.
                    handler3.removeCallbacks(loaders3);
                } catch (Exception e){}
                startActivity(intent);
                finish();
            }
        });

        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same hand-off as the close button, but with the status key set to
                // "restart_device".
                pref.edit().putString("status","restart_device").commit();

                Intent intent=new Intent(operator.this,box_select.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try  {
                    handler3.removeCallbacks(loaders3);
                } catch (Exception e){}
                startActivity(intent);
                finish();
            }
        });

        btnfinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// Finishing all orders asks for confirmation first; the null negative listener only dismisses the
// dialog.
new AlertDialog.Builder(operator.this)
        .setTitle("مسح الطلبات Clear orders")
        .setMessage("Are you sure? هل انت متأكد")
        .setIcon(R.drawable.zinagy)
        .setPositiveButton("Yes نعم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                clear_orders();
            }
        })
        .setNegativeButton("لا No", null)
        .show();
            }
        });


    }
    /**
     * Sets every active order inactive and marks every box as not taken, then reloads the list. If
     * no connection can be made, nothing happens and nothing is shown.
     */
    public void clear_orders(){
        try  {
            con = connectionclasss();        // Connect to database
            if (con == null) {
            } else {
                try  {
                    Statement stmt = con.createStatement();
                    stmt.executeUpdate("update order_list set active=0  where active=1");
                } catch (Exception ex){ex.toString();}

                // The box reset has its own try, so it still runs if the order update fails.
                try  {  Statement stmt = con.createStatement();
                    stmt.executeUpdate("update box set taken=0");
                } catch (Exception ex){ex.toString();}

                load_px_list();
            }
        }catch (Exception ex){ ex.toString();}
    }
    /**
     * Rebuilds both lists from the database and rebinds their adapters, so it serves for the first
     * load, for the timed reloads and after clear_orders. If connectionclasss returns null, the
     * screen keeps whatever it showed before.
     */
    public void load_px_list(){
        try {
            con = connectionclasss();        // Connect to database
            if (con == null) {
            } else {


                list_pixel_orders2 = new ArrayList<list_orders>();
                list_pixel_orders = new ArrayList<list_orders>();

                // Header rows carry column titles in their fields. The adapter recognises a header
                // by its order_no containing "Order" or "الطلبية".
                list_pixel_orders2.add(new list_orders("","Order no","Name","Status","","Preparation time","Box","false","","","",0,0,0,"header","",""));
                list_pixel_orders2.add(new list_orders("","الطلبية","الاسم","الحالة","","وقت التحضير","الصندوق","false","","","",0,0,0,"header","",""));

                // Reset before scanning, so the sound only plays when this load itself finds an
                // order that is not done.
                new_px="false";
                try  {

                    Statement stmt = con.createStatement();
                    // SQL Server top(30) limits the list to 30 active orders. Sorting by sort
                    // ascending puts code 0 first, then pickup, ready and preparing.
                    ResultSet rs = stmt.executeQuery("select top(30) * from order_list where active = 1 order by sort asc");
                    int maxId=0;
                    stmt.setFetchSize(0);
                    String status="";

                    while (rs.next()) {

                        // Maps the sort code to a bilingual label. Code 0 uses the row's own
                        // status text, and any other code gives a blank status.
                        if(  rs.getInt("sort") == 3){
                            status="بالتحضير Preparing";
                        }else if(  rs.getInt("sort") == 2){
                            status="جاهز Ready";
                        }else if(  rs.getInt("sort") == 1){
                            status="استلام Pickup";
                        }else if( rs.getInt("sort") == 0){
                            status=rs.getString("status");
                        }else {
                            status="";                        }

                        if (maxId < rs.getInt("id")) {
                            maxId = rs.getInt("id");
                        }
                        // Compared after lowercasing and trimming. A null in done, or in name, id
                        // or order_no below, throws an exception that bypasses the SQLException
                        // handler and ends the load at the outer catch.
                        if (rs.getString("done").toLowerCase().trim().equals("false")){
                            new_px="true";
                        }


                        String name = rs.getString("name");
                        String finish_time="";
                        String prepare_time="";
                        // A null time becomes an empty string, so the stored row never holds null
                        // for these two fields.
                        if(rs.getString("finish_time") !=null){ finish_time=  rs.getString("finish_time");}
                        if(rs.getString("prepare_time") !=null){ prepare_time=  rs.getString("prepare_time");}


                        // Id, order number, name and status are trimmed and box is stored as read.
                        // The marker argument is "item" here and "header" for the two header rows.
                        list_pixel_orders.add(new list_orders(rs.getString("id").trim(), rs.getString("order_no").trim(), name.trim(), status.trim(), finish_time,prepare_time,rs.getString("box"), rs.getString("done").toLowerCase().trim(),"","","",0,0,0,"item","",""));

                    }
                    // A new adapter is created on every load instead of refreshing the old one.
                    mycustomadapter adapter = new mycustomadapter(list_pixel_orders);
                    list_px.setAdapter(adapter);

                    mycustomadapter adapter2 = new mycustomadapter(list_pixel_orders2);
                    list_px.setOnItemClickListener(order_click);
                    list_px2.setAdapter(adapter2);

                    // On refresh the lists are already attached
                    if (list_px2.getParent() == null) {
                        // Adding a view that already has a parent throws IllegalStateException,
                        // hence the guards. list_px2 is added first, so list_px, added later,
                        // draws on top of it.
                        l_main.addView(list_px2);
                    }
                    if (list_px.getParent() == null) {
                        l_main.addView(list_px);
                    }

                    if (new_px.equals("true")){
                        // The player is released when playback completes. While any order stays
                        // not done, the sound repeats on every 30-second reload.
                        MediaPlayer mp = MediaPlayer.create(this,R.raw.definite);
                        mp.setOnCompletionListener(MediaPlayer::release);
                        mp.start();
                    }

                } catch (SQLException e) {
                    // On a query failure the stack trace is printed and the lists that were
                    // already bound stay on screen.
                    e.printStackTrace();

                }

            }
        }catch (Exception ex){ ex.toString();}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reload cycle and closes the last connection when the activity is destroyed.
        handler3.removeCallbacks(loaders3);
        try {
            if (con != null) con.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept as a field so the same Runnable instance can be passed to removeCallbacks. It reads
     * handler3 only when it runs, after onCreate has assigned it.
     */
    Runnable loaders3 = new Runnable() {
        @Override
        public void run() {
            try {
                // The next run is posted before loading, so a load that throws still keeps the
                // 30-second cycle going. Only removeCallbacks in the click handlers and onDestroy
                // stop it.
                handler3.postDelayed(this, 30000);

                load_px_list();
            } catch (Exception ex) {
                ex.toString();
            }
        }
    };

    /**
     * Returns a new connection built from the "MyPref" settings, with fallback defaults, or null
     * after logging any failure. Network calls here run on the main thread, so the thread policy
     * is relaxed first; otherwise Android raises NetworkOnMainThreadException.
     */
    public Connection connectionclasss() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            // Closes the previous connection before opening another, so repeated loads do not pile
            // up open connections.
            if (this.con != null) this.con.close();
            SharedPreferences shp_setting = getApplicationContext().getSharedPreferences("MyPref", 0);
            String username_local = shp_setting.getString("username_local", "sa");
            String ip_local = shp_setting.getString("ip_local", "192.168.1.29");
            String pass_local = shp_setting.getString("pass_local", "YOUR_DB_PASSWORD");
            String db_local = shp_setting.getString("db_local", "order_ds");


            // Loading the jTDS driver class registers it with DriverManager before getConnection
            // is called.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // The jTDS URL carries host, database, user and password as semicolon-separated
            // properties.
            Connection con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip_local + ";databaseName=" + db_local + ";user=" + username_local + ";password=" + pass_local + ";");

            return con;
        } catch (SQLException e) {
            Log.e("ERRO", e.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("ERRO", e.getMessage());
        } catch (Exception e) {
            Log.e("ERRO", e.getMessage());
        }
        return null;
    }

    /**
     * Binds a list of orders to rows. getItem returns the order's name, and getItemId returns the
     * row position.
     */
    class mycustomadapter extends BaseAdapter {
        ArrayList<list_orders> items2 = new ArrayList<>();

        mycustomadapter(ArrayList<list_orders> items2) {
            this.items2 = items2;

        }

        @Override
        public int getCount() {
            return items2.size();
        }

        @Override
        public Object getItem(int i) {
            return items2.get(i).name;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call; convertView is not reused.
            View myView = getLayoutInflater().inflate(R.layout.activity_orders2,null);
            // Only order rows get the alternating background by position parity, odd rows lighter
            // and even rows darker, plus a minimum height.
            if(!items2.get(i).order_no.contains("Order") && !items2.get(i).order_no.contains("الطلبية")){
                if (i%2==1){
                    myView.setBackgroundColor(Color.parseColor("#3CB371"));
                }else {
                    myView.setBackgroundColor(Color.parseColor("#2E8B57"));
                }
                myView.setMinimumHeight(60);
            }



            TextView order_no = myView.findViewById(R.id.txt_order_no);
            if(items2.get(i).order_no.contains("Order") || items2.get(i).order_no.contains("الطلبية")){
                order_no.setText(items2.get(i).order_no);
            }else {
                // Long order numbers show only their last three characters. For example, "10457"
                // has length 5, so substring(2,5) gives "457". Numbers of three characters or
                // fewer show in full.
                if (items2.get(i).order_no.trim().length() > 3) {
                    order_no.setText(items2.get(i).order_no.substring(items2.get(i).order_no.trim().length() - 3, items2.get(i).order_no.trim().length()));

                } else {
                    order_no.setText(items2.get(i).order_no);

                }
            }


            TextView name = myView.findViewById(R.id.txt_name);
            name.setText(items2.get(i).name.trim());
            TextView status = myView.findViewById(R.id.txt_status);
            status.setText(items2.get(i).status.trim());

            TextView box=myView.findViewById(R.id.box);
            box.setText(items2.get(i).box);



            // A box of "0" hides the box text but keeps its space, so the columns stay aligned.
            if(items2.get(i).box.equals("0")){
                myView.findViewById(R.id.box).setVisibility(View.INVISIBLE);


            }else {
                myView.findViewById(R.id.box).setVisibility(View.VISIBLE);

            }
            if(!items2.get(i).order_no.contains("Order") && !items2.get(i).order_no.contains("الطلبية")){
                // Orders not yet done are drawn in olive and done orders in black; header rows get
                // dark green bold text.
                if(items2.get(i).done.equals("false")){

                    order_no.setTextColor(Color.parseColor("#556B2F"));
                    name.setTextColor(Color.parseColor("#556B2F"));
                    status.setTextColor(Color.parseColor("#556B2F"));

                    box.setTextColor(Color.parseColor("#556B2F"));

                }else {
                    order_no.setTextColor(Color.BLACK);
                    name.setTextColor(Color.BLACK);
                    status.setTextColor(Color.BLACK);

                    box.setTextColor(Color.BLACK);

                }
            }else {
                order_no.setTextColor(Color.parseColor("#006400"));
                name.setTextColor(Color.parseColor("#006400"));
                status.setTextColor(Color.parseColor("#006400"));

                box.setTextColor(Color.parseColor("#006400"));
                order_no.setTypeface(null, Typeface.BOLD);
                name.setTypeface(null, Typeface.BOLD);
                status.setTypeface(null, Typeface.BOLD);

                box.setTypeface(null, Typeface.BOLD);
            }




            // On screens 800 px wide or narrower, only the header text is shrunk.
            if(screenWidth<=800){
                if(items2.get(i).order_no.contains("Order") || items2.get(i).order_no.contains("الطلبية")){
                    order_no.setTextSize(9);
                    name.setTextSize(10);
                    status.setTextSize(10);

                    box.setTextSize(10);
                }}


            return myView;

        }
    }


    /* Opens the details of the clicked order */
    private AdapterView.OnItemClickListener order_click = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> item_parent, View item_view, int i, long item_id) {
            // Disabling the list stops a second tap from launching the details twice before this
            // activity finishes. Position i indexes list_pixel_orders because list_px's adapter
            // was built from that list.
            list_px.setEnabled(false);
            String order_no = list_pixel_orders.get(i).order_no;
            String prepare_time = list_pixel_orders.get(i).prepare_time;
            String start_time = list_pixel_orders.get(i).start_time;

            String box = list_pixel_orders.get(i).box;
            String name = list_pixel_orders.get(i).name;
            String status = list_pixel_orders.get(i).status;
            String id=list_pixel_orders.get(i).id;


            final SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
            // Each field is written with commit, which is synchronous, so the values are saved
            // before order_details starts.
            pref.edit().putString("order_no", order_no).commit();
            pref.edit().putString("prepare_time", prepare_time).commit();
            pref.edit().putString("start_time", start_time).commit();

            pref.edit().putString("box", box).commit();
            pref.edit().putString("name", name).commit();
            pref.edit().putString("status", status).commit();
            pref.edit().putString("id", id).commit();

            Intent intent=new Intent(operator.this,order_details.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try  {
                // Stops the reload cycle before leaving, as the buttons do.
                handler3.removeCallbacks(loaders3);
            } catch (Exception e){}
            startActivity(intent);
            finish();
        }
    };
}
