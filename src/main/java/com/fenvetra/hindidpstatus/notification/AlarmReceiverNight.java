/*
 * Posts the evening counterpart of the morning status notification, or re-registers its reminder
 * after boot. Non-boot broadcasts read one record with getStatusCat(5). Type 1 posts a text
 * notification titled "Good Night" that opens DetailText. Type 2 loads the status string as a
 * bitmap through Glide on the main looper and posts from the ready callback, opening DetailImage.
 * statusRead and catname are fields because that callback reads them later.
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

public class AlarmReceiverNight extends BroadcastReceiver {
        /**
         * This is the same tag string as the morning receiver, so both receivers log under
         * "AlarmReceiver".
         */
        String TAG = "AlarmReceiver";
        DataBaseHelper dataBaseHelper;
        String catname;
Intent intent;
StatusRead statusRead;
        @Override
        public void onReceive(Context context, Intent intent) {
            dataBaseHelper= new DataBaseHelper(context);

            // A missing action skips only the boot test; the method then continues to the
            // notification path.
            if (intent.getAction()!=null&&context!=null) {
                if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
                    // Set the alarm here.
                    Log.d(TAG, "onReceive: BOOT_COMPLETED");
                    LocalData localData = new LocalData(context);
                    // Reboot clears alarms, so the boot broadcast re-registers this receiver for
                    // 21:00 (hour 21, minute 0), as MainActivity does, and returns without posting.
                    NotificationScheduler.setReminder(context, AlarmReceiverNight.class, 21, 0);
                    return;
                }
            }
            Log.d(TAG, "onReceive: ");

            Log.d(TAG, "onReceive: ");

            try {
                // 5 is passed where the morning receiver passes 4; if the query throws, statusRead
                // is not reassigned.
                statusRead=dataBaseHelper.getStatusCat(5);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "Receive STYPE "+statusRead.getType() );
            // Only types 1 and 2 post; for any other type the receiver returns without a
            // notification.
            if(statusRead.getType()==1) {
                NewMessageNotification newMessageNotification = new NewMessageNotification(context);
                Intent textIntent = new Intent(context, DetailText.class);
                textIntent.putExtra("message",statusRead.getStatus());
                textIntent.putExtra("timestamp",statusRead.getTime());
                textIntent.putExtra("cat",statusRead.getCat());
                try {
                    catname = dataBaseHelper.getCatName(statusRead.getCat());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // The "from" extra is 1 on every tap intent built here, the same value the
                // push-message paths set.
                textIntent.putExtra("from",1);
                String text = statusRead.getStatus() + " ..Read More";
                // The title is the fixed "Good Night"; the body is the status plus " ..Read More",
                // e.g. "Sleep well ..Read More".
                newMessageNotification.notifyNoBitmap(context, "Good Night", text,textIntent, new Random().nextInt(),catname);

            }else if(statusRead.getType()==2){
                final NewMessageNotification newMessageNotification = new NewMessageNotification(context);
                final Intent finalIntent = new Intent(context,DetailImage.class);
                // For images the status string itself is both the "image" extra and, below, the
                // Glide load source.
                finalIntent.putExtra("image",statusRead.getStatus());
                finalIntent.putExtra("timestamp",statusRead.getTime());
                finalIntent.putExtra("cat",statusRead.getCat());
                finalIntent.putExtra("from", 1);
                try {
                    catname = dataBaseHelper.getCatName(statusRead.getCat());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Posting to the main looper's Handler keeps Glide's into() call on the main
                // thread, which Glide requires.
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
                                              // For image statuses the greeting becomes the body
                                              // and the title is the fixed "New Image Status
                                              // Added"; nothing is posted unless the bitmap loads.
                                              newMessageNotification.notifyBitmap(context, "New Image Status Added", "Good Night",finalIntent, new Random().nextInt(),resource,catname);
                                          }
                                      }
                                );
                    }
                });

            }
        }
    }
