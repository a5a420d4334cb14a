// Stand-in for KosherJava zmanim 1.x (not served): the served com.kosherjava:zmanim 2.5.0 under the old package name.
package net.sourceforge.zmanim.util;

import java.util.TimeZone;

public class GeoLocation extends com.kosherjava.zmanim.util.GeoLocation {
    public GeoLocation(String name, double latitude, double longitude, TimeZone timeZone) {
        super(name, latitude, longitude, timeZone);
    }
}
