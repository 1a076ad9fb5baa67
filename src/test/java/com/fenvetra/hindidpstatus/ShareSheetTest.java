/*
 * Tests DetailImage.shareImage. It opens a bottom sheet that must stay open when dragged to the
 * expanded state. Its image button saves the picture to a fixed file and starts a chooser around
 * an ACTION_SEND with that file's content URI. Its gif button does the same around an
 * ACTION_ATTACH_DATA for "Set As". The saved file is deleted between the two uses, so the second
 * use has to write it again.
 */
package com.fenvetra.hindidpstatus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.BottomSheetBehavior;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The bottom sheet stays open as it is expanded, and shares a picture as an image or offers it for "Set As". */
public class ShareSheetTest extends AppTestCase {

    @Test
    public void sheetStaysOpenWhenExpandedAndSharesThePictureOrOffersItToSetAs() throws Exception {
        // The host only needs an image extra to start; shareImage is given its own bitmap below.
        DetailImage host = Robolectric.buildActivity(DetailImage.class,
                new Intent().putExtra("image", TestServer.url() + "/media/pic1.png")).setup().get();
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        File saved = new File(Environment.getExternalStorageDirectory(), "HindiDPStatus/KS_Share.jpg");
        // This is the content URI that both share intents are expected to carry for the saved
        // file; its authority is the app's package name.
        Uri savedUri = Uri.parse("content://com.fenvetra.hindidpstatus/external/HindiDPStatus/KS_Share.jpg");

        host.shareImage(picture, "Share this Love status");
        shadowOf(getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet is expanded through the behaviour attached to the design library's
        // design_bottom_sheet view, and the looper is idled so the state change takes effect.
        BottomSheetBehavior.from(sheet.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
        shadowOf(getMainLooper()).idle();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.image_button).performClick();
        assertFalse(sheet.isShowing());
        // The next started activity is a chooser, and the intent it offers is stored in its
        // EXTRA_INTENT.
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(savedUri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Only the end of the text is checked: a newline followed by the message given to
        // shareImage.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nShare this Love status"));

        // delete returns true only if the first share had written the file, and removing it makes
        // the second share write it again.
        assertTrue(saved.delete());
        host.shareImage(picture, "Share this Love status");
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.gif_button).performClick();
        Intent setAs = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(savedUri, setAs.getData());
        assertEquals("image/*", setAs.getType());
        // The second share recreated the file with content.
        assertTrue(saved.length() > 0);
    }
}
