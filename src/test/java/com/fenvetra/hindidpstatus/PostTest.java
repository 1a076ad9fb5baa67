/*
 * Tests the Post activity end to end against the local test server. Before each test the splash
 * screen runs, the user signs in, and the Gallery provider is registered so that picker results
 * resolve to real files. Each test drives the composer, the attach sheet or a share intent, and
 * then calls postInFirstCategory. That helper taps post, chooses the first category in the bottom
 * sheet and waits until the upload has finished the activity. newest and fetch then read back what
 * the server stored, keyed by the uid captured during setup.
 */
package com.fenvetra.hindidpstatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvetra.hindidpstatus.adapter.PaginationAdapter;
import com.fenvetra.hindidpstatus.adapter.PaginationProfileAdapter;
import com.fenvetra.hindidpstatus.models.UserStatus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/** Post a text, an image or a video status, also when shared from another app. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostTest extends AppTestCase {

    /** The device's media store as the pickers use it: content://media/PATH is the file PATH. */
    public static class Gallery extends ContentProvider {
        static Uri of(File file) {
            return Uri.parse("content://media" + file.getAbsolutePath());
        }

        @Override public boolean onCreate() { return true; }
        /**
         * The MIME type comes from the suffix alone: a path ending in ".mp4" is video/mp4, and
         * every other path, even one with no suffix, reports image/jpeg.
         */
        @Override public String getType(Uri uri) { return uri.getPath().endsWith(".mp4") ? "video/mp4" : "image/jpeg"; }
        /**
         * The projection, selection and sort order are ignored. Every query returns exactly one
         * row, holding only the DATA column with the URI's path, for code that looks up a file
         * path from the media store.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[] {uri.getPath()});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The real file is opened read-only whatever mode is asked for, and a missing file
            // raises FileNotFoundException to the caller.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows
         * changed.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * The signed-in user's id, read from the "newuser" preferences during setup; newest puts it in
     * the feed query. It is the empty string if sign-in stored none.
     */
    private String uid;

    /** The posts go to the shared server: the next test gets its seed data back. */
    @After
    public void forgetPosts() throws Exception {
        // The server is stopped before it is restarted, and restart reuses the same port, so the
        // app's stored server URL stays valid.
        TestServer.stop();
        TestServer.restart();
    }

    @Before
    public void importCategoriesAndSignIn() throws Exception {
        // The splash screen runs first so its import of the bundled data has finished before
        // sign-in and before any category sheet is opened.
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The splash is considered done once it has started its next activity.
        Looping.until(() -> shadowOf(splash).getNextStartedActivity() != null, 30);
        AccountTest.signIn("Mira", "9876543212", "Hello");
        // The splash's context is used to read the preferences, which belong to the app, so they
        // hold the uid that sign-in saved.
        uid = splash.getSharedPreferences("newuser", Context.MODE_PRIVATE).getString("uid", "");
        // The provider is registered under the "media" authority so that the URIs built by
        // Gallery.of resolve to it.
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** Taps post, picks the first category and waits for the upload; returns that category's name. */
    private static String postInFirstCategory(Post post) throws Exception {
        post.findViewById(R.id.post).performClick();
        // Idling the main looper commits the bottom sheet's fragment transaction, so
        // findFragmentByTag can find the sheet.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) post.getSupportFragmentManager().findFragmentByTag("BottomSheet Fragment");
        ListView cats = sheet.getDialog().findViewById(R.id.catlist);
        // Clicking position 0 chooses the first category and starts the upload.
        shadowOf(cats).performItemClick(0);
        // Post finishes itself after a successful upload, so the toast is checked only once it is
        // finishing.
        Looping.until(post::isFinishing, 30);
        assertEquals(post.getString(R.string.post_uploaded), ShadowToast.getTextOfLatestToast());
        // The item at position 0 is read as a String, because the category list holds names;
        // callers compare it with the saved post's category.
        return (String) cats.getItemAtPosition(0);
    }

    /** The newest row of a server feed of this user (userprofilestatus.php or videonewuser.php). */
    private JSONObject newest(String feed) throws Exception {
        // Page 1 of the feed is fetched for this uid, and entry 0 of its "results" array is taken
        // as the newest post. An empty array throws a JSONException.
        try (InputStream in = new URL(TestServer.url() + "/hindi/" + feed + ".php?page=1&uid=" + uid).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("results").getJSONObject(0);
        }
    }

    /**
     * The whole response body is read into memory; it is used to compare an uploaded file byte for
     * byte.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void textPostShowsInTheCommunityFeedAndMyProfile() throws Exception {
        Post post = Robolectric.buildActivity(Post.class).setup().get();
        EditText text = post.findViewById(R.id.posttext);
        // This 30-character text is rejected with the messagelimit toast.
        text.setText("Thirty characters is too short");
        post.findViewById(R.id.post).performClick();
        assertEquals(post.getString(R.string.messagelimit), ShadowToast.getTextOfLatestToast());

        // The nanoTime suffix makes the message unique, so matching the first feed entry shows it
        // is this post and not seed data.
        String message = "Every morning is a new page of the story " + System.nanoTime();
        text.setText(message);
        String category = postInFirstCategory(post);
        // After the upload, Post starts MainActivity; the same intent is used to build it below.
        Intent next = shadowOf(post).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Both fragment views must exist before their RecyclerView adapters can be read.
        Looping.until(() -> main.userFeed.getView() != null && main.userProfileFeed.getView() != null, 30);
        List<UserStatus> feed = ((PaginationAdapter) adapterOf(main.userFeed.getView())).getMovies();
        List<UserStatus> mine = ((PaginationProfileAdapter) adapterOf(main.userProfileFeed.getView())).getMovies();
        // The adapter lists are read once and filled later by the feed requests, so the test waits
        // until both hold entries.
        Looping.until(() -> !feed.isEmpty() && !mine.isEmpty(), 30);
        assertEquals(message, feed.get(0).getStatus());
        // The feed entry stores a category id; DataBaseHelper maps it back to the name chosen in
        // the sheet.
        assertEquals(category, new DataBaseHelper(main).getCatName(feed.get(0).getCat()));
        assertEquals("Mira", feed.get(0).getName());
        assertEquals(message, mine.get(0).getStatus());
    }

    /**
     * Both feed fragments keep their list under the same R.id.main_recycler id.
     */
    private static RecyclerView.Adapter<?> adapterOf(View fragmentView) {
        return ((RecyclerView) fragmentView.findViewById(R.id.main_recycler)).getAdapter();
    }

    /** Opens the attach sheet, taps its image or video button and returns the file as the picker would. */
    private static void pick(Post post, int button, File file) {
        // The imageUpload button opens the attach sheet that holds the image and video buttons.
        post.findViewById(R.id.imageUpload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) post.getSupportFragmentManager().findFragmentByTag("BottomSheet Fragment");
        sheet.getDialog().findViewById(button).performClick();
        // The picker's answer is simulated: a RESULT_OK reply to the intent the button started,
        // carrying the file as a Gallery URI.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Gallery.of(file)));
    }

    @Test
    public void pickedImageThenPickedVideoUploadsTheVideo() throws Exception {
        Post post = Robolectric.buildActivity(Post.class).setup().get();
        File photo = new File(post.getCacheDir(), "photo.jpg");
        // Writes a 64x64 JPEG.
        ProfileTest.jpeg(photo);
        pick(post, R.id.image_button, photo);
        assertEquals(View.VISIBLE, post.findViewById(R.id.imageView).getVisibility());

        File clip = new File(post.getCacheDir(), "clip.mp4");
        // The bytes are not a real video; they only need to reach the server unchanged, which the
        // last assertion compares.
        Files.write(clip.toPath(), "a small video".getBytes("UTF-8"));
        // Picking a video after an image is expected to make the video the attachment that is
        // uploaded.
        pick(post, R.id.video_button, clip);
        assertEquals(View.VISIBLE, post.findViewById(R.id.videoView).getVisibility());
        postInFirstCategory(post);
        // The "video" field of the newest entry in the video feed is a URL, and the file
        // downloaded from it must equal the local clip byte for byte.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), fetch(newest("videonewuser").getString("video")));
    }

    @Test
    public void removingThePickedVideoReturnsToTheTextComposer() throws Exception {
        Post post = Robolectric.buildActivity(Post.class).setup().get();
        File clip = new File(post.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), "a small video".getBytes("UTF-8"));
        pick(post, R.id.video_button, clip);
        // clearvid drops the picked video, which should bring back the text field.
        post.findViewById(R.id.clearvid).performClick();
        assertEquals(View.GONE, post.findViewById(R.id.videoView).getVisibility());
        EditText text = post.findViewById(R.id.posttext);
        assertEquals(View.VISIBLE, text.getVisibility());
        post.findViewById(R.id.post).performClick();
        // getError returns a CharSequence, so it is turned into a String for comparison. An empty
        // text with no attachment gets this error instead of opening the category sheet.
        assertEquals("Enter Some Text", String.valueOf(text.getError()));
    }

    @Test
    public void textOrImageSharedByAnotherAppIsPosted() throws Exception {
        // Text shared from another app arrives as EXTRA_TEXT and should fill the composer.
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared words");
        Post post = Robolectric.buildActivity(Post.class, text).setup().get();
        assertEquals("Shared words", ((EditText) post.findViewById(R.id.posttext)).getText().toString());

        File photo = new File(post.getCacheDir(), "shared.jpg");
        ProfileTest.jpeg(photo);
        Intent image = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Gallery.of(photo));
        // Resolving the intent through the package manager checks that the manifest lets Post
        // receive image/jpeg sends.
        assertEquals(Post.class.getName(), post.getPackageManager().resolveActivity(image, 0).activityInfo.name);
        // A fresh Post is built for the image share.
        post = Robolectric.buildActivity(Post.class, image).setup().get();
        postInFirstCategory(post);
        JSONObject row = newest("userprofilestatus");
        // The newest row in the user's profile feed has type 1 for this image post.
        assertEquals(1, row.getInt("type"));
        // For an image post the "status" field holds the image URL. A width of 64 matches the JPEG
        // written above, so the shared picture reached the server at its own size.
        assertEquals(64, ImageIO.read(new URL(row.getString("status"))).getWidth());
    }
}
