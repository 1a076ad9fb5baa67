/*
 * Robolectric tests of the image and video status viewers. Each test copies a fixture from
 * stubs/server/media into the emulated WhatsApp statuses folder and starts a viewer with an intent
 * that carries the file's path. It then loops until the media is shown before checking the save
 * and share buttons through saveAndShare, which both viewers share. The last test takes the video
 * activity through its whole lifecycle and checks what state its player is left in.
 */
package com.fenvetra.hindidpstatus.statussaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.fenvetra.hindidpstatus.AppTestCase;
import com.fenvetra.hindidpstatus.Looping;
import com.fenvetra.hindidpstatus.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The viewers of a WhatsApp status file show it, save a copy and share it. */
public class StatusViewerTest extends AppTestCase {

    private static Intent open(Class<?> viewer, String media) throws Exception {
        // mkdirs comes first because Files.copy fails when the target's parent folder does not
        // exist.
        File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        dir.mkdirs();
        File file = new File(dir, media);
        // Files.copy without options throws when the target already exists, so this works only
        // while the file is not yet in the folder.
        Files.copy(Paths.get("stubs/server/media", media), file.toPath());
        return new Intent(RuntimeEnvironment.getApplication(), viewer).putExtra("pos", file.getPath()).putExtra("position", 2);
    }

    /** Save copies the file into HindiDPStatus; share and WhatsApp share hand it on through the FileProvider. */
    private static void saveAndShare(Activity viewer, String media, String saved, String type) throws Exception {
        // likeView acts as the save button. The toast confirms the save, and the copy under
        // HindiDPStatus at the storage root must match the fixture byte for byte.
        viewer.findViewById(R.id.likeView).performClick();
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media", media)),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "HindiDPStatus/" + media).toPath()));
        for (int button : new int[]{R.id.shareView, R.id.shareWhatsView}) {
            viewer.findViewById(button).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent its own click started.
            Intent share = shadowOf(viewer).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(type, share.getType());
            // Plain share leaves the package null, while the WhatsApp button pins the intent to
            // com.whatsapp.
            assertEquals(button == R.id.shareView ? null : "com.whatsapp", share.getPackage());
            // The stream is a content URI for the original status file, not for the saved copy: it
            // is the path under external storage prefixed with "external/".
            assertEquals(Uri.parse("content://com.fenvetra.hindidpstatus/external/WhatsApp/Media/.Statuses/" + media),
                    share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void imageStatusShowsAndIsSavedAndShared() throws Exception {
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, open(ImageViewer.class, "pic1.png")).setup().get();
        ImageView photo = viewer.findViewById(R.id.photo);
        // The drawable is polled rather than read once, since it need not be set when setup()
        // returns.
        Looping.until(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0) == 0xffec407a, 30); // pic1.png
        saveAndShare(viewer, "pic1.png", "Image Saved to Gallery :)", "image/*");
    }

    @Test
    public void videoStatusPlaysAndIsSavedAndShared() throws Exception {
        VideoViewer viewer = Robolectric.buildActivity(VideoViewer.class, open(VideoViewer.class, "clip.mp4")).setup().get();
        // In the player these tests run against, prepare only posts READY to the looper, so the
        // loop must turn it before the state changes. getPlayWhenReady then shows that playback
        // was asked to start without a tap.
        Looping.until(() -> viewer.player.getPlaybackState() == Player.STATE_READY, 10);
        assertTrue(viewer.player.getPlayWhenReady());
        saveAndShare(viewer, "clip.mp4", "Video Saved to Gallery :)", "video/*");
    }

    @Test
    public void leavingTheVideoViewerReleasesItsPlayer() throws Exception {
        ActivityController<VideoViewer> viewer = Robolectric.buildActivity(VideoViewer.class, open(VideoViewer.class, "clip.mp4")).setup();
        // The player is read before the lifecycle calls so it can still be checked after the
        // activity is destroyed.
        SimpleExoPlayer player = viewer.get().player;
        Looping.until(() -> player.getPlaybackState() == Player.STATE_READY, 10);
        viewer.pause().stop().destroy();
        // IDLE is what release() sets. Pausing alone, which only changes play-when-ready, would
        // leave the state at READY.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }
}
