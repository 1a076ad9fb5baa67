/*
 * Lets the signed-in user edit a profile name, status, mobile number and picture, then posts the
 * result to a server. onCreate fills the form from the "newuser" preferences and shows the stored
 * photo. The photo button opens a system image picker, and UCrop crops the picked image before the
 * picture is marked as changed. Saving validates the three fields and writes them to the
 * preferences. When text or picture differs from what was loaded, it calls uploadProfile, which
 * sends a form POST through Volley and returns to MainActivity. The flags imageChange and
 * datachange are shared between the crop callbacks, the save handler and the request parameters.
 */
package com.fenvetra.hindidpstatus;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenvetra.hindidpstatus.api.ServerUrl;
import com.fenvetra.hindidpstatus.ui.CustomProgressDialog;
import com.fenvetra.hindidpstatus.ui.GlideImageLoader;
import com.theartofdev.edmodo.cropper.CropImage;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

public class ProfileUpdate extends AppCompatActivity {
    ImageView back;
    private static final int PERMISSION_REQUEST_CODE = 1;
    Uri selectedImage;
    int first;
    /**
     * Set only by handleCropResult after a successful crop; once true it selects the image branch
     * of the upload parameters and makes a successful response body be stored as the photo URL.
     */
    boolean imageChange = false;
    Intent intent;
    /**
     * Raised by the save handler when any text field differs from its stored value; nothing in
     * this class clears it, so it stays true for the rest of the activity.
     */
    boolean datachange = false;
    boolean statusChange = false;
    boolean phoneChange = false;
    /**
     * Values loaded from preferences in onCreate; the save handler compares the edited text
     * against these to decide whether an upload is needed, and s_user_uid and s_user_image are
     * sent with the request.
     */
    String s_user_name, s_user_image, s_user_mobile, s_user_status, s_user_uid;
    SharedPreferences sp;
    LinearLayout photoButton;
    LinearLayout signUpButton;
    FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;
    EditText name, status, mobile;
    /**
     * Field text captured on each save click; the upload parameter map reads these, so they are
     * set before uploadProfile queues the request.
     */
    String user_name, user_status, user_mobile, user_image;
    CustomProgressDialog dialog;
    /**
     * One endpoint serves both text-only and picture updates; the imgchange parameter tells them
     * apart.
     */
    private String UPLOAD_URL = ServerUrl.of("https://api.example/app/useradd.php");
    private ImageView imageView;
    Uri mCropImageUri;
    int Image_Request_Code = 200;
    String wantPermission = Manifest.permission.READ_PHONE_STATE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_update);
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
        intent = getIntent();
        first = intent.getIntExtra("first", 0);
        dialog = new CustomProgressDialog(this, "Loading");
        name = findViewById(R.id.username_edittext);
        status = findViewById(R.id.status_edittext);
        mobile = findViewById(R.id.phone_edittext);
        signUpButton = findViewById(R.id.signup_button);
        photoButton = findViewById(R.id.photo_button);
        imageView = findViewById(R.id.profile_picture);
        // The "newuser" preferences hold the local copy of the profile; each key read here falls
        // back to an empty string when missing.
        sp = this.getSharedPreferences("newuser", MODE_PRIVATE);
        s_user_name = sp.getString("name", "");
        s_user_image = sp.getString("photo", "");
        s_user_mobile = sp.getString("mobile", "");
        s_user_status = sp.getString("status", "");
        s_user_uid = sp.getString("uid", "");
        back=findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
            @Override
                public void onClick(View view) {
                finish();
            }
        });

        Log.e("Photo", s_user_image + s_user_image.length());
        Log.e("Photo", s_user_image + s_user_image.length());

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .priority(Priority.HIGH);

        // Shows the stored photo URL, with the placeholder drawable while loading and if loading
        // fails.
        new GlideImageLoader(imageView).loadSimple(s_user_image, requestOptions);


        name.setText(s_user_name);
        status.setText(s_user_status);
        mobile.setText(s_user_mobile);


        photoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                imageButtonClick();
            }
        });

        signUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                user_name = name.getText().toString();
                user_status = status.getText().toString();
                user_mobile = mobile.getText().toString();

                // The change test runs before validation, so datachange can be raised even when
                // this click then stops on an empty field.
                if (!s_user_name.equals(user_name) || !s_user_mobile.equals(user_mobile) || !s_user_status.equals(user_status)) {
                    datachange = true;
                }

                // Only the first empty field in the order name, status, mobile gets an error; the
                // others are checked again on a later click.
                if (user_name.length() == 0) {
                    name.setError(getString(R.string.empty));
                } else if (user_status.length() == 0) {
                    status.setError(getString(R.string.empty));
                } else if (user_mobile.length() == 0) {
                    mobile.setError(getString(R.string.empty));
                } else {
                    if (!s_user_name.equals(user_name) || !s_user_mobile.equals(user_mobile) || !s_user_status.equals(user_status)) {
                        datachange = true;
                    }
                    if (imageChange || datachange) {
                        dialog.show();
                        // Preferences are written with commit before the request starts, so the
                        // local profile holds the new text even if the upload then fails.
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("name", user_name);
                        editor.putString("mobile", user_mobile);
                        editor.putString("status", user_status);
                        editor.commit();
                        uploadProfile();
                    } else {
                        // Nothing changed since loading: go straight to the main screen without a
                        // network call.
                        startActivity(new Intent(ProfileUpdate.this, MainActivity.class));
                        finish();
                    }
                }
            }
        });


    }


    /**
     * Width is set to newHeight and height follows the aspect ratio; for a 1600x800 bitmap and
     * newHeight 400, ratio is 2.0, height becomes 200 and width 400. Any bitmap with positive
     * dimensions takes the first branch.
     */
    public static Bitmap getResizedBitmapLessThan500KB(Bitmap bm, int newHeight) {

        int width = bm.getWidth();
        int height = bm.getHeight();

        float ratio = (float) width / (float) height;

        if (ratio > 0) {
            height = (int) (newHeight / ratio);
            width = newHeight;
        } else {
            height = newHeight;
            width = (int) (newHeight * ratio);
        }

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, width, height, true);

        return resizedBitmap;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // permission request issued for the crop screen
            case 201:
                // The crop screen starts only if mCropImageUri is set and the first requested
                // permission was granted; otherwise a toast explains the cancel.
                if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCropImageActivity(mCropImageUri);
                } else {
                    Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .start(this);
    }

    /**
     * The pick comes back with Image_Request_Code. onActivityResult treats every request code
     * other than UCrop.REQUEST_CROP as a pick.
     */
    public void imageButtonClick() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Please Select Image"), Image_Request_Code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("RequestCode", "" + requestCode);
        if (requestCode == UCrop.REQUEST_CROP) {

            // Only a successful crop is taken; an error or a cancel keeps the current picture.
            if (resultCode == RESULT_OK && data != null) {
                Log.e("Here In", "" + data.getData());
                handleCropResult(data);
            }

        } else {
            // A pick is accepted only with RESULT_OK and a returned URI; the picked image goes to
            // UCrop rather than straight to the view.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                selectedImage = data.getData();
                if (selectedImage != null) {
                    startCrop(selectedImage);
                } else {
                    Toast.makeText(this, "So", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    private void startCrop(@NonNull Uri uri) {
        String destinationFileName = "woi";
        destinationFileName += ".jpg";

        // The crop writes into one fixed file in the app cache, so each new crop replaces the
        // previous one; the frame starts at a 1:1 aspect ratio.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName))).withAspectRatio(1.0F, 1.0F);
        uCrop = basisConfig(uCrop);
        uCrop = advancedConfig(uCrop);
        uCrop.start(this);
    }

    private void handleCropResult(@NonNull Intent result) {
        try {

            // UCrop.getOutput returns the URI of the cache file written by the crop; setting
            // imageChange here is what makes the next save send the picture.
            selectedImage = UCrop.getOutput(result);
            imageChange = true;
            imageView.setImageURI(selectedImage);


        } catch (Exception e) {
            Log.e("onActivityResult()", e.toString());

        }
    }

    private UCrop basisConfig(@NonNull UCrop uCrop) {

        try {
            int width = 800;
            int height = 800;

            // With the fixed 800 by 800 values this check always passes, capping the cropped
            // output at 800 pixels per side.
            if (width > 10 && height > 10) {
                uCrop = uCrop.withMaxResultSize(width, height);
            }
        } catch (NumberFormatException e) {
            Log.e("SS", "Number please", e);
        }

        return uCrop;
    }

    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        // The cropped file is JPEG at quality 50; free-style cropping lets the user resize the
        // frame away from the 1:1 ratio set in startCrop.
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(50);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);

        return uCrop.withOptions(options);
    }


    private void uploadProfile() {
        //Showing the progress dialog
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        //Disimssing the progress dialog
                        loading.dismiss();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Any body other than the literal "error" counts as success; with a new
                        // picture the body is taken to be the photo URL and saved under "photo".
                        if (!Response.equals("error")) {
                            if (imageChange) {
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("photo", Response);
                                editor.commit();
                                Log.e("Photo:- ", Response);
                            }
                            startActivity(new Intent(ProfileUpdate.this, MainActivity.class));
                            finish();
                        } else {
                            startActivity(new Intent(ProfileUpdate.this, MainActivity.class));
                            finish();
                            Toast.makeText(ProfileUpdate.this, Response, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A network failure leaves the user on this screen with the form intact, so
                    // save can be pressed again; the preferences already hold the new text.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        loading.dismiss();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        //Showing toast
                        Log.e("Volley Error", String.valueOf(volleyError.getMessage()));

                        Toast.makeText(ProfileUpdate.this, String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            // Volley calls this when it builds the request body, so it reads selectedImage and the
            // user_ fields at send time and decodes the full picture there.
            @Override
            protected Map<String, String> getParams() {
                //Converting Bitmap to String

                Map<String, String> params;
                if (imageChange) {
                    Bitmap bitmap = null;

                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    String image = getStringImage(bitmap);
                    //Getting Image Name

                    String name = "MS_" + System.currentTimeMillis() + ".jpg";

                    //Creating parameters
                    params = new Hashtable<String, String>();

                    params.put("image", image);
                    // The pattern removes the characters - + . ^ : , ' and the double quote from
                    // name and status, while the mobile number is sent as typed; for example "Hi,
                    // there." becomes "Hi there".
                    params.put("name", user_name.replaceAll("[-+.^:,'\"]", ""));
                    params.put("uid", s_user_uid);
                    params.put("mobile", user_mobile);
                    params.put("status", user_status.replaceAll("[-+.^:,'\"]", ""));
                    // imgchange "1" marks an upload carrying a new Base64 image; the other branch
                    // sends "2" plus the previously stored photo URL as firstimage.
                    params.put("imgchange", "1");

                    Log.e("UserName", user_name.replaceAll("[-+.^:,'\"]", ""));
                    Log.e("UserStatus", user_status.replaceAll("[-+.^:,'\"]", ""));
                    Log.e("UserMoblie", user_mobile);
                    Log.e("UserID", s_user_uid);


                } else {

                    params = new Hashtable<String, String>();

                    params.put("imgchange", "2");
                    params.put("name", user_name.replaceAll("[-+.^:,'\"]", ""));
                    params.put("uid", s_user_uid);
                    params.put("mobile", user_mobile);
                    params.put("status", user_status.replaceAll("[-+.^:,'\"]", ""));
                    params.put("firstimage", s_user_image);


                    Log.e("UserName", user_name.replaceAll("[-+.^:,'\"]", ""));
                    Log.e("UserStatus", user_status.replaceAll("[-+.^:,'\"]", ""));
                    Log.e("UserMoblie", user_mobile);
                    Log.e("UserID", s_user_uid);

                }


                //returning parameters

                return params;
            }
        };

        // Initial timeout of 0 ms with the default retry count and backoff multiplier; a new
        // request queue is created for each upload.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding request to the queue
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 50 and returns it as Base64; Base64.DEFAULT inserts
     * line breaks into the string.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }


}
