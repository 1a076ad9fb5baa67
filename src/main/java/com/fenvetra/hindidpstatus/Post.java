/*
 * Lets a signed-in user compose a post as text, an image or a video, then hands it to a category
 * bottom sheet. The postType field decides the mode: 1 means image, 2 means text and 3 means
 * video. onCreate handles content shared into the app, loads the profile from preferences and
 * wires the buttons. The post button and the fab run the same mode-specific checks before opening
 * FragmentModalBottomSheetCat. Media picked elsewhere comes back through onActivityResult, which
 * switches the preview and postType.
 */
package com.fenvetra.hindidpstatus;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autofit.et.lib.AutoFitEditText;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenvetra.hindidpstatus.Fragments.FragmentModalBottomSheetCat;
import com.fenvetra.hindidpstatus.Fragments.FragmentModalBottomSheetPost;
import com.fenvetra.hindidpstatus.ui.GlideImageLoader;
import com.fenvetra.hindidpstatus.utils.UserStatus;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * It extends AppCompatActivity so both bottom sheets can be shown through
 * getSupportFragmentManager.
 */
public class Post extends AppCompatActivity {
    int Image_Request_Code = 200;
    FloatingActionButton fab;
    Intent intent;
    FrameLayout mainImageView,mainVideoView;
    FirebaseUser user;
    Uri imageUri, videoUri;
    static boolean isgif = false;
    Animation animationDown, animationUp;
    static int animCount = 6;
    ImageView image, back,post,profileImage;
    AutoFitEditText postText;
    private Bitmap bitmap;
    LinearLayout layout, linearLayout,imgUpload,gifUpload,imageUpload;
    /**
     * Holds the filesystem path of the picked video, read from the MediaStore DATA column in
     * onActivityResult. A video post is only sent when this is non-empty.
     */
    String picturePath="";
    TextView profileTitle,videoname;
    private FirebaseAuth mAuth;

    /**
     * Both bottom sheets receive color and pattern as "color" and "pattern"; nothing in this class
     * changes them from 1.
     */
    int color=1;
    int pattern=1;
    ImageButton clear,clearVideo;
    ImageView imageClose;
    private Toolbar toolbar;
    /**
     * The mode starts as text. The clear buttons put it back to 2, and a shared or picked image or
     * video moves it to 1 or 3.
     */
    public int postType=2;
    /**
     * These are filled from the "newuser" preferences in onCreate; only the name and photo are
     * shown.
     */
    String s_user_name,s_user_image,s_user_mobile,s_user_status;
    SharedPreferences preferences;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        intent = getIntent();
        // A missing key gives an empty string, so the name and photo can be blank.
        preferences=getSharedPreferences("newuser",MODE_PRIVATE);
        s_user_name=preferences.getString("name","");
        s_user_image=preferences.getString("photo","");
        s_user_mobile=preferences.getString("mobile","");
        s_user_status=preferences.getString("status","");

        mainImageView = findViewById(R.id.imageView);
        mainVideoView=findViewById(R.id.videoView);
        videoname=findViewById(R.id.videoname);
        back = (ImageView) findViewById(R.id.backView);
        layout = (LinearLayout) findViewById(R.id.up);
        linearLayout = (LinearLayout) findViewById(R.id.in);
        profileTitle=(TextView)findViewById(R.id.profile_title);
        imgUpload=(LinearLayout)findViewById(R.id.imageUpload);
        clear=(ImageButton)findViewById(R.id.clear);
        clearVideo=(ImageButton)findViewById(R.id.clearvid);
        post=(ImageView)findViewById(R.id.post);
        fab=findViewById(R.id.fab);
        profileImage = (ImageView) findViewById(R.id.profile_image);
        image = (ImageView) findViewById(R.id.image);
        postText = (AutoFitEditText) findViewById(R.id.posttext);
        /* Set the min text size here */
        postText.setMinTextSize(50.0f);
        // The hint text comes from the app config that UserStatus provides for this context.
        postText.setHint(UserStatus.getConfig(this).getPoststring());

        // Get intent, action and MIME type
        String action = intent.getAction();
        String type = intent.getType();
        mAuth=FirebaseAuth.getInstance();
        user=mAuth.getCurrentUser();
        // Only shares, meaning ACTION_SEND with a MIME type, take this branch. A normal launch
        // goes straight to the UI setup below.
        if (android.content.Intent.ACTION_SEND.equals(action) && type != null) {
            if (UserStatus.isNetworkConnected(this)) {
                // A share without a signed-in user opens a dialog, and either button leaves this
                // activity: cancel goes to Splash and the other button to LoginActivity.
                if (user == null) {
                    final Dialog dialog = new Dialog(Post.this);
                    dialog.setContentView(R.layout.login_dialog);
                    LinearLayout cancel_action = (LinearLayout) dialog.findViewById(R.id.cancel);
                    LinearLayout ok_action = (LinearLayout) dialog.findViewById(R.id.signup_button);

                    cancel_action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                                startActivity(new Intent(Post.this, Splash.class));
                                Post.this.finish();
                        }
                    });

                    ok_action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            startActivity(new Intent(Post.this, LoginActivity.class));
                            Post.this.finish();
                        }
                    });

                    // The dialog is not shown while the activity is finishing, and an exception
                    // from show is printed instead of ending the activity.
                    try {
                        if (!isFinishing()) {
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    // Handle intents with image data ...
                    if (type.startsWith("image/")) {
                        imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        if (imageUri != null) {
                            try {
                                // The stream is decoded only when no bitmap is held yet.
                                if (bitmap == null) {
                                    ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(imageUri, "r");
                                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                                    Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                                    // The descriptor is closed as soon as the decode is done,
                                    // because the bitmap no longer needs it.
                                    parcelFileDescriptor.close();
                                    bitmap = image;
                                }
                                Drawable myDrawable = new BitmapDrawable(getResources(), bitmap);
                                postText.setVisibility(View.GONE);
                                mainImageView.setVisibility(View.VISIBLE);
                                image.setImageBitmap(bitmap);
                                postType=1;
                            } catch (IOException e) {
                                // If opening the stream fails, postType stays 2 and the text
                                // composer remains visible.
                                e.printStackTrace();
                            }
                        }
                    } else if (type.startsWith("image/*")) {
                        imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        if (imageUri != null) {
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                                Drawable myDrawable = new BitmapDrawable(getResources(), bitmap);
                                postText.setVisibility(View.GONE);
                                mainImageView.setVisibility(View.VISIBLE);
                                image.setImageBitmap(bitmap);
                                postType=1;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // This check runs apart from the image checks, so a plain-text share just
                    // pre-fills the text box.
                    if ("text/plain".equals(type)) {
                        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                        if (sharedText != null) {
                            postText.setText(sharedText);
                        }
                    }

                }
            }else {
                // Without a network connection the share is dropped, apart from this toast, and
                // the activity still shows an empty composer.
                Toast.makeText(this,getResources().getString(R.string.nointernet),Toast.LENGTH_LONG).show();
            }

        }


        // The placeholder shows while the profile photo loads and also when loading fails, which
        // covers an empty s_user_image.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .priority(Priority.HIGH);

        new GlideImageLoader(profileImage).loadSimple(s_user_image,options);

        // The upload row opens FragmentModalBottomSheetPost with the current text, color and
        // pattern.
        imgUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheetFragment();
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This acts only while the image preview is visible. It returns to text mode, and
                // imageUri keeps its value but is ignored while postType is 2.
                if (mainImageView.getVisibility() == View.VISIBLE) {
                    image.setImageResource(0);
                    mainImageView.setVisibility(View.GONE);
                    postText.setVisibility(View.VISIBLE);
                    postType=2;
                }
            }
        });

        clearVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // videoUri and picturePath keep their values after this; only postType 2 stops
                // them from being sent.
                if (mainVideoView.getVisibility() == View.VISIBLE) {
                    mainVideoView.setVisibility(View.GONE);
                    postText.setVisibility(View.VISIBLE);
                    postType=2;
                }
            }
        });

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text posts need more than 30 characters. Empty text sets an error on the field,
                // and 1 to 30 characters shows the messagelimit toast. For example, a 31-character
                // message opens the category sheet with the text, color, pattern and type.
                if (postType == 2) {
                    if (postText.getText().length() > 0) {
                        if (postText.getText().length() > 30) {
                            //Showing the bottom sheet dialog fragment
                            FragmentModalBottomSheetCat modalBottomSheet = new FragmentModalBottomSheetCat();
                            Bundle arguments = new Bundle();
                            arguments.putString("message", postText.getText().toString());
                            arguments.putInt("color", color);
                            arguments.putInt("pattern", pattern);
                            arguments.putInt("type", postType);
                            modalBottomSheet.setArguments(arguments);
                            modalBottomSheet.show(getSupportFragmentManager(), "BottomSheet Fragment");
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.messagelimit), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        postText.setError("Enter Some Text");
                    }
                } else if (postType == 1) {
                    // An image post passes only the URI as a string and the type; a null imageUri
                    // makes the tap do nothing.
                    if (imageUri != null) {
                        //Showing the bottom sheet dialog fragment
                        FragmentModalBottomSheetCat modalBottomSheet = new FragmentModalBottomSheetCat();
                        Bundle arguments = new Bundle();
                        arguments.putInt("type", postType);
                        arguments.putString("image", imageUri.toString());
                        arguments.putInt("type", postType);
                        modalBottomSheet.setArguments(arguments);
                        modalBottomSheet.show(getSupportFragmentManager(), "BottomSheet Fragment");
                    }
                } else if (postType == 3) {
                    // A video post needs both videoUri and a resolved picturePath; if the path
                    // lookup in onActivityResult failed, the tap does nothing.
                    if (videoUri != null) {
                        if(!picturePath.equals("") && !picturePath.isEmpty()){
                            //Showing the bottom sheet dialog fragment
                            FragmentModalBottomSheetCat modalBottomSheet = new FragmentModalBottomSheetCat();
                            Bundle arguments = new Bundle();
                            arguments.putInt("type", postType);
                            arguments.putString("videopath", picturePath);
                            arguments.putInt("type", postType);
                            modalBottomSheet.setArguments(arguments);
                            modalBottomSheet.show(getSupportFragmentManager(), "BottomSheet Fragment");
                        }
                    }
                }
            }
        });

        // The fab repeats the post button's checks and arguments exactly, so a change to one must
        // be copied to the other.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (postType == 2) {
                    if (postText.getText().length() > 0) {
                        if (postText.getText().length() > 30) {
                            //Showing the bottom sheet dialog fragment
                            FragmentModalBottomSheetCat modalBottomSheet = new FragmentModalBottomSheetCat();
                            Bundle arguments = new Bundle();
                            arguments.putString("message", postText.getText().toString());
                            arguments.putInt("color", color);
                            arguments.putInt("pattern", pattern);
                            arguments.putInt("type", postType);
                            modalBottomSheet.setArguments(arguments);
                            modalBottomSheet.show(getSupportFragmentManager(), "BottomSheet Fragment");
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.messagelimit), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        postText.setError("Enter Some Text");
                    }
                } else if (postType == 1) {
                    if (imageUri != null) {
                        //Showing the bottom sheet dialog fragment
                        FragmentModalBottomSheetCat modalBottomSheet = new FragmentModalBottomSheetCat();
                        Bundle arguments = new Bundle();
                        arguments.putInt("type", postType);
                        arguments.putString("image", imageUri.toString());
                        arguments.putInt("type", postType);
                        modalBottomSheet.setArguments(arguments);
                        modalBottomSheet.show(getSupportFragmentManager(), "BottomSheet Fragment");
                    }
                } else if (postType == 3) {
                    if (videoUri != null) {
                        if(!picturePath.equals("") && !picturePath.isEmpty()){
                            //Showing the bottom sheet dialog fragment
                            FragmentModalBottomSheetCat modalBottomSheet = new FragmentModalBottomSheetCat();
                            Bundle arguments = new Bundle();
                            arguments.putInt("type", postType);
                            arguments.putString("videopath", picturePath);
                            arguments.putInt("type", postType);
                            modalBottomSheet.setArguments(arguments);
                            modalBottomSheet.show(getSupportFragmentManager(), "BottomSheet Fragment");
                        }
                    }
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The name comes from preferences and is empty when none was saved.
        profileTitle.setText(s_user_name);
    }

    /**
     * This sheet gets the text, color and pattern but no "type" key, unlike the category sheet
     * opened by the post buttons.
     */
    private void showBottomSheetFragment() {
        FragmentModalBottomSheetPost modalBottomSheet = new FragmentModalBottomSheetPost();
        Bundle arguments = new Bundle();
        arguments.putString("message", postText.getText().toString());
        arguments.putInt("color", color);
        arguments.putInt("pattern", pattern);
        modalBottomSheet.setArguments(arguments);
        modalBottomSheet.show(getSupportFragmentManager(), "BottomSheet Fragment");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Despite the tag, it is the result code that gets logged here.
        Log.e("RequestCode", ""+resultCode);
        // Two separate checks run on every result. This one covers only request code 1002, while
        // the one further down covers any OK result that carries a URI, so a 1002 result goes
        // through both and the second decides the final state.
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            try {
                // Both outcomes of the mp4 check below set the same video state. Any exception,
                // for example from a null MIME type, is logged and leaves the fields as far as
                // they got.
                videoUri = data.getData();
                String type = getContentResolver().getType(videoUri).toString();
                Log.e("Video", type);
                layout.setBackgroundColor(Color.TRANSPARENT);
                linearLayout.setBackgroundResource(0);
                postText.setText("");
                postText.setTextColor(getResources().getColor(R.color.black));
                postText.setBackgroundColor(getResources().getColor(R.color.white));
                String imageType = getContentResolver().getType(imageUri).toString();
                if (imageType.equals("video/mp4")) {
                    Log.e("Image Insiade", imageType);
                    postText.setVisibility(View.GONE);
                    mainImageView.setVisibility(View.GONE);
                    mainVideoView.setVisibility(View.VISIBLE);
                    postType=3;
                } else {
                    postText.setVisibility(View.GONE);
                    mainImageView.setVisibility(View.GONE);
                    mainVideoView.setVisibility(View.VISIBLE);
                    postType=3;
                }
            } catch (Exception e) {
                Log.e("onActivityResult()", e.toString());
            }
        } else {
            Log.i("SonaSys", "resultCode: " + resultCode);
            if (resultCode == RESULT_CANCELED) {
                Log.i("SonaSys", "User cancelled");
            }
        }

        // This runs for any successful result that has a URI, whatever the request code. imageUri
        // takes the returned URI, and its MIME type picks video or image mode.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            try {
                String type = getContentResolver().getType(imageUri).toString();
                Log.e("Image", type);

                layout.setBackgroundColor(Color.TRANSPARENT);
                linearLayout.setBackgroundResource(0);
                postText.setText("");
                postText.setTextColor(getResources().getColor(R.color.black));
                postText.setBackgroundColor(getResources().getColor(R.color.white));
                String imageType = getContentResolver().getType(imageUri).toString();
                // Only the exact type video/mp4 counts as video here; any other type, including
                // other video formats, goes to the image branch.
                if (imageType.equals("video/mp4")) {
                    videoUri = imageUri;
                    Log.e("Image Insiade", imageType);
                    postText.setVisibility(View.GONE);
                    mainImageView.setVisibility(View.GONE);
                    mainVideoView.setVisibility(View.VISIBLE);
                    // Resolve the file path of the picked video
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // If the query returns null or lacks the DATA column, the outer catch logs the
                    // error. The video frame is then already visible, but postType is not set to 3
                    // and picturePath keeps its old value.
                    Cursor cursorVideo = getContentResolver().query(videoUri,
                            filePathColumn, null, null, null);
                    try {
                        cursorVideo.moveToFirst();

                        picturePath = cursorVideo.getString(cursorVideo
                                .getColumnIndex(filePathColumn[0]));
                        Log.e("Picture Actual Path", picturePath);
                    } finally {
                        cursorVideo.close();
                    }
                    // Video mode is entered only after the path was read, so the post buttons can
                    // rely on picturePath from this pick.
                    postType=3;
                } else {
                    postText.setVisibility(View.GONE);
                    mainVideoView.setVisibility(View.GONE);
                    mainImageView.setVisibility(View.VISIBLE);
                    // The image branch previews straight from the URI without decoding a bitmap,
                    // and postType 1 makes the post buttons send imageUri.
                    image.setImageURI(imageUri);
                    postType=1;
                }
            } catch (Exception e) {
                Log.e("onActivityResult()", e.toString());
            }
        }
    }

}
