/*
 * Tests ProfileUpdate, the screen where a signed-in user edits their status and photo. The first
 * test checks that an empty status is refused, passes a picked photo through uCrop, uploads it,
 * and checks that both the new photo URL and the status are saved in the "newuser" preferences.
 * The second test has the crop fail and the first upload get a 500, then checks that the stored
 * photo URL is unchanged after a successful retry. Each step that the real pickers or uCrop would
 * perform is simulated with receiveResult. jpeg is also used by PostTest to make small image
 * files.
 */
package com.fenvetra.hindidpstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/** Edit the profile, with a new photo cropped by uCrop and sent to useradd.php. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestCase {

    /** Writes a small JPEG and returns its file URI. */
    static Uri jpeg(File file) throws Exception {
        // The bitmap is 64x64, filled red, and compressed to JPEG at quality 90; any existing file
        // at the path is overwritten.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void newPhotoIsCroppedUploadedAndKept() throws Exception {
        // The account signs in with the status "Hello", which the edit screen should show when it
        // opens.
        AccountTest.signIn("Mira", "9876543211", "Hello");
        ProfileUpdate edit = Robolectric.buildActivity(ProfileUpdate.class).setup().get();
        EditText status = edit.findViewById(R.id.status_edittext);
        assertEquals("Hello", status.getText().toString());
        status.setText("");
        edit.findViewById(R.id.signup_button).performClick();
        // An empty status sets an error on the field. The assertNull check that follows shows that
        // no dialog opened, so nothing was sent.
        assertEquals(edit.getString(R.string.empty), status.getError());
        assertNull(ShadowDialog.getLatestDialog());
        status.setText("Busy");

        edit.findViewById(R.id.photo_button).performClick();
        // The photo button starts a picker, and a RESULT_OK reply is then fed back with a freshly
        // written JPEG.
        Intent pick = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(jpeg(new File(edit.getCacheDir(), "picked.jpg"))));
        // The picked image is handed to uCrop for a result with REQUEST_CROP.
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, started.requestCode);
        Intent crop = started.intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // uCrop does not run here, so the test writes the cropped JPEG to the output URI itself
        // before returning that URI as the crop result.
        jpeg(new File(cropped.getPath()));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        edit.findViewById(R.id.signup_button).performClick();
        // A successful save finishes the screen and then starts MainActivity.
        Looping.until(edit::isFinishing, 30);
        assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        String photo = edit.getSharedPreferences("newuser", Context.MODE_PRIVATE).getString("photo", "");
        // The saved photo URL points into the server's /media/ folder; the path is printed if the
        // check fails.
        assertTrue(photo, photo.startsWith(TestServer.url() + "/media/"));
        assertEquals("Busy", edit.getSharedPreferences("newuser", Context.MODE_PRIVATE).getString("status", ""));
        // The photo arrives as a JPEG (Robolectric's MediaStore.getBitmap gives a blank 100x100 image).
        try (InputStream in = new URL(photo).openStream()) {
            assertEquals(100, ImageIO.read(in).getWidth());
        }
    }

    @Test
    public void failedCropKeepsThePhotoAndAFailedUploadClosesItsDialogs() throws Exception {
        AccountTest.signIn("Mira", "9876543211", "Hello");
        ProfileUpdate edit = Robolectric.buildActivity(ProfileUpdate.class).setup().get();
        // The current photo URL is kept so the test can show it survives a failed crop.
        String photo = edit.getSharedPreferences("newuser", Context.MODE_PRIVATE).getString("photo", "");
        edit.findViewById(R.id.photo_button).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(jpeg(new File(edit.getCacheDir(), "picked.jpg"))));
        // A RESULT_ERROR reply with EXTRA_ERROR stands for a crop that could not be made.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, UCrop.RESULT_ERROR,
                new Intent().putExtra(UCrop.EXTRA_ERROR, new Throwable("cannot crop")));
        ((EditText) edit.findViewById(R.id.status_edittext)).setText("Busy");

        // Until restart, every request gets a 500 with no body.
        TestServer.answerWith(500);
        try {
            edit.findViewById(R.id.signup_button).performClick();
            // The wait ends when no dialog the test has seen is still showing, so every progress
            // dialog has closed after the failed upload.
            Looping.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 30);
        } finally {
            // The restart is in a finally block so that a failed wait cannot leave the 500 server
            // in place for later tests.
            TestServer.restart();
        }
        // The same submit against the restarted server succeeds and finishes the screen.
        edit.findViewById(R.id.signup_button).performClick();
        Looping.until(edit::isFinishing, 30);
        assertEquals(photo, edit.getSharedPreferences("newuser", Context.MODE_PRIVATE).getString("photo", ""));
    }
}
