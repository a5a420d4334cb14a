/*
 * Lets the user pick a prayer-book variant (Nusach), makes sure the matching Play asset pack is on
 * the device, then saves the choice and restarts into MainActivity2. onCreate either continues at
 * once with the stored nusach or waits for the confirm button; onNusachSelected records the target
 * pack and the previously stored one and calls initOnDemand. initOnDemand goes ahead only when the
 * pack's asset path resolves; otherwise getPackStates checks the download size and either asks for
 * Wi-Fi confirmation or calls registerListener to fetch. The listener updates progress and calls
 * initOnDemand again on COMPLETED. setButtonsEnable swaps between chooser and download views, and
 * a Firebase Performance trace runs from fetch until a terminal state.
 */
package com.lordedex.app

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.play.core.assetpacks.AssetPackManager
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import com.google.android.play.core.assetpacks.AssetPackState
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener
import com.google.android.play.core.assetpacks.AssetPackStates
import com.google.android.play.core.assetpacks.model.AssetPackStatus
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.lordedex.R
import com.lordedex.databinding.ChooseNusachLayoutBinding
import com.lordedex.utils.FlavorUtils
import com.lordedex.utils.Nusach
import com.lordedex.utils.ResourcesUtils

class ChooseNusachActivity : LocalizationActivity() {
    private val TAG = "ChooseNusachActivity"

    private var selectedNusach: Nusach? = null
    private lateinit var binding: ChooseNusachLayoutBinding
    private lateinit var assetPackManager: AssetPackManager
    /**
     * Set true only when showConfirmationDialog reports the dialog was shown, and reset in the
     * launcher callback, so repeated WAITING_FOR_WIFI updates do not stack dialogs.
     */
    private var waitForWifiConfirmationShown = false
    private val STARTUP_TRACE_NAME = "ChooseNusach"
    private val REQUESTS_COUNTER_NAME = "requests sent"
    /**
     * Pack for the nusach being selected; set in onNusachSelected before any path check or fetch
     * uses it.
     */
    private var onDemandAssetPack = ""
    /**
     * Pack tied to the stored setting before this selection; initOnDemand removes it after a
     * switch when it is non-empty and differs from onDemandAssetPack.
     */
    private var prevOnDemandAssetPack = ""
    private var trace: Trace? = null
    /**
     * Stays 0 until startTrace runs; stopTrace uses it to decide whether to log and stop.
     */
    private var traceStartTime: Long = 0
    /**
     * Receives the outcome of the Play confirmation dialog. Acceptance calls registerListener,
     * which fetches the pack again. Denial only shows a toast; the chooser is already enabled
     * because showWifiConfirmationDialog re-enabled it before showing the dialog.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result: ActivityResult ->
        // Handle the result of the confirmation dialog
        waitForWifiConfirmationShown = false
        if (result.resultCode == RESULT_OK) {
            Log.d(TAG, "Confirmation dialog has been accepted.")
            registerListener()
        } else if (result.resultCode == RESULT_CANCELED) {
            Log.d(TAG, "Confirmation dialog has been denied by the user.")
            Toast.makeText(this, getString(R.string.connect_to_wifi), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Registered in registerListener just before fetch and removed in onDestroy; each status
     * update arrives here.
     */
    private var assetPackStateUpdateListener = AssetPackStateUpdateListener { state ->
        when (state.status()) {
            AssetPackStatus.DOWNLOADING -> {
                // Calculate download progress
                val downloadProgress = state.bytesDownloaded() / 1000000.0
                val totalBytesToDownload = state.totalBytesToDownload() / 1000000.0

                val percentDone = ((100  * downloadProgress) / totalBytesToDownload)
                val intProgress = percentDone.toInt()
                updateProgressBar(intProgress)
                Log.i(TAG, "PercentDone= " + "%.2f".format(percentDone))
                binding.downloadingTextView.text = getString(R.string.downloading_percentage, intProgress.toString(), "%.2f".format(totalBytesToDownload))
            }

            AssetPackStatus.TRANSFERRING -> {
                // Continue showing a progress. The download has completed.
            }

            AssetPackStatus.COMPLETED -> {
                Log.d(TAG, "AssetPackStatus COMPLETED")
                // The pack's path should now resolve, so initOnDemand saves the nusach and opens
                // MainActivity2.
                initOnDemand()
            }

            AssetPackStatus.FAILED -> {
                // Request failed. Notify user.
                setButtonsEnable(true)
                // Each terminal failure restores the chooser and closes the trace so it can be
                // retried.
                stopTrace()
                binding.loadingErrorTextView.visibility = View.VISIBLE
                Log.e(TAG,"AssetPackStatus FAILED" + state.errorCode())
            }

            AssetPackStatus.CANCELED -> {
                // Request canceled.
                setButtonsEnable(true)
                stopTrace()
            }

            AssetPackStatus.WAITING_FOR_WIFI -> {
                showWifiConfirmationDialog()
                Log.d(TAG, "AssetPackStatus WAITING_FOR_WIFI")
            }

            else -> {
                Log.d(TAG, state.status().toString())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        binding = ChooseNusachLayoutBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        assetPackManager = AssetPackManagerFactory.getInstance(applicationContext)

        val nusach = FlavorUtils.getNusach(this)
        val showSelectNusach = intent.getBooleanExtra("selectAgain", false)
        // Without the selectAgain extra and with a stored nusach, the choice is applied at once
        // and the download or launch starts with no user input.
        if (!showSelectNusach && nusach != Nusach.NOTSET) {
            Log.d(TAG, "onCreate nusach: $nusach")
            onNusachSelected(nusach)
        }
        if (!showSelectNusach) {
            binding.back.visibility = View.GONE
        } else {
            // Reopened to change the choice: pre-check the radio for the current nusach so the
            // user sees it.
            when(nusach){
                Nusach.NOTSET -> {
                    Log.w(TAG, "How is this happened???")
                }
                Nusach.EDOT -> {
                    binding.kavanathalev.isChecked = true
                }
                Nusach.ASHKENAZ -> {
                    binding.ashkenaz.isChecked = true
                }
                Nusach.SFARD -> {
                    binding.sfard.isChecked = true
                }
            }
        }

        binding.back.setOnClickListener {
            finish()
        }
        binding.confirmButton.setOnClickListener {
            // Get the selected RadioButton
            val radioGroupId = binding.brandRadioGroup.checkedRadioButtonId
            // NO_ID means no radio is checked; a toast asks for a choice instead of proceeding.
            if (radioGroupId != View.NO_ID) {

                binding.loadingErrorTextView.visibility = View.GONE
                when (radioGroupId) {
                    binding.kavanathalev.id -> {
                        onNusachSelected(Nusach.EDOT)
                    }
                    binding.sfard.id -> {
                        onNusachSelected(Nusach.SFARD)
                    }
                    binding.ashkenaz.id -> {
                        onNusachSelected(Nusach.ASHKENAZ)
                    }
                }
            } else {
                Toast.makeText(this, getString(R.string.select_nusach), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun onNusachSelected(nusach: Nusach) {

        Log.d(TAG, "onNusachSelected: $nusach")

        selectedNusach = nusach
        // Read from FlavorUtils before initOnDemand saves the new nusach.
        prevOnDemandAssetPack = FlavorUtils.getPack(this)
        onDemandAssetPack = FlavorUtils.getPack(nusach)

        binding.selecteNusachImage.setImageResource(
            when (nusach) {
                // NOTSET shares the EDOT image.
                Nusach.NOTSET,
                Nusach.EDOT, -> {
                    R.drawable.ic_launcher_round_edot
                }
                Nusach.ASHKENAZ -> {
                    R.drawable.ic_launcher_round_ashkenaz
                }
                Nusach.SFARD -> {
                    R.drawable.ic_launcher_round_sfard
                }
            })
        // Show the download view before the pack check so the user sees progress at once.
        setButtonsEnable(false)
        initOnDemand()
    }

    private fun setButtonsEnable(enable: Boolean) {
        binding.kavanathalev.isEnabled = enable
        binding.sfard.isEnabled = enable
        binding.ashkenaz.isEnabled = enable

        // While downloading, the title names the selected siddur; once the chooser is back, the
        // generic prompt returns.
        binding.nusachTitle.setText(
            if (enable) {
                R.string.choose_nusach_title
            } else {
                when (selectedNusach) {
                    Nusach.NOTSET, null -> {
                        R.string.choose_nusach_title
                    }
                    Nusach.EDOT -> {
                        R.string.siddur_kavanat_halev
                    }
                    Nusach.ASHKENAZ -> {
                        R.string.siddur_klilatyofi_ashkenaz
                    }
                    Nusach.SFARD -> {
                        R.string.siddur_klilatyofi_sfard
                    }
                }
            }
        )
        binding.brandRadioGroup.visibility = if (enable) {View.VISIBLE} else {View.GONE}
        binding.confirmButton.visibility = if (enable) {View.VISIBLE} else {View.GONE}
        binding.progressBar.visibility = if (!enable) {View.VISIBLE} else {View.GONE}
        binding.downloadingTextView.visibility = if (!enable) {View.VISIBLE} else {View.GONE}
        binding.loadingTextView.visibility = if (!enable) {View.VISIBLE} else {View.GONE}
        binding.selecteNusachImage.visibility = if (enable) {View.GONE} else {View.VISIBLE}
    }

    private fun getPackStates(assetPackName: String) {
        binding.downloadingTextView.text = getString(R.string.check_data)
        // Asks Play for the state of this single pack; the callback runs when the query ends,
        // successfully or not.
        assetPackManager.getPackStates(listOf(assetPackName)).addOnCompleteListener { task ->
            binding.downloadingTextView.text = ""
            try {
                Log.d(TAG, "getPackStates Complete")

                // task.result throws when the query failed, and the catch below turns that into
                // the error view.
                val assetPackStates: AssetPackStates = task.result

                val onDemandAssetPackState: AssetPackState? = assetPackStates.packStates()[assetPackName]

                if (onDemandAssetPackState != null) {
                    val totalBytesToDownload = onDemandAssetPackState.totalBytesToDownload()
                    if (totalBytesToDownload > 0) {
                        // Whole MiB, rounded down: 200,000,000 bytes gives 190 and goes to the
                        // dialog; 100,000,000 gives 95 and fetches at once.
                        val totalSize: Long = totalBytesToDownload / (1024 * 1024)
                        // Packs of 150 MB or more ask the user for confirmation before downloading
                        if (totalSize >= 150) {
                            showWifiConfirmationDialog()
                        } else {
                            registerListener()
                        }
                    } else {
                        // A non-positive size means there is nothing to download even though the
                        // path does not resolve, so the chooser returns with an error.
                        stopTrace()
                        setButtonsEnable(true)
                        binding.loadingErrorTextView.visibility = View.VISIBLE
                    }
                    Log.d(TAG, "status: ${onDemandAssetPackState.status()}, name: ${onDemandAssetPackState.name()}, errorCode: ${onDemandAssetPackState.errorCode()}, bytesDownloaded: ${onDemandAssetPackState.bytesDownloaded()}, totalBytesToDownload: ${onDemandAssetPackState.totalBytesToDownload()}, transferProgressPercentage: ${onDemandAssetPackState.transferProgressPercentage()}")
                }
            } catch (e: Exception) {
                setButtonsEnable(true)
                stopTrace()
                binding.loadingErrorTextView.visibility = View.VISIBLE
                Log.e(TAG, e.message!!, e)
            }
        }
    }

    private fun registerListener() {
        Log.d(TAG, "registerListener")
        setButtonsEnable(false)
        // Checks again because the pack may have been installed since the first check; if its path
        // resolves, fetching is skipped.
        if (ResourcesUtils.getAbsoluteAssetPath(assetPackManager, onDemandAssetPack, "") == null) {
            startTrace()
            assetPackManager.registerListener(assetPackStateUpdateListener)
            assetPackManager.fetch(listOf(onDemandAssetPack))
        } else {
            stopTrace()
            initOnDemand()
        }
    }

    private fun startTrace() {
        // Only one trace at a time; later calls while one is running add no count and do not
        // restart timing.
        if (trace == null) {
            // The name carries the enum value, e.g. "ChooseNusach_SFARD".
            trace = FirebasePerformance.getInstance().newTrace("${STARTUP_TRACE_NAME}_$selectedNusach")
            trace?.start()

            trace?.incrementMetric(REQUESTS_COUNTER_NAME, 1)
            traceStartTime = System.currentTimeMillis()
        }
    }

    private fun stopTrace() {
        // traceStartTime stays 0 until a trace has been started, so earlier calls skip the timing
        // log.
        if (traceStartTime > 0) {
            val dt = System.currentTimeMillis() - traceStartTime
            Log.d(TAG, "startActivity takes $dt")

            // traceStartTime is not reset, so later calls log again but find trace null and stop
            // nothing.
            trace?.stop()
            trace = null
        }
    }

    private fun updateProgressBar(progressTo: Int) {
        // Posted to the view's queue, then animated from the current value to the new one over 100
        // ms, so jumps between updates look smooth.
        binding.progressBar.post {
            val animation = ObjectAnimator.ofInt(binding.progressBar, "progress", binding.progressBar.progress, progressTo)
            animation.duration = 100
            animation.interpolator = AccelerateDecelerateInterpolator()
            animation.start()
        }
    }

    /**
     * Entry and re-entry point: called after selection, when a pack is already present, and on
     * COMPLETED.
     */
    private fun initOnDemand() {
        Log.d(TAG, "initOnDemand")
        if (ResourcesUtils.getAbsoluteAssetPath(assetPackManager, onDemandAssetPack, "") == null) {
            Log.d(TAG, "getPackStates")
            getPackStates(onDemandAssetPack)
        } else {
            if (selectedNusach != null) {
                FlavorUtils.setNusach(applicationContext, selectedNusach!!)
                // Drops the pack of the previous nusach so only the selected one stays on the
                // device.
                if (prevOnDemandAssetPack.isNotEmpty() && prevOnDemandAssetPack != onDemandAssetPack) {
                    assetPackManager.removePack(prevOnDemandAssetPack)
                }

                // CLEAR_TASK with NEW_TASK clears the whole task, including this activity, so
                // MainActivity2 becomes its root.
                val intent = Intent(this@ChooseNusachActivity, MainActivity2::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } else {
                // Without a selection there is nothing to save, so the chooser returns with the
                // error shown.
                setButtonsEnable(true)
                stopTrace()
                binding.loadingErrorTextView.visibility = View.VISIBLE
            }
        }
    }

    private fun showWifiConfirmationDialog() {
        Log.d(TAG, "showWifiConfirmationDialog")
        // The chooser is restored first, so a denied dialog leaves the user able to pick again.
        setButtonsEnable(true)
        stopTrace()
        // Requests a confirmation dialog for the user. It shows only for a pack that waits for wifi,
        // so a pack not yet requested is fetched first, and its WAITING_FOR_WIFI state comes back here.
        if (!waitForWifiConfirmationShown) {
            waitForWifiConfirmationShown = assetPackManager.showConfirmationDialog(activityResultLauncher)
            // If Play shows no dialog, the flag stays false and the pack is fetched; a later
            // WAITING_FOR_WIFI update calls back here and can show the dialog.
            if (!waitForWifiConfirmationShown) registerListener()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops updates from touching this activity's views after it is destroyed,
        // and stopTrace closes any trace still open.
        assetPackManager.unregisterListener(assetPackStateUpdateListener)
        stopTrace()
    }
}
