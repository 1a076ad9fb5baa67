/*
 * Tests the video tab, a single opened video, and a category's video tab, then how they behave
 * when TestServer stops, answers with errors, or cuts a download short. Each failure mode is
 * undone with TestServer.restart in a finally block, so later tests get a working server on the
 * same port. saved gives the path a downloaded video should have. report submits a reason and
 * waits until the server has recorded it. Downloads are checked against the size of the server's
 * stubs/server/media/clip.mp4.
 */
package com.fenvetra.hindidpstatus;

import static com.fenvetra.hindidpstatus.Feeds.click;
import static com.fenvetra.hindidpstatus.Feeds.list;
import static com.fenvetra.hindidpstatus.Feeds.started;
import static com.fenvetra.hindidpstatus.Feeds.string;
import static com.fenvetra.hindidpstatus.Feeds.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvetra.hindidpstatus.Fragments.VideoCatFeed;
import com.fenvetra.hindidpstatus.Fragments.VideoFeed;
import com.fenvetra.hindidpstatus.adapter.PaginationVideoAdapter;
import com.fenvetra.hindidpstatus.models.VideoStatus;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.StatusServer;

/** The video tab, one video, a category's videos; then a server that is down or answers errors. */
public class VideoFeedTest extends AppTestCase {

    private static File saved(VideoStatus v) {
        // Downloads are named timestamp_id.mp4 in the HindiDPStatus folder; for example, timestamp
        // 1500 and id 7 give HindiDPStatus/1500_7.mp4.
        return new File(Environment.getExternalStorageDirectory(), "HindiDPStatus/" + v.getTimestamp() + "_" + v.getId() + ".mp4");
    }

    private static Uri stream(Intent send) {
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Opens the report dialog, submits the radio button's reason and waits until the server has it. */
    private static void report(int id, int button, int reason, Feeds.Action open) throws Exception {
        StatusServer server = TestServer.get();
        // Reports already held for this id are counted first, so reports from earlier tests cannot
        // end the wait, and the entry at index before is the one this call added.
        int before = server.reports(id).size();
        open.run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(button)).setChecked(true);
        dialog.findViewById(R.id.signup_button).performClick();
        Looping.until(() -> server.reports(id).size() > before, 30);
        // The recorded reason must equal the number the caller expects for the chosen radio
        // button.
        assertEquals(reason, (int) server.reports(id).get(before));
    }

    @Test
    public void videoTabPagesOnScrollSavesSharesAndReports() throws Exception {
        Feeds.main().finish();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait is for 11 rows, as the scroll to position 10 below requires.
        RecyclerView rv = list(Feeds.fragment(main, VideoFeed.class).getView(), 11);
        PaginationVideoAdapter adapter = (PaginationVideoAdapter) rv.getAdapter();
        // Scrolling to position 10 asks for the next page, and the wait ends once the adapter
        // holds 13 items.
        rv.scrollToPosition(10);
        Looping.until(() -> adapter.getItemCount() == 13, 30);

        VideoStatus first = adapter.getItem(0);
        click(rv, 0, R.id.likeView);
        toasted(string(R.string.images_downloaded));
        // The saved file is the same size as the server's clip.
        assertEquals(new File("stubs/server/media/clip.mp4").length(), saved(first).length());
        Intent chooser = started(() -> click(rv, 0, R.id.shareView));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(stream(send).getPath().endsWith(saved(first).getName()));
        // This button targets one app package directly instead of opening a chooser, and shares
        // the same saved file.
        Intent whatsapp = started(() -> click(rv, 0, R.id.shareWhatsView));
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(stream(whatsapp).getPath().endsWith(saved(first).getName()));

        // Choosing rb3 must record reason 3, after which the reported video is gone from the
        // adapter's list.
        report(first.getId(), R.id.rb3, 3, () -> click(rv, 0, R.id.card_option_button));
        assertFalse(adapter.getMovies().contains(first));
    }

    @Test
    public void videoOpenedFromAFeedPlaysSavesSharesAndReports() throws Exception {
        RecyclerView rv = Feeds.categoryVideos(4, 4);
        VideoStatus video = ((PaginationVideoAdapter) rv.getAdapter()).getItem(0);
        Intent open = started(() -> click(rv, 0, R.id.play));
        DetailVideo detail = Robolectric.buildActivity(DetailVideo.class, open).setup().get();
        // The player's loader is hidden once loading has finished.
        Looping.until(() -> detail.findViewById(R.id.simple_arc_loader_lang_player).getVisibility() == View.GONE, 10);
        assertEquals(video.getName(), ((TextView) detail.findViewById(R.id.profile_title)).getText().toString());

        detail.findViewById(R.id.likeView).performClick();
        toasted(string(R.string.images_downloaded));
        // Saving from the detail screen writes the same file name as saving from the feed.
        assertTrue(saved(video).exists());
        Intent chooser = started(() -> detail.findViewById(R.id.shareView).performClick());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        report(video.getId(), R.id.rb2, 2, () -> detail.findViewById(R.id.report_button).performClick());
        // Reporting from the detail screen finishes it.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void leavingTheVideoReleasesItsPlayer() throws Exception {
        // A video URL and a timestamp in the intent are enough to set up the screen and its
        // player.
        ActivityController<DetailVideo> screen = Robolectric.buildActivity(DetailVideo.class, new Intent()
                .putExtra("video", TestServer.url() + "/media/clip.mp4").putExtra("timestamp", "0")).setup();
        // The player is kept before the screen is destroyed so its state can be read afterwards.
        SimpleExoPlayer player = screen.get().player;
        screen.pause().stop().destroy();
        // After pause, stop and destroy, the player reports STATE_IDLE.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void afterAVideoReportEveryTabShowsItsOwnPageAndTheVideoFeedIsSelected() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // The toast text is built from MainActivity.newcount, so the wait ends once the "new
        // status" check has run.
        Looping.until(() -> ShadowToast.showedToast(MainActivity.newcount + " New Status Added"), 30);
        RecyclerView rv = list(Feeds.fragment(main, VideoFeed.class).getView(), 2);
        DetailVideo detail = Robolectric.buildActivity(DetailVideo.class, started(() -> click(rv, 0, R.id.play))).setup().get();
        report(((PaginationVideoAdapter) rv.getAdapter()).getItem(0).getId(), R.id.rb1, 1,
                () -> detail.findViewById(R.id.report_button).performClick());
        // Pausing and resuming makes MainActivity run its resume code after the report.
        screen.pause().resume();

        ViewPager pager = main.findViewById(R.id.viewpager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position,
            // so each page can be found and its class compared with getItem for that position.
            Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            assertEquals(tabs.getPageTitle(i).toString(), tabs.getItem(i).getClass(), page.getClass());
        }
        // The selected tab must still be the video feed.
        assertEquals(VideoFeed.class, tabs.getItem(pager.getCurrentItem()).getClass());
    }

    @Test
    public void categoryVideosTabListsThatCategoryAndReports() throws Exception {
        RecyclerView rv = Feeds.categoryVideos(5, 3);
        PaginationVideoAdapter adapter = (PaginationVideoAdapter) rv.getAdapter();
        // The first two items both belong to category 5, the one requested.
        assertEquals(5, adapter.getItem(0).getCat());
        assertEquals(5, adapter.getItem(1).getCat());
        // Reporting can also be done from the card's option button in a category list, here with
        // rb5 and reason 5.
        report(adapter.getItem(1).getId(), R.id.rb5, 5, () -> click(rv, 1, R.id.card_option_button));
    }

    @Test
    public void aDownloadThatBreaksOffIsFetchedWholeNextTime() throws Exception {
        RecyclerView rv = Feeds.categoryVideos(4, 4);
        VideoStatus video = ((PaginationVideoAdapter) rv.getAdapter()).getItem(1);
        // Until restart, every download gets a 200 response that promises 1000 bytes, sends 10,
        // and then resets the connection.
        TestServer.breakOff();
        try {
            click(rv, 1, R.id.likeView);
            toasted(string(R.string.download_failed));
        } finally {
            TestServer.restart();
        }
        // After the restart the same download succeeds, and the file matches the full clip, so the
        // broken 10-byte attempt left nothing behind.
        click(rv, 1, R.id.likeView);
        toasted(string(R.string.images_downloaded));
        assertEquals(new File("stubs/server/media/clip.mp4").length(), saved(video).length());
    }

    @Test
    public void serverDownFailsTheDownloadAndThePageUntilItIsBack() throws Exception {
        RecyclerView rv = Feeds.categoryVideos(4, 4);
        VideoStatus video = ((PaginationVideoAdapter) rv.getAdapter()).getItem(2);
        View feed;
        // With the server stopped, connections are refused instead of answered.
        TestServer.stop();
        try {
            click(rv, 2, R.id.likeView);
            toasted(string(R.string.download_failed));
            assertFalse(ShadowToast.showedToast(string(R.string.images_downloaded)));
            // A failed download shows no success toast and leaves no file.
            assertFalse(saved(video).exists());

            CatPost screen = Robolectric.buildActivity(CatPost.class, new Intent().putExtra("cat", 5)).setup().get();
            feed = Feeds.fragment(screen, VideoCatFeed.class).getView();
            // A category screen built while the server is down shows its error layout.
            Looping.until(() -> feed.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE, 30);
            // Only the start of the error message is checked; the rest may vary.
            assertTrue(((TextView) feed.findViewById(R.id.error_txt_cause)).getText().toString().startsWith("Sorry! Couldn't fetch Posts. \n Might be"));
        } finally {
            TestServer.restart();
        }
        // After the restart, retry loads the page and hides the error layout.
        feed.findViewById(R.id.error_btn_retry).performClick();
        list(feed, 3);
        assertEquals(View.GONE, feed.findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void serverErrorsShowTheErrorViewOrTheRetryRowAndARetryLoadsThePage() throws Exception {
        View cat;
        // The 500 responses are in place before the screen is built, so the first page request
        // fails.
        TestServer.answerWith(500);
        try {
            CatPost screen = Robolectric.buildActivity(CatPost.class, new Intent().putExtra("cat", 4)).setup().get();
            cat = Feeds.fragment(screen, VideoCatFeed.class).getView();
            Looping.until(() -> cat.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE, 30);
        } finally {
            TestServer.restart();
        }
        cat.findViewById(R.id.error_btn_retry).performClick();
        // Scrolling asks for page 2 (empty, the last), and the footer goes.
        RecyclerView videos = list(cat, 4);
        videos.scrollToPosition(3);
        Looping.until(() -> videos.getAdapter().getItemCount() == 3, 30);

        MainActivity main = Feeds.main();
        RecyclerView rv = list(Feeds.fragment(main, VideoFeed.class).getView(), 11);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The first page is already loaded, so now only the next-page request gets the 500.
        TestServer.answerWith(500);
        try {
            rv.scrollToPosition(10);
            // A failed next page shows a retry row at position 10 instead of new items.
            Looping.until(() -> Feeds.retryShown(rv, 10), 30);
            // Offline, the retry goes through the cached service.
            shadowOf(cm).setActiveNetworkInfo(null);
            Feeds.retry(rv, 10);
            Looping.until(() -> Feeds.retryShown(rv, 10), 30);
            // The saved network is restored before the server is restarted.
            shadowOf(cm).setActiveNetworkInfo(online);
        } finally {
            TestServer.restart();
        }
        // With the server back, retry loads the next page and the list grows to 13 items.
        Feeds.retry(rv, 10);
        Looping.until(() -> rv.getAdapter().getItemCount() == 13, 30);
    }
}
