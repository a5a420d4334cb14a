// Stand-in for KosherJava zmanim 1.x (not served): the served com.kosherjava:zmanim 2.5.0 under the old package name,
// with the three members 1.x had and 2.5.0 dropped.
package net.sourceforge.zmanim.hebrewcalendar;

import java.util.Calendar;
import java.util.Date;

public class JewishCalendar extends com.kosherjava.zmanim.hebrewcalendar.JewishCalendar {
    public JewishCalendar() {
    }

    public JewishCalendar(Calendar calendar) {
        super(calendar);
    }

    public JewishCalendar(Date date) {
        super(date);
    }

    public JewishCalendar(int jewishYear, int jewishMonth, int jewishDayOfMonth) {
        super(jewishYear, jewishMonth, jewishDayOfMonth);
    }

    /** Moves the date one day ahead. */
    public void forward() {
        forward(Calendar.DATE, 1);
    }

    /** The Gregorian date at midnight. */
    public Date getTime() {
        return getGregorianCalendar().getTime();
    }

    /**
     * The week's parsha in 1.x numbering: -1 for none, 0 Bereshis to 52 Haazinu, then the joined parshiyot from 53
     * (2.5.0 puts Vezos Haberacha, which is never read on a Shabbat, before them).
     */
    public int getParshaIndex() {
        Parsha parsha = getParshah();
        int ordinal = parsha.ordinal();
        return ordinal > Parsha.VZOS_HABERACHA.ordinal() ? ordinal - 2 : ordinal - 1;
    }
}
