/*
 * Shows the prayers relevant right now, computed from the current time, the Jewish calendar and
 * the device location, plus buttons for times, daily halacha, daily tehilim, dvar torah and the
 * store. A minute-tick receiver and a location callback both feed invalidateCurrentPrays, which
 * asks SiddurUtils for the current prayers and hands them to the grid adapter. onResume registers
 * the receiver and runs the location permission flow, and onPause undoes both, so the two must
 * stay paired. Tapping a prayer logs it, reports the location and opens its pages, either directly
 * or through a shortcut chooser.
 */
package com.lordedex.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.alnetro.locationtracker.LocationListener;
import com.alnetro.locationtracker.LocationListenerAdapter;
import com.alnetro.locationtracker.LocationTracker;
import com.alnetro.locationtracker.LocationUtilsKt;
import com.lordedex.R;
import com.lordedex.calendar.ui.ZmanBottomSheet;
import com.lordedex.daily.DailyHalachaBottomSheetDialogFragment;
import com.lordedex.daily.DailyTehilimBottomSheet;
import com.lordedex.dvar_torah.DvarTorahBottomSheetDialogFragment;
import com.lordedex.hakdasha.HakdashaManager;
import com.lordedex.hakdasha.viewmodel.HakdashaViewModel;
import com.lordedex.lib.PagesHolder;
import com.lordedex.lib.ReaderUtils;
import com.lordedex.lib.SiddurUtils;
import com.lordedex.location.LocationReportManager;
import com.lordedex.ourstore.OurStoreActivity;
import com.lordedex.utils.FlavorUtils;
import com.lordedex.utils.JewishDateUtils;
import com.lordedex.utils.Nusach;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar;

import org.apache.commons.lang3.ArrayUtils;

public class MainFragment extends BillingFragment implements OnPrayerClickListener {

    /**
     * Intent.ACTION_TIME_TICK arrives once a minute while registered, so the prayer list can
     * change at a time boundary without a new location.
     */
    private final BroadcastReceiver mTimeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateCurrentPrays(mLastLocation);
        }
    };

    /**
     * Last accepted fix; it stays null until the tracker delivers one, and every consumer in this
     * fragment handles null.
     */
    private Location mLastLocation;
    private LocationTracker mLocationTracker;
    private CurrentPrayersAdapter mCurrentPrayersAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Guards registering and unregistering so neither runs twice; unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    private boolean mIsBroadcastRegistered;
    private RecyclerView mCurrentPrayersRV;
    private Nusach nusach;
    private HakdashaManager mHakdashaManager;

    /**
     * Accepts a fix only when none is stored or the new one lies more than 1000 meters from it,
     * since Location.distanceTo returns meters. Example: a fix 300 m away is ignored, while one
     * 1.5 km away replaces the stored fix, is published to SiddurUtils.sLocation and refreshes the
     * list.
     */
    private final LocationListener mLocationCallback = new LocationListenerAdapter() {
        @Override
        public void onSuccess(Location location) {
            if (mLastLocation == null || mLastLocation.distanceTo(location) > 1000) {
                mLastLocation = location;
                SiddurUtils.sLocation = mLastLocation;
                invalidateCurrentPrays(mLastLocation);
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Logs a plain event and a screen_view event once per fragment creation, not once per
        // resume.
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
        mFirebaseAnalytics.logEvent("MainSiddurScreen", null);
        Bundle screenEvent = new Bundle();
        screenEvent.putString(FirebaseAnalytics.Param.SCREEN_NAME, "MainSiddurScreen");
        screenEvent.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainFragment");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, screenEvent);
    }

    @SuppressLint({"MissingPermission", "SetTextI18n"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseMainFragment.onViewCreated(this, view);
        view.findViewById(R.id.htab_header).setBackgroundResource(FlavorUtils.INSTANCE.getSynagogue(requireContext()));
        view.findViewById(R.id.content_main).setBackgroundResource(FlavorUtils.INSTANCE.getMainFragmentBackground(requireContext()));
        mCurrentPrayersRV = view.findViewById(R.id.current_prayers);
        mCurrentPrayersRV.setItemAnimator(new DefaultItemAnimator());
        mCurrentPrayersAdapter = new CurrentPrayersAdapter(this);
        mCurrentPrayersRV.setAdapter(mCurrentPrayersAdapter);

        // The span rule applies only when the layout sets a GridLayoutManager; position 0 takes
        // two spans and every other item one, so the first item gets a wider cell.
        LayoutManager layoutManager = mCurrentPrayersRV.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? 2 : 1;
                }
            });
        }
        nusach = FlavorUtils.INSTANCE.getNusach(requireContext());

        // Hakdasha views live in their own container; the manager receives posts from the view
        // model and is paused in onPause.
        mHakdashaManager = new HakdashaManager(view.findViewById(R.id.hakdasha_container));

        HakdashaViewModel hakdashaViewModel = new ViewModelProvider(this).get(HakdashaViewModel.class);

        // Both streams are keyed by the language string resource and the nusach, and are observed
        // with the view lifecycle so updates stop when the view is destroyed: ads go to the
        // hakdasha manager, additions go to the prayer grid.
        hakdashaViewModel.getAdsLiveData(getString(R.string.language), nusach).observe(getViewLifecycleOwner(), (list) -> {
            mHakdashaManager.setPosts(list);
        });
        hakdashaViewModel.getAdditionsLiveData(getString(R.string.language), nusach).observe(getViewLifecycleOwner(), (list) -> {
            mCurrentPrayersAdapter.setPosts(list);
        });
        // Only a true value acts here: premium disables the hakdasha area, and a later false does
        // not enable it again.
        getMainBillingViewModel().isPremiumLiveData().observe(getViewLifecycleOwner(), (isPremium) -> {
            if (isPremium) {
                mHakdashaManager.setEnable(false);
            }
        });
        // Built once per view; every fix it delivers goes through mLocationCallback.
        mLocationTracker = new LocationTracker(this, mLocationCallback);

        view.findViewById(R.id.zmanimButton).setOnClickListener(v -> {
            showZmanBottomSheet();
        });
        view.findViewById(R.id.dailyHalachaButton).setOnClickListener(v -> {
            showDailyHalacha();
        });
        view.findViewById(R.id.tehilimYomiButton).setOnClickListener(v -> {
            showDailyTehilim();
        });
        view.findViewById(R.id.dvarToraButton).setOnClickListener(v -> {
            showDvarTorah();
        });
        // The store button stays visible only when the remote flag show_our_store reads true; if
        // reading the flag throws, the button is hidden too. The click listener is attached in
        // every case.
        try {
            if (!FirebaseRemoteConfig.getInstance().getBoolean("show_our_store")) {
                view.findViewById(R.id.ourStoreButton).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.findViewById(R.id.ourStoreButton).setVisibility(View.GONE);
        }
        view.findViewById(R.id.ourStoreButton).setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), OurStoreActivity.class));
        });

    }

    private void showDailyHalacha() {
        DailyHalachaBottomSheetDialogFragment dailyHalachaBottomSheetDialogFragment = new DailyHalachaBottomSheetDialogFragment();
        dailyHalachaBottomSheetDialogFragment.show(getChildFragmentManager(), "DailyHalacha");
    }

    private void showDailyTehilim() {
        DailyTehilimBottomSheet dailyTehilimBottomSheet = new DailyTehilimBottomSheet();
        dailyTehilimBottomSheet.show(getChildFragmentManager(), "DailyTehilim");
    }

    private void showDvarTorah() {
        DvarTorahBottomSheetDialogFragment dvarTorahBottomSheetDialogFragment = new DvarTorahBottomSheetDialogFragment();
        dvarTorahBottomSheetDialogFragment.show(getChildFragmentManager(), "DvarTorah");
    }

    private void showZmanBottomSheet() {
        ZmanBottomSheet zmanBottomSheet = new ZmanBottomSheet();
        Bundle args = new Bundle();
        // Passes the current time in milliseconds as the time argument.
        args.putLong("time", System.currentTimeMillis());
        zmanBottomSheet.setArguments(args);
        zmanBottomSheet.show(getChildFragmentManager(), "ZmanBottomSheet");
    }


    /**
     * True until the first resume that finds permission present; it is passed as the tracker's
     * second argument only on that first request.
     */
    private boolean firstTime = true;

    @Override
    public void onResume() {
        super.onResume();
        // Registers the minute receiver if it is not already registered, then checks location
        // permission through a callback.
        if (!mIsBroadcastRegistered) {
            requireActivity().registerReceiver(mTimeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            mIsBroadcastRegistered = true;
        }
        LocationUtilsKt.checkLocationPermission(requireContext(), (permissionMissing) -> {
            if (permissionMissing) {
                // The request path runs at most once per fragment instance. When a rationale
                // should be shown and the stored flag allows it, a dialog explains the need; a
                // positive answer requests location, and any answer clears the flag so the dialog
                // never appears again. In the remaining cases location is requested directly.
                if (!permissionRequested) {
                    permissionRequested = true;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
                        boolean showLocationPermissionDialog = prefs.getBoolean("showLocationPermissionDialog", true);
                        if (showLocationPermissionDialog) {
                            LocationPermissionDialogFragment dialogFragment = new LocationPermissionDialogFragment(R.string.location_permission_rationale_prayers, (which) -> {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    mLocationTracker.request(LocationTracker.RequestType.LAST_AND_UPDATE, true);
                                }
                                prefs.edit().putBoolean("showLocationPermissionDialog", false).apply();
                                return Unit.INSTANCE;
                            });
                            dialogFragment.show(getChildFragmentManager(), "LocationPermissionDialog");
                        } else {
                            mLocationTracker.request(LocationTracker.RequestType.LAST_AND_UPDATE, true);
                        }
                    } else {
                        mLocationTracker.request(LocationTracker.RequestType.LAST_AND_UPDATE, true);
                    }
                }
                // Refreshes with a null location, which invalidateCurrentPrays accepts, so the
                // list is computed without coordinates.
                invalidateCurrentPrays((Location) null);
            } else {
                // With permission present, location is requested and the list is refreshed with
                // whatever fix is already stored.
                invalidateCurrentPrays(LocationTracker.RequestType.LAST_AND_UPDATE);
            }
            return Unit.INSTANCE;
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIsBroadcastRegistered) {
            requireActivity().unregisterReceiver(mTimeTickReceiver);
            mIsBroadcastRegistered = false;
        }
        mLocationTracker.stopLocationUpdates();
        mHakdashaManager.pause();
    }

    /**
     * Invalidate the calendar calculations according to location and current time
     */
    private void invalidateCurrentPrays(LocationTracker.RequestType requestType) {
        // Starts a location request and refreshes at once with the previously stored fix; a new
        // fix that passes the distance check triggers its own refresh through mLocationCallback.
        mLocationTracker.request(requestType, firstTime);
        firstTime = false;
        invalidateCurrentPrays(mLastLocation);
    }

    /**
     * Set on the first resume that finds permission missing and never reset, so later resumes of
     * the same instance do not ask again.
     */
    private boolean permissionRequested = false;

    private void invalidateCurrentPrays(@Nullable Location location) {
        // Returns early when getContext is null, since the requireContext calls below would throw
        // when detached; otherwise it computes the prayers for now at the given location, which
        // may be null, and replaces the adapter's list.
        if (getContext() == null) return;
        Calendar c = Calendar.getInstance();
        JewishDateUtils.LocaledJewishCalendar jewishCalendar = new JewishDateUtils.LocaledJewishCalendar(requireContext(), c);
        Prayer[] prays = SiddurUtils.getCurrentPrayers(requireContext(), location, jewishCalendar);
        mCurrentPrayersAdapter.setPrays(prays);
    }


    @Override
    public void onAllPrayerClick() {
        // Log event
        Bundle bundle = new Bundle();
        // Coordinates are added to the event only when a fix exists.
        if (mLastLocation != null) {
            bundle.putDouble("lat", mLastLocation.getLatitude());
            bundle.putDouble("long", mLastLocation.getLongitude());
        }
        mFirebaseAnalytics.logEvent("AllPrayer", bundle);

        showAllPrayerDialog();

    }

    @Override
    public void onPrayerClick(@NonNull Prayer prayer, @NonNull String where) {
        // Log event
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, prayer.name());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, where);
        LocationReportManager.sendLocation(mLastLocation != null ? mLastLocation : new Location("empty"), prayer, nusach);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        mFirebaseAnalytics.logEvent(prayer.name(), bundle);
        try {
            PagesHolder pages = FlavorUtils.INSTANCE.getPrayerUtils(requireContext()).getPrayerHolder(requireContext(), prayer);
            // With no shortcut indices the pages open from the start; otherwise a chooser lists
            // shortcutTitles and item i opens at shortcutIndicies[i], so the two arrays must line
            // up index by index. Any exception while resolving or showing pages is printed and the
            // tap does nothing more.
            if (ArrayUtils.isEmpty(pages.shortcutIndicies)) {
                ReaderUtils.showPages(requireContext(), pages);
            } else {
                AlertDialog.Builder adb = new AlertDialog.Builder(requireContext(), FlavorUtils.INSTANCE.getMyAlertDialogTheme(requireContext()));
                adb.setTitle(prayer.getTitleResId());
                adb.setItems(pages.shortcutTitles, (dialogInterface, i) -> ReaderUtils.showPages(requireContext(), pages, pages.shortcutIndicies[i]));
                adb.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdditionClick(String url) {
        // The url reaches WebActivity as its url extra.
        startActivity(new Intent(requireContext(), WebActivity.class).putExtra("url", url));
    }


    /**
     * Lists every prayer not in the current list, titled by its string resource. A choice is
     * resolved again through SiddurUtils.getPrayer by its title resource and then passes through
     * onPrayerClick, so it is logged and opened like a grid tap.
     */
    private void showAllPrayerDialog() {
        Calendar c = Calendar.getInstance();
        JewishDateUtils.LocaledJewishCalendar jewishCalendar = new JewishDateUtils.LocaledJewishCalendar(requireContext(), c);
        Prayer[] allPrayers = getAllPrayers(SiddurUtils.getCurrentPrayers(requireContext(), mLastLocation, jewishCalendar), jewishCalendar, mLastLocation);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), FlavorUtils.INSTANCE.getMyAlertDialogTheme(requireContext()));
        builder.setTitle(R.string.main_all_title);
        String[] titles = new String[allPrayers.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(allPrayers[i].getTitleResId());
        }
        builder.setItems(titles, (dialog, which) -> {
            onPrayerClick(SiddurUtils.getPrayer(requireContext(), allPrayers[which].getTitleResId()), "AllPrayerDialog");
        });
        builder.show();

    }


    /**
     * Copies SiddurUtils.getPrayers into a new list so removeAll leaves the source untouched, then
     * drops every entry equal to a current prayer. Example: all prayers A, B, C, D with current
     * prayers B, D gives A, C.
     */
    private Prayer[] getAllPrayers(Prayer[] currentPrayer, JewishCalendar jewishCalendar, Location location) {
        List<Prayer> prayers = new ArrayList<>(SiddurUtils.getPrayers(requireContext()));
        prayers.removeAll(Arrays.asList(currentPrayer));
        return prayers.toArray(new Prayer[0]);
    }

}
