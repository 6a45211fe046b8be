/*
 * Shows fifteen text views, each with the same sample line in a different bundled font, so the
 * fonts can be compared side by side. onCreate inflates the layout and then works from view t15
 * down to t1. For each view it sets the text and applies one font resource loaded through
 * ResourcesCompat.
 */
package com.talrilor.demo.digital;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

/**
 * All the work happens once in onCreate, and the activity keeps no state of its own.
 */
public class test_fonts extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_fonts);



        // One Typeface variable is reused for every view. Each setTypeface call runs before the
        // variable is overwritten, so each view keeps the font it was given.
        Typeface typeface;


        TextView textView15 = findViewById(R.id.t15);

        // The int 6 is joined into the string, so s15 is "Order no 6 Android Studio 15". Only the
        // trailing number changes from view to view.
        String s15 = "Order no "+6 +" " + "Android Studio 15";
        textView15.setText(s15);
        // getFont loads the font synchronously on the UI thread. t15 is the only view that uses
        // f1; every other view uses one of the a-numbered fonts.
        typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.f1);
        textView15.setTypeface(typeface);






        TextView textView14 = findViewById(R.id.t14);

        String s14 = "Order no "+6 +" " + "Android Studio 14";
        textView14.setText(s14);
        // View tN gets font a(16 − N): t14 gets a2 here, and t1 gets a15 at the end.
        typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.a2);
        textView14.setTypeface(typeface);







        TextView textView13 = findViewById(R.id.t13);

        String s13 = "Order no "+6 +" " + "Android Studio 13";
        textView13.setText(s13);
        typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.a3);
        textView13.setTypeface(typeface);







        TextView textView12 = findViewById(R.id.t12);

        String s12 = "Order no "+6 +" " + "Android Studio 12";
        textView12.setText(s12);
        typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.a4);
        textView12.setTypeface(typeface);







        TextView textView11 = findViewById(R.id.t11);

        String s11 = "Order no "+6 +" " + "Android Studio 11";
        textView11.setText(s11);
        typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.a5);
        textView11.setTypeface(typeface);







        TextView textView10 = findViewById(R.id.t10);

        String s10 = "Order no "+6 +" " + "Android Studio 10";
        textView10.setText(s10);
        typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.a6);
        textView10.setTypeface(typeface);


        // The same three steps repeat for t9 and below. A new pair needs a matching view id in the
        // layout and a matching font resource, or the R references will not compile.
        TextView textView9 = findViewById(R.id.t9);

        String s9 = "Order no "+6 +" " + "Android Studio 9";
        textView9.setText(s9);
        typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.a7);
        textView9.setTypeface(typeface);



        TextView textView8 = findViewById(R.id.t8);

        String s8 = "Order no "+6 +" " + "Android Studio 8";
        textView8.setText(s8);
        typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.a8);
        textView8.setTypeface(typeface);




        TextView textView7 = findViewById(R.id.t7);

        String s7 = "Order no "+6 +" " + "Android Studio 7";
        textView7.setText(s7);
        typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.a9);
        textView7.setTypeface(typeface);





        TextView textView6 = findViewById(R.id.t6);

        String s6 = "Order no "+6 +" " + "Android Studio 6";
        textView6.setText(s6);
        typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.a10);
        textView6.setTypeface(typeface);





        TextView textView5 = findViewById(R.id.t5);

        String s5 = "Order no "+6 +" " + "Android Studio 5";
        textView5.setText(s5);
        typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.a11);
        textView5.setTypeface(typeface);




        TextView textView4 = findViewById(R.id.t4);

        String s4 = "Order no "+6 +" " + "Android Studio 4";
        textView4.setText(s4);
        typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.a12);
        textView4.setTypeface(typeface);





        TextView textView3 = findViewById(R.id.t3);

        String s3 = "Order no "+6 +" " + "Android Studio 3";
        textView3.setText(s3);
        typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.a13);
        textView3.setTypeface(typeface);





        TextView textView2 = findViewById(R.id.t2);

        String s2 = "Order no "+6 +" " + "Android Studio 2";
        textView2.setText(s2);
        typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.a14);
        textView2.setTypeface(typeface);





        TextView textView1 = findViewById(R.id.t1);

        String s1 = "Order no "+6 +" " + "Android Studio 1";
        textView1.setText(s1);
        // The last pairing gives t1 the font a15.
        typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.a15);
        textView1.setTypeface(typeface);
    }
}
