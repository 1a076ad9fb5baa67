package com.fenvetra.hindidpstatus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvetra.hindidpstatus.Fragments.VideoCatFeed;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Reaching the server feeds' lists, their rows and what a tap starts. */
final class Feeds {
    private Feeds() {
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** The list of a screen once it holds at least {@code rows} rows (the loading footer counts). */
    static RecyclerView list(View root, int rows) throws InterruptedException {
        RecyclerView rv = root.findViewById(R.id.main_recycler);
        Looping.until(() -> rv.getAdapter().getItemCount() >= rows, 30);
        return rv;
    }

    /**
     * MainActivity once its start-up sync has ended: the sync rebuilds the tabs when it brought
     * new statuses, and the new views hold the lists.
     */
    static MainActivity main() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Looping.until(() -> ShadowToast.showedToast(MainActivity.newcount + " New Status Added"), 30);
        return main;
    }

    /** The videos tab of a category screen, as the categories tab opens it. */
    static RecyclerView categoryVideos(int cat, int rows) throws Exception {
        CatPost screen = Robolectric.buildActivity(CatPost.class, new Intent().putExtra("cat", cat)).setup().get();
        return list(fragment(screen, VideoCatFeed.class).getView(), rows);
    }

    /** Scrolls the row into view and returns its holder. */
    static RecyclerView.ViewHolder row(RecyclerView rv, int position) throws InterruptedException {
        rv.scrollToPosition(position);
        Looping.until(() -> rv.findViewHolderForAdapterPosition(position) != null, 10);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** Scrolls the row into view and clicks the view {@code id} in it. */
    static void click(RecyclerView rv, int position, int id) throws InterruptedException {
        row(rv, position).itemView.findViewById(id).performClick();
    }

    /** Whether the list's footer at that position shows its retry row. */
    static boolean retryShown(RecyclerView rv, int footer) {
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(footer);
        return row != null && row.itemView.findViewById(R.id.loadmore_errorlayout).getVisibility() == View.VISIBLE;
    }

    /** Taps the footer's retry and lets the footer turn back into its spinner. */
    static void retry(RecyclerView rv, int footer) throws InterruptedException {
        click(rv, footer, R.id.loadmore_retry);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Binds the row to a spare holder, as scrolling it into view does: the adapter's last bind is that row's. */
    @SuppressWarnings("unchecked")
    static void bind(RecyclerView rv, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        adapter.bindViewHolder(adapter.createViewHolder(rv, adapter.getItemViewType(position)), position);
    }

    interface Action {
        void run() throws Exception;
    }

    /** The activity that the action starts (activities started before it are passed over). */
    static Intent started(Action action) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
        }
        action.run();
        Intent[] next = new Intent[1];
        Looping.until(() -> (next[0] = app.getNextStartedActivity()) != null, 30);
        return next[0];
    }

    static void toasted(String text) throws InterruptedException {
        Looping.until(() -> ShadowToast.showedToast(text), 30);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
