/*
 * Hosts the main screen: a bottom navigation bar bound to the navigation host's controller, and a
 * side drawer whose items open settings, purchase, donation, sharing and web pages, with taps
 * logged to Firebase Analytics. On creation it wires the navigation, may show the rating dialog on
 * a schedule kept in default shared preferences, and acts on notification extras in the launching
 * intent, possibly finishing at once to hand off a deep link. onResume refreshes the drawer header
 * with today's Hebrew date and the nusach name, and onDestroy clears the location that
 * MainFragment publishes into SiddurUtils.
 */
package com.lordedex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ShareCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordedex.R;
import com.lordedex.hakdasha.NewHakdashaActivity;
import com.lordedex.inapppurchase.ui.MakePurchaseFragment;
import com.lordedex.lib.ReaderSettingsActivity;
import com.lordedex.lib.SiddurUtils;
import com.lordedex.rating.RatingDialog;
import com.lordedex.utils.FlavorUtils;
import com.lordedex.utils.LocaleUtils;

import java.util.Calendar;
import java.util.Locale;

import net.sourceforge.zmanim.hebrewcalendar.HebrewDateFormatter;
import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar;

public class MainActivity2 extends LocalizationActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "MainActivity";
    /**
     * Drawer menu whose header is rewritten on every resume, so it must be assigned in onCreate
     * before onResume runs.
     */
    private NavigationView navigationView;


    /**
     * Created in onCreate and used by the drawer handler, both for item-specific events and for
     * one generic event per tap.
     */
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navigation = findViewById(R.id.nav_bottom_view);
        // Binding the bottom bar to this controller lets each bar item switch to the destination
        // with the same id in the navigation graph.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_main);
        NavigationUI.setupWithNavController(navigation, navController);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        navigationView = findViewById(R.id.nav_view);
        // This activity is the listener, so drawer taps arrive in onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
        handleAppUpgrade();
        // shouldShow both decides and reschedules, so calling it writes to preferences rather than
        // only checking.
        if (shouldShow(this)) {
            RatingDialog.show(this);
        }
        handleNotification();
    }

    /**
     * Reads two optional extras from the launching intent: notification_id is reported together
     * with the current nusach, and notification_url is treated as a deep link. Either, both or
     * neither may be present; a missing intent or extra is skipped.
     */
    private void handleNotification() {
        Intent intent = getIntent();
        if (intent == null) return;
        String notificationId = intent.getStringExtra("notification_id");
        if (notificationId != null) {
            // only get this event when a notification handled
            NotificationReportManager.INSTANCE.reportNotification(notificationId, FlavorUtils.INSTANCE.getNusach(this));
        }
        String notificationUrl = intent.getStringExtra("notification_url");
        if (notificationUrl != null) {
            handleNotificationUrl(notificationUrl);
        }
    }

    private void handleNotificationUrl(String notificationUrl) {
        // this is a deep link, will parse and open
        Uri u = Uri.parse(notificationUrl);
        try {
            // open link
            if (notificationUrl.startsWith("http")) {
                startActivity(new Intent(Intent.ACTION_VIEW, u));
            }
            // phone call
            else if (notificationUrl.startsWith("tel")) {
                startActivity(new Intent(Intent.ACTION_DIAL, u));
            }
            // email
            else if (notificationUrl.startsWith("mailto")) {
                startActivity(new Intent(Intent.ACTION_SENDTO, u));
            }
            // whatsapp
            else if (notificationUrl.startsWith("whatsapp")) {
                String url = "https://api.whatsapp.com/send?phone=" + notificationUrl.replace("whatsapp:", "");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the rating schedule under one preference key. On the first call the key reads 0, so it
     * is set to seven days ahead and the call returns false. Once the current time passes the
     * stored instant, the call returns true and moves the next instant to two months after now.
     * Example: a first launch on day 0 stores day 7, launches before then return false, and a
     * launch on day 9 returns true and stores day 9 plus two months.
     */
    private boolean shouldShow(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        long nextTimeToShow = sharedPref.getLong("RatingDialog_next_time_to_show", 0);
        if (nextTimeToShow == 0) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, 7);
            nextTimeToShow = c.getTimeInMillis();
            sharedPref.edit()
                    .putLong("RatingDialog_next_time_to_show", nextTimeToShow)
                    .apply();
        }
        // The comparison is strictly greater, so a launch at exactly the stored instant does not
        // show the dialog.
        boolean result = System.currentTimeMillis() > nextTimeToShow;
        if (result) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MONTH, 2);
            long nextTime = c.getTimeInMillis();
            Log.d(TAG, "nextTimeToShow:" + c.getTime());
            sharedPref.edit()
                    .putLong("RatingDialog_next_time_to_show", nextTime)
                    .apply();
        }
        return result;
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        // Rebuilt on each resume so the header date follows the current day when the screen comes
        // back; Hebrew lettering is chosen when the layout is right-to-left.
        super.onResume();
        Calendar c = Calendar.getInstance();
        JewishCalendar jewishCalendar = new JewishCalendar(c);
        HebrewDateFormatter formatter = new HebrewDateFormatter();
        formatter.setHebrewFormat(LocaleUtils.isRtl());

        View headerView = navigationView.getHeaderView(0);
        TextView headerDate = headerView.findViewById(R.id.nav_header_date);
        // Uppercasing with Locale.US keeps the result independent of device locale rules, such as
        // the Turkish dotted and dotless i.
        headerDate.setText(formatter.format(jewishCalendar).toUpperCase(Locale.US));
        TextView nusach = headerView.findViewById(R.id.nav_header_nusach);
        nusach.setText(FlavorUtils.INSTANCE.getNusahName(this));
    }

    private void handleAppUpgrade() {
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();
        String event = "";
        if (id == R.id.main_menu_premium) {
            MakePurchaseFragment makePurchaseFragment = new MakePurchaseFragment();
            Bundle args = new Bundle();
            args.putString("PRODUCT", "MainMenu");
            makePurchaseFragment.setArguments(args);
            makePurchaseFragment.show(getSupportFragmentManager(), "MakePurchaseFragment");
        } else if (id == R.id.main_menu_settings) {
            startActivity(new Intent(this, ReaderSettingsActivity.class));
            event = "Settings";
        } else if (id == R.id.main_menu_buy_siddur) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.buy_siddur_link))));
        } else if (id == R.id.donate) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Donate");
            bundle.putString(FirebaseAnalytics.Param.PAYMENT_TYPE, "PayPal");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.donate_url))));
            event = "Donate";
        } else if (id == R.id.invite) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Invite");
            bundle.putString(FirebaseAnalytics.Param.METHOD, "WhatsApp");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
            // The shared text is the invitation message followed by this app's store page, built
            // from the runtime package name.
            ShareCompat.IntentBuilder.from(this)
                    .setType("text/plain")
                    .setChooserTitle(R.string.shareTitle)
                    .setText(getString(R.string.invitation_message) + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName())
                    .startChooser();
            event = "Invite";
        } else if (id == R.id.main_menu_home_page) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.home_page_link))));
        } else if (id == R.id.main_menu_hakdasha) {
            startActivity(new Intent(this, NewHakdashaActivity.class));
            event = "Hakdasha";
        }
        mFirebaseAnalytics.logEvent(event, null);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The close is posted to the drawer's view with a 200 ms delay, so it runs on the main
        // thread after this handler returns.
        drawer.postDelayed(() -> drawer.closeDrawer(GravityCompat.START), 200);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SiddurUtils.sLocation is a static that MainFragment's location callback fills in;
        // clearing it here keeps a stale fix from outliving this screen.
        SiddurUtils.sLocation = null;
    }
}
