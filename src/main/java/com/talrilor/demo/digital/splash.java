/*
 * Decides which screen the app opens after launch, and along the way may refresh downloaded media
 * and layout data from a SOAP web service into the shared "MyPref" preferences. onCreate posts a
 * short delayed task that probes internet access. When online, the task asks the service for
 * pending commands: chk_settings_box for "box" users, chk_settings for everyone else. When
 * offline, or on any failure, it routes straight on by the stored "user_type". A "download"
 * command, or a stored download flag of "yes", runs download_media, which clears the local media
 * folder, queues files with the system DownloadManager and rewrites indexed preference keys for
 * each media item and schedule. All methods share the one "MyPref" store, so key names and the
 * "count_m" and "sch_no" counters tie them to the screens that read them later.
 */
package com.talrilor.demo.digital;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Launch activity that picks the next screen and finishes itself after starting any target screen.
 */
public class splash extends AppCompatActivity {
    Connection con;
    /**
     * Created in onCreate without an explicit looper, so it is bound to the main thread and the
     * routing task runs there.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Mode 0 is MODE_PRIVATE; every method below opens this same "MyPref" file.
        final SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0);
        handler = new Handler();
        // postDelayed takes milliseconds, so the routing task runs about 10 ms after onCreate.
        final long s = 10;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {

                    // Online path: box users ask get_setting_box, and every other user_type,
                    // including a missing one, asks get_setting.
                    if (isNetworkConnected()){

                        if (!pref.getString("user_type", "").trim().equals("box")) {

                            chk_settings();

                        }else {
                            chk_settings_box();
                        }



                    }else {

                        // Offline routing by user_type: operator, operator_nobox (which first
                        // reloads the language setting), box and rate each have a screen, and any
                        // other value, including an empty one, goes to start_show.
                        if (pref.getString("user_type", "").trim().equals("operator")) {
                            Intent ii = new Intent(splash.this, operator.class);
                            startActivity(ii);
                            finish();
                        }else if (pref.getString("user_type", "").trim().equals("operator_nobox")) {
                            // Runs before kds starts so that "lang" has been rewritten from the
                            // local database by then.
                            load_user_settings();
                            Intent ii = new Intent(splash.this, kds.class);
                            startActivity(ii);
                            finish();
                        } else if (pref.getString("user_type", "").trim().equals("box")) {
                            Intent ii = new Intent(splash.this, start_box.class);
                            startActivity(ii);
                            finish();
                        }else if (pref.getString("user_type", "").trim().equals("rate")) {
                            Intent ii = new Intent(splash.this, rate_list.class);
                            startActivity(ii);
                            finish();
                        }else {
                            Intent ii = new Intent(splash.this, start_show.class);
                            startActivity(ii);
                            finish();
                        }
                    }

                }catch (Exception ex){
                    if (pref.getString("user_type", "").trim().equals("operator")) {
                        Intent ii = new Intent(splash.this, operator.class);
                        startActivity(ii);
                        finish();
                    }else if (pref.getString("user_type", "").trim().equals("operator_nobox")) {
                        load_user_settings();
                        Intent ii = new Intent(splash.this, kds.class);
                        startActivity(ii);
                        finish();
                    } else if (pref.getString("user_type", "").trim().equals("box")) {
                        Intent ii = new Intent(splash.this, start_box.class);
                        startActivity(ii);
                        finish();
                    }else if (pref.getString("user_type", "").trim().equals("rate")) {
                        Intent ii = new Intent(splash.this, rate_list.class);
                        startActivity(ii);
                        finish();
                    }else {
                        Intent ii = new Intent(splash.this, start_show.class);
                        startActivity(ii);
                        finish();
                    }
                }
            }
        }, s);
    }

    /**
     * Returns true only when the probe answers status 204 with a zero content length; any other
     * status or a body gives false. An IOException is logged and gives false, while other runtime
     * exceptions reach the caller.
     */
    public boolean isNetworkConnected() {
        boolean check = false;
        try {
            HttpURLConnection urlc = (HttpURLConnection) (new URL("http://clients3.google.com/generate_204").openConnection());
            urlc.setRequestProperty("User-Agent", "Android");
            urlc.setRequestProperty("Connection", "close");
            // Bounds only the connect phase, to 1500 ms.
            urlc.setConnectTimeout(1500);
            urlc.connect();
            if (urlc.getResponseCode() == 204 && urlc.getContentLength() == 0) {
                Log.d("Network Checker", "Successfully connected to internet");
                check = true;
            }
        } catch (IOException e) {
            Log.e("Network Checker", "Error checking internet connection", e);
        }

        return check;
    }

    /**
     * Box variant of the command check. It sends the stored box, outlet and customer ids to
     * get_setting_box and acts on each returned command string. Missing ids go out as "0". Any
     * failure is printed and rethrown as a RuntimeException, so onCreate's catch does the routing.
     */
    public void chk_settings_box(){
        try{
            SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0);
            String NAMESPACE = "http://soap-ns.example/";
            String METHOD_NAME = "get_setting_box";
            String SOAP_ACTION = "http://soap-ns.example/get_setting_box";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("keys","1");

            // The box id comes from the "screen_id" key, the same key chk_settings sends under the
            // name screen_id.
            int b_id=pref.getInt("screen_id",0);
            int o_id=pref.getInt("outlet_id",0);
            int e_id=pref.getInt("end_cus_id",0);

            request.addProperty("box_id",b_id+"");
            request.addProperty("outlet_id",o_id+"");
            request.addProperty("end_cus_id",e_id+"");


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // dotNet mode makes ksoap2 serialise the request in the form an ASP.NET .asmx service
            // expects.
            envelope.dotNet=true;
            envelope.setOutputSoapObject(request);



            // Every service call in this activity goes to this one .asmx endpoint; only the method
            // name, SOAP action and parameters differ.
            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://ws-host.example/webdlayer/ds.asmx?WSDL");

            androidHttpTransport.call(SOAP_ACTION, envelope);

            // Each property of the response is one command string. If the service returns a
            // primitive instead of an object, this cast throws and the exception is rethrown
            // below.
            SoapObject ic = (SoapObject) envelope.getResponse();
            // Starts true so an empty response still routes on. Each command resets it to false,
            // so after the loop it reflects only the last command.
            boolean chk_status =true;
            SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("MyPref", 0);
            for (int i = 0; i < ic.getPropertyCount(); i++) {

                chk_status=false;
                // Commands are lower-cased and trimmed before comparison, so "Download " matches
                // "download".
                String msg=ic.getProperty(i).toString().toLowerCase().trim();

                // Only "download" and "start show" set the flag back to true. "logout", "restart",
                // "load menu" and unrecognised text leave it false, so no user_type routing
                // happens when one of them is last. Example: ["download","logout"] refreshes
                // media, clears the session, and ends with the flag false.
                if (msg.equals("download")){
                    download_media();
                    chk_status =true;

                }else if (msg.equals("logout")){
                    logout();
                }else if (msg.equals("restart")){
                    Intent ii = new Intent(this, login.class);
                    startActivity(ii);
                    finish();
                }else if (msg.equals("start show")){
                    chk_status =true;
                }else if (msg.equals("load menu")){
                    Intent ii = new Intent(this, main_screen.class);
                    startActivity(ii);
                    finish();
                }

            }

            // A stored "download" of "yes" forces one media refresh even without the command. It
            // is set to "no" before the refresh, so it fires once.
            if (prefs.getString("download","").equals("yes")){
                prefs.edit().putString("download","no").commit();
                download_media();
                chk_status =true;


            }
            // Same user_type routing as onCreate's offline branch, reached only when the flag
            // ended true.
            if (chk_status){
                if (prefs.getString("user_type", "").trim().equals("operator")) {
                    Intent ii = new Intent(this, operator.class);
                    startActivity(ii);
                    finish();
                }else if (prefs.getString("user_type", "").trim().equals("operator_nobox")) {
                    load_user_settings();
                    Intent ii = new Intent(this, kds.class);
                    startActivity(ii);
                    finish();
                }else if (prefs.getString("user_type", "").trim().equals("box")) {
                    Intent ii = new Intent(this, start_box.class);
                    startActivity(ii);
                    finish();
                }else if (prefs.getString("user_type", "").trim().equals("rate")) {
                    Intent ii = new Intent(this, rate_list.class);
                    startActivity(ii);
                    finish();
                }else {
                    Intent ii = new Intent(this, start_show.class);
                    startActivity(ii);
                    finish();
                }

            }
        }catch (Exception ex){
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Command check for every non-box user. The request has the same shape as in chk_settings_box,
     * but it calls get_setting and sends the id as screen_id. Unlike the box variant, "restart" is
     * not handled, and unrecognised commands count as leave to route on.
     */
    public void chk_settings(){
        try{
            SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0);
            String NAMESPACE = "http://soap-ns.example/";
            String METHOD_NAME = "get_setting";
            String SOAP_ACTION = "http://soap-ns.example/get_setting";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("keys","1");

            int b_id=pref.getInt("screen_id",0);
            int o_id=pref.getInt("outlet_id",0);
            int e_id=pref.getInt("end_cus_id",0);

            request.addProperty("screen_id",b_id+"");
            request.addProperty("outlet_id",o_id+"");
            request.addProperty("end_cus_id",e_id+"");


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet=true;
            envelope.setOutputSoapObject(request);



            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://ws-host.example/webdlayer/ds.asmx?WSDL");

            androidHttpTransport.call(SOAP_ACTION, envelope);

            SoapObject ic = (SoapObject) envelope.getResponse();
            boolean chk_status =true;
            SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("MyPref", 0);
            for (int i = 0; i < ic.getPropertyCount(); i++) {
                // "logout" and "load menu" jump to the next item via continue and leave the flag
                // false. "download", "start show" and any other text reach the assignment at the
                // loop end and set it true. Example: ["load menu"] opens main_screen and ends
                // false, while ["load menu","xyz"] ends true and also routes by user_type.
                chk_status=false;
                String msg=ic.getProperty(i).toString().toLowerCase().trim();

                if (msg.equals("download")){


                    download_media();



                }else if (msg.equals("logout")){
                    logout();
                    continue;
                }else if (msg.equals("start show")){
                    chk_status =true;

                }else if (msg.equals("load menu")){
                    Intent ii = new Intent(this, main_screen.class);
                    startActivity(ii);
                    finish();
                    continue;
                }
                chk_status =true;
            }

            // Same one-shot "download" flag as in chk_settings_box: it is cleared before the
            // refresh runs.
            if (prefs.getString("download","").equals("yes")){
                prefs.edit().putString("download","no").commit();
                download_media();


                chk_status =true;
            }


            if (chk_status){
                if (prefs.getString("user_type", "").trim().equals("operator")) {
                    Intent ii = new Intent(this, operator.class);
                    startActivity(ii);
                    finish();
                }else if (prefs.getString("user_type", "").trim().equals("operator_nobox")) {
                    load_user_settings();
                    Intent ii = new Intent(this, kds.class);
                    startActivity(ii);
                    finish();
                }else if (prefs.getString("user_type", "").trim().equals("box")) {
                    Intent ii = new Intent(this, start_box.class);
                    startActivity(ii);
                    finish();
                }else if (prefs.getString("user_type", "").trim().equals("rate")) {
                    Intent ii = new Intent(this, rate_list.class);
                    startActivity(ii);
                    finish();
                }else {
                    Intent ii = new Intent(this, start_show.class);
                    startActivity(ii);
                    finish();
                }

            }
        }catch (Exception ex){
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Full media refresh. It shows a non-cancelable spinner, wipes and recreates the
     * media_digital_s folder on external storage, and stores the refresh interval from chk_timer.
     * It then queues downloads and saves layout data for the current user type. Every failure
     * inside is swallowed, so callers carry on with whatever was written before the failure.
     */
    public void download_media() {
        try {
            // Start loading/downloading data.
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setIndeterminate(true);
            progress.setMessage("Please Wait  يرجى الانتظار ......");
            progress.setCancelable(false);
            progress.show();


            // Deleting the folder first clears every file that the later download methods would
            // otherwise find already present.
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "media_digital_s");
            try {
                deleteRecursive(mediaStorageDir);
                // deleteRecursive already deletes the folder itself, so this second delete has
                // nothing left to do when that succeeded.
                mediaStorageDir.delete();

            } catch (Exception ex) {
                ex.toString();
            }

            try {
                mediaStorageDir.mkdirs();
                SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0);
                try {
                    String NAMESPACE = "http://soap-ns.example/";
                    String METHOD_NAME = "chk_timer";
                    String SOAP_ACTION = "http://soap-ns.example/chk_timer";

                    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                    request.addProperty("keys", "1");

                    // Only the customer id is sent, under the parameter name "end_cus".
                    int e_id = pref.getInt("end_cus_id", 0);

                    request.addProperty("end_cus", e_id + "");


                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                            SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);


                    HttpTransportSE androidHttpTransport = new HttpTransportSE("http://ws-host.example/webdlayer/ds.asmx?WSDL");

                    androidHttpTransport.call(SOAP_ACTION, envelope);

                    SoapObject ic = (SoapObject) envelope.getResponse();
                    int tim = 0;
                    // Each returned property is parsed as an int and stored as "chk_timer", so
                    // with several values the last one wins. A non-numeric value throws, is
                    // swallowed here, and leaves the value stored before it.
                    for (int i = 0; i < ic.getPropertyCount(); i++) {

                        tim = Integer.parseInt(ic.getProperty(i).toString().trim());
                        pref.edit().putInt("chk_timer", tim).commit();
                    }
                } catch (Exception ex) {
                    ex.toString();
                }

                // Each branch calls one service method twice: once to queue file downloads
                // (get_box_media for box users, get_project_media3 otherwise) and once to store
                // the layout keys. The non-box branch also refreshes the schedule.
                if (pref.getString("user_type", "").trim().equals("box")){


                    download_all_from_url2();
                    save_all_from_url2();



                }else {


                    download_all_from_url();
                    download_sch();
                    save_all_from_url();
                }

                // Reached only if nothing above in this block threw. The fetch methods catch their
                // own exceptions, so a failed request still lets the spinner close.
                progress.dismiss();

            } catch (Exception ex) {
                ex.toString();
            }


        } catch (Exception ex) {
            ex.toString();
        }
    }


    /**
     * Replaces the indexed layout keys for project media. It clears the keys for the old "count_m"
     * items, stores the new item count, then parses each returned record into keys suffixed with
     * its index. A record that fails to parse ends the loop, leaving "count_m" at the full count
     * but entries for fewer items.
     */
    public void save_all_from_url() {
        try {
            SharedPreferences pref = this.getApplicationContext().getSharedPreferences("MyPref", 0);
            String NAMESPACE = "http://soap-ns.example/";
            String METHOD_NAME = "get_project_media3";
            String SOAP_ACTION = "http://soap-ns.example/get_project_media3";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("keys", "1");



            int b_id = pref.getInt("screen_id", 0);
            int o_id = pref.getInt("outlet_id", 0);
            int e_id = pref.getInt("end_cus_id", 0);

            request.addProperty("screen_id", b_id + "");
            request.addProperty("outlet_id", o_id + "");
            request.addProperty("end_cus_id", e_id + "");


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://ws-host.example/webdlayer/ds.asmx?WSDL");

            androidHttpTransport.call(SOAP_ACTION, envelope);

            SoapObject ic = (SoapObject) envelope.getResponse();

            SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("MyPref", 0);
            int count_m_lo = prefs.getInt("count_m", 0);
            String msg;


            // Clearing uses the count saved by the previous run, so a shorter new list does not
            // leave old entries for these keys at the higher indexes.
            for (int i = 0; i < count_m_lo; i++) {
                prefs.edit().remove("project_id" + i).commit();
                prefs.edit().remove("media_id" + i).commit();
                prefs.edit().remove("media_id_media_name" + i).commit();

                prefs.edit().remove("type" + i).commit();

                prefs.edit().remove("top" + i).commit();
                prefs.edit().remove("height" + i).commit();
                prefs.edit().remove("width" + i).commit();
                prefs.edit().remove("txt" + i).commit();
                prefs.edit().remove("parent" + i).commit();
                prefs.edit().remove("header_color" + i).commit();
                prefs.edit().remove("bg_color" + i).commit();
                prefs.edit().remove("items_color" + i).commit();
                prefs.edit().remove("header_size" + i).commit();
                prefs.edit().remove("items_size" + i).commit();
                prefs.edit().remove("slider_img_timer" + i).commit();
            }

            prefs.edit().remove("count_m").commit();
            // The new count is the number of returned records: 12 records give count_m 12 and keys
            // suffixed 0 to 11.
            int count_m_sr = ic.getPropertyCount();
            prefs.edit().putInt("count_m", count_m_sr).commit();

            int p = 0;
            int m = 0;
            String t = "";
            String top = "";
            String left = "";
            String height = "";
            String width = "";
            String txt = "";
            int par = 0;
            String part = "";
            String part2 = "";
            String size = "";
            String size2 = "";
            String timer = "";
            String part3 = "";
            String header_color = "";
            String bg_color = "";
            String items_color = "";
            String dir = "";
            // Each item is one comma-separated record; fields are consumed from the front
            for (int i = 0; i < ic.getPropertyCount(); i++) {

                // A record holds twenty fields in order: project id, media id, media source, type,
                // top, left, height, width, txt, parent, header_color, bg_color, items_color,
                // header size, items size, slider timer, move, header_en, header_ar and rtl. txt,
                // header_en and header_ar are cut at the next comma, so none of them can contain
                // one.
                msg = ic.getProperty(i).toString().trim();

                part = msg.substring(0, msg.indexOf(','));
                p = Integer.parseInt(part);
                // Removes the parsed id and its comma from the front, so the next substring starts
                // at the following field.
                msg = msg.replaceFirst(p + ",", "");


                part = msg.substring(0, msg.indexOf(','));
                m = Integer.parseInt(part);
                msg = msg.replaceFirst(m + ",", "");


                // Spaces are removed from the source before its extension is taken. "a" maps to
                // ".txt", and any other value takes everything from its last dot: "clip 1.mp4"
                // gives ".mp4", and media id 17 is then stored as "17.mp4". A source with no dot
                // throws and ends the loop.
                part2 = msg.substring(0, msg.indexOf(',')).replaceAll(" ", "");
                if (part2.equals("a")){
                    part3=".txt";
                }else {
                    part3 = (part2.substring(part2.lastIndexOf(".")));

                }
                msg = msg.substring(msg.indexOf(',') + 1);

                part = msg.substring(0, msg.indexOf(','));
                t = part;
                msg = msg.replaceFirst(t + ",", "");


                part = msg.substring(0, msg.indexOf(','));
                top = part;
                msg = msg.replaceFirst(top + ",", "");


                part = msg.substring(0, msg.indexOf(','));
                left = part;
                msg = msg.replaceFirst(left + ",", "");


                part = msg.substring(0, msg.indexOf(','));
                height = part;
                msg = msg.replaceFirst(height + ",", "");


                part = msg.substring(0, msg.indexOf(','));
                width = part;
                msg = msg.replaceFirst(width + ",", "");

                part = msg.substring(0, msg.indexOf(','));
                txt = part;
                // txt is dropped by index rather than by matching its text, so only a comma inside
                // it would split it.
                msg = msg.substring(msg.indexOf(",") + 1, msg.length());


                part = msg.substring(0, msg.indexOf(','));
                par = Integer.parseInt(part);
                msg = msg.replaceFirst(par + ",", "");

                // Each colour is matched and removed from msg while it still has any spaces, and
                // only then stripped of spaces for storage.
                header_color = msg.substring(0, msg.indexOf(','));
                msg = msg.replaceFirst(header_color + ",", "");
                header_color = header_color.replaceAll(" ", "");

                bg_color = msg.substring(0, msg.indexOf(','));
                msg = msg.replaceFirst(bg_color + ",", "");
                bg_color = bg_color.replaceAll(" ", "");

                items_color = msg.substring(0, msg.indexOf(','));
                msg = msg.replaceFirst(items_color + ",", "");
                items_color = items_color.replaceAll(" ", "");


                part = msg.substring(0, msg.indexOf(','));
                size = part;
                msg = msg.replaceFirst(size + ",", "");


                part = msg.substring(0, msg.indexOf(','));
                size2 = part;
                msg = msg.replaceFirst(size2 + ",", "");

                part = msg.substring(0, msg.indexOf(','));
                timer = part;
                msg = msg.replaceFirst(timer + ",", "");


                part = msg.substring(0, msg.indexOf(','));
                dir = part;
                msg = msg.replaceFirst(dir + ",", "");

                part = msg.substring(0, msg.indexOf(','));
                String en = part;
                msg = msg.substring(msg.indexOf(',') + 1);

                part = msg.substring(0, msg.indexOf(','));
                String ar = part;
                msg = msg.substring(msg.indexOf(',') + 1);


                // Whatever follows the nineteenth comma is kept as rtl, including any further
                // commas.
                String rtl = msg;

                // Each key is committed on its own. The int fields are parsed at this point, so a
                // non-numeric top, left, height, width, size or timer throws after this record's
                // earlier keys were already written.
                prefs.edit().putInt("project_id" + i, p).commit();
                prefs.edit().putInt("media_id" + i, m).commit();
                prefs.edit().putString("media_id_media_name" + i, m+part3).commit();
                prefs.edit().putString("type" + i, t).commit();
                prefs.edit().putInt("top" + i, Integer.parseInt(top)).commit();
                prefs.edit().putInt("left" + i, Integer.parseInt(left)).commit();
                prefs.edit().putInt("height" + i, Integer.parseInt(height)).commit();
                prefs.edit().putInt("width" + i, Integer.parseInt(width)).commit();
                prefs.edit().putString("txt" + i, txt).commit();
                prefs.edit().putInt("parent" + i, par).commit();
                prefs.edit().putString("header_color" + i, header_color).commit();
                prefs.edit().putString("bg_color" + i, bg_color).commit();
                prefs.edit().putString("items_color" + i, items_color).commit();
                prefs.edit().putInt("header_size" + i, Integer.parseInt(size)).commit();
                prefs.edit().putInt("items_size" + i, Integer.parseInt(size2)).commit();
                prefs.edit().putInt("slider_img_timer" + i, Integer.parseInt(timer)).commit();
                prefs.edit().putString("move" + i, dir).commit();
                prefs.edit().putString("header_en" + i, en).commit();
                prefs.edit().putString("header_ar" + i, ar).commit();
                prefs.edit().putString("rtl" + i, rtl).commit();


            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Box counterpart of save_all_from_url. It calls get_box_media with only the customer id and
     * stores an eleven-field record per item, ending with playon, under the same indexed keys and
     * the same "count_m" counter.
     */
    public void save_all_from_url2() {
        try {
            String NAMESPACE = "http://soap-ns.example/";
            String METHOD_NAME = "get_box_media";
            String SOAP_ACTION = "http://soap-ns.example/get_box_media";

            SharedPreferences pref = this.getApplicationContext().getSharedPreferences("MyPref", 0);
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("keys", "1");

            int b_id = pref.getInt("end_cus_id", 0);


            request.addProperty("end_cus_id", b_id + "");



            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://ws-host.example/webdlayer/ds.asmx?WSDL");

            androidHttpTransport.call(SOAP_ACTION, envelope);

            SoapObject ic = (SoapObject) envelope.getResponse();

            SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("MyPref", 0);
            // Shares "count_m" with save_all_from_url, so the clearing loop uses the count of
            // whichever list was stored last.
            int count_m_lo = prefs.getInt("count_m", 0);
            String msg;


            for (int i = 0; i < count_m_lo; i++) {
                prefs.edit().remove("project_id" + i).commit();
                prefs.edit().remove("media_id" + i).commit();
                prefs.edit().remove("media_id_media_name" + i).commit();

                prefs.edit().remove("type" + i).commit();

                prefs.edit().remove("top" + i).commit();
                prefs.edit().remove("height" + i).commit();
                prefs.edit().remove("width" + i).commit();
                prefs.edit().remove("txt" + i).commit();
                prefs.edit().remove("parent" + i).commit();
                prefs.edit().remove("playon" + i).commit();
            }

            prefs.edit().remove("count_m").commit();
            int count_m_sr = ic.getPropertyCount();
            prefs.edit().putInt("count_m", count_m_sr).commit();

            int p = 0;
            int m = 0;
            String t = "";
            String top = "";
            String left = "";
            String height = "";
            String width = "";
            String txt = "";
            int par = 0;
            String playon = "";
            String part2 = "";
            String part3 = "";

            String part = "";
            for (int i = 0; i < ic.getPropertyCount(); i++) {

                msg = ic.getProperty(i).toString().trim();

                part = msg.substring(0, msg.indexOf(','));
                p = Integer.parseInt(part);
                msg = msg.replaceFirst(p + ",", "");


                part = msg.substring(0, msg.indexOf(','));
                m = Integer.parseInt(part);
                msg = msg.replaceFirst(m + ",", "");


                // Unlike save_all_from_url, spaces are kept in the source here. "a" again maps to
                // ".txt", and other values take the text from their last dot.
                part2 = msg.substring(0, msg.indexOf(','));
                msg = msg.substring(msg.indexOf(',') + 1);
                if (part2.equals("a")){
                    part3=".txt";
                }else {
                    part3 = (part2.substring(part2.lastIndexOf(".")));

                }

                part = msg.substring(0, msg.indexOf(','));
                t = part;
                msg = msg.replaceFirst(t + ",", "");


                part = msg.substring(0, msg.indexOf(','));
                top = part;
                msg = msg.replaceFirst(top + ",", "");


                part = msg.substring(0, msg.indexOf(','));
                left = part;
                msg = msg.replaceFirst(left + ",", "");


                part = msg.substring(0, msg.indexOf(','));
                height = part;
                msg = msg.replaceFirst(height + ",", "");


                part = msg.substring(0, msg.indexOf(','));
                width = part;
                msg = msg.replaceFirst(width + ",", "");

                part = msg.substring(0, msg.indexOf(','));
                txt = part;
                msg = msg.substring(msg.indexOf(',') + 1);


                part = msg.substring(0, msg.indexOf(','));
                par = Integer.parseInt(part);
                msg = msg.replaceFirst(par + ",", "");


                // Everything after the parent field becomes playon, commas included.
                playon = msg;


                prefs.edit().putInt("project_id" + i, p).commit();
                prefs.edit().putInt("media_id" + i, m).commit();
                prefs.edit().putString("media_id_media_name" + i, m+part3).commit();
                prefs.edit().putString("type" + i, t).commit();
                prefs.edit().putInt("top" + i, Integer.parseInt(top)).commit();
                prefs.edit().putInt("left" + i, Integer.parseInt(left)).commit();
                prefs.edit().putInt("height" + i, Integer.parseInt(height)).commit();
                prefs.edit().putInt("width" + i, Integer.parseInt(width)).commit();
                prefs.edit().putString("txt" + i, txt).commit();
                prefs.edit().putInt("parent" + i, par).commit();
                prefs.edit().putString("playon" + i, playon).commit();


            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Replaces the stored schedule. It clears the "pro_no", "from", "to" and "day" keys for the
     * old "sch_no" count, then stores one entry per returned four-field record (project number,
     * from, to, day) and one "sch_type" for the whole list.
     */
    public void download_sch(){
        try{
            SharedPreferences pref=getApplicationContext().getSharedPreferences("MyPref", 0);
            String NAMESPACE = "http://soap-ns.example/";
            String METHOD_NAME = "get_all_sch";
            String SOAP_ACTION = "http://soap-ns.example/get_all_sch";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("keys","1");

            int b_id=pref.getInt("screen_id",0);

            request.addProperty("screen_id",b_id+"");


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet=true;
            envelope.setOutputSoapObject(request);



            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://ws-host.example/webdlayer/ds.asmx?WSDL");

            androidHttpTransport.call(SOAP_ACTION, envelope);

            SoapObject ic = (SoapObject) envelope.getResponse();

            int sch=pref.getInt("sch_no",0);
            for (int i = 0; i < sch; i++) {
                pref.edit().remove("pro_no" + i).commit();
                pref.edit().remove("from" + i).commit();
                pref.edit().remove("to" + i).commit();
                pref.edit().remove("day" + i).commit();
            }
            // "sch_type" is removed here and only rewritten after the loop, so a record that fails
            // to parse leaves it unset.
            pref.edit().remove("sch_no").commit();
            pref.edit().remove("sch_type").commit();
            int sch_num=ic.getPropertyCount();
            pref.edit().putInt("sch_no",sch_num).commit();

            String msg;
            int pro_no=0;
            String from="",to="";
            String day_month="";

            String part="";


            // Defaults to "day" and switches to "time" once any record's last field is "1", and
            // never switches back. Records "5,x,y,sun" and "6,x,y,1" give sch_type "time".
            String disday="day";

            for (int i = 0; i < ic.getPropertyCount(); i++) {

                msg=ic.getProperty(i).toString().trim();

                part=msg.substring(0,msg.indexOf(','));
                pro_no=Integer.parseInt(part);
                msg=msg.replaceFirst(pro_no+",","");

                part=msg.substring(0,msg.indexOf(','));
                from=part;
                msg=msg.replaceFirst(from+",","");

                part=msg.substring(0,msg.indexOf(','));
                to=part;
                msg=msg.replaceFirst(to+",","");

                // The day field is the rest of the string after the third comma, lower-cased
                // before it is stored.
                day_month=msg;
                day_month=day_month.toLowerCase();
                if (day_month.equals("1")){
                    disday="time";
                }

                pref.edit().putInt("pro_no"+i,pro_no).commit();
                pref.edit().putString("from"+i,from).commit();
                pref.edit().putString("to"+i,to).commit();
                pref.edit().putString("day"+i,day_month).commit();

            }

            pref.edit().putString("sch_type",disday).commit();



        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Queues downloads for project media. It asks get_project_media3, the same call
     * save_all_from_url makes, and for each record with a file queues its source URL into
     * media_digital_s as <media id><extension>. Records whose source is "a" or whose type is
     * "vedio_url" are skipped. The downloads run in the system DownloadManager after this method
     * returns.
     */
    public void download_all_from_url() {


        try {

            SharedPreferences pref = this.getApplicationContext().getSharedPreferences("MyPref", 0);
            String NAMESPACE = "http://soap-ns.example/";
            String METHOD_NAME = "get_project_media3";
            String SOAP_ACTION = "http://soap-ns.example/get_project_media3";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("keys", "1");


            int b_id = pref.getInt("screen_id", 0);
            int o_id = pref.getInt("outlet_id", 0);
            int e_id = pref.getInt("end_cus_id", 0);

            request.addProperty("screen_id", b_id + "");
            request.addProperty("outlet_id", o_id + "");
            request.addProperty("end_cus_id", e_id + "");


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://ws-host.example/webdlayer/ds.asmx?WSDL");

            androidHttpTransport.call(SOAP_ACTION, envelope);

            SoapObject ic = (SoapObject) envelope.getResponse();

            String msg, part, part2;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;


            int p = 0;
            int p_old = 0;
            int m = 0;
            String t = "";
            for (int i = 0; i < ic.getPropertyCount(); i++) {
                msg = ic.getProperty(i).toString().trim();

                part = msg.substring(0, msg.indexOf(','));
                p = Integer.parseInt(part);
                msg = msg.replaceFirst(p + ",", "");


                part = msg.substring(0, msg.indexOf(','));
                m = Integer.parseInt(part);
                msg = msg.replaceFirst(m + ",", "");


                part2 = msg.substring(0, msg.indexOf(','));
                msg = msg.substring(msg.indexOf(',') + 1);


                part = msg.substring(0, msg.indexOf(','));
                t = part;
                msg = msg.replaceFirst(t + ",", "");
                // Text items and items typed "vedio_url" get nothing queued, but p_old is still
                // updated at the end of the iteration.
                if (part2.equals("a") || t.equals("vedio_url")) {

                } else {

                    String part6 = (part2.substring(part2.lastIndexOf(".")));
                    // Seeding p_old with the first id keeps the m != p_old check false for record
                    // 0, so the i == 0 branch queues it exactly once. Example ids 5, 5, 8: record
                    // 0 queues 5, record 1 matches the previous id and is skipped, and record 2
                    // queues 8.
                    if (i == 0) {
                        p_old = m;
                    }


                    String mediaPath = Environment.getExternalStorageDirectory() + "/media_digital_s/";
                    File filed = new File(mediaPath + m + part6);
                    // A file already present under the target name is deleted and not queued again
                    // in this pass.
                    if (filed.exists()) {
                        deleteRecursive(filed);
                    } else {
                        // Urls to download
                        if (i == 0) {



                            DownloadManager.Request request1 = new DownloadManager.Request(Uri.parse(part2));

                            request1.setDescription(m + "" + part6);
                            request1.setTitle(m + "");

                            request1.setVisibleInDownloadsUi(false);
                            // Below API level 19 the request is built but never enqueued, so
                            // nothing is downloaded there.
                            if (Build.VERSION.SDK_INT >= 11) {
                                request1.allowScanningByMediaScanner();
                                request1.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            }

                            // The destination name <m><extension> matches the value
                            // save_all_from_url stores under media_id_media_name.
                            request1.setDestinationUri(Uri.fromFile(new File(mediaPath, m + part6)));

                            DownloadManager manager1 = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                            if (Build.VERSION.SDK_INT >= 19) manager1.enqueue(request1);



                        }
                        // Only consecutive repeats are collapsed: ids 5, 8, 5 queue 5 twice, at
                        // record 0 and again at record 2, unless its file already exists by then.
                        if (m != p_old) {

                            DownloadManager.Request request1 = new DownloadManager.Request(Uri.parse(part2));

                            request1.setDescription(m + "" + part6);
                            request1.setTitle(m + "");

                            request1.setVisibleInDownloadsUi(false);
                            if (Build.VERSION.SDK_INT >= 11) {
                                request1.allowScanningByMediaScanner();
                                request1.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            }

                            request1.setDestinationUri(Uri.fromFile(new File(mediaPath, m + part6)));

                            DownloadManager manager1 = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                            if (Build.VERSION.SDK_INT >= 19) manager1.enqueue(request1);


                        }


                    }

                }
                // Updated for every record, skipped or not, so a text item between two equal ids
                // breaks the run. Ids 5, 9 ("a"), 5 queue 5 at record 0 and again at record 2.
                p_old = m;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Box counterpart of download_all_from_url. It applies the same queuing rules to the
     * get_box_media list, but skips only sources equal to "a", since the type field is not read
     * here.
     */
    public void download_all_from_url2() {


        try {

            SharedPreferences pref = this.getApplicationContext().getSharedPreferences("MyPref", 0);
            String NAMESPACE = "http://soap-ns.example/";
            String METHOD_NAME = "get_box_media";
            String SOAP_ACTION = "http://soap-ns.example/get_box_media";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("keys", "1");


            int b_id = pref.getInt("end_cus_id", 0);


            request.addProperty("end_cus_id", b_id + "");



            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://ws-host.example/webdlayer/ds.asmx?WSDL");

            androidHttpTransport.call(SOAP_ACTION, envelope);

            SoapObject ic = (SoapObject) envelope.getResponse();

            String msg, part, part2;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);



            int p = 0;
            int p_old = 0;
            int m = 0;
            for (int i = 0; i < ic.getPropertyCount(); i++) {

                msg = ic.getProperty(i).toString().trim();

                part = msg.substring(0, msg.indexOf(','));
                p = Integer.parseInt(part);
                msg = msg.replaceFirst(p + ",", "");


                part = msg.substring(0, msg.indexOf(','));
                m = Integer.parseInt(part);
                msg = msg.replaceFirst(m + ",", "");


                // The source is read without being removed from msg, because no later field is
                // parsed.
                part2 = msg.substring(0, msg.indexOf(','));

                if (part2.equals("a")){


                }else {

                    String part6 = (part2.substring(part2.lastIndexOf(".")));
                    if (i == 0) {
                        p_old = m;
                    }


                    String mediaPath = Environment.getExternalStorageDirectory() + "/media_digital_s/";
                    File filed = new File(mediaPath + m + part6);
                    if (filed.exists()) {
                        deleteRecursive(filed);
                    } else {
                        // Urls to download
                        if (i == 0) {

                            DownloadManager.Request request1 = new DownloadManager.Request(Uri.parse(part2));

                            request1.setDescription(m + "" + part6);
                            request1.setTitle(m + "");

                            request1.setVisibleInDownloadsUi(false);
                            if (Build.VERSION.SDK_INT >= 11) {
                                request1.allowScanningByMediaScanner();
                                request1.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            }

                            request1.setDestinationUri(Uri.fromFile(new File(mediaPath, m + part6)));

                            DownloadManager manager1 = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                            if (Build.VERSION.SDK_INT >= 19) manager1.enqueue(request1);

                        }
                        if (m != p_old) {

                            DownloadManager.Request request1 = new DownloadManager.Request(Uri.parse(part2));

                            request1.setDescription(m + "" + part6);
                            request1.setTitle(m + "");

                            request1.setVisibleInDownloadsUi(false);
                            if (Build.VERSION.SDK_INT >= 11) {
                                request1.allowScanningByMediaScanner();
                                request1.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            }

                            request1.setDestinationUri(Uri.fromFile(new File(mediaPath, m + part6)));

                            DownloadManager manager1 = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                            if (Build.VERSION.SDK_INT >= 19) manager1.enqueue(request1);


                        }


                    }

                }
                p_old = m;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Depth-first: children are deleted before their directory, because File.delete does not
     * remove a non-empty directory. A failed delete is ignored.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }
    /**
     * Reads the users_routing rows for the stored "username" from the local database and saves
     * lang_id as "lang". With several rows the last one wins; with none, or with a null connection
     * or any error, "lang" keeps its old value.
     */
    public void load_user_settings() {
        String query = "";

        try {

            con = connectionclasss();
            SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("MyPref", 0);
            if (con != null) {

                // The username is bound as a statement parameter, not joined into the SQL text.
                query = "select  * from users_routing where username = ?";
                try {

                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, prefs.getString("username", ""));

                    ResultSet rs = stmt.executeQuery();
                    stmt.setFetchSize(0);


                    while (rs.next()) {


                        prefs.edit().putInt("lang", rs.getInt("lang_id")).commit();

                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }

            }

        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Opens a jTDS connection to branch_db on the local SQL Server described by "ip_local",
     * "username_local" and "pass_local", using built-in defaults when those keys are unset.
     * Returns null after logging if the driver class is missing or the connection fails.
     */
    public Connection connectionclasss() {
        try {

            // Lifts every StrictMode thread-policy check on the calling thread, so the blocking
            // JDBC connect and query can run there without a policy violation.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        } catch (Exception E) {
            E.toString();
        }
        Connection connection = null;

        try {
            SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("MyPref", 0);
            String username, serverip, password;
            username = prefs.getString("username_local", "sa");
            serverip = prefs.getString("ip_local", "192.168.1.29");
            password = prefs.getString("pass_local", "YOUR_DB_PASSWORD");

            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + serverip + ";"
                    + "databaseName=branch_db;user=" + username + ";password=" + password + ";");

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
     * Clears the stored login, customer, outlet and screen ids, user_type, the local database
     * settings and a few text settings, then opens login and finishes this activity. Layout and
     * schedule keys written by the save methods stay in place.
     */
    public void logout() {

        SharedPreferences prefss = getApplicationContext().getSharedPreferences("MyPref", 0);

        prefss.edit().remove("username").commit();
        prefss.edit().remove("pass").commit();

        prefss.edit().remove("end_cus_id").commit();
        prefss.edit().remove("outlet_id").commit();
        prefss.edit().remove("screen_id").commit();
        prefss.edit().remove("v_h").commit();

        // With "user_type" gone, onCreate's routing falls through to start_show if it is reached
        // before a new login stores a type.
        prefss.edit().remove("user_type").commit();
        prefss.edit().remove("ip_local").commit();
        prefss.edit().remove("username_local").commit();
        prefss.edit().remove("pass_local").commit();
        prefss.edit().remove("db_local").commit();
        prefss.edit().remove("local_box_id").commit();

        prefss.edit().remove("txt_click").commit();
        prefss.edit().remove("txt_rating").commit();




        Intent ii = new Intent(this, login.class);

        startActivity(ii);
        finish();

    }


}
