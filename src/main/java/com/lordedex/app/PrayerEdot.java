/*
 * Lists the prayers of one prayer-order variant as constants. Each constant carries the
 * string-resource id of its display title and returns it through the Prayer interface's
 * getTitleResId. values() returns the constants in the order they are declared.
 */
package com.lordedex.app;

import com.lordedex.R;

public enum PrayerEdot implements Prayer {
    ASHER_YAZAR(R.string.prayer_title_asher_yatzar),
    SEFIRAT_HAOMER(R.string.prayer_title_sefiratHaomer),
    KRIAT_SHEMA_AL_HAMITA(R.string.prayer_title_krishme),
    TIKUN_CHAZOT(R.string.prayer_title_tikkun),
    ALL_BROCHOS(R.string.prayer_title_allBrochos),
    TEFILLAT_HADERECH(R.string.prayer_title_tefillatHaderech),
    ADDITIONAL_PRAY(R.string.prayer_title_additional),
    HAVDALAHA(R.string.prayer_title_havdalah),
    /**
     * Same constant name as in PrayerSfard but a different title resource, so the two enums show
     * different titles for this prayer.
     */
    KIDUSH_LEVANAHA(R.string.prayer_title_birkatLevanah),
    EYRUSIN_AND_KIDUSHIN(R.string.prayer_title_shevaBerochos),
    BRIS(R.string.prayer_title_bris),
    HADLAKAT_NEROS_CHANUKAHA(R.string.prayer_title_chanukah),
    ESTER(R.string.prayer_title_ester), //"מגילת אסתר",
    AVINU_MALKENU(R.string.prayer_title_avinuMalkenu),
    SELICHOT(R.string.selichot),
    PIDYON_HABEN(R.string.prayer_title_pidyon),
    HALEL(R.string.prayerShortcuts_Hallel),
    KADDISH_SHALEM(R.string.prayer_title_kaddishShalem),
    KADDISH_YATOM(R.string.prayer_title_kaddishYatom),
    KADDISH_DERABANAN(R.string.prayer_title_kaddishDerabanan);

    /**
     * Set once by the constructor from the argument written beside each constant and never changed
     * afterwards.
     */
    final int titleResId;

    @Override
    public int getTitleResId() {
        return titleResId;
    }

    PrayerEdot(int titleResId) {
        this.titleResId = titleResId;
    }

}
