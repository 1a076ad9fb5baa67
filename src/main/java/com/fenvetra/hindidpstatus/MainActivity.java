/*
 * Runs the app's main screen: a side drawer, a tabbed pager of content fragments, banner and
 * interstitial ads, and a background sync that pulls new statuses from a server into the local
 * SQLite database. When a network is present, onCreate shows a progress snackbar and starts
 * InsertData, which runs checkUpdate and sends the first updateData request with the highest
 * stored id. Each response goes to updateAllData, which rewrites the category table and inserts
 * that batch's statuses off the UI thread, then requests the next batch after the last received id
 * until a batch comes back empty. That last step rebuilds the pager through refreshTabs, whose
 * page order must match addTabs and the indexes used by onClick and vidfrag. The public static
 * flags adshow and reportvid are read and cleared only in onResume, and the static counters total
 * and newcount carry sync progress across batches.
 */
package com.fenvetra.hindidpstatus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenvetra.hindidpstatus.Fragments.AllImages;
import com.fenvetra.hindidpstatus.api.ServerUrl;
import com.fenvetra.hindidpstatus.Fragments.AllStatus;
import com.fenvetra.hindidpstatus.Fragments.UserFeed;
import com.fenvetra.hindidpstatus.Fragments.UserProfileFeed;
import com.fenvetra.hindidpstatus.Fragments.UserVideoFeed;
import com.fenvetra.hindidpstatus.Fragments.VideoFeed;
import com.fenvetra.hindidpstatus.notification.AlarmReceiver;
import com.fenvetra.hindidpstatus.notification.AlarmReceiverNight;
import com.fenvetra.hindidpstatus.notification.NotificationScheduler;
import com.fenvetra.hindidpstatus.pojo.AppConfig;
import com.fenvetra.hindidpstatus.pojo.CatItems;
import com.fenvetra.hindidpstatus.ui.GlideImageLoader;
import com.fenvetra.hindidpstatus.utils.MainActivityCallback;
import com.fenvetra.hindidpstatus.utils.ShareUtil;
import com.fenvetra.hindidpstatus.utils.UserStatus;
import com.github.florent37.tutoshowcase.TutoShowcase;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import me.drakeet.support.toast.ToastCompat;

public class MainActivity extends AppCompatActivity implements MainActivityCallback {

    /**
     * Compared in checkUpdate with the update number from the stored server config; a stored value
     * above 8 makes updateApp show its dialog.
     */
    public static final  int version =8;
    /**
     * Read and cleared only in onResume: when true, displayInterstitial runs once, and the flag is
     * reset to false whether or not an ad had loaded.
     */
    public static boolean adshow =false;
    /**
     * When onResume finds this true, it clears it and rebuilds the pager with refreshTabsforVid,
     * which lands on page vidfrag.
     */
    public static boolean reportvid =false;
    /**
     * Created in onCreate; updateAllData takes its writable database for each batch and closes
     * both the database and the helper when the batch is done, so each batch opens it again.
     */
    DataBaseHelper dataBaseHelper;
    /**
     * Smallest scale the content reaches with the drawer fully open; onDrawerSlide interpolates
     * from 1 down to this value as the slide offset goes from 0 to 1.
     */
    private static final float END_SCALE = 0.7f;
    private DrawerLayout mDrawerLayout;
    TabLayout tabLayout;
    private Toolbar toolbar;
    FloatingActionButton fab;
    CoordinatorLayout coordinatorLayout;
    /**
     * Indefinite progress snackbar built by showSnackbar during a sync; only the final empty batch
     * or the user's tap on its OK view dismisses it, so a sync that stops on an error leaves it
     * showing.
     */
    Snackbar snackbarprogress;
    ProgressBar progressBar;
    /**
     * Static, so both counts outlive this activity in the same process. A new sync starts newcount
     * at 0; updateData changes them.
     */
    static int total=0;
    static int newcount=0;
    /**
     * Created only in onCreate's online branch, which is also where InsertData starts the chain of
     * updateData calls that use it; when onCreate runs offline it stays null.
     */
    RequestQueue syncQueue;
    /**
     * Count view inside the progress snackbar; onResponse writes received/total into it after each
     * batch, for example 200/350.
     */
    TextView totaltv;
    /**
     * Captured when the activity object is constructed, so giveDate formats that moment and not
     * the time of the call.
     */
    Calendar cal = Calendar.getInstance();

    /**
     * Loaded in onCreate and loaded again from onAdClosed, so after each display a new ad is
     * requested for the next displayInterstitial.
     */
    InterstitialAd interstitial;
    AdRequest adRequest1;
    private View contentView;
    MenuItem muteMenu,logoutMenu;
    /**
     * Page index selected after refreshTabsforVid. In that method's order, index 2 is VideoFeed.
     */
    public static int vidfrag=2;

    Intent intent;
    SharedPreferences sp;
    /**
     * Description stored when onCreate ran; refreshTabs compares it with the currently stored one
     * and shows videoDialog when a sync has saved a different value. It is not reassigned
     * afterwards, so every later refreshTabs shows the dialog again while the two differ.
     */
    String video_desc="",video_link="";
    int cDay,rDay;
    private NavigationView navigationView;

    /**
     * Page index the pager opens on: taken from the launching intent's "fragment" extra, then
     * changed by onClick, and used by addTabs and refreshTabs.
     */
    int fragset=1;
    private FirebaseAuth mAuth;
    FirebaseUser user;
    /**
     * Stays 1 until this activity's first sync response is parsed. While it is 1, getParams sends
     * first=1 and onResponse reads total from the config. As an instance field it starts at 1
     * again in a recreated activity, while the static total keeps its old value until then.
     */
    int first=1;

    private ViewPager mViewPager;
    ViewPagerAdapter adapter;
    /**
     * Fragment instances created by addTabs for the first pager build; refreshTabs and
     * refreshTabsforVid pass new instances to a new adapter instead.
     */
    UserFeed userFeed;UserVideoFeed userVideoFeed;
    VideoFeed videoFeed;
    UserProfileFeed userProfileFeed;
    AllCategory allCategory;
    AllStatus allStatus;
    AllImages allImages;
    int day;
    int versionCode;
     List<CatItems> catItemsList ;

     int maxId;


    /**
     * Order matters in onCreate: mViewPager and adapter must exist before addTabs runs, and the
     * tab listener is attached only after addTabs has chosen the first page, so that first
     * selection does not change the fab.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_main );

        toolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        TextView mTitle = (TextView) toolbar.findViewById( R.id.toolbar_title );
        // These subscriptions are made on every creation; the three *statusold topics are the ones
        // the mute item toggles, while newappnew and plainnew are not touched by muting and the
        // four older topics are dropped.
        FirebaseMessaging.getInstance().subscribeToTopic("imagestatusold");
        FirebaseMessaging.getInstance().subscribeToTopic("videostatusold");
        FirebaseMessaging.getInstance().subscribeToTopic("textstatusold");
        FirebaseMessaging.getInstance().subscribeToTopic("newappnew");
        FirebaseMessaging.getInstance().subscribeToTopic("plainnew");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("hindidp");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("hindivideo");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("englishdp");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("englishvideo");

        // The returned value is ignored; when a request is needed, the user's answer arrives later
        // in onRequestPermissionsResult with code 2.
        isStoragePermissionGranted();


        intent=getIntent();
        // A missing extra gives 0, the category page.
        fragset=intent.getIntExtra("fragment",0);

        catItemsList =new ArrayList<>();
        FirebaseApp.initializeApp(this);
        AdView mAdView = (AdView) findViewById(R.id.adView);

        // The network extras bundle caps the banner's ad content rating at G through the AdMob
        // adapter; the interstitial request below carries no such extras.
        Bundle extras = new Bundle();
        extras.putString( "max_ad_content_rating", "G" );
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle( AdMobAdapter.class, extras ).build();
        mAdView.loadAd( adRequest );
        mAdView.setAdListener( new AdListener() {
            @Override
            public void onAdLoaded () {
                // The banner view becomes visible only once an ad has actually loaded.
                mAdView.setVisibility( View.VISIBLE );
                super.onAdLoaded();
            }
        } );


        interstitial = new InterstitialAd( this );
        interstitial.setAdUnitId( getResources().getString( R.string.inter_ad) );

        adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd( adRequest1 );

        interstitial.setAdListener( new AdListener() {
            @Override
            public void onAdClosed () {
                // Requesting a new ad as soon as one closes leaves an ad ready the next time
                // onResume calls displayInterstitial.
                interstitial.loadAd( adRequest1 );
            }

            @Override
            public void onAdFailedToLoad (int errorCode) {
            }

            @Override
            public void onAdLeftApplication () {
            }

            @Override
            public void onAdOpened () {
            }

            @Override
            public void onAdLoaded () {

            }
        } );

        video_desc= UserStatus.getDescription( this );
        video_link= UserStatus.getLink( this );
        mAuth= FirebaseAuth.getInstance();
        // user is read only here, and it decides the fab and drawer paths and whether the pager
        // gets the two per-user pages; the sign-in and logout paths finish this activity rather
        // than update this field.
        user=mAuth.getCurrentUser();

        coordinatorLayout=(CoordinatorLayout)findViewById( R.id.content );

        fab=(FloatingActionButton)findViewById( R.id.fab );
        fab.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View view) {

                // Posting needs both a network and a signed-in user. Without a user, a login
                // dialog is offered, and choosing sign-in starts LoginActivity and finishes this
                // activity.
                if(UserStatus.isNetworkConnected(MainActivity.this))
                {
                if (user!=null)
                {
                    Intent intent=new Intent( MainActivity.this,Post.class );
                    startActivity( intent );
                }
                else
                    {
                        final Dialog dialog = new Dialog( MainActivity.this );
                        dialog.setContentView( R.layout.login_dialog );


                        LinearLayout cancel = (LinearLayout) dialog.findViewById( R.id.cancel );
                        LinearLayout signin = (LinearLayout) dialog.findViewById( R.id.signup_button );
                        cancel.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick (View v) {
                                dialog.dismiss();

                            }
                        } );

                        signin.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick (View view) {
                                dialog.dismiss();
                                startActivity( new Intent( MainActivity.this, LoginActivity.class ) );
                                finish();
                            }
                        } );

                        try {
                            // Showing a dialog on a finishing activity can fail with a
                            // window-token error, so the dialog is skipped then, and any other
                            // failure to show it is only logged; the other dialogs in this class
                            // use the same guard.
                            if (!isFinishing())
                                dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                }
                else
                {
                    Snackbar snackbar = Snackbar
                            .make( coordinatorLayout, getResources().getString( R.string.nointernet ), Snackbar.LENGTH_LONG );
                    snackbar.setActionTextColor( Color.YELLOW );

                    View snackbarView = snackbar.getView();
                    TextView textView = (TextView) snackbarView.findViewById( R.id.snackbar_text );
                    textView.setTextColor( getResources().getColor( R.color.colorAccent ) );


                    snackbar.show();

                }
            }
        } );

        dataBaseHelper = new DataBaseHelper(this);
        NotificationScheduler.setReminder(MainActivity.this, AlarmReceiver.class, 7, 0);
        NotificationScheduler.setReminder(MainActivity.this, AlarmReceiverNight.class, 21, 0);

        try {
            maxId=dataBaseHelper.getMaxId ();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator( R.drawable.ic_dp );
        actionBar.setDisplayHomeAsUpEnabled( true );
        actionBar.setDisplayShowTitleEnabled( false );
        mTitle.setText( getResources().getString( R.string.app_name ) );
        mTitle.setTypeface( Typeface.createFromAsset( getAssets(), "fonts/title.ttf" ) );


        mDrawerLayout = (DrawerLayout) findViewById( R.id.drawer_layout );
        navigationView = (NavigationView) findViewById( R.id.nav_view );
        Menu menu = navigationView.getMenu();
        muteMenu = menu.findItem( R.id.mute );
        logoutMenu = menu.findItem( R.id.logout );
        // The first title and icon follow the stored mute flag; the mute case in the navigation
        // listener flips the flag, the title and the icon together.
        if (!UserStatus.getMute( this ))
        {
            muteMenu.setTitle( getResources().getString( R.string.mute ) );
            muteMenu.setIcon( getResources().getDrawable( android.R.drawable.ic_lock_silent_mode_off ) );
        }
        else if(UserStatus.getMute( this ))
        {
            muteMenu.setTitle( "Unmute Notification" );
            muteMenu.setIcon( getResources().getDrawable( android.R.drawable.ic_lock_silent_mode ) );
        }
        // The same drawer item acts as login or logout; its handler always signs out and opens
        // LoginActivity, which also serves the signed-out case.
        if(user==null){
            logoutMenu.setTitle( getResources().getString( R.string.login ) );
        }else{
            logoutMenu.setTitle( getResources().getString( R.string.logout1 ) );
        }

        contentView = findViewById( R.id.content );
        // The arrow drawable replaces the home-as-up icon set above, and the click listener below
        // opens or closes the drawer itself.
        toolbar.setNavigationIcon( new DrawerArrowDrawable( this ) );



        toolbar.setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                if (mDrawerLayout.isDrawerOpen( navigationView )) {
                    mDrawerLayout.closeDrawer( navigationView );
                } else {
                    mDrawerLayout.openDrawer( navigationView );
                }
            }
        } );

        // The content is scaled aside instead of being dimmed.
        mDrawerLayout.setScrimColor( Color.TRANSPARENT );
        // Instead of dimming, the content shrinks and slides right as the drawer opens, following
        // the slide offset from 0 (closed) to 1 (open).
        mDrawerLayout.addDrawerListener( new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide (View drawerView, float slideOffset) {

                // Scale the View based on current slide offset
                final float diffScaledOffset = slideOffset * (1 - END_SCALE);
                final float offsetScale = 1 - diffScaledOffset;
                contentView.setScaleX( offsetScale );
                contentView.setScaleY( offsetScale );

                // Translate the View, accounting for the scaled width
                final float xOffset = drawerView.getWidth() * slideOffset;
                // Scaling is about the view's centre, which pulls its left edge in by width times
                // diff over 2; subtracting that keeps the scaled left edge on the drawer's right
                // edge. Example: offset 1, drawer 300 px, content 1000 px gives scale 0.7, xOffset
                // 300, xOffsetDiff 150, translation 150, so the left edge sits at 150 + 150 = 300.
                final float xOffsetDiff = contentView.getWidth() * diffScaledOffset / 2;
                final float xTranslation = xOffset - xOffsetDiff;
                contentView.setTranslationX( xTranslation );

            }

            @Override
            public void onDrawerClosed (View drawerView) {
            }
        } );

        if (navigationView != null) {
            setupDrawerContent( navigationView );
        }
        if (navigationView != null) {
            // This is the listener the NavigationView keeps, since setting one replaces the
            // listener set just before in setupDrawerContent. Each case checks its own item, and
            // it always returns true so the tap counts as handled.
            navigationView.setNavigationItemSelectedListener(
                    new NavigationView.OnNavigationItemSelectedListener() {
                        @Override
                        public boolean onNavigationItemSelected (MenuItem menuItem) {

                            switch (menuItem.getItemId()) {



                                case R.id.nav_home:
                                    menuItem.setChecked( true );
                                    mDrawerLayout.closeDrawer( navigationView );
                                    break;
                                case R.id.nav_other:
                                    menuItem.setChecked( true );
                                    // Opens the store web page with ACTION_VIEW in whatever app
                                    // handles that URL, then closes the drawer.
                                    Intent i = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/developer?id=Sample-Developer" ) );
                                    startActivity( i );
                                    mDrawerLayout.closeDrawer( navigationView );
                                    break;
                                case R.id.nav_aboutus:
                                    menuItem.setChecked(true);
                                    final Dialog dialog = new Dialog( MainActivity.this );
                                    dialog.setContentView( R.layout.aboutus_dialog );

                                    LinearLayout ok = (LinearLayout) dialog.findViewById( R.id.mail );

                                    ok.setOnClickListener( new View.OnClickListener() {
                                        @Override
                                        public void onClick (View v) {
                                            dialog.dismiss();
                                            // Uri.fromParts builds a mailto URI, and ACTION_SENDTO
                                            // with it limits the chooser to apps that send email;
                                            // the subject is filled in beforehand.
                                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                                    "mailto","support@example.com", null));
                                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "About Hindi DP Status App");

                                            startActivity(Intent.createChooser(emailIntent, "Send email..."));
                                        }
                                    } );
                                    try {
                                        if (!isFinishing())
                                            dialog.show();
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    mDrawerLayout.closeDrawer( navigationView );

                                    break;
                                case R.id.disclaim:
                                    menuItem.setChecked( true );
                                    final Dialog dialog1 = new Dialog( MainActivity.this );
                                    dialog1.setContentView( R.layout.disclaim_dialog );

                                    LinearLayout okdisclaim = (LinearLayout) dialog1.findViewById( R.id.mail );

                                    okdisclaim.setOnClickListener( new View.OnClickListener() {
                                        @Override
                                        public void onClick (View v) {
                                            dialog1.dismiss();
                                        }
                                    } );
                                    try {
                                        if (!isFinishing())
                                            dialog1.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    mDrawerLayout.closeDrawer( navigationView );
                                    break;
                                case R.id.folder:
                                    menuItem.setChecked(true);
                                    // Profile editing uses the same gate as the fab: a network and
                                    // a signed-in user, otherwise the login dialog or the
                                    // no-internet snackbar.
                                    if(UserStatus.isNetworkConnected(MainActivity.this))
                                    {
                                        if (user!=null)
                                        {
                                            Intent intent = new Intent( MainActivity.this, ProfileUpdate.class );
                                            startActivity( intent );
                                        }
                                        else
                                        {
                                            mDrawerLayout.closeDrawer( navigationView );
                                            final Dialog dialog3 = new Dialog(MainActivity.this);
                                            dialog3.setContentView(R.layout.login_dialog);


                                            LinearLayout cancel = (LinearLayout) dialog3.findViewById(R.id.cancel);
                                            LinearLayout signin = (LinearLayout) dialog3.findViewById(R.id.signup_button);
                                            cancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog3.dismiss();

                                                }
                                            });

                                            signin.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog3.dismiss();
                                                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                                                    finish();
                                                }
                                            });

                                            try {
                                                if (!isFinishing())
                                                    dialog3.show();
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                    else
                                    {
                                        mDrawerLayout.closeDrawer( navigationView );
                                        Snackbar snackbar = Snackbar
                                                .make( coordinatorLayout, getResources().getString( R.string.nointernet ), Snackbar.LENGTH_LONG );
                                        snackbar.setActionTextColor( Color.YELLOW );

                                        View snackbarView = snackbar.getView();
                                        TextView textView = (TextView) snackbarView.findViewById( R.id.snackbar_text );
                                        textView.setTextColor( getResources().getColor( R.color.colorAccent ) );


                                        snackbar.show();
                                    }




                                    break;
                                case R.id.logout:
                                    menuItem.setChecked(true);
                                    // Signing out is only allowed online; afterwards this activity
                                    // finishes, so its user field and the per-user pages go with
                                    // it.
                                    if(UserStatus.isNetworkConnected(MainActivity.this))
                                    {
                                        mAuth.signOut();
                                        Intent intent = new Intent( getApplicationContext(), LoginActivity.class );
                                        startActivity( intent );
                                        finish();
                                    }
                                    else
                                    {
                                        mDrawerLayout.closeDrawer( navigationView );
                                        Snackbar snackbar = Snackbar
                                                .make( coordinatorLayout, getResources().getString( R.string.nointernet ), Snackbar.LENGTH_LONG );
                                        snackbar.setActionTextColor( Color.YELLOW );

                                        View snackbarView = snackbar.getView();
                                        TextView textView = (TextView) snackbarView.findViewById( R.id.snackbar_text );
                                        textView.setTextColor( getResources().getColor( R.color.colorAccent ) );


                                        snackbar.show();
                                    }

                                    break;
                                case R.id.mute:
                                    menuItem.setChecked(true);
                                    // Only the three status topics are unsubscribed or subscribed
                                    // again; the flag is saved through UserStatus, so the next
                                    // onCreate restores the matching title and icon.
                                    if(!UserStatus.getMute( MainActivity.this ))
                                    {
                                        UserStatus.setMute( true,MainActivity.this );
                                        muteMenu.setTitle( "Unmute Notification" );
                                        FirebaseMessaging.getInstance().unsubscribeFromTopic("imagestatusold");
                                        FirebaseMessaging.getInstance().unsubscribeFromTopic("videostatusold");
                                        FirebaseMessaging.getInstance().unsubscribeFromTopic("textstatusold");
                                        muteMenu.setIcon( getResources().getDrawable( android.R.drawable.ic_lock_silent_mode ) );
                                    }
                                    else if(UserStatus.getMute( MainActivity.this ))
                                    {
                                        UserStatus.setMute( false,MainActivity.this );
                                        muteMenu.setTitle( "Mute Notification" );
                                        FirebaseMessaging.getInstance().subscribeToTopic("imagestatusold");
                                        FirebaseMessaging.getInstance().subscribeToTopic("videostatusold");
                                        FirebaseMessaging.getInstance().subscribeToTopic("textstatusold");
                                        muteMenu.setIcon( getResources().getDrawable( android.R.drawable.ic_lock_silent_mode_off ) );
                                       }

                                    mDrawerLayout.closeDrawer( navigationView );
                                    break;
                                default:
                                    break;
                            }

                            return true;
                        }
                    } );

        }



        mViewPager = (ViewPager) findViewById( R.id.viewpager );
        adapter = new ViewPagerAdapter( getSupportFragmentManager() );

        if (UserStatus.isNetworkConnected(this))
        {
            // showSnackbar returns an unshown snackbar with the custom layout; its duration is
            // made indefinite so it stays up for the whole sync, which may take many requests.
            snackbarprogress = showSnackbar( coordinatorLayout, Snackbar.LENGTH_LONG );
            snackbarprogress.setDuration( Snackbar.LENGTH_INDEFINITE );
            snackbarprogress.show();
            View snackbarView = snackbarprogress.getView();
            TextView ok= (TextView) snackbarView.findViewById(R.id.ok);
            totaltv= (TextView) snackbarView.findViewById(R.id.total);
            // Each sync counts what it brings from 0. updateData later shows it as
            // "received/total".
            newcount = 0;
            totaltv.setText("" + newcount );
            progressBar = (ProgressBar) snackbarView.findViewById( R.id.progress );
            // Dismissing only hides the progress; the sync chain keeps running and keeps writing
            // to totaltv, which is then no longer visible.
            ok.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    snackbarprogress.dismiss();
                }
            } );

            // Every batch of the sync goes through this one queue; onDestroy stops it.
            syncQueue = Volley.newRequestQueue(this);
            // InsertData runs checkUpdate on the UI thread, then reads the highest stored id in
            // the background and queues the first request.
            new InsertData().execute();
        }
        else
        {
            Snackbar snackbar = Snackbar
                    .make( coordinatorLayout, getResources().getString( R.string.nointernet ), Snackbar.LENGTH_LONG );
            snackbar.setActionTextColor( Color.YELLOW );

            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById( R.id.snackbar_text );
            textView.setTextColor( getResources().getColor( R.color.colorAccent ) );


            snackbar.show();
        }

        // setupWithViewPager runs before addTabs gives the pager its adapter; the tab titles come
        // from the adapter's getPageTitle.
        tabLayout = (TabLayout) findViewById( R.id.tabs );
        tabLayout.setupWithViewPager( mViewPager );
        addTabs( mViewPager );

        fab.setVisibility( View.GONE );
        // Page 0, the category page, hides the fab and every other page shows it. The super calls
        // keep forwarding tab selections to the pager.
        tabLayout.setOnTabSelectedListener( new TabLayout.ViewPagerOnTabSelectedListener(mViewPager)
        {

            @Override
            public void onTabSelected (TabLayout.Tab tab) {
                super.onTabSelected(tab);
                int i=tab.getPosition();
                if (i>0)
                fab.setVisibility( View.VISIBLE );
                else
                    fab.setVisibility( View.GONE );
            }

            @Override
            public void onTabUnselected (TabLayout.Tab tab) {
                super.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected (TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }
        } );

    }





    /**
     * adshow is cleared in both paths, so if the interstitial had not loaded yet, that request to
     * show one is dropped rather than kept for a later resume.
     */
    @Override
    protected void onResume () {
        super.onResume();
        if (adshow) {
            displayInterstitial();
            adshow = false;
        }
        adshow = false ;
        if (reportvid){
            reportvid=false;
            refreshTabsforVid();
        }
    }

    /**
     * Stopping the queue halts its dispatchers so no further batch requests go out after
     * destruction; syncQueue is null when onCreate ran offline, hence the check.
     */
    @Override
    protected void onDestroy () {
        if (syncQueue != null) syncQueue.stop();
        super.onDestroy();
    }

    /**
     * Shows nothing when no ad has loaded yet, and the caller is not told either way.
     */
    public void displayInterstitial () {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
    /**
     * Builds a promo dialog from values saved by addJsonToAppConfig: the description as title,
     * vid_image as a Glide thumbnail with a placeholder while loading or on error, and the link
     * opened with ACTION_VIEW by the confirm button.
     */
    public void videoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.video_dialog);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        ImageView thumb=(ImageView)dialog.findViewById(R.id.previewimage);
        LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.cancel);
        LinearLayout signin = (LinearLayout) dialog.findViewById(R.id.signup_button);
        title.setText(UserStatus.getDescription(this));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(UserStatus.getLink(MainActivity.this)));
                startActivity(i);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .priority(Priority.HIGH);
        GlideImageLoader imageLoader = new GlideImageLoader(thumb);
        imageLoader.loadSimple(UserStatus.getVidImage(this), requestOptions);
        try {
            if (!isFinishing())
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Explains the mute option; confirming opens the drawer, where the mute item is. setFirstMute
     * is stored once the dialog has been offered, not when the user picks a button.
     */
    public void muteNoti () {

        final Dialog dialog = new Dialog( this );
        dialog.setContentView( R.layout.noti_dialog );
        TextView title = (TextView) dialog.findViewById( R.id.tv_title );

        LinearLayout cancel = (LinearLayout) dialog.findViewById( R.id.cancel );
        LinearLayout signin = (LinearLayout) dialog.findViewById( R.id.signup_button );

        cancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                dialog.dismiss();
            }
        } );
        signin.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                dialog.dismiss();

               mDrawerLayout.openDrawer( navigationView );
            }
        } );

        dialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss (DialogInterface dialog) {
            }
        } );

        try {
            if (!isFinishing())
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserStatus.setFirstMute( this );
    }
    /**
     * Maps a fragment's request to a page, following the order in addTabs: dp 1, video 2, status
     * 3, user 4. Any other string does nothing, and from must not be null. fragset is updated too,
     * so a later refreshTabs reopens the same page.
     */
    @Override
    public void onClick(String from)
    {
        if(from.equals("dp")) {
            mViewPager.setCurrentItem(1);
            fragset=1;
        }else if(from.equals("status"))
        {
            mViewPager.setCurrentItem(3);
            fragset=3;
        }
        else if(from.equals("video"))
        {
            mViewPager.setCurrentItem(2);
            fragset=2;
        }
        else if(from.equals("user"))
        {
            mViewPager.setCurrentItem(4);
            fragset=4;
        }
    }

    /**
     * The seen flag is saved before the first overlay appears, and again when the second overlay
     * is dismissed, just before the mute dialog.
     */
    protected void displayTuto () {



        UserStatus.setFirstMainTuto( this );
        // First tutorial overlay; when dismissed, a second one follows and then the mute hint
        TutoShowcase.from(this)
                .setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                        // The second overlay shows swiping right and then left over the pager; its
                        // dismissal leads into muteNoti.
                        TutoShowcase.from(MainActivity.this)
                                .setListener(new TutoShowcase.Listener() {
                                    @Override
                                    public void onDismissed() {
                                        UserStatus.setFirstMainTuto(MainActivity.this);
                                        muteNoti();
                                    }
                                })
                                .setContentView(R.layout.tuto_right)
                                .on(R.id.viewpager)
                                .displaySwipableRight().delayed(399)
                                .animated(true)
                                .on(R.id.viewpager)
                                .displaySwipableLeft().delayed(399)
                                .animated(true)
                                .show();
                    }
                }).setContentView(R.layout.tuto_main)
                .setFitsSystemWindows(true)
                .on(R.id.appbar)
                .addRoundRect(0.0f)
                .onClick(new View.OnClickListener() {
                    @Override
                    public void onClick (View view) {

                    }
                })
                .show();
    }

     /**
      * Inserts the custom_snack view at index 0 of the snackbar's layout, ahead of its own text
      * and action, on a white background with 15-pixel side and bottom margins. The ok, total and
      * progress views read in onCreate come from this layout, and onCreate overrides the length
      * with LENGTH_INDEFINITE.
      */
     private Snackbar showSnackbar (CoordinatorLayout coordinatorLayout, int length) {
        Snackbar snackbar = Snackbar.make( coordinatorLayout, "", length );
        View custom = getLayoutInflater().inflate( R.layout.custom_snack, null );

        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor( Color.WHITE );




        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayout.getLayoutParams();
        params.setMargins( 15, 0, 15, 15 );
        params.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
        params.width = CoordinatorLayout.LayoutParams.MATCH_PARENT;
        snackbarLayout.setLayoutParams( params );
        snackbarLayout.addView( custom, 0 );

        return snackbar;
    }
    /**
     * Posts one request for the statuses after lastId. The response handler counts the batch and
     * passes categories and statuses to updateAllData, whose onPostExecute calls this method again
     * with the batch's last id. Example: with 500 as the highest stored id, the first call posts
     * id=500, first=1; a reply of 100 rows ending at id 600 shows 100/total, and the next call
     * posts id=600, first=0. The chain ends on an empty batch or on any error.
     */
    public void updateData ( final int lastId) {

        StringRequest stringRequest = new StringRequest( Request.Method.POST, ServerUrl.of("https://backend.example/hindi/statusnew.php")
               ,new Response.Listener<String>() {
           @Override
           public void onResponse(String response) {
               JSONArray arrayData;
               JSONArray arrayFeat;
               JSONArray arrayConfig;

               try {
                   JSONObject jsonObject = new JSONObject(response);
                   // alldata is read by position: index 0 holds allstatus, index 1 allcat and
                   // index 2 allconfig. A reply missing any of them throws into the catches below,
                   // which end the sync and leave the progress snackbar up.
                   arrayData = jsonObject.getJSONArray("alldata");
                    arrayFeat = arrayData.getJSONObject(0).getJSONArray("allstatus");
                   arrayConfig=arrayData.getJSONObject(2).getJSONArray("allconfig");
                   if (first==1)
                         {
                            // total comes from the first config entry and is read only once per
                            // activity; clearing first stops later batches from sending first=1 or
                            // reading total again.
                            total=Integer.parseInt(arrayConfig.getJSONObject(0).getString("total"));
                            first=0;
                             }

                   // newcount counts rows received, not rows stored: a batch of 100 adds 100 even
                   // if some inserts later fail. With total 350, two batches of 100 show 200/350.
                   newcount=newcount+arrayFeat.length();
                   totaltv.setText(newcount+"/"+total);

                   JSONArray arrayCAT = arrayData.getJSONObject(1).getJSONArray("allcat");


                     // updateAllData returns as soon as its task is queued, so the config below is
                     // saved before this batch's statuses are written.
                     updateAllData(arrayCAT,arrayFeat);
                   addJsonToAppConfig(arrayConfig);
               } catch (JSONException e) {
                   e.printStackTrace();
               }catch (Exception e)
               {
               }
           }
       }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Both branches show the same server error message whether or not Volley gave
                    // a message; no next request is sent, so the sync stops at this batch and the
                    // progress snackbar stays up.
                    if (error.getMessage() == null) {
                        Snackbar snackbar = Snackbar
                                .make(coordinatorLayout, getResources().getString(R.string.servererror), Snackbar.LENGTH_LONG);
                        snackbar.setActionTextColor(Color.YELLOW);

                        View snackbarView = snackbar.getView();
                        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(getResources().getColor(R.color.colorAccent));


                        snackbar.show();
                    } else {
                        Snackbar snackbar = Snackbar
                                .make(coordinatorLayout, getResources().getString(R.string.servererror), Snackbar.LENGTH_LONG);
                        snackbar.setActionTextColor(Color.YELLOW);

                        View snackbarView = snackbar.getView();
                        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(getResources().getColor(R.color.colorAccent));


                        snackbar.show();
                    }
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, getResources().getString(R.string.servererror), Snackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(Color.YELLOW);

                    View snackbarView = snackbar.getView();
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(getResources().getColor(R.color.colorAccent));


                    snackbar.show();
                }

            }
        }){

            // Volley calls this when it sends the request, so it sees first as it is then: the
            // first request carries first=1 and every request after the first parsed response
            // carries first=0.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id",String.valueOf(lastId));
                if (first==1)
                {
                    params.put("first","1");
                } else params.put("first","0");
                return params;
            }

        };

        // A 60000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The same queue takes the first request from InsertData's background thread and every
        // later one from onPostExecute on the UI thread.
        syncQueue.add(stringRequest);

    }

    /**
     * Replaces the category table and stores one batch of statuses. The delete runs on the calling
     * thread before the task starts; parsing, category writes and status inserts run in
     * doInBackground; onPostExecute closes the database and either asks for the next batch or ends
     * the sync.
     */
    public void updateAllData (final JSONArray arrayCat, final JSONArray arrayFeat) {
        final SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        // Every batch empties catitem, so after a sync the table holds only the last batch's
        // allcat list, and an empty allcat leaves it empty.
        db.delete("catitem", null, null);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @SuppressLint("WrongThread")
            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    List<CatItems> catItemsList = new ArrayList<>();
                    for (int i = 0; i < arrayCat.length(); i++) {

                        // id and cat are both read from the "id" key, so each category's cat
                        // equals its id.
                        int id = Integer.parseInt(arrayCat.getJSONObject(i).getString("id"));
                        int cat = Integer.parseInt(arrayCat.getJSONObject(i).getString("id"));
                        String name = arrayCat.getJSONObject(i).getString("name");

                        String image = arrayCat.getJSONObject(i).getString("image");
                        int sort = Integer.parseInt(arrayCat.getJSONObject(i).getString("sort"));
                        String shareurl = arrayCat.getJSONObject(i).getString("shareurl");


                        catItemsList.add(new CatItems(id, cat, name,image,sort,shareurl));


                    }


                    for (int p = 0; p < catItemsList.size(); p++) {

                        CatItems catItems = catItemsList.get(p);
                        // Because catitem was emptied just before this task started, a matching
                        // row here normally means the same id appeared earlier in this array, and
                        // this entry then overwrites it.
                        String query1="select *  from catitem where cat= " + catItems.getCat();
                        Cursor cursor = db.rawQuery(query1, null);


                        if (cursor.moveToFirst()) {
                            ContentValues cat = new ContentValues();
                            cat.put("name", catItems.getName());
                            cat.put("cat", catItems.getCat());
                            cat.put("sort", catItems.getSort());
                            cat.put("image",catItems.getImage() );
                            cat.put("shareurl", catItems.getShareurl());
                            db.update("catitem", cat, "cat = " + catItems.getCat(), null);
                        }
                        else
                        {
                            ContentValues cat = new ContentValues();
                            cat.put("name", catItems.getName());
                            cat.put("cat", catItems.getCat());
                            cat.put("image",catItems.getImage() );
                            cat.put("sort", catItems.getSort());
                            cat.put("shareurl", catItems.getShareurl());
                            db.insert("catitem", null, cat);
                        }
                        cursor.close();

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }
                catch (Exception e)
                {

                }
                // This block runs even when the category block failed, because the two are in
                // separate try statements.
                try {
                    // Positional insert into the eight columns of status: id, status text, cat,
                    // type and time from the row, then three columns set to 0.
                    String insertSQL = "INSERT INTO status VALUES (?,?,?,?,?,?,?,?);";
                    SQLiteStatement statement = db.compileStatement(insertSQL);
                    // One transaction around the whole batch gives a single commit instead of one
                    // per row.
                    db.beginTransaction();

                    for (int i = 0; i < arrayFeat.length(); i++) {
                        // A malformed row is skipped, so the rows after it in the batch are still
                        // stored (the next request starts after the batch's last id).
                        try {
                            statement.clearBindings();

                            statement.bindLong(1, Integer.parseInt(arrayFeat.getJSONObject(i).getString("id")));
                            statement.bindString(2, arrayFeat.getJSONObject(i).getString("status"));
                            statement.bindLong(3, Integer.parseInt(arrayFeat.getJSONObject(i).getString("cat")));
                            statement.bindLong(4, Integer.parseInt(arrayFeat.getJSONObject(i).getString("type")));
                            statement.bindLong(5, Long.parseLong(arrayFeat.getJSONObject(i).getString("time")));
                            statement.bindLong(6, 0);
                            statement.bindLong(7, 0);
                            statement.bindLong(8, 0);
                            statement.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The transaction is ended and the database closed here; onPostExecute closes
                    // the database again along with the helper.
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();




                }
                catch (Exception e)
                {
                    // The failure path still marks the transaction successful, so the rows
                    // executed before the exception are kept.
                    e.printStackTrace();
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();
                }





                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Closing the helper makes the next batch's getWritableDatabase open the database
                // again.
                db.close();
                dataBaseHelper.close();
                // A non-empty batch continues the chain; only an empty reply ends it, so the
                // server returning no rows is what stops the sync.
                if (arrayFeat.length()>0)
                {
                    // Fetch the next batch, starting after the last received id
                    int lastid = 0;
                    try {
                        // A JSON error here leaves lastid at 0, so the next request asks for
                        // everything after id 0.
                        lastid =Integer.parseInt(arrayFeat.getJSONObject( arrayFeat.length()-1 ).getString( "id" ));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    updateData(lastid);

                }
                else
                    if (arrayFeat.length()==0)
                    {
                        // The snackbar may already be gone through its OK view; the finishing
                        // check skips UI work on an activity that is closing.
                        if (snackbarprogress.isShown()&&!isFinishing())
                            snackbarprogress.dismiss();
                        // The pages are rebuilt and the count shown only when this sync received
                        // rows; a sync that found nothing new ends quietly.
                        if (newcount>0)
                        {
                            // On API 25 the ToastCompat wrapper is used, with an empty bad-token
                            // listener so a toast whose window token has gone is ignored instead
                            // of failing.
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1)
                            {


                                ToastCompat.makeText(MainActivity.this, newcount + " New Status Added", Toast.LENGTH_SHORT).setBadTokenListener((toast) -> {
                                }).show();
                            } else Toast.makeText(MainActivity.this, newcount + " New Status Added", Toast.LENGTH_LONG).show();

                            refreshTabs();
                            // refreshTabs has just replaced adapter, so this notifies the new
                            // adapter.
                            adapter.notifyDataSetChanged();
                        }

                    }
                else
                {

                    if (snackbarprogress.isShown()&&!isFinishing())
                        snackbarprogress.dismiss();
                    refreshTabs();
                    adapter.notifyDataSetChanged();

                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1)
                    {


                        ToastCompat.makeText(MainActivity.this, "Status are Up To Date", Toast.LENGTH_SHORT).setBadTokenListener((toast) -> {
                        }).show();
                    } else Toast.makeText(MainActivity.this, "Status are Up To Date", Toast.LENGTH_LONG).show();

                }
            }
        }.execute();

    }


    /**
     * Parses categories the same way as updateAllData, stores them through
     * dataBaseHelper.updateCatNew, then inserts the statuses on the calling thread with
     * addJsonToData. A JSON error in the categories is thrown to the caller before any status is
     * written.
     */
    public void addJsonToCat(JSONArray arrayCat, final JSONArray arrayFeat) throws JSONException {
           List<CatItems> catItemsList = new ArrayList<>();
        for (int i = 0; i < arrayCat.length(); i++) {

            int id = Integer.parseInt(arrayCat.getJSONObject(i).getString("id"));
            int cat = Integer.parseInt(arrayCat.getJSONObject(i).getString("id"));
            String name = arrayCat.getJSONObject(i).getString("name");

            String image = arrayCat.getJSONObject(i).getString("image");
            int sort = Integer.parseInt(arrayCat.getJSONObject(i).getString("sort"));
            String shareurl = arrayCat.getJSONObject(i).getString("shareurl");


             catItemsList.add(new CatItems(id, cat, name,image,sort,shareurl));


        }
        dataBaseHelper.updateCatNew(catItemsList);

        addJsonToData(arrayFeat);

    }

    /**
     * Saves each config entry through UserStatus: an AppConfig built from update, image,
     * poststring, sharestring and updatestring, plus the promo description, link and vid_image.
     * Every key is read before anything is saved, so a missing key leaves that entry wholly
     * unsaved; with several entries the last saved one wins. A non-numeric update escapes as
     * NumberFormatException to the caller.
     */
    public void addJsonToAppConfig(JSONArray arrayConfig)  {

        for (int i = 0; i < arrayConfig.length(); i++) {
            try {

                int update = Integer.parseInt(arrayConfig.getJSONObject(i).getString("update"));
                String image = arrayConfig.getJSONObject(i).getString("image");
                String poststring = arrayConfig.getJSONObject(i).getString("poststring");
                String sharestring = arrayConfig.getJSONObject(i).getString("sharestring");
                String updatestring = arrayConfig.getJSONObject(i).getString("updatestring");
                AppConfig appConfig=new AppConfig(update, image, poststring, sharestring, updatestring);
                String description = arrayConfig.getJSONObject( i ).getString( "description" );
                String link = arrayConfig.getJSONObject( i ).getString( "link" );
                String vid_image = arrayConfig.getJSONObject( i ).getString( "vid_image" );
                UserStatus.setConfig(appConfig,this);
                UserStatus.setDescription( this, description );
                UserStatus.setLink( this, link );
                UserStatus.setVidImage( this, vid_image );


            } catch (JSONException e) {

                e.printStackTrace();

            }

        }


    }

    /**
     * Inserts a batch of statuses on the calling thread in one transaction. Unlike updateAllData,
     * one bad row ends the loop; both catches still mark the transaction successful, so rows
     * executed before it are kept and the rows after it are not written.
     */
    public void addJsonToData(JSONArray arrayFeat) {


        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        try {
            String insertSQL = "INSERT INTO status VALUES (?,?,?,?,?,?,?,?);";
            SQLiteStatement statement = db.compileStatement(insertSQL);
            db.beginTransaction();

            for (int i = 0; i < arrayFeat.length(); i++) {
                statement.clearBindings();

                statement.bindLong(1, Integer.parseInt(arrayFeat.getJSONObject(i).getString("id")));
                statement.bindString(2, arrayFeat.getJSONObject(i).getString("status"));
                statement.bindLong(3, Integer.parseInt(arrayFeat.getJSONObject(i).getString("cat")));
                statement.bindLong(4, Integer.parseInt(arrayFeat.getJSONObject(i).getString("type")));
                statement.bindLong(5, Long.parseLong(arrayFeat.getJSONObject(i).getString("time")));
                statement.bindLong(6, 0);
                statement.bindLong(7, 0);
                statement.bindLong(8, 0);
                statement.execute();


            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();

        } catch (JSONException e) {
            e.printStackTrace();
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();

        }catch (Exception e) {
            e.printStackTrace();
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();

        }

    }

    /**
     * Shows the stored config's updatestring; confirming opens this package's store page over
     * https.
     */
    public void updateApp() {
        final Dialog dialog = new Dialog( this );
        dialog.setContentView( R.layout.update_dialog );
        TextView title = (TextView) dialog.findViewById( R.id.tv_title );

        LinearLayout cancel = (LinearLayout) dialog.findViewById( R.id.cancel );
        LinearLayout signin = (LinearLayout) dialog.findViewById( R.id.signup_button );
        title.setText(UserStatus.getConfig(this).getUpdatestring());
        cancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                dialog.dismiss();
            }
        } );
        signin.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                dialog.dismiss();
                Intent i = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + getPackageName() ) );
                startActivity( i );
            }
        } );
        try {
            if (!isFinishing())
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 23 storage permission is granted at install, so true is returned. From 23 on, a
     * missing permission is requested with code 2 and false is returned at once; the user's answer
     * arrives later in onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Log.v("MainActivity","Permission is granted");
                return true;
            } else {
                Log.v( "MainActivity", "Permission is revoked" );
                ActivityCompat.requestPermissions( this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2 );
                return false;
            }
        }
        else {
            Log.v("MainActivity","Permission is granted");
            return true;
        }
    }

    /**
     * Codes 1 and 2 get the same toasts; an empty grantResults, which happens when the request is
     * interrupted, is treated as denied.
     */
    @Override
    public void onRequestPermissionsResult ( int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:

                if ( grantResults.length > 0 && grantResults[0]  == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();


                }
                break;

            case 2:

                if ( grantResults.length > 0 && grantResults[0]  == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();

                }



                break;

        }
    }

    /**
     * Runs from InsertData.onPreExecute, before this sync's response arrives, so it compares
     * against the config saved by an earlier sync. It then stores today's day of month, for
     * example "7" stored as 7.
     */
    public void checkUpdate()
    {
            cDay=Integer.parseInt(giveDate("d"));
            day= UserStatus.getDay(this);



            if (version<UserStatus.getConfig(this).getUpdate())
            {
                updateApp();
            }
        UserStatus.setDay(Integer.parseInt(giveDate("d")),this);

    }
    /**
     * Formats cal, fixed when the activity was constructed, with the given pattern in the default
     * locale; "d" gives the day of month without padding, such as "7".
     */
    public String giveDate ( String format ) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( format );
        return simpleDateFormat.format( cal.getTime() );
    }
    /**
     * Marks the first menu item as checked; its listener unchecks the tapped item and closes every
     * drawer.
     */
    private void setupDrawerContent (NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected (MenuItem menuItem) {
                        menuItem.setChecked( false );
                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                } );

        navigationView.getMenu().getItem( 0 ).setChecked( true );

    }


    /**
     * Until the user has chosen to rate, back opens the rate dialog instead of leaving. Cancel
     * finishes the activity; rate saves the flag, tries the market scheme and falls back to the
     * https store page when no app handles it, but does not finish. Once the flag is set, back
     * behaves normally.
     */
    @Override
    public void onBackPressed()
    {
        if (!UserStatus.getRateStatus(this))
        {
            final Dialog dialog = new Dialog( MainActivity.this );
            dialog.setContentView( R.layout.rate_dialog );

            LinearLayout cancel = (LinearLayout) dialog.findViewById( R.id.cancel );
            LinearLayout signup_button = (LinearLayout) dialog.findViewById( R.id.signup_button );



            signup_button.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    UserStatus.setRateStatus(true,MainActivity.this);
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);

                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                    dialog.dismiss();

                }
            } );
            cancel.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    dialog.dismiss();
                    finish();



                }
            } );



            try {
                if (!isFinishing())
                    dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
            super.onBackPressed();

    }
    /**
     * Rebuilds the pager with a new adapter in addTabs order: 0 categories, 1 images, 2 video, 3
     * statuses, 4 user feed, and for a signed-in user 5 profile and 6 profile videos, then reopens
     * fragset. An offscreen limit of 6 keeps all seven pages alive. It ends by showing videoDialog
     * when the stored description differs from the one read in onCreate.
     */
    private void refreshTabs() {
        adapter = new ViewPagerAdapter( getSupportFragmentManager() );
        allCategory = new AllCategory();
        adapter.addFrag( allCategory, getResources().getString( R.string.allcat ) );
        adapter.addFrag(new AllImages(), getResources().getString(R.string.fav));

        adapter.addFrag( new VideoFeed(), getResources().getString( R.string.videofeed ) );
        adapter.addFrag( new AllStatus(), getResources().getString( R.string.home ) );
        adapter.addFrag(new UserFeed(), getResources().getString(R.string.userfeed));



        if (user!=null){
            Bundle args = new Bundle();
            // Both per-user pages get the signed-in uid in the same argument bundle.
            args.putString("uid",user.getUid());

            UserProfileFeed fragment2 = new UserProfileFeed();
            fragment2.setArguments(args);
            adapter.addFrag(fragment2,getResources().getString(R.string.userprofilefeed));

            userVideoFeed = new UserVideoFeed();
            userVideoFeed.setArguments(args);
            adapter.addFrag(userVideoFeed,getResources().getString(R.string.userprofilefeed)+" "+getResources().getString(R.string.videofeed));

        }

        mViewPager.setAdapter( adapter );
        mViewPager.setCurrentItem( fragset );
        mViewPager.setOffscreenPageLimit(6);
        if (!isFinishing())
            if (!video_desc.equals( UserStatus.getDescription( this ) ))
                videoDialog();

    }

    /**
     * Rebuilds the pages in the order of addTabs (the pager gets its fragments back by position),
     * without UserVideoFeed. vidfrag 2 lands on VideoFeed here.
     */
    private void refreshTabsforVid() {
        adapter = new ViewPagerAdapter( getSupportFragmentManager() );
        adapter.addFrag( new AllCategory(), getResources().getString( R.string.allcat ) );

        adapter.addFrag(new AllImages(), getResources().getString(R.string.fav));
        adapter.addFrag( new VideoFeed(), getResources().getString( R.string.videofeed ) );
        adapter.addFrag( new AllStatus(), getResources().getString( R.string.home ) );
          adapter.addFrag( new UserFeed(), getResources().getString( R.string.userfeed ) );

        if (user!=null){
            Bundle args = new Bundle();
            args.putString("uid",user.getUid());
            UserProfileFeed fragment2 = new UserProfileFeed();
            fragment2.setArguments(args);
            adapter.addFrag(fragment2,getResources().getString(R.string.userprofilefeed));
        }

        mViewPager.setAdapter( adapter );
        // Page 2 exists with or without a user, since only pages 5 and up depend on one, so
        // vidfrag is always in range here.
        mViewPager.setCurrentItem( vidfrag );
        mViewPager.setOffscreenPageLimit(5);
    }

    /**
     * First build of the pager at startup, keeping the fragments in fields; the page order set
     * here is the one onClick, vidfrag and both refresh methods rely on. It also starts the
     * tutorial when UserStatus reports it unseen.
     */
    private void addTabs (ViewPager viewPager) {


        allCategory = new AllCategory();
        allImages=new AllImages();
        allStatus=new AllStatus();
        videoFeed=new VideoFeed();
        userFeed=new UserFeed();
        userFeed=new UserFeed();
        adapter.addFrag(allCategory, getResources().getString(R.string.allcat));
        adapter.addFrag(allImages, getResources().getString(R.string.fav));

        adapter.addFrag(videoFeed, getResources().getString(R.string.videofeed));
        adapter.addFrag(allStatus, getResources().getString(R.string.home));

        adapter.addFrag(userFeed, getResources().getString(R.string.userfeed));

        if (user!=null)
        {Bundle args = new Bundle();
            args.putString("uid",user.getUid());
            userProfileFeed = new UserProfileFeed();
            userProfileFeed.setArguments(args);
            adapter.addFrag(userProfileFeed,getResources().getString(R.string.userprofilefeed));


            userVideoFeed = new UserVideoFeed();
            userVideoFeed.setArguments(args);
            adapter.addFrag(userVideoFeed,getResources().getString(R.string.userprofilefeed)+" "+getResources().getString(R.string.videofeed));

        }

        // The adapter must be set before setCurrentItem, or there are no pages to select; a
        // fragset past the last page is clamped by the pager.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(fragset);
        viewPager.setOffscreenPageLimit(5);
        if (UserStatus.getFirstMainTuto( this ) == 0)
         displayTuto();

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public boolean onCreateOptionsMenu ( Menu menu) {


        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * action_settings shares the app through ShareUtil; refresh rebuilds the pages without
     * starting a new sync.
     */
    @Override
    public boolean onOptionsItemSelected ( MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            ShareUtil.shareApp(this);
            return true;
        }
        else if(id== R.id.refresh)
        {
            refreshTabs();
            adapter.notifyDataSetChanged();
            return true;
        }


        return super.onOptionsItemSelected( item );
    }


    /**
     * Counts any active network as connected, without checking that it can reach the internet.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Holds pages and titles in two lists, indexed by position and kept the same length by
     * addFrag. FragmentPagerAdapter tags each fragment it creates by pager id and position and
     * reuses one it finds in the FragmentManager, so a new adapter can get back the earlier
     * fragment at a position instead of the new one passed to addFrag.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter (FragmentManager manager) {
            super( manager );
        }

        @Override
        public Fragment getItem (int position) {
            return mFragmentList.get( position );
        }

        @Override
        public int getCount () {
            return mFragmentList.size();
        }

        public void addFrag (Fragment fragment, String title) {
            mFragmentList.add( fragment );
            mFragmentTitleList.add( title );
        }

        @Override
        public CharSequence getPageTitle (int position) {
            return mFragmentTitleList.get( position );
        }
    }

    /**
     * Starts the sync: onPreExecute runs checkUpdate on the UI thread, and doInBackground reads
     * the highest stored status id and queues the first updateData request, which then keeps the
     * chain going through its response handler. If getMaxId throws, no request is sent and the
     * progress snackbar stays up.
     */
    class InsertData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute () {
            super.onPreExecute();
            checkUpdate();

        }

        @Override
        protected void onPostExecute (String result) {
            super.onPostExecute( result );


        }

        @Override
        protected String doInBackground (String... args) {

            try {
                int id = dataBaseHelper.getMaxId();
                updateData(id);
            } catch (SQLException e) {
                e.printStackTrace();
            }




            return null;
        }

    }



}
