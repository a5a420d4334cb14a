/*
 * Builds the ordered list of page keys for each PrayerSfard and CommonPrayers value, choosing
 * pages by the current civil day of week and Jewish calendar date. The public entry point
 * dispatches on the prayer's runtime type to a per-prayer builder. Fixed prayers wrap a constant
 * array, while the daily services start from a base sequence and add, drop or insert pages for
 * fasts, festivals, Rosh Chodesh, Chanukah, Purim and the Omer. Builders that show reminders fill
 * two parallel lists in step, so the index at position i pairs with the message at position i.
 * Shacharis fixes its reminder positions on its base pages before a suffix method appends the
 * reading and closing pages and wraps everything in a PagesHolder, usually with a string key.
 */
package com.lordedex.app;

import android.content.Context;

import com.lordedex.R;
import com.lordedex.lib.PagesHolder;
import com.lordedex.lib.SiddurUtils;
import com.lordedex.utils.JewishDateUtils;
import com.lordedex.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.sourceforge.zmanim.hebrewcalendar.HebrewDateFormatter;
import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar;

/**
 * Has no fields besides static page arrays, and each request reads the current time anew and
 * builds a fresh list. One instance can therefore serve any number of calls, and two calls at
 * different times may return different pages.
 */
public class PrayerUtilsSfard implements PrayerUtils {

    /**
     * Routes by runtime type: a PrayerSfard goes to the rite-specific overload and a CommonPrayers
     * to the four daily services. Anything else ends in UnknownPrayer. That includes null, because
     * instanceof is false for null, so no NullPointerException is thrown.
     */
    public PagesHolder getPrayerHolder(Context context, Prayer prayer) throws SiddurUtils.UnknownPrayer {

        if (prayer instanceof PrayerSfard) {
            return getPrayerHolder(context, (PrayerSfard)prayer);
        } else if (prayer instanceof CommonPrayers) {
            return getPrayerHolder(context, (CommonPrayers)prayer);
        } else {
            throw new SiddurUtils.UnknownPrayer("Unknown prayer type");
        }
    }
    /**
     * Covers only the four daily services, and each builder looks up the current date itself. A
     * CommonPrayers constant with no case here falls to default and throws UnknownPrayer.
     */
    private PagesHolder getPrayerHolder(Context context, CommonPrayers prayer) throws SiddurUtils.UnknownPrayer {

        switch (prayer) {
            case ARVIT:
                return getArvitPrayerHolder(context);
            case MINCHA:
                return getMinchaPrayerHolder(context);
            case SHACHRIS:
                return getShacharisPrayerHolder(context);
            case BIRKAT_HAMAZON:
                return getBirkatHamazonPrayerHolder(context);
            default:
                throw new SiddurUtils.UnknownPrayer("Unknown prayer (" + prayer + ")");
        }
    }

    /**
     * Most cases wrap a constant array as is, while ESTER, SEFIRAT_HAOMER, SELICHOT and
     * ADDITIONAL_PRAY are computed on each call. A constant added to PrayerSfard without a case
     * here reaches default and throws UnknownPrayer.
     */
    private PagesHolder getPrayerHolder(Context context, PrayerSfard prayer) throws SiddurUtils.UnknownPrayer {

        switch (prayer) {
            case ALL_BROCHOS:
                return new PagesHolder(ALL_BROCHOS);
            case AVINU_MALKENU:
                return new PagesHolder(AVINU_MALKENU);
            case ASHER_YAZAR:
                // ASHER_YAZAR has no array of its own and reuses the key that the daily Shacharis
                // list holds at index 1.
                return new PagesHolder(new String[]{"shacharit2"});
            case HADLAKAT_NEROS_CHANUKAHA:
                return new PagesHolder(HADLAKAT_NEROS_CHANUKAHA);
            case ESTER:
                return new PagesHolder(listToArray(getEsterPages(context)));
            case HAVDALAHA:
                return new PagesHolder(HAVDALAHA);
            case KIDUSH_LEVANAHA:
                return new PagesHolder(KIDUSH_LEVANAHA);
            case KRIAT_SHEMA_AL_HAMITA:
                return new PagesHolder(KRIAT_SHEMA_AL_HAMITA);
            case SEFIRAT_HAOMER:
                // Depends on the time of the call. Outside the counting period appendSefiratHaomer
                // adds nothing, so the holder gets zero pages and empty reminder lists.
                return getSefiratHaomer(context);
            case TEFILLAT_HADERECH:
                return new PagesHolder(TEFILLAT_HADERECH);
            case VEITEN_LECHA:
                return new PagesHolder(VEITEN_LECHA);
            case BRIS:
                return new PagesHolder(BRIS);
            case EYRUSIN_AND_KIDUSHIN:
                return new PagesHolder(EYRUSIN_AND_KIDUSHIN);
            case BIUR_CHOMETZ:
                return new PagesHolder(BIUR_CHOMETZ);
            case HATARAT_NEDARIM:
                return new PagesHolder(HATARAT_NEDARIM);
            case KAPAROT:
                return new PagesHolder(KAPAROT);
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
                throw new SiddurUtils.UnknownPrayer("Unknown prayer (" + prayer + ")");
        }
    }

    /**
     * Returns a new list on each call, so the Purim and Arvit builders can append or insert it
     * without changing shared data. The result always has 21 keys: krias_megiloh1, ester1 to
     * ester18, krias_megiloh1 again, then krias_megiloh2. indexOf on krias_megiloh1 finds the
     * first copy.
     */
    private static ArrayList<String> getEsterPages(Context context) {

        ArrayList<String> pages = new ArrayList<>();
        pages.add("krias_megiloh1");
        for (int i = 1; i <= 18; i++) {
            pages.add("ester" + i);
        }
        pages.add("krias_megiloh1");
        pages.add("krias_megiloh2");
        return pages;
    }

    /**
     * Fills the reminder lists through appendSefiratHaomer, which adds at most one reminder,
     * pointing at sfirat_haomer1. The casts on the two nulls tell the compiler which constructor
     * overload they are meant for.
     */
    private static PagesHolder getSefiratHaomer(Context context) {

        Calendar cal = Calendar.getInstance();
        JewishDateUtils.LocaledJewishCalendar jc = new JewishDateUtils.LocaledJewishCalendar(context, cal);
        ArrayList<String> list = new ArrayList<>();

        List<Integer> remindersIndexes = new ArrayList<>();
        List<String> remindersMessages = new ArrayList<>();
        appendSefiratHaomer(context, list, cal, jc, remindersMessages, remindersIndexes);
        return new PagesHolder(listToArray(list), (int[]) null, (String[]) null, remindersIndexes, remindersMessages);
    }

    /**
     * Starts from all 15 BIRKAT_HAMAZON keys, so birkat_hamazonN sits at index N-1, and then
     * adjusts for the date. Each reminder index is read right after the list change it depends on,
     * which keeps the stored positions matched to the final list.
     */
    private static PagesHolder getBirkatHamazonPrayerHolder(Context context) {

        List<Integer> remindersIndexes = new ArrayList<>();
        List<String> remindersMessages = new ArrayList<>();

        ArrayList<String> list = new ArrayList<>();
        addArrayToList(BIRKAT_HAMAZON, list);
        // Built once from the current time and shared by all the date checks below, so they all
        // judge the same moment.
        JewishCalendar jc = new JewishDateUtils.LocaledJewishCalendar(context, Calendar.getInstance());
        if (SiddurUtils.isAlHanissimPeriod(context, jc, CommonPrayers.BIRKAT_HAMAZON)) {
            // Read before any removal. birkat_hamazon4 is at index 3 and stays there, since the
            // only removal happens further down the list.
            remindersIndexes.add(list.indexOf("birkat_hamazon4"));
            remindersMessages.add(context.getString(R.string.prayerReminders_al_hanissim));
        }
        if (SiddurUtils.isYaaleVeyavoPeriod(context, jc, CommonPrayers.BIRKAT_HAMAZON)) {
            remindersIndexes.add(list.indexOf("birkat_hamazon6"));
            remindersMessages.add(context.getString(R.string.prayerReminders_yaale_veyavo));
        } else {
            // Outside the Yaale Veyavo period this page is dropped. indexOf returns an int, so
            // this calls remove(int) and removes by position, here index 5.
            list.remove(list.indexOf("birkat_hamazon6"));
        }

        // Computed once and used twice in the condition below, so both tests see the same answer.
        final boolean beforeMidnight = SiddurUtils.isArvitTimeBeforeMidnight(context);
        // && binds tighter than ||. The reminder shows before midnight when isErevRoshChodesh is
        // true, and on Rosh Chodesh either after midnight or at any time on day 30. It also shows
        // on Chol Hamoed Succos and Hoshana Rabba.
        if (beforeMidnight && jc.isErevRoshChodesh()
                || jc.isRoshChodesh() && (!beforeMidnight || jc.getJewishDayOfMonth() == 30)
                || jc.getYomTovIndex() == JewishCalendar.CHOL_HAMOED_SUCCOS || jc.getYomTovIndex() == JewishCalendar.HOSHANA_RABBA) {
            // Looked up after the optional removal. With birkat_hamazon6 present, birkat_hamazon10
            // is at index 9; without it, at index 8. Reading the index earlier would point one
            // page too far on days without Yaale Veyavo.
            remindersIndexes.add(list.indexOf("birkat_hamazon10"));
            remindersMessages.add(context.getString(R.string.prayerReminders_harachaman));
        }

        // The key birkatHamazon stays fixed while the page list and reminders change with the
        // date.
        return new PagesHolder(listToArray(list), context, "birkatHamazon", remindersIndexes, remindersMessages);
    }

    /**
     * Has no date logic. It gives the same 14 additional pages each time, with empty reminder
     * lists, through the constructor that takes a context and key.
     */
    private static PagesHolder getAdditionalPrayersHolder(Context context) {

        ArrayList<String> list = new ArrayList<>();
        addArrayToList(ADDITIONAL_PRAYERS, list);
        return new PagesHolder(listToArray(list), context, "additionalPrayers",
                new ArrayList<Integer>(), new ArrayList<String>());
    }

    /**
     * Uses the plain constructor, so the date-dependent Selichot list gets no reminders or key.
     */
    private static PagesHolder getSelichotHolder(Context context) {
        return new PagesHolder(getSelichot(context));
    }

    /**
     * Builds a fresh array from the current date on each call, and shachrisTaanisSuffix also uses
     * it inside Shacharis. Worked counts: an ordinary day gives 6 pages (slichot1 and slichot5 to
     * slichot9), 17 Tammuz and 10 Teves give 10, and the fast of Esther gives 11.
     */
    private static String[] getSelichot(Context context) {

        // Takes only a context and builds its own calendar for the current moment, so callers do
        // not pass a date.
        JewishDateUtils.LocaledJewishCalendar jcal = new JewishDateUtils.LocaledJewishCalendar(context, Calendar.getInstance());
        int yomTovIndex = jcal.getYomTovIndex();
        ArrayList<String> selichot = new ArrayList<>();
        selichot.add("slichot1");
        // Every list starts with slichot1 and ends with slichot5 to slichot9. Only the fasts of
        // 17 Tammuz, 10 Teves and Esther add pages in between; any other day goes straight from
        // slichot1 to slichot5.
        switch (yomTovIndex) {
            case JewishCalendar.SEVENTEEN_OF_TAMMUZ:
                selichot.add("slichot21");
                selichot.add("slichot22");
                selichot.add("slichot23");
                selichot.add("slichot24");
                break;
            case JewishCalendar.TENTH_OF_TEVES:
                selichot.add("slichot14");
                selichot.add("slichot15");
                selichot.add("slichot16");
                selichot.add("slichot17");
                break;
            case JewishCalendar.FAST_OF_ESTHER:
                selichot.add("slichot17");
                selichot.add("slichot18");
                selichot.add("slichot19");
                selichot.add("slichot20");
                selichot.add("slichot21");
                break;
        }
        selichot.add("slichot5");
        selichot.add("slichot6");
        selichot.add("slichot7");
        selichot.add("slichot8");
        selichot.add("slichot9");
        return listToArray(selichot);
    }

    /**
     * Shacharis is built in two phases. First come the 74 base pages and their reminders here;
     * then one suffix method, chosen by date, appends the reading and closing pages and builds the
     * holder. Both calendar and jcal are handed on, because suffixes need the civil day of week as
     * well as Jewish dates.
     */
    private static PagesHolder getShacharisPrayerHolder(Context context) {

        Calendar calendar = Calendar.getInstance();
        JewishCalendar jcal = new JewishDateUtils.LocaledJewishCalendar(context, calendar);
        ArrayList<String> list = new ArrayList<>();
        List<Integer> remindersIndexes = new ArrayList<>();
        List<String> remindersMessages = new ArrayList<>();
        // Pages are added in order, so shacharitN sits at index N-1; for example, shacharit61 is
        // at index 60. Suffixes only append after shacharit74, or remove pages they appended
        // themselves, so these positions stay valid in the final list.
        list.add("shacharit1");
        list.add("shacharit2");
        list.add("shacharit3");
        list.add("shacharit4");
        list.add("shacharit5");
        list.add("shacharit6");
        list.add("shacharit7");
        list.add("shacharit8");
        list.add("shacharit9");
        list.add("shacharit10");
        list.add("shacharit11");
        list.add("shacharit12");
        list.add("shacharit13");
        list.add("shacharit14");
        list.add("shacharit15");
        list.add("shacharit16");
        list.add("shacharit17");
        list.add("shacharit18");
        list.add("shacharit19");
        list.add("shacharit20");
        list.add("shacharit21");
        list.add("shacharit22");
        list.add("shacharit23");
        list.add("shacharit24");
        list.add("shacharit25");
        list.add("shacharit26");
        list.add("shacharit27");
        list.add("shacharit28");
        list.add("shacharit29");
        list.add("shacharit30");
        list.add("shacharit31");
        list.add("shacharit32");
        list.add("shacharit33");
        list.add("shacharit34");
        list.add("shacharit35");
        list.add("shacharit36");
        list.add("shacharit37");
        list.add("shacharit38");
        list.add("shacharit39");
        list.add("shacharit40");
        list.add("shacharit41");
        list.add("shacharit42");
        list.add("shacharit43");
        list.add("shacharit44");
        list.add("shacharit45");
        list.add("shacharit46");
        list.add("shacharit47");
        list.add("shacharit48");
        list.add("shacharit49");
        list.add("shacharit50");
        list.add("shacharit51");
        list.add("shacharit52");
        list.add("shacharit53");
        list.add("shacharit54");
        list.add("shacharit55");
        list.add("shacharit56");
        list.add("shacharit57");
        list.add("shacharit58");
        list.add("shacharit59");
        list.add("shacharit60");
        list.add("shacharit61");
        list.add("shacharit62");
        list.add("shacharit63");
        list.add("shacharit64");
        list.add("shacharit65");
        list.add("shacharit66");
        list.add("shacharit67");
        list.add("shacharit68");
        list.add("shacharit69");
        list.add("shacharit70");
        list.add("shacharit71");
        list.add("shacharit72");
        list.add("shacharit73");
        list.add("shacharit74");

        // Adds six reminders. The first joins two messages with a newline so that one page carries
        // both.
        if (JewishDateUtils.isAseretYemeiTeshuva(jcal)) {
            remindersIndexes.add(list.indexOf("shacharit61"));
            remindersMessages.add(context.getString(R.string.prayerReminders_zachrenu_lechoim) + '\n' +
                    context.getString(R.string.prayerReminders_mi_komocho_av_arachomon));
            remindersIndexes.add(list.indexOf("shacharit62"));
            remindersMessages.add(context.getString(R.string.prayerReminders_hamelech_hakadosh));
            remindersIndexes.add(list.indexOf("shacharit65"));
            remindersMessages.add(context.getString(R.string.prayerReminders_hamelech_hamishpat));
            remindersIndexes.add(list.indexOf("shacharit72"));
            remindersMessages.add(context.getString(R.string.prayerReminders_uchtovLechaim));
            remindersIndexes.add(list.indexOf("shacharit73"));
            remindersMessages.add(context.getString(R.string.prayerReminders_ubeseferChaim));
            remindersIndexes.add(list.indexOf("shacharit74"));
            remindersMessages.add(context.getString(R.string.prayerReminders_oseHashalom));
        }
        // May add a second reminder at index 60, the page that already holds the first Aseret
        // Yemei Teshuva reminder. The parallel lists keep one entry per message, so repeated
        // indexes are kept side by side.
        if (JewishDateUtils.isMashivHaruch(jcal)) {
            remindersIndexes.add(list.indexOf("shacharit61"));
            remindersMessages.add(context.getString(R.string.prayerReminders_mashiv));
        }
        if (JewishDateUtils.isVetenTalUmatar(jcal)) {
            remindersIndexes.add(list.indexOf("shacharit64"));
            remindersMessages.add(context.getString(R.string.prayerReminders_vetenTal));
        }
        // Yaale Veyavo and Al Hanissim point at shacharit69 and shacharit70, which are indexes 68
        // and 69.
        if (SiddurUtils.isYaaleVeyavoPeriod(context, jcal, CommonPrayers.SHACHRIS)) {
            remindersIndexes.add(list.indexOf("shacharit69"));
            remindersMessages.add(context.getString(R.string.prayerReminders_yaale_veyavo));
        }
        if (SiddurUtils.isAlHanissimPeriod(context, jcal, CommonPrayers.SHACHRIS)) {
            remindersIndexes.add(list.indexOf("shacharit70"));
            remindersMessages.add(context.getString(R.string.prayerReminders_al_hanissim));
        }

        // Order matters. Chanukah is tested before Rosh Chodesh, so a day that is both takes the
        // Chanukah path, which adds the Rosh Chodesh parts itself. Tisha B'Av is tested before
        // isTaanis, so that day gets its own suffix instead of the general fast one.
        if (jcal.isChanukah()) {
            return shachrisChanukahSuffix(context, calendar, jcal, list, remindersIndexes, remindersMessages);
        } else if (jcal.isRoshChodesh()) {
            return shachrisRoshChodeshSuffix(context, calendar, jcal, list, remindersIndexes, remindersMessages);
        } else if (jcal.getYomTovIndex() == JewishCalendar.CHOL_HAMOED_SUCCOS || jcal.getYomTovIndex() == JewishCalendar.HOSHANA_RABBA) {
            return shachrisCholHamoedSuccosSuffix(context, calendar, jcal, list, remindersIndexes, remindersMessages);
        } else if (jcal.getYomTovIndex() == JewishCalendar.CHOL_HAMOED_PESACH) {
            return shachrisCholHamoedPesachSuffix(context, calendar, jcal, list, remindersIndexes, remindersMessages);
        } else if (jcal.getYomTovIndex() == JewishCalendar.TISHA_BEAV) {
            return shachrisTishaBeavSuffix(context, calendar, jcal, list, remindersIndexes, remindersMessages);
        } else if (jcal.isTaanis()) {
            return shachrisTaanisSuffix(context, calendar, jcal, list, remindersIndexes, remindersMessages);
        } else if (jcal.getYomTovIndex() == JewishCalendar.PURIM) {
            return shachrisPurimSuffix(context, calendar, jcal, list, remindersIndexes, remindersMessages);
        } else {
            // Every remaining day takes the regular suffix, which decides for itself about
            // tachanun and the Monday and Thursday reading.
            return shachrisRegularSuffix(context, calendar, jcal, list, remindersIndexes, remindersMessages);
        }
    }

    /**
     * Closes a Torah reading. Every place that opens the ark with openAronHakodesh appends these
     * two keys after its reading pages.
     */
    private static void addEndKria(ArrayList<String> list) {
        list.add("shacharit91");
        list.add("shacharit92");
    }

    /**
     * Every suffix appends this block after addEndKria. shacharit97 here is also the single page
     * of KADDISH_SHALEM.
     */
    private static final String[] SHACHRIS_ASHREI_UVA_LETZION = new String[]{"shacharit93", "shacharit94", "shacharit95", "shacharit96", "shacharit97"};
    /**
     * This closing block is appended by every suffix just before ADDITIONAL_PRAYERS. On erev Rosh
     * Hashana the regular suffix places the two hatarat_nedarim pages between them.
     */
    private static final String[] SHACHRIS_KAVE_ALEYNU = new String[]{"shacharit106", "shacharit107", "shacharit108", "shacharit109", "shacharit110"};

    /**
     * Opens a reading with shacharit88 to shacharit90. Mincha on fast days uses it too.
     */
    private static void openAronHakodesh(ArrayList<String> list) {

        list.add("shacharit88");
        list.add("shacharit89");
        list.add("shacharit90");
    }

    /**
     * After the reading special_kria7, the 21 megillah pages from getEsterPages go in before the
     * closing blocks. Unlike the Taanis and regular suffixes, it adds no tachanun and no
     * shacharit99.
     */
    private static PagesHolder shachrisPurimSuffix(Context context,
                                                   Calendar calendar, JewishCalendar jcal, ArrayList<String> list,
                                                   List<Integer> remindersIndexes, List<String> remindersMessages) {

        openAronHakodesh(list);
        list.add("special_kria7");
        addEndKria(list);

        list.addAll(getEsterPages(context));

        addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, list);
        list.add("shacharit98");
        // Empty only on Saturday, and then no shir shel yom pages are added.
        final String[] shirShelYom = getShirShelYom(calendar);
        if (shirShelYom.length > 0)
            addArrayToList(shirShelYom, list);
        addArrayToList(SHACHRIS_KAVE_ALEYNU, list);
        addArrayToList(ADDITIONAL_PRAYERS, list);

        return new PagesHolder(listToArray(list), context, "shacharis_purim",
                remindersIndexes, remindersMessages);
    }

    /**
     * Reads special_kria7 to special_kria9, with no tachanun and no shacharit99. It shares the key
     * shacharisKria with a fast-day reading that has no tachanun.
     */
    private static PagesHolder shachrisTishaBeavSuffix(Context context,
                                                       Calendar calendar, JewishCalendar jcal, ArrayList<String> list,
                                                       List<Integer> remindersIndexes, List<String> remindersMessages) {

        openAronHakodesh(list);
        list.add("special_kria7");
        list.add("special_kria8");
        list.add("special_kria9");
        addEndKria(list);

        addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, list);
        list.add("shacharit98");
        final String[] shirShelYom = getShirShelYom(calendar);
        if (shirShelYom.length > 0)
            addArrayToList(shirShelYom, list);
        addArrayToList(SHACHRIS_KAVE_ALEYNU, list);
        addArrayToList(ADDITIONAL_PRAYERS, list);

        return new PagesHolder(listToArray(list), context, "shacharisKria",
                remindersIndexes, remindersMessages);
    }

    /**
     * General fast days add Selichot, then tachanun, then the fast-day reading kria32 and
     * special_kria1, before the usual closing blocks.
     */
    private static PagesHolder shachrisTaanisSuffix(Context context,
                                                    Calendar calendar, JewishCalendar jcal, ArrayList<String> list,
                                                    List<Integer> remindersIndexes, List<String> remindersMessages) {

        int yomTovIndex = jcal.getYomTovIndex();
        // Selichot are skipped on the fast of Gedalyah and Tisha B'Av; every other fast day gets
        // them before tachanun.
        if (yomTovIndex != JewishCalendar.FAST_OF_GEDALYAH && yomTovIndex != JewishCalendar.TISHA_BEAV) {
            addArrayToList(getSelichot(context), list);
        }
        // The Monday and Thursday test uses the civil day from the Calendar, not the Jewish date.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        boolean isSheniVechamishi = dayOfWeek == Calendar.MONDAY || dayOfWeek == Calendar.THURSDAY;
        // Passes true as the Aseret Yemei Teshuva flag, so on a fast day with tachanun the whole
        // AVINU_MALKENU block, shacharit77 to shacharit80, goes in. On a fast day with no tachanun
        // only shacharit87 is added, and the key becomes shacharisKria.
        boolean isTachanunAdded = addTachanunIfNeed(jcal, list, isSheniVechamishi, true);

        openAronHakodesh(list);
        list.add("kria32");
        list.add("special_kria1");
        addEndKria(list);
        addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, list);
        list.add("shacharit98");
        // shacharit99 follows shacharit98 here, as in the regular suffix, while the Purim and
        // Tisha B'Av suffixes leave it out.
        list.add("shacharit99");
        final String[] shirShelYom = getShirShelYom(calendar);
        if (shirShelYom.length > 0)
            addArrayToList(shirShelYom, list);
        addArrayToList(SHACHRIS_KAVE_ALEYNU, list);
        addArrayToList(ADDITIONAL_PRAYERS, list);

        return new PagesHolder(listToArray(list), context,
                isTachanunAdded ? "shacharisKriaTachanun" : "shacharisKria", remindersIndexes, remindersMessages);
    }

    /**
     * Always adds Halel. When the day is also Rosh Chodesh, this method adds the Rosh Chodesh
     * pages itself, because the dispatcher never reaches the Rosh Chodesh suffix on such a day.
     */
    private static PagesHolder shachrisChanukahSuffix(Context context,
                                                      Calendar calendar, JewishCalendar jcal, ArrayList<String> list,
                                                      List<Integer> remindersIndexes, List<String> remindersMessages) {

        addArrayToList(HALEL, list);
        if (jcal.isRoshChodesh()) {
            // On Rosh Chodesh the shir shel yom goes right after Halel. The branch further down
            // then adds MUSAF_ROSH_CHODESH instead of a second shir shel yom.
            final String[] shirShelYom = getShirShelYom(calendar);
            if (shirShelYom.length > 0)
                addArrayToList(shirShelYom, list);
            // Every non-empty shir shel yom array ends with shacharit100 and shacharit101. On
            // Friday the array is shacharit103, shacharit104, shacharit100, shacharit101, so
            // dropping the last two leaves the list ending in shacharit104. On other days
            // shacharit104 is appended instead, and either way shacharit105 follows.
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                list.remove(list.size() - 1);
                list.remove(list.size() - 1);
            } else {
                list.add("shacharit104");
            }
            list.add("shacharit105");
        }
        openAronHakodesh(list);
        // Only values 1 to 8 add reading pages between the ark opening and addEndKria; any other
        // value adds none. Example: day 6 on Rosh Chodesh gives special_kria2, special_kria3 and
        // special_kria5, while day 6 alone gives only special_kria5.
        switch (JewishDateUtils.getChanukahDayIndex(jcal)) {
            case 1:
                list.add("special_kria3");
                list.add("special_kria4");
                break;
            case 2:
            case 3:
                list.add("special_kria4");
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                if (jcal.isRoshChodesh()) {
                    list.add("special_kria2");
                    list.add("special_kria3");
                }
                list.add("special_kria5");
                break;
            case 8:
                list.add("special_kria5");
                list.add("special_kria6");
                list.add("special_kria7");
                break;
        }
        addEndKria(list);
        addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, list);
        list.add("shacharit98");
        // The Al Hanissim reminder is looked up after MUSAF_ROSH_CHODESH is appended, because
        // reading it before the append would give -1. A plain Chanukah day adds no reminder in
        // this method.
        if (jcal.isRoshChodesh()) {
            addArrayToList(MUSAF_ROSH_CHODESH, list);
            remindersIndexes.add(list.indexOf("rc5"));
            remindersMessages.add(context.getString(R.string.prayerReminders_al_hanissim));
        } else {
            final String[] shirShelYom = getShirShelYom(calendar);
            if (shirShelYom.length > 0)
                addArrayToList(shirShelYom, list);
        }
        addArrayToList(SHACHRIS_KAVE_ALEYNU, list);
        addArrayToList(ADDITIONAL_PRAYERS, list);

        return new PagesHolder(listToArray(list), context,
                "shacharisChanukah",
                remindersIndexes, remindersMessages);
    }

    /**
     * These Musaf pages are shared by both Chol Hamoed suffixes and appended after the closing
     * Ashrei block and shacharit98.
     */
    private static final String[] MUSAF_SHLOSHA_REGOLIM = new String[]{"msr1", "msr2", "msr3", "msr4", "msr5", "msr6", "msr7", "msr8", "msr9"};

    /**
     * Halel and shir shel yom come before the reading, which is chosen by the Jewish day of the
     * month.
     */
    private static PagesHolder shachrisCholHamoedPesachSuffix(Context context,
                                                              Calendar calendar, JewishCalendar jcal, ArrayList<String> list,
                                                              List<Integer> remindersIndexes, List<String> remindersMessages) {

        addArrayToList(HALEL, list);
        final String[] shirShelYom = getShirShelYom(calendar);
        if (shirShelYom.length > 0)
            addArrayToList(shirShelYom, list);

        openAronHakodesh(list);
        // Days 16 to 20 each end with special_kria14. From day 17 the first two pages slide
        // forward by one each day; for example, day 18 gives special_kria16 and special_kria17.
        // Any other day adds no reading pages.
        switch (jcal.getJewishDayOfMonth()) {
            case 16:
                list.add("special_kria12");
                list.add("special_kria13");
                list.add("special_kria14");
                break;
            case 17:
                list.add("special_kria15");
                list.add("special_kria16");
                list.add("special_kria14");
                break;
            case 18:
                list.add("special_kria16");
                list.add("special_kria17");
                list.add("special_kria14");
                break;
            case 19:
                list.add("special_kria17");
                list.add("special_kria18");
                list.add("special_kria14");
                break;
            case 20:
                list.add("special_kria18");
                list.add("special_kria19");
                list.add("special_kria14");
                break;
        }
        addEndKria(list);
        addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, list);
        list.add("shacharit98");
        addArrayToList(MUSAF_SHLOSHA_REGOLIM, list);
        addArrayToList(SHACHRIS_KAVE_ALEYNU, list);
        addArrayToList(ADDITIONAL_PRAYERS, list);

        return new PagesHolder(listToArray(list), context, "cholHamoedPesach",
                remindersIndexes, remindersMessages);
    }

    /**
     * Halel, the hoshana pages, shir shel yom and shacharit110 come before the reading, and the
     * Musaf for the festival follows it.
     */
    private static PagesHolder shachrisCholHamoedSuccosSuffix(Context context,
                                                              Calendar calendar, JewishCalendar jcal, ArrayList<String> list,
                                                              List<Integer> remindersIndexes, List<String> remindersMessages) {

        addArrayToList(HALEL, list);
        list.add("hoshana1");
        list.add("hoshana2");
        list.add("hoshana3");
        list.add("hoshana4");

        // This is true only for Hoshana Rabba, which adds hoshana5 to hoshana10 after the four
        // daily pages.
        final boolean isHoshanaRabba = jcal.getYomTovIndex() == JewishCalendar.HOSHANA_RABBA;
        if (isHoshanaRabba) {
            list.add("hoshana5");
            list.add("hoshana6");
            list.add("hoshana7");
            list.add("hoshana8");
            list.add("hoshana9");
            list.add("hoshana10");
        }
        final String[] shirShelYom = getShirShelYom(calendar);
        if (shirShelYom.length > 0)
            addArrayToList(shirShelYom, list);
        // shacharit110 is also the last key of SHACHRIS_KAVE_ALEYNU, so on these days it appears
        // twice, and indexOf would find this earlier copy.
        list.add("shacharit110");

        openAronHakodesh(list);
        // Days 16 to 19 read special_kria20. Day 20 reads special_kria21, with special_kria20
        // before it outside Israel. Day 21, Hoshana Rabba, reads special_kria21 only, and any
        // other day adds no reading pages.
        switch (jcal.getJewishDayOfMonth()) {
            case 16:
                list.add("special_kria20");
                break;
            case 17:
                list.add("special_kria20");
                break;
            case 18:
                list.add("special_kria20");
                break;
            case 19:
                list.add("special_kria20");
                break;
            case 20:
                if (!jcal.getInIsrael())
                    list.add("special_kria20");
                list.add("special_kria21");
                break;
            case 21:
                list.add("special_kria21");
                break;
        }
        addEndKria(list);
        addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, list);
        list.add("shacharit98");
        addArrayToList(MUSAF_SHLOSHA_REGOLIM, list);
        addArrayToList(SHACHRIS_KAVE_ALEYNU, list);
        addArrayToList(ADDITIONAL_PRAYERS, list);

        return new PagesHolder(listToArray(list), context, "cholHamoedSuccos",
                remindersIndexes, remindersMessages);
    }

    /**
     * Adds Halel, shir shel yom, the Friday trim, the reading special_kria2 and special_kria3, and
     * then MUSAF_ROSH_CHODESH. This path adds no Al Hanissim reminder.
     */
    private static PagesHolder shachrisRoshChodeshSuffix(Context context,
                                                         Calendar calendar, JewishCalendar jcal, ArrayList<String> list,
                                                         List<Integer> remindersIndexes, List<String> remindersMessages) {

        addArrayToList(HALEL, list);
        final String[] shirShelYom = getShirShelYom(calendar);
        if (shirShelYom.length > 0)
            addArrayToList(shirShelYom, list);
        // Works like the Chanukah trim. On Friday the last two entries, shacharit100 and
        // shacharit101, are removed so the list ends in shacharit104; on other days shacharit104
        // is appended. This depends on getShirShelYom having just appended the end of the list.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            list.remove(list.size() - 1);
            list.remove(list.size() - 1);
        } else {
            list.add("shacharit104");
        }
        list.add("shacharit105");
        openAronHakodesh(list);
        list.add("special_kria2");
        list.add("special_kria3");
        addEndKria(list);
        addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, list);
        list.add("shacharit98");
        addArrayToList(MUSAF_ROSH_CHODESH, list);
        addArrayToList(SHACHRIS_KAVE_ALEYNU, list);
        addArrayToList(ADDITIONAL_PRAYERS, list);

        return new PagesHolder(listToArray(list), context, "shacharisRoshChodesh",
                remindersIndexes, remindersMessages);
    }

    /**
     * Handles tachanun when the day has it, a Torah reading on Monday and Thursday, and hatarat
     * nedarim on erev Rosh Hashana. The key reports both choices: a Thursday with tachanun gives
     * shacharisKriaTachanun, and a Tuesday without tachanun gives shacharisRegular.
     */
    private static PagesHolder shachrisRegularSuffix(Context context,
                                                     Calendar calendar, JewishCalendar jcal, ArrayList<String> list,
                                                     List<Integer> remindersIndexes, List<String> remindersMessages) {

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        boolean isSheniVechamishi = (dayOfWeek == Calendar.MONDAY || dayOfWeek == Calendar.THURSDAY);
        // Here the Avinu Malkenu flag follows Aseret Yemei Teshuva, whereas the fast-day suffix
        // forces it to true.
        boolean isTachanunAdded = addTachanunIfNeed(jcal, list, isSheniVechamishi, JewishDateUtils.isAseretYemeiTeshuva(jcal));
        if (isSheniVechamishi) {
            openAronHakodesh(list);
            // getWeekParasha finds the Saturday of jcal's week and its reading. When no reading is
            // found, it returns an empty array, and only the ark opening and closing pages are
            // added.
            final String[] weekParasha = getWeekParasha(context, jcal.getTime());
            if (weekParasha.length > 0)
                addArrayToList(weekParasha, list);
            addEndKria(list);
        }
        addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, list);
        // shacharit98 is skipped only on a no-tachanun day that is also neither Monday nor
        // Thursday; shacharit99 is always added.
        if (isSheniVechamishi || !JewishDateUtils.isNoTachanunDay(jcal)) {
            list.add("shacharit98");
        }
        list.add("shacharit99");
        final String[] shirShelYom = getShirShelYom(calendar);
        if (shirShelYom.length > 0)
            addArrayToList(shirShelYom, list);
        addArrayToList(SHACHRIS_KAVE_ALEYNU, list);
        // Erev Rosh Hashana puts the two hatarat_nedarim pages between the closing block and the
        // additional prayers.
        if (jcal.getYomTovIndex() == JewishCalendar.EREV_ROSH_HASHANA) {
            list.add("hatarat_nedarim1");
            list.add("hatarat_nedarim2");
        }
        addArrayToList(ADDITIONAL_PRAYERS, list);

        return new PagesHolder(listToArray(list), context,
                isSheniVechamishi ? (isTachanunAdded ? "shacharisKriaTachanun" : "shacharisKria") :
                        (isTachanunAdded ? "shacharisRegularTachanun" : "shacharisRegular"), remindersIndexes, remindersMessages);
    }

    /**
     * Shared by the AVINU_MALKENU entry of the PrayerSfard switch and by addTachanunIfNeed.
     */
    private static final String[] AVINU_MALKENU = new String[]{"shacharit77", "shacharit78", "shacharit79", "shacharit80"};

    /**
     * Appends the tachanun pages and returns true; on a no-tachanun day it adds only shacharit87
     * and returns false. Counts: an ordinary Tuesday gives 5 pages (shacharit75, 76, 77, 86, 87),
     * and an ordinary Monday gives 11, adding shacharit80 and shacharit81 to 85. A Monday with the
     * Avinu Malkenu flag gives 13, since shacharit77 to shacharit80 replace 77 and 80.
     */
    private static boolean addTachanunIfNeed(JewishCalendar jcal, ArrayList<String> list, boolean isSheniVechamishi,
                                             boolean isAseretYemeiTeshuva) {
        if (!JewishDateUtils.isNoTachanunDay(jcal)) {
            list.add("shacharit75");
            list.add("shacharit76");
            if (isAseretYemeiTeshuva) {
                addArrayToList(AVINU_MALKENU, list);
            } else {
                list.add("shacharit77");
                if (isSheniVechamishi)
                    list.add("shacharit80");
            }
            if (isSheniVechamishi) {
                list.add("shacharit81");
                list.add("shacharit82");
                list.add("shacharit83");
                list.add("shacharit84");
                list.add("shacharit85");
            }
            list.add("shacharit86");
            list.add("shacharit87");
            return true;
        } else {
            list.add("shacharit87");
            return false;
        }
    }

    /**
     * Chooses by civil day of week. Sunday to Friday give two to four keys, and each array ends
     * with shacharit100 and shacharit101, which the Friday trim depends on. Saturday returns an
     * empty array, and each call returns a new array.
     */
    private static String[] getShirShelYom(Calendar cal) {

        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return new String[]{"shacharit100", "shacharit101"};
            case Calendar.MONDAY:
                return new String[]{"shacharit101", "shacharit100", "shacharit101"};
            case Calendar.TUESDAY:
                return new String[]{"shacharit101", "shacharit102", "shacharit100", "shacharit101"};
            case Calendar.WEDNESDAY:
                return new String[]{"shacharit102", "shacharit103", "shacharit100", "shacharit101"};
            case Calendar.THURSDAY:
                return new String[]{"shacharit103", "shacharit100", "shacharit101"};
            case Calendar.FRIDAY:
                return new String[]{"shacharit103", "shacharit104", "shacharit100", "shacharit101"};
        }
        return new String[0];
    }

    /**
     * This finds the reading pages for the Saturday of the given date's week. Which Saturday that
     * is depends on the Calendar's first day of the week.
     */
    private static String[] getWeekParasha(Context context, Date date) {
        // Works on its own Calendar set from the date's time, so moving it does not change the
        // caller's calendar. Setting DAY_OF_WEEK to SATURDAY keeps the week and moves to its
        // Saturday.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        JewishCalendar jcal = new JewishDateUtils.LocaledJewishCalendar(context, cal);
        // Searches one week at a time, up to 10 Saturdays, for one that has a reading. The index
        // is read before the roll, so when the loop ends parashaIndex belongs to the last Saturday
        // checked, not to the week the calendar now shows.
        int max = 10;
        int parashaIndex;
        do {
            parashaIndex = jcal.getParshaIndex();
            cal.roll(Calendar.WEEK_OF_YEAR, true);
            jcal.setDate(cal);
            max--;
        } while (parashaIndex < 0 && max > 0);
        // Only -1 counts as no reading. If 10 Saturdays pass without one, the loop stops and this
        // returns an empty array.
        if (parashaIndex == -1) {
            //no reading
            return new String[0];
        }
        // Adding one makes the cases 1-based: index 0 gives case 1 and kria1, and index 21 gives
        // case 22 with kria12 and kria13. Cases 54 to 60 return the same pages as earlier cases,
        // such as 54 with 22 and 60 with 51. Any value without a case gives an empty array.
        switch (parashaIndex + 1) {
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
                return new String[]{"kria5"};
            case 10:
                return new String[]{"kria6"};
            case 11:
                return new String[]{"kria6"};
            case 12:
                return new String[]{"kria7"};
            case 13:
                return new String[]{"kria7", "kria8"};
            case 14:
                return new String[]{"kria8"};
            case 15:
                return new String[]{"kria8", "kria9"};
            case 16:
                return new String[]{"kria9"};
            case 17:
                return new String[]{"kria9", "kria10"};
            case 18:
                return new String[]{"kria10"};
            case 19:
                return new String[]{"kria10", "kria11"};
            case 20:
                return new String[]{"kria11"};
            case 21:
                return new String[]{"kria12"};
            case 22:
            case 54:
                return new String[]{"kria12", "kria13"};
            case 23:
                return new String[]{"kria13"};
            case 24:
                return new String[]{"kria13", "kria14"};
            case 25:
                return new String[]{"kria14"};
            case 26:
                return new String[]{"kria14", "kria15"};
            case 27:
            case 55:
                return new String[]{"kria15"};
            case 28:
                return new String[]{"kria15", "kria16"};
            case 29:
            case 56:
                return new String[]{"kria16", "kria17"};
            case 30:
                return new String[]{"kria17"};
            case 31:
                return new String[]{"kria17", "kria18"};
            case 32:
            case 57:
                return new String[]{"kria18"};
            case 33:
                return new String[]{"kria18", "kria19"};
            case 34:
                return new String[]{"kria19"};
            case 35:
                return new String[]{"kria19", "kria20"};
            case 36:
                return new String[]{"kria20"};
            case 37:
                return new String[]{"kria20", "kria21"};
            case 38:
                return new String[]{"kria21"};
            case 39:
            case 58:
                return new String[]{"kria22"};
            case 40:
                return new String[]{"kria22", "kria23"};
            case 41:
                return new String[]{"kria23"};
            case 42:
            case 59:
                return new String[]{"kria23", "kria24"};
            case 43:
                return new String[]{"kria24"};
            case 44:
                return new String[]{"kria24", "kria25"};
            case 45:
                return new String[]{"kria25"};
            case 46:
                return new String[]{"kria26", "kria27"};
            case 47:
                return new String[]{"kria27"};
            case 48:
                return new String[]{"kria27", "kria28"};
            case 49:
                return new String[]{"kria28", "kria29"};
            case 50:
                return new String[]{"kria29"};
            case 51:
            case 60:
                return new String[]{"kria29", "kria30"};
            case 52:
                return new String[]{"kria30", "kria31"};
            case 53:
                return new String[]{"kria31"};
        }
        return new String[0];
    }

    /**
     * Starts from the 22 ARVIT keys, so arvitN is at index N-1, and inserts Omer and megillah
     * pages before arvit20. Both insertions fall at or after arvit20's position, so the reminder
     * indexes for arvit8 to arvit19 are the same whether or not they happen.
     */
    private static PagesHolder getArvitPrayerHolder(Context context) {

        Calendar calendar = Calendar.getInstance();
        JewishCalendar jcal = new JewishDateUtils.LocaledJewishCalendar(context, calendar);
        ArrayList<String> list = new ArrayList<>();
        List<Integer> remindersIndexes = new ArrayList<>();
        List<String> remindersMessages = new ArrayList<>();
        addArrayToList(ARVIT, list);

        // Checked here as well as inside appendSefiratHaomer, so the three closing pages are moved
        // only when Omer pages will go in between.
        if (JewishDateUtils.getOmerCounting(jcal, SiddurUtils.isArvitTimeBeforeMidnight(context)) > 0) {
            // remove(Object) drops the first match of each key. The three pages are appended again
            // after the Omer pages, which puts sfirat_haomer1 at index 19, right after arvit19 at
            // index 18.
            list.remove("arvit20");
            list.remove("arvit21");
            list.remove("arvit22");
            // Adds its reminder first, pointing at sfirat_haomer1. It moves jcal only temporarily
            // and restores it, so the checks below still see the same date.
            appendSefiratHaomer(context, list, calendar, jcal, remindersMessages, remindersIndexes);
            list.add("arvit20");
            list.add("arvit21");
            list.add("arvit22");
        }

        // Adds seven reminders, with oseHashalom attached to both arvit16 and arvit19.
        if (JewishDateUtils.isAseretYemeiTeshuva(jcal)) {
            remindersIndexes.add(list.indexOf("arvit8"));
            remindersMessages.add(context.getString(R.string.prayerReminders_zachrenu_lechoim));
            remindersIndexes.add(list.indexOf("arvit9"));
            remindersMessages.add(context.getString(R.string.prayerReminders_mi_komocho_av_arachomon) + '\n' +
                    context.getString(R.string.prayerReminders_hamelech_hakadosh));
            remindersIndexes.add(list.indexOf("arvit11"));
            remindersMessages.add(context.getString(R.string.prayerReminders_hamelech_hamishpat));
            remindersIndexes.add(list.indexOf("arvit14"));
            remindersMessages.add(context.getString(R.string.prayerReminders_uchtovLechaim));
            remindersIndexes.add(list.indexOf("arvit15"));
            remindersMessages.add(context.getString(R.string.prayerReminders_ubeseferChaim));
            remindersIndexes.add(list.indexOf("arvit16"));
            remindersMessages.add(context.getString(R.string.prayerReminders_oseHashalom));
            remindersIndexes.add(list.indexOf("arvit19"));
            remindersMessages.add(context.getString(R.string.prayerReminders_oseHashalom));
        }
        // May add a second reminder on arvit9, which Aseret Yemei Teshuva already uses.
        if (JewishDateUtils.isMashivHaruch(jcal)) {
            remindersIndexes.add(list.indexOf("arvit9"));
            remindersMessages.add(context.getString(R.string.prayerReminders_mashiv));
        }
        if (JewishDateUtils.isVetenTalUmatar(jcal)) {
            remindersIndexes.add(list.indexOf("arvit10"));
            remindersMessages.add(context.getString(R.string.prayerReminders_vetenTal));
        }
        if (SiddurUtils.isYaaleVeyavoPeriod(context, jcal, CommonPrayers.ARVIT)) {
            remindersIndexes.add(list.indexOf("arvit12"));
            remindersMessages.add(context.getString(R.string.prayerReminders_yaale_veyavo));
        }
        // Stays arvit unless the megillah pages are inserted below.
        String holderKey = "arvit";
        if (SiddurUtils.isAlHanissimPeriod(context, jcal, CommonPrayers.ARVIT)) {
            remindersIndexes.add(list.indexOf("arvit13"));
            remindersMessages.add(context.getString(R.string.prayerReminders_al_hanissim));
            final int month = jcal.getJewishMonth();
            // Only Adar and Adar II insert the megillah and switch to the "arvit_purim" key.
            if (month == JewishCalendar.ADAR || month == JewishCalendar.ADAR_II) {
                // addAll at arvit20's index puts the 21 megillah pages just before arvit20. That
                // is after every page that has a reminder, so the stored indexes still point at
                // the right pages.
                list.addAll(list.indexOf("arvit20"), getEsterPages(context));
                holderKey = "arvit_purim";
            }
        }
        return new PagesHolder(listToArray(list), context, holderKey,
                remindersIndexes, remindersMessages);
    }

    /**
     * Base Arvit sequence. The builder removes and re-adds the last three keys, arvit20 to
     * arvit22, when the Omer is counted.
     */
    private static final String[] ARVIT = new String[]{"arvit1", "arvit2", "arvit3", "arvit4",
            "arvit5", "arvit6", "arvit7", "arvit8", "arvit9", "arvit10", "arvit11", "arvit12", "arvit13",
            "arvit14", "arvit15", "arvit16", "arvit17", "arvit18", "arvit19", "arvit20",
            "arvit21", "arvit22"};

    /**
     * Appends the Omer pages and one reminder when getOmerCounting is positive and does nothing
     * otherwise, so callers may call it without checking first. The message is added before its
     * index, but both lists still grow by one together and stay paired.
     */
    private static void appendSefiratHaomer(Context context, ArrayList<String> list, Calendar calendar,
                                            JewishCalendar jcal, List<String> remindersMessages,
                                            List<Integer> remindersIndexes) {
        final int omerCounting = JewishDateUtils.getOmerCounting(jcal,
                SiddurUtils.isArvitTimeBeforeMidnight(context));
        if (omerCounting > 0) {
            list.add("sfirat_haomer1");
            list.add("sfirat_haomer2");
            list.add("sfirat_haomer3");
            list.add("sfirat_haomer4");
            list.add("sfirat_haomer5");
            // If jcal's own Omer day is behind the count, the calendar is moved with forward() so
            // the formatted date and day number match the count, then restored with back() below.
            // For example, getDayOfOmer 4 with a count of 5 formats the date reached after
            // forward() and its Omer day.
            final boolean fixedCalendar = jcal.getDayOfOmer() < omerCounting;
            if (fixedCalendar)
                jcal.forward();
            HebrewDateFormatter formatter = new HebrewDateFormatter();
            // Hebrew numerals and month names are used when the layout is right-to-left.
            formatter.setHebrewFormat(LocaleUtils.isRtl());
            String dayStr = formatter.formatHebrewNumber(jcal.getJewishDayOfMonth());
            String monthStr = formatter.formatMonth(jcal);
            final int dayOfOmer = jcal.getDayOfOmer();
            // Day 33 appends two extra pages after the five standard ones.
            if (dayOfOmer == 33) { //Lag baomer
                list.add("sfirat_haomer6");
                list.add("sfirat_haomer7");
            }
            remindersMessages.add(context.getString(R.string.prayerReminders_sefiratHaomer,
                    dayStr + ' ' + monthStr, dayOfOmer));
            // Restores jcal whenever it was moved, so the caller's calendar ends on its original
            // date; getArvitPrayerHolder goes on using it for its reminders.
            if (fixedCalendar)
                jcal.back();
            // indexOf finds the first sfirat_haomer1. In Arvit it follows arvit1 to arvit19, and
            // in the standalone prayer it is index 0.
            remindersIndexes.add(list.indexOf("sfirat_haomer1"));
        }
    }

    /**
     * Built in one pass that inserts pages by day, followed by reminders looked up with indexOf on
     * the finished list, so positions account for every insertion. Example: an ordinary tachanun
     * day that is not a fast gives 23 pages: mincha1 to mincha18, mincha21, and mincha22 to
     * mincha25.
     */
    private static PagesHolder getMinchaPrayerHolder(Context context) {

        JewishCalendar jcal = new JewishDateUtils.LocaledJewishCalendar(context, Calendar.getInstance());
        ArrayList<String> list = new ArrayList<>();
        List<Integer> remindersIndexes = new ArrayList<>();
        List<String> remindersMessages = new ArrayList<>();
        final int yomTovIndex = jcal.getYomTovIndex();
        boolean isAseretYemeiTeshuva = JewishDateUtils.isAseretYemeiTeshuva(jcal);
        final boolean isNoTachanunDay = JewishDateUtils.isNoTachanunDay(jcal);
        // The key depends only on whether the day has tachanun, not on the fast or erev Yom Kippur
        // pages.
        String holderKey = isNoTachanunDay ? "mincha" : "mincha_tachanun";
        list.add("mincha1");
        list.add("mincha2");
        list.add("mincha3");
        list.add("mincha4");
        list.add("mincha5");
        // Fast days insert the reading after mincha5 and then repeat mincha5, so mincha5 appears
        // twice and mincha6 onward follows the second copy.
        if (jcal.isTaanis()) {
            openAronHakodesh(list);
            list.add("kria32");
            list.add("special_kria1");
            list.add("special_kria2");
            addEndKria(list);
            list.add("shacharit98");
            list.add("mincha5");
        }
        list.add("mincha6");
        list.add("mincha7");
        list.add("mincha8");
        list.add("mincha9");
        list.add("mincha10");
        list.add("mincha11");
        list.add("mincha12");
        list.add("mincha13");
        list.add("mincha14");
        list.add("mincha15");
        if (yomTovIndex == JewishCalendar.EREV_YOM_KIPPUR) {
            list.add("eykm1");
            list.add("eykm2");
            list.add("eykm3");
            list.add("mincha15");
        }
        list.add("mincha16");
        if (!isNoTachanunDay) {
            list.add("mincha17");
            list.add("mincha18");
        }
        // Tisha B'Av is left out here; it is the day that gets the nachem reminder below.
        boolean insertYomKippurAndTaanis = (isAseretYemeiTeshuva || jcal.isTaanis())
                && yomTovIndex != JewishCalendar.TISHA_BEAV;
        if (insertYomKippurAndTaanis) {
            list.add("mincha19");
            list.add("mincha20");
        }
        // mincha21 comes with tachanun or with the mincha19 and mincha20 block; a no-tachanun day
        // outside both skips it.
        if (!isNoTachanunDay || insertYomKippurAndTaanis) {
            list.add("mincha21");
        }
        list.add("mincha22");
        list.add("mincha23");
        list.add("mincha24");
        list.add("mincha25");
        if (isAseretYemeiTeshuva) {
            // lastIndexOf and indexOf give the same result here, since mincha6 is added only once.
            remindersIndexes.add(list.lastIndexOf("mincha6"));
            remindersMessages.add(context.getString(R.string.prayerReminders_zachrenu_lechoim) + '\n' +
                    context.getString(R.string.prayerReminders_mi_komocho_av_arachomon));
            remindersIndexes.add(list.indexOf("mincha7"));
            remindersMessages.add(context.getString(R.string.prayerReminders_hamelech_hakadosh));
            remindersIndexes.add(list.indexOf("mincha9"));
            remindersMessages.add(context.getString(R.string.prayerReminders_hamelech_hamishpat));
            remindersIndexes.add(list.indexOf("mincha14"));
            remindersMessages.add(context.getString(R.string.prayerReminders_uchtovLechaim));
            // On erev Yom Kippur mincha15 appears twice, and indexOf attaches this reminder to
            // the first one, before the eykm pages.
            remindersIndexes.add(list.indexOf("mincha15"));
            if (yomTovIndex == JewishCalendar.EREV_YOM_KIPPUR)
                remindersMessages.add(context.getString(R.string.prayerReminders_ubeseferChaim) + '\n' +
                        context.getString(R.string.prayerReminders_al_chet));
            else
                remindersMessages.add(context.getString(R.string.prayerReminders_ubeseferChaim));
            remindersIndexes.add(list.indexOf("mincha16"));
            remindersMessages.add(context.getString(R.string.prayerReminders_oseHashalom));
        }
        if (JewishDateUtils.isMashivHaruch(jcal)) {
            remindersIndexes.add(list.indexOf("mincha6"));
            remindersMessages.add(context.getString(R.string.prayerReminders_mashiv));
        }
        if (JewishDateUtils.isVetenTalUmatar(jcal)) {
            remindersIndexes.add(list.indexOf("mincha9"));
            remindersMessages.add(context.getString(R.string.prayerReminders_vetenTal));
        }
        // Every fast gets anenu on mincha11, and Tisha B'Av also gets nachem on mincha10, added
        // first.
        if (jcal.isTaanis()) {
            if (yomTovIndex == JewishCalendar.TISHA_BEAV) {
                remindersIndexes.add(list.indexOf("mincha10"));
                remindersMessages.add(context.getString(R.string.prayerReminders_nachem));
            }
            remindersIndexes.add(list.indexOf("mincha11"));
            remindersMessages.add(context.getString(R.string.prayerReminders_anenu));
        }
        if (SiddurUtils.isYaaleVeyavoPeriod(context, jcal, CommonPrayers.MINCHA)) {
            remindersIndexes.add(list.indexOf("mincha12"));
            remindersMessages.add(context.getString(R.string.prayerReminders_yaale_veyavo));
        }
        if (SiddurUtils.isAlHanissimPeriod(context, jcal, CommonPrayers.MINCHA)) {
            remindersIndexes.add(list.indexOf("mincha13"));
            remindersMessages.add(context.getString(R.string.prayerReminders_al_hanissim));
        }
        return new PagesHolder(listToArray(list), context, holderKey,
                remindersIndexes, remindersMessages);
    }

    private static final String[] PIDYON_HABEN = new String[]{"pidyon1", "pidyon2"};
    /**
     * Each Kaddish entry reuses one key from the daily services: KADDISH_SHALEM is shacharit97,
     * KADDISH_DERABANAN is shacharit29, and KADDISH_YATOM is mincha24.
     */
    private static final String[] KADDISH_SHALEM = new String[]{"shacharit97"};
    private static final String[] KADDISH_DERABANAN = new String[]{"shacharit29"};
    private static final String[] KADDISH_YATOM = new String[]{"mincha24"};
    /**
     * HALEL and MUSAF_ROSH_CHODESH are appended whole by the festival suffixes, and the Chanukah
     * suffix looks up rc5 in the latter for its Al Hanissim reminder.
     */
    private static final String[] HALEL = new String[]{"halel1", "halel2", "halel3", "halel4", "halel5", "halel6"};
    private static final String[] MUSAF_ROSH_CHODESH = new String[]{"rc1", "rc2", "rc3", "rc4", "rc5", "rc6", "rc7"};
    /**
     * The single birkat_hamazon12 page, which is also part of BIRKAT_HAMAZON.
     */
    private static final String[] ALL_BROCHOS = new String[]{"birkat_hamazon12"};
    private static final String[] HADLAKAT_NEROS_CHANUKAHA = new String[]{"neros_chanukoh1", "neros_chanukoh2"};
    private static final String[] HAVDALAHA = new String[]{"havdalah1", "havdalah2"};
    private static final String[] KIDUSH_LEVANAHA = new String[]{"kidush_levana1", "kidush_levana2", "kidush_levana3", "kidush_levana4", "kidush_levana5"};
    private static final String[] KRIAT_SHEMA_AL_HAMITA = new String[]{"kriat_shma_al_hamita1", "kriat_shma_al_hamita2", "kriat_shma_al_hamita3", "kriat_shma_al_hamita4", "kriat_shma_al_hamita5"};
    private static final String[] TEFILLAT_HADERECH = new String[]{"tefilat_haderech1", "tefilat_haderech2"};
    private static final String[] VEITEN_LECHA = new String[]{"veiten_lecha1", "veiten_lecha2", "veiten_lecha3", "veiten_lecha4", "veiten_lecha5"};
    private static final String[] BRIS = new String[]{"bris1", "bris2", "bris3"};
    private static final String[] EYRUSIN_AND_KIDUSHIN = new String[]{"eyrusin_and_kidushin"};
    private static final String[] BIUR_CHOMETZ = new String[]{"krias_megiloh2", "biur_chometz2"};
    private static final String[] HATARAT_NEDARIM = new String[]{"hatarat_nedarim1", "hatarat_nedarim2"};
    private static final String[] KAPAROT = new String[]{"kaporos1", "kaporos2"};
    /**
     * getBirkatHamazonPrayerHolder copies these 15 keys into a new list before removing
     * birkat_hamazon6, so this array itself is not changed.
     */
    private static final String[] BIRKAT_HAMAZON = new String[]{"birkat_hamazon1", "birkat_hamazon2", "birkat_hamazon3", "birkat_hamazon4", "birkat_hamazon5", "birkat_hamazon6", "birkat_hamazon7", "birkat_hamazon8", "birkat_hamazon9", "birkat_hamazon10", "birkat_hamazon11", "birkat_hamazon12", "birkat_hamazon13", "birkat_hamazon14", "birkat_hamazon15"};
    /**
     * Appended at the end of every Shacharis suffix, and used alone for ADDITIONAL_PRAY.
     */
    private static final String[] ADDITIONAL_PRAYERS = new String[]{"additional1", "additional2", "additional3", "additional4", "additional5", "additional6", "additional7", "additional8", "additional9", "additional10", "additional11", "additional12", "additional13", "additional14"};

    /**
     * Appends every element of arr to the end of list in array order.
     */
    private static void addArrayToList(String[] arr, List<String> list) {
        Collections.addAll(list, arr);
    }

    /**
     * Copies into a new array of exactly list.size() entries, in list order; an empty list gives a
     * zero-length array. Later changes to the list do not reach the array.
     */
    private static String[] listToArray(List<String> list) {

        int size = list.size();
        String[] arr = new String[size];
        for (int i = 0; i < size; i++)
            arr[i] = list.get(i);
        return arr;
    }
}
