/*
 * Sets up process-wide state when the app starts: Firestore offline persistence, a default Nusach,
 * one-time preference flags tied to a stored version code, and the billing objects in
 * AppContainer. onCreate reads the stored code before it overwrites it, so the Nusach and
 * migration checks both see the value left by the previous run. AppContainer is built before
 * remote config is fetched, because the fetch callback refreshes product state through it.
 */
package com.lordedex.app

import android.content.pm.PackageManager
import android.preference.PreferenceManager
import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.lordedex.BuildConfig
import com.lordedex.R
import com.lordedex.inapppurchase.billing.BillingDataSource
import com.lordedex.inapppurchase.repo.BillingRepository
import com.lordedex.lib.ReaderApplication
import com.lordedex.utils.FlavorUtils
import com.lordedex.utils.Nusach
import kotlinx.coroutines.GlobalScope

class SiddurApplication : ReaderApplication(){
    // Container of appObjects shared across the whole app
    lateinit var appContainer: AppContainer

    private fun setUpRemoteConfig() {
        Firebase.remoteConfig.apply {
            setConfigSettingsAsync(
                remoteConfigSettings {
                    // Only debug builds shorten the minimum fetch interval to 60 seconds; release
                    // builds keep the library's default throttle.
                    if(BuildConfig.DEBUG)
                        minimumFetchIntervalInSeconds = 60
                }
            )
        }.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d(TAG, "Config params updated: ${task.result}")
                    // Runs after the fetched values are activated, so product state is recomputed
                    // from them. appContainer must be assigned before setUpRemoteConfig is called,
                    // or this access throws.
                    appContainer.billingRepository.refreshProductsState()
                } else {
                    // On failure the products are not refreshed.
                    Log.e(TAG, "Config params updated failed: ${task.exception?.message}")
                }
            }
    }

    override fun getAppIcon() = R.mipmap.ic_launcher

    override fun showNewVersionDialog() = false

    override fun onCreate() {
        super.onCreate()


        /* -----------------------------------------------------------------------------------------
         *                FIREBASE FIRESTORE
         * -----------------------------------------------------------------------------------------
         */

        val db = FirebaseFirestore.getInstance()
        // Firestore rejects settings changes once the instance has been used, so persistence is
        // enabled here at startup.
        val settings = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()
        db.firestoreSettings = settings

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // The value is 0 when no code has been stored yet.
        val versionCode = prefs.getInt("VERSION_CODE", 0)

        // With the build flag set, an unset Nusach always defaults to EDOT. Without the flag, the
        // default applies only when an earlier run stored a version code, so a first launch
        // (stored 0) leaves the Nusach NOTSET.
        if (resources.getBoolean(R.bool.select_nusach_by_build)) {
            if (FlavorUtils.getNusach(this) == Nusach.NOTSET) {
                FlavorUtils.setNusach(this, Nusach.EDOT)
            }
        } else {
            if (versionCode != 0) {
                if (FlavorUtils.getNusach(this) == Nusach.NOTSET) {
                    FlavorUtils.setNusach(this, Nusach.EDOT)
                }
            }
        }

        // ---- edit prefs provider values each new version_code has changed
        if (versionCode != 50) {
            // The stored code is rewritten to 50, so later launches skip this block until the
            // number in the code changes.
            val editor = prefs.edit().putInt("VERSION_CODE", 50)
            Log.d(TAG, "old version:$versionCode, new version:50")
            if (isInstallFromUpdate) {
                Log.d(TAG, "InstallFromUpdate")
                // Flags are set only for updates, not fresh installs, and they depend on the
                // previous code. For example, a stored 10 sets .CALENDAR but not .ASK_RAV, while a
                // stored 5 sets both.
                if (versionCode < 7) {
                    editor.putBoolean(".ASK_RAV", true)
                }
                if (versionCode < 20) {
                    editor.putBoolean(".CALENDAR", true)
                }
            }
            // The new code and any flags are committed together in one edit, written
            // asynchronously.
            editor.apply()
        }

        appContainer = AppContainer()
        setUpRemoteConfig()
    }

    /**
     * True when the first-install time differs from the last-update time, meaning the package has
     * been updated since it was installed. False if the package lookup fails.
     */
    val isInstallFromUpdate: Boolean
        get() {
            var install = false
            try {
                if (packageManager.getPackageInfo(packageName, 0).firstInstallTime != packageManager.getPackageInfo(packageName, 0).lastUpdateTime) {
                    install = true
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return install
        }

    // Container of dependencies for the whole application
    // Provide application specific dependencies (Pattern service-locator)
    inner class AppContainer {
        /**
         * GlobalScope is never cancelled, so billing work launched in it lasts as long as the
         * process.
         */
        private val applicationScope = GlobalScope
        /**
         * Only in-app SKUs are registered; subscription SKUs and auto-consumed SKUs are passed as
         * null.
         */
        private val billingDataSource = BillingDataSource.getInstance(
            this@SiddurApplication, applicationScope,
            knownInappSKUs = BillingRepository.INAPP_SKUS, knownSubscriptionSKUs = null, autoConsumeSKUs = null)
        /**
         * The repository shares the same scope and data source. The remote config callback uses it
         * to refresh products.
         */
        val billingRepository = BillingRepository(this@SiddurApplication, billingDataSource,
            BillingRepository.PRODUCTS, applicationScope)
    }

    companion object {
        const val TAG = "SiddurApplication"
    }
}
