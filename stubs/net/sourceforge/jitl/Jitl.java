// Stand-in: a small replacement for JITL (net.sourceforge.jitl.Jitl): computes the qibla as the great-circle
// initial bearing from a location to the Kaaba. Only the members the app calls.
package net.sourceforge.jitl;

import net.sourceforge.jitl.astro.Dms;
import net.sourceforge.jitl.astro.Location;

public class Jitl {
    private static final double KAABA_LAT = 21.4225;
    private static final double KAABA_LONG = 39.8262;

    private Jitl() {
    }

    /**
     * The qibla measured from north with JITL's sign: negative is east of north, positive west,
     * in (-180, 180]. E.g. Cairo is about -136, Jakarta about +65.
     */
    public static Dms getNorthQibla(Location loc) {
        double lat1 = Math.toRadians(loc.getDegreeLat());
        double lat2 = Math.toRadians(KAABA_LAT);
        double dLong = Math.toRadians(KAABA_LONG - loc.getDegreeLong());
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dLong) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLong)));
        return new Dms(bearing == -180 ? 180 : -bearing);
    }
}
