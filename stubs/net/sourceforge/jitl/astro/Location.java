// Stand-in: a small replacement for JITL (net.sourceforge.jitl.astro.Location): a place given in decimal
// degrees. Pressure, sea level and temperature are accepted and do not change the qibla bearing.
// Only the members the app calls.
package net.sourceforge.jitl.astro;

public class Location {
    private final double degreeLat;
    private final double degreeLong;
    private final double gmtDiff;
    private final int dst;

    public Location(double degreeLat, double degreeLong, double gmtDiff, int dst) {
        this.degreeLat = degreeLat;
        this.degreeLong = degreeLong;
        this.gmtDiff = gmtDiff;
        this.dst = dst;
    }

    public double getDegreeLat() {
        return degreeLat;
    }

    public double getDegreeLong() {
        return degreeLong;
    }

    public void setSeaLevel(double seaLevel) {
    }

    public void setPressure(double pressure) {
    }

    public void setTemperature(double temperature) {
    }
}
