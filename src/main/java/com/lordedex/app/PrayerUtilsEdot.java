/*
 * Builds the ordered list of page identifiers for each prayer of this rite, and pairs chosen pages
 * with reminder texts that depend on the current Jewish date. The public getPrayerHolder
 * dispatches on the prayer's type, either to a fixed array or to a builder that reads a
 * LocaledJewishCalendar made from the current time. Shacharis fills a shared opening range and its
 * reminders, then hands the same list to exactly one suffix builder chosen by the kind of day.
 * Helpers such as openAronHakodesh, getShirShelYom and addTachanunIfNeed append to the caller's
 * list in place, so the order of calls sets the page order. Reminders live in two parallel lists,
 * a page index and a text, that are always added to together and keep the same length.
 */
package com.lordedex.app;

import android.content.Context;

import com.lordedex.R;
import com.lordedex.lib.PagesHolder;
import com.lordedex.lib.SiddurUtils;
import com.lordedex.utils.JewishDateUtils;
import com.lordedex.utils.LocaleUtils;
import com.lordedex.utils.PagesUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sourceforge.zmanim.hebrewcalendar.HebrewDateFormatter;
import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar;

/**
 * Stateless apart from the constant page arrays below; every builder is static and creates its own
 * calendar, so one instance can serve any number of calls.
 */
public class PrayerUtilsEdot implements PrayerUtils {

    /**
     * Both pages also appear in BIRKAT_HAMAZON, so this prayer is a slice of the longer one.
     */
    private static final String[] ALL_BROCHOS                   = new String[]{"birkat_hamazon14", "birkat_hamazon15"};
    /**
     * Holds the weekday evening body only; arvit1 to arvit3 are prepended and arvit33 and arvit34
     * are inserted by getArvitPrayerHolder depending on the date. The numbering skips from arvit32
     * to arvit35 for that reason.
     */
    private static final String[] ARVIT                         = new String[]{"arvit4", "arvit5", "arvit6", "arvit7", "arvit8", "arvit9", "arvit10", "arvit11", "arvit12", "arvit13",
            "arvit14", "arvit15", "arvit16", "arvit17", "arvit18", "arvit19", "arvit20", "arvit21", "arvit22", "arvit23", "arvit24", "arvit25",
            "arvit26", "arvit27", "arvit28", "arvit29", "arvit30", "arvit31", "arvit32", "arvit35", "arvit36", "arvit37", "arvit38", "arvit39"
    };
    /**
     * The same three page names are also used by Shacharis and appended ahead of tachanun by
     * addTachanunIfNeed during the ten days of repentance.
     */
    private static final String[] AVINU_MALKENU                 = new String[]{"shacharit115", "shacharit116", "shacharit117"};
    /**
     * Includes birkat_hamazon7, which getBirkatHamazonPrayerHolder removes on days outside the
     * yaale veyavo period.
     */
    private static final String[] BIRKAT_HAMAZON                = new String[]{"birkat_hamazon1", "birkat_hamazon2", "birkat_hamazon3", "birkat_hamazon4",
            "birkat_hamazon5", "birkat_hamazon6", "birkat_hamazon7", "birkat_hamazon8", "birkat_hamazon9", "birkat_hamazon10", "birkat_hamazon11",
            "birkat_hamazon12", "birkat_hamazon13", "birkat_hamazon14", "birkat_hamazon15", "birkat_hamazon16", "birkat_hamazon17", "birkat_hamazon18"
    };
    /**
     * Appended at the end of every Shacharis suffix, and also served on its own as the
     * additional-prayers holder.
     */
    private static final String[] ADDITIONAL_PRAYERS            = new String[]{"additional1", "additional2", "additional3", "additional4", "additional5", "additional6", "additional7",
            "additional8", "additional9", "additional10"};
    private static final String[] BRIS                          = new String[]{"bris1", "bris2", "bris3", "bris4"};
    /**
     * Shares its second page, bris1, with the first page of BRIS.
     */
    private static final String[] EYRUSIN_AND_KIDUSHIN          = new String[]{"eyrusin_and_kidushin", "bris1"};
    private static final String[] HADLAKAT_NEROS_CHANUKAHA      = new String[]{"neros_chanukoh1", "neros_chanukoh2", "neros_chanukoh3"};
    private static final String[] HALEL                         = new String[]{"halel1", "halel2", "halel3", "halel4", "halel5", "halel6", "halel7", "halel8", "halel9"};
    /**
     * The last two pages are borrowed from the Birkat Hamazon sequence.
     */
    private static final String[] HAVDALAHA                     = new String[]{"havdalah1", "havdalah2", "birkat_hamazon12", "birkat_hamazon13"};
    private static final String[] KADDISH_DERABANAN             = new String[]{"shacharit52", "shacharit53"};
    private static final String[] KADDISH_SHALEM                = new String[]{"shacharit139"};
    private static final String[] KADDISH_YATOM                 = new String[]{"shacharit153", "shacharit154"};
    /**
     * Ends with the same two pages that make up KADDISH_DERABANAN.
     */
    private static final String[] KIDUSH_LEVANAHA               = new String[]{"kidush_levana1", "kidush_levana2", "kidush_levana3", "kidush_levana4", "kidush_levana5",
            "shacharit52", "shacharit53"};
    private static final String[] KRIAT_SHEMA_AL_HAMITA         = new String[]{"kriat_shma_al_hamita1", "kriat_shma_al_hamita2", "kriat_shma_al_hamita3", "kriat_shma_al_hamita4",
            "kriat_shma_al_hamita5", "kriat_shma_al_hamita6", "kriat_shma_al_hamita7"};
    private static final String[] MUSAF_ROSH_CHODESH            = new String[]{"rc1", "rc2", "rc3", "rc4", "rc5", "rc6", "rc7", "rc8", "rc9", "rc10", "rc11", "rc12", "rc13", "rc14"};
    private static final String[] MUSAF_SHLOSHA_REGOLIM         = new String[]{"msr1", "msr2", "msr3", "msr4", "msr5", "msr6", "msr7", "msr8", "msr9", "msr10",};
    private static final String[] PIDYON_HABEN                  = new String[]{"pidyon1", "pidyon2", "pidyon3",};
    /**
     * Ends with shacharit139, the single page of KADDISH_SHALEM and the same page addEndKria
     * appends.
     */
    private static final String[] SHACHRIS_ASHREI_UVA_LETZION   = new String[]{
            "shacharit133", "shacharit134", "shacharit135", "shacharit136", "shacharit137", "shacharit138", "shacharit139",
    };
    /**
     * Starts with the two pages of KADDISH_YATOM, so kaddish yatom is read at the head of the
     * closing section.
     */
    private static final String[] SHACHRIS_KAVE_ALEYNU          = new String[]{"shacharit153", "shacharit154", "shacharit155", "shacharit156", "shacharit157", "shacharit158",
            "shacharit159", "shacharit160", "shacharit161", "shacharit162", "shacharit163", "shacharit164"};
    private static final String[] TEFILLAT_HADERECH             = new String[]{"tefilat_haderech1", "tefilat_haderech2"};

    /**
     * A null prayer fails both instanceof tests and ends in the UnknownPrayer branch, so the
     * private overloads below never receive null.
     */
    @Override
    public PagesHolder getPrayerHolder(Context context, Prayer prayer) throws SiddurUtils.UnknownPrayer {
        if(prayer instanceof PrayerEdot) {
            return getPrayerHolder(context, (PrayerEdot)prayer);
        } else if(prayer instanceof CommonPrayers) {
            return getPrayerHolder(context, (CommonPrayers)prayer);
        } else {
            throw new SiddurUtils.UnknownPrayer("Unknown prayer type");
        }
    }

    /**
     * Covers the four prayers shared by all rites; each one is assembled from the current date
     * rather than taken from a fixed array.
     */
    private PagesHolder getPrayerHolder(Context context, CommonPrayers prayerType) throws SiddurUtils.UnknownPrayer {
        switch (prayerType) {
            case ARVIT:
                return getArvitPrayerHolder(context);
            case BIRKAT_HAMAZON:
                return getBirkatHamazonPrayerHolder(context);
            case MINCHA:
                return getMinchaPrayerHolder(context);
            case SHACHRIS:
                return getShacharisPrayerHolder(context);
            default:
                throw new SiddurUtils.UnknownPrayer("Unknown prayer (" + prayerType + ")");
        }
    }

    /**
     * Most rite-specific prayers return a constant array unchanged; Esther, Sefirat Haomer, Tikun
     * Chazot, Selichot and the additional prayers are built on each call.
     */
    private PagesHolder getPrayerHolder(Context context, PrayerEdot prayerType) throws SiddurUtils.UnknownPrayer {
        switch (prayerType) {
            case ALL_BROCHOS:
                return new PagesHolder(ALL_BROCHOS);
            case AVINU_MALKENU:
                return new PagesHolder(AVINU_MALKENU);
            case ASHER_YAZAR:
                // Asher yazar is a single page taken from the start of the Shacharis series.
                return new PagesHolder(new String[]{"shacharit2"});
            case HADLAKAT_NEROS_CHANUKAHA:
                return new PagesHolder(HADLAKAT_NEROS_CHANUKAHA);
            case ESTER:
                return new PagesHolder(PagesUtils.listToArray(getEsterPages(context)));
            case HAVDALAHA:
                return new PagesHolder(HAVDALAHA);
            case KIDUSH_LEVANAHA:
                return new PagesHolder(KIDUSH_LEVANAHA);
            case KRIAT_SHEMA_AL_HAMITA:
                return new PagesHolder(KRIAT_SHEMA_AL_HAMITA);
            case SEFIRAT_HAOMER:
                // The result can have no pages at all when the current date is outside the omer
                // count.
                return getSefiratHaomer(context);
            case TEFILLAT_HADERECH:
                return new PagesHolder(TEFILLAT_HADERECH);
            case TIKUN_CHAZOT:
                // Tikun Chazot is the same fixed range on every call; the date plays no part.
                return new PagesHolder(PagesUtils.listToArray(getTikkun()));
            case BRIS:
                return new PagesHolder(BRIS);
            case EYRUSIN_AND_KIDUSHIN:
                return new PagesHolder(EYRUSIN_AND_KIDUSHIN);
            case PIDYON_HABEN:
                return new PagesHolder(PIDYON_HABEN);
            case KADDISH_SHALEM:
                return new PagesHolder(KADDISH_SHALEM);
            case KADDISH_DERABANAN:
                return new PagesHolder(KADDISH_DERABANAN);
            case KADDISH_YATOM:
                return new PagesHolder(KADDISH_YATOM);
            case SELICHOT:
                return getSelichotHolder(context);
            case HALEL:
                return new PagesHolder(HALEL);
            case ADDITIONAL_PRAY:
                return getAdditionalPrayersHolder(context);
            default:
                throw new SiddurUtils.UnknownPrayer("Unknown prayer (" + prayerType + ")");
        }
    }

    /**
     * Uses the range helper with the prefix exactly as written; the two numbers bound the page
     * range.
     */
    private static ArrayList<String> getTikkun() {
        return PagesUtils.getPages("tikkun0", 35, 51);
    }

    /**
     * The context argument is not read; the list is the same on every call.
     */
    private static ArrayList<String> getEsterPages(Context context) {
        ArrayList<String> ret = new ArrayList<String>();
        ret.add("krias_megiloh1");
        ret.add("krias_megiloh2");
        // The Megillah pages sit between a repeated krias_megiloh2, one before and one after the
        // reading.
        ret.addAll(PagesUtils.getPages("ester", 1, 18));
        ret.add("krias_megiloh2");
        ret.add("krias_megiloh3");
        return ret;
    }

    /**
     * Creates its own calendar and lists because the omer section here is a prayer on its own, not
     * part of Arvit.
     */
    private static PagesHolder getSefiratHaomer(Context context) {
        Calendar cal = Calendar.getInstance();
        JewishCalendar jewishCalendar = new JewishDateUtils.LocaledJewishCalendar(context, cal);
        ArrayList<String> pages = new ArrayList<String>();
        List<Integer> scrollToPageByPrayerNumbers = new ArrayList<Integer>();
        List<String> reminderTitles = new ArrayList<String>();
        // appendSefiratHaomer may move the calendar forward one day but moves it back before it
        // returns, so no caller sees the change.
        appendSefiratHaomer(context, pages, cal, jewishCalendar, reminderTitles, scrollToPageByPrayerNumbers);
        // Passes null for both arrays in place of the context and layout name the other builders
        // supply.
        return new PagesHolder(PagesUtils.listToArray(pages), (int[]) null, (String[]) null, scrollToPageByPrayerNumbers, reminderTitles);
    }

    /**
     * Reminder indexes point into the final page list, so every index must be taken after any
     * removal that comes before its page.
     */
    private static PagesHolder getBirkatHamazonPrayerHolder(Context context) {
        List<Integer> remindersScrollToPage = new ArrayList<Integer>();
        List<String> remindersString = new ArrayList<String>();
        ArrayList<String> pages = new ArrayList<String>();
        PagesUtils.addArrayToList(BIRKAT_HAMAZON, pages);
        JewishCalendar jewishCalendar = new JewishDateUtils.LocaledJewishCalendar(context, Calendar.getInstance());
        // The index of birkat_hamazon5 is taken before birkat_hamazon7 may be removed; since 5
        // comes before 7, removing 7 does not move it.
        if (SiddurUtils.isAlHanissimPeriod(context, jewishCalendar, CommonPrayers.BIRKAT_HAMAZON)) {
            remindersScrollToPage.add(pages.indexOf("birkat_hamazon5"));
            remindersString.add(context.getString(R.string.prayerReminders_al_hanissim));
        }
        // Outside the yaale veyavo period the page is dropped rather than flagged, so the user
        // never sees it.
        if (SiddurUtils.isYaaleVeyavoPeriod(context, jewishCalendar, CommonPrayers.BIRKAT_HAMAZON)) {
            remindersScrollToPage.add(pages.indexOf("birkat_hamazon7"));
            remindersString.add(context.getString(R.string.prayerReminders_yaale_veyavo));
        } else {
            pages.remove("birkat_hamazon7");
        }
        // Read once and used by both halves of the Rosh Chodesh test so the two halves see the
        // same value.
        final boolean arvitTimeBeforeMidnight = SiddurUtils.isArvitTimeBeforeMidnight(context);
        // This is the same Rosh Chodesh test Arvit uses, plus Chol Hamoed Succos and Hoshana
        // Rabba, which Shacharis routes to the Chol Hamoed Succos builder. When
        // isArvitTimeBeforeMidnight is true, the evening of erev Rosh Chodesh counts. On Rosh Chodesh itself the test passes
        // only when that flag is false, except on day 30, whose following evening is still Rosh
        // Chodesh.
        if ((arvitTimeBeforeMidnight && jewishCalendar.isErevRoshChodesh())
                || (jewishCalendar.isRoshChodesh() && (!arvitTimeBeforeMidnight || jewishCalendar.getJewishDayOfMonth() == 30))
                || jewishCalendar.getYomTovIndex() == JewishCalendar.CHOL_HAMOED_SUCCOS || jewishCalendar.getYomTovIndex() == JewishCalendar.HOSHANA_RABBA) {
            // Taken after birkat_hamazon7 may have been removed, so the index already reflects the
            // shorter list; on a day outside yaale veyavo it is one lower than on a day inside it.
            remindersScrollToPage.add(pages.indexOf("birkat_hamazon10"));
            remindersString.add(context.getString(R.string.prayerReminders_harachaman));
        }
        // The layout name birkatHamazon is the same whichever reminders were added.
        return new PagesHolder(PagesUtils.listToArray(pages), context, "birkatHamazon", remindersScrollToPage, remindersString);
    }

    /**
     * Passes empty reminder lists rather than null, unlike getSefiratHaomer.
     */
    private static PagesHolder getAdditionalPrayersHolder(Context context) {
        ArrayList<String> pages = new ArrayList<String>();
        PagesUtils.addArrayToList(ADDITIONAL_PRAYERS, pages);
        return new PagesHolder(PagesUtils.listToArray(pages), context, "additionalPrayers", new ArrayList<Integer>(), new ArrayList<String>());
    }

    /**
     * A separate wrapper because Shacharis on fast days reuses the bare array from getSelichot.
     */
    private static PagesHolder getSelichotHolder(final Context context) {
        return new PagesHolder(getSelichot(context));
    }

    /**
     * The fasts of 17 Tammuz, Gedalyah, 10 Teves and Esther put their own slichot pages before the
     * shared range. Any other day gets only the shared range.
     */
    private static String[] getSelichot(Context context) {
        // The fast is read from the current date each time, so the same call gives different pages
        // on different days.
        JewishCalendar jewishCalendar = new JewishDateUtils.LocaledJewishCalendar(context, Calendar.getInstance());
        int yomTovIndex = jewishCalendar.getYomTovIndex();
        ArrayList<String> ret = new ArrayList<String>();
        // There is no default branch: a day that is not one of these four fasts adds nothing
        // before the shared range.
        switch (yomTovIndex) {
            case JewishCalendar.SEVENTEEN_OF_TAMMUZ:
                ret.addAll(PagesUtils.getPages("slichot", 20, 25));
                break;
            case JewishCalendar.FAST_OF_GEDALYAH:
                // Fast of Gedalyah has one page of its own, where the other three fasts use a
                // range. For example, on 10 Teves the list is the 10 to 15 range followed by the 2
                // to 10 range.
                ret.add("slichot1");
                break;
            case JewishCalendar.TENTH_OF_TEVES:
                ret.addAll(PagesUtils.getPages("slichot", 10, 15));
                break;
            case JewishCalendar.FAST_OF_ESTHER:
                ret.addAll(PagesUtils.getPages("slichot", 15, 20));
                break;
        }
        // Added last for every day, fast or not, so the fast-specific pages always come first.
        ret.addAll(PagesUtils.getPages("slichot", 2, 10));
        return PagesUtils.listToArray(ret);
    }

    /**
     * Fills a shared opening and all date reminders first, then passes the list on to exactly one
     * suffix builder.
     */
    private static PagesHolder getShacharisPrayerHolder(Context context) {
        Calendar cal = Calendar.getInstance();
        JewishCalendar jewishCalendar = new JewishDateUtils.LocaledJewishCalendar(context, cal);
        List<Integer> reminderScrollToPage = new ArrayList<Integer>();
        List<String> reminderString = new ArrayList<String>();
        // Reminder indexes below are taken from this base range; every suffix builder only appends
        // to the end, so these indexes remain correct in the final list.
        ArrayList<String> pages = new ArrayList<String>(PagesUtils.getPages("shacharit", 1, 115));
        // During the ten days of repentance seven reminders are added, each paired with its own
        // page, in page order.
        if (JewishDateUtils.isAseretYemeiTeshuva(jewishCalendar)) {
            reminderScrollToPage.add(pages.indexOf("shacharit96"));
            reminderString.add(context.getString(R.string.prayerReminders_zachrenu_lechoim));
            reminderScrollToPage.add(pages.indexOf("shacharit97"));
            reminderString.add(context.getString(R.string.prayerReminders_mi_komocho_av_arachomon));
            reminderScrollToPage.add(pages.indexOf("shacharit98"));
            reminderString.add(context.getString(R.string.prayerReminders_hamelech_hakadosh));
            reminderScrollToPage.add(pages.indexOf("shacharit103"));
            reminderString.add(context.getString(R.string.prayerReminders_hamelech_hamishpat));
            reminderScrollToPage.add(pages.indexOf("shacharit111"));
            reminderString.add(context.getString(R.string.prayerReminders_uchtovLechaim));
            reminderScrollToPage.add(pages.indexOf("shacharit113"));
            reminderString.add(context.getString(R.string.prayerReminders_ubeseferChaim_edot));
            reminderScrollToPage.add(pages.indexOf("shacharit115"));
            reminderString.add(context.getString(R.string.prayerReminders_oseHashalom));
        }
        // shacharit96 can get two reminders, one here and one from the block above, when both
        // periods overlap.
        if (JewishDateUtils.isMashivHaruch(jewishCalendar)) {
            reminderScrollToPage.add(pages.indexOf("shacharit96"));
            reminderString.add(context.getString(R.string.prayerReminders_mashiv));
        }
        if (JewishDateUtils.isVetenTalUmatar(jewishCalendar)) {
            reminderScrollToPage.add(pages.indexOf("shacharit101"));
            reminderString.add(context.getString(R.string.prayerReminders_barech));
        }
        if (SiddurUtils.isYaaleVeyavoPeriod(context, jewishCalendar, CommonPrayers.SHACHRIS)) {
            reminderScrollToPage.add(pages.indexOf("shacharit108"));
            reminderString.add(context.getString(R.string.prayerReminders_yaale_veyavo));
        }
        if (SiddurUtils.isAlHanissimPeriod(context, jewishCalendar, CommonPrayers.SHACHRIS)) {
            reminderScrollToPage.add(pages.indexOf("shacharit110"));
            reminderString.add(context.getString(R.string.prayerReminders_al_hanissim));
        }

        // Chanukah is tested first, so a Rosh Chodesh that falls in Chanukah goes to the Chanukah
        // builder, which handles Rosh Chodesh itself.
        if (jewishCalendar.isChanukah()) {
            return shachrisChanukahSuffix(context, cal, jewishCalendar, pages, reminderScrollToPage, reminderString);
        } else if (jewishCalendar.isRoshChodesh()) {
            return shachrisRoshChodeshSuffix(context, cal, jewishCalendar, pages, reminderScrollToPage, reminderString);
        } else {
            // Tisha B'Av is tested before the general fast check so it gets its own builder, and
            // Purim is only tested once every fast has been ruled out.
            if (jewishCalendar.getYomTovIndex() == JewishCalendar.CHOL_HAMOED_PESACH) {
                return shachrisCholHamoedPesachSuffix(context, cal, jewishCalendar, pages, reminderScrollToPage, reminderString);
            } else if (jewishCalendar.getYomTovIndex() == JewishCalendar.CHOL_HAMOED_SUCCOS || jewishCalendar.getYomTovIndex() == JewishCalendar.HOSHANA_RABBA) {
                return shachrisCholHamoedSuccosSuffix(context, cal, jewishCalendar, pages, reminderScrollToPage, reminderString);
            } else if (jewishCalendar.getYomTovIndex() == JewishCalendar.TISHA_BEAV) {
                return shachrisTishaBeavSuffix(context, cal, jewishCalendar, pages, reminderScrollToPage, reminderString);
            } else if (jewishCalendar.isTaanis()) {
                return shachrisTaanisSuffix(context, cal, jewishCalendar, pages, reminderScrollToPage, reminderString);
            } else {
                // Reached only on a day that is none of Chanukah, Rosh Chodesh, Chol Hamoed, Tisha
                // B'Av or a fast.
                if (jewishCalendar.getYomTovIndex() == JewishCalendar.PURIM) {
                    return shachrisPurimSuffix(context, cal, jewishCalendar, pages, reminderScrollToPage, reminderString);
                } else {
                    return shachrisRegularSuffix(context, cal, jewishCalendar, pages, reminderScrollToPage, reminderString);
                }
            }
        }
    }

    /**
     * Adds the no-tachanun page and reminder directly, since Purim has no tachanun, then adds the
     * Torah reading, the Megillah and the closing sections.
     */
    private static PagesHolder shachrisPurimSuffix(Context context, Calendar cal, JewishCalendar jewishCalendar, ArrayList<String> pages, List<Integer> reminderPages, List<String> reminders) {
        pages.add("shacharit117");
        reminderPages.add(pages.indexOf("shacharit117"));
        reminders.add(context.getString(R.string.prayerReminders_noTachanun));
        // shacharit132 appears here and again at the end of openAronHakodesh, and once more at the
        // start of the 132 range below.
        pages.add("shacharit132");

        // openAronHakodesh itself decides whether to add shacharit130 from the calendar.
        openAronHakodesh(pages, jewishCalendar);
        pages.add("krias_megiloh3");

        // The Megillah pages are placed between two slices of the Shacharis range, so the reading
        // comes inside that sequence.
        pages.addAll(PagesUtils.getPages("shacharit", 132, 136));
        ArrayList<String> ester = getEsterPages(context);
        pages.addAll(ester);
        pages.addAll(PagesUtils.getPages("shacharit", 136, 139));
        // getShirShelYom appends the opening psalm pages to the list itself and returns only the
        // day-specific pages; an empty array, as on Saturday, adds nothing.
        String[] partialHallel = getShirShelYom(cal, jewishCalendar, pages);
        if (partialHallel.length > 0) {
            PagesUtils.addArrayToList(partialHallel, pages);
        }

        pages.add("shacharit151");
        pages.add("shacharit152");
        PagesUtils.addArrayToList(SHACHRIS_KAVE_ALEYNU, pages);
        PagesUtils.addArrayToList(ADDITIONAL_PRAYERS, pages);

        // Each suffix returns its own layout name; Purim uses shacharis_purim.
        return new PagesHolder(PagesUtils.listToArray(pages), context, "shacharis_purim", reminderPages, reminders);
    }

    /**
     * The anenu index is taken from the base range, where shacharit107 already sits, so it does
     * not depend on anything appended here.
     */
    private static PagesHolder shachrisTishaBeavSuffix(Context context, Calendar cal, JewishCalendar jewishCalendar, ArrayList<String> pages, List<Integer> reminderPages, List<String> reminders) {
        reminderPages.add(pages.indexOf("shacharit107"));
        reminders.add(context.getString(R.string.prayerReminders_anenu));
        // Unlike most other suffixes, the ark opening comes before the no-tachanun page rather
        // than after it.
        openAronHakodesh(pages, jewishCalendar);
        pages.add("shacharit117");
        reminderPages.add(pages.indexOf("shacharit117"));
        reminders.add(context.getString(R.string.prayerReminders_noTachanun));
        PagesUtils.addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pages);
        // No shir shel yom is added on this day; the list goes from the reading's end straight to
        // the closing range.
        addEndKria(pages);
        pages.addAll(PagesUtils.getPages("shacharit", 161, 164));
        PagesUtils.addArrayToList(ADDITIONAL_PRAYERS, pages);
        return new PagesHolder(PagesUtils.listToArray(pages), context, "shacharisKria", reminderPages, reminders);
    }

    /**
     * Fast days other than Tisha B'Av: anenu, tachanun if the day allows it, selichot, the
     * fast-day reading, the psalm of the day and a fast-specific closing page.
     */
    private static PagesHolder shachrisTaanisSuffix(Context context, Calendar cal, JewishCalendar jewishCalendar, ArrayList<String> pages, List<Integer> reminderPages, List<String> reminders) {
        reminderPages.add(pages.indexOf("shacharit107"));
        reminders.add(context.getString(R.string.prayerReminders_anenu));
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // Monday and Thursday are passed in, but addTachanunIfNeed also checks isTaanis, so on a
        // fast its extra Monday and Thursday range is never added.
        boolean hasTachanun = addTachanunIfNeed(jewishCalendar, pages, day == Calendar.MONDAY || day == Calendar.THURSDAY, JewishDateUtils.isAseretYemeiTeshuva(jewishCalendar), reminderPages, reminders, context);
        // The bare array from getSelichot is used here, so the fast-specific pages come before the
        // shared selichot range.
        PagesUtils.addArrayToList(getSelichot(context), pages);
        openAronHakodesh(pages, jewishCalendar);
        pages.add("kriah_taanis1");
        pages.add("kriah_taanis2");
        PagesUtils.addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pages);
        String[] partialHallel = getShirShelYom(cal, jewishCalendar, pages);
        if (partialHallel.length > 0) {
            PagesUtils.addArrayToList(partialHallel, pages);
        }
        // Same fasts as in getSelichot. Any other fast adds no extra closing page here.
        switch (jewishCalendar.getYomTovIndex()) {
            // 17 Tammuz closes with shacharit152, Gedalyah and 10 Teves with shacharit150, and the
            // Fast of Esther with both shacharit151 and shacharit152.
            case JewishCalendar.SEVENTEEN_OF_TAMMUZ:
                pages.add("shacharit152");
                break;
            case JewishCalendar.FAST_OF_GEDALYAH:
            case JewishCalendar.TENTH_OF_TEVES:
                pages.add("shacharit150");
                break;
            case JewishCalendar.FAST_OF_ESTHER:
                pages.add("shacharit151");
                pages.add("shacharit152");
                break;
        }
        PagesUtils.addArrayToList(SHACHRIS_KAVE_ALEYNU, pages);
        PagesUtils.addArrayToList(ADDITIONAL_PRAYERS, pages);

        // The layout name depends only on whether addTachanunIfNeed added tachanun.
        return new PagesHolder(PagesUtils.listToArray(pages), context, hasTachanun ? "shacharisKriaTachanun" : "shacharisKria", reminderPages, reminders);
    }

    /**
     * Only one page; kept as a helper so every Torah-reading builder closes its reading the same
     * way.
     */
    private static void addEndKria(ArrayList<String> pages) {
        pages.add("shacharit139");
    }

    /**
     * Shared by Shacharis and Mincha; whether shacharit130 comes first depends on the no-tachanun
     * test for the given calendar.
     */
    private static void openAronHakodesh(ArrayList<String> pages, JewishCalendar jewishCalendar) {
        if (!JewishDateUtils.isNoTachanunDay(jewishCalendar)) {
            pages.add("shacharit130");
        }
        pages.add("shacharit131");
        pages.add("shacharit132");
    }

    /**
     * Builds hallel, the day's Chanukah reading and, when Chanukah meets Rosh Chodesh, the Rosh
     * Chodesh parts, all in one builder.
     */
    private static PagesHolder shachrisChanukahSuffix(Context context, Calendar cal, JewishCalendar jewishCalendar, ArrayList<String> pages, List<Integer> reminderPages, List<String> reminders) {
        pages.add("shacharit117");
        reminderPages.add(pages.indexOf("shacharit117"));
        reminders.add(context.getString(R.string.prayerReminders_noTachanun));
        // Read once so the halel additions and the musaf block below agree on whether the day is
        // Rosh Chodesh.
        final boolean isRoshChodesh = jewishCalendar.isRoshChodesh();
        PagesUtils.addArrayToList(HALEL, pages);
        openAronHakodesh(pages, jewishCalendar);
        // halel9 is also the last page of HALEL, so on Rosh Chodesh it appears a second time, here
        // after the ark opening.
        if (isRoshChodesh) {
            pages.add("halel9");
            pages.add("halel10");
        }
        // Picks the reading pages from the Chanukah day number; for example day 3 adds
        // special_kria2 and special_kria3, and days 4 to 6 add only special_kria3. Any other value
        // adds no reading pages.
        switch (JewishDateUtils.getChanukahDayIndex(jewishCalendar)) {
            case 1:
                pages.add("special_kria1");
                pages.add("special_kria2");
                break;
            case 2:
                pages.add("special_kria2");
                break;
            case 3:
                pages.add("special_kria2");
                pages.add("special_kria3");
                break;
            case 4:
            case 5:
            case 6:
                pages.add("special_kria3");
                break;
            case 7:
                pages.add("special_kria3");
                pages.add("special_kria4");
                break;
            case 8:
                pages.add("special_kria4");
                pages.add("special_kria5");
                break;
        }
        // Closes the reading before the Ashrei and Uva Letzion block.
        pages.add("shacharit132");
        PagesUtils.addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pages);
        String[] partialHallel = getShirShelYom(cal, jewishCalendar, pages);
        if (partialHallel.length > 0) {
            PagesUtils.addArrayToList(partialHallel, pages);
        }
        pages.add("shacharit150");
        pages.add("shacharit151");

        // The al hanissim reminder is tied to rc8, which exists only when the Rosh Chodesh musaf
        // pages have been added just above.
        if (isRoshChodesh) {
            addEndKria(pages);
            PagesUtils.addArrayToList(MUSAF_ROSH_CHODESH, pages);
            reminderPages.add(pages.indexOf("rc8"));
            reminders.add(context.getString(R.string.prayerReminders_al_hanissim));
        }
        // The closing sections are the same on every Chanukah day.
        PagesUtils.addArrayToList(SHACHRIS_KAVE_ALEYNU, pages);
        PagesUtils.addArrayToList(ADDITIONAL_PRAYERS, pages);

        return new PagesHolder(PagesUtils.listToArray(pages), context, "shacharisChanukah", reminderPages, reminders);
    }

    /**
     * Holiday order: hallel, ark opening, reading, psalm of the day, musaf of the three festivals,
     * then the Pesach psalms.
     */
    private static PagesHolder shachrisCholHamoedPesachSuffix(Context context, Calendar cal, JewishCalendar jewishCalendar, ArrayList<String> pages, List<Integer> reminderPages, List<String> reminders) {
        pages.add("shacharit117");
        reminderPages.add(pages.indexOf("shacharit117"));
        reminders.add(context.getString(R.string.prayerReminders_noTachanun));
        PagesUtils.addArrayToList(HALEL, pages);
        openAronHakodesh(pages, jewishCalendar);
        pages.add("shacharit132");
        PagesUtils.addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pages);
        String[] partialHallel = getShirShelYom(cal, jewishCalendar, pages);
        if (partialHallel.length > 0) {
            PagesUtils.addArrayToList(partialHallel, pages);
        }
        // shacharit139 is added here and again after the musaf block, once for each section it
        // closes.
        addEndKria(pages);
        pages.add("shacharit132");
        // MUSAF_SHLOSHA_REGOLIM is shared with the Succos builder; only the two closing psalm
        // pages differ.
        PagesUtils.addArrayToList(MUSAF_SHLOSHA_REGOLIM, pages);
        pages.add("shacharit139");
        pages.add("holidays_mismorim1");
        pages.add("holidays_mismorim2");

        PagesUtils.addArrayToList(SHACHRIS_KAVE_ALEYNU, pages);
        PagesUtils.addArrayToList(ADDITIONAL_PRAYERS, pages);

        return new PagesHolder(PagesUtils.listToArray(pages), context, "cholHamoedPesach", reminderPages, reminders);
    }

    /**
     * Same layout as Chol Hamoed Pesach, plus a lulav reminder and the Succos psalms; Hoshana
     * Rabba is routed here too.
     */
    private static PagesHolder shachrisCholHamoedSuccosSuffix(Context context, Calendar cal, JewishCalendar jewishCalendar, ArrayList<String> pages, List<Integer> reminderPages, List<String> reminders) {
        pages.add("shacharit117");
        reminderPages.add(pages.indexOf("shacharit117"));
        reminders.add(context.getString(R.string.prayerReminders_noTachanun));
        PagesUtils.addArrayToList(HALEL, pages);
        // The lulav reminder points at the first hallel page, taken right after HALEL is appended.
        reminderPages.add(pages.indexOf("halel1"));
        reminders.add(context.getString(R.string.prayerReminders_PrayingForTakingTheLulav));
        // Unlike the Pesach builder, no extra shacharit132 follows the ark opening here.
        openAronHakodesh(pages, jewishCalendar);
        PagesUtils.addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pages);
        String[] partialHallel = getShirShelYom(cal, jewishCalendar, pages);
        if (partialHallel.length > 0) {
            PagesUtils.addArrayToList(partialHallel, pages);
        }
        addEndKria(pages);
        pages.add("shacharit132");
        PagesUtils.addArrayToList(MUSAF_SHLOSHA_REGOLIM, pages);
        pages.add("shacharit139");
        pages.add("holidays_mismorim3");
        pages.add("holidays_mismorim4");

        PagesUtils.addArrayToList(SHACHRIS_KAVE_ALEYNU, pages);
        PagesUtils.addArrayToList(ADDITIONAL_PRAYERS, pages);

        return new PagesHolder(PagesUtils.listToArray(pages), context, "cholHamoedSuccos", reminderPages, reminders);
    }

    /**
     * halel9 and halel10 follow the ark opening, and the Rosh Chodesh musaf comes after the
     * reading's end.
     */
    private static PagesHolder shachrisRoshChodeshSuffix(Context context, Calendar cal, JewishCalendar jewishCalendar, ArrayList<String> pages, List<Integer> reminderPages, List<String> reminders) {
        pages.add("shacharit117");
        reminderPages.add(pages.indexOf("shacharit117"));
        reminders.add(context.getString(R.string.prayerReminders_noTachanun));
        PagesUtils.addArrayToList(HALEL, pages);
        openAronHakodesh(pages, jewishCalendar);
        // halel9 is the last page of HALEL, so it appears a second time here.
        pages.add("halel9");
        pages.add("halel10");
        PagesUtils.addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pages);
        String[] partialHallel = getShirShelYom(cal, jewishCalendar, pages);
        if (partialHallel.length > 0) {
            PagesUtils.addArrayToList(partialHallel, pages);
        }
        addEndKria(pages);

        PagesUtils.addArrayToList(MUSAF_ROSH_CHODESH, pages);
        PagesUtils.addArrayToList(SHACHRIS_KAVE_ALEYNU, pages);
        PagesUtils.addArrayToList(ADDITIONAL_PRAYERS, pages);

        return new PagesHolder(PagesUtils.listToArray(pages), context, "shacharisRoshChodesh", reminderPages, reminders);
    }

    /**
     * Used on a plain weekday: tachanun if allowed, the Torah reading on Monday and Thursday, then
     * the psalm of the day and the closing sections.
     */
    private static PagesHolder shachrisRegularSuffix(Context context, Calendar cal, JewishCalendar jewishCalendar, ArrayList<String> pages, List<Integer> reminderPages, List<String> reminders) {
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7 in java.util.Calendar, so only
        // those two named constants set this flag.
        boolean isSheni = day == Calendar.MONDAY || day == Calendar.THURSDAY;
        // Must run before the ark pages so tachanun comes ahead of them.
        boolean hasTachanun = addTachanunIfNeed(jewishCalendar, pages, isSheni, JewishDateUtils.isAseretYemeiTeshuva(jewishCalendar), reminderPages, reminders, context);
        // Added here whether or not tachanun was said; this builder does not call
        // openAronHakodesh.
        pages.add("shacharit130");
        if (isSheni) {
            pages.add("shacharit131");
            pages.add("shacharit132");
            // The Torah reading pages are found from the coming Shabbat's parasha; an empty result
            // leaves only the two shacharit132 pages.
            String[] parashatHashavua = getWeekParasha(context, jewishCalendar.getTime());
            if (parashatHashavua.length > 0) {
                PagesUtils.addArrayToList(parashatHashavua, pages);
            }
            pages.add("shacharit132");
        }
        PagesUtils.addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pages);
        String[] partialHallel = getShirShelYom(cal, jewishCalendar, pages);
        if (partialHallel.length > 0) {
            PagesUtils.addArrayToList(partialHallel, pages);
        }
        // 11 Tishrei is matched by month and day, and gets the extra shacharit150 page after the
        // psalm of the day.
        if (jewishCalendar.getJewishMonth() == JewishCalendar.TISHREI && jewishCalendar.getJewishDayOfMonth() == 11) {
            pages.add("shacharit150");
        }
        PagesUtils.addArrayToList(SHACHRIS_KAVE_ALEYNU, pages);
        PagesUtils.addArrayToList(ADDITIONAL_PRAYERS, pages);

        // Four layout names: Monday or Thursday with or without tachanun, and other weekdays with
        // or without tachanun.
        return new PagesHolder(PagesUtils.listToArray(pages), context, isSheni ? (hasTachanun ? "shacharisKriaTachanun" : "shacharisKria") : (hasTachanun ? "shacharisRegularTachanun" : "shacharisRegular"), reminderPages, reminders);
    }

    /**
     * Returns whether tachanun pages were added; the caller uses it to choose the layout name.
     */
    private static boolean addTachanunIfNeed(JewishCalendar jewishCalendar, ArrayList<String> pages, boolean isSheniVechamishi, boolean shouldAddAvinuMalkenu, List<Integer> reminderPages, List<String> reminders, Context context) {
        boolean hasTachanun;
        if (!JewishDateUtils.isNoTachanunDay(jewishCalendar)) {
            if (shouldAddAvinuMalkenu) {
                PagesUtils.addArrayToList(AVINU_MALKENU, pages);
            }
            // The base tachanun range is added on every tachanun day; Avinu Malkenu, when asked
            // for, goes before it.
            pages.addAll(PagesUtils.getPages("shacharit", 118, 123));
            // The longer Monday and Thursday range is left out on fast days even when the caller
            // passes true.
            if (isSheniVechamishi && !jewishCalendar.isTaanis()) {
                pages.addAll(PagesUtils.getPages("shacharit", 124, 129));
            }
            hasTachanun = true;
        } else {
            // On a no-tachanun day the reminder points at shacharit117, whose index is taken right
            // after it is appended.
            pages.add("shacharit117");
            reminderPages.add(pages.indexOf("shacharit117"));
            reminders.add(context.getString(R.string.prayerReminders_noTachanun));
            hasTachanun = false;
        }
        return hasTachanun;
    }

    /**
     * Works in two parts: it appends the opening psalm pages to pages itself, then returns the
     * day's own pages for the caller to append. Only shacharit140 depends on the tachanun test.
     */
    private static String[] getShirShelYom(Calendar cal, JewishCalendar jewishCalendar, ArrayList<String> pages) {
        if (!JewishDateUtils.isNoTachanunDay(jewishCalendar)) {
            pages.add("shacharit140");
        }
        pages.add("shacharit141");
        pages.add("shacharit142");

        // Each weekday picks its own pages and ends with shacharit149; for example Wednesday gives
        // shacharit145, 146, 147 and 149.
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return new String[]{"shacharit143", "shacharit149"};
            case Calendar.MONDAY:
                return new String[]{"shacharit143", "shacharit144", "shacharit149"};
            case Calendar.TUESDAY:
                return new String[]{"shacharit144", "shacharit145", "shacharit149"};
            case Calendar.WEDNESDAY:
                return new String[]{"shacharit145", "shacharit146", "shacharit147", "shacharit149"};
            case Calendar.THURSDAY:
                return new String[]{"shacharit147", "shacharit148", "shacharit149"};
            case Calendar.FRIDAY:
                return new String[]{"shacharit148", "shacharit149"};
        }

        // Saturday matches no case and gets an empty array, which callers skip.
        return new String[0];
    }

    /**
     * Finds the parasha of the coming Shabbat and maps it to one or two reading pages.
     */
    private static String[] getWeekParasha(Context context, Date d) {
        Calendar cal = Calendar.getInstance();
        // A fresh Calendar is used so the caller's calendar is not changed by the week stepping
        // below.
        cal.setTime(d);
        // Setting DAY_OF_WEEK moves the date to the Saturday of the same week under the Calendar's
        // week rules.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        JewishCalendar jewishCalendar = new JewishDateUtils.LocaledJewishCalendar(context, cal);
        // -1 means no parasha was found; getParshaIndex also returns -1 for a Shabbat that has no
        // weekly reading.
        int parshaIndex = -1;
        // look ahead up to ten weeks for a Shabbat with a parasha
        for (int i = 0; i < 10 && parshaIndex < 0; ++i) {
            // The index is read before stepping the calendar, so a parasha on the first Shabbat is
            // taken without any step.
            parshaIndex = jewishCalendar.getParshaIndex();
            // roll steps the week field by one; the loop stops after ten tries or as soon as a
            // parasha is found.
            cal.roll(Calendar.WEEK_OF_YEAR, true);
            jewishCalendar.setDate(cal);
        }
        // If ten Shabbatot in a row give no parasha, no reading pages are added.
        if (parshaIndex == -1) {
            return new String[0];
        }
        // The switch uses the index plus one; for example index 0 becomes case 1 and gives kria1,
        // and index 1 becomes case 2 and gives kria1 and kria2. Cases 54 to 60 reuse page sets of
        // lower cases.
        switch (parshaIndex + 1) {
            case 1:
                return new String[]{"kria1"};
            case 2:
                return new String[]{"kria1", "kria2"};
            case 3:
                return new String[]{"kria2"};
            case 4:
                return new String[]{"kria2", "kria3"};
            case 5:
                return new String[]{"kria3"};
            case 6:
                return new String[]{"kria3", "kria4"};
            case 7:
                return new String[]{"kria4", "kria5"};
            case 8:
                return new String[]{"kria5"};
            case 9:
                return new String[]{"kria5", "kria6"};
            case 10:
                return new String[]{"kria6"};
            case 11:
                return new String[]{"kria6", "kria7"};
            case 12:
                return new String[]{"kria7"};
            case 13:
                return new String[]{"kria7", "kria8"};
            case 14:
                return new String[]{"kria8"};
            case 15:
                return new String[]{"kria8", "kria9"};
            case 16:
                return new String[]{"kria9", "kria10"};
            case 17:
                return new String[]{"kria10"};
            case 18:
                return new String[]{"kria10", "kria11"};
            case 19:
                return new String[]{"kria11"};
            case 20:
                return new String[]{"kria11", "kria12"};
            case 21:
                return new String[]{"kria12"};
            case 22:
            case 54:
                return new String[]{"kria12", "kria13"};
            case 23:
                return new String[]{"kria13"};
            case 24:
                return new String[]{"kria14"};
            case 25:
                return new String[]{"kria14", "kria15"};
            case 26:
                return new String[]{"kria15"};
            case 27:
            case 55:
                return new String[]{"kria15", "kria16"};
            case 28:
                return new String[]{"kria16"};
            case 29:
            case 56:
                return new String[]{"kria16", "kria17"};
            case 30:
                return new String[]{"kria17", "kria18"};
            case 31:
                return new String[]{"kria18"};
            case 32:
            case 57:
                return new String[]{"kria18", "kria19"};
            case 33:
                return new String[]{"kria19"};
            case 34:
                return new String[]{"kria19", "kria20"};
            case 35:
                return new String[]{"kria20"};
            case 36:
                return new String[]{"kria20", "kria21"};
            case 37:
                return new String[]{"kria21"};
            case 38:
                return new String[]{"kria21", "kria22"};
            case 39:
            case 58:
                return new String[]{"kria22", "kria23"};
            case 40:
                return new String[]{"kria23"};
            case 41:
                return new String[]{"kria23", "kria24"};
            case 42:
            case 59:
                return new String[]{"kria24"};
            case 43:
                return new String[]{"kria24", "kria25"};
            case 44:
                return new String[]{"kria25"};
            case 45:
                return new String[]{"kria25", "kria26"};
            case 46:
                return new String[]{"kria26", "kria27"};
            case 47:
                return new String[]{"kria27", "kria28"};
            case 48:
                return new String[]{"kria28", "kria29"};
            case 49:
                return new String[]{"kria29"};
            case 50:
                return new String[]{"kria29", "kria30"};
            case 51:
            case 60:
                return new String[]{"kria30", "kria31"};
            case 52:
                return new String[]{"kria31", "kria32"};
            case 53:
                return new String[]{"kria32"};
        }

        // Any index outside the listed cases gives no reading pages.
        return new String[0];
    }

    /**
     * Builds Arvit in stages: Rosh Chodesh and Saturday openings, the fixed body, the omer
     * section, date reminders, then the Purim and Saturday inserts.
     */
    private static PagesHolder getArvitPrayerHolder(Context context) {
        Calendar cal = Calendar.getInstance();
        JewishCalendar jewishCalendar = new JewishDateUtils.LocaledJewishCalendar(context, cal);
        ArrayList<String> pages = new ArrayList<String>();
        List<Integer> scrollToPageByPrayerNumbers = new ArrayList<Integer>();
        List<String> reminderTitles = new ArrayList<String>();
        final int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        String prayersName;
        // The same flag drives the Rosh Chodesh test and, through getOmerCounting, the omer test
        // below.
        final boolean arvitTimeBeforeMidnight = SiddurUtils.isArvitTimeBeforeMidnight(context);
        // Same Rosh Chodesh test as in Birkat Hamazon but without the Succos cases; a true result
        // prepends arvit1 and arvit2 and sets the arvit_rosh_chodesh layout.
        if ((arvitTimeBeforeMidnight && jewishCalendar.isErevRoshChodesh())
                || (jewishCalendar.isRoshChodesh() && (!arvitTimeBeforeMidnight || jewishCalendar.getJewishDayOfMonth() == 30))) {
            pages.add("arvit1");
            pages.add("arvit2");
            // On Saturday night arvit3 follows, so Rosh Chodesh adds arvit1, arvit2, arvit3 while
            // a plain Saturday adds only arvit2 and arvit3.
            if (dayOfWeek == Calendar.SATURDAY) {
                pages.add("arvit3");
            }
            prayersName = "arvit_rosh_chodesh";
        } else {
            if (dayOfWeek == Calendar.SATURDAY) {
                pages.add("arvit2");
                pages.add("arvit3");
            }
            prayersName = "arvit";
        }
        // The fixed body always follows the opening pages chosen above.
        PagesUtils.addArrayToList(ARVIT, pages);
        // When the omer is counted, the tail from arvit37 is taken out, the omer pages are
        // appended, and then a tail range of Arvit pages is appended after them so they come after
        // the count.
        if (JewishDateUtils.getOmerCounting(jewishCalendar, SiddurUtils.isArvitTimeBeforeMidnight(context)) > 0) {
            pages.remove("arvit37");
            pages.remove("arvit38");
            pages.remove("arvit39");
            appendSefiratHaomer(context, pages, cal, jewishCalendar, reminderTitles, scrollToPageByPrayerNumbers);
            pages.addAll(PagesUtils.getPages("arvit", 36, 39));
        }
        // These indexes are taken after the omer pages are placed; the pages they point at,
        // arvit16 to arvit31, come before anything inserted or moved later, so they stay valid.
        if (JewishDateUtils.isAseretYemeiTeshuva(jewishCalendar)) {
            scrollToPageByPrayerNumbers.add(pages.indexOf("arvit16"));
            reminderTitles.add(context.getString(R.string.prayerReminders_zachrenu_lechoim));
            scrollToPageByPrayerNumbers.add(pages.indexOf("arvit17"));
            reminderTitles.add(context.getString(R.string.prayerReminders_mi_komocho_av_arachomon) + "\n" + context.getString(R.string.prayerReminders_hamelech_hakadosh));
            scrollToPageByPrayerNumbers.add(pages.indexOf("arvit22"));
            reminderTitles.add(context.getString(R.string.prayerReminders_hamelech_hamishpat));
            scrollToPageByPrayerNumbers.add(pages.indexOf("arvit29"));
            reminderTitles.add(context.getString(R.string.prayerReminders_uchtovLechaim));
            scrollToPageByPrayerNumbers.add(pages.indexOf("arvit30"));
            reminderTitles.add(context.getString(R.string.prayerReminders_ubeseferChaim_edot));
            scrollToPageByPrayerNumbers.add(pages.indexOf("arvit31"));
            reminderTitles.add(context.getString(R.string.prayerReminders_oseHashalom));
        }
        // arvit16 can get two reminders when this and the ten days of repentance overlap.
        if (JewishDateUtils.isMashivHaruch(jewishCalendar)) {
            scrollToPageByPrayerNumbers.add(pages.indexOf("arvit16"));
            reminderTitles.add(context.getString(R.string.prayerReminders_mashiv));
        }
        if (JewishDateUtils.isVetenTalUmatar(jewishCalendar)) {
            scrollToPageByPrayerNumbers.add(pages.indexOf("arvit20"));
            reminderTitles.add(context.getString(R.string.prayerReminders_barech));
        }
        if (SiddurUtils.isYaaleVeyavoPeriod(context, jewishCalendar, CommonPrayers.ARVIT)) {
            scrollToPageByPrayerNumbers.add(pages.indexOf("arvit26"));
            reminderTitles.add(context.getString(R.string.prayerReminders_yaale_veyavo));
        }
        // The al hanissim reminder is added for any al hanissim period; only the month test below
        // adds the Megillah.
        if (SiddurUtils.isAlHanissimPeriod(context, jewishCalendar, CommonPrayers.ARVIT)) {
            scrollToPageByPrayerNumbers.add(pages.indexOf("arvit28"));
            reminderTitles.add(context.getString(R.string.prayerReminders_al_hanissim));
            int month = jewishCalendar.getJewishMonth();
            // Each insert goes at the current index of arvit37, right before it, so the final
            // order is the Megillah pages, shacharit136, 137, 138, 139, arvit36, then arvit37.
            // arvit37 must be in the list or indexOf gives -1 and the insert throws.
            if (month == JewishCalendar.ADAR || month == JewishCalendar.ADAR_II) {
                // Purim: insert the Megillah reading
                pages.addAll(pages.indexOf("arvit37"), getEsterPages(context));
                pages.add(pages.indexOf("arvit37"), "shacharit136");
                pages.add(pages.indexOf("arvit37"), "shacharit137");
                pages.add(pages.indexOf("arvit37"), "shacharit138");
                pages.add(pages.indexOf("arvit37"), "shacharit139");
                pages.add(pages.indexOf("arvit37"), "arvit36");
                prayersName = "arvit_purim";
            }
        }

        // arvit33 and arvit34 are inserted before arvit35, the gap in ARVIT, and in that order
        // because each insert goes right before arvit35.
        if (dayOfWeek == Calendar.SATURDAY) {
            pages.add(pages.indexOf("arvit35"), "arvit33");
            pages.add(pages.indexOf("arvit35"), "arvit34");
        }
        // prayersName is arvit, arvit_rosh_chodesh or arvit_purim, with Purim set last so it wins.
        return new PagesHolder(PagesUtils.listToArray(pages), context, prayersName, scrollToPageByPrayerNumbers, reminderTitles);
    }

    /**
     * Appends the omer pages and one reminder whose text shows the Hebrew date and omer day;
     * nothing happens when no day is being counted.
     */
    private static void appendSefiratHaomer(Context context, ArrayList<String> pages, Calendar cal, JewishCalendar jewishCalendar, List<String> reminderTitles, List<Integer> scrollToPageByPrayerNumbers) {
        // The flag lets the count differ from the calendar's own getDayOfOmer, which the step
        // below handles.
        final int dayOfOmer = JewishDateUtils.getOmerCounting(jewishCalendar, SiddurUtils.isArvitTimeBeforeMidnight(context));
        if (dayOfOmer > 0) {
            pages.add("sfirat_haomer1");
            pages.add("sfirat_haomer2");
            pages.add("sfirat_haomer3");
            pages.add("sfirat_haomer4");

            // If the count is ahead of the calendar, for example 2 against a calendar day of 1,
            // the calendar moves forward one day so the date and day number shown are the next
            // day's.
            final boolean advanceDay = jewishCalendar.getDayOfOmer() < dayOfOmer;
            if (advanceDay) {
                jewishCalendar.forward();
            }
            // The formatter uses Hebrew characters only when the current locale reads right to
            // left.
            final HebrewDateFormatter hebrewDateFormatter = new HebrewDateFormatter();
            hebrewDateFormatter.setHebrewFormat(LocaleUtils.isRtl());
            final String hebrewDayString = hebrewDateFormatter.formatHebrewNumber(jewishCalendar.getJewishDayOfMonth());
            final String hebrewMonthString = hebrewDateFormatter.formatMonth(jewishCalendar);
            final int omerDay = jewishCalendar.getDayOfOmer();
            // The string resource takes the formatted date and the omer day number as its two
            // arguments.
            reminderTitles.add(context.getString(R.string.prayerReminders_sefiratHaomer, hebrewDayString + ' ' + hebrewMonthString, omerDay));
            // Moving back here undoes the step above, so the caller's shared calendar ends on the
            // same date it started on.
            if (advanceDay) {
                jewishCalendar.back();
            }
            // Taken after the four omer pages are appended, so it points at the first of them in
            // the caller's list.
            scrollToPageByPrayerNumbers.add(pages.indexOf("sfirat_haomer1"));
        }
    }

    /**
     * Adds exactly one reminder, on the sixth page, saying whether tachanun is said today.
     */
    private static PagesHolder getkriatShemaAlHamitaPrayerHolder(Context context) {
        JewishCalendar jewishCalendar = new JewishDateUtils.LocaledJewishCalendar(context, Calendar.getInstance());
        ArrayList<String> pages = new ArrayList<String>();
        List<Integer> remindersScrollToPage = new ArrayList<Integer>();
        List<String> remindersString = new ArrayList<String>();
        PagesUtils.addArrayToList(KRIAT_SHEMA_AL_HAMITA, pages);
        final boolean noTachanun = JewishDateUtils.isNoTachanunDay(jewishCalendar);
        remindersScrollToPage.add(pages.indexOf("kriat_shma_al_hamita6"));
        if (noTachanun) {
            remindersString.add(context.getString(R.string.prayerReminders_noTachanun));
        } else {
            remindersString.add(context.getString(R.string.prayerReminders_hasTachanun));
        }
        // Like getSefiratHaomer, passes null arrays instead of a context and layout name.
        return new PagesHolder(PagesUtils.listToArray(pages), (int[]) null, (String[]) null, remindersScrollToPage, remindersString);
    }

    /**
     * Builds Mincha from fixed ranges, adds a Torah reading on fasts and a tachanun or no-tachanun
     * section, then places date reminders by page name.
     */
    private static PagesHolder getMinchaPrayerHolder(Context context) {
        JewishCalendar jewishCalendar = new JewishDateUtils.LocaledJewishCalendar(context, Calendar.getInstance());
        ArrayList<String> pages = new ArrayList<String>();
        List<Integer> remindersScrollToPage = new ArrayList<Integer>();
        List<String> remindersString = new ArrayList<String>();
        final int holidayIndex = jewishCalendar.getYomTovIndex();
        final boolean isAseretYemeiTeshuva = JewishDateUtils.isAseretYemeiTeshuva(jewishCalendar);
        final boolean noTachanun = JewishDateUtils.isNoTachanunDay(jewishCalendar);
        String prayerName;
        // The layout name follows the no-tachanun test only; fasts and the ten days do not change
        // it.
        if (noTachanun) {
            prayerName = "mincha";
        } else {
            prayerName = "mincha_tachanun";
        }
        pages.addAll(PagesUtils.getPages("mincha", 1, 9));
        // On a fast the reading sits between the opening range and the rest, followed by a second
        // mincha9.
        if (jewishCalendar.isTaanis()) {
            openAronHakodesh(pages, jewishCalendar);
            pages.add("kriah_taanis1");
            pages.add("kriah_taanis2");
            addEndKria(pages);
            pages.add("mincha9");
        }

        // The range boundaries decide which page numbers come from this call and which from the
        // adds around it.
        pages.addAll(PagesUtils.getPages("mincha", 10, 29));
        // mincha30 is added here in the ten days of repentance and again in the no-tachanun
        // branch, so both can put it in the list.
        if (isAseretYemeiTeshuva) {
            pages.add("mincha30");
        }
        // On no-tachanun days mincha30 replaces the four tachanun pages, and its reminder index is
        // taken right after it is added.
        if (noTachanun) {
            pages.add("mincha30");
            remindersScrollToPage.add(pages.indexOf("mincha30"));
            remindersString.add(context.getString(R.string.prayerReminders_noTachanun));
        } else {
            pages.add("mincha31");
            pages.add("mincha32");
            pages.add("mincha33");
            pages.add("mincha34");
        }
        // The closing range comes after the tachanun section in both cases.
        pages.addAll(PagesUtils.getPages("mincha", 35, 40));

        // All indexes here are taken after the list is complete, so no later insert can move them.
        if (isAseretYemeiTeshuva) {
            // lastIndexOf returns the last occurrence of the page, where indexOf would return the
            // first.
            remindersScrollToPage.add(pages.lastIndexOf("mincha10"));
            remindersString.add(context.getString(R.string.prayerReminders_zachrenu_lechoim));
            remindersScrollToPage.add(pages.lastIndexOf("mincha11"));
            remindersString.add(context.getString(R.string.prayerReminders_mi_komocho_av_arachomon));
            remindersScrollToPage.add(pages.indexOf("mincha12"));
            remindersString.add(context.getString(R.string.prayerReminders_hamelech_hakadosh));
            remindersScrollToPage.add(pages.indexOf("mincha18"));
            remindersString.add(context.getString(R.string.prayerReminders_hamelech_hamishpat));
            remindersScrollToPage.add(pages.indexOf("mincha25"));
            remindersString.add(context.getString(R.string.prayerReminders_uchtovLechaim));
            remindersScrollToPage.add(pages.indexOf("mincha26"));
            remindersString.add(context.getString(R.string.prayerReminders_ubeseferChaim_edot));
            remindersScrollToPage.add(pages.indexOf("mincha28"));
            remindersString.add(context.getString(R.string.prayerReminders_oseHashalom));
        }
        // mincha11 uses indexOf here, so when a page occurs twice the two reminders for it may
        // point at different positions.
        if (JewishDateUtils.isMashivHaruch(jewishCalendar)) {
            remindersScrollToPage.add(pages.indexOf("mincha11"));
            remindersString.add(context.getString(R.string.prayerReminders_mashiv));
        }
        if (JewishDateUtils.isVetenTalUmatar(jewishCalendar)) {
            remindersScrollToPage.add(pages.indexOf("mincha15"));
            remindersString.add(context.getString(R.string.prayerReminders_barech));
        }
        // On every fast the anenu reminder goes at mincha21, after the Tisha B'Av reminder when
        // there is one.
        if (jewishCalendar.isTaanis()) {
            // Only Tisha B'Av gets the nachem reminder; every fast gets anenu.
            if (holidayIndex == JewishCalendar.TISHA_BEAV) {
                remindersScrollToPage.add(pages.indexOf("mincha20"));
                remindersString.add(context.getString(R.string.prayerReminders_nachem));
            }
            remindersScrollToPage.add(pages.indexOf("mincha21"));
            remindersString.add(context.getString(R.string.prayerReminders_anenu));
        }
        // The yaale veyavo and al hanissim tests take the prayer as an argument, so each prayer
        // can have its own period.
        if (SiddurUtils.isYaaleVeyavoPeriod(context, jewishCalendar, CommonPrayers.MINCHA)) {
            remindersScrollToPage.add(pages.indexOf("mincha22"));
            remindersString.add(context.getString(R.string.prayerReminders_yaale_veyavo));
        }
        if (SiddurUtils.isAlHanissimPeriod(context, jewishCalendar, CommonPrayers.MINCHA)) {
            remindersScrollToPage.add(pages.indexOf("mincha24"));
            remindersString.add(context.getString(R.string.prayerReminders_al_hanissim));
        }
        // Returns with the mincha or mincha_tachanun layout name chosen at the start.
        return new PagesHolder(PagesUtils.listToArray(pages), context, prayerName, remindersScrollToPage, remindersString);
    }
}
