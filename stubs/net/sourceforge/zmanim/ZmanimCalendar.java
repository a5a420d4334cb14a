// Stand-in for KosherJava zmanim 1.x (not served): the served com.kosherjava:zmanim 2.5.0 under the old package name.
package net.sourceforge.zmanim;

import net.sourceforge.zmanim.util.GeoLocation;

public class ZmanimCalendar extends com.kosherjava.zmanim.ZmanimCalendar {
    public ZmanimCalendar(GeoLocation location) {
        super(location);
    }
}
