/*
 * Drives a board output by writing command strings to a sysfs gpio file, and lists rows from a SQL
 * Server table. Each of the four buttons writes one string and then starts a chain of runnables
 * through Handler.postDelayed, each writing the next string after a 1 s or 10 s wait. The first
 * two chains end by telling the user they can click again, and the last two end by asking a root
 * shell to reboot. btn_check builds a jTDS URL from the typed server name, opens it through
 * connectionclasss and appends each active row's name to txtmsg, the one view shared by all
 * progress and error output.
 */
package com.talrilor.demo.digital;

import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The btn methods take a single View, which is the signature Android needs for methods bound
 * through a layout onClick attribute.
 */
public class test_conn extends AppCompatActivity {

    /**
     * Each step replaces this with a new Handler. Handler() binds to the calling thread's Looper,
     * so chains started from a click run on the UI thread and may update txtmsg. Earlier posts are
     * never removed, so a second click starts a second chain that runs alongside the first.
     */
    Handler handler1;
    /**
     * The connection settings are filled in by btn_check just before connectionclasss reads them
     * to build the URL.
     */
    String user;
    String server;
    String password;
    String database;
    /**
     * Holds the last connection opened. connectionclasss closes it before opening a new one, and
     * btn_check leaves it open afterwards.
     */
    Connection con;
    TextView txtmsg ;
    /**
     * Second step of the btn1 chain, run 10 s after the click. These runnables refer to runnables
     * declared below them. That works because each field is read when run() executes, after every
     * initializer has finished.
     */
    Runnable  loaders1s = new Runnable() {
        @Override
        public void run() {
            try {
                // Every step opens the same sysfs file, writes one command string as bytes and
                // closes it, so each command is a separate open, write and close on the device
                // file.
                File gpioFile = new File("/sys/devices/gpio_demo.23/gpio");
                RandomAccessFile gpioWrite = new RandomAccessFile(gpioFile, "rw");
                gpioWrite.writeBytes("w1a510");
                gpioWrite.close();


                 handler1 = new Handler();

                handler1.postDelayed(loaders1s1, 1000);
            } catch (Exception e) {
                e.toString();
            }
        }
    };
    /**
     * Third step of the btn1 chain, run 1 s after the second.
     */
    Runnable  loaders1s1 = new Runnable() {
        @Override
        public void run() {
            try {
                File gpioFile = new File("/sys/devices/gpio_demo.23/gpio");
                RandomAccessFile gpioWrite = new RandomAccessFile(gpioFile, "rw");
                gpioWrite.writeBytes("w1b600");
                gpioWrite.close();


                handler1 = new Handler();

                handler1.postDelayed(loaders1s1s, 1000);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Last step of the btn1 chain. The final write and the "You can click" message come 10 + 1 + 1
     * = 12 s after the click.
     */
    Runnable  loaders1s1s = new Runnable() {
        @Override
        public void run() {
            try {
                File gpioFile = new File("/sys/devices/gpio_demo.23/gpio");
                RandomAccessFile gpioWrite = new RandomAccessFile(gpioFile, "rw");
                gpioWrite.writeBytes("w1a500");
                gpioWrite.close();

                txtmsg.setText("You can click");


            } catch (Exception e) {

            }
        }
    };


    /**
     * Second step of the btn2 chain. Compared with btn1, the two middle writes swap order, and the
     * wait before the last step is 10 s instead of 1 s, so this chain takes 10 + 1 + 10 = 21 s.
     */
    Runnable  loaders2s = new Runnable() {
        @Override
        public void run() {
            try {
                File gpioFile = new File("/sys/devices/gpio_demo.23/gpio");
                RandomAccessFile gpioWrite = new RandomAccessFile(gpioFile, "rw");
                gpioWrite.writeBytes("w1b600");
                gpioWrite.close();


                handler1 = new Handler();

                handler1.postDelayed(loaders2s2, 1000);
            } catch (Exception e) {
                e.toString();
            }
        }
    };
    Runnable  loaders2s2 = new Runnable() {
        @Override
        public void run() {
            try {
                File gpioFile = new File("/sys/devices/gpio_demo.23/gpio");
                RandomAccessFile gpioWrite = new RandomAccessFile(gpioFile, "rw");
                gpioWrite.writeBytes("w1a510");
                gpioWrite.close();


                handler1 = new Handler();

                handler1.postDelayed(loaders2s2s, 10000);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Final btn2 step. It does the same write and shows the same message as loaders1s1s.
     */
    Runnable  loaders2s2s = new Runnable() {
        @Override
        public void run() {
            try {
                File gpioFile = new File("/sys/devices/gpio_demo.23/gpio");
                RandomAccessFile gpioWrite = new RandomAccessFile(gpioFile, "rw");
                gpioWrite.writeBytes("w1a500");
                gpioWrite.close();

                txtmsg.setText("You can click");


            } catch (Exception e) {

            }
        }
    };


    /**
     * The btn3 chain uses the same writes and delays as btn2, but its last step reboots instead of
     * reporting to the user.
     */
    Runnable  loaders3s = new Runnable() {
        @Override
        public void run() {
            try {
                File gpioFile = new File("/sys/devices/gpio_demo.23/gpio");
                RandomAccessFile gpioWrite = new RandomAccessFile(gpioFile, "rw");
                gpioWrite.writeBytes("w1b600");
                gpioWrite.close();


                handler1 = new Handler();

                handler1.postDelayed(loaders3s3, 1000);
            } catch (Exception e) {
                e.toString();
            }
        }
    };
    Runnable  loaders3s3 = new Runnable() {
        @Override
        public void run() {
            try {
                File gpioFile = new File("/sys/devices/gpio_demo.23/gpio");
                RandomAccessFile gpioWrite = new RandomAccessFile(gpioFile, "rw");
                gpioWrite.writeBytes("w1a510");
                gpioWrite.close();


                handler1 = new Handler();

                handler1.postDelayed(loaders3s3s, 10000);
            } catch (Exception e) {

            }
        }
    };

    Runnable  loaders3s3s = new Runnable() {
        @Override
        public void run() {
            try {
                File gpioFile = new File("/sys/devices/gpio_demo.23/gpio");
                RandomAccessFile gpioWrite = new RandomAccessFile(gpioFile, "rw");
                gpioWrite.writeBytes("w1a500");
                gpioWrite.close();


                try {
                    // This needs an su binary. If exec fails, the trace is printed and no reboot
                    // happens. The command goes to the root shell's stdin, and closing the
                    // stream sends it.
                    Process proc = Runtime.getRuntime().exec(new String[]{"su"});
                    DataOutputStream outputStream = new DataOutputStream(proc.getOutputStream());

                    outputStream.writeBytes("reboot \n");
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {

            }
        }
    };


    /**
     * The btn4 chain has a single middle write. Then, 10 s later, loaders4s4 reboots, 10 + 10 = 20
     * s after the click. Unlike loaders3s3s, its reboot step writes nothing to the gpio file
     * first.
     */
    Runnable  loaders4s = new Runnable() {
        @Override
        public void run() {
            try {
                File gpioFile = new File("/sys/devices/gpio_demo.23/gpio");
                RandomAccessFile gpioWrite = new RandomAccessFile(gpioFile, "rw");
                gpioWrite.writeBytes("w1a510");
                gpioWrite.close();


                handler1 = new Handler();

                handler1.postDelayed(loaders4s4, 10000);
            } catch (Exception e) {
                e.toString();
            }
        }
    };


    Runnable  loaders4s4 = new Runnable() {
        @Override
        public void run() {


            try {
                // Same su and reboot sequence as in loaders3s3s. There is no outer catch here, so
                // only an IOException is handled.
                Process proc = Runtime.getRuntime().exec(new String[]{"su"});
                DataOutputStream outputStream = new DataOutputStream(proc.getOutputStream());

                outputStream.writeBytes("reboot \n");
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }



        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_conn);
        // txtmsg must be assigned here, before any button handler or runnable writes to it.
        txtmsg =findViewById(R.id.txtmsg);
    }

    /**
     * The server name is read from txtlist on every click, so an edited entry takes effect on the
     * next check.
     */
    public void btn_check(View  view){

        user = "sa";
        server = ((EditText) findViewById(R.id.txtlist)).getText().toString().trim();
        password =  "YOUR_DB_PASSWORD";
        database = "order_ds";




        // txtmsg is cleared first so that the names or error tags shown belong to this click only.
        // Later failures append to this text rather than replacing it.
        txtmsg.setText("");

        try {
            // connectionclasss reports its own errors and returns null on failure, in which case
            // nothing more happens here.
            con = connectionclasss();        // Connect to database
            if (con != null) {


                try {

                    Statement stmt = con.createStatement();
                    // Selects only rows with active = 1, sorted by sort in ascending order. If no
                    // row matches, txtmsg stays empty.
                    ResultSet rs = stmt.executeQuery("select * from order_list  where active = 1 order by sort asc");

                    stmt.setFetchSize(0);

                    // Each row's name is added on a line of its own.
                    while (rs.next()) {

                        txtmsg.append(rs.getString("name") + "\n");
                    }
                } catch (SQLException ex) {
                    // The tag - 4 - marks a failure in the query or while reading rows; a missing
                    // "name" column, for example, lands here. Tags - 1 - to - 3 - come from
                    // connectionclasss, and - 5 - covers anything else thrown in btn_check.
                    txtmsg.setText(txtmsg.getText() + " - 4 -" + ex.toString());

                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {

            txtmsg.setText(txtmsg.getText() + " - 5 -" + ex.toString());


            ex.toString();
        }
    }



    /**
     * Returns a new connection, or null on failure. When it fails, it appends a tagged message to
     * txtmsg and logs the error under the tag ERRO.
     */
    public Connection connectionclasss() {

        // Permitting everything on this thread keeps StrictMode from rejecting the JDBC network
        // connect, which runs on the UI thread when called from btn_check.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection connection = null;

        try {
            // Closes the connection left from the previous check before opening another.
            if (con != null) con.close();
            getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            // Loading the jTDS driver class registers it with DriverManager. If the library is
            // absent, this throws ClassNotFoundException, reported with the tag - 2 -.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");

            String ConnectionURL = "jdbc:jtds:sqlserver://" + server + ";databaseName=" + database + ";user=" + user+ ";password=" + password + ";";

            connection = DriverManager.getConnection(ConnectionURL);

        } catch (SQLException se) {
            txtmsg.setText(txtmsg.getText() + " - 1 -" + se.toString());


            Log.e("ERRO", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("ERRO", e.getMessage());
            txtmsg.setText(txtmsg.getText() + " - 2 -" + e.toString());


        } catch (Exception e) {
            Log.e("ERRO", e.getMessage());

            txtmsg.setText(txtmsg.getText() + " - 3 -" + e.toString());


        }

        return connection;
    }


    /**
     * All four buttons show "Wait", write the same first string and post their chain's first step
     * 10 s later. The only difference between them is which runnable they post.
     */
    public void btn1_click(View  view) {

        try {


            txtmsg.setText("Wait");
            File gpioFile = new File("/sys/devices/gpio_demo.23/gpio");
            RandomAccessFile gpioWrite = new RandomAccessFile(gpioFile, "rw");
            gpioWrite.writeBytes("w1b610");
            gpioWrite.close();



            handler1 = new Handler();

            // The chain continues in loaders1s.
            handler1.postDelayed(loaders1s, 10000);
        } catch (Exception e) {
            e.toString();
        }
    }


    public void btn2_click(View  view) {

        try {
            txtmsg.setText("Wait");

            File gpioFile = new File("/sys/devices/gpio_demo.23/gpio");
            RandomAccessFile gpioWrite = new RandomAccessFile(gpioFile, "rw");
            gpioWrite.writeBytes("w1b610");
            gpioWrite.close();



            handler1 = new Handler();

            // The chain continues in loaders2s.
            handler1.postDelayed(loaders2s, 10000);
        } catch (Exception e) {
            e.toString();
        }
    }

    public void btn3_click(View  view) {

        try {

            txtmsg.setText("Wait");
            File gpioFile = new File("/sys/devices/gpio_demo.23/gpio");
            RandomAccessFile gpioWrite = new RandomAccessFile(gpioFile, "rw");
            gpioWrite.writeBytes("w1b610");
            gpioWrite.close();

            handler1 = new Handler();

            // The chain continues in loaders3s, which ends in a reboot.
            handler1.postDelayed(loaders3s, 10000);
        } catch (Exception e) {
            e.toString();
        }
    }




    public void btn4_click(View  view) {

        try {
            txtmsg.setText("Wait");

            File gpioFile = new File("/sys/devices/gpio_demo.23/gpio");
            RandomAccessFile gpioWrite = new RandomAccessFile(gpioFile, "rw");
            gpioWrite.writeBytes("w1b610");
            gpioWrite.close();



            handler1 = new Handler();

            // The chain continues in loaders4s, which ends in a reboot.
            handler1.postDelayed(loaders4s, 10000);
        } catch (Exception e) {
            e.toString();
        }
    }







}
