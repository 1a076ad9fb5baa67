/*
 * Builds one ViewPager page per StatusRead in a shared list, showing its image, its category's
 * name and picture, and a relative post time. For each page, instantiateItem inflates the
 * singleimage layout and collects its views in a fresh Holder. It then looks up category data
 * through DataBaseHelper and loads images with GlideImageLoader. It also attaches listeners that
 * save or share the rendered image via ShareUtil, toggle the favourite flag in both the database
 * and the list, or open the report dialog. Each page's root view is its own key object, and
 * getItemPosition returning POSITION_NONE makes every notifyDataSetChanged call rebuild all pages.
 */
package com.fenvetra.hindidpstatus.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.fenvetra.hindidpstatus.DataBaseHelper;
import com.fenvetra.hindidpstatus.Fragments.FragmentModalBottomSheet;
import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.pojo.StatusRead;
import com.fenvetra.hindidpstatus.ui.GlideImageLoader;
import com.fenvetra.hindidpstatus.utils.ShareUtil;
import com.fenvetra.hindidpstatus.utils.TimeAgo;
import com.varunest.sparkbutton.SparkButton;

import java.sql.SQLException;
import java.util.List;
import java.util.Random;

public class ViewFlipperCustomAdapterImage extends PagerAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    int pos;
    int sdk = Build.VERSION.SDK_INT;
    StatusRead status;
    /**
     * Backing list, kept by reference: getCount and instantiateItem read it, and the favourite
     * listener writes fav flags back into its elements, so the caller sees those changes.
     */
    List<StatusRead> statuses;
    SharedPreferences sp;
    /**
     * Created once in the constructor and shared by every page for category lookups, favourite
     * updates and reports.
     */
    DataBaseHelper myDbHelper;
    int type;
    AppCompatActivity appCompatActivity;
    /**
     * Fifteen colour resource IDs, so valid indices run from 0 to 14.
     */
    private Integer[] mThumbIds = new Integer[]{R.color.fbutton_color_turquoise, R.color.fbutton_color_pomegranate, R.color.fbutton_color_green_sea, R.color.fbutton_color_alizarin, R.color.fbutton_color_emerald, R.color.fbutton_color_pumpkin, R.color.fbutton_color_nephritis, R.color.fbutton_color_carrot, R.color.fbutton_color_peter_river, R.color.fbutton_color_sun_flower, R.color.fbutton_color_belize_hole, R.color.fbutton_color_orange, R.color.fbutton_color_amethyst, R.color.fbutton_color_wisteria, R.color.fbutton_color_wet_asphalt};


    /**
     * References to one page's views; a new Holder per instantiateItem call is captured by that
     * page's listeners, so each listener acts only on its own page.
     */
    private class Holder {
        SparkButton animationView;
        SparkButton shareAnimView;
        SparkButton whatsAnimView;
        ProgressBar progress_bar_fragement_video;
        PhotoView mainImage;
        ImageView profileView;
        SparkButton favAnimView;
        TextView postTime;
        TextView postType;
        TextView userName;
        TextView userStatus;
        ImageView report;

        CircularProgressBar progressBar;
        RelativeLayout relative_layout_progress_fragement_video;
        TextView text_view_progress_fragement_video;





        private Holder() {
        }
    }

    /**
     * mContext must be non-null, since the inflater and the database helper are both obtained from
     * it; appinfo supplies the fragment manager used by shareImage.
     */
    public ViewFlipperCustomAdapterImage(Context mContext, List<StatusRead> statuses, int mPos,int type,AppCompatActivity appinfo) {
        this.mContext = mContext;
        this.statuses = statuses;
        this.pos = mPos;
        this.mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myDbHelper=new DataBaseHelper(this.mContext);
        this.type=type;
        appCompatActivity=appinfo;
    }

    public int getCount() {
        return this.statuses.size();
    }

    /**
     * instantiateItem returns the inflated root as the page key, so an identity check is enough;
     * the cast requires the singleimage layout root to be a ConstraintLayout.
     */
    public boolean isViewFromObject(View view, Object object) {
        return view == ((ConstraintLayout) object);
    }

    /**
     * Removes the same root view that instantiateItem added to the container.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ConstraintLayout) object);
    }

    /**
     * Only delegates to the superclass; with getItemPosition returning POSITION_NONE, each call
     * makes the pager discard and re-create all pages.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public Object instantiateItem(ViewGroup container, final int position) {
        final Holder holder = new Holder();
        // Inflated without attaching to the container, then added explicitly below before binding.
        View itemView = this.mLayoutInflater.inflate(R.layout.singleimage, container, false);

        Random random = new Random();

        int randNumC = random.nextInt(15);
        int randNumCB = random.nextInt(11);


        // The ViewPager passes positions from 0 to getCount() - 1, so this lookup stays in range
        // while the list is unchanged.
        final StatusRead statusRead = this.statuses.get(position);
        holder.userName = (TextView) itemView.findViewById(R.id.profile_title);
        holder.userStatus = (TextView) itemView.findViewById(R.id.profile_status);
        holder.mainImage = (PhotoView) itemView.findViewById(R.id.mainImage);
        holder.profileView = (ImageView) itemView.findViewById(R.id.profile_image);
        holder.report = (ImageView) itemView.findViewById(R.id.card_option_button);
        holder.progressBar=(CircularProgressBar) itemView.findViewById(R.id.progressBar);
        holder.animationView = (SparkButton) itemView.findViewById(R.id.likeView);
        holder.shareAnimView = (SparkButton) itemView.findViewById(R.id.shareView);
        holder.whatsAnimView = (SparkButton) itemView.findViewById(R.id.shareWhatsView);
        holder.favAnimView = (SparkButton) itemView.findViewById(R.id.favView);
        holder.animationView.setInactiveImage(R.drawable.copy);
        holder.relative_layout_progress_fragement_video = (RelativeLayout) itemView.findViewById(R.id.relative_layout_progress_fragement_video);
        holder.text_view_progress_fragement_video = (TextView) itemView.findViewById(R.id.text_view_progress_fragement_video);
        holder.progress_bar_fragement_video = (ProgressBar) itemView.findViewById(R.id.progress_bar_fragement_video);


        // The view is added before the try block, so the page still appears, partly bound, if a
        // database lookup throws SQLException.
        container.addView(itemView);
        try {
          // All three lookups use the status's category ID; a SQLException from any of them skips
          // every remaining binding step, including listeners and image loading.
          String catname= myDbHelper.getCatName(statusRead.getCat());
          String catImage= myDbHelper.getCatImage(statusRead.getCat());
          final String catshare= myDbHelper.getCatShareUrl(statusRead.getCat());
            holder.favAnimView.setChecked(false);
            // A fav value of 1 marks a favourite; any other value leaves the button unchecked.
            if(statusRead.getFav()==1) {
                holder.favAnimView.setChecked(true);
            }else{
                holder.favAnimView.setChecked(false);
            }
            holder.animationView.setInactiveImage(R.drawable.save);
            holder.animationView.setActiveImage(R.drawable.save_final);


            holder.animationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.animationView.playAnimation();
                    holder.animationView.setChecked(true);
                    // Enabling the drawing cache makes getDrawingCache return a bitmap of what the
                    // PhotoView currently draws, and that bitmap is what gets saved.
                    holder.mainImage.setDrawingCacheEnabled(true);
                    ShareUtil.saveImage(holder.mainImage.getDrawingCache(),mContext);

                }
            });

            holder.shareAnimView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.shareAnimView.playAnimation();

                    holder.mainImage.setDrawingCacheEnabled(true);
                    // catshare, the category's share URL, is passed along with the rendered
                    // bitmap; the WhatsApp button below does the same.
                    ShareUtil.shareImage(holder.mainImage.getDrawingCache(),mContext,catshare);

                }
            });

            holder.whatsAnimView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.whatsAnimView.playAnimation();

                    holder.mainImage.setDrawingCacheEnabled(true);
                    ShareUtil.shareImageWhatsapp(holder.mainImage.getDrawingCache(),mContext,catshare);

                }
            });

            holder.favAnimView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // statusRead is the list element at position when the page was built, so
                    // setFav on statuses.get(position) updates the same object this check reads
                    // next time: with fav 0, a click sets the database flag and fav 1, and the
                    // next click clears both.
                    if(statusRead.getFav()==1){
                        myDbHelper.clearStatusFav(statusRead.getId());
                        holder.favAnimView.setChecked(false);
                        statuses.get(position).setFav(0);
                    }else{
                        myDbHelper.setStatusFav(statusRead.getId());
                        holder.favAnimView.playAnimation();
                        holder.favAnimView.setChecked(true);
                        statuses.get(position).setFav(1);
                    }


                }
            });

            holder.report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the report dialog for this page's status ID.
                    updateReport(statusRead.getId());
                }
            });

            holder.userName.setText(catname);
            // TimeAgo turns the stored time into relative text; the empty-string concatenation
            // makes the result a String for setText.
            holder.userStatus.setText("" + TimeAgo.getTimeAgo(statusRead.getTime()));
            // The main image loads with high priority and automatic disk caching, with progress
            // shown in the page's CircularProgressBar.
            RequestOptions options=new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .priority(Priority.HIGH);
            new GlideImageLoader( holder.mainImage,holder.progressBar).load(statusRead.getStatus(), options);
            // The category picture shows the placeholder drawable both while loading and if
            // loading fails.
            RequestOptions options2=new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .error(R.drawable.placeholder)
                    .priority(Priority.HIGH);
            new GlideImageLoader(holder.profileView).loadSimple(catImage, options2);






        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The root view doubles as the key object that isViewFromObject and destroyItem receive.
        return itemView;
    }

    /**
     * Passes the bitmap and share URL to a FragmentModalBottomSheet under the keys bitmap and
     * share, then shows it through the activity given to the constructor.
     */
    public void shareImage(Bitmap bitmapx,String shareurl){

        FragmentModalBottomSheet bottomSheetDialogFragment = new FragmentModalBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap", bitmapx);
        bundle.putString("share", shareurl);
        bottomSheetDialogFragment.setArguments(bundle);
        bottomSheetDialogFragment.show(appCompatActivity.getSupportFragmentManager(),"BottomSheet Fragment");


    }

    /**
     * Shows a title-less report dialog for one status. Cancel only closes it, and the OK button
     * records the report in the database. The mail button records it and then opens an email
     * chooser whose subject names the status ID and the chosen report type.
     */
    public void updateReport(int imgId){
        final Dialog dialog = new Dialog(mContext);
        // One-element array so the anonymous listener can assign the report type, because a
        // captured local must be effectively final.
        final int[] rep = {1};
        // Window features must be requested before setContentView, hence this order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_dialog);
        TextView title=(TextView)dialog.findViewById(R.id.tv_title);

        LinearLayout cancel=(LinearLayout) dialog.findViewById(R.id.cancel);
        LinearLayout ok=(LinearLayout) dialog.findViewById(R.id.signup_button);
        LinearLayout call=(LinearLayout) dialog.findViewById(R.id.mail_button);
        RadioGroup group=(RadioGroup)dialog.findViewById(R.id.radioGroup);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                myDbHelper.setReportStatus(imgId);
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // report type comes from the radio button chosen in the dialog
                int selectId=group.getCheckedRadioButtonId();
                // rb2 to rb5 map to types 2 to 5; rb1, any other ID and -1 for no selection all
                // give 1.
                switch (selectId){
                    case R.id.rb2: rep[0] =2;break;
                    case R.id.rb3: rep[0] =3;break;
                    case R.id.rb4: rep[0] =4;break;
                    case R.id.rb5: rep[0] =5;break;
                    default:rep[0] =1;break;
                }
                dialog.dismiss();
                // The report is stored before the chooser opens, so it stays recorded even if no
                // email is sent.
                myDbHelper.setReportStatus(imgId);
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","report@mail.example", null));

                // For imgId 42 with rb3 checked, the subject ends with Post:- 42 Type 3.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Report About Hindi Status App Post:- "+imgId +" Type "+rep[0]);

                mContext.startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });


        dialog.show();
    }



    /**
     * POSITION_NONE tells the pager that no existing page keeps its place, so each is destroyed
     * and rebuilt from the current list.
     */
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
