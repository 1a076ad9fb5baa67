/*
 * Binds a list of status posts to swipeable pages, each built from one layout with its category
 * name, image and share link looked up in the local database. The pager asks for pages through
 * instantiateItem, which inflates the page, adds it to the container, fills it and wires its
 * buttons; destroyItem removes it again. Copy, share, WhatsApp and custom-image actions go through
 * ShareUtil and the CustomStatus screen. The favourite toggle writes to the database and also
 * updates the StatusRead object held in the list, so a rebuilt page shows the new state. The
 * report button opens a dialog that flags the post and can start an email.
 */
package com.fenvetra.hindidpstatus.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenvetra.hindidpstatus.CustomStatus;
import com.fenvetra.hindidpstatus.DataBaseHelper;
import com.fenvetra.hindidpstatus.Description;
import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.pojo.StatusRead;
import com.fenvetra.hindidpstatus.ui.GlideImageLoader;
import com.fenvetra.hindidpstatus.utils.ColorUtil;
import com.fenvetra.hindidpstatus.utils.ShareUtil;
import com.fenvetra.hindidpstatus.utils.TimeAgo;
import com.fenvetra.hindidpstatus.utils.UserStatus;
import com.varunest.sparkbutton.SparkButton;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ViewFlipperCustomAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    int sdk = Build.VERSION.SDK_INT;
    int listPosotion = 0;
    int colorPosition = 0;
    StatusRead status;

    List<StatusRead> statuses;
    int pos;
    SharedPreferences sp;
    DataBaseHelper myDbHelper;
    int type;
    /**
     * Font assets to pick from at random per page; with a single entry the random index is always
     * 0.
     */
    String[] fontarray = {"fonts/Teko.ttf"};

    /**
     * The list is kept by reference, so getCount and instantiateItem read whatever it holds at
     * call time; a database helper is created once and shared by every page and dialog.
     */
    public ViewFlipperCustomAdapter(Context context, List<StatusRead> statuses, int pos, int type) {
        mContext = context;
        this.statuses = statuses;
        this.pos = pos;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myDbHelper = new DataBaseHelper(mContext);
        this.type = type;
    }

    @Override
    public int getCount() {
        // Page count equals list size; an empty list yields no pages and instantiateItem is never
        // asked for a position.
        return statuses.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the inflated root view itself, so identity
        // comparison matches page to view; the cast requires that root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView done in instantiateItem, again relying on the root being a
        // LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Holder holder = new Holder();
        // Inflated without attaching so the pager controls insertion, which happens explicitly a
        // few lines below.
        View itemView = mLayoutInflater.inflate(R.layout.singletext, container, false);
        Random rand = new Random();
        // Random indices in 0 to length minus 1 pick a gradient direction and base color for this
        // page; both arrays must be non-empty or nextInt throws. A new pick is made each time the
        // page is rebuilt.
        final int or = rand.nextInt((ColorUtil.Orientation_list.length - 0)) + 0;
        final int cl = rand.nextInt((ColorUtil.mThumbIds.length - 0)) + 0;
        // The same object as in the list, so setFav calls below change the list entry too.
        final StatusRead statusRead = statuses.get(position);
        holder.userName = (TextView) itemView.findViewById(R.id.profile_title);
        holder.userStatus = (TextView) itemView.findViewById(R.id.profile_status);
        holder.status = (TextView) itemView.findViewById(R.id.posttext);
        holder.profileView = (ImageView) itemView.findViewById(R.id.profile_image);
        holder.report = (ImageView) itemView.findViewById(R.id.card_option_button);

        holder.patterns = (LinearLayout) itemView.findViewById(R.id.in);
        holder.colors = (LinearLayout) itemView.findViewById(R.id.up);

        holder.animationView = (SparkButton) itemView.findViewById(R.id.likeView);
        holder.shareAnimView = (SparkButton) itemView.findViewById(R.id.shareView);
        holder.favAnimView = (SparkButton) itemView.findViewById(R.id.favView);
        holder.whatsAnimView = (SparkButton) itemView.findViewById(R.id.shareWhatsView);

        holder.share = (FloatingActionButton) itemView.findViewById(R.id.shareasimage);

        // The copy button shows one drawable until tapped and the active drawable set below once
        // checked.
        holder.animationView.setInactiveImage(R.drawable.copy);


        // The view is added before any database work, so a page still appears and is returned even
        // when the lookups fail.
        container.addView(itemView);

        try {
            // Name, image and share link all come from the status's category id; catshare is
            // passed to every share action below.
            final String name = myDbHelper.getCatName(statusRead.getCat());
            final String image = myDbHelper.getCatImage(statusRead.getCat());
            final String catshare = myDbHelper.getCatShareUrl(statusRead.getCat());


            // Opens the report dialog for this status id.
            holder.report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateReport(statusRead.getId());
                }
            });

            // Reflects the stored favourite flag before any tap.
            if (statusRead.getFav() == 1) {
                holder.favAnimView.setChecked(true);
            } else {
                holder.favAnimView.setChecked(false);
            }

            holder.animationView.setActiveImage(R.drawable.copy_final);
            // Plays the animation, marks the button checked and copies the status text together
            // with the category share link.
            holder.animationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    holder.animationView.playAnimation();
                    holder.animationView.setChecked(true);
                    ShareUtil.copyText(statusRead.getStatus(), mContext, catshare);
                }
            });

            // Sets the static Description.adshow flag before handing the text to the system share
            // flow.
            holder.shareAnimView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    holder.shareAnimView.playAnimation();
                    holder.shareAnimView.setChecked(true);
                    Description.adshow = true;
                    ShareUtil.shareText(statusRead.getStatus(), mContext, catshare);
                }
            });

            // Same as the share button but routed to the WhatsApp-specific share helper; this
            // button is not left checked.
            holder.whatsAnimView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    holder.whatsAnimView.playAnimation();
                    Description.adshow = true;
                    ShareUtil.shareTextWhatsapp(statusRead.getStatus(), mContext, catshare);
                }
            });

            holder.favAnimView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // The choice uses statusRead's fav value, which each tap updates.
                    if (statusRead.getFav() == 1) {
                        myDbHelper.clearStatusFav(statusRead.getId());
                        holder.favAnimView.setChecked(false);
                        statusRead.setFav(0);
                    } else {
                        myDbHelper.setStatusFav(statusRead.getId());
                        holder.favAnimView.playAnimation();
                        holder.favAnimView.setChecked(true);
                        statusRead.setFav(1);
                    }
                }
            });

            // Records the custom-fab use through UserStatus, then opens CustomStatus with the text
            // and share link as extras.
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserStatus.setCustomFab(mContext);
                    Intent customIntent = new Intent(mContext, CustomStatus.class);
                    customIntent.putExtra("status", statusRead.getStatus());
                    customIntent.putExtra("shareurl", catshare);
                    Description.adshow = true;
                    mContext.startActivity(customIntent);
                }
            });

            // Builds a two-stop gradient from a lighter and a darker variant of the picked base
            // color, with square corners, as the text area background.
            int color1 = ContextCompat.getColor(mContext, ColorUtil.mThumbIds[cl]);
            int color2 = ColorUtil.lighten(color1, 0.8);
            int color3 = ColorUtil.darken(color1, 0.2);

            GradientDrawable gradientDrawable = new GradientDrawable(
                    ColorUtil.Orientation_list[or],
                    new int[]{
                            color2,
                            color3,
                    });
            gradientDrawable.setCornerRadius(0f);
            holder.colors.setBackground(gradientDrawable);

            holder.userName.setText(name);
            // Shows the post time through TimeAgo; the empty-string prefix turns the result into
            // text.
            holder.userStatus.setText("" + TimeAgo.getTimeAgo(statusRead.getTime()));

            // Resets and reapplies the checked state from the stored flag.
            holder.favAnimView.setChecked(false);
            if (statusRead.getFav() == 1) {
                holder.favAnimView.setChecked(true);
            }
            // A view keeps only its last click listener, so these handlers replace the copy, share
            // and favourite listeners set earlier and are the ones that run.
            holder.animationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    holder.animationView.playAnimation();
                    holder.animationView.setChecked(true);
                    ShareUtil.copyText(statusRead.getStatus(), mContext, catshare);
                }
            });

            holder.shareAnimView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    holder.shareAnimView.playAnimation();
                    holder.shareAnimView.setChecked(true);
                    Description.adshow = true;
                    ShareUtil.shareText(statusRead.getStatus(), mContext, catshare);
                }
            });

            holder.favAnimView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Tapping toggles between the two states: 1 clears the database favourite and
                    // sets 0; anything else sets it and becomes 1.
                    if (statusRead.getFav() == 1) {
                        myDbHelper.clearStatusFav(statusRead.getId());
                        holder.favAnimView.setChecked(false);
                        statusRead.setFav(0);
                    } else {
                        myDbHelper.setStatusFav(statusRead.getId());
                        holder.favAnimView.playAnimation();
                        holder.favAnimView.setChecked(true);
                        statusRead.setFav(1);
                    }
                }
            });

            // Stays null if an exception occurs before the font is loaded; setTypeface(null) then
            // leaves the default typeface.
            Typeface typeface = null;
            try {
                // Positions of '*' markers; text between each pair is shown in bold
                String strText = statusRead.getStatus();
                char ca;
                List<Integer> listWithTag = new ArrayList<Integer>();


                // Indices are taken from the original text, before any characters are replaced.
                for (int i = 0; i < strText.length(); i++) {
                    ca = strText.charAt(i);
                    if (ca == '*') {

                        listWithTag.add(i);
                    }
                }

                // Each '*' and '?' becomes one space, so the string length and every recorded
                // index stay valid for the spans.
                strText = strText.replace("*", " ").replace("?", " ");

                SpannableStringBuilder str = new SpannableStringBuilder(strText);
                boolean toogle = false;

                int typ = rand.nextInt((fontarray.length - 0)) + 0;
                typeface = Typeface.createFromAsset(mContext.getAssets(), fontarray[typ]);

                try {
                    // The toggle makes spans on alternate gaps only: for "a*bc*d*e*f" stars sit at
                    // 1, 4, 6, 8, so 1 to 4 and 6 to 8 turn bold while 4 to 6 does not. An odd
                    // final star stays unpaired, and with fewer than two stars the loop never
                    // runs.
                    for (int i = 0; i < listWithTag.size() - 1; i++) {
                        if (!toogle) {
                            str.setSpan(new StyleSpan(Typeface.BOLD), listWithTag.get(i), listWithTag.get(i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            str.setSpan(new RelativeSizeSpan(1.0f), listWithTag.get(i), listWithTag.get(i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            Log.e("Span:-",listWithTag.get(i)+" "+listWithTag.get(i + 1));
                            toogle = true;
                        } else {

                            toogle = false;
                        }
                    }


                    Log.e("Span:-",str.toString());
                    holder.status.setText(str);
                } catch (Exception e) {
                    // Any span failure falls back to the raw status, with its '*' markers still
                    // visible.
                    holder.status.setText(statusRead.getStatus());
                }


            } catch (Exception e) {
                // Reached if reading the text or loading the font fails; the raw status is shown
                // instead.
                holder.status.setText(statusRead.getStatus());
            }

            // Shadow, font and scrolling apply in every case, including both fallbacks.
            holder.status.setShadowLayer(4f, 1, 1, Color.BLACK);
            holder.status.setTypeface(typeface);
            // Lets a long status scroll inside its own TextView.
            holder.status.setMovementMethod(new ScrollingMovementMethod());


            // The placeholder shows while the category image loads and also replaces it on error;
            // disk caching and priority are left to Glide.
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .error(R.drawable.placeholder).priority(Priority.HIGH);
            new GlideImageLoader(holder.profileView).loadSimple(image, requestOptions);


        } catch (final SQLException sqlEx) {
            // A database failure only logs; the page keeps its inflated layout but gets no text,
            // colors or handlers.
            sqlEx.printStackTrace();
        }




        // While the stored custom-fab flag is 0, the share-as-image button pulses by chaining two
        // animations, checked once per page build.
        if (UserStatus.getCustomFab(mContext) == 0) {
            final Animation start_anim = AnimationUtils.loadAnimation(mContext,
                    R.anim.zoomin);
            final Animation stop_anim = AnimationUtils.loadAnimation(mContext,
                    R.anim.zoomout);


            // Ending the zoom-out starts the zoom-in again, and the zoom-in listener below does
            // the reverse, so the pair loops until the view is detached.
            stop_anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    holder.share.startAnimation(start_anim);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            start_anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    holder.share.startAnimation(stop_anim);


                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Attaches the zoom-in as the first step of the loop.
            holder.share.setAnimation(start_anim);

        }
        return itemView;
    }

    /**
     * Shows a modal dialog for reporting the status with the given id; the dialog is built fresh
     * on every call and dismissed by each of its three buttons.
     */
    public void updateReport(final int key) {

        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.report_dialog);

        TextView text = (TextView) dialog.findViewById(R.id.tv_title);


        LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.cancel);
        LinearLayout signup = (LinearLayout) dialog.findViewById(R.id.signup_button);
        LinearLayout mail = (LinearLayout) dialog.findViewById(R.id.mail_button);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Flags the status as reported in the database without further action.
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                myDbHelper.setReportStatus(key);
            }
        });

        // Flags the status, then lets the user pick an email app to send a report.
        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                myDbHelper.setReportStatus(key);
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","support@mail.example", null));

                // The subject carries the status id so the report can be matched to its post.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Report About Hindi Status App Post:- "+key);

                mContext.startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });


        dialog.show();
    }


    @Override
    public int getItemPosition(Object object) {
        // Always reporting POSITION_NONE makes the pager destroy and rebuild every page on
        // notifyDataSetChanged, which redraws favourites but also re-randomizes colors.
        return POSITION_NONE;
    }

    /**
     * One instance per page; its fields are the views that page's listeners read and update.
     */
    private class Holder {
        TextView userName;
        TextView userStatus;
        TextView postType;
        TextView postSeen;
        TextView postTime;
        TextView status;
        LinearLayout patterns;
        LinearLayout colors;
        SparkButton animationView;
        SparkButton shareAnimView;
        SparkButton favAnimView;
        SparkButton whatsAnimView;

        ImageView profileView;
        ImageView report;
        FloatingActionButton share;
    }
}
