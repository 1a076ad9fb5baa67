/*
 * Shows an animated splash screen, seeds the local SQLite database from bundled JSON on the first
 * launch, then opens MainActivity. onCreate loads a configured image and starts the animations,
 * then checks UserStatus.getFirst. If it already equals 1, the countdown handler starts after one
 * second. Otherwise InsertData copies maincat.json into the catitem table and json.json into the
 * status table on a background thread, then starts the countdown three seconds after it finishes.
 * The handler's progress counter decides when to leave the screen, and setFirst is called on both
 * paths.
 */
package com.fenvetra.hindidpstatus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.fenvetra.hindidpstatus.ui.GlideImageLoader;
import com.fenvetra.hindidpstatus.utils.UserStatus;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {
    ImageView imageView, imageView1;
    static final int curVersion = 1;
    int versionCode;
    int rDay, cDay;
    TextView textView, textView1;
    /**
     * Constructed with the activity as context during field initialisation; its database is opened
     * only inside InsertData.
     */
    DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
    Animation animright, animleft;
    static int stop;
    SharedPreferences sp;
    String upMessage = "";
    private int progress1, limit1;
    /**
     * Counter advanced by 5 on every handler message; it is never reset, so the countdown runs
     * once per activity instance.
     */
    private int progress;
    private static final int one = 1;
    int day;
    String imageurl;

    /**
     * Formats the current time with the given SimpleDateFormat pattern in the default locale; for
     * example "yyyy-MM-dd" gives the date alone.
     */
    public String giveDate(String format) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(cal.getTime());
    }


    /**
     * Each message adds 5 to progress and re-posts itself after 100 ms while progress is at most
     * 100. From 0 that takes 21 messages, the first after the initial delay and then 20 more, so
     * about 2 seconds beyond that delay before MainActivity opens with extra "first" set to 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            progress += 5;
            switch (message.what) {
                case one:
                    if (progress <= 100) {
                        sendEmptyMessageDelayed(one, 100);
                    } else {
                        // Marks the first run as done before leaving, also on the path that
                        // skipped seeding.
                        UserStatus.setFirst(Splash.this);
                        Log.e("Second", "Here");
                        Intent intent = new Intent(Splash.this, MainActivity.class);
                        intent.putExtra("first", 1);
                        startActivity(intent);
                        finish();
                    }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        imageView = findViewById(R.id.splash);
        imageView1 = findViewById(R.id.wish);
        textView = findViewById(R.id.textView);
        textView1 = findViewById(R.id.textView1);
        sp = getSharedPreferences("mainimage", MODE_PRIVATE);
        imageurl = UserStatus.getConfig(this).getImage();
        imageView1.setVisibility(View.VISIBLE);

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.placeholder)
                .skipMemoryCache(false)
                .error(R.drawable.placeholder).priority(Priority.HIGH);

        new GlideImageLoader(imageView1).loadSimple(imageurl, options);

        Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_in);
        Animation slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new AccelerateInterpolator());
        set.addAnimation(startAnimation);

        imageView.startAnimation(set);

        animright = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.side_up);
        textView.startAnimation(animright);

        animleft = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.side_left);
        textView1.startAnimation(animleft);


        // Time on screen is about 3 seconds for returning users, and about 5 seconds plus the
        // seeding time on a first launch.
        if (UserStatus.getFirst(this) == one) {
            handler.sendEmptyMessageDelayed(one, 1000);
        } else {
            new InsertData().execute();
        }
    }

    /**
     * Runs the two seeding imports off the main thread; onPostExecute runs on the main thread and
     * is the only place the countdown starts on a first launch.
     */
    class InsertData extends AsyncTask<String, String, String> {
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            UserStatus.setFirst(Splash.this);
            handler.sendEmptyMessageDelayed(one, 3000);
        }

        @Override
        protected String doInBackground(String... strings) {
            SQLiteDatabase db = null;
            try {
                // Each array element becomes one catitem row: id bound both as a number and as
                // text, then name, image, sort and shareurl in column order; id and sort must be
                // numeric strings.
                JSONArray jsonarr = new JSONObject(loadJSONFromAsset("maincat.json")).getJSONArray("data");
                Log.e("Mainat", jsonarr.toString());
                db = dataBaseHelper.getWritableDatabase();
                SQLiteStatement stmt = db.compileStatement("INSERT INTO catitem VALUES (?,?,?,?,?,?);");
                // All inserts share one transaction and one statement compiled once and rebound
                // per row.
                db.beginTransaction();
                for (int i = 0; i < jsonarr.length(); i++) {
                    stmt.clearBindings();
                    stmt.bindLong(1, Integer.parseInt(jsonarr.getJSONObject(i).getString("id")));
                    stmt.bindString(2, jsonarr.getJSONObject(i).getString("id"));
                    stmt.bindString(3, jsonarr.getJSONObject(i).getString("name"));
                    stmt.bindString(4, jsonarr.getJSONObject(i).getString("image"));
                    stmt.bindLong(5, Integer.parseInt(jsonarr.getJSONObject(i).getString("sort")));
                    stmt.bindString(6, jsonarr.getJSONObject(i).getString("shareurl"));
                    stmt.execute();
                }
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            } catch (JSONException e) {
                e.printStackTrace();
                // The catch paths also mark the transaction successful, so rows inserted before a
                // bad element are kept and the rest of the array is skipped.
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            // The second import runs even if the first one failed.
            try {
                JSONArray jsonarray = new JSONObject(loadJSONFromAsset("json.json")).getJSONArray("data");
                Log.e("Mainat", jsonarray.toString());
                db = dataBaseHelper.getWritableDatabase();
                // Each status row takes id, text, cat, type and a time parsed as long, then three
                // columns set to 0.
                SQLiteStatement statement = db.compileStatement("INSERT INTO status VALUES (?,?,?,?,?,?,?,?);");
                db.beginTransaction();
                for (int j = 0; j < jsonarray.length(); j++) {
                    statement.clearBindings();
                    statement.bindLong(1, Integer.parseInt(jsonarray.getJSONObject(j).getString("id")));
                    statement.bindString(2, jsonarray.getJSONObject(j).getString("status"));
                    statement.bindLong(3, Integer.parseInt(jsonarray.getJSONObject(j).getString("cat")));
                    statement.bindLong(4, Integer.parseInt(jsonarray.getJSONObject(j).getString("type")));
                    statement.bindLong(5, Long.parseLong(jsonarray.getJSONObject(j).getString("time")));
                    statement.bindLong(6, 0);
                    statement.bindLong(7, 0);
                    statement.bindLong(8, 0);

                    statement.execute();
                }
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Sql Error", e.toString());
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            return null;
        }
    }

    /**
     * Reads the whole asset in one call sized by available(), decodes it as UTF-8, and returns
     * null when the asset cannot be opened or read.
     */
    public String loadJSONFromAsset(String file) {
        String json = null;
        try {

            InputStream is = getAssets().open(file);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }


    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Yes opens this package's store page through a market: link, falling back to the web page
     * when no app handles it; Cancel opens MainActivity while leaving this screen in place.
     */
    private void createAndShowAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent in = new Intent(Splash.this, MainActivity.class);
                startActivity(in);
            }
        });

        builder.create().show();
    }


}
