/*
 * Lists the screens available for the current customer and outlet and lets the user pick one to
 * configure the device. load_screens fetches the list from a SOAP service, parses each entry into
 * a list_outlets item, and lays out a two-column grid of buttons. A click stores the chosen
 * outlet, screen id and orientation in "MyPref". It then runs download_sch and get_screen in that
 * order, both reading the screen id just committed, and opens splash. All three network calls
 * block the UI thread.
 */
package com.talrilor.demo.digital;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class screens extends AppCompatActivity {
    RelativeLayout l_main;
    int screenHeight, screenWidth;
    ArrayList<list_outlets> list_box;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens);
        l_main = new RelativeLayout(getApplicationContext());
        // Reused as the parent of the header text and every screen button, which are positioned
        // purely by margins.
        l_main.setVerticalGravity(Gravity.CENTER_HORIZONTAL);
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        l2.setMargins(10, 5, 10, 0);
        l_main.setBackgroundResource(R.drawable.bc_green);
        l_main.setLayoutParams(l2);
        setContentView(l_main);
        load_screens();


    }

    public void load_screens() {

        try {
            // Rebuilt on each call; the click listeners read orientation from it by position, so
            // it must stay unchanged while buttons exist.
            list_box = new ArrayList<list_outlets>();
            SharedPreferences mPrefs = getApplicationContext().getSharedPreferences(
                    "MyPref", 0);
            SoapObject request = new SoapObject("http://service.example/",
                    "get_all_screens");

            request.addProperty("keys", "1");
            // Both ids are sent as strings; 0 is sent when a preference has never been stored.
            request.addProperty("end_cus", "" + mPrefs.getInt("end_cus_id", 0));
            request.addProperty("outlet_id", "" + mPrefs.getInt("outlet_ids", 0));
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // .NET-style encoding is required for the ASMX endpoint to read the properties.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            String URL = "http://api.example/webdlayer/ds.asmx?WSDL";
            String SOAP_ACTION = "http://service.example/get_all_screens";

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject soapObject = (SoapObject) envelope.getResponse();
            for (int z = 0; z < soapObject.getPropertyCount(); z++) {
                // each entry is "number,name,orientation"
                String str = soapObject.getProperty(z).toString().trim();


                // For "7,Lobby,h", no is "7", screen_name "Lobby" and h_v "h". An entry with fewer
                // than two commas makes substring throw, and the outer catch drops every remaining
                // entry and shows a toast.
                int comma_scr_no = str.indexOf(',');
                String no = str.substring(0, comma_scr_no);
                str = str.replaceFirst(no + ",", "");
                int comma_name = str.indexOf(',');
                String screen_name = str.substring(0, comma_name);
                str = str.replaceFirst(screen_name + ",", "");
                String h_v = str;


                list_box.add(new list_outlets(no, screen_name, h_v));


            }

            // The header is as large as the whole screen, and its text is centred horizontally at
            // the top.
            RelativeLayout.LayoutParams rlp_header = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            rlp_header.setMargins(0, 0, 0, 0);
            rlp_header.topMargin = 0;
            TextView t1 = new TextView(this);
            t1.setLayoutParams(rlp_header);
            t1.setTextColor(Color.parseColor("#006400"));
            t1.setTextSize(22);
            t1.setGravity(Gravity.CENTER_HORIZONTAL);
            t1.setText("Choose Screen اختر الشاشة");
            l_main.addView(t1);

            int margl = 5;
            int margt = 30;
            // Even indices start a new row 80 px lower on the right half, odd ones sit on the left
            // of the same row; with a 1080 px width, item 0 is at (540, 110), item 1 at (5, 110)
            // and item 2 at (540, 190). Each button is (width / 2) - 10 wide and 70 tall.
            for (int y = 0; y < list_box.size(); y++) {
                final int position = y;
                if (y % 2 == 0) {
                    margl = +10 + (screenWidth / 2) - 10;
                    margt = margt + 80;


                } else {
                    margl = 5;
                }
                RelativeLayout.LayoutParams r_button = new RelativeLayout.LayoutParams((screenWidth / 2) - 10, 70);
                r_button.setMargins(margl, margt, 0, 0);
                Button button_Click = new Button(this);
                button_Click.setLayoutParams(r_button);
                // The screen number becomes the view id, so it must parse as an int; otherwise the
                // exception aborts building the remaining buttons.
                button_Click.setId(Integer.parseInt(list_box.get(y).no));
                final int id_ = button_Click.getId();

                button_Click.setText("" + list_box.get(y).name);
                button_Click.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
                button_Click.setBackgroundColor(Color.parseColor("#006400"));
                l_main.addView(button_Click);
                button_Click.setTextColor(Color.WHITE);
                // Looks the button up again by the id just set to attach the listener.
                this.findViewById(id_).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        SharedPreferences mPrefs = getApplicationContext().getSharedPreferences(
                                "MyPref", 0);
                        // Copies the outlet chosen earlier from "outlet_ids" into "outlet_id".
                        // Each edit is committed synchronously so the SOAP calls below read the
                        // new screen_id.
                        mPrefs.edit().putInt("outlet_id", mPrefs.getInt("outlet_ids", 0)).commit();
                        mPrefs.edit().putInt("screen_id", id_).commit();
                        mPrefs.edit().putString("v_h", list_box.get(position).desc).commit();
                        // Schedules must download before get_screen, and get_screen may overwrite
                        // "v_h" with the server value just stored from the list.
                        download_sch();
                        get_screen();
                        Intent intent = new Intent(screens.this, splash.class);
                        startActivity(intent);

                        finish();

                    }
                });
            }


        } catch (Exception ee) {
            Toast.makeText(this, ee.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the stored schedule for the chosen screen: entries are indexed 0..sch_no-1, each
     * with pro_no, from, to and day keys.
     */
    public void download_sch() {


        try {

            SharedPreferences mPrefs = getApplicationContext().getSharedPreferences(
                    "MyPref", 0);

            SoapObject request = new SoapObject("http://service.example/",
                    "get_all_sch");

            request.addProperty("keys", "1");
            request.addProperty("screen_id", "" + mPrefs.getInt("screen_id", 0));
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            String URL = "http://api.example/webdlayer/ds.asmx?WSDL";
            String SOAP_ACTION = "http://service.example/get_all_sch";

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject soapObject = (SoapObject) envelope.getResponse();
            // Old keys are removed only after a response arrives, so a failed call keeps the
            // previous schedule intact.
            int removes_sch = mPrefs.getInt("sch_no", 0);
            for (int x = 0; x < removes_sch; x++) {
                mPrefs.edit().remove("pro_no" + x).commit();
                mPrefs.edit().remove("from" + x).commit();
                mPrefs.edit().remove("to" + x).commit();
                mPrefs.edit().remove("day" + x).commit();
            }
            mPrefs.edit().remove("sch_no").commit();
            mPrefs.edit().remove("sch_type").commit();
            // The new count is stored before parsing; if an entry fails to parse, sch_no still
            // claims the full count while later indices are missing and sch_type stays removed.
            mPrefs.edit().putInt("sch_no", soapObject.getPropertyCount()).commit();
            String type_des = "day";
            // Entries read as "pro_no,from,to,day"; for "3,08:00,12:00,1" this stores pro_no 3,
            // from "08:00", to "12:00" and day "1".
            for (int s_ = 0; s_ < soapObject.getPropertyCount(); s_++) {
                String str = soapObject.getProperty(s_).toString().trim();

                int comma_argt = str.indexOf(',');
                int pro_no = Integer.parseInt(str.substring(0, comma_argt));
                str = str.replaceFirst(pro_no + ",", "");
                int comma_argt_from = str.indexOf(',');
                String t_from = str.substring(0, comma_argt_from);
                str = str.replaceFirst(t_from + ",", "");
                int comma_argt_to = str.indexOf(',');
                String t_to = str.substring(0, comma_argt_to);
                String t_day = str.replaceFirst(t_to + ",", "");
                t_day = t_day.toLowerCase();
                // Any single entry whose day field is "1" switches the whole schedule type to
                // "time"; otherwise it stays "day".
                if (t_day.equals("1")) {
                    type_des = "time";
                }
                mPrefs.edit().putInt("pro_no" + s_, pro_no).commit();
                mPrefs.edit().putString("from" + s_, t_from).commit();
                mPrefs.edit().putString("to" + s_, t_to).commit();
                mPrefs.edit().putString("day" + s_, t_day).commit();
            }
            mPrefs.edit().putString("sch_type", type_des).commit();


        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Fetches the selected screen's details: the first response property becomes "src_name" and
     * the second replaces "v_h"; any further properties are ignored.
     */
    public void get_screen() {


        try {

            SharedPreferences mPrefs = getApplicationContext().getSharedPreferences(
                    "MyPref", 0);

            SoapObject request = new SoapObject("http://service.example/",
                    "get_screen");

            request.addProperty("keys", "1");
            request.addProperty("screen", "" + mPrefs.getInt("screen_id", 0));
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            String URL = "http://api.example/webdlayer/ds.asmx?WSDL";
            String SOAP_ACTION = "http://service.example/get_screen";

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject soapObject = (SoapObject) envelope.getResponse();
            for (int s_ = 0; s_ < soapObject.getPropertyCount(); s_++) {
                if (s_ == 0) {
                    mPrefs.edit().putString("src_name", soapObject.getProperty(s_).toString()).commit();
                }
                if (s_ == 1) {
                    mPrefs.edit().putString("v_h", soapObject.getProperty(s_).toString().trim()).commit();
                }

            }


        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to the outlet chooser instead of leaving the app.
        startActivity(new Intent(this, outlets.class));
        finish();
    }
}
