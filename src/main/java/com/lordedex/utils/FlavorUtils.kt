/*
 * Saves the user's chosen Nusach in the default shared preferences and maps it to the matching
 * asset pack, prayer helpers, prayer list, strings, themes, drawables and colors. Every lookup
 * that takes a context calls getNusach again, so a value written by setNusach shows up in the next
 * lookup with no cache to clear. Each lookup is a when over all four entries used as an
 * expression, so adding a Nusach entry will not compile until every branch list is extended.
 * NOTSET falls through to the Edot choices in every lookup.
 */
package com.lordedex.utils

import android.content.Context
import androidx.preference.PreferenceManager
import com.lordedex.R
import com.lordedex.app.CurrentPrayers
import com.lordedex.app.CurrentPrayersAshkenaz
import com.lordedex.app.CurrentPrayersEdot
import com.lordedex.app.CurrentPrayersSfard
import com.lordedex.app.Prayer
import com.lordedex.app.PrayerAshkenaz
import com.lordedex.app.PrayerEdot
import com.lordedex.app.PrayerSfard
import com.lordedex.app.PrayerUtils
import com.lordedex.app.PrayerUtilsAshkenaz
import com.lordedex.app.PrayerUtilsEdot
import com.lordedex.app.PrayerUtilsSfard

object FlavorUtils {

    /**
     * Stores the enum ordinal, not its name, under the "Nusach" key. apply() writes to disk
     * asynchronously, but the in-memory preferences already hold the new value for an immediate
     * getNusach.
     */
    fun setNusach(context: Context, nusach: Nusach) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = prefs.edit()
        editor.putInt("Nusach", nusach.ordinal)
        editor.apply()
    }

    fun getNusach(context: Context): Nusach {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The stored int is used as an index into values(). With the default NOTSET (ordinal 0), a
        // fresh install reads NOTSET. Reordering or inserting entries in Nusach would change what
        // saved choices mean: a saved 2 means SFARD only while SFARD stays third.
        return Nusach.values()[prefs.getInt("Nusach", Nusach.NOTSET.ordinal)]
    }

    /**
     * Overload that reads the saved nusach first, then hands it to the mapping below.
     */
    fun getPack(context: Context) = getPack(getNusach(context))

    /**
     * Returns the pack name as a plain string spelled like a PackName constant. NOTSET and EDOT
     * share the kavanathalev pack, so getPack(Nusach.NOTSET) equals getPack(Nusach.EDOT).
     */
    fun getPack(nusach: Nusach) =
        when (nusach) {
            Nusach.NOTSET -> "kavanathalev_asset_pack"
            Nusach.ASHKENAZ -> "klilatyofiashkenaz_asset_pack"
            Nusach.SFARD -> "klilatyofisfard_asset_pack"
            Nusach.EDOT ->  "kavanathalev_asset_pack"
        }


    /**
     * Builds a new helper instance on each call, so nothing carries over between callers or after
     * the nusach changes.
     */
    fun getPrayerUtils(context: Context): PrayerUtils = when(getNusach(context)) {
        Nusach.NOTSET -> PrayerUtilsEdot()
        Nusach.ASHKENAZ -> PrayerUtilsAshkenaz()
        Nusach.SFARD -> PrayerUtilsSfard()
        Nusach.EDOT -> PrayerUtilsEdot()
    }

    /**
     * Built per call like getPrayerUtils and typed by the shared base, so callers need not know
     * which rite is active.
     */
    fun getCurrentPrayers(context: Context): CurrentPrayers = when(getNusach(context)) {
        Nusach.NOTSET -> CurrentPrayersEdot()
        Nusach.ASHKENAZ -> CurrentPrayersAshkenaz()
        Nusach.SFARD -> CurrentPrayersSfard()
        Nusach.EDOT -> CurrentPrayersEdot()
    }

    /**
     * Copies the rite's enum constants, in declaration order, into a new ArrayList<Prayer> on
     * every call, so a caller may sort or remove items without affecting other callers.
     */
    fun getPrayers(context: Context) = when(getNusach(context)) {
        Nusach.NOTSET -> arrayListOf<Prayer>().also {
            it.addAll(PrayerEdot.values())
        }
        Nusach.ASHKENAZ -> arrayListOf<Prayer>().also {
            it.addAll(PrayerAshkenaz.values())
        }
        Nusach.SFARD -> arrayListOf<Prayer>().also {
            it.addAll(PrayerSfard.values())
        }
        Nusach.EDOT -> arrayListOf<Prayer>().also {
            it.addAll(PrayerEdot.values())
        }
    }


    /**
     * The lookups from here down return R identifiers (Ints), not resolved text, styles or colors.
     * Callers resolve them against a Context or Resources.
     */
    fun getAboutMe(context: Context) =
        when (getNusach(context)) {
            Nusach.NOTSET -> R.string.about_me_edot
            Nusach.ASHKENAZ -> R.string.about_me_ashkenaz
            Nusach.SFARD -> R.string.about_me_sfard
            Nusach.EDOT -> R.string.about_me_edot
        }

    fun getNusahName(context: Context) =
        when (getNusach(context)) {
            Nusach.NOTSET -> R.string.nusach_edot
            Nusach.ASHKENAZ -> R.string.nusach_ashkenaz
            Nusach.SFARD -> R.string.nusach_sfard
            Nusach.EDOT -> R.string.nusach_edot
        }

    fun getPagesShortcutArrayTitle(context: Context) =
        when (getNusach(context)) {
            Nusach.NOTSET -> R.string.pages_shortcut_array_title_edot
            Nusach.ASHKENAZ -> R.string.pages_shortcut_array_title_ashkenaz
            Nusach.SFARD -> R.string.pages_shortcut_array_title_sfard
            Nusach.EDOT -> R.string.pages_shortcut_array_title_edot
        }

    fun getPagesShortcutArrayDrawables(context: Context) =
        when (getNusach(context)) {
            Nusach.NOTSET -> R.string.pages_shortcut_array_drawables_edot
            Nusach.ASHKENAZ -> R.string.pages_shortcut_array_drawables_ashkenaz
            Nusach.SFARD -> R.string.pages_shortcut_array_drawables_sfard
            Nusach.EDOT -> R.string.pages_shortcut_array_drawables_edot
        }

    /**
     * The activity theme, dialog theme and bottom-sheet theme ids are chosen by the same four-way
     * split, with one style per rite.
     */
    fun getTheme(context: Context) =
        when (getNusach(context)) {
            Nusach.NOTSET -> R.style.AppTheme_Edot
            Nusach.ASHKENAZ -> R.style.AppTheme_Ashkenaz
            Nusach.SFARD -> R.style.AppTheme_Sfard
            Nusach.EDOT -> R.style.AppTheme_Edot
        }

    fun getMyAlertDialogTheme(context: Context) =
        when (getNusach(context)) {
            Nusach.NOTSET -> R.style.MyAlertDialogTheme_Edot
            Nusach.ASHKENAZ -> R.style.MyAlertDialogTheme_Ashkenaz
            Nusach.SFARD -> R.style.MyAlertDialogTheme_Sfard
            Nusach.EDOT -> R.style.MyAlertDialogTheme_Edot
        }
    fun getBottomSheetTheme(context: Context) =
        when (getNusach(context)) {
            Nusach.NOTSET -> R.style.MyBottomSheetThemeEdot
            Nusach.ASHKENAZ -> R.style.MyBottomSheetThemeAshkenaz
            Nusach.SFARD -> R.style.MyBottomSheetThemeSfard
            Nusach.EDOT -> R.style.MyBottomSheetThemeEdot
        }



    fun getMainFragmentBackground(context: Context) =
        when (getNusach(context)) {
            Nusach.NOTSET -> R.drawable.bac_edot
            Nusach.ASHKENAZ -> R.drawable.bac_ashkenaz
            Nusach.SFARD -> R.drawable.bac_sfard
            Nusach.EDOT -> R.drawable.bac_edot
        }

    fun getSynagogue(context: Context) =
        when (getNusach(context)) {
            Nusach.NOTSET -> R.drawable.synag_edot
            Nusach.ASHKENAZ -> R.drawable.synag_ashkenaz
            Nusach.SFARD -> R.drawable.synag_sfard
            Nusach.EDOT -> R.drawable.synag_edot
        }

    /**
     * Unlike the other lookups, ASHKENAZ and SFARD share one name string, so the four cases give
     * only two distinct names.
     */
    fun getSiddurName(context: Context) =
        when (getNusach(context)) {
            Nusach.NOTSET -> R.string.app_name_edot
            Nusach.ASHKENAZ -> R.string.app_name_klilat
            Nusach.SFARD -> R.string.app_name_klilat
            Nusach.EDOT -> R.string.app_name_edot
        }

    fun colorPrimary(context: Context) =
        when (getNusach(context)) {
            Nusach.NOTSET -> R.color.colorPrimaryEdot
            Nusach.ASHKENAZ -> R.color.colorPrimaryAshkenaz
            Nusach.SFARD -> R.color.colorPrimarySfard
            Nusach.EDOT -> R.color.colorPrimaryEdot
        }

    /**
     * The numeric suffix belongs only to the resource name. For example, colorPrimary12 maps to
     * resources spelled colorPrimary_012, not colorPrimary_12.
     */
    fun colorPrimary01(context: Context) =
        when (getNusach(context)) {
            Nusach.NOTSET -> R.color.colorPrimary_01Edot
            Nusach.ASHKENAZ -> R.color.colorPrimary_01Ashkenaz
            Nusach.SFARD -> R.color.colorPrimary_01Sfard
            Nusach.EDOT -> R.color.colorPrimary_01Edot
        }

    fun colorPrimary02(context: Context) =
        when (getNusach(context)) {
            Nusach.NOTSET -> R.color.colorPrimary_02Edot
            Nusach.ASHKENAZ -> R.color.colorPrimary_02Ashkenaz
            Nusach.SFARD -> R.color.colorPrimary_02Sfard
            Nusach.EDOT -> R.color.colorPrimary_02Edot
        }

    fun colorPrimary12(context: Context) =
        when (getNusach(context)) {
            Nusach.NOTSET -> R.color.colorPrimary_012Edot
            Nusach.ASHKENAZ -> R.color.colorPrimary_012Ashkenaz
            Nusach.SFARD -> R.color.colorPrimary_012Sfard
            Nusach.EDOT -> R.color.colorPrimary_012Edot
        }

    fun colorPrimary04(context: Context) =
        when (getNusach(context)) {
            Nusach.NOTSET -> R.color.colorPrimary_04Edot
            Nusach.ASHKENAZ -> R.color.colorPrimary_04Ashkenaz
            Nusach.SFARD -> R.color.colorPrimary_04Sfard
            Nusach.EDOT -> R.color.colorPrimary_04Edot
        }

    fun colorPrimaryLight(context: Context) =
        when (getNusach(context)) {
            Nusach.NOTSET -> R.color.colorPrimary_lightEdot
            Nusach.ASHKENAZ -> R.color.colorPrimary_lightAshkenaz
            Nusach.SFARD -> R.color.colorPrimary_lightSfard
            Nusach.EDOT -> R.color.colorPrimary_lightEdot
        }

    /**
     * Returns a drawable id, not a color, even though it sits with the color lookups. NOTSET again
     * yields the Edot variant.
     */
    fun roundPrimaryLight(context: Context) =
        when (getNusach(context)) {
            Nusach.NOTSET -> R.drawable.round_primary_light_edot
            Nusach.ASHKENAZ -> R.drawable.round_primary_light_ashkenaz
            Nusach.SFARD -> R.drawable.round_primary_light_sfard
            Nusach.EDOT -> R.drawable.round_primary_light_edot
        }

}
