/*
 * Shows the local categories as a two-column grid with a favourites tile at the head, and sends
 * taps to other screens. onCreateView reads the category list from DataBaseHelper once, puts the
 * favourites entry in front and hands the list to CatAdapter. On every bind CatAdapter reads that
 * list and the same helper to fill in the counts. Tapping a tile starts CatPost with that category
 * number, and the four tab buttons pass a tab key to the host activity.
 */
package com.fenvetra.hindidpstatus;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.fenvetra.hindidpstatus.pojo.CatItems;
import com.fenvetra.hindidpstatus.ui.GlideImageLoader;
import com.fenvetra.hindidpstatus.utils.MainActivityCallback;

import java.util.List;

/**
 * MainActivity's page 0: the local categories in sort order, each with its status count, after a
 * favourites entry (category 19, which CatStatus and CatImages read as the favourites). A tap
 * opens CatPost for that category. The four buttons switch MainActivity's tabs through
 * MainActivityCallback.
 */
public class AllCategory extends Fragment {

    /**
     * Category number of the favourites tile. CatPost checks for it too, and its count comes from
     * getFavCount instead of getCatCount.
     */
    public static final int FAV_CAT = 19;
    View catView;
    RecyclerView rv;
    List<CatItems> catItems;
    DataBaseHelper dataBaseHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        catView = inflater.inflate(R.layout.fragment_allcategory, container, false);
        rv = (RecyclerView) catView.findViewById(R.id.main_recycler);
        dataBaseHelper = new DataBaseHelper(getActivity());
        catItems = dataBaseHelper.getMainGridItems();
        // Inserted at index 0 after the database rows are read, so favourites always lead the
        // grid. Its image fields are null.
        catItems.add(0, new CatItems(FAV_CAT, getString(R.string.scr_favourites), null, null));
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rv.setAdapter(new CatAdapter());

        // tabs[i] is the key sent for buttons[i], so both arrays must keep the same length and
        // order. Copying the key into a final local gives each listener its own key. The host
        // activity must implement MainActivityCallback, or the cast throws on the first click.
        String[] tabs = {"dp", "status", "video", "user"};
        int[] buttons = {R.id.btn_dp, R.id.btn_status, R.id.btn_video, R.id.btn_user};
        for (int i = 0; i < buttons.length; i++) {
            final String tab = tabs[i];
            catView.findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivityCallback) getActivity()).onClick(tab);
                }
            });
        }
        return catView;
    }

    class CatAdapter extends RecyclerView.Adapter<CatHolder> {

        @Override
        public CatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CatHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
        }

        @Override
        public void onBindViewHolder(CatHolder holder, int position) {
            final CatItems item = catItems.get(position);
            int cat = item.getCat();
            holder.name.setText(item.getName());
            // Counts are read from the database on every bind, so a rebound grid shows the current
            // numbers.
            holder.count.setText(String.valueOf(cat == FAV_CAT ? dataBaseHelper.getFavCount(cat) : dataBaseHelper.getCatCount(cat)));
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder);
            new GlideImageLoader(holder.image).loadSimple(item.getImage(), requestOptions);
            // Holders are recycled, so a new listener is set on every bind and it captures the
            // item for this position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), CatPost.class);
                    intent.putExtra("cat", item.getCat());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return catItems.size();
        }
    }

    /**
     * Looks up the three views of item_category once per holder so binds can reuse them.
     */
    static class CatHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, count;

        CatHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.cat_image);
            name = (TextView) v.findViewById(R.id.cat_name);
            count = (TextView) v.findViewById(R.id.cat_count);
        }
    }
}
