/*
 * Lets the user pick a local category and sends the post to the server in one POST. setupDialog
 * copies the arguments into fields and lists the category names, and tapping a row calls
 * uploadPost with that row's category number. uploadPost shows a progress dialog and builds a
 * Volley string request, and both reply paths dismiss that dialog. The request's getParams
 * combines the poster from shared preferences, the arguments and, for image or video posts, the
 * media encoded as Base64.
 */
package com.fenvetra.hindidpstatus.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenvetra.hindidpstatus.DataBaseHelper;
import com.fenvetra.hindidpstatus.MainActivity;
import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.api.ServerUrl;
import com.fenvetra.hindidpstatus.pojo.CatItems;
import com.fenvetra.hindidpstatus.ui.CustomProgressDialog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Last step of Post: the user picks a category and the post is uploaded to UPLOAD_URL. Arguments:
 * "type" (2 text, 1 image, 3 video), "message", "color", "pattern", "image" (content URI) or
 * "videopath" (file path). The poster comes from the "newuser" preferences.
 */
public class FragmentModalBottomSheetCat extends BottomSheetDialogFragment {
    private String UPLOAD_URL = "http://status-server.example/hindi/addstatus.php";
    ListView catList;
    List<CatItems> catItems;
    String message, image, videopath;
    /**
     * color and pattern start at 1 and are read again in setupDialog with the same defaults;
     * setupDialog also overwrites type.
     */
    int type, color = 1, pattern = 1;
    CustomProgressDialog progressDialog;

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_bottomsheet_cat, null);
        dialog.setContentView(contentView);

        Bundle data = getArguments();
        // An absent type gives 0, and then no media is sent, because getParams attaches a file
        // only for types 1 and 3.
        type = data.getInt("type");
        message = data.getString("message", "");
        color = data.getInt("color", 1);
        pattern = data.getInt("pattern", 1);
        image = data.getString("image");
        videopath = data.getString("videopath");

        // names is built in the same order as catItems, so a list position in onItemClick picks
        // the matching category.
        catItems = new DataBaseHelper(getContext()).getMainGridItems();
        List<String> names = new ArrayList<>();
        for (CatItems item : catItems) {
            names.add(item.getName());
        }
        catList = (ListView) contentView.findViewById(R.id.catlist);
        catList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        catList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                uploadPost(catItems.get(position).getCat());
            }
        });
    }

    /**
     * Posts the status in the chosen category. A reply {"success":1,...} returns to MainActivity
     * and closes Post; anything else shows servererror and leaves the sheet open.
     */
    private void uploadPost(final int cat) {
        // The activity is captured once because the callbacks run later, possibly after the sheet
        // is detached, when getActivity would return null.
        final Activity activity = getActivity();
        final SharedPreferences sp = activity.getSharedPreferences("newuser", Context.MODE_PRIVATE);
        progressDialog = new CustomProgressDialog(activity, getString(R.string.post_uploading));
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl.of(UPLOAD_URL),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        boolean success = false;
                        try {
                            // A missing key, a non-numeric value or text that isn't JSON all end
                            // up in the catch, which leaves success false and logs the raw reply.
                            success = new JSONObject(response).getInt("success") == 1;
                        } catch (Exception e) {
                            Log.e("Upload", String.valueOf(response));
                        }
                        if (success) {
                            Toast.makeText(activity, activity.getString(R.string.post_uploaded), Toast.LENGTH_LONG).show();
                            // The reply can arrive after the activity has saved its state, and a
                            // plain dismiss would throw at that point.
                            dismissAllowingStateLoss();
                            activity.startActivity(new Intent(activity, MainActivity.class));
                            activity.finish();
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.servererror), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        Log.e("Volley Error", String.valueOf(volleyError.getMessage()));
                        Toast.makeText(activity, activity.getString(R.string.servererror), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Hashtable rejects null values, so every value put here must be non-null. The
                // preference reads default to empty, and setupDialog defaults message to empty.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("uid", sp.getString("uid", ""));
                params.put("name", sp.getString("name", ""));
                params.put("ustatus", sp.getString("status", ""));
                params.put("uimage", sp.getString("photo", ""));
                params.put("cat", String.valueOf(cat));
                params.put("type", String.valueOf(type));
                params.put("message", message);
                params.put("color", String.valueOf(color));
                params.put("pattern", String.valueOf(pattern));
                // A media file that can't be read fails the request, which shows servererror.
                try {
                    if (type == 1) {
                        InputStream in = activity.getContentResolver().openInputStream(Uri.parse(image));
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The image is re-encoded as JPEG at quality 50 whatever format was
                        // picked. Base64.DEFAULT inserts line breaks into the encoded text.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                        params.put("image", Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
                    } else if (type == 3) {
                        InputStream in = new FileInputStream(videopath);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        // read returns -1 at end of file, which ends the loop. The whole file is
                        // held in memory, and then again as Base64 text.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            baos.write(buffer, 0, n);
                        }
                        in.close();
                        // The extension is used only when the last dot comes after the last slash.
                        // For example, "/movies/clip.3gp" sends ".3gp", while "/my.videos/clip"
                        // has its only dot in a folder name and falls back to ".mp4".
                        int dot = videopath.lastIndexOf('.');
                        params.put("video", Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
                        params.put("ext", dot > videopath.lastIndexOf('/') ? videopath.substring(dot) : ".mp4");
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                return params;
            }
        };
        // As in ProfileUpdate: no timeout, so a large upload is not sent twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each upload tap creates a new request queue.
        Volley.newRequestQueue(activity).add(stringRequest);
    }
}
