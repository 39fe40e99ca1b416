/*
 * Checks the statistics StatisticsList computes once values are added and computeStats runs:
 * median, quartiles, population and sample spread, and geometric mean. The cases pick odd and even
 * counts because the halves split differently for each.
 */
package app.calc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The statistics that the Σ screen lists. */
public class StatisticsListTest {

    /**
     * The statistics exist only after computeStats, so every case adds all its values first and
     * then computes once.
     */
    private static StatisticsList stats(double... values) {
        StatisticsList list = new StatisticsList();
        for (double v : values) list.add(v);
        list.computeStats();
        return list;
    }

    @Test
    public void medianOfOddAndEvenCounts() {
        assertEquals(4, stats(6, 2, 4).median, 0);
        assertEquals(2.5, stats(4, 1, 3, 2).median, 0);
    }

    @Test
    public void upperQuartileLeavesTheMedianOutOfAnOddUpperHalf() {
        // The odd upper halves leave the median out: {2,4,6} keeps {6}, {1..5} keeps {4,5}, giving
        // 4.5, and {1..7} keeps {5,6,7}, giving 6; {1..8} keeps {5..8}, giving 6.5.
        assertEquals(6, stats(2, 4, 6).upperQuartile(), 0);
        assertEquals(4.5, stats(1, 2, 3, 4, 5).upperQuartile(), 0);
        assertEquals(6, stats(1, 2, 3, 4, 5, 6, 7).upperQuartile(), 0);
        assertEquals(6.5, stats(1, 2, 3, 4, 5, 6, 7, 8).upperQuartile(), 0);
        // A single value is its own upper quartile.
        assertEquals(5, stats(5).upperQuartile(), 0);
    }

    @Test
    public void lowerQuartileOfOddAndEvenCounts() {
        assertEquals(1.5, stats(1, 2, 3, 4, 5).lowerQuartile(), 0);
        assertEquals(2.5, stats(1, 2, 3, 4, 5, 6, 7, 8).lowerQuartile(), 0);
    }

    @Test
    public void populationAndSampleSpread() {
        StatisticsList list = stats(2, 4, 6);
        // For {2,4,6} the mean is 4 and the squared deviations sum to 8: divided by 3 that gives
        // 8/3, divided by 2 it gives 4, whose square root is 2.
        assertEquals(8 / 3.0, list.variance, 1e-12);
        assertEquals(4, list.sampleVariance, 1e-12);
        assertEquals(2, list.sampleStdDev, 1e-12);
        // With one value the sample variance must be 0, not the NaN that 0/0 would give.
        assertEquals(0, stats(7).sampleVariance, 0);
    }

    @Test
    public void geometricMean() {
        assertEquals(4, stats(2, 8).geometricMean, 1e-12);
        // Cube root of 1·3·9 = 27 is 3; square root of 2·8 = 16 is 4.
        assertEquals(3, stats(1, 3, 9).geometricMean, 1e-12);
    }
}
