/*
 * Shows a bottom sheet dialog with two actions for a bitmap passed in the arguments. The image
 * button hands the bitmap and the "share" string to ShareUtil.shareImage. The second button writes
 * the bitmap as a JPEG under external storage, turns the file into a FileProvider URI and opens a
 * "Set As" chooser for ACTION_ATTACH_DATA. Both actions close the dialog when they get that far. A
 * BottomSheetBehavior callback dismisses the whole fragment once the sheet is hidden.
 */
package com.fenvetra.hindidpstatus.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.utils.ShareUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FragmentModalBottomSheet extends BottomSheetDialogFragment {
    LinearLayout imageUpload;
    LinearLayout gifUpload;
    LinearLayout backButton;
    LinearLayout imgUpload;
    Bitmap bitmap;
    /**
     * Request code for the chooser started from the second button.
     */
    int Image_Request_Code = 200;
    int color= 1;
    int pattern= 1;
    Dialog dialogMy;

    /**
     * Set in setupDialog and null until then, as is dialogMy, so the two getters return views only
     * after the dialog is built.
     */
    View contentView;
    public View getBottomView(){
        return contentView;
    }

    public Dialog getDialogView() {
        return dialogMy;
    }
    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // This local shadows the field and is copied into it just below.
        View contentView = View.inflate(getContext(), R.layout.fragment_modal_bottomsheet, null);

        dialog.setContentView(contentView);
        this.contentView = contentView;
        this.dialogMy = dialog;


        // The arguments must be present. A missing "bitmap" leaves the field null, and the save
        // path then fails inside its try and returns.
        Bundle data = getArguments();
        bitmap = data.getParcelable("bitmap");
        final String shareurl = data.getString("share");
        String detail = data.getString("message");
        color = data.getInt("color");
        pattern = data.getInt("pattern");
        // Read after setContentView because only then does contentView sit in the sheet container
        // whose CoordinatorLayout params hold the behavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        imageUpload = (LinearLayout) contentView.findViewById(R.id.image_button);
        gifUpload = (LinearLayout) contentView.findViewById(R.id.gif_button);

        imageUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareUtil.shareImage(bitmap, getContext(), shareurl);
                dialog.dismiss();
            }
        });
        gifUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                File myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/HindiDPStatus");    //Creates app specific folder
                boolean isDirectoryCreated = myDir.exists();
                if (!isDirectoryCreated) {
                    isDirectoryCreated = myDir.mkdirs();
                }

                // A fixed name, so each save overwrites the previous file.
                String fname = "KS_Share" + ".jpg";

                // When the folder neither exists nor can be created, the click does nothing and
                // the dialog stays open.
                if (isDirectoryCreated) {
                    File file = new File(myDir, fname); // the File to save to
                    String filePath = file.getAbsolutePath();
                    Uri myUri = null;

                    try {
                        OutputStream out = new FileOutputStream(file);
                        // Quality 100, the highest JPEG setting.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                        // The authority must equal the FileProvider authority declared for the
                        // app. Otherwise getUriForFile throws, and the catch below handles it.
                        myUri = FileProvider.getUriForFile(getContext(), "com.fenvetra.hindidpstatus", file);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Nothing to offer: no chooser opens and the dialog stays open.
                        return;
                    }

                    String type = "image/*";
                    // ACTION_ATTACH_DATA asks another app to use the image, for example as a
                    // wallpaper or contact photo; the chooser lets the user pick which app.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(myUri, type);
                    startActivityForResult(Intent.createChooser(intent, "Set As"), Image_Request_Code);
                    dialog.dismiss();
                }
            }
        });


        // The callback is attached only when the container's behavior is a BottomSheetBehavior.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    /**
     * Built as a field initializer, so it exists before setupDialog registers it.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Only a hidden sheet is dismissed.
            switch (newState) {
                case BottomSheetBehavior.STATE_COLLAPSED:
                    Log.d("BSB", "collapsed");
                    break;
                case BottomSheetBehavior.STATE_SETTLING:
                    Log.d("BSB", "settling");
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    Log.d("BSB", "expanded");
                    break;
                case BottomSheetBehavior.STATE_HIDDEN:
                    Log.d("BSB", "hidden");
                    dismiss();
                    break;
                case BottomSheetBehavior.STATE_DRAGGING:
                    Log.d("BSB", "dragging");
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            // Logs every slide offset, which BottomSheetBehavior reports from -1 (hidden) through
            // 0 (collapsed) to 1 (expanded).
            Log.d("BSB", "sliding " + slideOffset);
        }
    };
}
