// Stand-in: a small replacement for JITL (net.sourceforge.jitl.astro.Dms): an angle in decimal degrees.
// Only the members the app calls.
package net.sourceforge.jitl.astro;

public class Dms {
    private final double decimalValue;

    public Dms(double decimalValue) {
        this.decimalValue = decimalValue;
    }

    /** The angle in degrees, measured from the given direction (only NORTH exists here). */
    public double getDecimalValue(Direction direction) {
        return decimalValue;
    }
}
