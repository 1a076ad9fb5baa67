/*
 * Checks the statuses kept in the local database across MainActivity's categories, status and
 * image tabs, CatPost, the text and image pagers, CustomStatus and DetailImage. All tests except
 * the TimeAgo and open-by-id ones call startMain, which waits for the sync toast and clears
 * earlier started intents. A test then finds a fragment with a view through page, reads or taps
 * its rows, takes the intent the tap sent with next, and starts that activity through start to
 * check the page shown by the pager. Some tests insert rows straight into the status table for
 * cases the synced data lacks; saves are read from the HindiDPStatus folder and shares through
 * sharedStream.
 */
package com.fenvetra.hindidpstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetra.hindidpstatus.Fragments.AllImages;
import com.fenvetra.hindidpstatus.Fragments.AllStatus;
import com.fenvetra.hindidpstatus.Fragments.CatImages;
import com.fenvetra.hindidpstatus.Fragments.CatStatus;
import com.fenvetra.hindidpstatus.Fragments.VideoCatFeed;
import com.fenvetra.hindidpstatus.adapter.AllAdapterStatusImage;
import com.fenvetra.hindidpstatus.adapter.AllAdapterStatusText;
import com.fenvetra.hindidpstatus.pojo.StatusRead;
import com.fenvetra.hindidpstatus.utils.ColorUtil;
import com.fenvetra.hindidpstatus.utils.TimeAgo;
import com.fenvetra.hindidpstatus.utils.UserStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The local statuses (bundled and synced) in the categories, status and image tabs, the
 * two pagers, CatPost and CustomStatus, with their copy, share, favourite, save, report actions.
 * Each test starts MainActivity, whose sync brings categories 1-6 and statuses 101-118.
 */
public class LocalStatusTest extends AppTestCase {

    /**
     * Set by startMain; the open-by-id test sets db itself and never sets main.
     */
    private MainActivity main;
    private DataBaseHelper db;

    private void startMain() throws Exception {
        // The text pager's FAB pulses while the user has not used it; the pulse restarts itself,
        // which Robolectric's looper never gets past.
        UserStatus.setCustomFab(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // String.valueOf turns a missing toast into "null", so polling before any toast fails the
        // check instead of throwing.
        Looping.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("New Status Added"), 30);
        // Reads the same database the sync filled, so tests can compare lists and flags with what
        // the screens show.
        db = new DataBaseHelper(main);
        // Dropping the intents started during start-up makes next(main) return only what the
        // test's taps start.
        shadowOf(main).clearNextStartedActivities();
    }

    /**
     * Unlike Feeds.fragment, fragments without a view are skipped, so the returned fragment's list
     * can always be read.
     */
    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.main_recycler);
    }

    private static View row(Fragment fragment, int position) {
        // findViewHolderForAdapterPosition returns null for a row not laid out, so callers only
        // pass rows already on screen.
        return list(fragment).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    /** Starts the activity of an intent the app sent. */
    private static <T extends Activity> T start(Class<T> type, Intent sent) {
        // A tap that targets another activity fails here, before setup could start the wrong
        // class.
        assertEquals(type.getName(), sent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, sent).setup().get();
        // Lets work posted during setup run before the caller reads the pager or list.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent next(Activity activity) {
        // Returns the oldest unread intent the activity started, or null when the tap started
        // nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The pager's page on screen. */
    private static View shown(Activity activity) {
        // The page on screen is the child whose left edge equals the pager's scroll offset: at
        // item 1 with pages 720 pixels wide, scrollX is 720 and so is that child's left.
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page on screen");
    }

    private static boolean has(List<StatusRead> statuses, int id) {
        for (StatusRead s : statuses) if (s.getId() == id) return true;
        return false;
    }

    private static File[] saved(String prefix) {
        // Only files whose names start with the prefix are listed.
        File[] files = new File(Environment.getExternalStorageDirectory(), "HindiDPStatus")
                .listFiles((dir, name) -> name.startsWith(prefix));
        // listFiles gives null when the folder is missing or is not a directory; an empty array
        // keeps the length checks working.
        return files == null ? new File[0] : files;
    }

    /** The stream of a chooser's share intent; it must come from the app's FileProvider. */
    private static Uri sharedStream(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's EXTRA_INTENT holds the share intent, whose EXTRA_STREAM is the shared
        // file's Uri.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority must be the app's FileProvider, so the shared file is reached through it.
        assertEquals("com.fenvetra.hindidpstatus", uri.getAuthority());
        return uri;
    }

    @Test
    public void categoriesTabSwitchesTabsAndOpensACategoryWithItsStatusesImagesAndVideos() throws Exception {
        startMain();
        AllCategory categories = page(main, AllCategory.class);
        // Favourites comes first, before the synced categories; Love's row counts 3 statuses.
        assertEquals("Favourites", text(row(categories, 0), R.id.cat_name));
        assertEquals("Love", text(row(categories, 1), R.id.cat_name));
        assertEquals("3", text(row(categories, 1), R.id.cat_count));

        click(categories.getView(), R.id.btn_status);
        // btn_status moves the main pager to item 3.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        row(categories, 1).performClick();
        // The row sends the category id 1 as the "cat" extra.
        Intent sent = next(main);
        assertEquals(1, sent.getIntExtra("cat", 0));
        CatPost love = start(CatPost.class, sent);
        assertEquals("Love", ((Toolbar) love.findViewById(R.id.toolbar)).getTitle());
        // Love's 3 statuses split into 2 text rows and 1 image row.
        assertEquals(2, list(page(love, CatStatus.class)).getAdapter().getItemCount());
        assertEquals(1, list(page(love, CatImages.class)).getAdapter().getItemCount());
        VideoCatFeed videos = page(love, VideoCatFeed.class);
        // The videos tab loads its rows asynchronously, so the test waits until a row is laid out.
        Looping.until(() -> list(videos).getChildCount() > 0, 30);
        assertEquals("Love", text(row(videos, 0), R.id.post_type));
    }

    @Test
    public void statusTabShowsCategoryTimeAndTextNewestFirst() throws Exception {
        startMain();
        View first = row(page(main, AllStatus.class), 0);
        // Row 0 is the newest status, Friendship's, with its age as "about N hours ago".
        assertEquals("Friendship", text(first, R.id.user_name));
        assertTrue(text(first, R.id.user_status).matches("about \\d+ hours ago"));
        assertEquals("Sachche dost hamesha saath rehte hain, chahe door hi kyon na hon.", text(first, R.id.full_text));
        ImageView catImage = first.findViewById(R.id.user_image);
        // Friendship's image on the server (cat6.png) is solid green.
        Looping.until(() -> ((BitmapDrawable) catImage.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF43A047, 30);
    }

    @Test
    public void textPagerOpensAtTheTappedStatus() throws Exception {
        startMain();
        View second = row(page(main, AllStatus.class), 1);
        // Tapping row 1 sends type 1000; the pager must show that row's text and category, so it
        // opens at the tapped status, not at the first.
        click(second, R.id.mainClick);
        Intent sent = next(main);
        assertEquals(1000, sent.getIntExtra("type", 0));
        Description pager = start(Description.class, sent);
        assertEquals(text(second, R.id.full_text), text(shown(pager), R.id.posttext));
        assertEquals(text(second, R.id.user_name), text(shown(pager), R.id.profile_title));
    }

    @Test
    public void imagesTabOpensTheImagePagerAtTheTappedImage() throws Exception {
        startMain();
        View second = row(page(main, AllImages.class), 1);
        // Row 1 of the images tab is a Good Night image; the pager must open on it and load its
        // picture.
        assertEquals("Good Night", text(second, R.id.name));
        click(second, R.id.image);
        DescriptionImage pager = start(DescriptionImage.class, next(main));
        assertEquals("Good Night", text(shown(pager), R.id.profile_title));
        ImageView image = shown(pager).findViewById(R.id.mainImage);
        Looping.until(() -> image.getDrawable() != null, 30);
    }

    @Test
    public void copyPutsTextAndCategoryShareUrlOnTheClipboard() throws Exception {
        startMain();
        View first = row(page(main, AllStatus.class), 0);
        // Copy puts the status, a blank line and Friendship's share line on the clipboard, while
        // the toast shows the status alone.
        click(first, R.id.likeView);
        String status = text(first, R.id.full_text);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(status + "\n\nShare this Friendship status with your friends",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(status, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheTextAndWhatsAppShareSaysItIsNotInstalled() throws Exception {
        startMain();
        View first = row(page(main, AllStatus.class), 0);
        // Share sends ACTION_SEND with the status, then the app line and the category's share
        // line.
        click(first, R.id.shareView);
        Intent share = next(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(text(first, R.id.full_text) + "\n\nShared with the status app\nShare this Friendship status with your friends",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // No WhatsApp package is installed in the test environment, so nothing is started and a
        // toast says so.
        click(first, R.id.shareWhatsView);
        assertNull(next(main));
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesToggleInThePagersAndListUnderTheFavouritesCategory() throws Exception {
        startMain();
        click(row(page(main, AllStatus.class), 0), R.id.mainClick);
        Description texts = start(Description.class, next(main));
        View page = shown(texts);
        // favView toggles: the first tap adds, the second removes, the third adds again, leaving
        // one text favourite.
        click(page, R.id.favView);
        assertEquals(1, db.getStatusListFav().size());
        click(page, R.id.favView);
        assertEquals(0, db.getStatusListFav().size());
        click(page, R.id.favView);

        click(row(page(main, AllImages.class), 0), R.id.image);
        DescriptionImage images = start(DescriptionImage.class, next(main));
        // The image pager's favView adds one image favourite.
        click(shown(images), R.id.favView);

        // The Favourites row opens CatPost, whose status and image lists must each hold only the
        // favourite just made.
        row(page(main, AllCategory.class), 0).performClick();
        CatPost favourites = start(CatPost.class, next(main));
        assertEquals("Favourites", ((Toolbar) favourites.findViewById(R.id.toolbar)).getTitle());
        assertEquals(text(page, R.id.posttext), text(row(page(favourites, CatStatus.class), 0), R.id.full_text));
        assertEquals(1, list(page(favourites, CatStatus.class)).getAdapter().getItemCount());
        assertEquals(1, list(page(favourites, CatImages.class)).getAdapter().getItemCount());
    }

    @Test
    public void favouritesOpenThePagersAtTheTappedStatus() throws Exception {
        startMain();
        ContentValues picture = new ContentValues(); // Love's second image, so that its list and the favourites differ
        picture.put("id", 119);
        picture.put("cat", 1);
        picture.put("type", 2);
        picture.put("status", TestServer.url() + "/media/pic2.png");
        picture.put("report", 0);
        db.getWritableDatabase().insert("status", null, picture);
        // Love's second text status is favourited; in the favourites list it is the only row, at
        // index 0.
        StatusRead text = db.getStatusList(1).get(1);
        db.setStatusFav(text.getId());
        // The image favourited is Love's second image, the row inserted above.
        db.setStatusFav(db.getStatusImageList(1).get(1).getId());

        CatPost favourites = start(CatPost.class, new Intent(main, CatPost.class).putExtra("cat", 19));
        // Tapping favourite row 0 must open the text pager on that status.
        click(row(page(favourites, CatStatus.class), 0), R.id.mainClick);
        assertEquals(text.getStatus(), text(shown(start(Description.class, next(favourites))), R.id.posttext));
        click(row(page(favourites, CatImages.class), 0), R.id.image);
        DescriptionImage images = start(DescriptionImage.class, next(favourites));
        // Item 1 is the favourite's place in Love's image list, which differs from its place among
        // the favourites only because the second image was inserted.
        assertEquals(1, ((ViewPager) images.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void savedImageLandsInTheAppFolderAndSharesThroughTheFileProvider() throws Exception {
        startMain();
        click(row(page(main, AllImages.class), 0), R.id.image);
        DescriptionImage pager = start(DescriptionImage.class, next(main));
        View page = shown(pager);
        ImageView image = page.findViewById(R.id.mainImage);
        // Saving needs the picture loaded, so the test waits for the drawable.
        Looping.until(() -> image.getDrawable() != null, 30);

        // likeView writes exactly one non-empty KS_ file, and the toast gives its absolute path.
        click(page, R.id.likeView);
        File[] files = saved("KS_");
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        assertEquals("IMAGE SAVED At: " + files[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        click(page, R.id.shareView);
        // Sharing writes KS_Share.jpg into the same folder and sends it through the FileProvider.
        assertTrue(sharedStream(next(pager)).getPath().endsWith("HindiDPStatus/KS_Share.jpg"));
    }

    @Test
    public void savesThatCannotBeWrittenShowNoSavedMessage() throws Exception {
        startMain();
        // A plain file where the app's folder belongs: the folder is found, but nothing can be written in it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "HindiDPStatus").createNewFile());
        click(row(page(main, AllImages.class), 0), R.id.image);
        View page = shown(start(DescriptionImage.class, next(main)));
        ImageView image = page.findViewById(R.id.mainImage);
        Looping.until(() -> image.getDrawable() != null, 30);
        click(page, R.id.likeView);
        // The last toast must not be the saved message; String.valueOf covers the case of no
        // toast.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("IMAGE SAVED"));

        // CustomStatus's save must fail the same way with the plain file in place.
        click(row(page(main, AllStatus.class), 0), R.id.customView);
        click(start(CustomStatus.class, next(main)).getWindow().getDecorView(), R.id.custom_save);
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("IMAGE SAVED"));
    }

    @Test
    public void statusRowsRunFromALighterToADarkerShade() throws Exception {
        startMain();
        // The row's gradient has two end colours; the first must have the larger RGB sum, for
        // example 200+200+200 = 600 against 100+100+100 = 300.
        int[] ends = ((GradientDrawable) row(page(main, AllStatus.class), 0).findViewById(R.id.colors).getBackground()).getColors();
        assertTrue(Color.red(ends[0]) + Color.green(ends[0]) + Color.blue(ends[0])
                > Color.red(ends[1]) + Color.green(ends[1]) + Color.blue(ends[1]));
    }

    @Test
    public void savingAnImageOpenedByItsIdMarksThatStatusSaved() throws Exception {
        // Without startMain, the helper is built on the Application, and status 103 is inserted by
        // hand with one value for each of the eight columns.
        db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        db.getWritableDatabase().execSQL("INSERT INTO status VALUES (?,?,?,?,?,?,?,?)", new Object[]{103, "pic1.png", 1, 2, 0, 0, 0, 0});
        DetailImage detail = Robolectric.buildActivity(DetailImage.class,
                new Intent().putExtra("image", TestServer.url() + "/media/pic1.png").putExtra("id", 103)).setup().get();
        click(detail.getWindow().getDecorView(), R.id.likeView);
        // After likeView, the saved column of row 103 must read 1.
        assertEquals(1, DatabaseUtils.longForQuery(db.getReadableDatabase(), "select saved from status where id = 103", null));
    }

    @Test
    public void reportedStatusLeavesEveryList() throws Exception {
        startMain();
        View first = row(page(main, AllStatus.class), 0);
        // Favouriting first puts status 117 in the favourites too, so the report must remove it
        // from there as well.
        click(first, R.id.favView);
        click(first, R.id.card_option_button);
        // signup_button in the report dialog confirms the report.
        ShadowDialog.getLatestDialog().findViewById(R.id.signup_button).performClick();
        assertTrue(!has(db.getStatusList(), 117) && !has(db.getStatusList(6), 117) && !has(db.getStatusListFav(), 117));
        // The sync brought 18 statuses (101 to 118); with 117 reported, 17 remain across the text
        // and image lists.
        assertEquals(17, db.getStatusList().size() + db.getStatusImageList().size());
    }

    @Test
    public void customStatusSavesAndSharesTheStyledText() throws Exception {
        startMain();
        View first = row(page(main, AllStatus.class), 0);
        click(first, R.id.customView);
        CustomStatus custom = start(CustomStatus.class, next(main));
        TextView status = custom.findViewById(R.id.custom_text);
        assertEquals(text(first, R.id.full_text), status.getText().toString());
        Typeface font = status.getTypeface();
        // One tap on the font and one on the colour: the typeface must change and the background
        // must be ColorUtil.mThumbIds[1].
        click(custom.getWindow().getDecorView(), R.id.custom_font);
        click(custom.getWindow().getDecorView(), R.id.custom_color);
        assertTrue(font != status.getTypeface());
        assertEquals(ContextCompat.getColor(custom, ColorUtil.mThumbIds[1]), ((ColorDrawable) status.getBackground()).getColor());

        // Saving writes one non-empty MS_ file; sharing then goes through the FileProvider with
        // Friendship's share line ending the text.
        click(custom.getWindow().getDecorView(), R.id.custom_save);
        File[] files = saved("MS_");
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        click(custom.getWindow().getDecorView(), R.id.custom_share);
        Intent chooser = next(custom);
        sharedStream(chooser);
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("Share this Friendship status with your friends"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real line breaks: the long status runs past five lines
    public void aRowRecycledForAShortStatusDropsTheFiveLineLimitAndTheExpandMarker() throws Exception {
        startMain();
        // A type 1 status of thirty sentences in Friendship (cat 6) becomes row 0 of CatPost's
        // status list, ahead of the short status at row 1.
        ContentValues status = new ContentValues();
        status.put("id", 119);
        status.put("cat", 6);
        status.put("type", 1);
        status.put("status", String.join(" ", Collections.nCopies(30, "Dosti sabse pyaara rishta hai.")));
        status.put("report", 0);
        db.getWritableDatabase().insert("status", null, status);
        CatPost friendship = start(CatPost.class, new Intent(main, CatPost.class).putExtra("cat", 6));
        RecyclerView rv = list(page(friendship, CatStatus.class));
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
        TextView text = holder.itemView.findViewById(R.id.full_text);
        View expand = holder.itemView.findViewById(R.id.expandPost);
        // The long status's first bind is clamped to five lines and shows the expand marker.
        assertEquals(5, text.getMaxLines());
        assertEquals(View.VISIBLE, expand.getVisibility());

        ((AllAdapterStatusText) rv.getAdapter()).bindViewHolder(holder, 1); // the holder scrolled round to a short status
        // Runs work the rebind posted before the line limits are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, expand.getVisibility());
        assertTrue(text.getMinLines() < 5 && text.getMaxLines() > 5);
    }

    @Test
    public void loadingFooterShowsItsSpinnerAndThenTheRetryText() throws Exception {
        startMain();
        RecyclerView texts = list(page(main, AllStatus.class)), images = list(page(main, AllImages.class));
        ((AllAdapterStatusText) texts.getAdapter()).addLoadingFooter();
        // Each adapter gets a footer appended and is then made to fail its page with "Page
        // failed".
        footerShowsSpinnerThenRetry(texts, () -> ((AllAdapterStatusText) texts.getAdapter()).showRetry(true, "Page failed"));
        ((AllAdapterStatusImage) images.getAdapter()).addLoadingFooter();
        footerShowsSpinnerThenRetry(images, () -> ((AllAdapterStatusImage) images.getAdapter()).showRetry(true, "Page failed"));
    }

    private static void footerShowsSpinnerThenRetry(RecyclerView rv, Runnable failPage) throws Exception {
        // The footer just added is the last position.
        int last = rv.getAdapter().getItemCount() - 1;
        // Before the failure the footer shows its spinner.
        assertEquals(View.VISIBLE, Feeds.row(rv, last).itemView.findViewById(R.id.loadmore_progress).getVisibility());
        failPage.run();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is fetched again after the rebind, since the footer may now sit in another
        // holder.
        View footer = Feeds.row(rv, last).itemView;
        assertEquals(View.VISIBLE, footer.findViewById(R.id.loadmore_errorlayout).getVisibility());
        assertEquals("Page failed", text(footer, R.id.loadmore_errortxt));
    }

    @Test
    public void timeAgoPhrasesEndInAgo() {
        // Offsets from now: 20 s reads "less than a minute ago", 90 s "1 minute ago", 5 minutes "5
        // minutes ago"; a time in the future gives null.
        long now = System.currentTimeMillis();
        assertEquals("less than a minute ago", TimeAgo.getTimeAgo(now - 20_000));
        assertEquals("1 minute ago", TimeAgo.getTimeAgo(now - 90_000));
        assertEquals("5 minutes ago", TimeAgo.getTimeAgo(now - 5 * 60_000));
        assertNull(TimeAgo.getTimeAgo(now + 60_000));
    }
}
