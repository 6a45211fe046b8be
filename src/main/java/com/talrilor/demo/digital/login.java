/*
 * Login screen that either skips straight to splash when a customer id is already stored, or
 * collects a username and password. Pressing login shows a progress dialog and, after 700 ms, runs
 * login() on the main thread. The built-in demo pair opens test_conn; any other pair goes to the
 * get_app_user SOAP operation, whose numbered response fields are copied into the "MyPref"
 * SharedPreferences. When field 13 arrives, splash is started and get_scr() fetches screen sizes
 * for the stored screen_id before the activity finishes. The stored "end_cus_id" is what onCreate
 * checks on later launches.
 */
package com.talrilor.demo.digital;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class login extends AppCompatActivity {
    /**
     * Bound only in the else branch of onCreate; on the splash path the activity finishes without
     * binding them.
     */
    EditText txtusername,pass;
    /**
     * Distinct request codes let onRequestPermissionsResult tell the two storage requests apart.
     */
    private static final int STORAGE_PERMISSION_CODE = 101;
    private static final int STORAGE_PERMISSION_CODE1 = 102;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);
        // Each call raises its own request, and only when that permission is currently denied.
        checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,STORAGE_PERMISSION_CODE);
        checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,STORAGE_PERMISSION_CODE1);
        try {
            // Relaxing the thread policy lets the blocking SOAP calls in login() and get_scr() run
            // on the main thread.
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }catch (Exception e){
            e.toString();
        }

        // 0 is the default when no id was ever stored; any nonzero value written by login() at
        // field 1 sends the user to splash instead of the form.
        if(sharedPreferences.getInt("end_cus_id",0)!=0){

            Intent screen1 = new Intent(login.this, splash.class);
            startActivity(screen1);
            finish();
        }
        else {
            txtusername = findViewById(R.id.txtusername);
            // Prefilled with the same pair that login() matches to open test_conn without a server
            // call.
            txtusername.setText("demouser");
            pass = findViewById(R.id.txtpass);
            pass.setText("ds");
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE){
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0) {
            }
        }
        else if (requestCode == STORAGE_PERMISSION_CODE1){
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0) {
            }
        }
    }
    /**
     * The grant or denial arrives asynchronously in onRequestPermissionsResult with the given
     * requestCode.
     */
    public void checkPermission(String permission, int requestCode)
    {
        // Checking if permission is not granted
        if (ContextCompat.checkSelfPermission(
                this, permission)
                == PackageManager.PERMISSION_DENIED) {
            ActivityCompat
                    .requestPermissions(
                            this,
                            new String[] { permission },
                            requestCode);
        }
    }
    /**
     * Finishing removes this screen from the back stack, so Back from test_fonts does not return
     * here.
     */
    public void btn_clk_test(View view){
        Intent screen1 = new Intent(login.this, test_fonts.class);
        startActivity(screen1);
        finish();
    }

    public void btn_clk_login(View view){
        // Both fields are trimmed before the blank check; if either is blank, nothing happens and
        // no message is shown.
        if(!txtusername.getText().toString().trim().equals("") && !pass.getText().toString().trim().equals("")) {
            ProgressDialog progress = new ProgressDialog(this);
            progress.setIndeterminate(true);
            progress.setMessage("Please wait ...");
            progress.show();
            // Not cancelable, so the dialog cannot be dismissed while login() blocks the main
            // thread.
            progress.setCancelable(false);
            final Handler handler = new Handler();
            // The 700 ms delay lets the dialog draw before the blocking call starts; dismiss runs
            // only after login() returns.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    login();
                    progress.dismiss();
                }
            }, 700);
        }
    }

    public void login(){

        // The comparison ignores case and surrounding spaces, so " DemoUser" also matches; login
        // stays in the back stack here because finish() is not called.
        if(txtusername.getText().toString().toLowerCase().trim().equals("demouser") &&
                pass.getText().toString().toLowerCase().trim().equals("ds")){
            Intent screen1 = new Intent(login.this, test_conn.class);
            startActivity(screen1);
        }else {
            try {
                StrictMode.ThreadPolicy policy = new
                        StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            } catch (Exception e) {
                e.toString();
            }

            try {

                SoapObject request = new SoapObject("http://service.example/", "get_app_user");
                request.addProperty("keys", "1");
                request.addProperty("username", txtusername.getText().toString().toLowerCase().trim());
                request.addProperty("pass", pass.getText().toString().toLowerCase().trim());

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                // Makes ksoap2 build the request the way an ASP.NET .asmx service expects.
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);
                HttpTransportSE httpTransport = new HttpTransportSE("http://api.example/webdlayer/ds.asmx?WSDL");
                // Make the soap call.
                try {
                    httpTransport.call("http://service.example/get_app_user", envelope);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrown so the outer catch shows the error as a toast.
                    throw e;
                }

                // A response that is not a SoapObject throws ClassCastException, which the outer
                // catch turns into a toast.
                SoapObject response = (SoapObject) envelope.getResponse();
                // Each index i maps to one preference key; index 0 itself stores nothing.
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    // Property 0 is re-checked on every pass, so a first field of "false" skips
                    // all storing and navigation for the whole response.
                    if (response.getProperty(0).toString().trim().equals("false")) {

                    } else {

                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref",
                                Context.MODE_PRIVATE);
                        // Field 1 also triggers storing the entered credentials, lowercased,
                        // alongside the customer id.
                        if (i == 1){
                            sharedPreferences.edit().putString("username", txtusername.getText().toString().toLowerCase()).commit();
                            sharedPreferences.edit().putString("pass", pass.getText().toString().toLowerCase()).commit();
                            // Fields 1 to 3 are parsed as ints; a non-numeric value throws
                            // NumberFormatException, leaving earlier fields already committed, and
                            // ends in a toast.
                            sharedPreferences.edit().putInt("end_cus_id", Integer.parseInt(response.getProperty(i).toString())).commit();
                        }

                        if (i == 2){
                            sharedPreferences.edit().putInt("outlet_id", Integer.parseInt(response.getProperty(i).toString())).commit();
                        }
                        if (i == 3){
                            // The "yes" flag is written together with screen_id, which get_scr()
                            // later reads.
                            sharedPreferences.edit().putString("download", "yes").commit();
                            sharedPreferences.edit().putInt("screen_id", Integer.parseInt(response.getProperty(i).toString())).commit();
                        }

                        if (i == 4)
                            sharedPreferences.edit().putString("v_h", response.getProperty(i).toString().trim()).commit();
                        if (i == 5)
                            sharedPreferences.edit().putString("user_type", response.getProperty(i).toString()).commit();

                        if (i == 6)
                            sharedPreferences.edit().putString("ip_local", response.getProperty(i).toString()).commit();
                        if (i == 7)
                            sharedPreferences.edit().putString("username_local", response.getProperty(i).toString()).commit();
                        if (i == 8)
                            sharedPreferences.edit().putString("pass_local", response.getProperty(i).toString()).commit();
                        if (i == 9)
                            sharedPreferences.edit().putString("db_local", response.getProperty(i).toString()).commit();
                        if (i == 10)
                            sharedPreferences.edit().putString("txt_rating", response.getProperty(i).toString()).commit();
                        if (i == 11)
                            sharedPreferences.edit().putString("txt_click", response.getProperty(i).toString()).commit();
                        if(i == 12){
                            try{
                                sharedPreferences.edit().putString("local_box_id", response.getProperty(i).toString()).commit();
                            }catch (Exception e){
                                e.toString();
                            }

                        }
                        // Navigation happens only at index 13, so a response with 13 or fewer
                        // properties stores its fields but leaves the user on this screen.
                        if (i == 13) {
                            sharedPreferences.edit().putString("timer_rate", response.getProperty(i).toString()).commit();
                            Intent screen1 = new Intent(login.this, splash.class);
                            startActivity(screen1);
                            // Runs synchronously before finish(), so screen_id from field 3 is
                            // already committed when get_scr() reads it.
                            get_scr();
                            finish();
                        }

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Sends the stored screen_id with the display height and width as strings, then stores
     * response fields 2 and 3 as "scr_w" and "scr_h". Errors are only printed, so login still
     * finishes if this call fails.
     */
    public void get_scr() {
        try {
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref",
                    Context.MODE_PRIVATE);
            SoapObject request = new SoapObject("http://service.example/", "get_screen2");
            request.addProperty("keys", "1");
            // Concatenating with "" turns the int into a string; "0" is sent when no screen_id is
            // stored.
            request.addProperty("screen", "" + sharedPreferences.getInt("screen_id", 0));

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );
            // Pixel size of the default display in its current orientation; for example, a 1080 by
            // 1920 portrait screen sends h "1920" and w "1080".
            int scr_h1 = displayMetrics.heightPixels;
            int scr_w1=displayMetrics.widthPixels;
            request.addProperty("h", "" +scr_h1);
            request.addProperty("w", "" +scr_w1);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE("http://api.example/webdlayer/ds.asmx?WSDL");
            // Make the soap call.
            httpTransport.call("http://service.example/get_screen2", envelope);
            SoapObject response = (SoapObject) envelope.getResponse();
            for (int i = 0; i < response.getPropertyCount(); i++) {


                if (i == 2) {
                    int scr_w = Integer.parseInt(response.getProperty(i).toString());
                    sharedPreferences.edit().putInt("scr_w", scr_w).commit();
                }
                if (i == 3) {
                    int scr_h = Integer.parseInt(response.getProperty(i).toString());
                    sharedPreferences.edit().putInt("scr_h", scr_h).commit();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns true when context or permissions is null or the list is empty; otherwise it returns
     * false at the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
