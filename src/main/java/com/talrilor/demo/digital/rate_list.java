/*
 * Lists active orders at the pickup stage (sort 1 in order_list) from a SQL Server database,
 * refreshing every 30 seconds, and opens the rating screen for a tapped order. Two ListViews sit
 * in a root layout built in code: list_px2 holds two fixed header rows at the top and list_px
 * holds the orders 100 pixels lower. load_px_list opens a connection through connectionclasss,
 * runs the query and builds both adapters; a Handler reposts loaders3 to call it again until
 * onDestroy or a tap removes the callback. Tapping an order stores its number, name and id in
 * preferences and opens rate_setrate.
 */
package com.talrilor.demo.digital;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

public class rate_list extends AppCompatActivity {
    /**
     * Created on the main thread, so loaders3 and its database calls run there every 30 seconds.
     */
    Handler handler3;
    Connection con;
    RelativeLayout l_main;
    /**
     * list_pixel_orders holds the order rows and backs order_click's positions; list_pixel_orders2
     * holds only the two header rows.
     */
    ArrayList<list_orders> list_pixel_orders,list_pixel_orders2;
    ListView list_px,list_px2;
    int screenWidth,screenHeight;
    /**
     * Set to "true" by load_px_list when any listed row has done equal to false.
     */
    String new_px;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_list);

        this.mContext=getApplicationContext();

        l_main= new RelativeLayout(getApplicationContext());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        l_main.setBackgroundResource(R.drawable.bc_green);

        l_main.setLayoutParams(linearParams);

        setContentView(l_main);
        // The order list sits 100 px below the header list; both are 200 px shorter than the
        // screen.
        RelativeLayout.LayoutParams rl_np = new RelativeLayout.LayoutParams(screenWidth, screenHeight-200);
        rl_np.setMargins(0, 100, 0, 0);
        final RelativeLayout.LayoutParams rl_nn = new RelativeLayout.LayoutParams(screenWidth, screenHeight-200);
        rl_nn.setMargins(0, 0, 0, 0);


        list_px2 = new ListView(this) ;


        list_px2.setLayoutParams(rl_nn);

        list_px = new ListView(this) ;

        list_px.setLayoutParams(rl_np);

        list_px2.setDivider(null);
        list_px2.setDividerHeight(0);

        list_px.setDivider(null);
        list_px.setDividerHeight(0);

        load_px_list();
        handler3 = new Handler();
        // The first refresh comes 30 seconds after the initial load.
        handler3.postDelayed(loaders3,30000);
    }
    Runnable loaders3 = new Runnable(){
        public void run() {
            try{

                // Reposting before the load keeps the cycle going even when load_px_list fails.
                handler3.postDelayed(this,30000);
                load_px_list();


            }
            catch (Exception ex){
                ex.toString();
            }

        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the refresh cycle before the activity is gone, then closes the last connection.
        handler3.removeCallbacks(loaders3);
        try {
            if (con != null) con.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Rebuilds both lists on each call: the header list gets English and Arabic header rows, and
     * the order list gets every active row with sort 1, oldest timet first. Nothing changes when
     * no connection can be made.
     */
    public void load_px_list(){
        try{

            con=connectionclasss();
            if(con!=null){


                list_pixel_orders2= new ArrayList<>();
                list_pixel_orders= new ArrayList<>();
                list_pixel_orders2.add(new list_orders("","Order no","Name","","","","","false","","","",0,0,0,"header","",""));
                list_pixel_orders2.add(new list_orders("","الطلبية","الاسم","","","","","false","","","",0,0,0,"header","",""));
                // max_id tracks the highest id seen; new_px is reset on each load.
                int max_id=0;
                new_px="false";
                try {
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery("select * from order_list where active = 1  and sort=1 order by timet asc");
                    stmt.setFetchSize(0);
                    while (rs.next()) {
                        if(max_id<rs.getInt("id")){max_id=rs.getInt("id");}
                        // done is lower-cased and trimmed, so the text false in any case, with any
                        // spaces, marks a row as not done.
                        if(rs.getString("done").toLowerCase().trim().equals("false")){
                            new_px="true";}
                        // Null finish and prepare times become empty strings.
                        String finish_time = rs.getString("finish_time") != null ? rs.getString("finish_time") : "";
                        String prepare_time = rs.getString("prepare_time") != null ? rs.getString("prepare_time") : "";

                        list_pixel_orders.add(new list_orders(rs.getString("id").trim(), rs.getString("order_no").trim(), rs.getString("name").trim(), "", finish_time, prepare_time, rs.getString("box"), rs.getString("done").toLowerCase().trim(), "", "", "", 0, 0, 0, "item", "",""));


                    }
                    mycustomadapter adapter = new mycustomadapter(list_pixel_orders);
                    list_px.setAdapter(adapter);
                    list_px.setOnItemClickListener(order_click);
                    mycustomadapter adapter2 = new mycustomadapter(list_pixel_orders2);
                    list_px2.setAdapter(adapter2);


                    l_main.addView(list_px2);
                    l_main.addView(list_px);

                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }

        }
        catch (Exception ex){
            ex.toString();
        }
    }

    /**
     * Adapter that inflates activity_orders3 for each row and tells header rows from orders by
     * whether order_no contains "Order" or its Arabic label. Order rows alternate background by
     * position parity and show only the last three characters of the order number. getItem returns
     * the row's name, and getItemId the position.
     */
    class mycustomadapter extends BaseAdapter {
        ArrayList<list_orders> items= new ArrayList<list_orders>( );
        mycustomadapter(ArrayList<list_orders> l_items){
            items=l_items;
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position).name;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view=getLayoutInflater().inflate(R.layout.activity_orders3,null);

            // header rows keep the layout's own background
            if(items.get(position).order_no.contains("Order")|| items.get(position).order_no.contains("الطلبية")){
            }else{
                if(position % 2 ==1){
                    view.setBackgroundColor(Color.parseColor("#3CB371"));}else{view.setBackgroundColor(Color.parseColor("#2E8B57"));}
                view.setMinimumHeight(60);}

            TextView txt=view.findViewById(R.id.txt_order_no);
            if(items.get(position).order_no.contains("Order")|| items.get(position).order_no.contains("الطلبية")){txt.setText(items.get(position).order_no );}else{
                // show only the last three characters of the order number
                if(items.get(position).order_no.trim().length() >3){

                    txt.setText(items.get(position).order_no.substring(items.get(position).order_no.trim().length()-3,items.get(position).order_no.trim().length()));
                }
                else{
                    txt.setText(items.get(position).order_no);
                }





            }
            TextView txt2=view.findViewById(R.id.txt_name) ;


            txt2.setText(items.get(position).name.trim());



            if(items.get(position).order_no.contains("Order")|| items.get(position).order_no.contains("الطلبية")){txt.setTextColor(Color.parseColor("#006400"));
                txt2.setTextColor(Color.parseColor("#006400"));
                txt.setTypeface(null, Typeface.BOLD);
                txt2.setTypeface(null, Typeface.BOLD);
            }else{
                // Rows not yet done get a different text color from finished ones, which are
                // black.
                if(items.get(position).done.equals("false")){txt.setTextColor(Color.parseColor("#556B2F"));
                    txt2.setTextColor(Color.parseColor("#556B2F"));}else{
                    txt.setTextColor(Color.BLACK);
                    txt2.setTextColor(Color.BLACK);}}


            // On screens 800 px wide or narrower, the header text shrinks to 9 and 10 sp.
            if(screenWidth<=800){
                if(items.get(position).order_no.contains("Order")|| items.get(position).order_no.contains("الطلبية")){
                    txt.setTextSize(9);txt2.setTextSize(10);}}


            return view;
        }
    }
    private AdapterView.OnItemClickListener order_click = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {

            // Position indexes list_pixel_orders directly, which matches because list_px's adapter
            // holds exactly that list.
            String order_no  = list_pixel_orders.get(position).order_no;
            String name=list_pixel_orders.get(position).name;
            String id2=list_pixel_orders.get(position).id;
            SharedPreferences s_shared = getApplicationContext().getSharedPreferences("MyPref", 0);
            s_shared.edit().putString("order_no",order_no).commit();
            s_shared.edit().putString("customer_name",name).commit();
            s_shared.edit().putString("id",id2).commit();

            Intent intent = new Intent(rate_list.this, rate_setrate.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Stops the refresh before leaving so no reload runs while the activity finishes.
            try{handler3.removeCallbacks(loaders3);}catch(Exception e){}
            startActivity(intent);
            finish();

        }
    };

    /**
     * Opens a new jTDS connection from preference values with fallback defaults, closing the
     * previous con first; it logs and returns null on failure, which load_px_list checks. The
     * permit-all thread policy lets it run on the main thread, where both onCreate and the handler
     * call it.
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
                    + "databaseName="+db+";user="+user+";password="+password+";";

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
