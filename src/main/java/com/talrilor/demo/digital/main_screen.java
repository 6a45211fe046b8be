/*
 * Screen whose logout action clears the stored login entries from "MyPref" and returns to login.
 */
package com.talrilor.demo.digital;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class main_screen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
    }

    /**
     * Removing "end_cus_id" is what makes login.onCreate show the form again; other keys such as
     * "v_h", "user_type" and "scr_w" are left in place.
     */
    public void logout(View view){

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);

        sharedPreferences.edit().remove("username").commit();
        sharedPreferences.edit().remove("pass").commit();
        sharedPreferences.edit().remove("end_cus_id").commit();
        sharedPreferences.edit().remove("outlet_id").commit();
        sharedPreferences.edit().remove("screen_id").commit();

        Intent intent = new Intent(main_screen.this, login.class);
        startActivity(intent);
        finish();
    }

}
