// Stand-in: a small replacement for JITL (net.sourceforge.jitl.astro.Direction): the direction that
// Dms.getDecimalValue takes. Only the members the app calls.
package net.sourceforge.jitl.astro;

public enum Direction {
    NORTH
}
