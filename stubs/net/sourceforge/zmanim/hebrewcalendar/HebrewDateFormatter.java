// Stand-in for KosherJava zmanim 1.x (not served): the served com.kosherjava:zmanim 2.5.0 under the old package name.
package net.sourceforge.zmanim.hebrewcalendar;

public class HebrewDateFormatter extends com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter {
}
