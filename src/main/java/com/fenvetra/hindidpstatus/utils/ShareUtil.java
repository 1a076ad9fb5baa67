/*
 * Turns strings and bitmaps into clipboard entries, share intents and image files. Text shares
 * build an ACTION_SEND intent whose body adds the share string read through UserStatus.getConfig.
 * The two package-targeted shares first call isWhatsappInstalled. Image methods first compose a
 * picture: overlay (built on BITMAP_RESIZER) adds a frame, and overlayBitmapToCenter adds a corner
 * logo and badge. The result is then written into the external folder. Save methods then ask the
 * media scanner to index the file and show its path, while share methods wrap the file in a
 * FileProvider Uri and open a chooser with read permission granted.
 */
package com.fenvetra.hindidpstatus.utils;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.fenvetra.hindidpstatus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Static helpers that copy or share text and write bitmaps into a "HindiDPStatus" folder under
 * external storage. Every writer returns the file's absolute path, or null when the folder can
 * neither be found nor created or the file cannot be written.
 */
public class ShareUtil {
   /**
    * Read once when the class loads; copyText branches on it to pick which clipboard API to use.
    */
   static int sdk= Build.VERSION.SDK_INT;

   /**
    * Puts the text, a blank line and the name on the clipboard, but the toast shows only the text.
    */
   public static void copyText(String text, Context context, String name)
   {
       // Below API 11 only the text-based android.text.ClipboardManager exists; newer releases
       // take a plain-text ClipData instead.
       if(sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
           ClipboardManager clipboard = (ClipboardManager)
                   context.getSystemService(Context.CLIPBOARD_SERVICE);
           clipboard.setText(text+"\n\n"+name);
           Toast.makeText(context, ""+text, Toast.LENGTH_SHORT).show();

       } else {
           android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                   context.getSystemService(Context.CLIPBOARD_SERVICE);
           ClipData clip = ClipData.newPlainText("Clip",text+"\n\n"+name);
           Toast.makeText(context, ""+text, Toast.LENGTH_SHORT).show();
           clipboard.setPrimaryClip(clip);
       }
   }

    /**
     * Asks the package manager for the package's info; a NameNotFoundException means it is absent,
     * so an unknown name yields false instead of throwing.
     */
    public static boolean isWhatsappInstalled(String whatspackage,Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean whatsappInstalled;
        try {
            packageManager.getPackageInfo(whatspackage, PackageManager.GET_ACTIVITIES);
            whatsappInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            whatsappInstalled = false;
        }
        return whatsappInstalled;
    }
   /**
    * The body is the text, a blank line, the configured share string, a newline and the name; with
    * no package set, the system lets the user pick the receiving app.
    */
   public static void shareText(String text, Context context, String name)
   {
       Intent share = new Intent();
       share.setAction(Intent.ACTION_SEND);
       share.putExtra(Intent.EXTRA_TEXT, text+"\n\n"+ UserStatus.getConfig(context).getSharestring()+"\n"+name );
       share.setType("text/plain");
       context.startActivity(share);
   }

    /**
     * Same body as shareText but pinned to one package, and guarded by the install check so
     * startActivity is not called for a missing package.
     */
    public static void shareTextWhatsapp(String text, Context context, String name)
    {
        if(isWhatsappInstalled("com.whatsapp",context)) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setPackage("com.whatsapp");
            share.putExtra(Intent.EXTRA_TEXT, text + "\n\n" + UserStatus.getConfig(context).getSharestring()+"\n" + name);
            share.setType("text/plain");
            context.startActivity(share);
        }
        else
        {
            Toast.makeText(context, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares the configured share string followed by the app URL string resource.
     */
    public static void shareApp(Context context)
    {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, UserStatus.getConfig(context).getSharestring()+"\n"+context.getResources().getString(R.string.appUrl));
        share.setType("text/plain");
        context.startActivity(share);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG and returns its absolute path, or null when the
     * folder or the write fails. The name comes from the current time in milliseconds, so each
     * save normally creates a new file instead of overwriting the last one.
     */
    public static String saveImage(Bitmap finalBitmap, Context context){
        String result = null;
        String name = "KS_"+System.currentTimeMillis() + ".jpg";
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/HindiDPStatus");

        // exists() is checked first because mkdirs() returns false for a folder that is already
        // there.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }

        File file = new File(dir, name);
        // The path is taken before writing so it can feed the media scan and the toast; it is
        // returned only once the write succeeds.
        result = file.getAbsolutePath();
        // A failed write is logged and returns null, so nothing is scanned or shown as saved.
        try {
            OutputStream out = new FileOutputStream(file);
            boolean written = finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            if (!written) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Reached only after compress reports success, so the scanner is not asked to index a
        // failed write.
        galleryAddPic(result,context);
        Toast.makeText(context, "IMAGE SAVED At: " + result, Toast.LENGTH_LONG).show();
        return result;
    }

    public static void galleryAddPic(String result, Context context) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(result);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns a new ARGB_8888 bitmap of exactly newWidth by newHeight with the source stretched to
     * fill it, ignoring aspect ratio. The source is drawn centred on the target's middle and the
     * matrix scales about that same point, so it ends flush with the edges. Example: 200x100 to
     * 400x300 gives ratios 2 and 3, middle (200,150) and draw origin (100,100). Scaling then maps
     * (100,100) to (0,0) and the far corner (300,200) to (400,300).
     */
    public static Bitmap BITMAP_RESIZER(Bitmap bitmap,int newWidth,int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG smooths the scaled pixels instead of sampling the nearest one.
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    /**
     * Frames bmp1 with bmp2. The frame is stretched to 1.012 times bmp1's size, and bmp1 is
     * centred on a canvas of that size. The frame is drawn last, so bmp1 shows only where bmp2 is
     * transparent. Example: a 1000x500 bmp1 gives a 1012x506 result with bmp1 drawn at (6,3).
     */
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmp= BITMAP_RESIZER(bmp2, (int) (bmp1.getWidth() * 1.012),  (int) (bmp1.getHeight() * 1.012));
        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, ((bmp.getWidth()-bmp1.getWidth())/2), ((bmp.getHeight()-bmp1.getHeight())/2), null);
        canvas.drawBitmap(bmp, new Matrix(), null);
        return bmOverlay;
    }

    /**
     * Frames the bitmap with the border drawable, writes it as a PNG and shares it with the target
     * package through a chooser. Returns the file path on success and null on a folder or write
     * failure. When the package is missing it returns the not-installed message itself, so a
     * non-null result alone does not mean an image was shared.
     */
    public static String shareImageWhatsapp(Bitmap bitmap, Context context, String def)
    {
        String result=null;
        if(isWhatsappInstalled("com.whatsapp",context)) {
            Resources res =  context.getResources();
            Bitmap overlays = BitmapFactory.decodeResource(res, R.drawable.hindinewborder);
            Bitmap overlay = overlay(bitmap,overlays);
            Uri imageUri=null;
            // Fixed name, so each share overwrites the previous share file in the folder.
            String name = "KS_Share.png";
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/HindiDPStatus");

            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }

            File file = new File(dir, name);
            result = file.getAbsolutePath();
            try {
                OutputStream out = new FileOutputStream(file);
                overlay.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // The authority must match a FileProvider declared for this app, or getUriForFile
                // throws and null is returned.
                imageUri = FileProvider.getUriForFile(context, "com.fenvetra.hindidpstatus", file);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }


            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, UserStatus.getConfig(context).getSharestring()+"\n"+def);
            share.setPackage("com.whatsapp");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            share.setType("image/*");
            // Lets the receiving app read the FileProvider Uri, which it could not open otherwise.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(share, "Hindi Status DP"));
        }
        else
        {
            String mess= "WhatsApp not Installed";
            Toast.makeText(context, mess, Toast.LENGTH_SHORT).show();
            result = mess;
        }
        return result;
    }
    /**
     * Same frame, write and share steps as shareImageWhatsapp, but as a JPEG to a fixed
     * KS_Share.jpg. There is no target package or install check, so any app that handles images
     * may receive it. Returns the path, or null on a folder or write failure.
     */
    public static String shareImage(Bitmap bitmap, Context context, String def)
    {
        String result=null;
        Resources res =  context.getResources();
        Bitmap overlays = BitmapFactory.decodeResource(res, R.drawable.hindinewborder);
        Bitmap overlay = overlay(bitmap,overlays);
        Uri imageUri=null;
        String name = "KS_Share.jpg";
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/HindiDPStatus");

        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }

        File file = new File(dir, name);
        result = file.getAbsolutePath();
        try {
            OutputStream out = new FileOutputStream(file);
            overlay.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            imageUri = FileProvider.getUriForFile(context, "com.fenvetra.hindidpstatus", file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, UserStatus.getConfig(context).getSharestring()+"\n"+def);
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        share.setType("image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, "Hindi Status DP"));
        return result;
    }



    /**
     * draw a logo at the bottom left and a play badge at the bottom right of a bitmap
     */
    public static Bitmap overlayBitmapToCenter(Bitmap bitmap1, Bitmap bitmap2, Context context) {
        Bitmap logo = bitmap2;
        Bitmap playImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.play_get);
        int bitmap1Width = bitmap1.getWidth();
        int bitmap1Height = bitmap1.getHeight();
        // The logo is a square 15% of the base width, and the badge matches the logo width at 30%
        // of it in height. Example: a 1000x800 base gives a 150x150 logo at (30,618) and a 150x45
        // badge at (844,731).
        int bitmap2Width = (int) (bitmap1Width * 0.15);
        int bitmap3Height = (int) (bitmap2Width * 0.3);
        // Passing false scales both overlays without filtering, taking the nearest pixel.
        logo = Bitmap.createScaledBitmap(logo, bitmap2Width, bitmap2Width, false);
        playImg = Bitmap.createScaledBitmap(playImg, logo.getWidth(), bitmap3Height, false);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(30);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        float logoLeft = (float) (bitmap1Width * 0.03);
        float logoTop = bitmap1Height - (bitmap2Width + 32);
        float playLeft = bitmap1Width - playImg.getWidth() - 6;
        float playTop = bitmap1Height - playImg.getHeight() - 24;

        //create a new image
        Bitmap newBitmap = Bitmap.createBitmap(bitmap1Width, bitmap1Height, bitmap1.getConfig());

        //canvas
        Canvas canvas = new Canvas(newBitmap);
        // The base is copied unscaled first so the logo and badge land on top of it.
        canvas.drawBitmap(bitmap1, new Matrix(), null);

        //draw the logo and the play badge
        canvas.drawBitmap(logo, logoLeft, logoTop, null);
        canvas.drawBitmap(playImg, playLeft, playTop, null);

        return newBitmap;
    }


/**
 * Adds the web drawable as the corner logo plus the badge and saves the result under a timestamped
 * MS_ name, so earlier shares are kept. It then opens a chooser whose text is two blank lines, the
 * share string, " :- " and the name. Returns the path, or null on a folder or write failure.
 */
public static String shareImageWithOverlay(Bitmap bitmap, Context context, String name)
{
    String result=null;
        Resources res =  context.getResources();
        Bitmap overlays = BitmapFactory.decodeResource(res, R.drawable.web);
        Bitmap overlay = overlayBitmapToCenter(bitmap,overlays,context);
        Uri imageUri=null;
        String imageName = "MS_"+new Date().getTime() + ".jpg";
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/HindiDPStatus");

        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }

        File file = new File(dir, imageName);
        result = file.getAbsolutePath();
        try {
            OutputStream out = new FileOutputStream(file);
            overlay.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            imageUri = FileProvider.getUriForFile(context, "com.fenvetra.hindidpstatus", file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    Intent share = new Intent();
    share.setAction(Intent.ACTION_SEND);
    share.putExtra(Intent.EXTRA_TEXT, "\n\n"+UserStatus.getConfig(context).getSharestring()+" :- "+name);
    share.putExtra(Intent.EXTRA_STREAM, imageUri);
    share.setType("image/*");
    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    context.startActivity(Intent.createChooser(share, "Hindi Status DP"));
        return result;
}


    /**
     * Stamps the launcher foreground icon and the badge onto the image through
     * overlayBitmapToCenter. It then saves, scans and announces the result exactly as saveImage
     * does, under an MS_ timestamp name.
     */
    public static String saveImageStatus(Bitmap firstImage, Context context){
        String result = null;
        Resources resources= context.getResources();
        Bitmap secondImage = BitmapFactory.decodeResource(resources,R.mipmap.ic_launcher_foreground );
        Bitmap finalBitmap = overlayBitmapToCenter(firstImage,secondImage,context);
        String name = "MS_"+System.currentTimeMillis() + ".jpg";
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/HindiDPStatus");

        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }

        File file = new File(dir, name);
        result = file.getAbsolutePath();
        try {
            OutputStream out = new FileOutputStream(file);
            boolean written = finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            if (!written) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        galleryAddPic(result,context);
        Toast.makeText(context, "IMAGE SAVED At: " + result, Toast.LENGTH_LONG).show();
        return result;
    }
}
