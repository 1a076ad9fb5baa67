/*
 * Turns Firebase Cloud Messaging data messages into local notifications. onMessageReceived parses
 * the "mt" key and dispatches on it. Type 2 carries a status whose "t" picks text or image. Types
 * 3 and 4 carry a name, topic, url and image, and type 5 carries a video status with optional
 * uploader fields. Each send method builds the intent opened on tap and looks up a category name
 * through DataBaseHelper where a category is given. The text path posts at once; the others post
 * from a Glide callback after the image bitmap loads on the main looper.
 */
package com.fenvetra.hindidpstatus.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenvetra.hindidpstatus.DataBaseHelper;
import com.fenvetra.hindidpstatus.DetailImage;
import com.fenvetra.hindidpstatus.DetailText;
import com.fenvetra.hindidpstatus.DetailVideo;
import com.fenvetra.hindidpstatus.MainActivity;

import java.sql.SQLException;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private static final int MY_SOCKET_TIMEOUT_MS = 100000;
    DataBaseHelper dataBaseHelper;
    static int count=0,countb=0;
    /**
     * catname and intent are shared across messages; the bitmap paths copy both into final locals
     * because their callback can run after a later message has overwritten the fields.
     */
    String catname=null;
    SharedPreferences sp;
    Intent intent;
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Only messages with a non-empty data map post; one with an empty map is logged by sender
        // and dropped.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
           String sm="",c="",m="",uname="",ustatus="",uimage="",uid="";
         // Every key below is read through get(...).toString(). A missing "mt" therefore throws a
         // NullPointerException, and a non-numeric one throws a NumberFormatException, both before
         // any notification. Values other than 2 to 5 post nothing.
         int type=  Integer.parseInt(remoteMessage.getData().get("mt").toString());
            if(type==2){
                // For mt 2, "m" is the status text or image source and "sm" is the extra string:
                // the text path uses sm as the title, the image path as the body under a fixed
                // title.
                sm=remoteMessage.getData().get("sm").toString();
                int cat=Integer.parseInt(remoteMessage.getData().get("c").toString());
                int type_i=Integer.parseInt(remoteMessage.getData().get("t").toString());
                long time_i=Long.parseLong(remoteMessage.getData().get("time").toString());
                Log.e("Message",remoteMessage.getData().toString());
                // Example: t=1, m="Hello", sm="Quotes" gives the title "Quotes" and the body
                // "Hello ..Read More"; t values other than 1 or 2 post nothing.
                if(type_i==2) {
                    m=remoteMessage.getData().get("m").toString();
                    sendNotificationImage(cat,time_i,m,sm);
                }else if(type_i==1) {
                    m=remoteMessage.getData().get("m").toString();
                    sendNotificationStatus(cat, time_i, m,sm);
                }
            }else if(type==4){
                // mt 4 and mt 3 read the same four keys; only the tap intents built by their send
                // methods differ.
                String desc=remoteMessage.getData().get("name").toString();
                String title=remoteMessage.getData().get("topic").toString();
                String url=remoteMessage.getData().get("url").toString();
                String img=remoteMessage.getData().get("image").toString();
                sendNotificationNotiPlain(desc,title,url,img);
            }else if(type==3){
                String desc=remoteMessage.getData().get("name").toString();
                String title=remoteMessage.getData().get("topic").toString();
                String url=remoteMessage.getData().get("url").toString();
                String img=remoteMessage.getData().get("image").toString();
                sendNotificationNotiApp(desc,title,url,img);
            }
            else if(type==5){
                //video
                int id=Integer.parseInt(remoteMessage.getData().get("id").toString());
                // Here "c" is read as a string and parsed only at the send call, so a bad category
                // value fails after the optional fields are read.
                sm=remoteMessage.getData().get("sm").toString();
                c=remoteMessage.getData().get("c").toString();
                String imagestatus=remoteMessage.getData().get("image").toString();
                String video=remoteMessage.getData().get("video").toString();
                // The four uploader keys are optional as a group: the first missing key throws,
                // the catch prints it, and that key and all after it stay "". Example: uname
                // present but ustatus absent leaves ustatus, uimage and uid empty.
                try{
                    uname=remoteMessage.getData().get("uname").toString();
                    ustatus=remoteMessage.getData().get("ustatus").toString();
                    uimage=remoteMessage.getData().get("uimage").toString();
                    uid=remoteMessage.getData().get("uid").toString();
                }catch (Exception e){
                    e.printStackTrace();
                }

                // "time" is required and parsed as a long, as for mt 2.
                long time_i=Long.parseLong(remoteMessage.getData().get("time").toString());
                sendNotificationVideo(id,Integer.parseInt(c),time_i,imagestatus,video,sm,uname,ustatus,uimage,uid);

            }
        }

    }

    private void sendNotificationVideo(int id, int cat, long timestamp, String image, String video, final String message,String uname,String ustatus,String uimage,String uid) {
        final NewMessageNotification newMessageNotification = new NewMessageNotification(getApplicationContext());
        sp= getSharedPreferences("silent", MODE_PRIVATE);
        int fsub= sp.getInt("fSub", 1);

            // Tapping opens DetailVideo with the video source, the category, the id, the thumbnail
            // image and the uploader fields, plus "from" 1 as in the other status paths.
            intent = new Intent(getApplicationContext(),DetailVideo.class);
            intent.putExtra("video",video);
            // The timestamp goes in as a String extra here, while the text and image paths store
            // it as a long.
            intent.putExtra("timestamp",timestamp+"");
            intent.putExtra("cat",cat);
        intent.putExtra("id",id);
        intent.putExtra("image",image);

        intent.putExtra("uid",uid);
        intent.putExtra("uname",uname);
        intent.putExtra("ustatus",ustatus);
        intent.putExtra("uimage",uimage);

        intent.putExtra("from",1);

        try {
            dataBaseHelper = new DataBaseHelper(getApplicationContext());
            // A failed lookup only prints the error, so catname keeps whatever an earlier message
            // left in the field, or null for the first one.
            catname = dataBaseHelper.getCatName(cat);

        } catch (SQLException e) {
            e.printStackTrace();
        }
            // Video notifications reuse the image title; the "sm" value arrives as message and
            // becomes the body.
            String title="New Image Status Added";

       // The load runs on the main looper. The notification appears only once the image bitmap has
       // loaded, with this message's own intent and category name.
       final Intent finalIntent = intent;
       final String finalCatname = catname;
       final Handler h = new Handler( Looper.getMainLooper() );
        h.post(new Runnable(){
            public void run(){
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                Glide.with(getApplicationContext())
                        .setDefaultRequestOptions(options)
                        .asBitmap()
                        .load(image)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                newMessageNotification.notifyBitmap(getApplicationContext(),title, message,finalIntent, new Random().nextInt(),resource,finalCatname);
                            }
                        }
                        );
            }
        });

    }
    /**
     * Posts synchronously with no image load, so unlike the bitmap paths it passes the intent and
     * catname fields directly.
     */
    private void sendNotificationStatus( int cat, long timestamp, String message,String title) {
        NewMessageNotification newMessageNotification = new NewMessageNotification(getApplicationContext());
        sp= getSharedPreferences("silent", MODE_PRIVATE);
        int fsub= sp.getInt("fSub", 1);

            try {
                dataBaseHelper = new DataBaseHelper(getApplicationContext());
                catname = dataBaseHelper.getCatName(cat);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            intent = new Intent(getApplicationContext(),DetailText.class);
            intent.putExtra("message",message);
            intent.putExtra("timestamp",timestamp);
            intent.putExtra("cat",cat);
            intent.putExtra("from",1);
            String text = message + " ..Read More";
            // The title is the "sm" value; the body adds " ..Read More" to the status, and a fresh
            // random int is passed for each post.
            newMessageNotification.notifyNoBitmap(getApplicationContext(),title, text,intent, new Random().nextInt(),catname);


    }
    /**
     * The image source goes both into the "image" extra for DetailImage and into the Glide load
     * below.
     */
    private void sendNotificationImage(int cat, long timestamp, final String image,final String message) {

        final NewMessageNotification newMessageNotification = new NewMessageNotification(getApplicationContext());
        sp= getSharedPreferences("silent", MODE_PRIVATE);
        int fsub= sp.getInt("fSub", 1);
                intent = new Intent(getApplicationContext(), DetailImage.class);
                // timestamp and cat go in as long and int extras, the same types the text path
                // uses.
                intent.putExtra("timestamp", timestamp);
                intent.putExtra("cat", cat);
                intent.putExtra("from", 1);
            intent.putExtra("image",image);
            try {
                dataBaseHelper = new DataBaseHelper(getApplicationContext());
                catname = dataBaseHelper.getCatName(cat);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // The image load starts on the main looper, and the notification is posted from the
            // ready callback, with this message's own intent and category name.
            final Intent finalIntent = intent;
            final String finalCatname = catname;
            final Handler h = new Handler( Looper.getMainLooper() );
            h.post(new Runnable(){
                public void run(){
                    RequestOptions options = new RequestOptions();
                    options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    Glide.with(getApplicationContext())
                            .setDefaultRequestOptions(options)
                            .asBitmap()
                            .load(image)
                            .into(new SimpleTarget<Bitmap>() {
                                      @Override
                                      public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                          newMessageNotification.notifyBitmap(getApplicationContext(),"New Image Status Added", message,finalIntent, new Random().nextInt(),resource,finalCatname);
                                      }
                                  }
                            );
                }
            });



    }

    /**
     * mt 4: tapping the notification opens MainActivity with "fragment" 1.
     */
    private void sendNotificationNotiPlain(final String name,final String topic, final String url, final String image) {
        final NewMessageNotification newMessageNotification = new NewMessageNotification(getApplicationContext());
        sp= getSharedPreferences("silent", MODE_PRIVATE);
        int fsub= sp.getInt("fSub", 1);

            intent = new Intent(getApplicationContext(),MainActivity.class);
            intent.putExtra("fragment",1);
            final Intent finalIntent = intent;
            final Handler h = new Handler( Looper.getMainLooper() );
            h.post(new Runnable(){
                public void run(){
                    RequestOptions options = new RequestOptions();
                    options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    Glide.with(getApplicationContext())
                            .setDefaultRequestOptions(options)
                            .asBitmap()
                            .load(image)
                            .into(new SimpleTarget<Bitmap>() {
                                      @Override
                                      public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                          // topic is passed both as the title and in the last
                                          // slot, where the status paths pass a category name;
                                          // name is the body.
                                          newMessageNotification.notifyBitmap(getApplicationContext(),topic, name,finalIntent, new Random().nextInt(),resource,topic);
                                      }
                                  }
                            );
                }
            });


    }
    private void sendNotificationNotiApp(final String name,final String topic, final String url, final String image) {
        final NewMessageNotification newMessageNotification = new NewMessageNotification(getApplicationContext());
        sp= getSharedPreferences("silent", MODE_PRIVATE);
        int fsub= sp.getInt("fSub", 1);
            // Tapping hands the url to whichever app handles a view action for it; Uri.parse does
            // not validate the string.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            final Intent finalIntent = intent;
            final Handler h = new Handler( Looper.getMainLooper() );
            h.post(new Runnable(){
                public void run(){
                    RequestOptions options = new RequestOptions();
                    options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    Glide.with(getApplicationContext())
                            .setDefaultRequestOptions(options)
                            .asBitmap()
                            .load(image)
                            .into(new SimpleTarget<Bitmap>() {
                                      @Override
                                      public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                          // Same argument order as the mt 4 path: topic as the
                                          // title and the last argument, name as the body.
                                          newMessageNotification.notifyBitmap(getApplicationContext(),topic, name,finalIntent, new Random().nextInt(),resource,topic);
                                      }
                                  }
                            );
                }
            });


    }

}
