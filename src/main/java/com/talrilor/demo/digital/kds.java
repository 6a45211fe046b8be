/*
 * Shows the open order lines routed to the logged-in user on a kitchen screen, reading them from a
 * SQL Server database through jTDS and polling every 30 seconds, with one order per column in up
 * to six side-by-side columns. onCreate reads the preferences and calls load_style, which builds
 * the layout and calls design. design sizes the columns from the screen width and calls
 * load_all_items, which collects the distinct open orders, then load_items, which fills each
 * column through add_list_itemsx starting at the order at position index. Tapping a line's image
 * toggles its ready flag through set_done, and a column's Finish button passes that column's rows
 * to set_done_all_cat. set_done_all_cat completes the order once every main line is ready and may
 * also write an entry to a second database, order_ds. All database calls run on the UI thread and
 * share the connection field con, which each loader closes and reopens.
 */
package com.talrilor.demo.digital;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * One activity holds all state: the two connections, the column views, the list of open orders and
 * the per-column row copies that the Finish buttons read. Every method here runs on the main
 * thread, so these fields are read and written without locking.
 */
public class kds extends AppCompatActivity {
    /**
     * con is closed and replaced at the start of load_all_items, add_list_itemsx, set_done_all_cat
     * and set_done, so statements or result sets from an earlier call cannot be reused afterwards.
     * con_ds is opened only while an order is being finished and both are closed in onDestroy.
     */
    Connection con,con_ds;
    /**
     * Each column ListView stays null until its add_list method runs, and only the first list_size
     * of them are created by design.
     */
    ListView list1,list2,list3,list4,list5,list6;
    /**
     * The value is replaced in onCreate from the "lang" preference and is joined into the queries
     * as the Lang_ID used to pick the product description.
     */
    int lang=2;
    /**
     * Built once in load_style and set as the background of every Finish button.
     */
    LayerDrawable layerDrawable;
    /**
     * Username read from the preferences, bound as the users_routing.username parameter, so only
     * products routed to this user appear.
     */
    String name;
    int screenWidth,screenHeight;
    RelativeLayout l_main;
    Button btn1,btn2,btn3,btn4,btn5,btn6;
    /**
     * Distinct open orders, oldest first, rebuilt by load_all_items; index and the arrow buttons
     * address positions in this list.
     */
    ArrayList<list_det> list_pixel_orders_det = new ArrayList<>();
    Handler handler2;
    /**
     * list_orders_1 to list_orders_6 hold copies of the rows shown in each column, including the
     * two header rows. Each Finish button passes its own copy to set_done_all_cat, and each copy
     * stays null until its column has loaded once.
     */
    ArrayList<list_det> list_orders_1;
    ArrayList<list_det> list_orders_2;
    ArrayList<list_det> list_orders_3;
    ArrayList<list_det> list_orders_4;
    ArrayList<list_det> list_orders_5;
    ArrayList<list_det> list_orders_6;
    /**
     * Number of columns that fit the screen, computed in design from the width; it also bounds
     * paging and chooses which branch load_items takes.
     */
    int list_size;
    /**
     * Polling task: every run reloads the order list and the visible columns.
     */
    Runnable loaders2 = new Runnable() {
        @Override
        public void run() {
            try {
               // Rescheduling comes before the loads, so the 30-second poll keeps going even when
               // a load throws into the catch below.
               handler2.postDelayed(this,30000);
                load_all_items();
                load_items();
            }catch (Exception ex){
                ex.toString();
            }
        }
    };
    /**
     * Position in list_pixel_orders_det of the order shown in the leftmost column; the arrow
     * images move it by one.
     */
    int index=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kds);
        // Preferences file "MyPref" in private mode, the same file connectionclasss reads for the
        // server settings.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPref",0);
        lang =  preferences.getInt("lang",1);
        name =  preferences.getString("username","");
        // load_style already loads the data once through design, so the first poll is an extra
        // refresh.
        load_style();
        handler2 = new Handler();
        // The first poll runs 100 ms after creation, and every later one follows 30 seconds after
        // the previous.
        handler2.postDelayed(loaders2, 100);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the poll first stops a queued run from reopening a connection after the two
        // connections below are closed.
        handler2.removeCallbacks(loaders2);
        try {
            if (con != null) con.close();
            if (con_ds != null) con_ds.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the whole screen in code, replacing the layout set in onCreate. It places a paging
     * image on each side, the order columns from design, and a full-width Recall bar at the
     * bottom. Any exception is swallowed, which leaves whatever part was built so far.
     */
    public void load_style(){
        try {
            l_main = new RelativeLayout(getApplicationContext());
            l_main.setVerticalGravity(Gravity.CENTER_HORIZONTAL);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Sizes below are in raw pixels taken from the display metrics, so the column count
            // and offsets depend on the device resolution.
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            l_main.setLayoutParams(lp);

            // Eight values are four corners, each with an x and a y radius, all 75 px.
            float[] outerRadius = new float[]{75, 75, 75, 75, 75, 75, 75, 75};
            // Creating ShapeDrawable for border
            ShapeDrawable border = new ShapeDrawable(new RoundRectShape(outerRadius, null,
                    outerRadius));
            border.getPaint().setColor(Color.BLUE);
            border.getPaint().setStyle(Paint.Style.FILL);
            // LayerDrawable insets each later layer by the padding of the layers below, so the
            // white layer sits 2 px inside the blue one and leaves a 2 px blue rounded outline.
            border.setPadding(2, 2, 2, 2);
            // Creating ShapeDrawable for background, with the same RoundRectShape
            ShapeDrawable background = new ShapeDrawable(new RoundRectShape(outerRadius, null,
                    outerRadius));
            background.getPaint().setColor(Color.WHITE); // the background color
            background.getPaint().setStyle(Paint.Style.FILL);
            background.getPaint().setAntiAlias(true); // make it smooth
            // Adding the layers one on top of another
            Drawable[] layers = {border, background};
            layerDrawable = new LayerDrawable(layers);


            // design reads l_main, screenWidth, screenHeight and layerDrawable, so it has to run
            // after they are set above.
            design();



            ImageView imageView = new ImageView(this);
            // Left paging image, 100 px wide, stretching from the top to 70 px above the bottom,
            // clear of the 60 px Recall bar.
            RelativeLayout.LayoutParams params = new RelativeLayout
                    .LayoutParams(100,screenHeight - 70);
            params.setMargins(0,0,0,70);
            imageView.setLayoutParams(params);

            Glide.with(this).load(R.drawable.r).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops at 0, so the first column always shows an order at position 0 or
                    // later.
                    if(index !=0){
                        index = index-1;
                        load_items();
                    }

                }
            });
            l_main.addView(imageView);

            ImageView imageView2 = new ImageView(this);
            RelativeLayout.LayoutParams params2 = new RelativeLayout
                    .LayoutParams(100,screenHeight - 70);
            // The left margin of screenWidth-100 places the image against the right edge.
            params2.setMargins(screenWidth-100,0,0,70);
            imageView2.setLayoutParams(params2);

            Glide.with(this).load(R.drawable.l).into(imageView2);
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Moves forward only while another order lies past the last column. With 8
                    // orders and 4 columns, index can go from 0 to 4, because at index 4 the check
                    // is 4+4<8, which is false.
                    if(index+list_size <list_pixel_orders_det.size()){
                        index = index+1;
                        load_items();
                    }


                }
            });

            l_main.addView(imageView2);

            Button btn = new Button(this);
            // 60 px bar across the bottom of the screen, the height the side images and columns
            // leave free.
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(screenWidth,60);
            lp2.setMargins(0, screenHeight-60, 0, 0);
            btn.setLayoutParams(lp2);
            btn.setText("Recall اعادة استدعاء");
            btn.setBackgroundColor(Color.parseColor("#0602a4"));
            btn.setTextColor(Color.WHITE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(kds.this, kds_recall.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        // The poll is stopped before switching screens so it does not run while
                        // the activity finishes.
                        handler2.removeCallbacks(loaders2);
                    }catch (Exception e){}

                    startActivity(i);
                    // Because of finish, kds_recall becomes the visible screen and this activity
                    // is destroyed, which closes its connections in onDestroy.
                    finish();
                }
            });
            l_main.addView(btn);



            // Replaces the XML layout set in onCreate with the layout built in code.
            this.setContentView(l_main);
        }catch (Exception es){
            es.toString();
        }
    }

    /**
     * Rebuilds the columns from scratch and reloads their data; set_done_all_cat calls it again
     * after every Finish.
     */
    public void design(){
        // Views from an earlier design call are removed first, so calling it again does not stack
        // new columns on top of the old ones.
        for (View old : new View[]{list1, list2, list3, list4, list5, list6, btn1, btn2, btn3, btn4, btn5, btn6}) l_main.removeView(old);
        // After 210 px are reserved for the side images and margins, each column takes 250 px. For
        // example, a width of 1280 gives 1070/250 = 4 columns and 1920 gives 1710/250 = 6. Results
        // below 1 or above 6 match no branch below, so no column is added.
        list_size = (screenWidth-210);
        list_size =list_size/250;
        if(list_size ==1){
            add_list1();
        }
        else if(list_size ==2){
            add_list1();
            add_list2();
        }
        else  if(list_size ==3){
            add_list1();
            add_list2();
            add_list3();
        }
        else  if(list_size ==4){
            add_list1();
            add_list2();
            add_list3();
            add_list4();
        }
        else  if(list_size ==5){
            add_list1();
            add_list2();
            add_list3();
            add_list4();
            add_list5();
        }
        else  if(list_size ==6){
            add_list1();
            add_list2();
            add_list3();
            add_list4();
            add_list5();
            add_list6();
        }
        // Order matters: load_items reads list_pixel_orders_det, which load_all_items has just
        // rebuilt.
        load_all_items();
        load_items();

    }
    /**
     * Rebuilds list_pixel_orders_det from the server: at most one entry per order, taken from the
     * 25 oldest qualifying lines. If no connection can be made, the old list is kept. If the query
     * fails, the list stays empty.
     */
    public void load_all_items() {
        try {
            if (con != null) con.close();
            con=connectionclasss();
            if (con != null ){

                try {
                    Statement stmt1 = con.createStatement();
                    // Blank line descriptions are turned into NULL first, so the "LineDes is null"
                    // filters here and in the other queries treat blank and missing descriptions
                    // alike.
                    stmt1.executeQuery("update posdetail set linedes = null where linedes='' or  linedes=' '");
                }catch (Exception es){
                    es.toString();
                }
                // Cleared before querying, so a failed query leaves no orders and every column
                // then falls into the empty case of add_list_itemsx.
                list_pixel_orders_det = new ArrayList<list_det>();
                // Selects main lines only (prodtype 0, no line description) that are not yet
                // finished (ready2=0) and are routed to this user. tbl is the first posheader
                // table_no, or 0 when the order has no header. des is the description in lang,
                // falling back to the product number.
                String query = "select top(25)   UNIQUEID,TRANSACT,ISNULL( (select top(1) table_no from posheader where posheader.transact = posdetail.transact),0) as tbl,prodnum,quan, PRODTYPE ,ready,ISNULL((select top (1) Product_Descript from [branch_db].[dbo].[Product_Lang] where Lang_ID="+lang+" and Product_Lang.Product_ID = POSDETAIL.PRODNUM),PRODNUM)  as des  from posdetail ,branch_db.[dbo].users_routing  where    POSDETAIL.PRODNUM  = branch_db.[dbo].users_routing.catid and  branch_db.[dbo].users_routing.username =?   and ready2=0 and  LineDes is null  and prodtype =0 order by TIMEORD asc";
                PreparedStatement stmt = null;
                try {
                    stmt = con.prepareStatement(query);
                    stmt.setString(1, name);
                    ResultSet lr = stmt.executeQuery();
                    stmt.setFetchSize(0);
                    while (lr.next()) {
                        boolean listed=false;
                        // Linear scan that keeps one entry per order. The 25-row limit counts
                        // lines, not orders, so 25 lines from 3 orders give only 3 entries.
                        for(int i=0;i<list_pixel_orders_det.size();i++){
                            if(list_pixel_orders_det.get(i).order_no.trim().equals(lr.getString("TRANSACT"))){
                                listed = true;
                            }
                        }
                        if(listed == false){
                            // getsales opens and closes a connection of its own, so this loop keeps
                            // reading from con.
                            String Sales = getsales(lr.getString("TRANSACT"));
                            list_pixel_orders_det.add( new list_det(lr.getString("TRANSACT"),lr.getInt("prodnum"),lr.getInt("quan"),lr.getInt("prodtype"),lr.getString("des"),lr.getInt("ready"),lr.getInt("prodnum"),lr.getString("tbl"),Sales,lr.getInt("UNIQUEID")));
                        }
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();

                }
            }
        }catch (Exception es){
            es.toString();
        }
    }
    /**
     * Fills column l with the lines of the order at position index, then copies the rows into the
     * list_orders field named by s. Rows start with two header rows built with -1 as product
     * number and type. The first carries the order number and table, and the second carries the
     * sales-type text with "-1" as its table. When the query fails with an SQLException, the
     * column keeps its previous adapter and copy.
     */
    public void add_list_itemsx(final ArrayList<list_det> list, final ListView l, int index, String s){
        try {
            if (con != null) con.close();
            con=connectionclasss();
            if (con != null ){
                ArrayList<list_det> list2 = new ArrayList<list_det>();
                 list2.add( new list_det(list_pixel_orders_det.get(index).order_no,-1,0,-1,"Order no رقم الطلب",-1,-1,list_pixel_orders_det.get(index).tbl,list_pixel_orders_det.get(index).sales,list_pixel_orders_det.get(index).UNIQUEID));
                 list2.add( new list_det(list_pixel_orders_det.get(index).sales,-1,0,-1,"",-1,-1,"-1",list_pixel_orders_det.get(index).sales,list_pixel_orders_det.get(index).UNIQUEID));
               // Column k of load_items asks for order index+k-1. When that position is past the
               // end of list_pixel_orders_det, get throws here, and the outer catch empties the
               // column and its Finish copy.
               String order_no =list_pixel_orders_det.get(index).order_no;
              // Unlike the query in load_all_items, this one keeps every line of the order that is
              // routed to the user and has ready2=0, including modifier and described lines, in
              // UNIQUEID order so that sub-lines follow their main line.
              String query = "select LineDes,UNIQUEID,masteritem, TRANSACT,prodnum,quan, PRODTYPE ,ready,ISNULL((select top (1) Product_Descript from [branch_db].[dbo].[Product_Lang] where  Lang_ID= "+lang+" and Product_Lang.Product_ID = POSDETAIL.PRODNUM),PRODNUM)  as des  from posdetail ,branch_db.[dbo].users_routing where  POSDETAIL.PRODNUM  = branch_db.[dbo].users_routing.catid and  branch_db.[dbo].users_routing.username =?   and ready2=0   and transact = ? order by UNIQUEID asc";
                PreparedStatement stmt = null;
                try {

                    stmt = con.prepareStatement(query);
                    stmt.setString(1, name);
                    stmt.setString(2, order_no);
                    ResultSet lr = stmt.executeQuery();
                    stmt.setFetchSize(0);
                    // ff carries the product number of the latest prodtype 0 line. Rows of any
                    // other prodtype receive it, or 0 when no prodtype 0 line has come before
                    // them.
                    int ff = 0;
                    while (lr.next()) {
                        // Lines with a LineDes are rebuilt with prodtype 12 and show the
                        // description text instead of the product name; the adapter hides their
                        // check image and quantity and draws them in red.
                        if(lr.getInt("prodtype") == 0){
                            ff = lr.getInt("prodnum");
                            // masteritem 0 marks a line with no master, and a masteritem equal to
                            // the line's own UNIQUEID marks the master itself. Both keep their
                            // prodtype and stay clickable.
                            if(lr.getInt("masteritem") ==0){
                                if(lr.getString("LineDes") ==null){
                                    list2.add( new list_det(lr.getString("TRANSACT"),lr.getInt("prodnum"),lr.getInt("quan"),lr.getInt("prodtype"),lr.getString("des"),lr.getInt("ready"),ff,list_pixel_orders_det.get(index).tbl,list_pixel_orders_det.get(index).sales,lr.getInt("UNIQUEID")));
                                }else{
                                    list2.add( new list_det(lr.getString("TRANSACT"),lr.getInt("prodnum"),lr.getInt("quan"),12,lr.getString("LineDes"),lr.getInt("ready"),ff,list_pixel_orders_det.get(index).tbl,list_pixel_orders_det.get(index).sales,lr.getInt("UNIQUEID")));
                                }
                            }else{
                                if(lr.getInt("masteritem") ==lr.getInt("UNIQUEID")){
                                    ff = lr.getInt("prodnum");
                                    if(lr.getString("LineDes") ==null){
                                        list2.add( new list_det(lr.getString("TRANSACT"),lr.getInt("prodnum"),lr.getInt("quan"),lr.getInt("prodtype"),lr.getString("des"),lr.getInt("ready"),ff,list_pixel_orders_det.get(index).tbl,list_pixel_orders_det.get(index).sales,lr.getInt("UNIQUEID")));
                                    }else{
                                        list2.add( new list_det(lr.getString("TRANSACT"),lr.getInt("prodnum"),lr.getInt("quan"),12,lr.getString("LineDes"),lr.getInt("ready"),ff,list_pixel_orders_det.get(index).tbl,list_pixel_orders_det.get(index).sales,lr.getInt("UNIQUEID")));
                                    }
                                }else{
                                    // A prodtype 0 line that points to another line as master is
                                    // shown as prodtype 1, so the adapter hides its check image
                                    // and set_done never matches it.
                                    if(lr.getString("LineDes") ==null) {
                                        list2.add(new list_det(lr.getString("TRANSACT"), lr.getInt("prodnum"),lr.getInt("quan"), 1, lr.getString("des"), lr.getInt("ready"), ff,list_pixel_orders_det.get(index).tbl, list_pixel_orders_det.get(index).sales, lr.getInt("UNIQUEID")));
                                    }else {
                                        list2.add(new list_det(lr.getString("TRANSACT"), lr.getInt("prodnum"), lr.getInt("quan"), 12, lr.getString("LineDes"), lr.getInt("ready"), ff,list_pixel_orders_det.get(index).tbl, list_pixel_orders_det.get(index).sales, lr.getInt("UNIQUEID")));
                                    }
                                }
                            }
                        }else{
                            // Lines whose prodtype is not 0 keep their own prodtype and are added
                            // unchanged, apart from the carried ff.
                            list2.add( new list_det(lr.getString("TRANSACT"),lr.getInt("prodnum"),lr.getInt("quan"),lr.getInt("prodtype"),lr.getString("des"),lr.getInt("ready"),ff,list_pixel_orders_det.get(index).tbl,list_pixel_orders_det.get(index).sales,lr.getInt("UNIQUEID")));
                        }
                    }
                    // A new adapter is set on every load, so the column redraws even when nothing
                    // changed.
                    mycustomadapter_pro mycustomadapter_pro =new mycustomadapter_pro(list2);
                    l.setAdapter(mycustomadapter_pro);
                    // The copy goes into a fresh list field chosen by name, while the list
                    // parameter still refers to the previous copy. That previous copy is only used
                    // by the catch below.
                    if(s.equals("list_orders_1")){
                        list_orders_1 = new ArrayList<>();
                        for(int i=0;i<list2.size();i++){
                            list_orders_1.add( new list_det(list2.get(i).order_no,list2.get(i).prodnum,list2.get(i).qty,list2.get(i).prodtype,list2.get(i).prodname,list2.get(i).ready,list2.get(i).p,list2.get(i).tbl,list2.get(i).sales,list2.get(i).UNIQUEID));
                        }
                    }
                    if(s.equals("list_orders_2")){
                        list_orders_2 = new ArrayList<>();
                        for(int i=0;i<list2.size();i++){
                            list_orders_2.add( new list_det(list2.get(i).order_no,list2.get(i).prodnum,list2.get(i).qty,list2.get(i).prodtype,list2.get(i).prodname,list2.get(i).ready,list2.get(i).p,list2.get(i).tbl,list2.get(i).sales,list2.get(i).UNIQUEID));
                        }
                    }
                    if(s.equals("list_orders_3")){
                        list_orders_3 = new ArrayList<>();
                        for(int i=0;i<list2.size();i++){
                            list_orders_3.add( new list_det(list2.get(i).order_no,list2.get(i).prodnum,list2.get(i).qty,list2.get(i).prodtype,list2.get(i).prodname,list2.get(i).ready,list2.get(i).p,list2.get(i).tbl,list2.get(i).sales,list2.get(i).UNIQUEID));
                        }
                    }
                    if(s.equals("list_orders_4")){
                        list_orders_4 = new ArrayList<>();
                        for(int i=0;i<list2.size();i++){
                            list_orders_4.add( new list_det(list2.get(i).order_no,list2.get(i).prodnum,list2.get(i).qty,list2.get(i).prodtype,list2.get(i).prodname,list2.get(i).ready,list2.get(i).p,list2.get(i).tbl,list2.get(i).sales,list2.get(i).UNIQUEID));
                        }
                    }
                    if(s.equals("list_orders_5")){
                        list_orders_5 = new ArrayList<>();
                        for(int i=0;i<list2.size();i++){
                            list_orders_5.add( new list_det(list2.get(i).order_no,list2.get(i).prodnum,list2.get(i).qty,list2.get(i).prodtype,list2.get(i).prodname,list2.get(i).ready,list2.get(i).p,list2.get(i).tbl,list2.get(i).sales,list2.get(i).UNIQUEID));
                        }
                    }
                    if(s.equals("list_orders_6")){
                        list_orders_6 = new ArrayList<>();
                        for(int i=0;i<list2.size();i++){
                            list_orders_6.add( new list_det(list2.get(i).order_no,list2.get(i).prodnum,list2.get(i).qty,list2.get(i).prodtype,list2.get(i).prodname,list2.get(i).ready,list2.get(i).p,list2.get(i).tbl,list2.get(i).sales,list2.get(i).UNIQUEID));
                        }
                    }


                } catch (SQLException ex) {
                    ex.printStackTrace();

                }



            }

        }catch (Exception es){
            // Reached, for example, when the position is past the end of the order list. It
            // empties the previous copy, if any, so that column's Finish button sees no items.
            es.toString();
            if (list != null) list.clear();
            l.setAdapter(null);
        }
    }
    /**
     * Returns the sales-type description of the order's posheader, or "" when there is no header
     * row or the lookup fails. It uses its own connection, so it does not disturb con while
     * load_all_items is reading from it.
     */
    public String getsales(String or_no){
        String descash ="";
        try {
            Connection con=connectionclasss();
            if (con != null ){
                String query ="SELECT   (select top(1) descript from branch_db.dbo.SalesType where SALETYPEINDEX=[kds].[dbo].[POSHEADER].SALETYPEINDEX) as descr FROM [kds].[dbo].[POSHEADER]   where TRANSACT = ?";
                PreparedStatement stmt = null;
                try {
                    stmt = con.prepareStatement(query);
                    stmt.setString(1, or_no);
                    ResultSet lr = stmt.executeQuery();
                    stmt.setFetchSize(0);
                    // With several header rows for the same order, the last one read wins. A
                    // header row without a matching SalesType gives null rather than "".
                    while (lr.next()) {
                       descash = lr.getString("descr");
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();

                }
                con.close();
            }
        }catch (Exception es){
            es.toString();
        }
        return descash;
    }
    /**
     * Column k shows the order at index+k-1. For example, with index 2 and three columns, the
     * columns show orders 2, 3 and 4. A list_size outside 1 to 6 loads nothing.
     */
    public void load_items(){
        if(list_size ==1){
            add_list_itemsx(list_orders_1,list1, index,"list_orders_1");
        }else
        if(list_size ==2){
            add_list_itemsx(list_orders_1,list1, index,"list_orders_1");
            add_list_itemsx(list_orders_2,list2, index + 1,"list_orders_2");
        }
        else if(list_size ==3){
            add_list_itemsx(list_orders_1,list1, index,"list_orders_1");
            add_list_itemsx(list_orders_2,list2, index + 1,"list_orders_2");
            add_list_itemsx(list_orders_3,list3, index + 2,"list_orders_3");
        }
        else if(list_size ==4){
            add_list_itemsx(list_orders_1,list1, index,"list_orders_1");
            add_list_itemsx(list_orders_2,list2, index + 1,"list_orders_2");
            add_list_itemsx(list_orders_3,list3, index + 2,"list_orders_3");
            add_list_itemsx(list_orders_4,list4, index + 3,"list_orders_4");

        }
        else if(list_size ==5){
            add_list_itemsx(list_orders_1,list1, index,"list_orders_1");
            add_list_itemsx(list_orders_2,list2, index + 1,"list_orders_2");
            add_list_itemsx(list_orders_3,list3, index + 2,"list_orders_3");
            add_list_itemsx(list_orders_4,list4, index + 3,"list_orders_4");
            add_list_itemsx(list_orders_5,list5, index + 4,"list_orders_5");

        }else if(list_size ==6){
            add_list_itemsx(list_orders_1,list1, index,"list_orders_1");
            add_list_itemsx(list_orders_2,list2, index + 1,"list_orders_2");
            add_list_itemsx(list_orders_3,list3, index + 2,"list_orders_3");
            add_list_itemsx(list_orders_4,list4, index + 3,"list_orders_4");
            add_list_itemsx(list_orders_5,list5, index + 4,"list_orders_5");
            add_list_itemsx(list_orders_6,list6, index + 5,"list_orders_6");
        }
    }
    /**
     * Adds column 1 at x = 112, just right of the 100 px left image, with its Finish button below.
     * Every column is 260 px wide. The list runs from y = 20 to 120 px above the bottom, and the
     * button ends 65 px above the bottom, just above the Recall bar.
     */
    public void add_list1(){

        // Looks the background drawable up by name at run time; if it is not found, getIdentifier
        // returns 0.
        int drawableResourceId = this.getResources().getIdentifier("rounded_corner_border", "drawable", "com.talrilor.demo.digital");
        list1 = new ListView(kds.this);
        RelativeLayout.LayoutParams params2 = new RelativeLayout
                .LayoutParams(260, screenHeight-140);
        params2.setMargins(112,20,10,2);
        list1.setLayoutParams(params2);
        list1.setDivider(null);
        list1.setBackgroundResource(drawableResourceId);
        list1.setDividerHeight(0);
        l_main.addView(list1);

        btn1 = new Button(kds.this);
        btn1.setTextColor(Color.BLUE);
        btn1.setTextSize(20);
        btn1.setText("Finish انهاء");
        RelativeLayout.LayoutParams params3 = new RelativeLayout
                .LayoutParams(260, 50);
        params3.setMargins(112,screenHeight-115,10,2);
        btn1.setLayoutParams(params3);
        btn1.setBackground(layerDrawable);
        l_main.addView(btn1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read when the button is clicked, not when the listener is created,
                // so Finish always acts on the column's latest copy.
                set_done_all_cat(list_orders_1);
            }
        });

    }
    public void add_list2(){

        int drawableResourceId = this.getResources().getIdentifier("rounded_corner_border", "drawable", "com.talrilor.demo.digital");
        list2 = new ListView(kds.this);
        RelativeLayout.LayoutParams params2 = new RelativeLayout
                .LayoutParams(260, screenHeight-140);
        // Column 2 starts 262 px after column 1, and each later column starts 260 px after the one
        // before.
        params2.setMargins(374,20,10,2);
        list2.setLayoutParams(params2);
        list2.setDivider(null);
        list2.setBackgroundResource(drawableResourceId);
        list2.setDividerHeight(0);
        l_main.addView(list2);

        btn2 = new Button(kds.this);
        btn2.setTextColor(Color.BLUE);
        btn2.setTextSize(20);
        btn2.setText("Finish انهاء");
        RelativeLayout.LayoutParams params3 = new RelativeLayout
                .LayoutParams(260, 50);
        // Same vertical position as the other Finish buttons, lined up under column 2.
        params3.setMargins(374,screenHeight-115,10,2);
        btn2.setLayoutParams(params3);
        btn2.setBackground(layerDrawable);
        l_main.addView(btn2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                set_done_all_cat(list_orders_2);
            }
        });

    }
    public void add_list3(){

        int drawableResourceId = this.getResources().getIdentifier("rounded_corner_border", "drawable", "com.talrilor.demo.digital");
        list3 = new ListView(kds.this);
        RelativeLayout.LayoutParams params2 = new RelativeLayout
                .LayoutParams(260, screenHeight-140);
        // Column 3 at x = 634.
        params2.setMargins(634,20,10,2);
        list3.setLayoutParams(params2);
        list3.setDivider(null);
        list3.setBackgroundResource(drawableResourceId);
        list3.setDividerHeight(0);
        l_main.addView(list3);

        btn3 = new Button(kds.this);
        btn3.setTextColor(Color.BLUE);
        btn3.setTextSize(20);
        btn3.setText("Finish انهاء");
        RelativeLayout.LayoutParams params3 = new RelativeLayout
                .LayoutParams(260, 50);
        params3.setMargins(634,screenHeight-115,10,2);
        btn3.setLayoutParams(params3);
        btn3.setBackground(layerDrawable);
        l_main.addView(btn3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the order currently shown in column 3, using its copy list_orders_3.
                set_done_all_cat(list_orders_3);
            }
        });

    }
    public void add_list4(){

        int drawableResourceId = this.getResources().getIdentifier("rounded_corner_border", "drawable", "com.talrilor.demo.digital");
        list4 = new ListView(kds.this);
        RelativeLayout.LayoutParams params2 = new RelativeLayout
                .LayoutParams(260, screenHeight-140);
        // Column 4 at x = 894; with 4 columns the rightmost one ends at 1154 px, within a 1280 px
        // wide screen that leaves room for the right image.
        params2.setMargins(894,20,10,2);
        list4.setLayoutParams(params2);
        list4.setDivider(null);
        list4.setBackgroundResource(drawableResourceId);
        list4.setDividerHeight(0);
        l_main.addView(list4);

        btn4 = new Button(kds.this);
        btn4.setTextColor(Color.BLUE);
        btn4.setTextSize(20);
        btn4.setText("Finish انهاء");
        RelativeLayout.LayoutParams params3 = new RelativeLayout
                .LayoutParams(260, 50);
        params3.setMargins(894,screenHeight-115,10,2);
        btn4.setLayoutParams(params3);
        btn4.setBackground(layerDrawable);
        l_main.addView(btn4);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                set_done_all_cat(list_orders_4);
            }
        });

    }
    public void add_list5(){

        int drawableResourceId = this.getResources().getIdentifier("rounded_corner_border", "drawable", "com.talrilor.demo.digital");
        list5 = new ListView(kds.this);
        RelativeLayout.LayoutParams params2 = new RelativeLayout
                .LayoutParams(260, screenHeight-140);
        // Column 5 at x = 1154.
        params2.setMargins(1154,20,10,2);
        list5.setLayoutParams(params2);
        list5.setDivider(null);
        list5.setBackgroundResource(drawableResourceId);
        list5.setDividerHeight(0);
        l_main.addView(list5);

        btn5 = new Button(kds.this);
        btn5.setTextColor(Color.BLUE);
        btn5.setTextSize(20);
        btn5.setText("Finish انهاء");
        RelativeLayout.LayoutParams params3 = new RelativeLayout
                .LayoutParams(260, 50);
        params3.setMargins(1154,screenHeight-115,10,2);
        btn5.setLayoutParams(params3);
        btn5.setBackground(layerDrawable);
        l_main.addView(btn5);
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the order currently shown in column 5, using its copy list_orders_5.
                set_done_all_cat(list_orders_5);
            }
        });

    }
    public void add_list6(){

        int drawableResourceId = this.getResources().getIdentifier("rounded_corner_border", "drawable", "com.talrilor.demo.digital");
        list6 = new ListView(kds.this);
        RelativeLayout.LayoutParams params2 = new RelativeLayout
                .LayoutParams(260, screenHeight-140);
        // Column 6 at x = 1414 ends at 1674 px, which fits the six-column case, for example on a
        // 1920 px wide screen.
        params2.setMargins(1414, 20, 10, 2);
        list6.setLayoutParams(params2);
        list6.setDivider(null);
        list6.setDividerHeight(0);
        list6.setBackgroundResource(drawableResourceId);
        l_main.addView(list6);

        btn6 = new Button(kds.this);
        btn6.setTextColor(Color.BLUE);
        btn6.setTextSize(20);
        btn6.setText("Finish انهاء");
        RelativeLayout.LayoutParams params3 = new RelativeLayout
                .LayoutParams(260, 50);
        params3.setMargins(1414,screenHeight-115,10,2);
        btn6.setLayoutParams(params3);
        btn6.setBackground(layerDrawable);
        l_main.addView(btn6);
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Finishes the order currently shown in column 6, using its copy list_orders_6.
               set_done_all_cat(list_orders_6);

            }
        });

    }
    /**
     * Opens a new connection to database kds on the server named in the preferences, or returns
     * null on any failure after logging it. Each caller checks for null and skips its work.
     */
    public Connection connectionclasss()
    {
        // Every caller runs on the UI thread; permitting everything in the thread policy keeps
        // StrictMode from rejecting the network traffic of the JDBC calls there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection conn = null;
        String ConnURL = null;
        try
        {
            SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPref",0);
            String username =  preferences.getString("username_local","sa");
            String ip =  preferences.getString("ip_local","192.168.1.29");
            String password =  preferences.getString("pass_local", "DB_PASSWORD");

            // Loading the jTDS driver class registers it with DriverManager, so the jdbc:jtds URL
            // below can be resolved.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // The host, user and password come from the ip_local, username_local and pass_local
            // preferences, and only the database name differs from connectionclasss_ds.
            ConnURL = "jdbc:jtds:sqlserver://" + ip + ";"
                    + "databaseName=kds;user=" + username + ";password="
                    + password + ";";
            conn = DriverManager.getConnection(ConnURL);
        }

        catch (SQLException se)
        {
            Log.e("ERRO", se.getMessage());

        } catch (ClassNotFoundException e)
        {
            Log.e("ERRO", e.getMessage());
        } catch (Exception e)
        {
            Log.e("ERRO", e.getMessage());
        }
        return conn;
    }
    /**
     * Same as connectionclasss but for database order_ds. It closes the current con_ds first, so
     * each assignment from this method replaces the previous connection.
     */
    public Connection connectionclasss_ds()
    {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection conn = null;
        String ConnURL = null;
        try
        {
            if (con_ds != null) con_ds.close();
            SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPref",0);
            String username =  preferences.getString("username_local","sa");
            String ip =  preferences.getString("ip_local","192.168.1.20");
            String password =  preferences.getString("pass_local", "DB_PASSWORD");

            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnURL = "jdbc:jtds:sqlserver://" + ip + ";"
                    + "databaseName=order_ds;user=" + username + ";password="
                    + password + ";";
            conn = DriverManager.getConnection(ConnURL);
        }

        catch (SQLException se)
        {
            Log.e("ERRO", se.getMessage());

        } catch (ClassNotFoundException e)
        {
            Log.e("ERRO", e.getMessage());
        } catch (Exception e)
        {
            Log.e("ERRO", e.getMessage());
        }
        return conn;
    }
    /**
     * Finish action for one column. When every main line in items is ready, it marks them all
     * finished and, if no routed line of the order is still open, stamps the order and may add an
     * entry to order_list in order_ds. items.get(0) is always the first header row, whose order_no
     * is the order number.
     */
    public void set_done_all_cat(final ArrayList<list_det> items) {

        // The dialog cannot be cancelled, so the screen stays blocked until one of the dismiss
        // calls below runs.
        final ProgressDialog progressDialog = new ProgressDialog(kds.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("يرجى الانتظار please wait ...");
        progressDialog.show();
        progressDialog.setCancelable(false);

        // The work runs on this same thread 1000 ms later, which gives the dialog time to be drawn
        // before the blocking database calls start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (con != null) con.close();
                    con = connectionclasss();
                    if (con != null ) {
                        boolean not_ready = false;
                        // Header rows (prodtype -1) and rows shown as 1 or 12 are skipped, so only
                        // clickable main lines can hold the order back.
                        for(int k=0;k<items.size();k++){
                            if(items.get(k).prodtype == 0 && items.get(k).ready == 0){
                                not_ready = true;
                            }
                        }

                        // only when every item of the column is ready the order is finished
                        if(not_ready == false){
                            // One update per row, including header and sub-line rows. Each update
                            // matches every line with that product number in the order, not just
                            // one row.
                            for(int k=0;k<items.size();k++){
                                try {
                                    Date c = Calendar.getInstance().getTime();
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String formattedDate = df.format(c);
                                    String query = "update posdetail set ready=1,ready2=1, date_order_user='"+formattedDate+"' where transact=? and linedes is null and prodnum =" + items.get(k).prodnum + "";
                                    PreparedStatement stmt = con.prepareStatement(query);
                                    stmt.setString(1, items.get(k).order_no);
                                    stmt.executeQuery();
                                }catch (Exception ex){
                                    ex.toString();
                                }
                            }

                            boolean pending = false;
                            try {
                                // This re-check is limited to lines routed to the same username
                                // and not filtered on ready2. pending stays false only when every
                                // such line of the order already has ready2 different from 0.
                                String query = "select  ready2, TRANSACT,prodnum,quan, PRODTYPE ,ready,ISNULL((select top (1) Product_Descript from [branch_db].[dbo].[Product_Lang] where Lang_ID=" + lang + " and Product_Lang.Product_ID = POSDETAIL.PRODNUM),PRODNUM)  as des  from posdetail ,branch_db.[dbo].users_routing where  POSDETAIL.PRODNUM  = branch_db.[dbo].users_routing.catid and  branch_db.[dbo].users_routing.username =?     and transact = ? and linedes is null order by TIMEORD asc";
                                PreparedStatement stmt = con.prepareStatement(query);
                                stmt.setString(1, name);
                                stmt.setString(2, items.get(0).order_no);
                                ResultSet lr = stmt.executeQuery();
                                stmt.setFetchSize(0);
                                while (lr.next()) {
                                    if(lr.getInt("ready2") == 0){
                                       pending = true;
                                    }
                                }
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }

                            // All lines of the order that are routed to this user are finished, so
                            // the whole order is stamped and its header marked ready.
                            if(pending == false){
                                try {
                                    Date c = Calendar.getInstance().getTime();
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String formattedDate = df.format(c);
                                    String query2 = "update posdetail set  date_order_all='" + formattedDate + "' where transact=? and linedes is null";
                                    PreparedStatement stmt2 = con.prepareStatement(query2);
                                    stmt2.setString(1, items.get(0).order_no);
                                    stmt2.executeQuery();

                                }catch (Exception ex){
                                    ex.toString();
                                }
                                try {
                                    String query2 = "update posheader set  ready=1 where transact=?";
                                    PreparedStatement stmt3 = con.prepareStatement(query2);
                                    stmt3.setString(1, items.get(0).order_no);
                                    stmt3.executeQuery();
                                }catch (Exception ex){
                                    ex.toString();
                                }

                                try {
                                    // Each flag becomes 1 if any settings row has it at 1; a
                                    // failing read leaves both at 0 and the order_ds steps are
                                    // skipped.
                                    int has_boxes = 0,has_signage = 0;
                                    try {
                                        String query2 = "select  * from settings";
                                        Statement stmt3 = con.createStatement();
                                        ResultSet rs = stmt3.executeQuery(query2);
                                        stmt3.setFetchSize(0);
                                        while (rs.next()) {
                                            if(rs.getInt("has_signage") ==1){
                                                has_signage =1;
                                            }
                                            if(rs.getInt("has_boxes") ==1){
                                                has_boxes =1;
                                            }
                                         }
                                    }catch (SQLException ex) {
                                        ex.printStackTrace();
                                    }

                                    try {
                                        // Boxes take precedence: with both flags set, only the box
                                        // branch runs.
                                        if(has_boxes ==1){
                                            con_ds = connectionclasss_ds();
                                            int box =0;

                                            try {
                                                // Picks one active, untaken box; box stays 0 when
                                                // none is free, which skips the order_list steps
                                                // below.
                                                String query2 = "select  top(1) id from box where active=1 and taken=0";
                                                Statement stmt3 = con_ds.createStatement();
                                                ResultSet rs = stmt3.executeQuery(query2);
                                                stmt3.setFetchSize(0);
                                                while (rs.next()) {
                                                    box = rs.getInt("id");
                                                }
                                            } catch (SQLException ex) {
                                                ex.printStackTrace();

                                            }catch (Exception ex){
                                                ex.printStackTrace();
                                            }
                                            try {
                                                String query = "update box set taken=1  where id=" + box;
                                                Statement stmt = con_ds.createStatement();
                                                stmt.executeQuery(query);
                                            } catch (Exception ex) {
                                                ex.toString();
                                            }
                                            // The display name defaults to the order number and is
                                            // replaced by the name of an active order_list entry
                                            // for the same number, if one exists.
                                            String table_name = ""+items.get(0).order_no;
                                            if(box !=0 ){
                                                try {
                                                    String query2 = "select  top(1) name from order_list where active =1 and order_no=?";
                                                    PreparedStatement stmt3 = con_ds.prepareStatement(query2);
                                                    // order_list stores order numbers without the "T"
                                                    // marker, so "T15" is looked up as "15".
                                                    stmt3.setString(1, items.get(0).order_no.replace("T",""));
                                                    ResultSet rs = stmt3.executeQuery();
                                                    stmt3.setFetchSize(0);
                                                    while (rs.next()) {
                                                        table_name = rs.getString("name");
                                                    }
                                                } catch (SQLException ex) {
                                                    ex.printStackTrace();

                                                }catch (Exception ex){
                                                    ex.printStackTrace();
                                                }

                                                try {
                                                    // Existing active entries for this order are
                                                    // deactivated before the new one is inserted, so
                                                    // each order has at most one active entry.
                                                    String query = "update order_list set active=0  where active =1 and order_no=?";
                                                    PreparedStatement stmt = con_ds.prepareStatement(query);
                                                    stmt.setString(1, items.get(0).order_no.replace("T",""));
                                                    stmt.executeQuery();
                                                } catch (Exception ex) {
                                                    ex.toString();
                                                }
                                                // Orders marked with "T" are named after their
                                                // table. The order number is parsed to an integer,
                                                // so "T15" is stored as 15. A number that is not
                                                // numeric after removing "T" throws there and skips
                                                // the insert.
                                                if(items.get(0).order_no.contains("T")){
                                                    try {
                                                        String query2 = "select  TABLENUM from posheader where transact=?";
                                                        PreparedStatement stmt3 = con.prepareStatement(query2);
                                                        stmt3.setString(1, items.get(0).order_no);
                                                        ResultSet rs = stmt3.executeQuery();
                                                        stmt3.setFetchSize(0);
                                                        while (rs.next()) {
                                                            table_name= "Table "+rs.getString("TABLENUM");
                                                        }
                                                    } catch (SQLException ex) {
                                                        ex.printStackTrace();

                                                    }catch (Exception ex){
                                                        ex.printStackTrace();
                                                    }

                                                    String query = "insert into order_list   (name,order_no,sort,box,active) values(?," + Integer.parseInt(items.get(0).order_no.replace("T","")) + ",2," + box + ",1)";
                                                    PreparedStatement stmt = con_ds.prepareStatement(query);
                                                    stmt.setString(1, table_name);
                                                    stmt.executeQuery();
                                                }else{
                                                    // Other orders are inserted with their number
                                                    // unchanged and the name found above.
                                                    String query = "insert into order_list   (name,order_no,sort,box,active) values(?,?,2," + box + ",1)";
                                                    PreparedStatement stmt = con_ds.prepareStatement(query);
                                                    stmt.setString(1, table_name);
                                                    stmt.setString(2, items.get(0).order_no);
                                                    stmt.executeQuery();
                                                }

                                            }
                                        }else if(has_signage ==1){
                                            // Signage without boxes: same order_list bookkeeping,
                                            // but the entry is written with box 0 and no box is
                                            // reserved.
                                            con_ds = connectionclasss_ds();

                                            String table_name = ""+items.get(0).order_no;
                                            try {
                                                String query2 = "select  top(1) name from order_list where active =1 and order_no=?";
                                                PreparedStatement stmt3 = con_ds.prepareStatement(query2);
                                                // Unlike the box branch, this lookup and the
                                                // deactivation below use the order number with the
                                                // "T" kept.
                                                stmt3.setString(1, items.get(0).order_no);
                                                ResultSet rs = stmt3.executeQuery();
                                                stmt3.setFetchSize(0);
                                                while (rs.next()) {
                                                    table_name = rs.getString("name");
                                                }
                                            } catch (SQLException ex) {
                                                ex.printStackTrace();

                                            }catch (Exception ex){
                                                ex.printStackTrace();
                                            }

                                            try {
                                                String query = "update order_list set active=0  where active =1 and order_no=?";
                                                PreparedStatement stmt = con_ds.prepareStatement(query);
                                                stmt.setString(1, items.get(0).order_no);
                                                stmt.executeQuery();
                                            } catch (Exception ex) {
                                                ex.toString();
                                            }

                                            try {
                                                // the order number has to be numeric once the table marker is removed
                                                Integer.parseInt(items.get(0).order_no.replace("T",""));

                                                // For "T" orders, the name is the raw TABLENUM,
                                                // found by matching the number without "T" against
                                                // posheader.order_no rather than transact.
                                                if(items.get(0).order_no.contains("T")){
                                                    try {
                                                        String query2 = "select  TABLENUM from posheader where order_no=?";
                                                        PreparedStatement stmt3 = con.prepareStatement(query2);
                                                        stmt3.setString(1, items.get(0).order_no.replace("T",""));
                                                        ResultSet rs = stmt3.executeQuery();
                                                        stmt3.setFetchSize(0);
                                                        while (rs.next()) {
                                                            table_name= rs.getString("TABLENUM");
                                                        }
                                                    } catch (SQLException ex) {
                                                        ex.printStackTrace();

                                                    }catch (Exception ex){
                                                        ex.printStackTrace();
                                                    }
                                                    try {
                                                        // Table orders are stored without the marker, so
                                                        // "T15" becomes order_no "15".
                                                        String query = "insert into order_list   (name,order_no,sort,box,active) values(?,?,2,0,1)";
                                                        PreparedStatement stmt = con_ds.prepareStatement(query);
                                                        stmt.setString(1, table_name);
                                                        stmt.setString(2, items.get(0).order_no.replace("T",""));
                                                        stmt.executeQuery();
                                                    } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    }
                                                }else{
                                                    // Other orders keep their full number in order_list.
                                                    String query = "insert into order_list   (name,order_no,sort,box,active) values(?,?,2,0,1)";
                                                    PreparedStatement stmt = con_ds.prepareStatement(query);
                                                    stmt.setString(1, table_name);
                                                    stmt.setString(2, items.get(0).order_no);
                                                    stmt.executeQuery();

                                                }
                                            }catch (Exception ex){
                                                ex.toString();

                                            }
                                        }

                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                }catch (Exception ex){
                                    ex.toString();
                                }
                            }
                        }

                        // The columns are rebuilt and reloaded whether or not the order was
                        // finished. The dialog is dismissed after that, and also when the
                        // work fails.
                        design();
                        progressDialog.dismiss();
                    }

                }catch (Exception ex){
                       ex.toString();
                }
                progressDialog.dismiss();



            }
        }, 1000);


    }
    /**
     * Toggles the ready flag of one clicked line, then reloads the order list and the columns. ar
     * is the row list of the clicked column's adapter, so only rows in that column can match.
     */
    public void set_done(String or_no, int prodnum, int qty,ArrayList<list_det> ar,int ready,int uniq){
        try {
            if (con != null) con.close();
            con=connectionclasss();
            if (con != null ) {
                int new_ready =0;
                // The value written to the ready column toggles. An unready line becomes 1 and a
                // ready line becomes 0.
                if(ready==0){
                    new_ready =1;
                }
                for(int k=0;k<ar.size();k++){
                    // Only rows with prodtype 0 and the clicked UNIQUEID are updated. Rows
                    // rewritten to 1 or 12 never match, even though they show the same order.
                    if(ar.get(k).p == prodnum && ar.get(k).prodtype == 0 && ar.get(k).UNIQUEID == uniq){


                        try {
                            Date c = Calendar.getInstance().getTime();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String formattedDate = df.format(c);

                            // The update also filters on quantity and UNIQUEID, so it changes at
                            // most the clicked line. It stamps date_item_ready on both toggle
                            // directions.
                            String query = "update posdetail set ready=" + new_ready + " , date_item_ready='"+formattedDate+"' where transact=? and prodnum =" + ar.get(k).prodnum + " and quan="+qty+" and UNIQUEID='"+ar.get(k).UNIQUEID+"'";
                            PreparedStatement stmt3 = con.prepareStatement(query);
                            stmt3.setString(1, or_no);
                            stmt3.executeQuery();
                        }catch (Exception ex){
                            ex.toString();
                        }

                    }
                }

               // Reloading the whole order list picks up orders that appeared or finished since
               // the last poll, before the columns are refilled.
               load_all_items();
               if(list_size == index){
                   index = index -1;
               }
               load_items();
            }
        }catch (Exception ex){
            ex.toString();
        }
    }
    /**
     * Adapter for one column. Header rows, marked by a product number of -1, show the order or
     * table heading. Other rows show name, quantity and a check image that toggles the line
     * through set_done.
     */
    class mycustomadapter_pro extends BaseAdapter
    {
        ArrayList<list_det> items = new ArrayList<>();
        mycustomadapter_pro(ArrayList<list_det> items){
            this.items = items;
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed product number rather than the row object.
            return items.get(position).prodnum;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every call and convertView is never reused, so no state
            // carries over between rows.
            View myView = getLayoutInflater().inflate(R.layout.activity_orders_pro,null);
            myView.setMinimumHeight(60);
            TextView order_no = myView.findViewById(R.id.txt_order_no);
            order_no.setText(""+items.get(position).prodname.trim());
            TextView txtqty = myView.findViewById(R.id.txtqty);
            txtqty.setText(""+items.get(position).qty);

            ImageButton img = myView.findViewById(R.id.img);
            // ready 1 shows the checked image and any other value shows the unchecked one, so the
            // image follows the value loaded from the server.
            if(items.get(position).ready ==1){
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.checked).into(img);

                }catch (Exception es){
                    es.toString();
                }
            }else{
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.check).into(img);

                }catch (Exception es){
                    es.toString();
                }

            }

            // Header rows hide the check image and quantity. A tbl of "0" shows the order number,
            // and any other tbl shows it as a table heading.
            if(items.get(position).prodnum ==-1){
                myView.findViewById(R.id.img).setVisibility(View.INVISIBLE);
                myView.findViewById(R.id.txtqty).setVisibility(View.INVISIBLE);
                if( items.get(position).tbl.trim().equals("0")){
                    order_no.setText(""+items.get(position).order_no );
                    order_no.setTextColor(Color.BLUE);
                    order_no.setTextSize(30);
                    order_no.setPaintFlags(order_no.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    myView.setMinimumHeight(70);
                    LinearLayout.LayoutParams f_lp =new LinearLayout.LayoutParams(200+50, 50);
                    order_no.setLayoutParams(f_lp);
                    order_no.setGravity(Gravity.CENTER);

                }else {
                    // A table number from posheader replaces the order number in the heading.
                    order_no.setText("Table "+items.get(position).tbl+" طاولة ");
                    order_no.setTextColor(Color.BLUE);
                    order_no.setTextSize(30);
                    order_no.setPaintFlags(order_no.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    myView.setMinimumHeight(70);
                    LinearLayout.LayoutParams f_lp =new LinearLayout.LayoutParams(200+50, 50);
                    order_no.setLayoutParams(f_lp);
                    order_no.setGravity(Gravity.CENTER);
                }
                // Checked after the branches above, so the second header row, built with tbl "-1",
                // always ends with the red, bracketed sales-type text that was passed as its order
                // number.
                if( items.get(position).tbl.trim().equals("-1")){
                    order_no.setText("( "+items.get(position).order_no+" )");
                    order_no.setTextColor(Color.RED);
                    order_no.setTextSize(25);
                    order_no.setPaintFlags(order_no.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    myView.setMinimumHeight(55);
                    LinearLayout.LayoutParams f_lp =new LinearLayout.LayoutParams(200+50, 30);
                    order_no.setLayoutParams(f_lp);
                    order_no.setGravity(Gravity.CENTER);
                }
            }else{
                // Sub-lines (1) and described lines (12) hide the check image, so only main lines
                // can be toggled from this list.
                if(items.get(position).prodtype == 1 || items.get(position).prodtype == 12){
                    myView.findViewById(R.id.img).setVisibility(View.INVISIBLE);
                    myView.findViewById(R.id.txtqty).setVisibility(View.INVISIBLE);
                }
                // Described lines show their LineDes text in red with no quantity.
                if(items.get(position).prodtype == 12){
                    order_no.setTextColor(Color.RED);
                    txtqty.setText("");
                }

            }

            // The listener is also attached to header rows and other rows with a hidden image. A
            // click on a visible image passes this adapter's whole list, so set_done can find the
            // row by UNIQUEID.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    set_done(items.get(position).order_no,items.get(position).prodnum,items.get(position).qty,items,items.get(position).ready,items.get(position).UNIQUEID);

                }
            });



            return myView;
        }
    }
}
