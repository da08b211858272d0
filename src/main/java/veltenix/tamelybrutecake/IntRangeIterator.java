package veltenix.tamelybrutecake;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    public final int step;
    public final int last;
    public boolean hasNextValue;
    public int next;

    /**
     * A positive step counts upward and any other step counts downward; 1, 3, 1 yields 1, 2, 3.
     */
    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        this.hasNextValue = step > 0 ? first <= last : first >= last;
        // An empty range starts at last with no value pending, so the first call throws instead of
        // returning.
        this.next = !this.hasNextValue ? last : first;
    }

    // Returns the current value and advances; the last value is returned once before exhaustion.
    @Override // veltenix.marginrevocablymyself.whichoccasion
    public final int nextInt() {
        int value = this.next;
        if (value != this.last) {
            this.next = this.step + value;
        } else {
            if (!this.hasNextValue) {
                throw new NoSuchElementException();
            }
            this.hasNextValue = false;
        }
        return value;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.hasNextValue;
    }
}
