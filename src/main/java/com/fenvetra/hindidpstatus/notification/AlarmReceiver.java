/*
 * Posts a daily status notification from the local database, or re-registers the reminder after
 * boot. A boot broadcast calls NotificationScheduler.setReminder with this class and the values 7
 * and 0, then stops. Any other broadcast reads one record with getStatusCat(4) and branches on its
 * type. Type 1 posts a text notification at once that opens DetailText. Type 2 loads the status
 * string as a bitmap with Glide on the main looper and posts from the load callback, opening
 * DetailImage.
 */
package com.fenvetra.hindidpstatus.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvetra.hindidpstatus.DataBaseHelper;
import com.fenvetra.hindidpstatus.DetailImage;
import com.fenvetra.hindidpstatus.DetailText;
import com.fenvetra.hindidpstatus.pojo.StatusRead;

import java.sql.SQLException;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {
        String TAG = "AlarmReceiver";
        DataBaseHelper dataBaseHelper;
        String catname;
        Intent intent;
        /**
         * This is a field, not a local, because the posted Glide runnable reads it later; each
         * receive overwrites it.
         */
        StatusRead statusRead;
        @Override
        public void onReceive(Context context, Intent intent) {
            dataBaseHelper= new DataBaseHelper(context);

            // The null checks gate only the boot branch: an alarm intent with no action skips it
            // and goes on to post a notification.
            if (intent.getAction()!=null&&context!=null) {
                if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
                    // Set the alarm here.
                    Log.d(TAG, "onReceive: BOOT_COMPLETED");
                    LocalData localData = new LocalData(context);
                    NotificationScheduler.setReminder(context, AlarmReceiver.class, 7, 0);
                    return;
                }
            }
            Log.d(TAG, "onReceive: ");
            try {
                // The morning receiver passes 4 here, where the night receiver passes 5.
                statusRead=dataBaseHelper.getStatusCat(4);
            } catch (SQLException e) {
                 e.printStackTrace();
            }
            Log.e(TAG, "Receive STYPE "+statusRead.getType() );
            // Any type other than 1 or 2 falls through both branches and posts nothing.
            if(statusRead.getType()==1) {
                NewMessageNotification newMessageNotification = new NewMessageNotification(context);
                Intent textIntent = new Intent(context, DetailText.class);
                textIntent.putExtra("message",statusRead.getStatus());
                textIntent.putExtra("timestamp",statusRead.getTime());
                textIntent.putExtra("cat",statusRead.getCat());
                try {
                   // If the lookup throws, catname keeps its previous field value.
                   catname = dataBaseHelper.getCatName(statusRead.getCat());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                textIntent.putExtra("from",1);
                // Example: the status "Have a nice day" becomes the body "Have a nice day ..Read
                // More".
                String text = statusRead.getStatus() + " ..Read More";
                Log.d(TAG, "onReceive: "+text);
                newMessageNotification.notifyNoBitmap(context, "Good Morning", text,textIntent, new Random().nextInt(),catname);

            }else if(statusRead.getType()==2){
                final NewMessageNotification newMessageNotification = new NewMessageNotification(context);
                final Intent finalIntent = new Intent(context,DetailImage.class);
                finalIntent.putExtra("image",statusRead.getStatus());
                finalIntent.putExtra("timestamp",statusRead.getTime());
                finalIntent.putExtra("cat",statusRead.getCat());
                finalIntent.putExtra("from", 1);
                try {
                    catname = dataBaseHelper.getCatName(statusRead.getCat());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "Receive: "+statusRead.getType());
                // Glide requires into() to be called on the main thread, so the load is posted to
                // a main-looper Handler instead of starting directly.
                final Handler h = new Handler( Looper.getMainLooper() );
                h.post(new Runnable(){
                    public void run(){
                        RequestOptions options = new RequestOptions();
                        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        Glide.with(context)
                                .setDefaultRequestOptions(options)
                                .asBitmap()
                                .load(statusRead.getStatus())
                                .into(new SimpleTarget<Bitmap>() {
                                          @Override
                                          public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                              // Runs only once the bitmap is ready; no failure
                                              // callback is overridden, so a failed load posts
                                              // nothing. catname is read from the field at this
                                              // moment, not when the load started.
                                              newMessageNotification.notifyBitmap(context, "New Image Status Added", "Good Morning",finalIntent, new Random().nextInt(),resource,catname);
                                          }
                                      }
                                );
                    }
                });

            }
        }
    }
