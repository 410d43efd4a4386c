/*
 * Holds an inclusive integer range given by start and count, plus static helpers that read today's
 * year, month and day from Calendar.
 */
package elvemex;

import java.util.Calendar;

public class DateRange {
    private int start;
    private int count;

    public DateRange() {
        this(0, 0);
    }

    public DateRange(int start, int count) {
        this.start = start;
        this.count = count;
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        // Start 5 and count 3 give 7. Count 0 gives start minus 1, so contains is false for every
        // index.
        return this.getStart() + this.getCount() - 1;
    }

    public int getCount() {
        return this.count;
    }

    public boolean contains(int index) {
        return index >= this.getStart() && index <= this.getEnd();
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DATE);
    }
}
