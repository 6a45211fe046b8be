/*
 * Runs a full-screen signage display. It reads a layout stored in SharedPreferences under indexed
 * keys, picks the project whose schedule window covers the current time, and builds images,
 * sliders, text, web views, videos and order-board lists from it. After that, Handlers on the main
 * looper drive all updates: a one-minute schedule re-check, image rotation for each slider,
 * ten-second polls of a SQL Server order table that refill the order lists and mark rows done, and
 * a periodic SOAP settings check. The settings check can send the app to a download, login or
 * logout flow, or replace the whole view with an emergency logo screen. The loops that onCreate
 * starts depend on flags and counters set while the first layout is built.
 */
package com.talrilor.demo.digital;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.rongi.rotate_layout.layout.RotateLayout;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * All state lives in fields shared between the layout builder and the Handler runnables. Each
 * Handler is created in onCreate without a looper argument, so it is bound to the main thread.
 * Database queries, network checks and view updates therefore all run on that one thread, one
 * after another, without locking.
 */
public class start_show extends AppCompatActivity implements TextureView.SurfaceTextureListener{
    /**
     * items_color2, header_en2 and header_ar2 belong with the other suffix-2 style fields below.
     * design copies them from the list_preparing item, and loaders5 passes them again on every
     * poll.
     */
    String items_color2;
    /**
     * Root container for every widget that design adds. load_all replaces it with a new
     * RelativeLayout each time it runs, and the order-list loaders attach their ListViews to
     * whichever instance is current.
     */
    RelativeLayout l_main;
    /**
     * Loading animation placed over the most recent vedio_url web view. CustomWebViewClient shows
     * it when a page starts loading and hides it when the page finishes.
     */
    ImageView img_wait;
    String header_en2;
    String header_ar2;

    /**
     * Layout entries that belong to current_project. download_all_from_url_no_internet rebuilds
     * this list before each design pass.
     */
    ArrayList<listitem_content> items;
    /**
     * Child videos of the vedio_slider item. startOtherVid and startOtherVid2 step through them
     * using v_cid_i.
     */
    ArrayList<listitem_content> items_temp;

    /**
     * Project id currently displayed; 0 means nothing has been loaded yet. load_sch compares each
     * schedule result against it and rebuilds only when the result differs.
     * download_all_from_url_no_internet keeps only the items whose project_id equals it.
     */
    int current_project = 0 ;
    private Context mContext;
    /**
     * Display size in pixels, captured in load_all just before design, which scales every item to
     * these values.
     */
    int screenHeight;int screenWidth;
    /**
     * handler runs loader, handler1 and handler2 run the two image sliders, handler3, handler5 and
     * handler6 run the three order lists, and handler4 runs the settings check. Only handler is
     * always created, and handler4 is created for users who are not 'test'. The rest stay null
     * unless design found a matching item, which is why the exit paths wrap each removeCallbacks
     * in its own try/catch.
     */
    Handler handler,handler1,handler2,handler3,handler4,handler5,handler6;



    ImageView img1,img2;
    /**
     * Image lists for the two sliders, filled by design from preference entries of type 'slider'.
     */
    ArrayList<listitem_content> img_temp1,img_temp2;
    /**
     * Inside design these act as flags: they stay 0 until a first slider image is found. From
     * onCreate onward they hold the index of the next image to show.
     */
    int img_s1=0,img_s2=0;



    /**
     * list_pixel_orders holds the order rows shown in list_px, and list_pixel_orders2 holds the
     * two fixed header rows shown in list_px2. Lists 3/4 and 5/6 play the same roles for the
     * preparing and serving boards.
     */
    ArrayList<list_orders> list_pixel_orders;
    ArrayList<list_orders> list_pixel_orders2;
    ArrayList<list_orders> list_pixel_orders3;
    ArrayList<list_orders> list_pixel_orders4;
    ListView list_px,list_px2,list_px3,list_px4;
    /**
     * Set to 1 by design when a list_px_orders item exists, which makes onCreate start loaders3.
     */
    int is_px_list=0;
    /**
     * 'true' when the last poll saw a row whose done column was 'false'. That value makes
     * load_px_list play the notification sound.
     */
    String new_px;

    ArrayList<list_orders> list_pixel_orders5;
    ArrayList<list_orders> list_pixel_orders6;
    ListView list_px5,list_px6;
    /**
     * Set by design for a list_preparing item; onCreate starts loaders5 when it is 1.
     */
    int is_px_list2=0;
    String new_px2;

    /**
     * Set by design for a list_serving item; onCreate starts loaders6 when it is 1.
     */
    int is_px_list3=0;
    String new_px3;

    /**
     * Sizes and colors for the preparing board, copied from its list_preparing item.
     */
    int items_size2;int header_size2;
    String bg_color2,header_color2;


    /**
     * Sizes, colors and header texts for the serving board, copied from its list_serving item.
     */
    int items_size3;int header_size3;
    String bg_color3,header_color3;
    String items_color3;
    String header_en3,header_ar3;


    /**
     * Re-posts itself before calling load_sch, so the next run is already queued when load_sch
     * starts. Every 60,000 ms, load_sch re-evaluates the schedule and rebuilds the layout only if
     * a different project is chosen.
     */
    private Runnable loader= new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000*60);
            load_sch();
        }
    };

    /**
     * Ten-second poll of the all-orders board. Rescheduling happens first inside the try, so a
     * failing query is caught and polling continues. The arguments are the style fields that
     * design stored for the list_px_orders item.
     */
    Runnable loaders3 = new Runnable() {
        public void run() {
            try {
                handler3.postDelayed(this, 1000 * 10);

                load_px_list(bg_color1, header_color1, items_color1, header_size1, items_size1);
            }

            catch(Exception ex){ex.toString();
            }
        }};
    /**
     * Ten-second poll of the preparing board, using the suffix-2 style and header fields that
     * design stored.
     */
    Runnable loaders5 = new Runnable() {
        public void run() {
            try {
                handler5.postDelayed(this, 1000 * 10);

                load_px_list2(bg_color2, header_color2, items_color2, header_size2, items_size2,header_en2,header_ar2);
            }

            catch(Exception ex){ex.toString();
            }
        }};
    /**
     * Ten-second poll of the serving board, using the suffix-3 style and header fields.
     */
    Runnable loaders6 = new Runnable() {
        public void run() {
            try {
                handler6.postDelayed(this, 1000 * 10);

                load_px_list3(bg_color3, header_color3, items_color3, header_size3, items_size3,header_en3,header_ar3);
            }

            catch(Exception ex){ex.toString();
            }
        }};


    /**
     * VideoView of the vedio_slider item; startOtherVid swaps its URI each time a video completes.
     */
    VideoView control_s;
    Handler handler_chk;
    /**
     * startOtherVid2 sets timer to the next video's length in whole seconds plus 2. chk_timer
     * holds the settings-check period, in milliseconds once onCreate has converted it.
     */
    int timer,chk_timer;

    /**
     * Advances to the next web-view video, then reposts itself after timer*10000 ms, using the
     * timer that startOtherVid2 has just computed. For timer 32 the delay is 320,000 ms.
     */
    Runnable loader_chk = new Runnable() {
        public void run() {
            try {
                startOtherVid2();
                handler_chk.postDelayed(this, timer * 10000);
            }

            catch(Exception ex){ex.toString();
            }
        }};

    /**
     * Shows img_temp1[img_s1] and then advances the index, wrapping to 0 once it passes the last
     * image. Example with 3 images: onCreate sets img_s1 to 2, so the first run shows image 2 and
     * leaves img_s1 at 3, and the next run wraps to 0. The period is slider_img_timer_1 seconds,
     * so a timer of 5 gives 5000 ms.
     */
    Runnable loaders1 = new Runnable() {
        public void run() {
            try {
                handler1.postDelayed(this, slider_img_timer_1*1000);

                if(img_s1> img_temp1.size()-1)
                    img_s1=0;
                String path=Environment.getExternalStorageDirectory()+"/media_digital_s/"+ img_temp1.get(img_s1).name_type;
                img1.setImageURI(Uri.parse(path));

                img_s1=img_s1+1;
            }

            catch(Exception ex){ex.toString();
            }
        }};

    /**
     * Same rotation as loaders1, for the second slider: img2, img_temp2 and slider_img_timer_2.
     */
    Runnable loaders2 = new Runnable() {
        public void run() {
            try {
                handler2.postDelayed(this, slider_img_timer_2*1000);

                if(img_s2> img_temp2.size()-1)
                    img_s2=0;

                String path=Environment.getExternalStorageDirectory()+"/media_digital_s/"+ img_temp2.get(img_s2).name_type;
                img2.setImageURI(Uri.parse(path));

                img_s2=img_s2+1;
            }

            catch(Exception ex){ex.toString();
            }
        }};
    /**
     * Reposts itself after chk_timer ms, then asks the server for commands through chk_online.
     */
    Runnable loaders4 = new Runnable() {
        public void run() {
            try {
                handler4.postDelayed(this, chk_timer);

                chk_online();



            }

            catch(Exception ex){ex.toString();
            }
        }};
    int stand_w,stand_h;
    /**
     * Rotation periods in seconds, taken from the first child image of each slider.
     */
    int slider_img_timer_1,slider_img_timer_2;
    /**
     * 1 while the emergency screen is showing. It stops repeated 'emergency' commands from
     * rebuilding that screen and lets 'stop_emergency' act only while the screen is up.
     */
    int start_em=0;
    int v_id;
    /**
     * Order matters here. load_sch builds the first layout, and building it is what fills
     * img_temp1 and img_temp2, raises img_s1 and img_s2 and sets the is_px_list flags tested
     * below. If the loop setup ran before load_sch, only the schedule loop and the settings check
     * would start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_show);
        // These counters must start at 0 because design treats 0 as 'not found yet'.
        start_em=0;
        is_px_list=0;
        img_s1=0;img_s2=0;

        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
        current_project=0;


        load_sch();
        chk_online();


        // img_s1 is nonzero only if design found at least one slider image. Setting it to the last
        // index makes the first tick, 10 ms later, show the last image, and the tick after that
        // wraps to 0.
        if(img_s1!=0){
            img_s1= img_temp1.size()-1;
            handler1=new Handler();
            handler1.postDelayed(loaders1, 10);
        }
        if(img_s2!=0) {
            img_s2 = img_temp2.size() - 1;
            handler2=new Handler();
            handler2.postDelayed(loaders2, 100);
        }

        // The schedule re-check first fires one minute from now, since load_sch has just run.
        handler=new Handler();
        handler.postDelayed(loader, 1000*60);



        if(is_px_list==1){
            handler3=new Handler();
            handler3.postDelayed(loaders3, 100);
        }
        if(is_px_list2==1){
            handler5=new Handler();
            handler5.postDelayed(loaders5, 100);
        }
        if(is_px_list3==1){
            handler6=new Handler();
            handler6.postDelayed(loaders6, 100);
        }
        // Test accounts get no periodic settings check; they use the on-screen buttons that
        // load_all adds instead.
        if(!pref.getString("user_type", "").trim().equals("test")) {


            chk_online();
            chk_timer=pref.getInt("chk_timer",10);
            // The stored value is multiplied by 100,000: the default of 10 gives 1,000,000 ms,
            // about 16.7 minutes between checks.
            chk_timer=1000*chk_timer*100;

            handler4 = new Handler();
            handler4.postDelayed(loaders4, chk_timer);


        }


    }
    /**
     * Treats the device as online only when the connectivity endpoint answers 204 with a
     * zero-length body. Any IOException, including the 1,500 ms connect timeout, yields false. The
     * call blocks its caller, and here the caller is the main thread.
     */
    public boolean isNetworkConnected() {
        Boolean result = false;
        try {
            HttpURLConnection urlc = (HttpURLConnection) new URL("http://clients3.google.com/generate_204").openConnection();
            urlc.setRequestProperty("User-Agent", "Android");
            urlc.setRequestProperty("Connection", "close");
            urlc.setConnectTimeout(1500);
            urlc.connect();
            if (urlc.getResponseCode() == 204 &&
                    urlc.getContentLength() == 0) {
                Log.d("Network Checker", "Successfully connected to internet");
                result = true;
            }
        } catch (IOException e) {
            Log.e("Network Checker", "Error checking internet connection", e);
        }
        return result;


    }

    /**
     * Skips the settings call when offline. Users of type 'box' go to chk_settings_box and
     * everyone else to chk_settings. Any exception is swallowed, so a failed check leaves the
     * current display as it is.
     */
    public void chk_online(){
        try {
            SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode

            if (isNetworkConnected()) {
                if (!pref.getString("user_type", "").trim().equals("box"))
                    chk_settings();
                else
                    chk_settings_box();

            }
        }
        catch (Exception ex){ex.toString();}
    }
    /**
     * Sends the stored screen, outlet and customer ids in a SOAP 1.1 get_setting request, then
     * acts on each returned property in order, compared in lowercase and trimmed. 'download' sets
     * the download flag and moves to splash. 'restart' moves to login. 'logout' clears the
     * session. 'stop_emergency' moves to login only if the emergency screen is up. 'emergency'
     * replaces the content with the logo screen, once.
     */
    public void chk_settings(){
        try {
        final SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode

        SoapObject request = new SoapObject("http://soap-service.example/", "get_setting");

        String key = "1";
        request.addProperty("keys", key);

        // Missing ids default to 0 and are sent as the string "0".
        int screen_id =pref.getInt("screen_id",0);
        int outlet_id =pref.getInt("outlet_id",0);
        int end_cus_id =pref.getInt("end_cus_id",0);


        request.addProperty("screen_id", "" + screen_id);
        request.addProperty("outlet_id", "" + outlet_id);
        request.addProperty("end_cus_id", "" + end_cus_id);

        String URL = "http://ds-service.example/webdlayer/ds.asmx?WSDL";
        String SOAP_ACTION = "http://soap-service.example/get_setting";
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Enables ksoap2's .NET compatibility mode, matching the asmx service the request targets.
        envelope.dotNet = true;


        // Set the SOAP call and envelope settings.   
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        // Any failure of the call or of the cast below lands in the outer catch, which only logs
        // it, and the display stays unchanged.
        androidHttpTransport.call(SOAP_ACTION, envelope);
        SoapObject response = (SoapObject) envelope.getResponse();
        String res;
        // The loop keeps going after a command that finishes the activity, so later properties in
        // the same response are still processed.
        for (int i = 0; i < response.getPropertyCount(); i++) {
                res=response.getProperty(i).toString();
                res=res.toLowerCase().trim();
                if(res.equals("download")){
                    // commit writes synchronously, so the flag is stored before the next activity
                    // starts.
                    pref.edit().putString("download","yes").commit();
                    Intent i1 = new Intent(start_show.this, splash.class);
                    i1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // A handler may be null when its feature was never set up, so each
                    // removeCallbacks sits in its own try/catch. This way one null handler does
                    // not stop the rest from being cancelled.
                    try{handler.removeCallbacks(loader);}
                    catch(Exception ex){ }
                    try{handler1.removeCallbacks(loaders1);}
                    catch(Exception ex){}
                    try{handler2.removeCallbacks(loaders2);}
                    catch(Exception ex){}

                    try{handler3.removeCallbacks(loaders3);}
                    catch(Exception ex){}
                    try{handler4.removeCallbacks(loaders4);}
                    catch(Exception ex){}
                    try{handler5.removeCallbacks(loaders5);}
                    catch(Exception ex){}
                    try{handler6.removeCallbacks(loaders6);}
                    catch(Exception ex){}




                    startActivity(i1);
                    start_show.this.finish();
                }
                else if(res.equals("logout")){
                    logout();
                }
                else if(res.equals("restart")){
                    Intent i1 = new Intent(start_show.this, login.class);
                    i1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    try{handler.removeCallbacks(loader);}
                    catch(Exception ex){}
                    try{handler1.removeCallbacks(loaders1);}
                    catch(Exception ex){}
                    try{handler2.removeCallbacks(loaders2);}
                    catch(Exception ex){}

                    try{handler3.removeCallbacks(loaders3);}
                    catch(Exception ex){}
                    try{handler4.removeCallbacks(loaders4);}
                    catch(Exception ex){}
                    try{handler5.removeCallbacks(loaders5);}
                    catch(Exception ex){}
                    try{handler6.removeCallbacks(loaders6);}
                    catch(Exception ex){}

                    startActivity(i1);
                    start_show.this.finish();
                }
                else if(res.equals("stop_emergency")){
                    // start_em 1 means the emergency screen replaced the layout. Leaving it goes
                    // through login rather than rebuilding the layout in place.
                    if(start_em==1) {
                        start_em=0;
                        Intent i1 = new Intent(start_show.this, login.class);
                        i1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        try{handler.removeCallbacks(loader);}
                        catch(Exception ex){}
                        try{handler1.removeCallbacks(loaders1);}
                        catch(Exception ex){}
                        try{handler2.removeCallbacks(loaders2);}
                        catch(Exception ex){}

                        try{handler3.removeCallbacks(loaders3);}
                        catch(Exception ex){}
                        try{handler4.removeCallbacks(loaders4);}
                        catch(Exception ex){}
                        try{handler5.removeCallbacks(loaders5);}
                        catch(Exception ex){}
                        try{handler6.removeCallbacks(loaders6);}
                        catch(Exception ex){}

                        startActivity(i1);
                        start_show.this.finish();
                    }
                }
                else if(res.equals("emergency")){
                    // The screen is built only once; start_em blocks repeats while it is up.
                    if(start_em!=1) {
                        start_em=1;
                        SharedPreferences pref1 = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
                        final ImageView testRotateImageView = new ImageView(this);

                        LinearLayout.LayoutParams fparams=null;


                        // Scans all stored media, and the last entry of type 'logo' wins. If there
                        // is none, log_url stays empty.
                        int size_img=pref1.getInt("count_m",0);
                        String media_name,type,log_url="";
                        for(int i_med=0;i_med<size_img;i_med++) {
                            media_name = pref1.getString("media_id_media_name" + i_med, "");
                            type = pref1.getString("type" + i_med, "");

                            if(type.equals("logo")) {
                                log_url = Environment.getExternalStorageDirectory() + "/media_digital_s/" + media_name;
                            }

                        }
                        RelativeLayout l_main1= new RelativeLayout(getApplicationContext());
                        l_main1.setVerticalGravity(Gravity.CENTER_HORIZONTAL);

                        fparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                        fparams.setMargins(0, 0, 0, 0);

                        Glide.with(start_show.this).load(log_url).into(testRotateImageView);
                        testRotateImageView.setLayoutParams(fparams);

                        l_main1.addView(testRotateImageView);
                        l_main1.setLayoutParams(fparams);
                        RotateLayout rotate_en=new RotateLayout(this);
                        // Rotates -90 degrees when v_h is 'v'; all other values give 0.
                        if(pref1.getString("v_h","h").equals("v")) {
                            rotate_en.setAngle(-90);
                        }
                        else
                            rotate_en.setAngle(0);


                        rotate_en.addView(l_main1);
                        rotate_en.setLayoutParams(fparams);
                        // Replaces the entire content view, so the order lists and sliders leave
                        // the screen while their handlers keep running against the detached views.
                        setContentView(rotate_en);

                    }

                }
        }
    }
    catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles commands the same way as chk_settings, but calls get_setting_box and sends the
     * screen id under the name box_id.
     */
    public void chk_settings_box(){
            try {
                final SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode

                SoapObject request = new SoapObject("http://soap-service.example/", "get_setting_box");

                String key = "1";
                request.addProperty("keys", key);

                int screen_id =pref.getInt("screen_id",0);
                int outlet_id =pref.getInt("outlet_id",0);
                int end_cus_id =pref.getInt("end_cus_id",0);


                request.addProperty("box_id", "" + screen_id);
                request.addProperty("outlet_id", "" + outlet_id);
                request.addProperty("end_cus_id", "" + end_cus_id);
                String URL = "http://ds-service.example/webdlayer/ds.asmx?WSDL";
                String SOAP_ACTION = "http://soap-service.example/get_setting_box";
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                final SharedPreferences pref1 = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode

                // Set the SOAP call and envelope settings.   
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject) envelope.getResponse();
                String res;
                for (int i = 0; i < response.getPropertyCount(); i++) {
                        res=response.getProperty(i).toString();
                        res=res.toLowerCase().trim();
                        if(res.equals("download")){
                            pref.edit().putString("download","yes").commit();
                            Intent i1 = new Intent(start_show.this, splash.class);
                            i1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            try{handler.removeCallbacks(loader);}
                            catch(Exception ex){}
                            try{handler1.removeCallbacks(loaders1);}
                            catch(Exception ex){}
                            try{handler2.removeCallbacks(loaders2);}
                            catch(Exception ex){}

                            try{handler3.removeCallbacks(loaders3);}
                            catch(Exception ex){}
                            try{handler4.removeCallbacks(loaders4);}
                            catch(Exception ex){}
                            try{handler5.removeCallbacks(loaders5);}
                            catch(Exception ex){}
                            try{handler6.removeCallbacks(loaders6);}
                            catch(Exception ex){}




                            startActivity(i1);
                            start_show.this.finish();
                        }
                        else if(res.equals("logout")){
                            logout();
                        }
                        else if(res.equals("restart")){
                            Intent i1 = new Intent(start_show.this, login.class);
                            i1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            try{handler.removeCallbacks(loader);}
                            catch(Exception ex){}
                            try{handler1.removeCallbacks(loaders1);}
                            catch(Exception ex){}
                            try{handler2.removeCallbacks(loaders2);}
                            catch(Exception ex){}

                            try{handler3.removeCallbacks(loaders3);}
                            catch(Exception ex){}
                            try{handler4.removeCallbacks(loaders4);}
                            catch(Exception ex){}
                            try{handler5.removeCallbacks(loaders5);}
                            catch(Exception ex){}
                            try{handler6.removeCallbacks(loaders6);}
                            catch(Exception ex){}

                            startActivity(i1);
                            start_show.this.finish();
                        }
                        else if(res.equals("stop_emergency")){
                            if(start_em==1) {
                                start_em=0;
                                Intent i1 = new Intent(start_show.this, login.class);
                                i1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                try{handler.removeCallbacks(loader);}
                                catch(Exception ex){}
                                try{handler1.removeCallbacks(loaders1);}
                                catch(Exception ex){}
                                try{handler2.removeCallbacks(loaders2);}
                                catch(Exception ex){}

                                try{handler3.removeCallbacks(loaders3);}
                                catch(Exception ex){}
                                try{handler4.removeCallbacks(loaders4);}
                                catch(Exception ex){}
                                try{handler5.removeCallbacks(loaders5);}
                                catch(Exception ex){}
                                try{handler6.removeCallbacks(loaders6);}
                                catch(Exception ex){}

                                startActivity(i1);
                                start_show.this.finish();
                            }
                        }
                        else if(res.equals("emergency")){
                            if(start_em!=1) {
                                start_em=1;
                                final ImageView testRotateImageView = new ImageView(this);

                                LinearLayout.LayoutParams fparams=null;


                                int size_img=pref1.getInt("count_m",0);
                                String media_name,type,log_url="";
                                for(int i_med=0;i_med<size_img;i_med++) {
                                    media_name = pref1.getString("media_id_media_name" + i_med, "");
                                    type = pref1.getString("type" + i_med, "");

                                    if(type.equals("logo")) {
                                        log_url = Environment.getExternalStorageDirectory() + "/media_digital_s/" + media_name;
                                    }

                                }
                                RelativeLayout l_main1= new RelativeLayout(getApplicationContext());
                                l_main1.setVerticalGravity(Gravity.CENTER_HORIZONTAL);

                                fparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                                fparams.setMargins(0, 0, 0, 0);

                                Glide.with(start_show.this).load(log_url).into(testRotateImageView);
                                testRotateImageView.setLayoutParams(fparams);

                                l_main1.addView(testRotateImageView);
                                l_main1.setLayoutParams(fparams);
                                RotateLayout rotate_en=new RotateLayout(this);
                                if(pref1.getString("v_h","h").equals("v")) {
                                    rotate_en.setAngle(-90);
                                }
                                else
                                    rotate_en.setAngle(0);


                                rotate_en.addView(l_main1);
                                rotate_en.setLayoutParams(fparams);
                                setContentView(rotate_en);

                            }

                        }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
    }


    /**
     * Style of the all-orders board, set by design from its list_px_orders item. mycustomadapter
     * reads these activity fields directly, not the arguments passed to load_px_list.
     */
    int header_size1;int items_size1;
    String bg_color1;
    String items_color1,header_color1;

    /**
     * Rebuilds the whole display for current_project. It creates a new root, reads fresh screen
     * metrics, reloads the items, creates their views, adds the test overlay, and wraps the tree
     * in a RotateLayout that becomes the content view. current_project must be set first, because
     * the item filter reads it. Exceptions are swallowed, and setContentView then never runs, so
     * the previous content stays on screen.
     */
    public void load_all(){
        try {

            mContext = getApplicationContext();


            l_main= new RelativeLayout(getApplicationContext());
            l_main.setVerticalGravity(Gravity.CENTER_HORIZONTAL);
            // The metrics must be read before design, which scales every item to these values.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
            RelativeLayout.LayoutParams rparams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            l_main.setLayoutParams(rparams);


            // Fills items from preferences before design reads them.
            download_all_from_url_no_internet();

            design();
            SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode

            // Test accounts get an overlay: a red marker with the screen name at the top left, and
            // three buttons at top margins of 100, 200 and 300 px for logout, re-download and
            // changing the screen.
            if(pref.getString("user_type", "").trim().equals("test")) {
                ImageView btn_download = new ImageView(this);
                RelativeLayout.LayoutParams fparams_d=new RelativeLayout.LayoutParams(100,100);
                fparams_d.setMargins(5, 5, 0, 0);

                btn_download.setLayoutParams(fparams_d);


                TextView screen_name = new TextView(this);
                screen_name.setLayoutParams(fparams_d);
                screen_name.setTextSize(30);
                // Shows src_name, falling back to the numeric screen_id when src_name is missing.
                screen_name.setText("" + pref.getString("src_name", "" + pref.getInt("screen_id", 0)));
                screen_name.setGravity(Gravity.CENTER);

                Glide.with(this).load(R.drawable.btn_red).into(btn_download);
                l_main.addView(btn_download);
                l_main.addView(screen_name);

                RelativeLayout.LayoutParams fparams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,75);
                fparams.setMargins(10, 100, 0, 0);
                Button btn_logout=new Button(this);
                btn_logout.setLayoutParams(fparams);
                btn_logout.setText("Logout تسجيل خروج ");
                btn_logout.setBackgroundColor(Color.parseColor("#8FBC8F"));
                RelativeLayout.LayoutParams fparams1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,75);
                btn_logout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        logout();
                    }
                });
                fparams1.setMargins(10, 200, 0, 0);
                Button btn_down=new Button(this);
                btn_down.setLayoutParams(fparams1);
                btn_down.setText("Download again تحميل مرة اخرى ");
                btn_down.setBackgroundColor(Color.parseColor("#8FBC8F"));


                // Stores the download flag, cancels every loop, and hands over to splash,
                // following the same exit steps as the 'download' command.
                btn_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
                        pref.edit().putString("download", "yes").commit();

                        Intent i = new Intent(start_show.this, splash.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        try {
                            handler.removeCallbacks(loader);
                        } catch (Exception ex) {
                        }
                        try {
                            handler1.removeCallbacks(loaders1);
                        } catch (Exception ex) {
                        }
                        try {
                            handler2.removeCallbacks(loaders2);
                        } catch (Exception ex) {
                        }

                        try {
                            handler3.removeCallbacks(loaders3);
                        } catch (Exception ex) {
                        }
                        try {
                            handler4.removeCallbacks(loaders4);
                        } catch (Exception ex) {
                        }
                        try {
                            handler5.removeCallbacks(loaders5);
                        } catch (Exception ex) {
                        }
                        try {
                            handler6.removeCallbacks(loaders6);
                        } catch (Exception ex) {
                        }

                        startActivity(i);
                        start_show.this.finish();
                    }
                });

                RelativeLayout.LayoutParams fparams_exit = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 75);
                fparams_exit.setMargins(10, 300, 0, 0);
                Button btn_exit = new Button(this);
                btn_exit.setLayoutParams(fparams_exit);
                btn_exit.setText("Change screen تغيير الشاشة ");
                btn_exit.setBackgroundColor(Color.parseColor("#8FBC8F"));
                // Cancels every loop and moves to the outlets screen.
                btn_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent i = new Intent(start_show.this, outlets.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        try {
                            handler.removeCallbacks(loader);
                        } catch (Exception ex) {
                        }
                        try {
                            handler1.removeCallbacks(loaders1);
                        } catch (Exception ex) {
                        }
                        try {
                            handler2.removeCallbacks(loaders2);
                        } catch (Exception ex) {
                        }

                        try {
                            handler3.removeCallbacks(loaders3);
                        } catch (Exception ex) {
                        }
                        try {
                            handler4.removeCallbacks(loaders4);
                        } catch (Exception ex) {
                        }
                        try {
                            handler5.removeCallbacks(loaders5);
                        } catch (Exception ex) {
                        }
                        try {
                            handler6.removeCallbacks(loaders6);
                        } catch (Exception ex) {
                        }

                        startActivity(i);
                        start_show.this.finish();
                    }
                });
                l_main.addView(btn_down);
                l_main.addView(btn_logout);
                l_main.addView(btn_exit);
            }


            // Rotates 90 degrees when v_h is 'v'; all other values give 0.
            RotateLayout rotate_en=new RotateLayout(this);
            if(pref.getString("v_h","h").equals("v")) {
                rotate_en.setAngle(90);
            }
            else
                rotate_en.setAngle(0);

            rotate_en.addView(l_main);
            // A stored size of 0x0 means fill the window. Any other pair forces that exact pixel
            // size, so if only one side is set, the other side gets 0 px.
            int scr_w=pref.getInt("scr_w",0);
            int scr_h=pref.getInt("scr_h",0);
            if(scr_h==0 && scr_w==0)
                rparams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            else
                rparams=new RelativeLayout.LayoutParams(scr_w,scr_h);

            rparams.setMargins(0,0,0,0);
            rotate_en.setLayoutParams(rparams);
            setContentView(rotate_en);
        }
        catch(Exception ex){ex.toString();
        }


    }

    /**
     * Chooses the project to show from the schedule entries sch_no, pro_no<i>, from<i>, to<i> and
     * day<i>. With exactly one entry, it loads that project only on the first call, while
     * current_project is 0, and never tests its window. With any other count, each entry's window
     * is tested: in 'time' mode only the date-time range is checked, and otherwise the weekday
     * must match as well.
     */
    public void load_sch(){
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode


        int size_sch=pref.getInt("sch_no",0);
        // Both bounds and the current time are compared as MM/dd/yyyy HH:mm values, so seconds
        // play no part.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm" , Locale.ENGLISH);
        if(size_sch==1){
            int pro=pref.getInt("pro_no" + 0,0);
            if(current_project==0) {
                current_project=pro;
                load_all();
            }
        }
        else {
            // keeps the last schedule entry whose time window contains the current time
            int scheduled_project=0;
            for (int i = 0; i < size_sch; i++) {
                int pro=pref.getInt("pro_no" + i,0);
                String from = pref.getString("from" + i, "");
                String to = pref.getString("to" + i, "");
                String day = pref.getString("day" + i, "");

                if(pref.getString("sch_type", "").equals("time")){

                    Date date_target_f = null;
                    try {
                        //Dates to compare

                        try {
                            // Stored bounds are day-first, and dateFormater rewrites them
                            // month-first for sdf. If the day-first date-time pattern does not
                            // match, dateFormater returns null, sdf.parse(null) throws, and the
                            // date-only pattern is tried, which yields 00:00 of that day.
                            date_target_f = sdf.parse(dateFormater("" + " " + from, "MM/dd/yyyy HH:mm", "dd/MM/yyyy HH:mm"));
                        } catch (Exception ex) {
                            date_target_f = sdf.parse(dateFormater("" + " " + from, "MM/dd/yyyy HH:mm", "dd/MM/yyyy"));
                        }

                        Date date_target_t = null;

                        try {
                            date_target_t = sdf.parse(dateFormater("" + " " + to, "MM/dd/yyyy HH:mm", "dd/MM/yyyy HH:mm"));
                        } catch (Exception ex) {
                            date_target_t = sdf.parse(dateFormater("" + " " + to, "MM/dd/yyyy HH:mm", "dd/MM/yyyy"));
                        }

                        // Formatting and re-parsing the current time truncates it to the minute,
                        // matching the precision of the bounds.
                        Date now = sdf.parse(new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH).format(new Date()));



                        // Both comparisons are strict, so an entry does not match in its from
                        // minute or its to minute. An unparsable bound throws here or above, and
                        // the entry is skipped.
                        if (now.after(date_target_f) && now.before(date_target_t)) {
                            scheduled_project=pro;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                else {
                    // Uses the weekday name in the default locale, lowercased. The entry matches
                    // when its day text contains that name, so a day value of 'monday,friday'
                    // matches on both days. Only on a matching day is the time window tested.
                    if(day.contains(new SimpleDateFormat("EEEE").format(new Date()).toLowerCase())) {

                        Date date_target_f = null;
                        try {
                            //Dates to compare

                            try {
                                date_target_f = sdf.parse(dateFormater("" + " " + from, "MM/dd/yyyy HH:mm", "dd/MM/yyyy HH:mm"));
                            } catch (Exception ex) {
                                date_target_f = sdf.parse(dateFormater("" + " " + from, "MM/dd/yyyy HH:mm", "dd/MM/yyyy"));
                            }

                            Date date_target_t = null;

                            try {
                                date_target_t = sdf.parse(dateFormater("" + " " + to, "MM/dd/yyyy HH:mm", "dd/MM/yyyy HH:mm"));
                            } catch (Exception ex) {
                                date_target_t = sdf.parse(dateFormater("" + " " + to, "MM/dd/yyyy HH:mm", "dd/MM/yyyy"));
                            }

                            Date now = sdf.parse(new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH).format(new Date()));



                            if (now.after(date_target_f) && now.before(date_target_t)) {
                                scheduled_project=pro;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
                // This switch sits inside the loop, so each matching entry with a different
                // project calls load_all as the loop reaches it. When several entries match, the
                // layout is rebuilt once per change and the last match stays. When none match, the
                // current layout stays.
                if(scheduled_project!=0){
                    if(scheduled_project!=current_project) {
                        current_project=scheduled_project;


                        load_all();
                    }
                }
            }
        }
    }

    /**
     * Parses dt with currentFormat and writes it back out with newFormat, using the default locale
     * for both. For example, a dd/MM/yyyy HH:mm value comes out as MM/dd/yyyy HH:mm with its day
     * and month fields swapped. It returns null on any parse failure, and load_sch relies on that
     * to fall back to a second pattern.
     */
    public static String dateFormater(String dt, String newFormat, String currentFormat) {
        SimpleDateFormat format = new SimpleDateFormat(currentFormat);
        try {
            Date date = format.parse(dt);
            SimpleDateFormat postFormater = new SimpleDateFormat(
                    newFormat);

            return postFormater.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Reads the flat layout table from preferences: count_m entries, with each field stored under
     * its name plus the entry index. Only entries whose project_id equals current_project become
     * items. Missing int fields default to the index itself, missing sizes default to 10, and a
     * missing slider timer defaults to 1.
     */
    public void download_all_from_url_no_internet() {

            SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode

            items=new ArrayList<listitem_content>();
            int size_img=pref.getInt("count_m",0);
            int media_id,project_id,parent,top,left,height,width,slider_img_timer;
            Integer header_size,item_size;
            String media_name,type,txt,header_color,bg_color,items_color,move,rtl,header_en,header_ar;
            for(int i=0;i<size_img;i++){

                project_id=pref.getInt("project_id"+i,i);
                media_id=pref.getInt("media_id"+i,i);
                media_name=pref.getString("media_id_media_name" +i,"");


                type=pref.getString("type"+i,"");
                top=pref.getInt("top"+i,i);
                left=pref.getInt("left"+i,i);
                height=pref.getInt("height"+i,i);
                width=pref.getInt("width"+i,i);
                parent=pref.getInt("parent"+i,0);
                txt=pref.getString("txt"+i,"");
                header_color=pref.getString("header_color"+i,"");
                bg_color=pref.getString("bg_color"+i,"");
                items_color=pref.getString("items_color"+i,"");
                header_size=pref.getInt("header_size"+i,10);
                item_size=pref.getInt("items_size"+i,10);
                slider_img_timer=pref.getInt("slider_img_timer"+i,1);
                move=pref.getString("move"+i,"");
                header_en=pref.getString("header_en"+i,"");
                header_ar=pref.getString("header_ar"+i,"");
                rtl=pref.getString("rtl"+i,"");



                // Entries of type 'slider' and the videos belonging to a vedio_slider also pass
                // this filter. design has no 'slider' branch, and it re-reads those children
                // directly from preferences.
                if(project_id==current_project) {

                    items.add(new listitem_content(media_id, media_name, type, top, left, height, width, txt,
                            parent, header_color, bg_color, items_color, header_size, item_size, slider_img_timer,move,rtl,header_en,header_ar));
                }

            }
    }

    // Item positions and sizes are designed on a 1600x900 canvas and scaled to the screen.
    public void design(){

            // Each item becomes one view added to l_main in list order, so later items are drawn
            // on top of earlier ones. Types with no branch, such as 'slider', add nothing.
            for (int i1 = 0; i1 < items.size(); i1++) {
                String type = items.get(i1).type;
                if (type.equals("img")) {
                    int wid = items.get(i1).width;
                    int heigh = items.get(i1).height;
                    // Subtracts the item's share of the size difference. Width 800 on a 1280 px
                    // screen: 800/1600 = 0.5, times (1600-1280) = 160, giving 640. Height 450 on a
                    // 720 px screen: 450 - 0.5*180 = 360. The int cast truncates, and on screens
                    // larger than the design the subtracted amount is negative, so the item grows.
                    int wid_new = wid - (int) ((float) (wid / 1600.0) * (1600 - screenWidth));
                    int heigh_new = heigh - (int) ((float) (heigh / 900.0) * (900 - screenHeight));


                    RelativeLayout.LayoutParams rparams=new RelativeLayout.LayoutParams(wid_new,heigh_new);
                    int top_m = items.get(i1).top;
                    // Margins scale the same way, so positions keep their proportion: top 450 on a
                    // 720 px screen becomes 360.
                    top_m = top_m - (int) ((float) (top_m / 900.0) * (900 - screenHeight));
                    int left_m = items.get(i1).left;
                    left_m = left_m - (int) ((float) (left_m / 1600.0) * (1600 - screenWidth));
                    rparams.setMargins(left_m,top_m,0,0);
                    ImageView item_im = new ImageView(this);
                    item_im.setLayoutParams(rparams);
                    String path = Environment.getExternalStorageDirectory() + "/media_digital_s/" + items.get(i1).name_type;
                    // The path is the stored media name under media_digital_s on external storage,
                    // loaded through Glide.
                    Glide.with(start_show.this).load(path).into(item_im);

                    l_main.addView(item_im);

                } else if (items.get(i1).type.equals("list_px_orders")) {
                    // Read by onCreate to decide whether to start loaders3.
                    is_px_list = 1;
                    int wid = items.get(i1).width;
                    int heigh = items.get(i1).height;
                    int wid_new = wid - (int) ((float) (wid / 1600.0) * (1600 - screenWidth));
                    int heigh_new = heigh - (int) ((float) (heigh / 900.0) * (900 - screenHeight));


                    RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(wid_new, heigh_new);
                    int top_m = items.get(i1).top;
                    top_m = top_m - (int) ((float) (top_m / 900.0) * (900 - screenHeight));
                    int left_m = items.get(i1).left;
                    left_m = left_m - (int) ((float) (left_m / 1600.0) * (1600 - screenWidth));
                    rparams.setMargins(left_m, top_m, 0, 0);
                    ImageView list_p_img = new ImageView(this);
                    list_p_img.setLayoutParams(rparams);
                    // A loading image fills the list's rectangle; the two ListViews added later
                    // draw on top of it.
                    Glide.with(start_show.this).load(R.drawable.loadimg).into(list_p_img);

                    l_main.addView(list_p_img);
                    try {

                        RelativeLayout.LayoutParams fparams = new RelativeLayout.LayoutParams(wid_new, heigh_new);
                        // The body list starts 50 px below the header list, an unscaled offset,
                        // and both lists use the full scaled item height.
                        fparams.setMargins(left_m, top_m + 50, 0, 0);
                        RelativeLayout.LayoutParams fparams2 = new RelativeLayout.LayoutParams(wid_new, heigh_new);
                        fparams2.setMargins(left_m, top_m, 0, 0);
                        list_px2 = new ListView(this);
                        list_px2.setLayoutParams(fparams2);
                        list_px = new ListView(this);
                        list_px.setLayoutParams(fparams);
                        list_px2.setDivider(null);
                        list_px2.setDividerHeight(0);
                        list_px.setDivider(null);
                        list_px.setDividerHeight(0);

                        header_color1 = items.get(i1).header_color;
                        bg_color1 = items.get(i1).bg_color;
                        items_color1 = items.get(i1).items_color;
                        header_size1 = items.get(i1).header_size;
                        items_size1 = items.get(i1).items_size;
                        // First fill of the board; loaders3 repeats it every ten seconds with the
                        // same style fields.
                        load_px_list(bg_color1, header_color1, items_color1, header_size1, items_size1);
                    } catch (Exception ex) {
                        ex.toString();
                    }


                } else if (items.get(i1).type.equals("list_preparing")) {
                    is_px_list2 = 1;
                    try {
                        int wid = items.get(i1).width;
                        int heigh = items.get(i1).height;
                        int wid_new = wid - (int) ((float) (wid / 1600.0) * (1600 - screenWidth));
                        int heigh_new = heigh - (int) ((float) (heigh / 900.0) * (900 - screenHeight));


                        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(wid_new, heigh_new);
                        int top_m = items.get(i1).top;
                        top_m = top_m - (int) ((float) (top_m / 900.0) * (900 - screenHeight));
                        int left_m = items.get(i1).left;
                        left_m = left_m - (int) ((float) (left_m / 1600.0) * (1600 - screenWidth));

                        RelativeLayout.LayoutParams fparams = new RelativeLayout.LayoutParams(wid_new, heigh_new);
                        // On this board the body list starts 100 px below the header list.
                        fparams.setMargins(left_m, top_m + 100, 0, 0);

                        header_color2 = items.get(i1).header_color;
                        rparams.setMargins(left_m, top_m, 0, 0);

                        RelativeLayout.LayoutParams fparams2 = new RelativeLayout.LayoutParams(wid_new, heigh_new);
                        fparams2.setMargins(left_m, top_m, 0, 0);
                        list_px4 = new ListView(this);
                        list_px4.setLayoutParams(fparams2);
                        list_px3 = new ListView(this);
                        list_px3.setLayoutParams(fparams);
                        list_px4.setDivider(null);
                        list_px4.setDividerHeight(0);


                        bg_color2 = items.get(i1).bg_color;
                        items_color2 = items.get(i1).items_color;
                        header_size2 = items.get(i1).header_size;
                        items_size2 = items.get(i1).items_size;
                        header_en2 = items.get(i1).header_en;
                        header_ar2 = items.get(i1).header_ar;


                        // The whole root takes this list's background color. An invalid color
                        // string throws, and the catch then skips the first fill, leaving it to
                        // loaders5.
                        l_main.setBackgroundColor(Color.parseColor(bg_color2));
                        load_px_list2(bg_color2, header_color2, items_color2, header_size2, items_size2, header_en2, header_ar2);
                    } catch (Exception ex) {
                        ex.toString();
                    }


                } else if (items.get(i1).type.equals("list_serving")) {
                    is_px_list3 = 1;
                    try {
                        int wid = items.get(i1).width;
                        int heigh = items.get(i1).height;
                        int wid_new = wid - (int) ((float) (wid / 1600.0) * (1600 - screenWidth));
                        int heigh_new = heigh - (int) ((float) (heigh / 900.0) * (900 - screenHeight));


                        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(wid_new, heigh_new);
                        int top_m = items.get(i1).top;
                        top_m = top_m - (int) ((float) (top_m / 900.0) * (900 - screenHeight));
                        int left_m = items.get(i1).left;
                        left_m = left_m - (int) ((float) (left_m / 1600.0) * (1600 - screenWidth));

                        RelativeLayout.LayoutParams fparams = new RelativeLayout.LayoutParams(wid_new, heigh_new);
                        fparams.setMargins(left_m, top_m + 100, 0, 0);
                        header_color3 = items.get(i1).header_color;

                        rparams.setMargins(left_m, top_m, 0, 0);

                        RelativeLayout.LayoutParams fparams2 = new RelativeLayout.LayoutParams(wid_new, heigh_new);
                        fparams2.setMargins(left_m, top_m, 0, 0);
                        list_px6 = new ListView(this);
                        list_px6.setLayoutParams(fparams2);
                        list_px5 = new ListView(this);
                        list_px5.setLayoutParams(fparams);
                        list_px6.setDivider(null);
                        list_px6.setDividerHeight(0);

                        bg_color3 = items.get(i1).bg_color;
                        items_color3 = items.get(i1).items_color;
                        header_size3 = items.get(i1).header_size;
                        items_size3 = items.get(i1).items_size;
                        header_en3 = items.get(i1).header_en;
                        header_ar3 = items.get(i1).header_ar;

                        // First fill of the serving board; loaders6 repeats it every ten seconds.
                        load_px_list3(bg_color3, header_color3, items_color3, header_size3, items_size3, header_en3, header_ar3);
                    } catch (Exception ex) {
                        ex.toString();
                    }


                } else if (items.get(i1).type.equals("img_slider")) {
                    // The first img_slider item fills img1 and the next fills img2. Because img_s1
                    // and img_s2 only become nonzero once a child image is found, any further
                    // slider items are ignored after both are in use.
                    if (img_s1 == 0) {
                        try {
                            SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode

                            img_temp1 = new ArrayList<listitem_content>();
                            int size_img = pref.getInt("count_m", 0);
                            int no_in = 0;
                            int wid = items.get(i1).width;
                            int heigh = items.get(i1).height;
                            int wid_new = wid - (int) ((float) (wid / 1600.0) * (1600 - screenWidth));
                            int heigh_new = heigh - (int) ((float) (heigh / 900.0) * (900 - screenHeight));


                            RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(wid_new, heigh_new);
                            int top_m = items.get(i1).top;
                            top_m = top_m - (int) ((float) (top_m / 900.0) * (900 - screenHeight));
                            int left_m = items.get(i1).left;
                            left_m = left_m - (int) ((float) (left_m / 1600.0) * (1600 - screenWidth));
                            rparams.setMargins(left_m, top_m, 0, 0);

                            img1 = new ImageView(this);
                            img1.setLayoutParams(rparams);
                            // Children are preference entries of type 'slider' whose parent equals
                            // this item's no, taken in stored order.
                            int parent1 = items.get(i1).no;

                            for (int i = 0; i < size_img; i++) {
                                int parent = pref.getInt("parent" + i, 0);
                                String type1 = pref.getString("type" + i, "");
                                if (type1.equals("slider") && parent1 == parent) {
                                    String media_name = pref.getString("media_id_media_name" + i, "");
                                    // A missing timer reads as 0 here, and loaders1 then reposts
                                    // with no delay.
                                    int slider_img_timer = pref.getInt("slider_img_timer" + i, 0);

                                    img_temp1.add(new listitem_content(no_in, media_name, type1, 0, 0, 0, 0, "", parent, "", "",
                                            "", 0, 0, slider_img_timer, "", "", "", ""));

                                    // The first child is shown at once and sets the rotation
                                    // period for the whole slider. img_s1 becomes 1, which tells
                                    // onCreate to start loaders1.
                                    if (no_in == 0) {
                                        String path = Environment.getExternalStorageDirectory() + "/media_digital_s/" + media_name;
                                        img1.setImageURI(Uri.parse(path));
                                        slider_img_timer_1 = slider_img_timer;

                                        img_s1++;
                                    }
                                    no_in++;
                                }

                            }


                            l_main.addView(img1);

                        } catch (Exception ex) {
                            ex.toString();
                        }
                    } else if (img_s2 == 0) {


                        try {
                            SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode

                            img_temp2 = new ArrayList<listitem_content>();
                            int size_img = pref.getInt("count_m", 0);
                            int no_in = 0;

                            int wid = items.get(i1).width;
                            int heigh = items.get(i1).height;
                            int wid_new = wid - (int) ((float) (wid / 1600.0) * (1600 - screenWidth));
                            int heigh_new = heigh - (int) ((float) (heigh / 900.0) * (900 - screenHeight));


                            RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(wid_new, heigh_new);
                            int top_m = items.get(i1).top;
                            top_m = top_m - (int) ((float) (top_m / 900.0) * (900 - screenHeight));
                            int left_m = items.get(i1).left;
                            left_m = left_m - (int) ((float) (left_m / 1600.0) * (1600 - screenWidth));
                            rparams.setMargins(left_m, top_m, 0, 0);

                            img2 = new ImageView(this);
                            img2.setLayoutParams(rparams);
                            int parent1 = items.get(i1).no;
                            for (int i = 0; i < size_img; i++) {
                                String media_name = pref.getString("media_id_media_name" + i, "");
                                String type1 = pref.getString("type" + i, "");
                                int parent = pref.getInt("parent" + i, 0);
                                int slider_img_timer = pref.getInt("slider_img_timer" + i, 0);
                                if (type1.equals("slider") && parent1 == parent) {
                                    img_temp2.add(new listitem_content(no_in, media_name, type1, 0, 0, 0, 0, "", parent, "", "",
                                            "", 0, 0, slider_img_timer, "", "", "", ""));

                                    // The first child is shown immediately, sets
                                    // slider_img_timer_2 and marks the second slider as in use for
                                    // onCreate.
                                    if (no_in == 0) {
                                        String path = Environment.getExternalStorageDirectory() + "/media_digital_s/" + media_name;
                                        slider_img_timer_2 = slider_img_timer;
                                        img2.setImageURI(Uri.parse(path));

                                        img_s2++;
                                    }
                                    no_in++;
                                }


                            }


                            l_main.addView(img2);


                        } catch (Exception ex) {
                            ex.toString();
                        }
                    }
                } else if (items.get(i1).type.equals("gif")) {
                    int wid = items.get(i1).width;
                    int heigh = items.get(i1).height;
                    int wid_new = wid - (int) ((float) (wid / 1600.0) * (1600 - screenWidth));
                    int heigh_new = heigh - (int) ((float) (heigh / 900.0) * (900 - screenHeight));


                    RelativeLayout.LayoutParams rparams=new RelativeLayout.LayoutParams(wid_new,heigh_new);
                    int top_m = items.get(i1).top;
                    top_m = top_m - (int) ((float) (top_m / 900.0) * (900 - screenHeight));
                    int left_m = items.get(i1).left;
                    left_m = left_m - (int) ((float) (left_m / 1600.0) * (1600 - screenWidth));
                    rparams.setMargins(left_m,top_m,0,0);
                    ImageView item_gif = new ImageView(this);
                    item_gif.setLayoutParams(rparams);
                    String path=Environment.getExternalStorageDirectory()+"/media_digital_s/"+ items.get(i1).name_type;
                    // Loaded through Glide, which also plays animated GIFs.
                    Glide.with(start_show.this).load(path).into(item_gif);

                    l_main.addView(item_gif);
                } else if (items.get(i1).type.equals("txt")) {
                    int wid = items.get(i1).width;
                    int heigh = items.get(i1).height;
                    int wid_new = wid - (int) ((float) (wid / 1600.0) * (1600 - screenWidth));
                    int heigh_new = heigh - (int) ((float) (heigh / 900.0) * (900 - screenHeight));


                    RelativeLayout.LayoutParams rparams=new RelativeLayout.LayoutParams(wid_new,heigh_new);
                    int top_m = items.get(i1).top;
                    top_m = top_m - (int) ((float) (top_m / 900.0) * (900 - screenHeight));
                    int left_m = items.get(i1).left;
                    left_m = left_m - (int) ((float) (left_m / 1600.0) * (1600 - screenWidth));
                    rparams.setMargins(left_m,top_m,0,0);

                    TextView item_txt = new TextView(this);
                    item_txt.setLayoutParams(rparams);
                    item_txt.setText(items.get(i1).txt);
                    // Marquee scrolling needs both the single-line and the selected state; 'move'
                    // only has to contain 'true'.
                    if(items.get(i1).move.contains("true")){
                        item_txt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        item_txt.setSelected(true);
                        item_txt.setSingleLine(true);
                    }
                    // An empty or malformed color makes parseColor throw. This branch has no try,
                    // so the exception leaves design, and load_all's catch skips the rest of the
                    // build, including setContentView.
                    item_txt.setTextColor(Color.parseColor(items.get(i1).items_color));
                    item_txt.setBackgroundColor(Color.parseColor(items.get(i1).bg_color));
                    item_txt.setTextSize(items.get(i1).items_size);
                    // 'rtl' aligns right, 'ltr' aligns left, and anything else is centered.
                    if(items.get(i1).rtl.contains("rtl")){
                        item_txt.setGravity(Gravity.RIGHT);
                    }
                    else if(items.get(i1).rtl.contains("ltr")){
                        item_txt.setGravity(Gravity.LEFT);
                    }
                    else{ item_txt.setGravity(Gravity.CENTER); }


                    l_main.addView(item_txt);


                } else if (items.get(i1).type.equals("ppt")) {


                    int wid=items.get(i1).width;
                    int heigh=items.get(i1).height;
                    int wid_new = wid - (int) ((float) (wid / 1600.0) * (1600 - screenWidth));
                    int heigh_new = heigh - (int) ((float) (heigh / 900.0) * (900 - screenHeight));
                    RelativeLayout.LayoutParams rparams=new RelativeLayout.LayoutParams(wid_new,heigh_new);
                    int top_m = items.get(i1).top;
                    top_m = top_m - (int) ((float) (top_m / 900.0) * (900 - screenHeight));
                    int left_m = items.get(i1).left;
                    left_m = left_m - (int) ((float) (left_m / 1600.0) * (1600 - screenWidth));
                    rparams.setMargins(left_m,top_m,0,0);



                    WebView webView_ppt=new WebView(this);
                    webView_ppt.setLayoutParams(rparams);
                    WebSettings settings = webView_ppt.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setJavaScriptCanOpenWindowsAutomatically(true);
                    settings.setAppCacheEnabled(true);
                    settings.setPluginState(WebSettings.PluginState.ON);
                    webView_ppt.getSettings().setAllowFileAccess(true) ;
                    webView_ppt.setWebViewClient(new CustomWebViewClient());
                    webView_ppt.loadUrl("https://www.youtube.com/watch?v=eK8FvfozpW4");
                    l_main.addView(webView_ppt);


                } else if (items.get(i1).type.equals("vedio_url")) {
                    try {
                        int wid = items.get(i1).width;
                        int heigh = items.get(i1).height;
                        int wid_new = wid - (int) ((float) (wid / 1600.0) * (1600 - screenWidth));
                        int heigh_new = heigh - (int) ((float) (heigh / 900.0) * (900 - screenHeight));


                        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(wid_new, heigh_new);
                        int top_m = items.get(i1).top;
                        top_m = top_m - (int) ((float) (top_m / 900.0) * (900 - screenHeight));
                        int left_m = items.get(i1).left;
                        left_m = left_m - (int) ((float) (left_m / 1600.0) * (1600 - screenWidth));
                        rparams.setMargins(left_m, top_m, 0, 0);

                        WebView webview_url = new WebView(this);
                        webview_url.setWebViewClient(new CustomWebViewClient());
                        webview_url.setLayoutParams(rparams);
                        WebSettings settings = webview_url.getSettings();
                        settings.setJavaScriptEnabled(true);
                        settings.setPluginState(WebSettings.PluginState.ON);
                        webview_url.getSettings().setAllowFileAccess(true);
                        String video_url = items.get(i1).txt;
                        // Keeps everything after '?v=': a txt ending in ?v=abc123 gives abc123,
                        // and anything after the id, such as &t=5, is kept too. Without '?v=',
                        // indexOf returns -1, substring throws, and the catch skips this item.
                        video_url = video_url.substring(video_url.indexOf("?v="), video_url.length()).replace("?v=", "");


                        settings.setJavaScriptEnabled(true);
                        settings.setLoadWithOverviewMode(true);
                        settings.setUseWideViewPort(true);
                        // Loads the id through the embed path; CustomWebViewClient clicks the play
                        // button once the page finishes.
                        webview_url.loadUrl("https://www.youtube.com/embed/" + video_url);
                        l_main.addView(webview_url);

                        // The loader image covers the same rectangle and is added after the web
                        // view, so it draws on top until the page finishes.
                        img_wait = new ImageView(this);
                        img_wait.setLayoutParams(rparams);
                        Glide.with(start_show.this).load(R.drawable.burger_loader).into(img_wait);
                        img_wait.setScaleType(ImageView.ScaleType.FIT_XY);

                        l_main.addView(img_wait);
                    } catch (Exception ex) {
                        ex.toString();
                    }



                } else if (items.get(i1).type.equals("vedio")) {
                    try {
                        int wid = items.get(i1).width;
                        int heigh = items.get(i1).height;
                        int wid_new = wid - (int) ((float) (wid / 1600.0) * (1600 - screenWidth));
                        int heigh_new = heigh - (int) ((float) (heigh / 900.0) * (900 - screenHeight));


                        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(wid_new, heigh_new);
                        int top_m = items.get(i1).top;
                        top_m = top_m - (int) ((float) (top_m / 900.0) * (900 - screenHeight));
                        int left_m = items.get(i1).left;
                        left_m = left_m - (int) ((float) (left_m / 1600.0) * (1600 - screenWidth));
                        rparams.setMargins(left_m, top_m, 0, 0);
                        final VideoView FirstHalf = new VideoView(this);
                        MediaController m_controller = new MediaController(this);
                        m_controller.setAnchorView(FirstHalf);
                        FirstHalf.setLayoutParams(rparams);
                        FirstHalf.setVideoURI(Uri.parse(Environment.getExternalStorageDirectory() + "/media_digital_s/" + items.get(i1).name_type));



                        // Looping is set once the player is prepared, so the single video repeats
                        // indefinitely.
                        FirstHalf.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.setLooping(true);
                            }
                        });


                        // Returning true marks the error as handled, so VideoView shows no error
                        // dialog and does not call a completion listener.
                        FirstHalf.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                //Error in playing video
                                return true;
                            }
                        });

                        FirstHalf.requestFocus();
                        FirstHalf.start();
                        l_main.addView(FirstHalf);

                    } catch (Exception ex) {
                        ex.toString();
                    }


                } else if (items.get(i1).type.equals("vedio_slider")) {
                    try {
                        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode

                        items_temp = new ArrayList<listitem_content>();
                        int size_img = pref.getInt("count_m", 0);
                        int no_in = 0;
                        String media_name, type1, txt;

                        int wid = items.get(i1).width;
                        int heigh = items.get(i1).height;
                        int wid_new = wid - (int) ((float) (wid / 1600.0) * (1600 - screenWidth));
                        int heigh_new = heigh - (int) ((float) (heigh / 900.0) * (900 - screenHeight));


                        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(wid_new, heigh_new);
                        int top_m = items.get(i1).top;
                        top_m = top_m - (int) ((float) (top_m / 900.0) * (900 - screenHeight));
                        int left_m = items.get(i1).left;
                        left_m = left_m - (int) ((float) (left_m / 1600.0) * (1600 - screenWidth));
                        rparams.setMargins(left_m, top_m, 0, 0);


                        control_s = new VideoView(this);
                        MediaController m_controller = new MediaController(this);
                        m_controller.setAnchorView(control_s);
                        control_s.setLayoutParams(rparams);

                        // Children are matched on parent alone, with no type check, in stored
                        // order; the first one becomes the initial URI.
                        int parent1 = items.get(i1).no;
                        for (int i = 0; i < size_img; i++) {
                            pref.getInt("media_id" + i, i);
                            media_name = pref.getString("media_id_media_name" + i, "");
                            type1 = pref.getString("type" + i, "");
                            txt = pref.getString("txt" + i, "");

                            int parent = pref.getInt("parent" + i, 0);
                            if (parent1 == parent) {
                                // Reset on every match, so the index ends at 0, pointing at the
                                // first video. The first completion therefore plays index 1.
                                v_cid_i = 0;
                                items_temp.add(new listitem_content(no_in, media_name, type1, 0, 0, 0, 0, txt, parent, "", "", "", 0, 0, 0, "", "", "", ""));

                                if (no_in == 0) {
                                    String path = Environment.getExternalStorageDirectory() + "/media_digital_s/" + media_name;
                                    control_s.setVideoURI(Uri.parse(path));
                                }
                                no_in++;
                            }
                        }

                        // Each completion advances to the next child, wrapping after the last one.
                        control_s.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                startOtherVid();
                            }
                        });
                        control_s.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                            }
                        });
                        control_s.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                //Error in playing video
                                return true;
                            }
                        });


                        control_s.requestFocus();
                        control_s.start();
                        l_main.addView(control_s);


                    } catch (Exception ex) {
                        ex.toString();
                    }
                }

            }
    }

    /**
     * Index of the child video currently playing in items_temp.
     */
    int v_cid_i;
    /**
     * Advances the same index as startOtherVid, but plays through webView by loading the file
     * directly. It also sets timer from the file's duration: 30,500 ms gives 30 + 2 = 32, which
     * loader_chk scales by 10,000 for its next delay.
     */
    private void startOtherVid2() {

        // At or past the last index, the index is set to -1 so the +1 below wraps to 0. With 3
        // videos and index 2, the next video is index 0.
        if(v_cid_i>=items_temp.size()-1)
            v_cid_i=-1;
        String path=Environment.getExternalStorageDirectory()+"/media_digital_s/"+ items_temp.get(v_cid_i+1).name_type;
        v_cid_i=v_cid_i+1;

        webView.loadUrl("file://" + path);


        //calculate timer by video duration
        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), Uri.fromFile(new File(path)));
        timer = (mp.getDuration() / 1000) +2;

        webView.loadUrl("javascript:(function() { " +
                "document.getElementsByClassName('ytp-large-play-button ytp-button')[0].click(); })()");

    }
    /**
     * Called each time control_s completes; loads the next child's file and starts it, wrapping as
     * in startOtherVid2.
     */
    private void startOtherVid() {

        if(v_cid_i>=items_temp.size()-1)
            v_cid_i=-1;
        String path=Environment.getExternalStorageDirectory()+"/media_digital_s/"+ items_temp.get(v_cid_i+1).name_type;
        v_cid_i=v_cid_i+1;

        control_s.setVideoURI(Uri.parse(path));
        control_s.start();
    }
    /**
     * Opens a fresh jTDS connection to the SQL Server whose host, database and login are read from
     * preferences. Any failure is logged and returns null, and every caller skips its query in
     * that case. StrictMode is relaxed so this network work can run on the main thread, where each
     * list's Handler poll calls it every ten seconds.
     */
    public Connection connectionclasss(){
        Connection connection = null;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try{
            // con is shared by all three list loaders. Closing it here means each poll replaces
            // the previous connection instead of adding another.
            if(con!=null) con.close();
            SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode

            String User =pref.getString("username_local","sa");
            String ip=pref.getString("ip_local","192.168.1.29");
            String pass=pref.getString("pass_local","DB_PASSWORD");
            String dbname=pref.getString("db_local","order_ds");


            Class.forName("net.sourceforge.jtds.jdbc.Driver");

            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://"+ip+";"+"databaseName="+dbname+";user="+User+";password="+pass+";");

        }
        catch(SQLException se){
            Log.e("ERRO",se.getMessage());
        }catch(ClassNotFoundException e){
            Log.e("ERRO",e.getMessage());
        }
        catch(Exception e){
            Log.e("ERRO",e.getMessage());
        }
        return connection;
    }
    Connection con;
    /**
     * Refreshes the all-orders board. It builds two bilingual header rows for list_px2 and one row
     * per active order, in sort order, for list_px. It binds both lists through mycustomadapter,
     * attaches them to l_main on first use, and plays a chime if any row was not yet done. Finally
     * it marks every row up to the highest id seen as done, so the same orders do not chime again
     * on the next poll.
     */
    public void load_px_list(String bg_color1,String header_color1,String items_color1,int header_size1,int items_size1){
        try{
            con=connectionclasss();

            if(con!=null) {

                list_pixel_orders2=new ArrayList<list_orders>();
                list_pixel_orders=new ArrayList<list_orders>();
                list_pixel_orders2.add(new list_orders("", "Order no", "Name", "Status", "", "Preparation time", "Box", "false","","","",0,0,0,"header","",""));
                list_pixel_orders2.add(new list_orders("", "الطلبية", "الاسم", "الحالة", "", "وقت التحضير", "الصندوق", "false","","","",0,0,0,"header","",""));

                new_px="false";

                try {
                    Statement statement = con.createStatement();

                    String query = "select * from order_list  where active = 1 order by sort asc";

                    ResultSet resultSet = statement.executeQuery(query);
                    statement.setFetchSize(0);
                    int last_id=0;
                    while (resultSet.next()) {
                        String status="";
                        // Status text depends on sort: 3 is preparing, 2 is ready and 1 is pickup,
                        // each with bilingual text. Sort 0 uses the row's own status column, and
                        // any other value leaves the status empty.
                        if( resultSet.getInt("sort")==3)
                            status="بالتحضير Preparing";
                        else if( resultSet.getInt("sort")==2)
                            status="جاهز Ready";
                        else if( resultSet.getInt("sort")==1)
                            status="استلام Pickup";
                        else if( resultSet.getInt("sort")==0)
                            status=resultSet.getString("status");
                        // Tracks the highest id seen, which later bounds the done update; with no
                        // rows it stays 0.
                        if(last_id<resultSet.getInt("id"))
                            last_id=resultSet.getInt("id");
                        // One undone row is enough to chime once for the whole poll.
                        if(resultSet.getString("done").toLowerCase().trim().equals("false"))
                            new_px="true";
                        String finish_time="";
                        // Null time columns become empty strings so trim() can run. A null id,
                        // order_no, name, box or done still throws, and the outermost catch then
                        // ends this poll before the lists are updated.
                        if(resultSet.getString("finish_time")!=null)
                            finish_time=resultSet.getString("finish_time");

                        String prepare_time="";
                        if(resultSet.getString("prepare_time")!=null)
                            prepare_time=resultSet.getString("prepare_time");

                        list_pixel_orders.add(new list_orders(resultSet.getString("id").trim(),resultSet.getString("order_no").trim(),resultSet.getString("name").trim(),status.trim(),finish_time.trim(),prepare_time.trim(),resultSet.getString("box").trim(),resultSet.getString("done").toLowerCase().trim(),"","","",0,0,0,"item","",""));



                    }


                    list_px.setDivider(null);
                    list_px.setDividerHeight(0);
                    list_px2.setDivider(null);
                    list_px2.setDividerHeight(0);
                    mycustomadapter list_adapter = new mycustomadapter(list_pixel_orders);
                    list_px.setAdapter(list_adapter);
                    mycustomadapter list_adapter2 = new mycustomadapter(list_pixel_orders2);
                    list_px2.setAdapter(list_adapter2);
                    // The ListViews are attached only once; later polls just swap their adapters.
                    if(list_px2.getParent()==null)
                        l_main.addView(list_px2);
                    if(list_px.getParent()==null)
                        l_main.addView(list_px);
                    if(new_px.equals("true")){

                        // Each chime creates its own MediaPlayer, which releases itself when
                        // playback ends.
                        MediaPlayer mp= MediaPlayer.create(this, R.raw.definite);
                        mp.setOnCompletionListener(MediaPlayer::release);
                        mp.start();}

                    try {
                        // Marks every row with an id up to last_id as done, including rows already
                        // marked by earlier polls. Anything this statement throws is ignored, so
                        // the board still shows the new rows.
                        String query1 = "update order_list set done='true' where id<=" + last_id;
                        con.createStatement().executeQuery(query1);
                    }
                    catch(Exception ex){ex.toString();}

                }
                catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        }
        catch(Exception ex){ex.toString();}

    }

    /**
     * Preparing board: up to six active orders with sort 3, shown through mycustomadapter2 under
     * two header rows that carry the configured header texts. Every row carries the style values
     * passed in, so the adapter reads nothing from activity fields.
     */
    public void load_px_list2(String bg_color1,String header_color1,String items_color1,int header_size1,int items_size1,String header_en1,String header_ar1){

        try{
            con=connectionclasss();

            if(con!=null) {
                list_pixel_orders4=new ArrayList<list_orders>();
                list_pixel_orders3=new ArrayList<list_orders>();
                // The two header rows differ only in order_no. mycustomadapter2 shows header_en
                // for the row containing 'ha' and header_ar for the other row.
                list_pixel_orders4.add(new list_orders("","he","","","","","","",header_color1,bg_color1,items_color1,header_size1,items_size1,0,"header",header_en1,header_ar1));
                list_pixel_orders4.add(new list_orders("","ha","","","","","","",header_color1,bg_color1,items_color1,header_size1,items_size1,0,"header",header_en1,header_ar1));

                new_px2="false";

                try {
                    Statement statement = con.createStatement();

                    String query = "select top(6) id,order_no,name,box,done from order_list  where active = 1 and (sort=3) order by sort asc";

                    ResultSet resultSet = statement.executeQuery(query);

                    statement.setFetchSize(0);
                    int last_id=0;
                    while (resultSet.next()) {
                        if(last_id<resultSet.getInt("id"))
                            last_id=resultSet.getInt("id");
                        list_pixel_orders3.add(new list_orders(resultSet.getString("name").trim(),resultSet.getString("order_no").trim(),resultSet.getString("name").trim(),"","","",resultSet.getString("box").trim(),resultSet.getString("done").toLowerCase().trim(),header_color1,bg_color1,items_color1,header_size1,items_size1,0,"item","",""));



                    }
                    try{
                        list_px3.setDivider(null);
                        list_px3.setDividerHeight(0);
                        list_px4.setDivider(null);
                        list_px4.setDividerHeight(0);
                        mycustomadapter2 list_adapter = new mycustomadapter2(list_pixel_orders3);
                        list_px3.setAdapter(list_adapter);
                        mycustomadapter2 list_adapter2 = new mycustomadapter2(list_pixel_orders4);
                        list_px4.setAdapter(list_adapter2);
                        // These addView calls run on every poll. After the first poll the views
                        // already have a parent, so addView throws, and this catch absorbs it. The
                        // adapters are set just before, so the new rows still show.
                        l_main.addView(list_px4);
                        l_main.addView(list_px3);}
                    catch(Exception ex){ex.toString();}
                    if(new_px2.equals("true")){

                        MediaPlayer mp= MediaPlayer.create(this, R.raw.definite);
                        mp.setOnCompletionListener(MediaPlayer::release);
                        mp.start();}

                    try {
                        String query1 = "update order_list set done='true' where id<=" + last_id;
                        con.createStatement().executeQuery(query1);
                    }
                    catch(Exception ex){ex.toString();}

                }
                catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        }
        catch(Exception ex){ex.toString();}

    }
    /**
     * Serving board: up to six active orders with sort 1, built the same way as load_px_list2 but
     * into list_px5 and list_px6 through mycustomadapter3.
     */
    public void load_px_list3(String bg_color1,String header_color1,String items_color1,int header_size1,int items_size1,String header_en1,String header_ar1){
        try{
            con=connectionclasss();

            if(con!=null) {

                list_pixel_orders6=new ArrayList<list_orders>();
                list_pixel_orders5=new ArrayList<list_orders>();
                list_pixel_orders6.add(new list_orders("","he","","","","","","",header_color1,bg_color1,items_color1,header_size1,items_size1,0,"header",header_en1,header_ar1));
                list_pixel_orders6.add(new list_orders("","ha","","","","","","",header_color1,bg_color1,items_color1,header_size1,items_size1,0,"header",header_en1,header_ar1));

                new_px3="false";

                try {

                    Statement statement = con.createStatement();
                    String query = "select top(6) id,order_no,name,box,done from order_list  where active = 1 and ( sort=1) order by sort asc";

                    ResultSet resultSet = statement.executeQuery(query);

                    statement.setFetchSize(0);
                    int last_id=0;
                    while (resultSet.next()) {
                        if(last_id<resultSet.getInt("id"))
                            last_id=resultSet.getInt("id");
                        list_pixel_orders5.add(new list_orders(resultSet.getString("name").trim(),resultSet.getString("order_no").trim(),resultSet.getString("name").trim(),"","","",resultSet.getString("box").trim(),resultSet.getString("done").toLowerCase().trim(),header_color1,bg_color1,items_color1,header_size1,items_size1,0,"item","",""));



                    }
                    try{
                        list_px5.setDivider(null);
                        list_px5.setDividerHeight(0);
                        list_px6.setDivider(null);
                        list_px6.setDividerHeight(0);
                        mycustomadapter3 list_adapter = new mycustomadapter3(list_pixel_orders5);
                        list_px5.setAdapter(list_adapter);
                        mycustomadapter3 list_adapter2 = new mycustomadapter3(list_pixel_orders6);
                        list_px6.setAdapter(list_adapter2);
                        l_main.addView(list_px6);
                        l_main.addView(list_px5);}
                    catch(Exception ex){ex.toString();}
                    if(new_px3.equals("true")){

                        MediaPlayer mp= MediaPlayer.create(this, R.raw.definite);
                        mp.setOnCompletionListener(MediaPlayer::release);
                        mp.start();}

                    try {
                        String query1 = "update order_list set done='true' where id<=" + last_id;
                        con.createStatement().executeQuery(query1);
                    }
                    catch(Exception ex){ex.toString();}

                }
                catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        }
        catch(Exception ex){ex.toString();}

    }


    /**
     * Inflates a new activity_orders row for every position instead of reusing the passed view.
     * Rows whose order_no contains 'Order' or the Arabic header word get the header color, bold
     * type and header size, and all other rows get the item style. Colors and sizes come from the
     * activity fields header_color1, items_color1, header_size1 and items_size1.
     */
    class mycustomadapter extends BaseAdapter
    {
        ArrayList<list_orders> items2=new ArrayList<list_orders>();
        mycustomadapter(ArrayList<list_orders> it1){items2=it1;}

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
        public View getView(int i, View view, ViewGroup viewGroup) {

            view = getLayoutInflater().inflate(R.layout.activity_orders, null);
            if(items2.get(i).order_no.contains("Order")||items2.get(i).order_no.contains("الطلبية"))
                view.setMinimumHeight(25);
            else
                view.setMinimumHeight(25);

            TextView id=view.findViewById(R.id.txt_order_no);
            if(items2.get(i).order_no.contains("Order")||items2.get(i).order_no.contains("الطلبية"))
                id.setText(items2.get(i).order_no);
            else id.setText(items2.get(i).order_no);

            TextView name=view.findViewById(R.id.txt_name);
            name.setText(items2.get(i).name);

            TextView status=view.findViewById(R.id.txt_status);
            status.setText(items2.get(i).status);

            String start_time=items2.get(i).start_time;

            TextView box=view.findViewById(R.id.box);
            box.setText(items2.get(i).box);
            // A box value of "0" hides the box column; INVISIBLE keeps its space, so the columns
            // stay aligned.
            if(items2.get(i).box.equals("0"))
                view.findViewById(R.id.box).setVisibility(View.INVISIBLE);
            else
                view.findViewById(R.id.box).setVisibility(View.VISIBLE);

            if((!items2.get(i).order_no.contains("Order"))&&(!items2.get(i).order_no.contains("الطلبية"))){
                id.setTextColor(Color.parseColor(items_color1));
                name.setTextColor(Color.parseColor(items_color1));
                status.setTextColor(Color.parseColor(items_color1));
                box.setTextColor(Color.parseColor(items_color1));

                id.setTextSize(items_size1);
                name.setTextSize(items_size1);
                status.setTextSize(items_size1);
                box.setTextSize(items_size1);
            }
            else{
                id.setTextColor(Color.parseColor(header_color1));
                name.setTextColor(Color.parseColor(header_color1));
                status.setTextColor(Color.parseColor(header_color1));
                box.setTextColor(Color.parseColor(header_color1));
                id.setTypeface(null, Typeface.BOLD);
                name.setTypeface(null, Typeface.BOLD);
                status.setTypeface(null, Typeface.BOLD);
                box.setTypeface(null, Typeface.BOLD);

                id.setTextSize(header_size1);
                name.setTextSize(header_size1);
                status.setTextSize(header_size1);
                box.setTextSize(header_size1);
            }
            return view;
        }
    }
    /**
     * Shows one text per row from activity_orders_new. Header rows (type 'header') get a header
     * text and style at a 50 px minimum height, and item rows show their order_no at 60 px. Colors
     * and sizes are read from each row.
     */
    class mycustomadapter2 extends BaseAdapter
    {
        ArrayList<list_orders> items2=new ArrayList<list_orders>();
        mycustomadapter2(ArrayList<list_orders> it1){items2=it1;}

        @Override
        public int getCount() {
            return items2.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            view = getLayoutInflater().inflate(R.layout.activity_orders_new, null);
            if(items2.get(i).type.contains("header"))
                view.setMinimumHeight(50);
            else
                view.setMinimumHeight(60);

            TextView id=view.findViewById(R.id.txt_order_no);
            if(items2.get(i).type.contains("header")) {
                if (items2.get(i).order_no.contains("ha"))
                    id.setText(items2.get(i).header_en);
                else id.setText(items2.get(i).header_ar);

                id.setTextSize(items2.get(i).header_size);
                id.setTextColor(Color.parseColor(items2.get(i).header_color));
            }
            else {
                if (items2.get(i).order_no.contains("Order") || items2.get(i).order_no.contains("الطلبية"))
                    id.setText(items2.get(i).order_no);
                else id.setText(items2.get(i).order_no);

                id.setTextSize(items2.get(i).items_size);
                id.setTextColor(Color.parseColor(items2.get(i).items_color));
            }

            return view;
        }
    }
    /**
     * Renders rows the same way as mycustomadapter2; used by the serving board.
     */
    class mycustomadapter3 extends BaseAdapter
    {
        ArrayList<list_orders> items2=new ArrayList<list_orders>();
        mycustomadapter3(ArrayList<list_orders> it1){items2=it1;}

        @Override
        public int getCount() {
            return items2.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            view = getLayoutInflater().inflate(R.layout.activity_orders_new, null);
            if(items2.get(i).type.contains("header"))
                view.setMinimumHeight(50);
            else
                view.setMinimumHeight(60);

            TextView id=view.findViewById(R.id.txt_order_no);
            if(items2.get(i).type.contains("header")) {
                if (items2.get(i).order_no.contains("ha"))
                    id.setText(items2.get(i).header_en);
                else id.setText(items2.get(i).header_ar);

                id.setTextSize(items2.get(i).header_size);
                id.setTextColor(Color.parseColor(items2.get(i).header_color));
            }
            else {
                if (items2.get(i).order_no.contains("Order") || items2.get(i).order_no.contains("الطلبية"))
                    id.setText(items2.get(i).order_no);
                else id.setText(items2.get(i).order_no);

                id.setTextSize(items2.get(i).items_size);
                id.setTextColor(Color.parseColor(items2.get(i).items_color));
            }

            return view;
        }
    }
    /**
     * Removes the login, screen and local database settings from preferences, cancels every
     * pending loop, and returns to login. Each remove commits separately and synchronously. Other
     * keys, such as the stored layout and schedule, remain.
     */
    public void logout(){

        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode

        pref.edit().remove("username").commit();
        pref.edit().remove("pass").commit();
        pref.edit().remove("end_cus_id").commit();
        pref.edit().remove("outlet_id").commit();
        pref.edit().remove("screen_id").commit();
        pref.edit().remove("v_h").commit();
        pref.edit().remove("user_type").commit();
        pref.edit().remove("ip_local").commit();
        pref.edit().remove("username_local").commit();
        pref.edit().remove("pass_local").commit();
        pref.edit().remove("db_local").commit();
        pref.edit().remove("local_box_id").commit();
        pref.edit().remove("txt_click").commit();
        pref.edit().remove("txt_rating").commit();
        Intent i = new Intent(start_show.this, login.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try{handler.removeCallbacks(loader);}
        catch(Exception ex){}
        try{handler1.removeCallbacks(loaders1);}
        catch(Exception ex){}
        try{handler2.removeCallbacks(loaders2);}
        catch(Exception ex){}

        try{handler3.removeCallbacks(loaders3);}
        catch(Exception ex){}
        try{handler4.removeCallbacks(loaders4);}
        catch(Exception ex){}
        try{handler5.removeCallbacks(loaders5);}
        catch(Exception ex){}
        try{handler6.removeCallbacks(loaders6);}
        catch(Exception ex){}

        startActivity(i);

        start_show.this.finish();
    }

    /**
     * Clears every pending message and runnable on each handler that exists, including
     * handler_chk, so no poll touches views after destruction. It then closes the last database
     * connection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Handler h : new Handler[]{handler, handler1, handler2, handler3, handler4, handler5, handler6, handler_chk}) {
            if (h != null) h.removeCallbacksAndMessages(null);
        }
        try {
            if (con != null) con.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The texture listener callbacks take no action.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    //YOUTUBE
    private class CustomWebViewClient extends WebViewClient {
        /**
         * Shows the loading image whenever a page starts loading.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (img_wait != null) img_wait.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the loading image, then runs a script that clicks the first element with the
         * player's large play-button class, so embedded videos start without a tap.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (img_wait != null) img_wait.setVisibility(View.INVISIBLE);

            view.loadUrl("javascript:(function() { " +
                    "document.getElementsByClassName('ytp-large-play-button ytp-button')[0].click(); })()");
        }
    }
    /**
     * Web view that startOtherVid2 loads video files into.
     */
    WebView webView;
}
