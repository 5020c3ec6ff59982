/*
 * Immutable band: the start and sweep angles in degrees and a colour are set once and read back
 * through getters. Nothing checks the range, so negative or wrapping values pass through as given.
 */
package app.ui2;

/**
 * One coloured band of WearffrView's stripe, in degrees.
 */
public class StripeRange {
    private final int startAngle;
    private final int sweepAngle;
    private final int color;

    public StripeRange(int startAngle, int sweepAngle, int color) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.color = color;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getSweepAngle() {
        return sweepAngle;
    }

    public int getColor() {
        return color;
    }
}
