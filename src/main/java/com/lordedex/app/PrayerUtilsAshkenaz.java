/*
 * Builds, for the Ashkenaz rite, the ordered list of page names that make up each prayer and wraps
 * it in a PagesHolder. getPrayerHolder dispatches on the prayer's enum type. Fixed texts come
 * straight from constant arrays. The daily services (arvit, shacharis, mincha, birkat hamazon)
 * read today's date through a LocaledJewishCalendar built from Calendar.getInstance(), then add or
 * drop pages by season and holiday. Reminders are stored as indexes into the page list, with a
 * title at the same position in a parallel list. Each index is taken with indexOf on the list as
 * it then stands, so the builders only change the list before, or after, a reminder page once its
 * index is read.
 */
package com.lordedex.app;

import android.content.Context;

import com.lordedex.R;
import com.lordedex.lib.PagesHolder;
import com.lordedex.lib.SiddurUtils;
import com.lordedex.utils.JewishDateUtils;
import com.lordedex.utils.JewishDateUtils.LocaledJewishCalendar;
import com.lordedex.utils.LocaleUtils;
import com.lordedex.utils.PagesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sourceforge.zmanim.hebrewcalendar.HebrewDateFormatter;
import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar;

/**
 * Holds only static constants and static builders, so the date-dependent lists are rebuilt from
 * the current time on every call.
 */
public class PrayerUtilsAshkenaz implements PrayerUtils {

	@Override
	public PagesHolder getPrayerHolder(Context context, Prayer prayer)
			throws SiddurUtils.UnknownPrayer {
		// Only PrayerAshkenaz and CommonPrayers values are accepted; any other Prayer
		// implementation ends in UnknownPrayer. The casts pick the matching private overload
		// below.
		if (prayer instanceof PrayerAshkenaz) {
			return getPrayerHolder(context, (PrayerAshkenaz) prayer);
		} else if (prayer instanceof CommonPrayers) {
			return getPrayerHolder(context, (CommonPrayers) prayer);
		} else {
			throw new SiddurUtils.UnknownPrayer("Unknown prayer type");
		}
	}

	private PagesHolder getPrayerHolder(Context context, CommonPrayers prayer)
			throws SiddurUtils.UnknownPrayer {
		// These four daily services each read the current date inside their own builder. An enum
		// value not listed here falls to default and throws.
		switch (prayer) {
			case ARVIT:
				return getArvitPrayerHolder(context);
			case MINCHA:
				return getMinchaPrayerHolder(context);
			case BIRKAT_HAMAZON:
				return getBirkatHamazonPrayerHolder(context);
			case SHACHRIS:
				return getShacharisPrayerHolder(context);

			default:
				throw new SiddurUtils.UnknownPrayer("Unknown prayer (" + prayer + ")");
		}
	}

	private PagesHolder getPrayerHolder(Context context, PrayerAshkenaz prayer)
			throws SiddurUtils.UnknownPrayer {
		// Most rite-specific prayers map straight to a constant array declared further down.
		// ADDITIONAL_PRAY, SELICHOT, ESTER and SEFIRAT_HAOMER are assembled by helper methods
		// instead.
		switch (prayer) {
			case ADDITIONAL_PRAY:
				return getAdditionalPrayersHolder(context);
			case HALEL:
				return new PagesHolder(HALEL);
			case SELICHOT:
				return getSelichotHolder(context);
			case KADDISH_DERABANAN:
				return new PagesHolder(KADDISH_DERABANAN);
			case KADDISH_YATOM:
				return new PagesHolder(KADDISH_YATOM);
			case KADDISH_SHALEM:
				return new PagesHolder(KADDISH_SHALEM);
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
			case KIDUSH_LEVANAHA:
				return new PagesHolder(KIDUSH_LEVANAHA);
			case ESTER:
				return new PagesHolder(listToArray(getEsterPages(context)));
			case KRIAT_SHEMA_AL_HAMITA:
				return new PagesHolder(KRIAT_SHEMA_AL_HAMITA);
			case SEFIRAT_HAOMER:
				return getSefiratHaomer(context);
			case ALL_BROCHOS:
				return new PagesHolder(ALL_BROCHOS);
			case ASHER_YAZAR:
				// The one page shacharit2 is given inline rather than through a named constant.
				return new PagesHolder(new String[]{"shacharit2"});
			case HAVDALAHA:
				return new PagesHolder(HAVDALAHA);
			case AVINU_MALKENU:
				return new PagesHolder(AVINU_MALKENU);
			case TEFILLAT_HADERECH:
				return new PagesHolder(TEFILLAT_HADERECH);
			case VEITEN_LECHA:
				return new PagesHolder(VEITEN_LECHA);
			case HADLAKAT_NEROS_CHANUKAHA:
				return new PagesHolder(HADLAKAT_NEROS_CHANUKAHA);

			default:
				throw new SiddurUtils.UnknownPrayer("Unknown prayer (" + prayer + ")");
		}
	}

	/**
	 * The megillah list is krias_megiloh, then ester1 to ester18, krias_megiloh again and finally
	 * biur_chometz1: 21 pages. Each call returns a new list, so arvit can insert it into its own
	 * list and the Purim shacharis can append it.
	 */
	private static ArrayList<String> getEsterPages(Context context) {
		ArrayList<String> list = new ArrayList<>();
		list.add("krias_megiloh");
		for (int i=1; i<=18; i++) {
			list.add("ester" + i);
		}
		list.add("krias_megiloh");
		list.add("biur_chometz1");
		return list;
	}

	/**
	 * The page list starts empty here, so when today is in the counting period the sfirat_haomer1
	 * reminder lands at index 0. Outside the period both lists stay empty. PagesHolder gets nulls
	 * for its int[] and String[] slots.
	 */
	private static PagesHolder getSefiratHaomer(Context context) {
		Calendar calendar = Calendar.getInstance();
		LocaledJewishCalendar jewishCalendar = new LocaledJewishCalendar(context, calendar);

		ArrayList<String> pages = new ArrayList<>();

		ArrayList<Integer> reminders = new ArrayList<>();
		ArrayList<String> reminderTitles = new ArrayList<>();
		appendSefiratHaomer(context, pages, calendar, jewishCalendar,
				reminderTitles, reminders);

		return new PagesHolder(listToArray(pages), (int[]) null, (String[]) null, reminders, reminderTitles);
	}

	/**
	 * This is the base grace after meals, birkat_hamazon1 to birkat_hamazon15. birkat_hamazon6 is
	 * taken out again when isYaaleVeyavoPeriod is false.
	 */
	private static final String[] BIRKAT_HAMAZON = {
			"birkat_hamazon1",
			"birkat_hamazon2",
			"birkat_hamazon3",
			"birkat_hamazon4",
			"birkat_hamazon5",
			"birkat_hamazon6",
			"birkat_hamazon7",
			"birkat_hamazon8",
			"birkat_hamazon9",
			"birkat_hamazon10",
			"birkat_hamazon11",
			"birkat_hamazon12",
			"birkat_hamazon13",
			"birkat_hamazon14",
			"birkat_hamazon15"
	};
	private static PagesHolder getBirkatHamazonPrayerHolder(Context context) {
		List<Integer> reminders = new ArrayList<>();
		List<String> reminderTitles = new ArrayList<>();

		ArrayList<String> pages = new ArrayList<>();
		addArrayToList(BIRKAT_HAMAZON, pages);
		Calendar calendar = Calendar.getInstance();
		LocaledJewishCalendar jewishCalendar = new LocaledJewishCalendar(context, calendar);

		// birkat_hamazon4 sits before birkat_hamazon6, so its index (3) is read safely even if
		// page 6 is removed below.
		if (SiddurUtils.isAlHanissimPeriod(context, jewishCalendar, CommonPrayers.BIRKAT_HAMAZON)) {
			reminders.add(pages.indexOf("birkat_hamazon4"));
			reminderTitles.add(context.getString(R.string.prayerReminders_al_hanissim));
		}

		// When the period applies, birkat_hamazon6 stays at index 5 and gets a reminder. Otherwise
		// it is removed, and every later page shifts down by one.
		if (SiddurUtils.isYaaleVeyavoPeriod(context, jewishCalendar, CommonPrayers.BIRKAT_HAMAZON)) {
			reminders.add(pages.indexOf("birkat_hamazon6"));
			reminderTitles.add(context.getString(R.string.prayerReminders_yaale_veyavo));
		} else {
			pages.remove(pages.indexOf("birkat_hamazon6"));
		}

		boolean beforeMidnight = SiddurUtils.isArvitTimeBeforeMidnight(context);
		// Harachaman is shown on erev rosh chodesh before midnight, on rosh chodesh once
		// beforeMidnight is false, on day 30 of the month at any hour, and on chol hamoed succos
		// and hoshana rabba.
		if ((beforeMidnight && jewishCalendar.isErevRoshChodesh()) || (jewishCalendar.isRoshChodesh()
				&& (!beforeMidnight || (jewishCalendar.getJewishDayOfMonth() == 30)) // Rosh chodesh was not in the evening
		) || (jewishCalendar.getYomTovIndex() == JewishCalendar.CHOL_HAMOED_SUCCOS)
				|| (jewishCalendar.getYomTovIndex() == JewishCalendar.HOSHANA_RABBA)) {
			// This index is read after the possible removal. birkat_hamazon10 is at index 9 when
			// birkat_hamazon6 is kept and at 8 when it was dropped.
			reminders.add(pages.indexOf("birkat_hamazon10"));
			reminderTitles.add(context.getString(R.string.prayerReminders_harachaman));
		}

		return new PagesHolder(listToArray(pages), context, "birkatHamazon", reminders, reminderTitles);
	}

	/**
	 * This array is appended at the end of every shacharis variant. For ADDITIONAL_PRAY it is also
	 * shown on its own.
	 */
	private static final String[] ADDITIONAL_PRAYERS = {
			"additional2",
			"additional3",
			"additional4",
			"additional5",
			"additional6",
			"additional7",
			"additional8",
			"additional9",
			"additional10",
			"additional11",
			"additional12",
			"additional13",
			"additional14",
			"additional15"
	};
	private static PagesHolder getAdditionalPrayersHolder(Context context) {
		ArrayList<String> pages = new ArrayList<>();
		addArrayToList(ADDITIONAL_PRAYERS, pages);

		// The additional prayers carry no reminders, so both lists are passed empty.
		return new PagesHolder(listToArray(pages), context, "additionalPrayers" , new ArrayList<Integer>(), new ArrayList<String>());
	}

	private static PagesHolder getSelichotHolder(Context context) {
		return new PagesHolder(getSelichot(context));
	}
	/**
	 * getSelichot reads its own calendar from the current time and is also used by the fast-day
	 * shacharis. The list is always slichot1, then pages for the specific fast, then slichot5 to
	 * slichot9. For example, 17 Tammuz gives slichot1, 21–24, 5–9, ten pages. Any other yom tov
	 * index adds nothing in the middle, giving six pages.
	 */
	private static String[] getSelichot(Context context) {
		LocaledJewishCalendar jewishCalendar = new LocaledJewishCalendar(context, Calendar.getInstance());
		int yomTovIndex = jewishCalendar.getYomTovIndex();

		ArrayList<String> pages = new ArrayList<>();
		pages.add("slichot1");
		switch (yomTovIndex) {
			case JewishCalendar.SEVENTEEN_OF_TAMMUZ:
				pages.add("slichot21");
				pages.add("slichot22");
				pages.add("slichot23");
				pages.add("slichot24");
				break;
			case JewishCalendar.TENTH_OF_TEVES:
				pages.add("slichot14");
				pages.add("slichot15");
				pages.add("slichot16");
				pages.add("slichot17");
				break;
			// The fast of Esther repeats slichot17 and slichot21, which the tenth of Teves and 17
			// Tammuz also use.
			case JewishCalendar.FAST_OF_ESTHER:
				pages.add("slichot17");
				pages.add("slichot18");
				pages.add("slichot19");
				pages.add("slichot20");
				pages.add("slichot21");
				break;
		}
		pages.add("slichot5");
		pages.add("slichot6");
		pages.add("slichot7");
		pages.add("slichot8");
		pages.add("slichot9");

		return listToArray(pages);
	}

	// arvit
	private static final String[] ARVIT = {
			"arvit1",
			"arvit2",
			"arvit3",
			"arvit4",
			"arvit5",
			"arvit6",
			"arvit7",
			"arvit8",
			"arvit9",
			"arvit10",
			"arvit11",
			"arvit12",
			"arvit13",
			"arvit14",
			"arvit15",
			"arvit16",
			"arvit17",
			"arvit18",
			"arvit19",
			"arvit20",
			"arvit21",
	};

	/**
	 * Builds arvit from the ARVIT base. Omer counting is placed before the closing pages, then the
	 * optional pages are added, then the reminders are indexed, and finally the Purim megillah may
	 * be inserted.
	 */
	private static PagesHolder getArvitPrayerHolder(Context context) {
		Calendar calendar = Calendar.getInstance();
		LocaledJewishCalendar jewishCalendar = new LocaledJewishCalendar(context, calendar);

		ArrayList<String> pages = new ArrayList<>();
		List<Integer> reminders = new ArrayList<>();
		List<String> reminderTitles = new ArrayList<>();
		addArrayToList(ARVIT, pages);

		// sefirat haomer
		if (JewishDateUtils.getOmerCounting(jewishCalendar, SiddurUtils.isArvitTimeBeforeMidnight(context)) > 0) {
			// remove(Object) drops these two pages by value. The omer pages are then appended and
			// the two are put back, so the counting sits between arvit19 and arvit20.
			pages.remove("arvit20");
			pages.remove("arvit21");
			appendSefiratHaomer(context, pages, calendar, jewishCalendar,
					reminderTitles, reminders);
			pages.add("arvit20");
			pages.add("arvit21");
		}

		// arvit22 is added only in the ledovid period. arvit23 always closes the base service.
		if (JewishDateUtils.isLedovidHashemPeriod(jewishCalendar)) {
			pages.add("arvit22");
		}
		pages.add("arvit23");

		// reminders
		if (JewishDateUtils.isAseretYemeiTeshuva(jewishCalendar)) {
			// In the ten days of repentance, arvit9 can carry two reminders when mashiv also
			// applies. Duplicate indexes stay as separate entries that pair with their titles by
			// position.
			reminders.add(pages.indexOf("arvit8"));
			reminderTitles.add(context.getString(R.string.prayerReminders_zachrenu_lechoim));
			reminders.add(pages.indexOf("arvit9"));
			reminderTitles.add(context.getString(R.string.prayerReminders_mi_komocho_av_arachomim)
					+ '\n' + context.getString(R.string.prayerReminders_hamelech_hakadosh));

			reminders.add(pages.indexOf("arvit11"));
			reminderTitles.add(context.getString(R.string.prayerReminders_hamelech_hamishpat));

			reminders.add(pages.indexOf("arvit15"));
			reminderTitles.add(context.getString(R.string.prayerReminders_uchtovLechaim)
					+ '\n' + context.getString(R.string.prayerReminders_ubeseferChaim));

			reminders.add(pages.indexOf("arvit16"));
			reminderTitles.add(context.getString(R.string.prayerReminders_oseHashalom));

			reminders.add(pages.indexOf("arvit19"));
			reminderTitles.add(context.getString(R.string.prayerReminders_oseHashalom));
		}
		if (JewishDateUtils.isMashivHaruch(jewishCalendar)) {
			reminders.add(pages.indexOf("arvit9"));
			reminderTitles.add(context.getString(R.string.prayerReminders_mashiv));
		}
		if (JewishDateUtils.isVetenTalUmatar(jewishCalendar)) {
			reminders.add(pages.indexOf("arvit10"));
			reminderTitles.add(context.getString(R.string.prayerReminders_vetenTal));
		}
		if (SiddurUtils.isYaaleVeyavoPeriod(context, jewishCalendar, CommonPrayers.ARVIT)) {
			reminders.add(pages.indexOf("arvit13"));
			reminderTitles.add(context.getString(R.string.prayerReminders_yaale_veyavo));
		}
		// The holder name becomes arvit_purim only when the al hanissim period applies and the
		// month is Adar or Adar II.
		String holderName = "arvit";
		if (SiddurUtils.isAlHanissimPeriod(context, jewishCalendar, CommonPrayers.ARVIT)) {
			reminders.add(pages.indexOf("arvit14"));
			reminderTitles.add(context.getString(R.string.prayerReminders_al_hanissim));

			int jewishMonth = jewishCalendar.getJewishMonth();
			if (jewishMonth == JewishCalendar.ADAR
					|| jewishMonth == JewishCalendar.ADAR_II) {
				// The megillah is inserted just before arvit20. Every reminder recorded above
				// points at arvit8–arvit19 or sfirat_haomer1, all earlier pages, so their stored
				// indexes do not shift.
				pages.addAll(pages.indexOf("arvit20"), getEsterPages(context));
				holderName = "arvit_purim";
			}
		}

		return new PagesHolder(listToArray(pages), context, holderName, reminders, reminderTitles);
	}

	/**
	 * Appends the omer pages and one reminder whose title carries the date and the count. The
	 * jewishCalendar passed in is shared with the caller and is only moved for a moment here.
	 */
	private static void appendSefiratHaomer(Context context, ArrayList<String> pages,
	                                         Calendar calendar, LocaledJewishCalendar jewishCalendar,
	                                         List<String> reminderTitles, List<Integer> reminders) {
		// The count comes from getOmerCounting with the before-midnight flag. It can be one ahead
		// of the calendar's own getDayOfOmer for the civil day: for example, the calendar shows
		// day 4 while the count is 5.
		int todayOmer = JewishDateUtils.getOmerCounting(jewishCalendar,
				SiddurUtils.isArvitTimeBeforeMidnight(context));

		if (todayOmer > 0) {
			pages.add("sfirat_haomer1");
			pages.add("sfirat_haomer2");
			pages.add("sfirat_haomer3");
			pages.add("sfirat_haomer4");
			pages.add("sfirat_haomer5");
			// When the count is ahead, the calendar steps forward one day so the formatted date
			// and getDayOfOmer match it (4 becomes 5). The later back() puts it back, because
			// arvit goes on reading the same object for its reminders and its Purim check.
			boolean forwarded = (jewishCalendar.getDayOfOmer() < todayOmer);
			if (forwarded) {
				jewishCalendar.forward();
			}
			// The day number and month are formatted in Hebrew when LocaleUtils.isRtl() is true.
			HebrewDateFormatter formatter = new HebrewDateFormatter();
			formatter.setHebrewFormat(LocaleUtils.isRtl());
			String day = formatter.formatHebrewNumber(jewishCalendar.getJewishDayOfMonth());
			String month = formatter.formatMonth(jewishCalendar);
			int numOfOmer = jewishCalendar.getDayOfOmer();
			// Only day 33 gets the two extra pages, sfirat_haomer6 and sfirat_haomer7.
			if (numOfOmer == 33) {
				pages.add("sfirat_haomer6");
				pages.add("sfirat_haomer7");
			}
			reminderTitles.add(context.getString(R.string.prayerReminders_sefiratHaomer,
					day + ' ' + month, numOfOmer));

			if (forwarded) {
				jewishCalendar.back();
			}
			// The index is read after appending. In arvit the 19 pages arvit1–arvit19 precede the
			// counting, so sfirat_haomer1 is at index 19.
			reminders.add(pages.indexOf("sfirat_haomer1"));
		}
	}

	/**
	 * These are the fixed single-purpose prayers. Several reuse pages from the daily services:
	 * KADDISH_YATOM is shacharit98 (also in Monday's shir shel yom), KADDISH_SHALEM is shacharit95
	 * (the last page of SHACHRIS_ASHREI_UVA_LETZION), KADDISH_DERABANAN is shacharit25 and
	 * ALL_BROCHOS is birkat_hamazon12.
	 */
	private static final String[] EYRUSIN_AND_KIDUSHIN = { "eyrusin_and_kidushin" };

	private static final String[] HAVDALAHA = { "havdalah1", "havdalah2" };

	private static final String[] HATARAT_NEDARIM = { "hatarat_nedarim1", "hatarat_nedarim2" };

	private static final String[] KADDISH_YATOM = { "shacharit98" };

	private static final String[] KADDISH_SHALEM = { "shacharit95" };

	private static final String[] KADDISH_DERABANAN = { "shacharit25" };

	private static final String[] KAPAROT = { "kaporos1", "kaporos2" };

	private static final String[] PIDYON_HABEN = { "pidyon1", "pidyon2" };

	private static final String[] KIDUSH_LEVANAHA = {
			"kidush_levana1",
			"kidush_levana2",
			"kidush_levana3",
			"kidush_levana4",
			"kidush_levana5"
	};

	private static final String[] ALL_BROCHOS = {
			"birkat_hamazon12"
	};

	/**
	 * addTachanunIfNeed also appends this whole array. Its last page, shacharit75, is the one it
	 * adds alone on Monday and Thursday when Avinu Malkeinu is left out.
	 */
	private static final String[] AVINU_MALKENU = {
			"shacharit73",
			"shacharit74",
			"shacharit75"
	};

	private static final String[] KRIAT_SHEMA_AL_HAMITA = {
			"kriat_shma_al_hamita1",
			"kriat_shma_al_hamita2",
			"kriat_shma_al_hamita3",
			"kriat_shma_al_hamita4",
			"kriat_shma_al_hamita5"
	};

	private static final String[] TEFILLAT_HADERECH = {
			"tefilat_haderech1",
			"tefilat_haderech2"
	};

	private static final String[] VEITEN_LECHA = {
			"veiten_lecha1",
			"veiten_lecha2",
			"veiten_lecha3",
			"veiten_lecha4",
			"veiten_lecha5"
	};

	private static final String[] BRIS = {
			"bris1",
			"bris2",
			"bris3"
	};

	/**
	 * biur_chometz1 is also the last page of getEsterPages.
	 */
	private static final String[] BIUR_CHOMETZ = {
			"biur_chometz1",
			"biur_chometz2"
	};

	private static final String[] HALEL = {
			"halel1",
			"halel2",
			"halel3",
			"halel4",
			"halel5",
			"halel6"
	};

	/**
	 * This array is appended after ashrei and uva letzion in the rosh chodesh shacharis and in a
	 * Chanukah shacharis that falls on rosh chodesh. In the Chanukah case rc4 gets the al hanissim
	 * reminder.
	 */
	private static final String[] MUSAF_ROSH_CHODESH = {
			"rc1",
			"rc2",
			"rc3",
			"rc4",
			"rc5",
			"rc6"
	};

	/**
	 * Both chol hamoed suffixes append this array after ashrei and uva letzion.
	 */
	private static final String[] MUSAF_SHLOSHA_REGOLIM = {
			"msr1",
			"msr2",
			"msr3",
			"msr4",
			"msr5",
			"msr6",
			"msr7",
			"msr8",
			"msr9"
	};

	private static final String[] HADLAKAT_NEROS_CHANUKAHA = {
			"neros_chanukoh1",
			"neros_chanukoh2"
	};

	// for shacharit
	private static final String[] SHACHRIS_ASHREI_UVA_LETZION = {
			"shacharit91",
			"shacharit92",
			"shacharit93",
			"shacharit94",
			"shacharit95"
	};

	/**
	 * SHACHRIS_ASHREI_UVA_LETZION above is appended by every shacharis suffix. This array is
	 * appended by every suffix except Tisha B'Av.
	 */
	private static final String[] SHACHRIS_KAVE_ALEYNU = {
			"shacharit102",
			"shacharit103",
			"shacharit104"
	};

	/**
	 * Builds the common opening of shacharis and its reminders, then hands the list to exactly one
	 * suffix method chosen by the day.
	 */
	private static PagesHolder getShacharisPrayerHolder(Context context) {
		Calendar calendar = Calendar.getInstance();
		LocaledJewishCalendar jewishCalendar = new LocaledJewishCalendar(context, calendar);
		List<Integer> reminders = new ArrayList<>();
		List<String> reminderTitles = new ArrayList<>();

		// The reminders below look up shacharit57 to shacharit70 in this base list from
		// PagesUtils. indexOf gives -1 for any name the list lacks.
		ArrayList<String> pages = new ArrayList<>(PagesUtils.getPages("shacharit", 1, 70));

		// The reminders are indexed before any suffix runs. The suffixes only append to the list,
		// so these indexes stay valid.
		final boolean isAseretYemeiTeshuva = JewishDateUtils.isAseretYemeiTeshuva(jewishCalendar);
		if (isAseretYemeiTeshuva) {
			reminders.add(pages.indexOf("shacharit57"));
			reminderTitles.add(context.getString(R.string.prayerReminders_zachrenu_lechoim)
					+ '\n' + context.getString(R.string.prayerReminders_mi_komocho_av_arachomim));
			reminders.add(pages.indexOf("shacharit58"));
			reminderTitles.add(context.getString(R.string.prayerReminders_hamelech_hakadosh));

			reminders.add(pages.indexOf("shacharit61"));
			reminderTitles.add(context.getString(R.string.prayerReminders_hamelech_hamishpat));

			reminders.add(pages.indexOf("shacharit67"));
			reminderTitles.add(context.getString(R.string.prayerReminders_uchtovLechaim));
			reminders.add(pages.indexOf("shacharit69"));
			reminderTitles.add(context.getString(R.string.prayerReminders_ubeseferChaim));

			reminders.add(pages.indexOf("shacharit70"));
			reminderTitles.add(context.getString(R.string.prayerReminders_oseHashalom));
		}
		if (JewishDateUtils.isMashivHaruch(jewishCalendar)) {
			reminders.add(pages.indexOf("shacharit57"));
			reminderTitles.add(context.getString(R.string.prayerReminders_mashiv));
		}
		if (JewishDateUtils.isVetenTalUmatar(jewishCalendar)) {
			reminders.add(pages.indexOf("shacharit60"));
			reminderTitles.add(context.getString(R.string.prayerReminders_vetenTal));
		}

		if (SiddurUtils.isYaaleVeyavoPeriod(context, jewishCalendar, CommonPrayers.SHACHRIS)) {
			reminders.add(pages.indexOf("shacharit65"));
			reminderTitles.add(context.getString(R.string.prayerReminders_yaale_veyavo));
		}
		if (SiddurUtils.isAlHanissimPeriod(context, jewishCalendar, CommonPrayers.SHACHRIS)) {
			reminders.add(pages.indexOf("shacharit66"));
			reminderTitles.add(context.getString(R.string.prayerReminders_al_hanissim));
		}

		// The first matching test wins. Chanukah is tested before rosh chodesh, so a rosh chodesh
		// during Chanukah goes to the Chanukah suffix, which adds its own musaf. Tisha B'Av is
		// tested before the general isTaanis check, so it gets its own suffix.
		if (jewishCalendar.isChanukah()) {
			return shachrisChanukahSuffix(context, calendar, jewishCalendar, pages, reminders,
					reminderTitles);
		}
		if (jewishCalendar.isRoshChodesh()) {
			return shachrisRoshChodeshSuffix(context, calendar, jewishCalendar, pages, reminders,
					reminderTitles);
		}
		if ((jewishCalendar.getYomTovIndex() == JewishCalendar.CHOL_HAMOED_SUCCOS)
				|| (jewishCalendar.getYomTovIndex() == JewishCalendar.HOSHANA_RABBA)) {
			return shachrisCholHamoedSuccosSuffix(context, calendar, jewishCalendar, pages, reminders,
					reminderTitles);
		}
		if (jewishCalendar.getYomTovIndex() == JewishCalendar.CHOL_HAMOED_PESACH) {
			return shachrisCholHamoedPesachSuffix(context, calendar, jewishCalendar, pages, reminders,
					reminderTitles);
		}
		if (jewishCalendar.getYomTovIndex() == JewishCalendar.TISHA_BEAV) {
			return shachrisTishaBeavSuffix(context, calendar, jewishCalendar, pages, reminders,
					reminderTitles);
		}
		if (jewishCalendar.isTaanis()) {
			return shachrisTaanisSuffix(context, calendar, jewishCalendar, pages, reminders,
					reminderTitles);
		}
		if (jewishCalendar.getYomTovIndex() == JewishCalendar.PURIM) {
			return shachrisPurimSuffix(context, calendar, jewishCalendar, pages, reminders,
					reminderTitles);
		}
		return shachrisRegularSuffix(context, calendar, jewishCalendar, pages, reminders,
				reminderTitles);
	}

	/**
	 * Purim: the Torah reading uses the single page special_kria5, and the full megillah from
	 * getEsterPages follows the return of the Torah.
	 */
	private static PagesHolder shachrisPurimSuffix(Context context, Calendar calendar, LocaledJewishCalendar jewishCalendar, ArrayList<String> pages, List<Integer> reminders, List<String> reminderTitles) {
		pages.add("shacharit85");
		pages.add("shacharit86");
		pages.add("shacharit87");
		pages.add("special_kria5");
		pages.add("shacharit88");
		pages.add("shacharit89");
		pages.add("shacharit90");
		pages.addAll(getEsterPages(context));
		addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pages);
		pages.add("shacharit96");
		String[] shirhayom = getShirShelYom(calendar);
		if (shirhayom.length > 0) {
			addArrayToList(shirhayom, pages);
		}
		addArrayToList(SHACHRIS_KAVE_ALEYNU, pages);
		addArrayToList(ADDITIONAL_PRAYERS, pages);

		return new PagesHolder(listToArray(pages), context, "shacharis_purim",
				reminders, reminderTitles);
	}

	/**
	 * Tisha B'Av has no tachanun, no shir shel yom and no kave aleynu pages, only its three
	 * reading pages. It shares the holder name shacharisKria.
	 */
	private static PagesHolder shachrisTishaBeavSuffix(Context context, Calendar calendar, LocaledJewishCalendar jewishCalendar, ArrayList<String> pages, List<Integer> reminders, List<String> reminderTitles) {
		pages.add("shacharit85");
		pages.add("shacharit86");
		pages.add("shacharit87");

		pages.add("special_kria5");
		pages.add("special_kria6");
		pages.add("special_kria7");

		pages.add("shacharit88");
		pages.add("shacharit89");
		pages.add("shacharit90");
		addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pages);
		pages.add("shacharit96");
		addArrayToList(ADDITIONAL_PRAYERS, pages);
		return new PagesHolder(listToArray(pages), context, "shacharisKria",
				reminders, reminderTitles);
	}

	private static PagesHolder shachrisTaanisSuffix(Context context, Calendar calendar, LocaledJewishCalendar jewishCalendar, ArrayList<String> pages, List<Integer> reminders, List<String> reminderTitles) {
		final int yomTovIndex = jewishCalendar.getYomTovIndex();
		// Selichot are skipped on the fast of Gedalyah or Tisha B'Av. On any fast that reaches
		// here, tachanun includes Avinu Malkeinu, since true is passed below.
		if (yomTovIndex != JewishCalendar.FAST_OF_GEDALYAH && yomTovIndex != JewishCalendar.TISHA_BEAV) {
			addArrayToList(getSelichot(context), pages);
		}
		// On Monday or Thursday the longer tachanun pages are added. The return value picks the
		// holder name below.
		boolean isSheniVechamishi = ((calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) || (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY));
		boolean tachanunAdded = addTachanunIfNeed(jewishCalendar, pages, isSheniVechamishi,
				true);

		pages.add("shacharit85");
		pages.add("shacharit86");
		pages.add("shacharit87");

		pages.add("kriah_taanis1");
		pages.add("kriah_taanis2");

		pages.add("shacharit88");
		pages.add("shacharit89");
		pages.add("shacharit90");
		addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pages);
		pages.add("shacharit96");
		String[] shirhayom = getShirShelYom(calendar);
		if (shirhayom.length > 0) {
			addArrayToList(shirhayom, pages);
		}
		addArrayToList(SHACHRIS_KAVE_ALEYNU, pages);
		if (JewishDateUtils.isLedovidHashemPeriod(jewishCalendar)) {
			pages.add("shacharit105");
		}
		addArrayToList(ADDITIONAL_PRAYERS, pages);
		return new PagesHolder(listToArray(pages), context,
				tachanunAdded ? "shacharisKriaTachanun" : "shacharisKria",
				reminders, reminderTitles);
	}

	/**
	 * Chanukah: hallel first, then a reading chosen by getChanukahDayIndex. The holder name
	 * depends on whether the day is also rosh chodesh.
	 */
	private static PagesHolder shachrisChanukahSuffix(Context context, Calendar calendar, LocaledJewishCalendar jewishCalendar, ArrayList<String> pages, List<Integer> reminders, List<String> reminderTitles) {
		addArrayToList(HALEL, pages);
		pages.add("shacharit85");
		pages.add("shacharit86");
		pages.add("shacharit87");
		// Days 1 to 8 each get their reading pages. Any other value adds none, leaving only the
		// pages around the reading.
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
			case 7:
				// On days 4 to 7 that are rosh chodesh, kriah_taanis3 and special_kria1 come
				// before special_kria3, the same pair the rosh chodesh suffix uses.
				if (jewishCalendar.isRoshChodesh()) {
					pages.add("kriah_taanis3");
					pages.add("special_kria1");
				}
				pages.add("special_kria3");
				break;
			case 8:
				pages.add("special_kria3");
				pages.add("special_kria4");
				pages.add("special_kria5");
		}

		pages.add("shacharit88");
		pages.add("shacharit89");
		pages.add("shacharit90");
		addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pages);
		if (jewishCalendar.isRoshChodesh()) {
			addArrayToList(MUSAF_ROSH_CHODESH, pages);
			reminders.add(pages.indexOf("rc4"));
			reminderTitles.add(context.getString(R.string.prayerReminders_al_hanissim));
		}
		pages.add("shacharit96");
		String[] shirhayom = getShirShelYom(calendar);
		if (shirhayom.length > 0) {
			addArrayToList(shirhayom, pages);
		}
		addArrayToList(SHACHRIS_KAVE_ALEYNU, pages);
		addArrayToList(ADDITIONAL_PRAYERS, pages);
		String holderName = jewishCalendar.isRoshChodesh()
				? "shacharisRoshChodeshChanukah"
				: "shacharisChanukah";
		return new PagesHolder(listToArray(pages), context, holderName,
				reminders, reminderTitles);
	}

	/**
	 * Chol hamoed Pesach: the reading is chosen by day of month. Each of days 16–20 ends with
	 * special_kria12; for example, day 18 gives special_kria14, special_kria15, special_kria12.
	 * Any other day adds no reading pages.
	 */
	private static PagesHolder shachrisCholHamoedPesachSuffix(Context context, Calendar calendar, LocaledJewishCalendar jewishCalendar, ArrayList<String> pages, List<Integer> reminders, List<String> reminderTitles) {
		addArrayToList(HALEL, pages);
		pages.add("shacharit85");
		pages.add("shacharit86");
		pages.add("shacharit87");
		switch (jewishCalendar.getJewishDayOfMonth()) {
			case 16:
				pages.add("special_kria10");
				pages.add("special_kria11");
				pages.add("special_kria12");
				break;
			case 17:
				pages.add("special_kria13");
				pages.add("special_kria14");
				pages.add("special_kria12");
				break;
			case 18:
				pages.add("special_kria14");
				pages.add("special_kria15");
				pages.add("special_kria12");
				break;
			case 19:
				pages.add("special_kria15");
				pages.add("special_kria16");
				pages.add("special_kria12");
				break;
			case 20:
				pages.add("special_kria16");
				pages.add("special_kria17");
				pages.add("special_kria12");
				break;
		}

		pages.add("shacharit88");
		pages.add("shacharit89");
		pages.add("shacharit90");
		addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pages);
		addArrayToList(MUSAF_SHLOSHA_REGOLIM, pages);
		pages.add("shacharit96");
		String[] shirhayom = getShirShelYom(calendar);
		if (shirhayom.length > 0) {
			addArrayToList(shirhayom, pages);
		}
		addArrayToList(SHACHRIS_KAVE_ALEYNU, pages);
		addArrayToList(ADDITIONAL_PRAYERS, pages);
		return new PagesHolder(listToArray(pages), context, "cholHamoedPesach",
				reminders, reminderTitles);
	}

	private static PagesHolder shachrisCholHamoedSuccosSuffix(Context context, Calendar calendar, LocaledJewishCalendar jewishCalendar, ArrayList<String> pages, List<Integer> reminders, List<String> reminderTitles) {
		addArrayToList(HALEL, pages);

		// hoshanot
		pages.add("hoshana1");
		// Hoshanot: hoshana1 to hoshana4 are read every day, and hoshana5 to hoshana10 are added
		// on hoshana rabba.
		pages.add("hoshana2");
		pages.add("hoshana3");
		pages.add("hoshana4");
		boolean isHoshanaRabba = jewishCalendar.getYomTovIndex() == JewishCalendar.HOSHANA_RABBA;
		if (isHoshanaRabba) {
			pages.add("hoshana5");
			pages.add("hoshana6");
			pages.add("hoshana7");
			pages.add("hoshana8");
			pages.add("hoshana9");
			pages.add("hoshana10");
		}

		pages.add("shacharit85");
		pages.add("shacharit86");
		pages.add("shacharit87");
		// Day 20 gives special_kria18 and special_kria19 outside Israel, but only special_kria19
		// in Israel. Day 21 gives special_kria19. Days outside 16–21 add no reading.
		switch (jewishCalendar.getJewishDayOfMonth()) {
			case 16:
			case 17:
			case 18:
			case 19:
				pages.add("special_kria18");
				break;
			case 20:
				if (!jewishCalendar.getInIsrael()) {
					pages.add("special_kria18");
				}
				pages.add("special_kria19");
				break;
			case 21:
				pages.add("special_kria19");
				break;
		}

		pages.add("shacharit88");
		pages.add("shacharit89");
		pages.add("shacharit90");
		addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pages);
		addArrayToList(MUSAF_SHLOSHA_REGOLIM, pages);
		pages.add("shacharit96");
		String[] shirhayom = getShirShelYom(calendar);
		if (shirhayom.length > 0) {
			addArrayToList(shirhayom, pages);
		}
		addArrayToList(SHACHRIS_KAVE_ALEYNU, pages);

		// Unlike the other suffixes, chol hamoed succos adds shacharit105 without checking
		// isLedovidHashemPeriod.
		pages.add("shacharit105");
		addArrayToList(ADDITIONAL_PRAYERS, pages);
		return new PagesHolder(listToArray(pages), context, "cholHamoedSuccos",
				reminders, reminderTitles);
	}

	private static PagesHolder shachrisRoshChodeshSuffix(Context context, Calendar calendar, LocaledJewishCalendar jewishCalendar, ArrayList<String> pages, List<Integer> reminders, List<String> reminderTitles) {
		addArrayToList(HALEL, pages);
		pages.add("shacharit85");
		pages.add("shacharit86");
		pages.add("shacharit87");

		// The rosh chodesh reading is kriah_taanis3 followed by special_kria1.
		pages.add("kriah_taanis3");
		pages.add("special_kria1");

		pages.add("shacharit88");
		pages.add("shacharit89");
		pages.add("shacharit90");
		addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pages);
		addArrayToList(MUSAF_ROSH_CHODESH, pages);
		pages.add("shacharit96");
		String[] shirhayom = getShirShelYom(calendar);
		if (shirhayom.length > 0) {
			addArrayToList(shirhayom, pages);
		}
		// getShirShelYom already returns shacharit101 on Thursday and Friday, so adding it here as
		// well would list that page twice.
		if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY && calendar.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
			pages.add("shacharit101");
		}
		addArrayToList(SHACHRIS_KAVE_ALEYNU, pages);
		if (JewishDateUtils.isLedovidHashemPeriod(jewishCalendar)) {
			pages.add("shacharit105");
		}
		addArrayToList(ADDITIONAL_PRAYERS, pages);
		return new PagesHolder(listToArray(pages), context, "shacharisRoshChodesh",
				reminders, reminderTitles);
	}

	private static PagesHolder shachrisRegularSuffix(Context context, Calendar calendar, LocaledJewishCalendar jewishCalendar, ArrayList<String> pages, List<Integer> reminders, List<String> reminderTitles) {
		// Monday and Thursday get both the longer tachanun and a Torah reading. Avinu Malkeinu
		// goes into tachanun only during the ten days of repentance.
		boolean isSheniVechamishi = ((calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) || (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY));
		boolean tachanunAdded = addTachanunIfNeed(jewishCalendar, pages, isSheniVechamishi,
				JewishDateUtils.isAseretYemeiTeshuva(jewishCalendar));

		if (isSheniVechamishi) {
			pages.add("shacharit85");
			pages.add("shacharit86");
			pages.add("shacharit87");
			// The weekly portion comes from the date the jewishCalendar holds. If the lookup
			// returns nothing, only the surrounding take-out and return pages remain.
			String[] kria = getWeekParasha(context, jewishCalendar.getTime());
			if (kria.length > 0) {
				addArrayToList(kria, pages);
			}
			pages.add("shacharit88");
			pages.add("shacharit89");
			pages.add("shacharit90");
		}
		addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pages);
		pages.add("shacharit96");
		String[] shirhayom = getShirShelYom(calendar);
		if (shirhayom.length > 0) {
			addArrayToList(shirhayom, pages);
		}
		addArrayToList(SHACHRIS_KAVE_ALEYNU, pages);
		if (JewishDateUtils.isLedovidHashemPeriod(jewishCalendar)) {
			pages.add("shacharit105");
		}

		// On erev Rosh Hashana the same two pages as HATARAT_NEDARIM are added before the
		// additional prayers.
		if (jewishCalendar.getYomTovIndex() == JewishCalendar.EREV_ROSH_HASHANA) {
			pages.add("hatarat_nedarim1");
			pages.add("hatarat_nedarim2");
		}
		addArrayToList(ADDITIONAL_PRAYERS, pages);
		// The holder name picks one of four variants from the reading and tachanun flags.
		return new PagesHolder(listToArray(pages), context,
				isSheniVechamishi
						? (tachanunAdded ? "shacharisKriaTachanun" : "shacharisKria")
						: (tachanunAdded ? "shacharisRegularTachanun" : "shacharisRegular"),
				reminders, reminderTitles);
	}

	/**
	 * @return Whether tachanun were added
	 */
	private static boolean addTachanunIfNeed(LocaledJewishCalendar jewishCalendar, ArrayList<String> pages,
			boolean isSheniVechamishi,
			boolean includeAvinuMalkeinu) {
		// Nothing is added on a no-tachanun day. Otherwise, for example, a Monday outside the ten
		// days gives shacharit71, 72, 75, 76–80, 81, 82, 83, 84, and a Tuesday gives shacharit71,
		// 72, 81, 83, 84.
		if (!JewishDateUtils.isNoTachanunDay(jewishCalendar)) {
			pages.add("shacharit71");
			pages.add("shacharit72");
			if (includeAvinuMalkeinu) {
				addArrayToList(AVINU_MALKENU, pages);
			}
			if (isSheniVechamishi) {
				// With Avinu Malkeinu, shacharit75 has already come in through AVINU_MALKENU.
				// Adding it only when Avinu Malkeinu is left out keeps it listed once.
				if (!includeAvinuMalkeinu) {
					pages.add("shacharit75");
				}
				pages.add("shacharit76");
				pages.add("shacharit77");
				pages.add("shacharit78");
				pages.add("shacharit79");
				pages.add("shacharit80");
			}
			pages.add("shacharit81");
			if (isSheniVechamishi) {
				pages.add("shacharit82");
			}
			pages.add("shacharit83");
			pages.add("shacharit84");
			return true;
		}
		return false;
	}

	/**
	 * Returns the psalm-of-the-day pages for the weekday. Neighbouring days share a page (for
	 * example, shacharit99 on Monday to Wednesday). Saturday returns an empty array.
	 */
	private static String[] getShirShelYom(Calendar calendar) {
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				return new String[]{"shacharit97"};
			case Calendar.MONDAY:
				return new String[]{"shacharit98", "shacharit99"};
			case Calendar.TUESDAY:
				return new String[]{"shacharit99"};
			case Calendar.WEDNESDAY:
				return new String[]{"shacharit99", "shacharit100"};
			case Calendar.THURSDAY:
				return new String[]{"shacharit100", "shacharit101"};
			case Calendar.FRIDAY:
				return new String[]{"shacharit101"};
		}
		return new String[0];
	}

	/**
	 * Finds the weekly portion and maps it to the kria pages read on Monday and Thursday. It
	 * returns an empty array when no portion is found or the index has no case.
	 */
	private static String[] getWeekParasha(Context context, Date time) {
		int parashaIndex = -1;

		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		// Setting DAY_OF_WEEK moves the copy to the Saturday of the same calendar week, as the
		// Calendar's first day of week defines it.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

		JewishCalendar jCal = new LocaledJewishCalendar(context, cal);
		// getParshaIndex is negative on a Shabbat with no regular portion. The loop tries up to
		// ten weeks ahead, moving the Calendar and then resetting jCal from it.
		for (int i = 0; i < 10; i++) {
			int ind = jCal.getParshaIndex();
			if (ind >= 0) {
				parashaIndex = ind;
				break;
			}
			cal.roll(Calendar.WEEK_OF_YEAR, true);
			jCal.setDate(cal);
		}
		if (parashaIndex == -1) {
			return new String[0];
		}
		// The index is shifted to start at 1: portion index 0 becomes 1 and gives kria1, while
		// index 1 becomes 2 and gives kria1 and kria2.
		parashaIndex++;
		switch (parashaIndex) {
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
			// Several higher values share a result with a lower one. For example, 22 and 54 both
			// give kria12 and kria13.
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
		return new String[0]; // if not - something went wrong
	}

	//---------------- mincha

	private static PagesHolder getMinchaPrayerHolder(Context context) {
		// Mincha builds its whole page list first and indexes the reminders afterwards, so the
		// extra pages on fast days and erev Yom Kippur are already counted in every index.
		Calendar calendar = Calendar.getInstance();
		LocaledJewishCalendar jewishCalendar = new LocaledJewishCalendar(context, calendar);
		int yomTovIndex = jewishCalendar.getYomTovIndex();
		boolean isAseretYemeiTeshuva = JewishDateUtils.isAseretYemeiTeshuva(jewishCalendar);
		boolean noTachanunDay = JewishDateUtils.isNoTachanunDay(jewishCalendar);
		// The holder name tracks only whether tachanun is said that day.
		String minchaHolderName = noTachanunDay ? "mincha" : "mincha_tachanun";

		ArrayList<String> pages = new ArrayList<>();
		List<Integer> reminders = new ArrayList<>();
		List<String> reminderTitles = new ArrayList<>();

		pages.add("mincha1");
		pages.add("mincha2");
		pages.add("mincha3");
		pages.add("mincha4");
		pages.add("mincha5");
		// On a fast the reading block adds ten pages, including a second mincha5 after it. mincha6
		// therefore moves from index 5 to index 15.
		if (jewishCalendar.isTaanis()) {
			pages.add("shacharit85");
			pages.add("shacharit86");
			pages.add("shacharit87");

			pages.add("kriah_taanis1");
			pages.add("kriah_taanis2");
			pages.add("kriah_taanis3");

			pages.add("shacharit88");
			pages.add("shacharit89");
			pages.add("shacharit90");

			pages.add("mincha5");
		}
		pages.add("mincha6");
		pages.add("mincha7");
		pages.add("mincha8");
		pages.add("mincha9");
		pages.add("mincha10");
		pages.add("mincha11");
		pages.add("mincha12");
		pages.add("mincha13");
		pages.add("mincha14");
		pages.add("mincha15");
		if (yomTovIndex == JewishCalendar.EREV_YOM_KIPPUR) {
			pages.add("eykm1");
			pages.add("eykm2");
			pages.add("eykm3");
			// mincha15 appears again after the eykm pages on erev Yom Kippur. The mincha15
			// reminder below uses indexOf, so it finds the first copy.
			pages.add("mincha15");
		}

		pages.add("mincha16");
		// The fast-day pages are added in the ten days of repentance or on any fast except Tisha
		// B'Av.
		final boolean addFastingPrayers = (isAseretYemeiTeshuva
				|| jewishCalendar.isTaanis())
				&& (yomTovIndex != JewishCalendar.TISHA_BEAV);
		if (addFastingPrayers) {
			pages.add("mincha17");
			pages.add("mincha18");
			pages.add("mincha19");
		}
		// On a tachanun day mincha19 is added alone unless the fast-day pages already brought it
		// in, so it is listed at most once. mincha20 is added only on tachanun days.
		if (!noTachanunDay) {
			if (!addFastingPrayers) {
				pages.add("mincha19");
			}
			pages.add("mincha20");
		}
		pages.add("mincha21");
		pages.add("mincha22");
		pages.add("mincha23");

		if (isAseretYemeiTeshuva) {
			// mincha6 is added only once, so lastIndexOf and indexOf give the same position here.
			reminders.add(pages.lastIndexOf("mincha6"));
			reminderTitles.add(context.getString(R.string.prayerReminders_zachrenu_lechoim)
					+ '\n' + context.getString(R.string.prayerReminders_mi_komocho_av_arachomim));
			reminders.add(pages.indexOf("mincha7"));
			reminderTitles.add(context.getString(R.string.prayerReminders_hamelech_hakadosh));

			reminders.add(pages.indexOf("mincha9"));
			reminderTitles.add(context.getString(R.string.prayerReminders_hamelech_hamishpat));

			reminders.add(pages.indexOf("mincha14"));
			reminderTitles.add(context.getString(R.string.prayerReminders_uchtovLechaim));
			// On erev Yom Kippur the ubeseferChaim title gets the al chet line appended to it.
			reminders.add(pages.indexOf("mincha15"));
			if (yomTovIndex == JewishCalendar.EREV_YOM_KIPPUR) {
				reminderTitles.add(context.getString(R.string.prayerReminders_ubeseferChaim)
						+ '\n' + context.getString(R.string.prayerReminders_al_chet));
			} else {
				reminderTitles.add(context.getString(R.string.prayerReminders_ubeseferChaim));
			}

			reminders.add(pages.indexOf("mincha16"));
			reminderTitles.add(context.getString(R.string.prayerReminders_oseHashalom));
		}
		if (JewishDateUtils.isMashivHaruch(jewishCalendar)) {
			reminders.add(pages.indexOf("mincha6"));
			reminderTitles.add(context.getString(R.string.prayerReminders_mashiv));
		}
		if (JewishDateUtils.isVetenTalUmatar(jewishCalendar)) {
			reminders.add(pages.indexOf("mincha9"));
			reminderTitles.add(context.getString(R.string.prayerReminders_vetenTal));
		}
		// Every fast gets the anenu reminder at mincha11, and Tisha B'Av also gets nachem at
		// mincha10.
		if (jewishCalendar.isTaanis()) {
			if (yomTovIndex == JewishCalendar.TISHA_BEAV) {
				reminders.add(pages.indexOf("mincha10"));
				reminderTitles.add(context.getString(R.string.prayerReminders_nachem));
			}
			reminders.add(pages.indexOf("mincha11"));
			reminderTitles.add(context.getString(R.string.prayerReminders_anenu));
		}

		if (SiddurUtils.isYaaleVeyavoPeriod(context, jewishCalendar, CommonPrayers.MINCHA)) {
			reminders.add(pages.indexOf("mincha12"));
			reminderTitles.add(context.getString(R.string.prayerReminders_yaale_veyavo));
		}

		if (SiddurUtils.isAlHanissimPeriod(context, jewishCalendar, CommonPrayers.MINCHA)) {
			reminders.add(pages.indexOf("mincha13"));
			reminderTitles.add(context.getString(R.string.prayerReminders_al_hanissim));
		}

		return new PagesHolder(listToArray(pages), context, minchaHolderName,
				reminders, reminderTitles);
	}

	/**
	 * Appends every element of arr in order. An empty array leaves the list unchanged.
	 */
	private static void addArrayToList(String[] arr, List<String> list) {
		list.addAll(Arrays.asList(arr));
	}

	/**
	 * Copies the list element by element into a new array of the same length. An empty list gives
	 * a zero-length array.
	 */
	private static String[] listToArray(List<String> list) {
		String[] pagesArr = new String[list.size()];
		for (int i=0; i<pagesArr.length; i++) {
			pagesArr[i] = list.get(i);
		}
		return pagesArr;
	}

}
