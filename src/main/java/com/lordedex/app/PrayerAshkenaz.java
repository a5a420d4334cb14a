/*
 * Fixed set of prayers as Prayer constants, each carrying the string resource of its title.
 * Prayer's name() is met by the enum's built-in name(), so MainFragment logs events named after
 * the constant, such as HALEL, while getTitleResId supplies the titles shown in dialogs.
 */
package com.lordedex.app;

import com.lordedex.R;

public enum PrayerAshkenaz implements Prayer {
    ASHER_YAZAR(R.string.prayer_title_asher_yatzar),
    SEFIRAT_HAOMER(R.string.prayer_title_sefiratHaomer),
    KRIAT_SHEMA_AL_HAMITA(R.string.prayer_title_krishme),
    ALL_BROCHOS(R.string.prayer_title_allBrochos),
    TEFILLAT_HADERECH(R.string.prayer_title_tefillatHaderech),
    ADDITIONAL_PRAY(R.string.prayer_title_additional),
    HAVDALAHA(R.string.prayer_title_havdalah),
    VEITEN_LECHA(R.string.prayer_title_veitenLecha),
    KIDUSH_LEVANAHA(R.string.prayer_title_kiddushLevanah),
    EYRUSIN_AND_KIDUSHIN(R.string.prayer_title_shevaBerochos),
    BRIS(R.string.prayer_title_bris),
    HADLAKAT_NEROS_CHANUKAHA(R.string.prayer_title_chanukah),
    ESTER(R.string.prayer_title_ester),
    BIUR_CHOMETZ(R.string.prayer_title_biurChometz),
    HATARAT_NEDARIM(R.string.prayer_title_hataratNedarim),
    AVINU_MALKENU(R.string.prayer_title_avinuMalkenu),
    SELICHOT(R.string.selichot),
    KAPAROT(R.string.prayer_title_kaparot),
    PIDYON_HABEN(R.string.prayer_title_pidyon),
    HALEL(R.string.prayerShortcuts_Hallel),
    KADDISH_SHALEM(R.string.prayer_title_kaddishShalem),
    KADDISH_YATOM(R.string.prayer_title_kaddishYatom),
    KADDISH_DERABANAN(R.string.prayer_title_kaddishDerabanan);
    /**
     * Set once in the constructor. Some constants, such as SELICHOT and HALEL, use resources
     * outside the prayer_title_ group, so titles must be read through this field rather than
     * derived from the constant name.
     */
    final int titleResId;

    PrayerAshkenaz(int titleResId) {
        this.titleResId = titleResId;
    }

    @Override
    public int getTitleResId() {
        return titleResId;
    }
}
