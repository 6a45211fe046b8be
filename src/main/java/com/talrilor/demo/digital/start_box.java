/*
 * Runs a kiosk screen tied to one box id. It rebuilds its whole layout from media rows kept in
 * shared preferences and reads orders, settings and remote commands from a SQL Server database
 * through jTDS and from a SOAP web service through ksoap2. Runnables posted on several Handler
 * fields poll the database every 10 seconds for this box's active orders, which picks the
 * on_launch, wait or pickup project. Other runnables poll for commands and restart the app through
 * the login screen on timers. In the pickup project a button deactivates the order and writes four
 * command strings to a GPIO sysfs node, 1 s, 29 s and 1 s apart, before opening the rating screen.
 * The shared field con is replaced by each query helper, and each path that calls finish() first
 * removes the scheduled callbacks so nothing fires after the activity is gone.
 */
package com.talrilor.demo.digital;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.github.rongi.rotate_layout.layout.RotateLayout;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class start_box extends AppCompatActivity {

    /**
     * Project id whose media rows download_all_from_url_no_internet copies into items; load_sch
     * sets it and leaves 0 when no schedule row matches the requested action.
     */
    int current_project = 0;
    /**
     * Target views of the first and second image sliders, filled by design() and cycled by
     * loaders1 and loaders2.
     */
    ImageView img1, img2;
    /**
     * Index of the next slide of the first slider; design() also uses it as a flag, 0 meaning the
     * first slider has not been built and 1 after its first image is set.
     */
    int img_s1 = 0;
    int img_s2 = 0;
    /**
     * Minutes between timed restarts via periodicUpdate; comes from get_timer_restart and 0
     * disables the schedule.
     */
    int timer_restart = 0;
    Handler handler = new Handler();
    ListView list_px, list_px2;
    /**
     * Heap figures in megabytes computed by get_info and appended to the device report strings.
     */
    long availHeapSizeInMB, maxHeapSizeInMB;
    /**
     * Holds the Wi-Fi RSSI with its sign flipped by get_info, so -60 dBm is stored as 60.
     */
    int linkSpeed = 0;
    int level = 0;
    /**
     * Minutes before loaders9 restarts the app; preset to 30 in onCreate and overwritten by
     * chk_refresh_timer when the query succeeds.
     */
    int timer_chk_box;
    RelativeLayout l_main;
    /**
     * box is this device's box id from the local_box_id preference, box_btn and open_box_btn are
     * project ids found by load_sch, and v_cid_i is the index of the clip playing in the video
     * slider.
     */
    int v_id, box, open_box_btn, box_btn, is_px_list, screenHeight, screenWidth, v_cid_i;

    /**
     * Shared database connection; connectionclasss closes the previous one before returning a new
     * one, so only the most recent connection stays open.
     */
    Connection con;
    Handler handler_chk;
    /**
     * Schedule action currently shown; design() reads it to decide whether to add the pickup
     * button, and chk_last compares against it to avoid redundant rebuilds.
     */
    String cur_action;
    VideoView control_s;
    /**
     * File names under media_digital_s for the box icon and the open button image, picked from the
     * rows of projects box_btn and open_box_btn.
     */
    String box_name, open_box_name;
    /**
     * Set to "true" by load_px_list when any active order still has done = false, which triggers
     * the notification sound.
     */
    String new_px;
    Handler handler1, handler2, handler4, handler5, handler6, handler9;
    /**
     * Seconds between slides, taken from the first image of each slider.
     */
    int slider_img_timer_1, slider_img_timer_2;
    String playon;

    /**
     * Returns timer_restart from the last row of box_settings, or 60 when there is no connection,
     * no row or any exception.
     */
    public int get_timer_restart() {
        int timer_restart0 = 60;
        try {
            con = connectionclasss();
            if (con != null) {
                Statement stmt = con.createStatement();
                ResultSet rs = stmt.executeQuery("select timer_restart from box_settings");
                stmt.setFetchSize(0);
                while (rs.next()) {
                    timer_restart0 = rs.getInt("timer_restart");
                }
            }
        } catch (Exception e) {

            e.toString();
        }
        return timer_restart0;

    }
    /**
     * Copies timer_ch_box_min from the last box_settings row into timer_chk_box; on failure the
     * caller's preset value stays in place.
     */
    public void chk_refresh_timer() {
        try {

            con = connectionclasss();
            if (con != null) {
                Statement stmt = con.createStatement();
                ResultSet rs = stmt.executeQuery("select * from box_settings");
                stmt.setFetchSize(0);
                while (rs.next()) {

                    timer_chk_box = rs.getInt("timer_ch_box_min");
                }
            }
        } catch (Exception e) {
            e.toString();


        }

    }
    /**
     * Counts this box's active orders and maps each row's sort value to an action: 1 gives pickup
     * and 2 gives wait. Each match calls load_sch, which rebuilds the whole screen, so with
     * several rows the last one decides what is shown. loader_chk calls this every 10 seconds, so
     * while an order exists the layout is rebuilt on every poll.
     */
    public void chk_last() {
        try {
            con = connectionclasss();
            if (con != null) {
                int orders = 0;
                // The box id is concatenated into the query text; only rows with active = 1 count.
                String sql0 = "select * from order_list  where active = 1 and box=" + box + "order by id asc";

                Statement stmt0 = con.createStatement();
                ResultSet rs0 = stmt0.executeQuery(sql0);
                stmt0.setFetchSize(0);
                while (rs0.next()) {
                    orders++;
                    if (rs0.getInt("sort") == 1) {
                        cur_action = "pickup";
                        load_sch("pickup");
                    } else if (rs0.getInt("sort") == 2) {
                        cur_action = "wait";
                        load_sch("wait");
                    } else if (orders == 0) {
                        cur_action = "on_launch";
                        load_sch("on_launch");
                    }
                }
                // Switches back to the idle project only when leaving another action, so an empty
                // order table does not rebuild the on_launch screen on every 10-second poll.
                if (!cur_action.equals("on_launch")) {
                    if (orders == 0) {
                        cur_action = "on_launch";
                        load_sch("on_launch");
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Scans the count_m media rows saved in preferences and reads each row's project_id
     * (defaulting to its index) and playon. The last row whose playon equals action supplies
     * current_project, and rows tagged box or open_box supply box_btn and open_box_btn. For rows
     * (project 7, wait) and (project 9, pickup), load_sch("pickup") sets current_project to 9.
     * When no row matches, current_project becomes 0. The method then redraws the screen through
     * load_all.
     */
    public void load_sch(String action) {
        SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("MyPref", 0);
        int s1 = 0;
        int s1_t = 0;
        int count_m_s = mPrefs.getInt("count_m", 0);
        for (int ij = 0; ij < count_m_s; ij++) {
            s1 = mPrefs.getInt("project_id" + ij, ij);
            playon = mPrefs.getString("playon" + ij, "");
            playon = playon.trim();
            if (playon.equals(action)) {
                s1_t = s1;
            }
            if (playon.equals("box")) {
                box_btn = s1;
            }
            if (playon.equals("open_box")) {
                open_box_btn = s1;
            }
        }
        current_project = s1_t;
        load_all();
    }
    /**
     * 1 while the emergency screen from chk_settings_box is shown; stop_emergency acts only when
     * it is 1, and emergency acts only when it is not.
     */
    int start_em=0;
    int ra=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_box);
        // This policy only logs network and disk access on the main thread; connectionclasss later
        // installs a permitAll policy, which the following database calls rely on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()   // or .detectAll() for all detectable problems
                .penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        // No handler exists yet, so refresh_ram hits a null on its first line and ends in its
        // catch without clearing anything.
        refresh_ram();

        timer_chk_box = 30;
        chk_refresh_timer();

        handler9 = new Handler();
        // Timed restart through loaders9; with the default 30 minutes the delay is 30 * 1000 * 60
        // = 1,800,000 ms.
        handler9.postDelayed(loaders9, timer_chk_box * 1000 * 60);

        is_px_list = 0;
        img_s1 = 0;
        img_s2 = 0;

        SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("MyPref", 0);
        // The box id is stored as a string; a non-numeric value makes parseInt throw out of
        // onCreate.
        box = Integer.parseInt(mPrefs.getString("local_box_id", "0"));
        current_project = 0;
        cur_action = "on_launch";
        // Builds the first screen; a nonzero img_s1 or img_s2 afterwards means design() found at
        // least one slider image.
        load_sch("on_launch");

        timer_restart = get_timer_restart();
        if (img_s1 != 0) {
            // Starting at the last index makes loaders1 show the last image first, 10 ms later,
            // and then wrap to 0. With three images the order after the first shown image is 2, 0,
            // 1, 2 and so on.
            img_s1 = img_temp1.size() - 1;
            handler1 = new Handler();
            handler1.postDelayed(loaders1, 10);
        }
        if (img_s2 != 0) {
            img_s2 = img_temp2.size() - 1;
            handler2 = new Handler();
            handler2.postDelayed(loaders2, 100);
        }

        handler_chk = new Handler();
        // The order poll starts after 100 ms and then repeats every 10 seconds.
        handler_chk.postDelayed(loader_chk, 100);

        mContext = getApplicationContext();
        SharedPreferences mPrefs1 = getApplicationContext().getSharedPreferences("MyPref", 0);
        String user_type = mPrefs1.getString("user_type", "").trim();

        // Accounts of type test skip the web-service checks and the status poll.
        if (!user_type.equals("test")) {
            chk_online();

            chk_timer = mPrefs1.getInt("chk_timer", 10);
            // The preference is scaled by 100000 to milliseconds: the default 10 gives 1,000,000
            // ms, about 16.7 minutes between chk_online runs.
            chk_timer = chk_timer * 100000;

            handler4 = new Handler();
            handler4.postDelayed(loaders4, chk_timer);

            handler5 = new Handler();
            // Status-table poll for remote commands, every 20 seconds.
            handler5.postDelayed(loaders5, 20000);
        }
        if (timer_restart != 0) {
            // With the default of 60 minutes the first restart is posted 3,600,000 ms ahead.
            handler.postDelayed(periodicUpdate, timer_restart * 1000 * 60);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Writes the device, signal, heap and version summary into this box's database row
            // once per launch.
            update_box_data();
        }
    }

    /**
     * Application context used for the Toasts shown from the GPIO command chain.
     */
    private Context mContext;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(periodicUpdate);
        try {
            if (con != null) con.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            refresh_ram();
            trimCache(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the whole cache directory tree, including the directory itself, and ignores any
     * failure.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first: children go before their directory, because File.delete removes a
     * directory only when it is empty. It stops and returns false at the first child that cannot
     * be deleted, leaving the rest in place. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Used heap is (totalMemory - freeMemory) / 1048576 with integer division, and available heap
     * is the maximum minus that. A 256 MB maximum with 40 MB used gives 216. The RSSI is negated
     * before being passed to calculateSignalLevel with 5 levels. Any exception leaves the previous
     * field values.
     */
    public void get_info() {
        try {
            final Runtime runtime = Runtime.getRuntime();
            final long usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576;
            maxHeapSizeInMB = runtime.maxMemory() / 1048576;
            availHeapSizeInMB = maxHeapSizeInMB - usedMemInMB;
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            linkSpeed = wifiInfo.getRssi() * (-1);

            level = WifiManager.calculateSignalLevel(linkSpeed, 5);

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Updates the box row for this id with a one-line device report and the app version name.
     * get_info is only called on Lollipop and newer, so on older devices the report carries the
     * default 0 values.
     */
    public void update_box_data() {
        try {


            con = connectionclasss();
            if (con != null) {
                String sql = "";
                try {

                    String phoneMake = android.os.Build.MANUFACTURER;
                    String phoneModel = android.os.Build.MODEL;
                    int version = android.os.Build.VERSION.SDK_INT;

                    String versionRelease = android.os.Build.VERSION.RELEASE;
                    if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)) {

                        get_info();
                    }
                    // Joins maker, model, SDK level and release with slashes, followed by the
                    // signal fields.
                    String box_info = phoneMake + "/" + phoneModel + "/" + version + "/" + versionRelease + " ( linkSpeed =" + linkSpeed
                            + " - level = " + level + ") ";
                    String vc = getCurrentVersion();


                    sql = "update box set box_info=?,app_version=? where id=" + box;
                    PreparedStatement stmt1 = con.prepareStatement(sql);
                    // The replace removes every slash, so A/B/28/9 becomes AB289, before the heap
                    // figures are appended.
                    stmt1.setString(1, (box_info.replace("/", "")) + "/ RAM free" + availHeapSizeInMB + " : from = " + maxHeapSizeInMB);
                    stmt1.setString(2, vc);
                    stmt1.executeQuery();


                } catch (Exception e) {
                    e.toString();
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Formats the local time as year-month-day hour:minute AM/PM without zero padding. Calendar
     * months are 0-based, hence the +1. Hours above 12 move to PM, so 15:07 becomes 3:7 PM.
     */
    public String get_cur_date() {
        String dateleft = "";
        try {
             String am_pm = "AM";
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH)+1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int mHour = calendar.get(Calendar.HOUR_OF_DAY);
            int mMinute = calendar.get(Calendar.MINUTE);
            if (mHour > 12) {
                am_pm = "PM";
                mHour = mHour - 12;
            }

            if (mHour < 0) {
                mHour = mHour * -1;
            }
            dateleft = year + "-" + (month) + "-" + (day) + " " + mHour + ":" + mMinute + " " + am_pm;


        } catch (Exception e) {
            e.toString();
        }
        return dateleft;
    }

    /**
     * Inserts one row into box_restart with the box id, the local time string from get_cur_date,
     * the same device report as update_box_data and the version name. It is run just before each
     * timed restart.
     */
    public void box_restarted() {
        try {


            con = connectionclasss();
            if (con != null) {
                String sql = "";
                try {

                    String phoneMake = android.os.Build.MANUFACTURER;
                    String phoneModel = android.os.Build.MODEL;
                    int version = android.os.Build.VERSION.SDK_INT;

                    String versionRelease = android.os.Build.VERSION.RELEASE;
                    if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)) {

                        get_info();
                    }
                    String box_info = phoneMake + "/" + phoneModel + "/" + version + "/" + versionRelease + " ( linkSpeed =" + linkSpeed
                            + " - level = " + level + ") ";
                    String vc = getCurrentVersion();
                    String date = get_cur_date();

                    // The box id is concatenated into the SQL, while time, info and version are
                    // bound as parameters.
                    sql = "insert into box_restart (box,time,box_info,app_version) values (" + box + ",?,?,?)";
                    PreparedStatement stmt1 = con.prepareStatement(sql);
                    stmt1.setString(1, date);
                    stmt1.setString(2, (box_info.replace("/", "")) + " / RAM free" + availHeapSizeInMB + " : from = " + maxHeapSizeInMB);
                    stmt1.setString(3, vc);
                    stmt1.executeQuery();


                } catch (Exception e) {
                    e.toString();
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Reads versionName of this package; if the lookup fails, pInfo stays null and the return
     * throws, which the callers' catch blocks absorb.
     */
    private String getCurrentVersion() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        return pInfo.versionName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh_ram();
    }

    /**
     * Reposts itself before doing the work, so an exception in chk_last does not end the 10-second
     * polling loop.
     */
    Runnable loader_chk = new Runnable() {
        @Override
        public void run() {
            try {
                handler_chk.postDelayed(this, 1000 * 10);
                chk_last();

            } catch (Exception e) {
                e.toString();
            }
        }
    };
    /**
     * Rebuilds the screen from scratch: a new white RelativeLayout, fresh display metrics, the
     * item list for current_project, then design(). Metrics and items must be ready before
     * design() because it scales every view with screenWidth and screenHeight. Any exception skips
     * setContentView and leaves the previous screen showing.
     */
    public void load_all() {
        try {
            mContext = getApplicationContext();
            l_main = new RelativeLayout(getApplicationContext());
            l_main.setVerticalGravity(Gravity.CENTER_HORIZONTAL);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;

            RelativeLayout.LayoutParams rr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            l_main.setBackgroundColor(Color.parseColor("#ffffff"));
            l_main.setLayoutParams(rr);

            download_all_from_url_no_internet();

            design();
            setContentView(l_main);
        } catch (Exception e) {
            e.toString();
        }
    }
    /**
     * Sends the preferences screen_id, outlet_id and end_cus_id to the get_setting_box SOAP method
     * and treats each returned property, lowercased and trimmed, as a command. download and
     * restart leave for the splash and login screens, logout clears the credentials,
     * restart_device asks a root shell to reboot, and close starts the GPIO chain. emergency and
     * stop_emergency toggle a logo-only screen. Any failure, including a non-SoapObject response,
     * ends in the catch at the bottom.
     */
    public void chk_settings_box() {
        try {
            SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("MyPref", 0);
            int screen_id = mPrefs.getInt("screen_id", 0);
            int outlet_id = mPrefs.getInt("outlet_id", 0);
            int end_cus_id = mPrefs.getInt("end_cus_id", 0);

            final String NAMESPACE = "http://service-ns.example/";
            final String URL = "http://api-host.example/webservice/ds.asmx?WSDL";

            final String METHOD_NAME = "get_setting_box";
            final String SOAP_ACTION = "http://service-ns.example/" + METHOD_NAME;

            final SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            // The web service receives the three ids as strings and a fixed keys value of 1.
            Request.addProperty("keys", "1");
            Request.addProperty("box_id", "" + screen_id);
            Request.addProperty("outlet_id", "" + outlet_id);
            Request.addProperty("end_cus_id", "" + end_cus_id);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the envelope in the style expected by an ASP.NET asmx
            // service.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject response_ = (SoapObject) envelope.getResponse();
            int len = response_.getPropertyCount();
            SharedPreferences mPrefs1 = getApplicationContext().getSharedPreferences("MyPref", 0);
            for (int idx = 0; idx < len; idx++) {
                String temp = response_.getProperty(idx).toString();
                temp = temp.toLowerCase();
                temp = temp.trim();
                if (temp.equals("download")) {
                    // The download flag is committed before the splash activity starts.
                    mPrefs.edit().putString("download", "yes").commit();
                    refresh_ram();
                    Intent i2 = new Intent(this, splash.class);
                    i2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Each removal has its own try so that a handler that was never created, such
                    // as handler1 when there is no slider, skips only its own line and the rest
                    // are still cancelled.
                    try {
                        handler1.removeCallbacks(loaders1);
                    } catch (Exception e) {
                    }
                    try {
                        handler2.removeCallbacks(loaders2);
                    } catch (Exception e) {
                    }
                    try {
                        handler_chk.removeCallbacks(loader_chk);
                    } catch (Exception e) {
                    }
                    try {
                        handler4.removeCallbacks(loaders4);
                    } catch (Exception e) {
                    }
                    try {
                        handler5.removeCallbacks(loaders5);
                    } catch (Exception e) {
                    }
                    try {
                        handler.removeCallbacks(periodicUpdate);
                    } catch (Exception e) {
                    }
                    try {
                        handler9.removeCallbacks(loaders9);
                    } catch (Exception e) {
                    }
                    try {
                        handler2.removeCallbacks(closeopenport);
                    } catch (Exception e) {
                    }
                    try {
                        handler2.removeCallbacks(closebox);
                    } catch (Exception e) {
                    }
                    try {
                        handler2.removeCallbacks(closecloseport);
                    } catch (Exception e) {
                    }
                    startActivity(i2);
                    finish();

                } else if (temp.equals("logout")) {
                    logout();

                } else if (temp.equals("restart_device")) {
                    try {
                        // Only works where an su binary exists; without one exec throws
                        // IOException, which is printed and the loop continues with the next
                        // command.
                        Process proc = Runtime.getRuntime().exec(new String[]{"su"});
                        DataOutputStream os = new DataOutputStream(proc.getOutputStream());
                         os.writeBytes("reboot \n");
                         os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (temp.equals("close")) {
                    // Starts the same GPIO chain as the pickup button, without touching any order
                    // row.
                    ra=0;
                    closeopenport_btn();
                } else if (temp.equals("restart")) {
                    refresh_ram();
                    Intent i = new Intent(this, login.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        handler1.removeCallbacks(loaders1);
                    } catch (Exception e) {
                    }
                    try {
                        handler2.removeCallbacks(loaders2);
                    } catch (Exception e) {
                    }
                    try {
                        handler_chk.removeCallbacks(loader_chk);
                    } catch (Exception e) {
                    }
                    try {
                        handler4.removeCallbacks(loaders4);
                    } catch (Exception e) {
                    }
                    try {
                        handler5.removeCallbacks(loaders5);
                    } catch (Exception e) {
                    }
                    try {
                        handler.removeCallbacks(periodicUpdate);
                    } catch (Exception e) {
                    }
                    try {
                        handler9.removeCallbacks(loaders9);
                    } catch (Exception e) {
                    }
                    try {
                        handler2.removeCallbacks(closeopenport);
                    } catch (Exception e) {
                    }
                    try {
                        handler2.removeCallbacks(closebox);
                    } catch (Exception e) {
                    }
                    try {
                        handler2.removeCallbacks(closecloseport);
                    } catch (Exception e) {
                    }
                    startActivity(i);
                    finish();
                }else if (temp.equals("stop_emergency")) {
                    // Acts only while the emergency screen is up; it then restarts through the
                    // login screen like the restart command.
                    if(start_em==1){
                        start_em=0;
                        refresh_ram();
                        Intent i = new Intent(this, login.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        try {
                            handler1.removeCallbacks(loaders1);
                        } catch (Exception e) {
                        }
                        try {
                            handler2.removeCallbacks(loaders2);
                        } catch (Exception e) {
                        }
                        try {
                            handler_chk.removeCallbacks(loader_chk);
                        } catch (Exception e) {
                        }
                        try {
                            handler4.removeCallbacks(loaders4);
                        } catch (Exception e) {
                        }
                        try {
                            handler5.removeCallbacks(loaders5);
                        } catch (Exception e) {
                        }
                        try {
                            handler.removeCallbacks(periodicUpdate);
                        } catch (Exception e) {
                        }
                        try {
                            handler9.removeCallbacks(loaders9);
                        } catch (Exception e) {
                        }
                        try {
                            handler2.removeCallbacks(closeopenport);
                        } catch (Exception e) {
                        }
                        try {
                            handler2.removeCallbacks(closebox);
                        } catch (Exception e) {
                        }
                        try {
                            handler2.removeCallbacks(closecloseport);
                        } catch (Exception e) {
                        }
                        startActivity(i);
                        finish();
                    }
                }else if (temp.equals("emergency")) {
                    if(start_em!=1){
                        start_em=1;
                        // These locals shadow the screen size fields for the rest of this block.
                        int screenWidth= mPrefs1.getInt("scr_w", 0);
                        int screenHeight= mPrefs1.getInt("scr_h", 0);


                        ImageView img = new ImageView(this);
                        String logo="";
                        int count_m = mPrefs1.getInt("count_m", 0);
                        // The last media row of type logo supplies the image path; rows of other
                        // types are ignored.
                        for (int j = 0; j < count_m; j++) {
                            String name_type = mPrefs1.getString("media_id_media_name" + j, "");
                            String type = mPrefs1.getString("type" + j, "");

                            if(type.equals("logo")){
                                logo= Environment.getExternalStorageDirectory() + "/media_digital_s/" + name_type;
                            }
                        }
                        RelativeLayout l_main = new RelativeLayout(getApplicationContext());

                        l_main.setVerticalGravity(Gravity.CENTER_HORIZONTAL);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.setMargins(0, 0, 0, 0);

                        Glide.with(this).load(logo).into(img);

                        img.setLayoutParams(layoutParams);

                        l_main.addView(img);
                        l_main.setLayoutParams(layoutParams);


                        RotateLayout rotateLayout = new RotateLayout(this);

                        String vh= mPrefs1.getString("v_h", "h");
                        // The v_h preference v turns the emergency layout by -90 degrees, and any
                        // other value leaves it unrotated.
                        if (vh.equals("v")) {

                            rotateLayout.setAngle(-90);

                        } else {
                            rotateLayout.setAngle(0);
                        }

                        rotateLayout.addView(l_main);
                        rotateLayout.setLayoutParams(layoutParams);

                        // Only the content view is replaced; the scheduled polls keep running, so
                        // a later chk_last rebuild through load_sch can replace this screen again.
                        setContentView(rotateLayout);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears every queued runnable and message on the handlers in the listed order, while handler
     * itself is not touched. A null handler throws and ends the method, so every handler listed
     * after it keeps its queue. handler6 is not assigned anywhere in this class, so reaching its
     * line always lands in the catch.
     */
    public void refresh_ram() {
        try {
            handler1.removeCallbacksAndMessages(null);
            handler2.removeCallbacksAndMessages(null);
            handler_chk.removeCallbacksAndMessages(null);
            handler4.removeCallbacksAndMessages(null);
            handler5.removeCallbacksAndMessages(null);
            handler9.removeCallbacksAndMessages(null);
            handler6.removeCallbacksAndMessages(null);

        } catch (Exception e) {
            e.toString();
        }
    }



        /**
         * Reads this box's status rows with seen = 'false'. A status containing restart_device is
         * marked seen and then triggers a root reboot. A status containing close is marked seen
         * and then starts the GPIO chain. Each row is marked before acting so the next 20-second
         * poll does not repeat the command. restart_device is tested first, so a status containing
         * both words reboots.
         */
        public void check_status() {

            try {
                con = connectionclasss();

                if (con != null) {


                    String sql = "select * from status where seen = 'false' and box_id=" + box;

                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(sql);
                    stmt.setFetchSize(0);

                    while (rs.next()) {

                        if (rs.getString("status").contains("restart_device")) {
                            try {
                                // The row id is concatenated and the status text is bound, so only
                                // that exact row and status are updated.
                                sql = "update status set seen = 'true' where id=" + rs.getInt("id") + " and status=?";

                                PreparedStatement pstmt = con.prepareStatement(sql);
                                pstmt.setString(1, rs.getString("status"));
                                pstmt.executeQuery();
                                pstmt.setFetchSize(0);
                            } catch (Exception e) {
                                e.toString();
                            }

                            try {
                                Process proc = Runtime.getRuntime().exec(new String[]{"su"});
                                DataOutputStream os = new DataOutputStream(proc.getOutputStream());
                                os.writeBytes("reboot \n");
                                os.close();
                            } catch (IOException e) {
                                e.printStackTrace();

                            }
                        } else if (rs.getString("status").contains("close")) {
                            try {
                                sql = "update status set seen = 'true' where id=" + rs.getInt("id") + " and status=?";

                                PreparedStatement pstmt = con.prepareStatement(sql);
                                pstmt.setString(1, rs.getString("status"));
                                pstmt.executeQuery();
                                pstmt.setFetchSize(0);
                            } catch (Exception e) {
                                e.toString();
                            }

                            ra=0;
                            closeopenport_btn();
                        }
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.toString();
            }
        }

    /**
     * Removes the login, box and local database preferences, then goes to the login screen. After
     * this, connectionclasss falls back to its built-in defaults until new values are saved.
     */
    public void logout() {
        SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("MyPref", 0);
        mPrefs.edit().remove("username").commit();
        mPrefs.edit().remove("pass").commit();
        mPrefs.edit().remove("end_cus_id").commit();
        mPrefs.edit().remove("outlet_id").commit();
        mPrefs.edit().remove("screen_id").commit();
        mPrefs.edit().remove("v_h").commit();
        mPrefs.edit().remove("user_type").commit();
        mPrefs.edit().remove("ip_local").commit();
        mPrefs.edit().remove("username_local").commit();
        mPrefs.edit().remove("pass_local").commit();
        mPrefs.edit().remove("db_local").commit();
        mPrefs.edit().remove("local_box_id").commit();
        mPrefs.edit().remove("txt_click").commit();
        mPrefs.edit().remove("txt_rating").commit();
        refresh_ram();
        Intent i = new Intent(this, login.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            handler1.removeCallbacks(loaders1);
        } catch (Exception e) {
        }
        try {
            handler2.removeCallbacks(loaders2);
        } catch (Exception e) {
        }
        try {
            handler_chk.removeCallbacks(loader_chk);
        } catch (Exception e) {
        }
        try {
            handler4.removeCallbacks(loaders4);
        } catch (Exception e) {
        }
        try {
            handler5.removeCallbacks(loaders5);
        } catch (Exception e) {
        }
        try {
            handler.removeCallbacks(periodicUpdate);
        } catch (Exception e) {
        }
        try {
            handler9.removeCallbacks(loaders9);
        } catch (Exception e) {
        }
        try {
            handler2.removeCallbacks(closeopenport);
        } catch (Exception e) {
        }
        try {
            handler2.removeCallbacks(closebox);
        } catch (Exception e) {
        }
        try {
            handler2.removeCallbacks(closecloseport);
        } catch (Exception e) {
        }
        startActivity(i);
        finish();
    }
    /**
     * In-memory log of GPIO commands, read results and errors written by gpio(); the pickup button
     * replaces it with a new list that starts with the box number.
     */
    ArrayList<list_boxes> list_box = new ArrayList<>();
    /**
     * Logs a restart and restarts through the login screen; it reposts itself every timer_restart
     * * 10 seconds, so 60 gives 600,000 ms.
     */
    Runnable loaders6 = new Runnable() {
        @Override
        public void run() {
            try {
                handler6.postDelayed(this, timer_restart * 1000 * 10);
                try {

                    box_restarted();
                    refresh_ram();
                    Intent i = new Intent(start_box.this, login.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        handler1.removeCallbacks(loaders1);
                    } catch (Exception e) {
                    }
                    try {
                        handler2.removeCallbacks(loaders2);
                    } catch (Exception e) {
                    }
                    try {
                        handler_chk.removeCallbacks(loader_chk);
                    } catch (Exception e) {
                    }
                    try {
                        handler4.removeCallbacks(loaders4);
                    } catch (Exception e) {
                    }
                    try {
                        handler5.removeCallbacks(loaders5);
                    } catch (Exception e) {
                    }
                    try {
                        handler.removeCallbacks(periodicUpdate);
                    } catch (Exception e) {
                    }
                    try {
                        handler9.removeCallbacks(loaders9);
                    } catch (Exception e) {
                    }
                    try {
                        handler2.removeCallbacks(closeopenport);
                    } catch (Exception e) {
                    }
                    try {
                        handler2.removeCallbacks(closebox);
                    } catch (Exception e) {
                    }
                    try {
                        handler2.removeCallbacks(closecloseport);
                    } catch (Exception e) {
                    }
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.toString();
            }
        }
    };
    /**
     * Restarts through the login screen after timer_chk_box minutes without writing a box_restart
     * row, and it does not repost itself.
     */
    Runnable loaders9 = new Runnable() {
        @Override
        public void run() {
            try {
                refresh_ram();
                Intent i = new Intent(start_box.this, login.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    handler1.removeCallbacks(loaders1);
                } catch (Exception e) {
                }
                try {
                    handler2.removeCallbacks(loaders2);
                } catch (Exception e) {
                }
                try {
                    handler_chk.removeCallbacks(loader_chk);
                } catch (Exception e) {
                }
                try {
                    handler4.removeCallbacks(loaders4);
                } catch (Exception e) {
                }
                try {
                    handler5.removeCallbacks(loaders5);
                } catch (Exception e) {
                }
                try {
                    handler.removeCallbacks(periodicUpdate);
                } catch (Exception e) {
                }
                try {
                    handler9.removeCallbacks(loaders9);
                } catch (Exception e) {
                }

                try {
                    handler2.removeCallbacks(closeopenport);
                } catch (Exception e) {
                }
                try {
                    handler2.removeCallbacks(closebox);
                } catch (Exception e) {
                }
                try {
                    handler2.removeCallbacks(closecloseport);
                } catch (Exception e) {
                }
                startActivity(i);
                finish();

            } catch (Exception e) {
                e.toString();
            }
        }
    };
    /**
     * The repost at the top is cancelled by the removeCallbacks(periodicUpdate) below before
     * finish(), so it only takes effect if the code between them throws.
     */
    private Runnable periodicUpdate = new Runnable() {

        @Override
        public void run() {
            // reschedule after timer_restart minutes, then restart through the login screen
            handler.postDelayed(periodicUpdate, timer_restart * 1000 * 60);
            try {

                // The restart is recorded in box_restart before the activity is left.
                box_restarted();
                refresh_ram();
                Intent i = new Intent(start_box.this, login.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    handler1.removeCallbacks(loaders1);
                } catch (Exception e) {
                }
                try {
                    handler2.removeCallbacks(loaders2);
                } catch (Exception e) {
                }
                try {
                    handler_chk.removeCallbacks(loader_chk);
                } catch (Exception e) {
                }
                try {
                    handler4.removeCallbacks(loaders4);
                } catch (Exception e) {
                }
                try {
                    handler5.removeCallbacks(loaders5);
                } catch (Exception e) {
                }
                try {
                    handler.removeCallbacks(periodicUpdate);
                } catch (Exception e) {
                }
                try {
                    handler9.removeCallbacks(loaders9);
                } catch (Exception e) {
                }
                try {
                    handler2.removeCallbacks(closeopenport);
                } catch (Exception e) {
                }
                try {
                    handler2.removeCallbacks(closebox);
                } catch (Exception e) {
                }
                try {
                    handler2.removeCallbacks(closecloseport);
                } catch (Exception e) {
                }
                startActivity(i);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Shows img_temp1[img_s1] on img1, then advances the index, wrapping to 0 once it passes the
     * last entry. The wrap check runs before the read, so img_s1 can safely equal the list size
     * between runs. The repost uses slider_img_timer_1 seconds; a timer of 0 reposts with no
     * delay.
     */
    Runnable loaders1 = new Runnable() {
        @Override
        public void run() {
            try {
                handler1.postDelayed(this, slider_img_timer_1 * 1000);

                if (img_s1 > img_temp1.size() - 1) {
                    img_s1 = 0;
                }
                // Slide files are resolved under media_digital_s on external storage by the stored
                // media name.
                String url = Environment.getExternalStorageDirectory() + "/media_digital_s/" + img_temp1.get(img_s1).name_type;
                img1.setImageURI(Uri.parse(url));
                img_s1++;

            } catch (Exception e) {
                e.toString();
            }
        }
    };
    /**
     * Same cycle as loaders1 for the second slider, with img_temp2, img2 and slider_img_timer_2.
     */
    Runnable loaders2 = new Runnable() {
        @Override
        public void run() {
            try {
                handler2.postDelayed(this, slider_img_timer_2 * 1000);

                if (img_s2 > img_temp2.size() - 1) {
                    img_s2 = 0;
                }
                String url = Environment.getExternalStorageDirectory() + "/media_digital_s/" + img_temp2.get(img_s2).name_type;
                img2.setImageURI(Uri.parse(url));
                img_s2++;

            } catch (Exception e) {
                e.toString();
            }
        }
    };
    /**
     * Reposts itself every 20 seconds before polling the status table, so a failure does not stop
     * the loop.
     */
    Runnable loaders5 = new Runnable() {
        @Override
        public void run() {
            try {
                handler5.postDelayed(this, 20000);
                check_status();
            } catch (Exception e) {
                e.toString();
            }
        }
    };
    /**
     * Last step of the GPIO chain, posted by closebox one second after its write.
     */
    Runnable closecloseport = new Runnable() {

        @Override
        public void run() {
            try {
                closecloseport2();
            } catch (Exception e) {
                e.toString();

            }
        }
    };
    /**
     * Milliseconds between chk_online runs, set in onCreate from the chk_timer preference times
     * 100000.
     */
    int chk_timer;
    /**
     * Reposts before calling chk_online so the web-service check keeps running after a failure.
     */
    Runnable loaders4 = new Runnable() {

        @Override
        public void run() {
            try {
                handler4.postDelayed(this, chk_timer);
                chk_online();
            } catch (Exception e) {
                e.toString();
            }
        }
    };
    /**
     * Second step of the GPIO chain, posted one second after the pickup button's first write.
     */
    Runnable closeopenport = new Runnable() {

        @Override
        public void run() {
            closeopenport_btn();
        }
    };
    /**
     * Third step: writes its command, then posts closecloseport one second later on a newly
     * created handler2.
     */
    Runnable closebox = new Runnable() {

        @Override
        public void run() {
            try {
                gpio("w1a510");// closebox
                handler2 = new Handler();
                handler2.postDelayed(closecloseport, 1000);
            } catch (Exception e) {
                Toast.makeText(mContext, "2: " + e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Final GPIO write, then the rating screen. The full chain after a pickup press writes w1b610,
     * then w1b600 1 s later, then w1a510 29 s later, then w1a500 1 s later, about 31 seconds in
     * total. Any exception shows a Toast prefixed 3 and stays on this screen.
     */
    public void closecloseport2() {
        try {
            gpio("w1a500");// closeport
            refresh_ram();
            Intent i = new Intent(this, rating.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                handler1.removeCallbacks(loaders1);
            } catch (Exception e) {
            }
            try {
                handler2.removeCallbacks(loaders2);
            } catch (Exception e) {
            }
            try {
                handler_chk.removeCallbacks(loader_chk);
            } catch (Exception e) {
            }
            try {
                handler4.removeCallbacks(loaders4);
            } catch (Exception e) {
            }
            try {
                handler5.removeCallbacks(loaders5);
            } catch (Exception e) {
            }
            try {
                handler.removeCallbacks(periodicUpdate);
            } catch (Exception e) {
            }
            try {
                handler9.removeCallbacks(loaders9);
            } catch (Exception e) {
            }
            try {
                handler2.removeCallbacks(closeopenport);
            } catch (Exception e) {
            }
            try {
                handler2.removeCallbacks(closebox);
            } catch (Exception e) {
            }
            try {
                handler2.removeCallbacks(closecloseport);
            } catch (Exception e) {
            }
            startActivity(i);
            finish();

        } catch (Exception e) {
            Toast.makeText(this, "3: " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lifts the StrictMode limits so the network call can run on the calling thread, then sends a
     * fixed timing preamble plus msg to the send_email SOAP method. The response's first property
     * is read and discarded, and all errors are printed only.
     */
    public void send_all_email(String msg) {
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        } catch (Exception e) {
            e.toString();
        }
        try {
            String body = "Timer between port open and close : 1000 millisecond , \n Timer between command open and close box : 29000 millisecond , \n \n "
                    + msg;
            final String NAMESPACE = "http://service-ns.example/";
            final String URL = "http://api-host.example/webservice/send_email.asmx?WSDL";

            final String METHOD_NAME = "send_email";
            final String SOAP_ACTION = "http://service-ns.example/" + METHOD_NAME;

            final SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            Request.addProperty("msg", body);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject response_ = (SoapObject) envelope.getResponse();
            if (response_.getPropertyCount() > 0) {
                response_.getProperty(0).toString().trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a command string to a GPIO sysfs node and returns -1 unless a read took place.
     * Commands of fewer than 6 characters after trimming are ignored, so w1a510 with 6 characters
     * passes. A first character of r or R makes it a read: after the write it waits 1 ms, seeks to
     * offset 0 and returns one signed byte. Each command, read value and error is appended to
     * list_box.
     */
    public int gpio(String gpio_commd) {
        int r_val = -1;
        if (gpio_commd != null && gpio_commd.trim().length() > 5) {
            list_box.add(new list_boxes(" \n gpio control cmd:" + gpio_commd));

            boolean read = gpio_commd != null && ('r' == gpio_commd.charAt(0) || 'R' == gpio_commd.charAt(0));
            File file = new File("/sys/devices/gpio_demo.23/gpio");
            RandomAccessFile raf = null;
            // fall back to the alternative gpio node when the first one is missing
            if (!file.exists()) {
                file = new File("/sys/devices/virtual/ctf/demo_gpio/gpio");
            }
            try {
                raf = new RandomAccessFile(file, "rw");

                raf.writeBytes(gpio_commd);
                if (read) {
                    Thread.sleep(1);
                    raf.seek(0);
                    r_val = raf.readByte();

                    list_box.add(new list_boxes("   r_val=" + r_val));
                }
                raf.close();
            } catch (Exception e) {
                e.toString();
                list_box.add(new list_boxes("   error =" + e));

            }
        }

        return r_val;
    }

    /**
     * Second GPIO step: writes its command, then posts closebox 29 seconds later on a newly
     * created handler2. A failure shows a Toast prefixed 1.
     */
    public void closeopenport_btn() {
        try {
            gpio("w1b600");// closeopenport
            handler2 = new Handler();
            handler2.postDelayed(closebox, 1000 * 29);
        } catch (Exception e) {
            e.toString();
            Toast.makeText(mContext, "1: " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the SOAP settings check only when the connectivity probe succeeds and the stored
     * user_type is box.
     */
    public void chk_online() {
        try {
            SharedPreferences mPrefs5 = getApplicationContext().getSharedPreferences("MyPref", 0);
            if ((isNetworkConnected() == true)) {
                String user_type = mPrefs5.getString("user_type", "").trim();
                if (user_type.equals("box")) {

                    chk_settings_box();
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }


    /**
     * Rows for the two order ListViews: the second list holds the two fixed header rows and the
     * first list holds the active orders.
     */
    ArrayList<list_orders> list_pixel_orders2;
    ArrayList<list_orders> list_pixel_orders;

    /**
     * Adapter for both order lists. A row counts as a header when its order_no contains "Order" or
     * the text used in the second header row; headers get a fixed text color and height, while
     * order rows get alternating backgrounds and a color that depends on done.
     */
    class mycustomadapter extends BaseAdapter {
        ArrayList<list_orders> items2 = new ArrayList<list_orders>();

        mycustomadapter(ArrayList<list_orders> i) {
            items2 = i;
        }

        @Override
        public int getCount() {
            return items2.size();
        }

        @Override
        public Object getItem(int position) {
            return items2.get(position).name;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, and convertView is not used.
            View view = getLayoutInflater().inflate(R.layout.activity_orders, null);
            if (items2.get(position).order_no.contains("Order") || items2.get(position).order_no.contains("الطلبية")) {

                view.setMinimumHeight(70);
            } else {
                // Odd and even positions get two different background colors so adjacent rows can
                // be told apart.
                if (position % 2 == 1) {
                    view.setBackgroundColor(Color.parseColor("#3CB371"));
                } else {

                    view.setBackgroundColor(Color.parseColor("#2E8B57"));
                }
                view.setMinimumHeight(60);
            }


            TextView txt_order_no = view.findViewById(R.id.txt_order_no);
            txt_order_no.setText(items2.get(position).order_no);

            TextView txt_name = view.findViewById(R.id.txt_name);
            txt_name.setText(items2.get(position).name);
            TextView txt_status = view.findViewById(R.id.txt_status);
            txt_status.setText(items2.get(position).status);

            TextView txt_box = view.findViewById(R.id.box);
            txt_box.setText(items2.get(position).box);

            // A box value of "0" hides the box column but keeps its space; header rows pass "Box"
            // or its translation, so theirs stays visible.
            if (items2.get(position).box.equals("0")) {
                view.findViewById(R.id.box).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(R.id.box).setVisibility(View.VISIBLE);
            }
            if (items2.get(position).order_no.contains("Order") || items2.get(position).order_no.contains("الطلبية")) {
                txt_order_no.setTextColor(Color.parseColor("#006400"));
                txt_name.setTextColor(Color.parseColor("#006400"));
                txt_status.setTextColor(Color.parseColor("#006400"));
                txt_box.setTextColor(Color.parseColor("#006400"));
            } else {
                // Rows still marked done = false get their own text color; load_px_list sets done
                // true after each load, so only orders that were not done before that load are
                // shown this way.
                if (items2.get(position).done.equals("false")) {
                    txt_order_no.setTextColor(Color.parseColor("#556B2F"));
                    txt_name.setTextColor(Color.parseColor("#556B2F"));
                    txt_status.setTextColor(Color.parseColor("#556B2F"));
                    txt_box.setTextColor(Color.parseColor("#556B2F"));
                } else {
                    txt_order_no.setTextColor(Color.BLACK);
                    txt_name.setTextColor(Color.BLACK);
                    txt_status.setTextColor(Color.BLACK);
                    txt_box.setTextColor(Color.BLACK);
                }
            }

            // On screens 800 px wide or narrower, header rows use smaller text so the labels fit.
            if (screenWidth <= 800) {
                if (items2.get(position).order_no.contains("Order") || items2.get(position).order_no.contains("الطلبية")) {
                    txt_order_no.setTextSize(9);
                    txt_name.setTextSize(10);
                    txt_status.setTextSize(10);
                    txt_box.setTextSize(10);
                }
            }
            return view;
        }
    }
    /**
     * Builds the header list and the order list from all active orders sorted by sort and adds
     * both ListViews to l_main, so it needs design() to have created l_main and the views first.
     * sort 3, 2 and 1 map to fixed bilingual labels, 0 uses the status column, and any other value
     * leaves the label empty. If any row is not done, a sound plays; then every id up to the
     * highest one read is marked done, so each new order triggers the sound once.
     */
    public void load_px_list() {
        try {

            con = connectionclasss();
            if (con != null) {
                list_pixel_orders2 = new ArrayList<>();
                list_pixel_orders = new ArrayList<>();

                list_pixel_orders2.add(new list_orders("", "Order no", "Name", "Status", "", "Preparation time", "Box", "false", "", "", "", 0, 0, 0,"header", "", ""));
                list_pixel_orders2.add(new list_orders("", "الطلبية", "الاسم", "الحالة", "", "وقت التحضير", "الصندوق", "false", "", "", "", 0, 0, 0,"header", "", ""));
                new_px = "false";
                try {
                    Statement stmt0 = con.createStatement();
                    ResultSet rs0 = stmt0.executeQuery("select * from order_list  where active = 1 order by sort asc");
                    stmt0.setFetchSize(0);
                    int last_id = 0;
                    while (rs0.next()) {
                        String sort = "";
                        if (rs0.getInt("sort") == 3) {


                            sort = "بالتحضير Preparing";

                        } else if (rs0.getInt("sort") == 2) {

                            sort = "جاهز Ready";

                        } else if (rs0.getInt("sort") == 1) {

                            sort = "استلام Pickup";

                        } else if (rs0.getInt("sort") == 0) {

                            sort = rs0.getString("status");

                        }

                        // Tracks the highest order id seen; it bounds the done update at the end.
                        if (last_id < rs0.getInt("id")) {

                            last_id = rs0.getInt("id");

                        }

                        if (rs0.getString("done").toLowerCase().trim().equals("false")) {
                            new_px = "true";
                        }
                        String f_t = "";
                        // A null finish_time or prepare_time is turned into an empty string before
                        // it reaches the row object.
                        if (rs0.getString("finish_time") != null) {
                            f_t = rs0.getString("finish_time");
                        }
                        String p_t = "";
                        if (rs0.getString("prepare_time") != null) {
                            p_t = rs0.getString("prepare_time");
                        }
                        list_pixel_orders.add(new list_orders(rs0.getString("id"), rs0.getString("order_no"), rs0.getString("name"), sort, f_t, p_t, rs0.getString("box"),
                                rs0.getString("done").toLowerCase().trim(), "", "", "", 0, 0, 0,"item", "", ""));
                    }
                    mycustomadapter adapter = new mycustomadapter(list_pixel_orders);
                    list_px.setAdapter(adapter);

                    mycustomadapter adapter2 = new mycustomadapter(list_pixel_orders2);
                    list_px2.setAdapter(adapter2);


                    l_main.addView(list_px2);
                    l_main.addView(list_px);
                    if (new_px.equals("true")) {
                        final MediaPlayer mp = MediaPlayer.create(this, R.raw.definite);
                        // The MediaPlayer releases itself when playback ends, so nothing needs to
                        // keep a reference to it.
                        mp.setOnCompletionListener(MediaPlayer::release);
                        mp.start();
                    }
                    try {
                        // The update covers every id up to last_id, including inactive rows.
                        String sql = "update order_list set done='true' where id<=" + last_id;
                        Statement stmt1 = con.createStatement();
                        stmt1.executeQuery(sql);
                    } catch (Exception e) {
                        e.toString();
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            e.toString();
        }
    }
    /**
     * Adds one view per item of the current project to l_main and scales each position and size
     * from a 1600 by 900 grid to the screen. Handled types are img, list, img_slider, gif, txt,
     * ppt, vedio and vedio_slider; any other type is skipped. Only the first two sliders are
     * built, into img1 and img2. Afterwards a 120 by 120 box icon with the box number is overlaid
     * top-left, and the pickup action adds the open button and the customer name.
     */
    public void design() {
        for (int i = 0; i < items.size(); i++) {
            String type = items.get(i).type;
            int width = items.get(i).width;
            int height = items.get(i).height;

            // scale positions and sizes from the 1600x900 design grid to the screen
            width = width - ((int) (((float) (width / 1600.0)) * (1600 - screenWidth)));
            // Scaling works out to size * screen / grid: a height of 450 on a 720 px screen
            // becomes 450 - 0.5 * 180 = 360, and a width of 800 on a 1280 px screen becomes 800 -
            // 0.5 * 320 = 640.
            height = height - ((int) (((float) (height / 900.0)) * (900 - screenHeight)));
            RelativeLayout.LayoutParams layoutParamsA = new RelativeLayout.LayoutParams(width, height);
            int top = items.get(i).top;
            int left = items.get(i).left;
            // Offsets are scaled the same way: a top of 300 on a 720 px screen becomes 300 - (300
            // / 900) * 180 = 240.
            top = top - ((int) (((float) (top / 900.0)) * (900 - screenHeight)));
            left = left - ((int) (((float) (left / 1600.0)) * (1600 - screenWidth)));
            layoutParamsA.setMargins(left, top, 0, 0);
            if (items.get(i).type.equals("img")) {
                ImageView img = new ImageView(this);
                img.setLayoutParams(layoutParamsA);
                String url = Environment.getExternalStorageDirectory() + "/media_digital_s/" + items.get(i).name_type;

                Glide.with(this).load(url).into(img);

                img.setScaleType(ImageView.ScaleType.FIT_XY);

                l_main.addView(img);
            } else if (items.get(i).type.equals("list")) {
                // Any list item switches the whole background to a drawable resource.
                is_px_list = 1;
                l_main.setBackgroundResource(R.drawable.bc_green);
                try {
                    // The lists keep the unscaled width but use the scaled height and offsets; the
                    // order list sits 100 px below the header list.
                    RelativeLayout.LayoutParams layoutParamsB = new RelativeLayout.LayoutParams(items.get(i).width, height);
                    layoutParamsB.setMargins(left, top+100, 0, 0);
                    RelativeLayout.LayoutParams layoutParamsA2 = new RelativeLayout.LayoutParams(items.get(i).width, height);
                    layoutParamsA2.setMargins(left, top, 0, 0);
                    list_px2 = new ListView(this);
                    list_px2.setLayoutParams(layoutParamsA2);
                    list_px = new ListView(this);
                    list_px.setLayoutParams(layoutParamsB);
                    load_px_list();
                } catch (Exception e) {
                    e.toString();
                }
            } else if (items.get(i).type.equals("img_slider")) {
                // The first img_slider fills img1 and the next fills img2; a slider with no
                // matching image leaves its counter at 0, so the following slider takes that slot
                // again.
                if (img_s1 == 0) {
                    try {
                        SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("MyPref", 0);
                        img_temp1 = new ArrayList<>();
                        int count_m_s = mPrefs.getInt("count_m", 0);
                        img1 = new ImageView(this);
                        img1.setLayoutParams(layoutParamsA);
                        int no = items.get(i).no;
                        int id = 0;
                        for (int j = 0; j < count_m_s; j++) {
                            String name_type = mPrefs.getString("media_id_media_name" + j, "");
                            String type_ = mPrefs.getString("type" + j, "");
                            int slider_img_timer = mPrefs.getInt("slider_img_timer" + j, 0);
                            int parent = mPrefs.getInt("parent" + j, 0);
                            int parent_t = parent;

                            // A slide belongs to this slider when its row type is slider and its
                            // parent equals the item's no.
                            if (type_.equals("slider")) {
                                if (no == parent_t) {
                                    img_temp1.add(new listitem_content(id, name_type, type_, 0, 0, 0, 0, "", parent_t, "", "", "",0, 0, 0,"", "", "", ""));
                                    if (id == 0) {
                                        String url = Environment.getExternalStorageDirectory() + "/media_digital_s/" + name_type;
                                        img1.setImageURI(Uri.parse(url));
                                        // The first image is shown at once, and its timer becomes
                                        // the interval for the whole slider.
                                        slider_img_timer_1 = slider_img_timer;
                                        img_s1++;
                                    }
                                    id++;

                                }
                            }
                        }
                        l_main.addView(img1);
                    } catch (Exception e) {
                        e.toString();

                    }
                } else if (img_s2 == 0) {
                    try {
                        SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("MyPref", 0);
                        img_temp2 = new ArrayList<>();
                        int count_m_s = mPrefs.getInt("count_m", 0);
                        img2 = new ImageView(this);
                        img2.setLayoutParams(layoutParamsA);
                        int no = items.get(i).no;
                        int id = 0;
                        for (int j = 0; j < count_m_s; j++) {
                            String name_type = mPrefs.getString("media_id_media_name" + j, "");
                            String type_ = mPrefs.getString("type" + j, "");
                            int parent = mPrefs.getInt("parent" + j, 0);
                            int parent_t = parent;
                            int slider_img_timer = mPrefs.getInt("slider_img_timer" + j, 0);
                            if (type_.equals("slider")) {
                                if (no == parent_t) {
                                    img_temp2.add(new listitem_content(id, name_type, type_, 0, 0, 0, 0, "", parent_t, "", "", "", 0, 0, 0,"", "", "", ""));
                                    if (id == 0) {
                                        slider_img_timer_2 = slider_img_timer;
                                        String url = Environment.getExternalStorageDirectory() + "/media_digital_s/" + name_type;
                                        img2.setImageURI(Uri.parse(url));
                                        img_s2++;
                                    }
                                    id++;

                                }
                            }
                        }
                        l_main.addView(img2);
                    } catch (Exception e) {
                        e.toString();

                    }
                }
            } else if (items.get(i).type.equals("gif")) {
                ImageView img = new ImageView(this);
                img.setLayoutParams(layoutParamsA);
                String url = Environment.getExternalStorageDirectory() + "/media_digital_s/" + items.get(i).name_type;

                Glide.with(this).load(url).into(img);

                l_main.addView(img);


            } else if (items.get(i).type.equals("txt")) {
                TextView txt = new TextView(this);
                txt.setLayoutParams(layoutParamsA);
                txt.setText(items.get(i).txt);

                // Marquee scrolling runs only on a single-line TextView that is selected, hence
                // the three calls together.
                if (items.get(i).move.contains("true")) {
                    txt.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                    txt.setSelected(true);
                    txt.setSingleLine(true);


                }
                // parseColor throws on a malformed color string; that exception leaves design()
                // and is caught in load_all, which then skips setContentView.
                txt.setTextColor(Color.parseColor(items.get(i).items_color));
                txt.setBackgroundColor(Color.parseColor(items.get(i).bg_color));
                txt.setTextSize(items.get(i).items_size);
                // The rtl field is matched by substring: rtl aligns right, ltr aligns left, and
                // anything else centers the text.
                if (items.get(i).rtl.contains("rtl")) {
                    txt.setGravity(Gravity.RIGHT);
                } else if (items.get(i).rtl.contains("ltr")) {
                    txt.setGravity(Gravity.LEFT);
                } else {
                    txt.setGravity(Gravity.CENTER);
                }

                l_main.addView(txt);


            } else if (items.get(i).type.equals("ppt")) {
                // Shows a fixed web page in a WebView with JavaScript enabled; the item's own
                // media name is not used.
                WebView wv = new WebView(this);
                wv.setLayoutParams(layoutParamsA);
                WebSettings webSetting = wv.getSettings();
                webSetting.setJavaScriptEnabled(true);
                webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
                webSetting.setAppCacheEnabled(true);
                webSetting.setPluginState(WebSettings.PluginState.ON);
                wv.getSettings().setAllowFileAccess(true);
                wv.setWebViewClient(new WebViewClient());
                wv.loadUrl("https://www.slideshare.net/sample-user/sample-deck-00000000");
                l_main.addView(wv);

            } else if (items.get(i).type.equals("vedio")) {
                // Plays one local video in a loop; the error listener returns true, so VideoView
                // shows no error dialog.
                try {
                    VideoView videoView = new VideoView(this);
                    MediaController mediaController = new MediaController(this);
                    mediaController.setAnchorView(videoView);
                    videoView.setLayoutParams(layoutParamsA);
                    String url = Environment.getExternalStorageDirectory() + "/media_digital_s/" + items.get(i).name_type;

                    videoView.setVideoURI(Uri.parse(url));
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer paramMediaPlayer) {
                            paramMediaPlayer.setLooping(true); // this is loop
                        }
                    });

                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            return true; // true if the error has been handled,
                            // false if not
                        }
                    });
                    videoView.requestFocus();
                    videoView.start();

                    l_main.addView(videoView);
                } catch (Exception e) {
                    e.toString();


                }
            } else if (items.get(i).type.equals("vedio_slider")) {
                // Collects every media row whose parent equals the item's no, without a type
                // filter, into items_temp, loads the first into control_s and resets v_cid_i. On
                // completion startOtherVid plays the next clip.
                try {
                    SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("MyPref", 0);
                    items_temp = new ArrayList<>();
                    int count_m_s = mPrefs.getInt("count_m", 0);
                    control_s = new VideoView(this);
                    MediaController mediaController = new MediaController(this);
                    mediaController.setAnchorView(control_s);
                    control_s.setLayoutParams(layoutParamsA);
                    int no = items.get(i).no;
                    int id = 0;
                    control_s.setLayoutParams(layoutParamsA);
                    for (int j = 0; j < count_m_s; j++) {
                        int id_t = mPrefs.getInt("media_id" + j, j);
                        String name_type = mPrefs.getString("media_id_media_name" + j, "");
                        String type_ = mPrefs.getString("type" + j, "");
                        String txt = mPrefs.getString("txt" + j, "");
                        int parent = mPrefs.getInt("parent" + j, 0);
                        int parent_t = parent;

                        if (no == parent_t) {
                            v_cid_i = 0;
                            items_temp.add(new listitem_content(id, name_type, type_, 0, 0, 0, 0, txt, parent_t, "", "", "",0, 0, 0,"", "", "", ""));
                            if (id == 0) {
                                String url = Environment.getExternalStorageDirectory() + "/media_digital_s/" + name_type;
                                control_s.setVideoURI(Uri.parse(url));
                            }

                            id++;

                        }


                    }

                    control_s.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            startOtherVid();
                        }
                    });
                    control_s.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer paramMediaPlayer) {
                        }
                    });

                    control_s.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            return true; // true if the error has been handled,
                            // false if not
                        }
                    });
                    control_s.requestFocus();
                    control_s.start();

                    l_main.addView(control_s);
                } catch (Exception e) {
                    e.toString();


                }
            }
        }
        // The box number text uses the same 120 by 120 params as the icon, so it is drawn on top
        // of it.
        ImageView img_icon = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(120, 120);
        layoutParams2.setMargins(5, 5, 0, 0);
        img_icon.setLayoutParams(layoutParams2);



        TextView txt = new TextView(this);
        txt.setLayoutParams(layoutParams2);
        txt.setTextSize(70);
        txt.setTypeface(null, Typeface.BOLD);
        txt.setText(box + "");
        txt.setGravity(Gravity.CENTER);

        String url = Environment.getExternalStorageDirectory() + "/media_digital_s/" + box_name;
        Glide.with(this).load(url).into(img_icon);
        l_main.addView(img_icon);
        l_main.addView(txt);


        // The pickup project adds a 150 by 150 button near the bottom-right corner; on 1280 by 720
        // its margins are 1110 and 550.
        if (cur_action.equals("pickup")) {

            ImageButton img_btn = new ImageButton(this);
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(150, 150);
            layoutParams3.setMargins(screenWidth - 170, screenHeight - 170, 0, 0);
            img_btn.setLayoutParams(layoutParams3);
            TextView txt_btn = new TextView(this);
            txt_btn.setLayoutParams(layoutParams3);
            txt_btn.setTextSize(30);
            txt_btn.setTypeface(null, Typeface.BOLD);
            txt_btn.setTextColor(Color.BLACK);
            SharedPreferences mPrefs5 = getApplicationContext().getSharedPreferences("MyPref", 0);
            // The button label comes from the txt_click preference, with a built-in fallback
            // label.
            txt_btn.setText(mPrefs5.getString("txt_click","اضغط هنا"));
            txt_btn.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            txt_btn.setSingleLine(false);

            String url2 = Environment.getExternalStorageDirectory() + "/media_digital_s/" + open_box_name;
            txt_btn.setGravity(Gravity.CENTER);
            Glide.with(this).load(url2).into(img_btn);
            l_main.addView(img_btn);
            l_main.addView(txt_btn);
            String name = "";
            String order_no = "";
            // The last active order row for this box supplies the name and order number shown and
            // used by the button.
            try {
                con = connectionclasss();
                if (con != null) {
                    String sql0 = "select * from order_list  where active = 1 and box=" + box;

                    Statement stmt0 = con.createStatement();
                    ResultSet rs0 = stmt0.executeQuery(sql0);
                    stmt0.setFetchSize(0);
                    while (rs0.next()) {
                        name = rs0.getString("name").trim();
                        order_no = rs0.getString("order_no");
                    }
                }
            } catch (Exception e) {
                e.toString();
            }

            final String order_no_t = order_no;
            final String name_t = name;
            img_btn.setBackgroundResource(0);

            img_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Disabling the button first keeps a second tap from starting another GPIO
                    // chain while this one is in progress.
                    img_btn.setEnabled(false);
                    SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("MyPref", 0);
                    mPrefs.edit().putString("order_no", order_no_t).commit();
                    mPrefs.edit().putString("customer_name", name_t).commit();

                    try {
                        // The order is deactivated by its order number and the box row gets taken
                        // = 0, through the connection current at click time.
                        String sql = "update order_list set active=0 where order_no=?";


                        PreparedStatement stmt3 = con.prepareStatement(sql);
                        stmt3.setString(1, order_no_t);
                        stmt3.executeQuery();
                    } catch (Exception e) {
                        e.toString();
                    }
                    try {
                        String sql = "update box set taken=0 where id=" + box;

                        Statement stmt2 = con.createStatement();
                        stmt2.executeQuery(sql);
                    } catch (Exception e) {
                        e.toString();
                    }

                    try {
                        // A new gpio log list is started for this press, beginning with the box
                        // number.
                        list_box = new ArrayList<>();
                        list_box.add(new list_boxes(" \n Box no (" + box + ") - "));

                        gpio("w1b610");// open button open

                        // The first GPIO step is written immediately and the second is posted one
                        // second later.
                        if (handler2 == null) handler2 = new Handler();
                        handler2.postDelayed(closeopenport, 1000);

                    } catch (Exception e) {
                        Toast.makeText(mContext, "0: " + e.toString(), Toast.LENGTH_SHORT).show();
                        e.toString();

                        refresh_ram();
                        Intent i = new Intent(start_box.this, rating.class);

                        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        try {
                            handler1.removeCallbacks(loaders1);
                        } catch (Exception ee) {
                        }
                        try {
                            handler2.removeCallbacks(loaders2);
                        } catch (Exception ee) {
                        }
                        try {
                            handler_chk.removeCallbacks(loader_chk);
                        } catch (Exception ee) {
                        }
                        try {
                            handler4.removeCallbacks(loaders4);
                        } catch (Exception ee) {
                        }
                        try {
                            handler5.removeCallbacks(loaders5);
                        } catch (Exception ee) {
                        }
                        try {
                            handler.removeCallbacks(periodicUpdate);
                        } catch (Exception ee) {
                        }
                        try {
                            handler9.removeCallbacks(loaders9);
                        } catch (Exception ee) {
                        }
                        try {
                            handler2.removeCallbacks(closeopenport);
                        } catch (Exception ee) {
                        }
                        try {
                            handler2.removeCallbacks(closebox);
                        } catch (Exception ee) {
                        }
                        try {
                            handler2.removeCallbacks(closecloseport);
                        } catch (Exception ee) {
                        }
                        startActivity(i);
                        finish();
                    }
                }
            });

            // Full-screen centered label with the customer name in upper case, shifted up by 70 px
            // and set in the bundled font resource.
            TextView txt_name = new TextView(this);

            txt_name.setTextSize(60);
            txt_name.setTextColor(Color.BLACK);
            RelativeLayout.LayoutParams layoutParamsA2 = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            layoutParamsA2.setMargins(0, -70, 0, 0);

            txt_name.setLayoutParams(layoutParamsA2);
            txt_name.setGravity(Gravity.CENTER);
            try {
                txt_name.setText(" " + name.toUpperCase() + " ");
                txt_name.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.a12));

                txt_name.setTextColor(Color.parseColor("#990099"));
            } catch (Exception e) {
                e.toString();
            }
            l_main.addView(txt_name);
        }

    }

    /**
     * Advances v_cid_i with wrap-around and plays that clip. With three clips, an index of 0 plays
     * clip 1, then 2, and at 2 the index is set to -1 so clip 0 plays next.
     */
    private void startOtherVid() {
        if (v_cid_i >= items_temp.size() - 1) {
            v_cid_i = -1;
        }
        String url = Environment.getExternalStorageDirectory() + "/media_digital_s/" + items_temp.get(v_cid_i + 1).name_type;
        v_cid_i++;
        control_s.setVideoURI(Uri.parse(url));
        control_s.start();
    }

    /**
     * Closes the previous shared connection, then opens a jTDS SQL Server connection built from
     * the local preferences, with built-in defaults for each value. Any failure is logged and null
     * is returned, which every caller checks before querying. It also installs a permitAll
     * StrictMode policy so network calls on the main thread are allowed from here on.
     */
    public Connection connectionclasss() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection connection = null;
        String ConnectionURL = null;

        try {
            if (con != null) con.close();
            SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("MyPref", 0);
            String user = mPrefs.getString("username_local", "sa");
            String ip = mPrefs.getString("ip_local", "192.168.1.29");
            String pass = mPrefs.getString("pass_local", "DB_PASSWORD_PLACEHOLDER");
            String db = mPrefs.getString("db_local", "order_ds");

            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnectionURL = "jdbc:jtds:sqlserver://" + ip + ";" + "databaseName=" + db + ";user=" + user + ";"
                    + "password=" + pass + ";";
            connection = DriverManager.getConnection(ConnectionURL);
        } catch (SQLException se) {
            Log.e("ERRO", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("ERRO", e.getMessage());
        } catch (Exception e) {
            Log.e("ERRO", e.getMessage());
        }
        return connection;
    }

    /**
     * Reads only shared preferences: each of the count_m media rows whose project equals
     * current_project becomes an item, with geometry defaulting to the row index. Rows of projects
     * box_btn and open_box_btn set box_name and open_box_name, and the last match wins. load_sch
     * must have set those ids first, which load_all's call order ensures.
     */
    public void download_all_from_url_no_internet() {
        SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("MyPref", 0);

        items = new ArrayList<listitem_content>();


        int s1 = 0;
        int count_m_s = mPrefs.getInt("count_m", 0);
        for (int i1 = 0; i1 < count_m_s; i1++) {
            s1 = (mPrefs.getInt("project_id" + i1, i1));
            int pk_id = (mPrefs.getInt("media_id" + i1, i1));
            String m_n = mPrefs.getString("media_id_media_name" + i1, "");
            String m_type = mPrefs.getString("type" + i1, "");
            String m_top = String.valueOf(mPrefs.getInt("top" + i1, i1));
            String m_left = String.valueOf(mPrefs.getInt("left" + i1, i1));
            String m_height = String.valueOf(mPrefs.getInt("height" + i1, i1));
            String m_width = String.valueOf(mPrefs.getInt("width" + i1, i1));

            int parent = mPrefs.getInt("parent" + i1, 0);
            String txt = mPrefs.getString("txt" + i1, "");
            String header_color =  mPrefs.getString("header_color" + i1, "");
            String bg_color =  mPrefs.getString("bg_color" + i1, "");
            String items_color =  mPrefs.getString("items_color" + i1, "");
            Integer header_size = mPrefs.getInt("header_size" + i1, 10);
            Integer items_size = mPrefs.getInt("items_size" + i1, 10);
            Integer slider_img_timer = mPrefs.getInt("slider_img_timer" + i1, 1);
            String move =  mPrefs.getString("move" + i1, "");
            String header_en =  mPrefs.getString("header_en" + i1, "");
            String header_ar =  mPrefs.getString("header_ar" + i1, "");
            String rtl =  mPrefs.getString("rtl" + i1, "");

            if (s1 == box_btn) {
                box_name = m_n;
            }
            if (s1 == open_box_btn) {
                open_box_name= m_n;
            }

            if (s1 == current_project) {

                items.add(new listitem_content((pk_id), m_n, m_type, Integer.parseInt(m_top), Integer.parseInt(m_left), Integer.parseInt(m_height),
                        Integer.parseInt(m_width), txt, parent, header_color, bg_color, items_color,header_size,items_size,slider_img_timer,move,rtl,header_en,header_ar));

            }
        }
    }


    /**
     * items holds the current project's layout; the other three lists hold the media of the two
     * image sliders and the video slider.
     */
    ArrayList<listitem_content> items;
    ArrayList<listitem_content> img_temp2;
    ArrayList<listitem_content> items_temp;
    ArrayList<listitem_content> img_temp1;


    /**
     * Probes a public connectivity-check URL on the calling thread with a 1.5-second connect
     * timeout. It returns true only for an HTTP 204 reply with a zero content length, and false on
     * any other reply or an IOException.
     */
    public boolean isNetworkConnected() {
        boolean connected = false;
        try {
            URL url = new URL("http://clients3.google.com/generate_204");
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            urlc.setRequestProperty("User-Agent", "Android");
            urlc.setRequestProperty("Connection", "close");
            urlc.setConnectTimeout(1500);
            urlc.connect();
            if (urlc.getResponseCode() == 204 &&
                    urlc.getContentLength() == 0) {
                Log.d("Network Checker", "Successfully connected to internet");
                connected = true;
            } else {
                connected = false;

            }
        } catch (IOException e) {
            Log.e("Network Checker", "Error checking internet connection", e);
        }
        return connected;
    }
}
