// Stand-in: a small replacement for JITL (net.sourceforge.jitl.astro.Location): a place given in decimal
// degrees. Pressure, sea level and temperature are kept but do not change the qibla bearing.
// Only the members the app calls.
package net.sourceforge.jitl.astro;

public class Location {
    private final double degreeLat;
    private final double degreeLong;
    private final double gmtDiff;
    private final int dst;
    private double seaLevel;
    private double pressure = 1010;
    private double temperature = 10;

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
        this.seaLevel = seaLevel;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }
}
