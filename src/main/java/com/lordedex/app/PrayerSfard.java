/*
 * Lists the prayers of another prayer-order variant as constants, each holding the string-resource
 * id of its title, which getTitleResId returns. It also adds a reverse lookup from a title id back
 * to its constant. It has constants that PrayerEdot lacks, such as VEITEN_LECHA, BIUR_CHOMETZ,
 * HATARAT_NEDARIM and KAPAROT, and it lacks TIKUN_CHAZOT.
 */
package com.lordedex.app;

import com.lordedex.R;

public enum PrayerSfard implements Prayer {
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
    ESTER(R.string.prayer_title_ester), //מגילת אסתר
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

    final int titleResId;

    @Override
    public int getTitleResId() {
        return titleResId;
    }

    PrayerSfard(int titleResId) {
        this.titleResId = titleResId;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose title id equals the
     * argument, or null when none matches. The constant it is called on plays no part in the
     * result, so any constant can serve as the receiver.
     */
    public PrayerSfard getPrayer(int title){
        for(PrayerSfard p : PrayerSfard.values()) {
            if (title == p.getTitleResId()) {
                return p;
            }
        }
        return null;
    }
}
