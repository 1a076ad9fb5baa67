/*
 * Drives the server-backed screens through Robolectric: the main activity's community, video and
 * own-profile tabs, a category's post list, and other users' profile and post pages. Each test
 * builds an activity, waits through Feeds.list until the adapter holds enough rows (the loading
 * footer counts), then taps row views with Feeds.click and checks the clipboard, the intent a tap
 * starts, saved files or toasts. Tests that call TestServer.answerWith or add a post call
 * TestServer.restart in a finally block, so a failed wait never leaves later steps or tests with
 * the changed server.
 */
package com.fenvetra.hindidpstatus;

import static com.fenvetra.hindidpstatus.Feeds.click;
import static com.fenvetra.hindidpstatus.Feeds.list;
import static com.fenvetra.hindidpstatus.Feeds.started;
import static com.fenvetra.hindidpstatus.Feeds.string;
import static com.fenvetra.hindidpstatus.Feeds.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvetra.hindidpstatus.Fragments.UserFeed;
import com.fenvetra.hindidpstatus.Fragments.UserProfileFeed;
import com.fenvetra.hindidpstatus.Fragments.UserUidFeed;
import com.fenvetra.hindidpstatus.Fragments.UserVideoFeed;
import com.fenvetra.hindidpstatus.Fragments.VideoFeed;
import com.fenvetra.hindidpstatus.adapter.PaginationAdapter;
import com.fenvetra.hindidpstatus.adapter.PaginationCatAdapter;
import com.fenvetra.hindidpstatus.adapter.PaginationProfileAdapter;
import com.fenvetra.hindidpstatus.adapter.PaginationVideoAdapter;
import com.fenvetra.hindidpstatus.models.UserStatus;
import com.fenvetra.hindidpstatus.models.VideoStatus;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

/** The community tab, one category's posts, another user's screens, my own tabs. */
public class CommunityFeedTest extends AppTestCase {

    /**
     * Reads the first item of the primary clip as text; if nothing has been copied yet,
     * getPrimaryClip returns null and the test fails with a NullPointerException.
     */
    private static String clip() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * The id must name a TextView in the given tree, or the cast throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * setup runs the activity through create, start and resume with the "cat" and "catname"
     * extras; its list fills later, so callers wait with list(...).
     */
    private static UserCatActivity category(int cat, String name) {
        return Robolectric.buildActivity(UserCatActivity.class, new Intent().putExtra("cat", cat).putExtra("catname", name)).setup().get();
    }

    @Test
    public void communityTabPagesCopiesSharesSavesAndOpensDetails() throws Exception {
        // Feeds.main returns only after the start-up sync toast, so the fragment read next is the
        // one in the rebuilt tabs.
        MainActivity main = Feeds.main();
        RecyclerView rv = list(Feeds.fragment(main, UserFeed.class).getView(), 11);
        PaginationAdapter adapter = (PaginationAdapter) rv.getAdapter();
        // Waiting for at least 11 rows and then scrolling to row 10 lets the list ask for the next
        // page; the count then settles at exactly 13.
        rv.scrollToPosition(10);
        Looping.until(() -> adapter.getItemCount() == 13, 30);
        // The checks below rely on row 0 being an image post and row 1 a text post.
        UserStatus image = adapter.getItem(0), text = adapter.getItem(1);

        // On a text row likeView copies; startsWith is used because the copied text carries the
        // category share line after the status.
        click(rv, 1, R.id.likeView);
        assertTrue(clip().startsWith(text.getStatus()));
        Intent share = started(() -> click(rv, 1, R.id.shareView));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(text.getStatus()));
        // On an image row likeView saves the picture into the HindiDPStatus folder; listFiles
        // returns null if that folder is missing, which fails the test here.
        click(rv, 0, R.id.likeView);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "HindiDPStatus").listFiles();
        assertTrue(saved[0].getName().startsWith("KS_") && saved[0].length() > 0);

        DataBaseHelper db = new DataBaseHelper(main);
        // started first drains the activities started earlier, so the intent returned is the one
        // this tap starts.
        Intent openText = started(() -> click(rv, 1, R.id.full_text));
        DetailText detailText = Robolectric.buildActivity(DetailText.class, openText).setup().get();
        assertEquals(text.getName(), text(detailText.getWindow().getDecorView(), R.id.profile_title));
        detailText.findViewById(R.id.likeView).performClick();
        // The detail screen copies the status, a blank line, then the share line the local
        // database holds for the post's category.
        assertEquals(text.getStatus() + "\n\n" + db.getCatShareUrl(text.getCat()), clip());
        Intent openImage = started(() -> click(rv, 0, R.id.image));
        DetailImage detailImage = Robolectric.buildActivity(DetailImage.class, openImage).setup().get();
        assertEquals(image.getName(), text(detailImage.getWindow().getDecorView(), R.id.profile_title));
    }

    /**
     * Feeds.row brings the row on screen, then Feeds.bind binds another position to a spare
     * holder, so the adapter's latest bind is a different post; each tap must still use the
     * category of its own row.
     */
    @Test
    public void eachRowCopiesAndOpensWithItsOwnCategory() throws Exception {
        MainActivity main = Feeds.main();
        DataBaseHelper db = new DataBaseHelper(main);
        RecyclerView feed = list(Feeds.fragment(main, UserFeed.class).getView(), 11);
        UserStatus text = ((PaginationAdapter) feed.getAdapter()).getItem(1);
        Feeds.row(feed, 1);
        Feeds.bind(feed, 0); // a post of another category
        click(feed, 1, R.id.likeView);
        assertEquals(text.getStatus() + "\n\n" + db.getCatShareUrl(text.getCat()), clip());

        RecyclerView videos = list(Feeds.fragment(main, VideoFeed.class).getView(), 2);
        VideoStatus video = ((PaginationVideoAdapter) videos.getAdapter()).getItem(0);
        Feeds.row(videos, 0);
        Feeds.bind(videos, 1);
        // The "name" extra of the player intent must be the local name of the video's own
        // category.
        assertEquals(db.getCatName(video.getCat()), started(() -> click(videos, 0, R.id.play)).getStringExtra("name"));

        // Three rows on user-a's profile are enough to bind rows 1 and 2.
        RecyclerView profile = list(Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("uid", "user-a")).setup().get().getWindow().getDecorView(), 3);
        UserStatus mine = ((PaginationProfileAdapter) profile.getAdapter()).getItem(1);
        Feeds.row(profile, 1);
        Feeds.bind(profile, 2);
        click(profile, 1, R.id.likeView);
        assertEquals(mine.getStatus() + "\n\n" + db.getCatShareUrl(mine.getCat()), clip());
    }

    @Test
    public void categoryScreenListsItsPostsAndSavesTheOriginalImage() throws Exception {
        UserCatActivity screen = category(4, "Good Morning");
        // The action bar title comes from the "catname" extra.
        assertEquals("Good Morning", screen.getSupportActionBar().getTitle());
        RecyclerView rv = list(screen.getWindow().getDecorView(), 4);
        List<UserStatus> posts = ((PaginationCatAdapter) rv.getAdapter()).getMovies();
        // Only the first three items are checked, all of category 4.
        for (UserStatus post : posts.subList(0, 3)) {
            assertEquals(4, post.getCat());
        }
        UserStatus image = posts.get(1);
        // Saving from this list writes timestamp_id.png; the byte length must equal the server's
        // pic2.png, so the full image is written, not what the row shows.
        click(rv, 1, R.id.likeView);
        toasted(string(R.string.images_downloaded));
        File file = new File(Environment.getExternalStorageDirectory(), "HindiDPStatus/" + image.getTimestamp() + "_" + image.getId() + ".png");
        assertEquals(new File("stubs/server/media/pic2.png").length(), file.length());
    }

    @Test
    public void categoryReportMailCarriesTheReasonPickedInTheDialog() throws Exception {
        RecyclerView rv = list(category(4, "Good Morning").getWindow().getDecorView(), 4);
        // The option button opens the report dialog, which getLatestDialog returns.
        click(rv, 0, R.id.card_option_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rb3)).setChecked(true);
        Intent chooser = started(() -> dialog.findViewById(R.id.mail_button).performClick());
        // The mail intent is wrapped in a chooser and read from its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Checking rb3 makes the subject end in " Type 3".
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" Type 3"));
    }

    /**
     * Row 0 shows the long post cut to five lines with its expand control; its holder is then
     * bound to the short text post at {@code shortRow}, as scrolling recycles it.
     */
    @SuppressWarnings("unchecked")
    private static void recycledForAShortPost(RecyclerView rv, int shortRow) throws Exception {
        RecyclerView.ViewHolder holder = Feeds.row(rv, 0);
        TextView text = holder.itemView.findViewById(R.id.full_text);
        View expand = holder.itemView.findViewById(R.id.expandPost);
        // The first bind of the long post must clamp it to five lines and show the expand control.
        assertEquals(5, text.getMaxLines());
        assertEquals(View.VISIBLE, expand.getVisibility());
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter()).bindViewHolder(holder, shortRow);
        // Runs whatever is queued on the main looper, so work posted by the rebind has run before
        // the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, expand.getVisibility());
        // The rebound short post must lose the old limit: fewer than five minimum lines and more
        // than five maximum lines.
        assertTrue(text.getMinLines() < 5 && text.getMaxLines() > 5);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real line breaks: the long post runs past five lines
    public void rowsRecycledForAShortPostDropTheFiveLineLimitAndTheExpandControl() throws Exception {
        // Thirty copies of one sentence joined by spaces, URL-encoded for the message parameter.
        String longPost = URLEncoder.encode(String.join(" ", Collections.nCopies(30, "Subah ki chai, dosto ka saath.")), "UTF-8");
        // Adds a type 2 post as user-a in category 4; opening and closing the stream sends the
        // request, and the body is not read.
        new URL(TestServer.url() + "/hindi/addstatus.php?uid=user-a&cat=4&type=2&message=" + longPost).openStream().close();
        try {
            // Newest first: the long post, then Good Morning's text post 11; user-a's and the
            // community's lists have the image post 12 between them.
            recycledForAShortPost(list(category(4, "Good Morning").getWindow().getDecorView(), 3), 1);
            Intent asha = new Intent().putExtra("uid", "user-a").putExtra("username", "Asha");
            recycledForAShortPost(list(Robolectric.buildActivity(ProfileActivity.class, asha).setup().get().getWindow().getDecorView(), 3), 2);
            // The same check on the community tab, where the short post is again at row 2.
            recycledForAShortPost(list(Feeds.fragment(Feeds.main(), UserFeed.class).getView(), 3), 2);
        } finally {
            // The server is stopped and restarted whatever the checks do, so later tests get a
            // fresh server.
            TestServer.stop();
            TestServer.restart();
        }
    }

    @Test
    public void anotherUsersProfileAndPostScreensShowTheirPosts() throws Exception {
        RecyclerView cat = list(category(4, "Good Morning").getWindow().getDecorView(), 4);
        // Tapping a row's user name starts ProfileActivity; it is built from that intent, so its
        // extras are what the row sent.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, started(() -> click(cat, 0, R.id.user_name))).setup().get();
        assertEquals("Asha", text(profile.getWindow().getDecorView(), R.id.toolbar_title));
        RecyclerView posts = list(profile.getWindow().getDecorView(), 8);
        // The profile waits for eight rows and checks the first seven posts, all user-a's.
        for (UserStatus post : ((PaginationProfileAdapter) posts.getAdapter()).getMovies().subList(0, 7)) {
            assertEquals("user-a", post.getUid());
        }

        RecyclerView videos = Feeds.categoryVideos(4, 4);
        Intent open = started(() -> click(videos, 0, R.id.user_name));
        // The "uimage" extra must be the tapped video's user image.
        assertEquals(((PaginationVideoAdapter) videos.getAdapter()).getItem(0).getUimage(), open.getStringExtra("uimage"));
        UserPost userPost = Robolectric.buildActivity(UserPost.class, open).setup().get();
        View feed = Feeds.fragment(userPost, UserUidFeed.class).getView();
        list(feed, 6);
        // The UserUidFeed header shows the user's name and post count.
        assertEquals("Ravi", text(feed, R.id.user_name));
        assertEquals("5", text(feed, R.id.total_post));
    }

    @Test
    public void profileAndCategoryScreensShowServerErrorsAndPageAgainAfterRetry() throws Exception {
        ProfileActivity profile;
        UserCatActivity screen;
        // While answerWith(500) holds, both screens start, and each first-page load must end with
        // its error layout visible.
        TestServer.answerWith(500);
        try {
            profile = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("uid", "user-a")).setup().get();
            screen = category(4, "Good Morning");
            for (View error : new View[] {profile.findViewById(R.id.error_layout), screen.findViewById(R.id.error_layout)}) {
                Looping.until(() -> error.getVisibility() == View.VISIBLE, 30);
            }
        } finally {
            TestServer.restart();
        }
        // Retry reloads the category's first page after the restart.
        screen.findViewById(R.id.error_btn_retry).performClick();
        RecyclerView cat = list(screen.getWindow().getDecorView(), 4);
        cat.scrollToPosition(3); // the list may have asked for page 2 already: its footer may be gone
        Looping.until(() -> cat.getAdapter().getItemCount() == 3, 30); // the footer goes once the pages end

        profile.findViewById(R.id.error_btn_retry).performClick();
        RecyclerView posts = list(profile.getWindow().getDecorView(), 8);
        TestServer.answerWith(500);
        try {
            // Bringing row 7 on screen while the server answers 500 must turn that footer into its
            // retry row.
            Feeds.row(posts, 7); // the next page is asked for
            Looping.until(() -> Feeds.retryShown(posts, 7), 30);
        } finally {
            TestServer.restart();
        }
        // Feeds.retry taps loadmore_retry and idles the main looper for 100 ms so the footer shows
        // its spinner again.
        Feeds.retry(posts, 7);
        Looping.until(() -> posts.getAdapter().getItemCount() == 7, 30); // page 2 came, empty: the footer goes
    }

    @Test
    public void editAndLogoutShowOnlyOnTheSignedInUsersOwnPage() throws Exception {
        // Signed in as user-a, the loop checks user-b's page hides edit and logout, then user-a's
        // page shows them.
        FirebaseAuth.getInstance().signInWithUid("user-a");
        for (String uid : new String[] {"user-b", "user-a"}) {
            UserPost page = Robolectric.buildActivity(UserPost.class, new Intent().putExtra("uid", uid)).setup().get();
            View feed = Feeds.fragment(page, UserUidFeed.class).getView();
            int shown = uid.equals("user-a") ? View.VISIBLE : View.GONE;
            assertEquals(shown, feed.findViewById(R.id.editprofile).getVisibility());
            assertEquals(shown, feed.findViewById(R.id.logout).getVisibility());
        }
    }

    @Test
    public void signedInUserSeesOwnPostsAndVideosTabs() throws Exception {
        FirebaseAuth.getInstance().signInWithUid("user-a");
        // commit writes the uid, name and status into the "newuser" preferences synchronously,
        // before MainActivity starts and reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("newuser", Context.MODE_PRIVATE).edit()
                .putString("uid", "user-a").putString("name", "Asha").putString("status", "Khush raho").commit();
        MainActivity main = Feeds.main();
        View mine = Feeds.fragment(main, UserProfileFeed.class).getView();
        RecyclerView posts = list(mine, 8);
        assertEquals("Asha", text(mine, R.id.user_name));
        assertEquals("7", text(mine, R.id.total_post));
        assertEquals("user-a", ((PaginationProfileAdapter) posts.getAdapter()).getItem(0).getUid());

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(6);
        // The pager creates its fragments as pages come near, so UserVideoFeed is only found after
        // setCurrentItem(6) has taken effect.
        Looping.until(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UserVideoFeed), 10);
        RecyclerView videos = list(Feeds.fragment(main, UserVideoFeed.class).getView(), 4);
        for (int i = 0; i < 3; i++) {
            assertEquals("user-a", ((PaginationVideoAdapter) videos.getAdapter()).getItem(i).getUid());
        }
    }

    @Test
    public void userPageRetriesItsFirstPageAndAFailedLaterPage() throws Exception {
        View feed;
        // The user page's first load runs under answerWith(500), so its error layout must show.
        TestServer.answerWith(500);
        try {
            UserPost page = Robolectric.buildActivity(UserPost.class, new Intent().putExtra("uid", "user-b")).setup().get();
            feed = Feeds.fragment(page, UserUidFeed.class).getView();
            Looping.until(() -> feed.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE, 30);
        } finally {
            TestServer.restart();
        }
        feed.findViewById(R.id.error_btn_retry).performClick();
        RecyclerView rv = list(feed, 6);
        TestServer.answerWith(500);
        try {
            // Scrolling to row 5, the footer, asks for page 2 under the 500 answers, so the
            // footer's retry row must appear.
            rv.scrollToPosition(5);
            Looping.until(() -> Feeds.retryShown(rv, 5), 30);
        } finally {
            TestServer.restart();
        }
        Feeds.retry(rv, 5);
        // After the retried page, the footer goes and the count falls to 5.
        Looping.until(() -> rv.getAdapter().getItemCount() == 5, 30);
    }
}
