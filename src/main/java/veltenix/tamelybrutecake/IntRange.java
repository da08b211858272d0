package veltenix.tamelybrutecake;

/**
 * Range of ints with step 1; any range whose start exceeds its end is empty, and all empty ranges
 * behave as one value.
 */
public final class IntRange extends kotlin.ranges.IntProgression {
    public static final IntRange EMPTY;
    public static final IntRange UNSET;

    static {
        UNSET = null;
        // 1..0 is the canonical empty range, since its start exceeds its end.
        EMPTY = new IntRange(1, 0);
    }

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    @Override // veltenix.tamelybrutecake.correspondingsoda
    public final boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            // Empty ranges compare equal regardless of their bounds, so 1..0 equals 5..2.
            return isEmpty() ? ((IntRange) obj).isEmpty() : getFirst() == ((IntRange) obj).getFirst() && getLast() == ((IntRange) obj).getLast();
        }
        return false;
    }

    @Override // veltenix.tamelybrutecake.correspondingsoda
    public final int hashCode() {
        // All empty ranges share -1 to stay consistent with equals; 3..5 hashes to 3*31+5 = 98.
        return isEmpty() ? -1 : (getFirst() * 31) + getLast();
    }

    @Override
    public final boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override // veltenix.tamelybrutecake.correspondingsoda
    public final String toString() {
        return getFirst() + ".." + getLast();
    }
}
