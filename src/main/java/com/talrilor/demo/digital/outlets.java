/*
 * Fetches the outlet list from a SOAP web service and shows one button per outlet in a two-column
 * grid built in code; tapping a button stores that outlet's id in the "MyPref" preferences and
 * opens the screens activity. onCreate measures the display first, because load_outlets sizes and
 * positions every view from screenWidth and screenHeight. Any failure in the request, parsing or
 * layout is shown as a toast.
 */
package com.talrilor.demo.digital;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

public class outlets extends AppCompatActivity {
    int screenHeight,screenWidth;
    RelativeLayout l_main;
    ArrayList<list_outlets> list_box;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlets);


        // Root layout built in code; it replaces the inflated layout once set as content below.
        l_main= new RelativeLayout(getApplicationContext());
        l_main.setVerticalGravity(Gravity.CENTER_HORIZONTAL);



        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;


        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearParams.setMargins(10,5,10,0);

        l_main.setBackgroundResource(R.drawable.bc_green);
        l_main.setLayoutParams(linearParams);
        setContentView(l_main);

        load_outlets();

    }
    public void load_outlets(){
        try {
            // Rebuilt on each call from the service response.
            list_box=new ArrayList<list_outlets>();
            SharedPreferences s_shared = getApplicationContext().getSharedPreferences("MyPref", 0);
            SoapObject request = new SoapObject("http://namespace.example/","get_all_outlets");
            request.addProperty("keys","1");
            // The end_cus_id preference defaults to 0 and is sent as text.
            request.addProperty("end_cus",""+s_shared.getInt("end_cus_id",0));
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // dotNet true makes ksoap2 format the request the way an ASP.NET asmx service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://service.example/webdlayer/ds.asmx?WSDL");
            androidHttpTransport.call("http://namespace.example/get_all_outlets", envelope);
            SoapObject response = (SoapObject) envelope.getResponse();

            int counts = response.getPropertyCount();
            // Each property is expected as "id,name": for "7,Main Street" id is "7" and the rest
            // is "Main Street". A property with no comma makes indexOf return -1, so substring
            // throws and the whole load ends in the catch.
            for (int i = 0; i < counts; i++) {
                String s=response.getProperty(i).toString().trim();
                String id=s.substring(0,s.indexOf(','));
                String num=s.replaceFirst(id+",","");
                list_box.add(new list_outlets(num ,id,""));
            }

            // The title spans the whole screen and is centered horizontally at the top.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth,screenHeight);
            rl.setMargins(0,0,0,0);

            rl.topMargin=0;


            TextView txt_box= new TextView(outlets.this);
            txt_box.setLayoutParams(rl);
            txt_box.setTextColor(Color.parseColor("#006400"));
            txt_box.setTextSize(22);
            txt_box.setGravity(Gravity.CENTER_HORIZONTAL);
            txt_box.setText("Choose Branch اختر الفرع");
            l_main.addView(txt_box);


            // s is the top margin in pixels and grows by 80 before each even index, so rows start
            // at 110, 190, 270; even indexes go in the right column at screenWidth/2 and odd ones
            // in the left at 5. With three outlets: j=0 at (w/2,110), j=1 at (5,110), j=2 at
            // (w/2,190).
            int s=30;
            int left;
            for (int j=0;j< list_box.size();j++){
                if(j % 2 ==0){
                    left=(screenWidth/2)-10+10;s+=80;

                }
                else{
                    left=5;
                }

                RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(screenWidth/2-10,70);
                rl2.setMargins(left,s,0,0);

                Button btn_box= new Button(outlets.this);

                btn_box.setLayoutParams(rl2);
                // The view id is the parsed outlet number, so it must be a whole number; a
                // non-numeric value throws and ends the load. The same id is used to find the
                // button for its listener and is what the click stores as outlet_ids.
                btn_box.setId(Integer.parseInt(list_box.get(j).no));
                final int box_id=btn_box.getId();
                btn_box.setText(""+ list_box.get(j).name);
                btn_box.setTextSize(TypedValue.COMPLEX_UNIT_PX,25);
                btn_box.setBackgroundColor(Color.parseColor("#006400"));

                l_main.addView(btn_box);
                btn_box.setTextColor(Color.WHITE);

                Button s_btn = outlets.this.findViewById(box_id);
                s_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        SharedPreferences s_shared = getApplicationContext().getSharedPreferences("MyPref", 0);
                        // commit writes synchronously, so the value is saved before screens
                        // starts.
                        s_shared.edit().putInt("outlet_ids",box_id).commit();
                        Intent i = new Intent(outlets.this, screens.class);
                        startActivity(i);
                        finish();
                    }



                });


            }

        }
        catch (Exception w){
            Toast.makeText(this, w.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to start_show and finishes this screen.
        Intent i = new Intent(outlets.this, start_show.class);
        startActivity(i);
        finish();
    }
}
