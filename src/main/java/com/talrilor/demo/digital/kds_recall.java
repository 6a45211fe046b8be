/*
 * Shows, for the signed-in user, the order items routed to that user that have ready2 set to 1,
 * and lets staff recall one order at a time from the screen. On create, the activity reads the
 * language and username from preferences and builds a full-screen layout in code. It lays out as
 * many fixed-width columns as the screen width allows, loads up to 100 matching detail rows into
 * one summary entry per order, and fills each column with the items of one order, starting at
 * index. Left and right arrow images shift index by one and refill the columns. A column's recall
 * button passes that column's list to set_done_all_cat, which writes the kds database, may update
 * order_list in the order_ds database, and then returns to the kds activity.
 */
package com.talrilor.demo.digital;

import android.app.ProgressDialog;
import android.content.Context;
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
import java.util.ArrayList;

/**
 * Every column view, list and button is a field so that design, load_items and the click handlers,
 * which run at different times, all reach the same objects. All of this work, the database calls
 * included, runs on the main thread.
 */
public class kds_recall extends AppCompatActivity {

    /**
     * Overwritten in onCreate from preferences with a default of 1, so the initial 2 lasts only
     * until then. It is spliced as a number into every description lookup as Lang_ID.
     */
    int lang =2;
    RelativeLayout l_main;
    /**
     * Bound as the users_routing.username parameter in every list query, so only products routed
     * to this user are shown.
     */
    String name;
    /**
     * Connection to the order_ds database, opened only during a recall when the settings enable
     * boxes or signage.
     */
    Connection con_ds;
    /**
     * Connection to the kds database. Each connectionclasss call closes the current one before a
     * new one is assigned here, so no caller may keep using an older reference.
     */
    Connection con;
    /**
     * One ListView per possible column; only the first list_size are created, and the rest stay
     * null.
     */
    ListView list1,list2,list3,list4,list5,list6;
    /**
     * Recall button under each column, created together with its ListView.
     */
    Button btn1,btn2,btn3,btn4,btn5,btn6;
    /**
     * Rows of column 1: a header entry for the order at index, followed by that order's items.
     */
    ArrayList<list_det> list_orders_1;
    ArrayList<list_det> list_orders_2;
    ArrayList<list_det> list_orders_3;
    ArrayList<list_det> list_orders_4;
    ArrayList<list_det> list_orders_5;
    /**
     * Rows of column 6, built from the order at index+5.
     */
    ArrayList<list_det> list_orders_6;
    /**
     * One entry per distinct TRANSACT, newest first, as built by load_all_items. Together, index
     * and the column number pick an entry from here.
     */
    ArrayList<list_det> list_pixel_orders_det = new ArrayList<>();
    /**
     * Number of columns that fit, set by design; the right arrow also uses it to limit paging.
     */
    int list_size;
    int screenHeight,screenWidth;
    /**
     * A red rounded rectangle under a white one, shared as the background of every recall button.
     */
    LayerDrawable layerDrawable;
    /**
     * Position in list_pixel_orders_det of the order shown in column 1; column k shows the entry
     * at index+k-1, so 0 means the newest order is leftmost.
     */
    int index=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The XML layout is shown only until load_style replaces it with l_main; if load_style
        // throws before its last step, the XML layout stays.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kds_recall);

        // Read before load_style because the queries run during it use lang and name.
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        lang = sharedpreferences.getInt("lang", 1);
        // An empty string when no username is stored, which then matches only routing rows whose
        // username is empty.
        name = sharedpreferences.getString("username", "");
        load_style();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connections the last queries left open; failures to close are only printed.
        try {
            if (con != null) con.close();
            if (con_ds != null) con_ds.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole screen in code: the shared button background, the order columns through
     * design, a paging arrow on each side and a full-width back button. It then installs l_main as
     * the content view.
     */
    public void load_style() {
        try {
            // The root is built in code, and every child is placed by left and top margins in
            // pixels rather than by relative rules.
            l_main = new RelativeLayout(getApplicationContext());
            l_main.setVerticalGravity(Gravity.CENTER_HORIZONTAL);

            // The pixel size of the display drives every column position and height, and the
            // column count.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;


            RelativeLayout.LayoutParams lp_main = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp_main.setMargins(0,0,0,0);
            l_main.setLayoutParams(lp_main);
            // Because the inset passed below is null, RoundRectShape ignores the inner radii, so
            // this is a filled rounded rectangle with corner radius 75.
            float[] radii = {75, 75, 75, 75, 75, 75, 75, 75};
            float[] ins_radii = {75, 75, 75, 75, 75, 75, 75, 75};
            RoundRectShape rrs = new RoundRectShape(radii, null, ins_radii);
            ShapeDrawable sd = new ShapeDrawable(rrs);
            sd.getPaint().setColor(Color.RED);
            sd.getPaint().setStyle(Paint.Style.FILL);
            // This padding matters for the LayerDrawable below: by default, later layers are inset
            // by the padding of earlier ones, so the white layer sits 2 pixels inside and leaves a
            // red 2-pixel outline.
            sd.setPadding(2, 2, 2, 2);

            float[] radii1 = {75, 75, 75, 75, 75, 75, 75, 75};
            float[] ins_radii1 = {75, 75, 75, 75, 75, 75, 75, 75};
            RoundRectShape rrs1 = new RoundRectShape(radii1, null, ins_radii1);
            ShapeDrawable sd1 = new ShapeDrawable(rrs1);
            sd1.getPaint().setColor(Color.WHITE);
            sd1.getPaint().setStyle( Paint.Style.FILL);
            sd1.getPaint().setAntiAlias(true);


            // Must exist before design runs, because add_list1 to add_list6 set it as each recall
            // button's background.
            layerDrawable = new LayerDrawable( new Drawable[] {sd,sd1} );


            // design adds the columns and runs both database loads, so the arrows and back button
            // added afterwards are drawn on top of the lists.
            design();
            ImageView l_btn = new ImageView(this);
            // The left arrow is 100 pixels wide along the left edge and stops 70 pixels above the
            // bottom, leaving room for the back button.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(100, screenHeight-70);
            lp.setMargins(0,0,0,70);

            l_btn.setLayoutParams(lp);
            Glide.with(this).load(R.drawable.r2).into(l_btn);
            l_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops at the first order, so index never goes below 0.
                    if (index!=0){
                        index--;
                        // Refills every column from the list already loaded; load_all_items is not
                        // run again.
                        load_items();
                    }

                }
            });
            l_main.addView(l_btn);
            ImageView r_btn = new ImageView(this);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(100, screenHeight-70);
            // Pinned to the right edge by a left margin of screenWidth-100; for a width of 1920
            // that margin is 1820.
            lp2.setMargins(screenWidth-100,0,0,70);

            r_btn.setLayoutParams(lp2);

            Glide.with(this).load(R.drawable.l2).into(r_btn);
            r_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Moves only while another full page still follows. With 8 orders and 4
                    // columns, index can reach 4 and then shows entries 4 to 7; with fewer orders
                    // than columns it never moves.
                    if (index+list_size<list_pixel_orders_det.size()){
                        index++;
                        load_items();
                    }
                }
            });
            l_main.addView(r_btn);


            Button btn = new Button(this);
            RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(screenWidth, 60);

            // A full-width, 60-pixel strip placed by a top margin of screenHeight-60, below both
            // the arrows and the columns.
            lp5.setMargins(0, screenHeight-60, 0, 0);
            btn.setLayoutParams(lp5);
            btn.setText("Back عودة");
            btn.setBackgroundColor(Color.RED);
            btn.setTextColor(Color.WHITE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns to the kds activity and removes this one from the back stack.
                    Intent i = new Intent(kds_recall.this,kds.class);
                    startActivity(i);
                    finish();
                }
            });
            l_main.addView(btn);
            // Replaces the XML content view set in onCreate.
            setContentView(l_main);
        } catch (Exception e) {
            // Any layout failure is swallowed, and the XML view from onCreate stays on screen.
            e.toString();
        }
    }

    /**
     * Creates list_size columns, then loads the order summary and fills the columns. It is called
     * once, from load_style.
     */
    public void design() {

        // The columns are 260 pixels wide and start 112 pixels in. With integer division, a width
        // of 1920 gives (1920-210)/250 = 6 and a width of 1280 gives 1070/250 = 4.
        list_size = (screenWidth-210)/250;
        // Widths below 460 give 0, and widths of 1960 or more give 7 or more; in those cases no
        // column view or recall button is created at all.
        if (list_size==1){
            add_list1();
        }
        else if (list_size==2){

            add_list1();
            add_list2();
        }else if (list_size==3){

            add_list1();
            add_list2();
            add_list3();
        }else if (list_size==4){

            add_list1();
            add_list2();
            add_list3();
            add_list4();
        }else if (list_size==5){
            add_list1();
            add_list2();
            add_list3();
            add_list4();
            add_list5();
        }else if (list_size==6){
            add_list1();
            add_list2();
            add_list3();
            add_list4();
            add_list5();
            add_list6();
        }
        // Must follow the column creation, because the add_list_items methods set adapters on
        // these lists and toggle the buttons created above.
        load_all_items();
        load_items();

    }

    /**
     * Builds list_pixel_orders_det, the summary of distinct orders that paging walks through. It
     * runs once per activity, so orders that match later appear only after the activity is started
     * again.
     */
    public void load_all_items(){
        try {
            // Replaces the shared con. A null result leaves list_pixel_orders_det unchanged, which
            // on the first load is the empty list from its field initialiser.
            con = connectionclasss();                                                                          // Connect to database
            if (con == null) {

            } else {

                // Rebuilt from scratch, so only orders matching now are kept.
                list_pixel_orders_det = new ArrayList<list_det>();
                int prodnum = 0;
                // Reads up to 100 detail rows routed to this user through users_routing, with
                // ready2 = 1 and prodtype other than 100, newest TIMEORD first. tbl is the
                // table_no of the first posheader row with the same transact, or 0; des is the
                // product description for lang, or PRODNUM when there is none.
                String query = "select top(100)     UNIQUEID,TRANSACT,ISNULL( (select top(1) table_no from posheader where posheader.transact = posdetail.transact),0) as tbl,prodnum,quan, PRODTYPE" +
                        " ,ready,ISNULL((select top (1) Product_Descript from [branch_db].[dbo].[Product_Lang] where Lang_ID="+ lang +" " +
                        " and Product_Lang.Product_ID = POSDETAIL.PRODNUM),PRODNUM)  as des" +
                        "  from posdetail ,branch_db.[dbo].users_routing  where  " +
                        " POSDETAIL.PRODNUM  = branch_db.[dbo].users_routing.catid and  branch_db.[dbo].users_routing.username =?  " +
                        "  and ready2=1  and prodtype <> 100 order by TIMEORD desc";
                try {
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, name);

                    ResultSet rs = stmt.executeQuery();
                    stmt.setFetchSize(0);
                    while (rs.next()) {

                        // Keeps only the first row seen for each TRANSACT. Because rows arrive
                        // newest first, each order is represented by its newest matching row, and
                        // orders are listed by that row's time.
                        int listed = 0;
                        for (int i=0;i<list_pixel_orders_det.size();i++){
                            // Compares the trimmed stored order number with the TRANSACT value as
                            // read, and checks every entry kept so far.
                            if (list_pixel_orders_det.get(i).order_no.trim().equals(rs.getString("TRANSACT"))){
                                listed=1;
                            }
                        }
                        if (listed==0) {
                            // Both branches add the same fields. The only difference is that a
                            // prodtype 0 row first updates prodnum, so any other row carries the
                            // prodnum of the last prodtype 0 row read before it, or 0 if none has
                            // been read yet. Here that carry runs across orders, because rows are
                            // read in time order.
                            if (rs.getInt("prodtype") == 0) {
                                prodnum = rs.getInt("prodnum");
                                list_pixel_orders_det.add(new list_det(rs.getString("TRANSACT"), rs.getInt("prodnum"), rs.getInt("quan"), rs.getInt("prodtype"), rs.getString("des"), rs.getInt("ready"), prodnum,rs.getString("tbl"),"",0));

                            } else {
                                list_pixel_orders_det.add(new list_det(rs.getString("TRANSACT"), rs.getInt("prodnum"), rs.getInt("quan"), rs.getInt("prodtype"), rs.getString("des"), rs.getInt("ready"), prodnum,rs.getString("tbl"),"",0));

                            }
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            // Errors outside the query block are swallowed, and the summary keeps whatever was
            // added before the failure.
            e.toString();
        }
    }

    /**
     * Fills column 1 with the order at index: a header entry first, then that order's routed items
     * in ascending UNIQUEID, and sets a fresh adapter on list1.
     */
    public void add_list_items1(){
        try {
            // Each column opens its own connection and closes the one the previous column used.
            con = connectionclasss();                                                                          // Connect to database
            if (con == null) {

            } else {

                list_orders_1 = new ArrayList<list_det>();
                // Header entry with -1 markers and the label text, carrying the order number and
                // tbl of the summary entry. If index is past the end of the summary, get throws
                // here: the outer catch swallows it, list1 keeps its old adapter, and
                // list_orders_1 is left empty.
                list_orders_1.add(new list_det(list_pixel_orders_det.get(index).order_no,-1,0,-1,"Order no رقم الطلب",-1,-1,list_pixel_orders_det.get(index).tbl,"",0));
                String ord = list_pixel_orders_det.get(index).order_no;
                int prodnum =0;
                // Same filters as load_all_items, narrowed to one transact and ordered by
                // ascending UNIQUEID.
                String query = "select TRANSACT,prodnum,quan, PRODTYPE ,ready," +
                        "ISNULL((select top (1) Product_Descript from [branch_db].[dbo].[Product_Lang] where Lang_ID="+ lang +" and " +
                        "Product_Lang.Product_ID = POSDETAIL.PRODNUM),PRODNUM)  as des" +
                        "  from posdetail ,branch_db.[dbo].users_routing  where    POSDETAIL.PRODNUM  = branch_db.[dbo].users_routing.catid" +
                        " and  branch_db.[dbo].users_routing.username =?  and ready2=1  and prodtype <> 100  and transact = ? " +
                        "order by UNIQUEID asc";

                try {
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, name);
                    stmt.setString(2, ord);

                    ResultSet rs = stmt.executeQuery();
                    stmt.setFetchSize(0);
                    while (rs.next()) {

                        // As in load_all_items, a row with a non-zero prodtype takes the prodnum
                        // of the last prodtype 0 row before it in this order, or 0 if it comes
                        // first; that value is passed along with its own prodnum.
                        if (rs.getInt("prodtype") == 0) {
                            prodnum = rs.getInt("prodnum");
                            // tbl comes from the summary entry, so every row of the column carries
                            // the same table as its header.
                            list_orders_1.add(new list_det(rs.getString("TRANSACT"), rs.getInt("prodnum"), rs.getInt("quan"), rs.getInt("prodtype"), rs.getString("des"), rs.getInt("ready"), prodnum,list_pixel_orders_det.get(index).tbl,"",0));

                        } else {
                            list_orders_1.add(new list_det(rs.getString("TRANSACT"), rs.getInt("prodnum"), rs.getInt("quan"), rs.getInt("prodtype"), rs.getString("des"), rs.getInt("ready"), prodnum,list_pixel_orders_det.get(index).tbl,"",0));

                        }
                    }
                    // A new adapter on every refresh; the adapter holds this list itself, not a
                    // copy.
                    mycustomadapter_pro productAdapter = new mycustomadapter_pro(list_orders_1);
                    list1.setAdapter(productAdapter);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Same as add_list_items1 for column 2, using the order at index+1, plus a check against
     * column 1.
     */
    public void add_list_items2(){
        try {
            con = connectionclasss();                                                                          // Connect to database
            if (con == null) {

            } else {

                list_orders_2 = new ArrayList<list_det>();
                // Throws when fewer than index+2 orders exist. The catch swallows it, list2 keeps
                // its previous adapter, and list_orders_2 stays empty, which in turn makes column
                // 3's get(0) comparison throw.
                list_orders_2.add(new list_det(list_pixel_orders_det.get(index+1).order_no,-1,0,-1,"Order no رقم الطلب",-1,-1,list_pixel_orders_det.get(index+1).tbl,"",0));
                String ord = list_pixel_orders_det.get(index+1).order_no;
                int prodnum = 0;
                String query = "select TRANSACT,prodnum,quan, PRODTYPE ,ready," +
                        "ISNULL((select top (1) Product_Descript from [branch_db].[dbo].[Product_Lang] where Lang_ID="+ lang +" " +
                        "and Product_Lang.Product_ID = POSDETAIL.PRODNUM),PRODNUM)  as des" +
                        "  from posdetail,branch_db.[dbo].users_routing  where    POSDETAIL.PRODNUM  = branch_db.[dbo].users_routing.catid" +
                        " and  branch_db.[dbo].users_routing.username =?  and ready2=1  and prodtype <> 100  and transact = ? " +
                        "order by UNIQUEID asc";

                try {
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, name);
                    stmt.setString(2, ord);

                    ResultSet rs = stmt.executeQuery();
                    stmt.setFetchSize(0);
                    while (rs.next()) {

                        if (rs.getInt("prodtype") == 0) {
                            prodnum = rs.getInt("prodnum");
                            list_orders_2.add(new list_det(rs.getString("TRANSACT"), rs.getInt("prodnum"), rs.getInt("quan"), rs.getInt("prodtype"), rs.getString("des"), rs.getInt("ready"), prodnum,list_pixel_orders_det.get(index+1).tbl,"",0));

                        } else {
                            list_orders_2.add(new list_det(rs.getString("TRANSACT"), rs.getInt("prodnum"), rs.getInt("quan"), rs.getInt("prodtype"), rs.getString("des"), rs.getInt("ready"), prodnum,list_pixel_orders_det.get(index+1).tbl,"",0));

                        }
                    }
                    // When column 2 would show the same trimmed order number as column 1, it shows
                    // nothing and its recall button is disabled. Otherwise the button is enabled
                    // again, since an earlier page may have disabled it.
                    if (list_orders_1.get(0).order_no.trim().equals(list_orders_2.get(0).order_no.trim())){
                        list_orders_2 = new ArrayList<list_det>();
                        btn2.setEnabled(false);
                    }else  btn2.setEnabled(true);
                    mycustomadapter_pro productAdapter = new mycustomadapter_pro(list_orders_2);
                    list2.setAdapter(productAdapter);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Column 3, using the order at index+2. It compares against column 2's list, so
     * add_list_items2 must already have run for this page.
     */
    public void add_list_items3(){
        try {
            con = connectionclasss();                                                                          // Connect to database
            if (con == null) {

            } else {

                list_orders_3 = new ArrayList<list_det>();
                // Same out-of-range behaviour as the earlier columns, at index+2.
                list_orders_3.add(new list_det(list_pixel_orders_det.get(index+2).order_no,-1,0,-1,"Order no رقم الطلب",-1,-1,list_pixel_orders_det.get(index+2).tbl,"",0));
                String ord = list_pixel_orders_det.get(index+2).order_no;
                int prodnum = 0;
                String query = "select TRANSACT,prodnum,quan, PRODTYPE ,ready," +
                        "ISNULL((select top (1) Product_Descript from [branch_db].[dbo].[Product_Lang] where Lang_ID="+ lang +" " +
                        "and Product_Lang.Product_ID = POSDETAIL.PRODNUM),PRODNUM)  as des" +
                        "  from posdetail,branch_db.[dbo].users_routing  where    POSDETAIL.PRODNUM  = branch_db.[dbo].users_routing.catid" +
                        " and  branch_db.[dbo].users_routing.username =?  and ready2=1  and prodtype <> 100  and transact =? " +
                        "order by UNIQUEID asc";

                try {
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, name);
                    stmt.setString(2, ord);

                    ResultSet rs = stmt.executeQuery();
                    stmt.setFetchSize(0);
                    while (rs.next()) {

                        if (rs.getInt("prodtype") == 0) {
                            prodnum = rs.getInt("prodnum");
                            list_orders_3.add(new list_det(rs.getString("TRANSACT"), rs.getInt("prodnum"), rs.getInt("quan"), rs.getInt("prodtype"), rs.getString("des"), rs.getInt("ready"), prodnum,list_pixel_orders_det.get(index+2).tbl,"",0));

                        } else {
                            list_orders_3.add(new list_det(rs.getString("TRANSACT"), rs.getInt("prodnum"), rs.getInt("quan"), rs.getInt("prodtype"), rs.getString("des"), rs.getInt("ready"), prodnum,list_pixel_orders_det.get(index+2).tbl,"",0));

                        }
                    }
                    // An emptied column 2 list has no entry 0, so this get throws, the outer catch
                    // takes it, and column 3 keeps its previous adapter.
                    if (list_orders_2.get(0).order_no.trim().equals(list_orders_3.get(0).order_no.trim())){
                        list_orders_3 = new ArrayList<list_det>();
                        btn3.setEnabled(false);
                    }else  btn3.setEnabled(true);
                    mycustomadapter_pro productAdapter = new mycustomadapter_pro(list_orders_3);
                    list3.setAdapter(productAdapter);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Column 4, using the order at index+3, checked against column 3.
     */
    public void add_list_items4(){
        try {
            con = connectionclasss();                                                                          // Connect to database
            if (con == null) {

            } else {

                list_orders_4 = new ArrayList<list_det>();
                list_orders_4.add(new list_det(list_pixel_orders_det.get(index+3).order_no,-1,0,-1,"Order no رقم الطلب",-1,-1,list_pixel_orders_det.get(index+3).tbl,"",0));
                String ord = list_pixel_orders_det.get(index+3).order_no;
                int prodnum = 0;
                String query = "select TRANSACT,prodnum,quan, PRODTYPE ,ready," +
                        "ISNULL((select top (1) Product_Descript from [branch_db].[dbo].[Product_Lang] where Lang_ID="+ lang +" " +
                        "and Product_Lang.Product_ID = POSDETAIL.PRODNUM),PRODNUM)  as des" +
                        "  from posdetail ,branch_db.[dbo].users_routing  where    POSDETAIL.PRODNUM  = branch_db.[dbo].users_routing.catid" +
                        " and  branch_db.[dbo].users_routing.username =?  and ready2=1  and prodtype <> 100  and transact = ? " +
                        "order by UNIQUEID asc";

                try {
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, name);
                    stmt.setString(2, ord);

                    ResultSet rs = stmt.executeQuery();
                    stmt.setFetchSize(0);
                    while (rs.next()) {

                        if (rs.getInt("prodtype") == 0) {
                            prodnum = rs.getInt("prodnum");
                            list_orders_4.add(new list_det(rs.getString("TRANSACT"), rs.getInt("prodnum"), rs.getInt("quan"), rs.getInt("prodtype"), rs.getString("des"), rs.getInt("ready"), prodnum,list_pixel_orders_det.get(index+3).tbl,"",0));

                        } else {
                            list_orders_4.add(new list_det(rs.getString("TRANSACT"), rs.getInt("prodnum"), rs.getInt("quan"), rs.getInt("prodtype"), rs.getString("des"), rs.getInt("ready"), prodnum,list_pixel_orders_det.get(index+3).tbl,"",0));

                        }
                    }
                    // Compares the trimmed header order numbers of columns 3 and 4; a match
                    // empties this column and disables btn4.
                    if (list_orders_3.get(0).order_no.trim().equals(list_orders_4.get(0).order_no.trim())){
                        list_orders_4 = new ArrayList<list_det>();
                        btn4.setEnabled(false);
                    }else  btn4.setEnabled(true);
                    mycustomadapter_pro productAdapter = new mycustomadapter_pro(list_orders_4);
                    list4.setAdapter(productAdapter);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Column 5, using the order at index+4, checked against column 4.
     */
    public void add_list_items5(){
        try {
            con = connectionclasss();                                                                          // Connect to database
            if (con == null) {

            } else {

                list_orders_5 = new ArrayList<list_det>();
                list_orders_5.add(new list_det(list_pixel_orders_det.get(index+4).order_no,-1,0,-1,"Order no رقم الطلب",-1,-1,list_pixel_orders_det.get(index+4).tbl,"",0));
                String ord = list_pixel_orders_det.get(index+4).order_no;
                int prodnum = 0;
                String query = "select TRANSACT,prodnum,quan, PRODTYPE ,ready," +
                        "ISNULL((select top (1) Product_Descript from [branch_db].[dbo].[Product_Lang] where Lang_ID="+ lang +" " +
                        "and Product_Lang.Product_ID = POSDETAIL.PRODNUM),PRODNUM)  as des" +
                        "  from posdetail,branch_db.[dbo].users_routing  where    POSDETAIL.PRODNUM  = branch_db.[dbo].users_routing.catid" +
                        " and  branch_db.[dbo].users_routing.username =?  and ready2=1  and prodtype <> 100  and transact = ? " +
                        "order by UNIQUEID asc";

                try {
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, name);
                    stmt.setString(2, ord);

                    ResultSet rs = stmt.executeQuery();
                    stmt.setFetchSize(0);
                    while (rs.next()) {

                        if (rs.getInt("prodtype") == 0) {
                            prodnum = rs.getInt("prodnum");
                            list_orders_5.add(new list_det(rs.getString("TRANSACT"), rs.getInt("prodnum"), rs.getInt("quan"), rs.getInt("prodtype"), rs.getString("des"), rs.getInt("ready"), prodnum,list_pixel_orders_det.get(index+4).tbl,"",0));

                        } else {
                            list_orders_5.add(new list_det(rs.getString("TRANSACT"), rs.getInt("prodnum"), rs.getInt("quan"), rs.getInt("prodtype"), rs.getString("des"), rs.getInt("ready"), prodnum,list_pixel_orders_det.get(index+4).tbl,"",0));

                        }
                    }
                    // A match with column 4 empties this column and disables btn5; otherwise btn5
                    // is enabled.
                    if (list_orders_4.get(0).order_no.trim().equals(list_orders_5.get(0).order_no.trim())){
                        list_orders_5 = new ArrayList<list_det>();
                        btn5.setEnabled(false);
                    }else  btn5.setEnabled(true);
                    mycustomadapter_pro productAdapter = new mycustomadapter_pro(list_orders_5);
                    list5.setAdapter(productAdapter);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Column 6, using the order at index+5. Unlike columns 2 to 5, it is not compared with the
     * column before it, and btn6's enabled state never changes.
     */
    public void add_list_items6(){
        try {
            con = connectionclasss();                                                                          // Connect to database
            if (con == null) {

            } else {

                list_orders_6 = new ArrayList<list_det>();
                list_orders_6.add(new list_det(list_pixel_orders_det.get(index+5).order_no,-1,0,-1,"Order no رقم الطلب",-1,-1,list_pixel_orders_det.get(index+5).tbl,"",0));
                String ord = list_pixel_orders_det.get(index+5).order_no;
                int prodnum = 0;
                String query = "select TRANSACT,prodnum,quan, PRODTYPE ,ready," +
                        "ISNULL((select top (1) Product_Descript from [branch_db].[dbo].[Product_Lang] where Lang_ID="+ lang +" " +
                        "and Product_Lang.Product_ID = POSDETAIL.PRODNUM),PRODNUM)  as des" +
                        "  from posdetail,branch_db.[dbo].users_routing  where    POSDETAIL.PRODNUM  = branch_db.[dbo].users_routing.catid" +
                        " and  branch_db.[dbo].users_routing.username =?  and ready2=1  and prodtype <> 100  and transact = ? " +
                        "order by UNIQUEID asc";

                try {
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, name);
                    stmt.setString(2, ord);

                    ResultSet rs = stmt.executeQuery();
                    stmt.setFetchSize(0);
                    while (rs.next()) {

                        if (rs.getInt("prodtype") == 0) {
                            prodnum = rs.getInt("prodnum");
                            list_orders_6.add(new list_det(rs.getString("TRANSACT"), rs.getInt("prodnum"), rs.getInt("quan"), rs.getInt("prodtype"), rs.getString("des"), rs.getInt("ready"), prodnum,list_pixel_orders_det.get(index+5).tbl,"",0));

                        } else {
                            list_orders_6.add(new list_det(rs.getString("TRANSACT"), rs.getInt("prodnum"), rs.getInt("quan"), rs.getInt("prodtype"), rs.getString("des"), rs.getInt("ready"), prodnum,list_pixel_orders_det.get(index+5).tbl,"",0));

                        }
                    }
                    // The adapter is set only when the query block completes; any error leaves
                    // list6 as it was.
                    mycustomadapter_pro productAdapter = new mycustomadapter_pro(list_orders_6);
                    list6.setAdapter(productAdapter);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * The columns fill left to right in this order because columns 2 to 5 compare against the list
     * built just before them. A list_size outside 1 to 6 fills nothing.
     */
    public void load_items(){

        if (list_size==1){
            add_list_items1();
        }
        else if (list_size==2){

            add_list_items1();
            add_list_items2();
        }else if (list_size==3){
            add_list_items1();
            add_list_items2();
            add_list_items3();
        }else if (list_size==4){
            add_list_items1();
            add_list_items2();
            add_list_items3();
            add_list_items4();
        }else if (list_size==5){
            add_list_items1();
            add_list_items2();
            add_list_items3();
            add_list_items4();
            add_list_items5();
        }else if (list_size==6){
            add_list_items1();
            add_list_items2();
            add_list_items3();
            add_list_items4();
            add_list_items5();
            add_list_items6();
        }

    }

    /**
     * Creates column 1: a 260-pixel ListView at x=112, running from y=20 to 140 pixels above the
     * bottom, and a 260 by 50 recall button below it at y=screenHeight-115.
     */
    public void add_list1(){
        //listview
        int id = getResources().getIdentifier("rounded_corner_border_red", "drawable", "com.talrilor.demo.digital");
        list1 = new ListView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(260, screenHeight-140);
        lp.setMargins(112, 20, 10, 2);
        list1.setLayoutParams(lp);
        // A null divider and zero divider height remove the separators between item rows.
        list1.setDivider(null);
        list1.setBackgroundResource(id);
        list1.setDividerHeight(0);
        l_main.addView(list1);
        ////////////////////////////////////////
        //recall button
        btn1= new Button(this);
        btn1.setTextColor(Color.RED);
        btn1.setTextSize(20);
        btn1.setText("Recall اعادة استدعاء");
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(260,50);
        lp1.setMargins(112,screenHeight-115,10,2);
        btn1.setLayoutParams(lp1);
        // All six buttons share this one LayerDrawable instance.
        btn1.setBackground(layerDrawable);
        l_main.addView(btn1);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the field at click time, so the button acts on whatever load_items last
                // stored in list_orders_1. That is null if loading never reached this column.
                set_done_all_cat(list_orders_1);
            }
        });
    }

    /**
     * Column 2 at x=374, 262 pixels right of column 1. The columns after it step by 260 pixels,
     * and every column uses the same sizes.
     */
    public void add_list2(){
        //listview
        int id = getResources().getIdentifier("rounded_corner_border_red", "drawable", "com.talrilor.demo.digital");
        list2 = new ListView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(260, screenHeight-140);
        lp.setMargins(374, 20, 10, 2);
        list2.setLayoutParams(lp);
        list2.setDivider(null);
        list2.setBackgroundResource(id);
        list2.setDividerHeight(0);
        l_main.addView(list2);
        ////////////////////////////////////////
        //recall button
        btn2 = new Button(this);
        btn2.setTextColor(Color.RED);
        btn2.setTextSize(20);
        btn2.setText("Recall اعادة استدعاء");
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(260,50);
        lp1.setMargins(374,screenHeight-115,10,2);
        btn2.setLayoutParams(lp1);
        btn2.setBackground(layerDrawable);
        l_main.addView(btn2);

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Acts on list_orders_2, which add_list_items2 empties when it matches column 1;
                // the button is disabled in that case.
                set_done_all_cat(list_orders_2);
            }
        });
    }

    /**
     * Column 3 at x=634.
     */
    public void add_list3(){
        //listview
        int id = getResources().getIdentifier("rounded_corner_border_red", "drawable", "com.talrilor.demo.digital");
        list3 = new ListView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(260, screenHeight-140);
        lp.setMargins(634, 20, 10, 2);
        list3.setLayoutParams(lp);
        list3.setDivider(null);
        list3.setBackgroundResource(id);
        list3.setDividerHeight(0);
        l_main.addView(list3);
        ////////////////////////////////////////
        //recall button
        btn3 = new Button(this);
        btn3.setTextColor(Color.RED);
        btn3.setTextSize(20);
        btn3.setText("Recall اعادة استدعاء");
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(260,50);
        lp1.setMargins(634,screenHeight-115,10,2);
        btn3.setLayoutParams(lp1);
        btn3.setBackground(layerDrawable);
        l_main.addView(btn3);

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                set_done_all_cat(list_orders_3);
            }
        });
    }

    /**
     * Column 4 at x=894.
     */
    public void add_list4(){
        //listview
        int id = getResources().getIdentifier("rounded_corner_border_red", "drawable", "com.talrilor.demo.digital");
        list4 = new ListView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(260, screenHeight-140);
        lp.setMargins(894, 20, 10, 2);
        list4.setLayoutParams(lp);
        list4.setDivider(null);
        list4.setBackgroundResource(id);
        list4.setDividerHeight(0);
        l_main.addView(list4);
        ////////////////////////////////////////
        //recall button
        btn4 = new Button(this);
        btn4.setTextColor(Color.RED);
        btn4.setTextSize(20);
        btn4.setText("Recall اعادة استدعاء");
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(260,50);
        lp1.setMargins(894,screenHeight-115,10,2);
        btn4.setLayoutParams(lp1);
        btn4.setBackground(layerDrawable);
        l_main.addView(btn4);

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                set_done_all_cat(list_orders_4);
            }
        });
    }

    /**
     * Column 5 at x=1154.
     */
    public void add_list5(){
        //listview
        int id = getResources().getIdentifier("rounded_corner_border_red", "drawable", "com.talrilor.demo.digital");
        list5 = new ListView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(260, screenHeight-140);
        lp.setMargins(1154, 20, 10, 2);
        list5.setLayoutParams(lp);
        list5.setDivider(null);
        list5.setBackgroundResource(id);
        list5.setDividerHeight(0);
        l_main.addView(list5);
        ////////////////////////////////////////
        //recall button
        btn5 = new Button(this);
        btn5.setTextColor(Color.RED);
        btn5.setTextSize(20);
        btn5.setText("Recall اعادة استدعاء");
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(260,50);
        lp1.setMargins(1154,screenHeight-115,10,2);
        btn5.setLayoutParams(lp1);
        btn5.setBackground(layerDrawable);
        l_main.addView(btn5);

        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                set_done_all_cat(list_orders_5);
            }
        });
    }

    /**
     * The rightmost column, at x=1414 and reaching to 1674 pixels; it is created only when
     * list_size is 6.
     */
    public void add_list6(){
        //listview
        int id = getResources().getIdentifier("rounded_corner_border_red", "drawable", "com.talrilor.demo.digital");
        list6 = new ListView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(260, screenHeight-140);
        lp.setMargins(1414, 20, 10, 2);
        list6.setLayoutParams(lp);
        list6.setDivider(null);
        list6.setDividerHeight(0);
        list6.setBackgroundResource(id);

        l_main.addView(list6);
        ////////////////////////////////////////
        //recall button
        btn6 = new Button(this);
        btn6.setTextColor(Color.RED);
        btn6.setTextSize(20);
        btn6.setText("Recall اعادة استدعاء");
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(260,50);
        lp1.setMargins(1414,screenHeight-115,10,2);
        btn6.setLayoutParams(lp1);
        btn6.setBackground(layerDrawable);
        l_main.addView(btn6);

        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                set_done_all_cat(list_orders_6);
            }
        });

    }

    /**
     * Opens a new jTDS connection to the kds database, using the host, user and password stored in
     * preferences, after closing the shared con. If loading the driver or connecting fails, it
     * logs the error and returns null.
     */
    public Connection connectionclasss() {

        // Lifts every StrictMode thread check so that network access on the main thread is not
        // rejected with NetworkOnMainThreadException. The relaxed policy stays in force for this
        // thread after the method returns.
        StrictMode.ThreadPolicy pol = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(pol);

        Connection connection = null;

        try {
            // Closing here keeps only one kds connection open, because every caller assigns the
            // return value straight back to con.
            if (con != null) con.close();
            SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            String username_local= sharedpreferences.getString("username_local", "sa");
            String ip_local= sharedpreferences.getString("ip_local", "192.168.1.29");
            String pass_local= sharedpreferences.getString("pass_local", "YOUR_DB_PASSWORD");
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // The settings are joined into the URL as semicolon-separated properties, so each
            // stored value is used exactly as stored.
            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://"+ip_local+";databaseName=kds;user="+username_local+";password="+pass_local+";");
        } catch (SQLException se) {
            Log.e("ERRO", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("ERRO", e.getMessage());
        } catch (Exception e) {
            Log.e("ERRO", e.getMessage());
        }
        // Null on any failure; the callers of this method test for null before running queries.
        return connection;
    }

    /**
     * Writes a recall for the order in the given column list. It sets ready=1 and ready2=0 on each
     * listed posdetail row and ready=1 on the posheader, updates order_list in order_ds according
     * to the settings table, and then opens kds. Apart from a missing kds connection or an error
     * outside the per-step catches, every path ends in that navigation.
     */
    public void set_done_all_cat(ArrayList<list_det> li){

        // A non-cancelable spinner. Both early returns dismiss it, and the normal path dismisses
        // it after finish.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setIndeterminate(true);
        pd.setMessage("يرجى الانتظار please wait ...");
        pd.show();
        pd.setCancelable(false);

        // Handler() binds to the calling thread's looper, which is the main thread for a click.
        // The work therefore runs there after 1000 ms, once the dialog has had a chance to be
        // drawn, and the UI is blocked while the queries run.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                try {
                    con = connectionclasss();                                                                          // Connect to database
                    // Without a kds connection nothing is written, and the screen stays as it is.
                    if (con == null) {
                        pd.dismiss();
                        return;
                    } else {

                        // The header entry at position 0 goes through this loop too. Each row's
                        // failure is caught on its own, so one failing row does not stop the rest.
                        // A null list throws here and reaches the outer catch, which dismisses the
                        // dialog without navigating.
                        for(int i=0 ; i<li.size() ; i++) {
                            try{
                                // prodnum is spliced into the text as a number, while the order
                                // number is bound as a parameter.
                                String query = "update posdetail set ready=1,ready2=0 where transact=? and prodnum ="+li.get(i).prodnum;
                                PreparedStatement stmt = con.prepareStatement(query);
                                stmt.setString(1, li.get(i).order_no);
                                stmt.executeQuery();  //update posdetail
                            } catch (Exception e) {
                                e.toString();
                            }
                        }
                        try{
                            String query = "update posheader set ready=1 where transact=?";
                            PreparedStatement stmt = con.prepareStatement(query);
                            // Uses the header entry's order number; an empty list makes this get
                            // throw, and the exception is swallowed.
                            stmt.setString(1, li.get(0).order_no);
                            stmt.executeQuery();  //update posheader
                        } catch (Exception e) {
                            e.toString();
                        }

                    }

                } catch (Exception e) {
                    e.toString();
                    pd.dismiss();
                    return;
                }
                // The order number is appended below, so that is the name written when order_ds
                // has no active row for the order.
                String customer_name="";
                int has_boxes=0,has_signage=0,old_box=0;
                try {
                    try{
                        String query = "select  * from settings";
                        Statement stmt = con.createStatement();
                        ResultSet rs = stmt.executeQuery(query);
                        stmt.setFetchSize(0);
                        // Scans every settings row. A 1 in any row turns a flag on, and nothing
                        // turns it off again.
                        while (rs.next()) {
                            if (rs.getInt("has_signage")==1) has_signage=1;
                            if (rs.getInt("has_boxes")==1) has_boxes=1;
                        }
                    }catch (SQLException e) {
                        e.printStackTrace();
                    }

                    // An empty list throws here, which skips all order_ds work but still leads to
                    // the navigation below.
                    customer_name=customer_name+ li.get(0).order_no;

                    // Boxes take priority: when has_boxes is set, the signage branch is skipped
                    // even if has_signage is also 1.
                    if (has_boxes ==1) {
                        // The result is used without a null check; if it is null, each
                        // prepareStatement below throws, its catch swallows the exception, and no
                        // order_ds write happens.
                        con_ds = connectionclasss_ds();
                        //getting the old box if it exists + get the name

                        try {
                            // Looks up the order's current box and display name. With no active
                            // row, old_box stays 0 and the name stays the order number.
                            String query = "select  top(1) box,name from order_list where active =1 and order_no=?";
                            PreparedStatement stmt = con_ds.prepareStatement(query);
                            stmt.setString(1, li.get(0).order_no);
                            ResultSet rs = stmt.executeQuery();
                            stmt.setFetchSize(0);
                            while (rs.next()) {
                                old_box=rs.getInt("box");
                                customer_name= rs.getString("name");
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                        int act=0;
                        try {
                            //count the other active orders still placed in the old box
                            String query = "select    box ,order_no from order_list where active =1 and box="+old_box;
                            Statement stmt = con_ds.createStatement();
                            ResultSet rs = stmt.executeQuery(query);
                            stmt.setFetchSize(0);
                            while (rs.next()) {
                                // Rows for this same order are skipped, so act counts only other
                                // orders sharing the box. For example, two other active orders in
                                // box 4 leave act at 2, and the box stays taken.
                                if (rs.getString("order_no").equals(li.get(0).order_no)) {
                                }else{
                                    act++;
                                }

                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                        //free the box when no other active order uses it
                        if (act==0){
                            try {
                                // When no active row was found, old_box is 0, and this update
                                // targets the box row with id 0.
                                String query = "update box set taken=0  where id="+old_box;
                                Statement stmt = con_ds.createStatement();
                                stmt.executeQuery(query);
                            } catch (Exception e) {
                                e.toString();
                            }
                        }


                        try {
                            // Deactivates every order_list row for the order, not only the one
                            // read above.
                            String query = "update order_list set active=0  where order_no=?";
                            PreparedStatement  stmt = con_ds.prepareStatement(query);
                            stmt.setString(1, li.get(0).order_no);
                            stmt.executeQuery();
                        } catch (Exception e) {
                            e.toString();
                        }

                        try {
                            // Re-adds the order as an active row with sort 3 and box 0, using the
                            // name read above or the order number.
                            String query = "insert into order_list   (name,order_no,sort,box,active) values(?,?,3,0,1)";
                            PreparedStatement stmt = con_ds.prepareStatement(query);
                            stmt.setString(1, ""+customer_name);
                            stmt.setString(2, li.get(0).order_no);
                            stmt.executeQuery();

                        } catch (Exception e) {
                            e.toString();
                        }
                    }
                    else if(has_signage == 1) {

                        // Signage only: the same name lookup, deactivation and insert as the boxes
                        // branch, without touching box or taken.
                        con_ds = connectionclasss_ds();

                        try {
                            String query = "select  top(1)  name from order_list where active =1 and order_no=?";
                            PreparedStatement stmt = con_ds.prepareStatement(query);
                            stmt.setString(1, li.get(0).order_no);
                            ResultSet rs = stmt.executeQuery();
                            stmt.setFetchSize(0);
                            while (rs.next()) {
                                customer_name= rs.getString("name");
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            String query = "update order_list set active=0  where order_no=?";
                            PreparedStatement stmt = con_ds.prepareStatement(query);
                            stmt.setString(1, li.get(0).order_no);
                            stmt.executeQuery();

                        } catch (Exception e) {
                            e.toString();
                        }

                        try {
                            String query = "insert into order_list   (name,order_no,sort,box,active) values(?,?,3,0,1)";
                            PreparedStatement stmt = con_ds.prepareStatement(query);
                            stmt.setString(1, ""+customer_name);
                            stmt.setString(2, li.get(0).order_no);
                            stmt.executeQuery();

                        } catch (Exception e) {
                            e.toString();
                        }
                    }

                }catch (Exception e) {
                    e.toString();
                }

                try {
                    // Reached whether or not the order_ds work succeeded. finish runs before
                    // dismiss, and the dialog is dismissed only if startActivity does not throw.
                    Intent i = new Intent(kds_recall.this,kds.class);

                    startActivity(i);
                    finish();
                    pd.dismiss();

                } catch (Exception e) {
                    e.toString();
                }

            }
        }, 1000);

    }

    /**
     * Same as connectionclasss, but for the order_ds database and the con_ds field; it reads the
     * same host and credentials from preferences.
     */
    public  Connection connectionclasss_ds() {

        StrictMode.ThreadPolicy pol = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(pol);

        Connection connection = null;

        try {
            // Closes the previous order_ds connection; the callers store the result back in
            // con_ds.
            if (con_ds != null) con_ds.close();
            SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            String username_local= sharedpreferences.getString("username_local", "sa");
            String ip_local= sharedpreferences.getString("ip_local", "192.168.1.29");
            String pass_local= sharedpreferences.getString("pass_local", "YOUR_DB_PASSWORD");
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://"+ip_local+";databaseName=order_ds;user="+username_local+";password="+pass_local+";");
        } catch (SQLException se) {
            Log.e("ERRO", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("ERRO", e.getMessage());
        } catch (Exception e) {
            Log.e("ERRO", e.getMessage());
        }
        // Null on failure. The callers in set_done_all_cat do not check for it, and their
        // per-query catches absorb the exceptions that follow.
        return connection;
    }

    /**
     * Draws one column: each entry becomes an inflated activity_orders_pro row showing a name, a
     * quantity and a check image.
     */
    class mycustomadapter_pro extends BaseAdapter {
        ArrayList<list_det> items2 = new ArrayList<>();

        mycustomadapter_pro(ArrayList<list_det> items2){

            // Keeps the caller's list by reference, so the column shows that very list.
            this.items2 =items2;
        }
        @Override
        public int getCount() {
            // An empty list, as left by a matching or failed column, gives a column with no rows.
            return items2.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the row's prodnum, boxed, rather than the row itself.
            return items2.get(i).prodnum;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Inflates a new row on every call and ignores the recycled view, so nothing from an
            // earlier row carries over into this one.
            view = getLayoutInflater().inflate(R.layout.activity_orders_pro,null);
            view.setMinimumHeight(60);
            TextView text_prodname = view.findViewById(R.id.txt_order_no);
            text_prodname.setText(items2.get(i).prodname.trim()+"");

            TextView text_qty = view.findViewById(R.id.txtqty);
            text_qty.setText(items2.get(i).qty+"");

            ImageButton img = view.findViewById(R.id.img);

            // A ready value of 1 loads the checked drawable, and any other value loads the check
            // drawable, through Glide into the ImageButton.
            if (items2.get(i).ready==1) {
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.checked).into(img);
                }catch (Exception e){
                    e.toString();
                }
            }
            else {
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.check).into(img);
                }catch (Exception e){
                    e.toString();
                }

            }

            // Rows with prodnum -1 are drawn as the column title: the icon and quantity are
            // hidden, and the text becomes the order number when tbl is "0" (the ISNULL default
            // when no posheader table was found) or the table number otherwise.
            if (items2.get(i).prodnum==-1){
                view.findViewById(R.id.img).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.txtqty).setVisibility(View.INVISIBLE);
                if (items2.get(i).tbl.trim().equals("0")) text_prodname.setText(""+items2.get(i).order_no);
                else    text_prodname.setText("Table "+items2.get(i).tbl+" طاولة ");
                text_prodname.setTextColor(Color.RED);
                text_prodname.setTextSize(30);
                text_prodname.setPaintFlags(text_prodname.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                // The title row is given a larger minimum height than the 60 set for item rows
                // above.
                view.setMinimumHeight(70);
                // A fixed 250 by 50 size, centred, which keeps the title inside the 260-pixel
                // column.
                text_prodname.setLayoutParams(new  LinearLayout.LayoutParams(250, 50));
                text_prodname.setGravity(Gravity.CENTER);
            }
            else if (items2.get(i).prodtype!=0){
                view.findViewById(R.id.img).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.txtqty).setVisibility(View.INVISIBLE);
            }



            return view;
        }



    }
}
