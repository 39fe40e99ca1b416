package app.calc;

import com.mirifen.calculator.scientific.Calculator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of values whose summary statistics are cached in public fields. The fields stay stale
 * until computeStats runs again.
 */
public class StatisticsList extends ArrayList<Double> {
    public int count;
    public double geometricMean;
    public double product;
    public double max;
    public double mean;
    public double median;
    public double min;
    public double range;
    public double sampleStdDev;
    public double sampleVariance;
    public StatisticsList sortedValues;
    public double stdDev;
    public double sum;
    public double variance;

    public StatisticsList() {
    }

    public void computeStats() {
        double d = 0.0;
        this.count = size();
        // On an empty list only count is updated, and every other statistic keeps its previous
        // value.
        if (this.count < 1) {
            return;
        }
        this.sum = 0.0;
        Iterator<Double> it = iterator();
        while (it.hasNext()) {
            this.sum += it.next().doubleValue();
        }
        double d2 = this.sum;
        double d3 = this.count;
        this.mean = d2 / d3;
        this.sum = d2;
        // Runs after count is set, because sortedCopy reads count to find max, min and median.
        this.sortedValues = sortedCopy();
        // With one value the n-1 divisor would be zero, so every spread is set to 0.
        if (this.count == 1) {
            this.stdDev = 0.0;
            this.variance = 0.0;
            this.sampleVariance = 0.0;
            this.sampleStdDev = 0.0;
        } else {
            Iterator<Double> it2 = iterator();
            while (it2.hasNext()) {
                double doubleValue = it2.next().doubleValue() - this.mean;
                d += doubleValue * doubleValue;
            }
            double d4 = d;
            int i2 = this.count;
            double d5 = i2;
            this.variance = d4 / d5;
            // Sample variance divides by n-1. For 2, 4, 6 the squared deviations sum to 8, so
            // variance is 8/3 and sample variance is 4.
            double d6 = i2 - 1;
            this.sampleVariance = d4 / d6;
            this.sampleStdDev = Math.sqrt(this.sampleVariance);
            this.stdDev = Math.sqrt(this.variance);
        }
        // computeProduct also writes geometricMean as a side effect; the line below recomputes the
        // same value using size().
        this.product = computeProduct();
        double d7 = computeProduct();
        double d8 = size();
        this.geometricMean = ExpressionEvaluator.realPower(d7, 1.0d / d8);
    }

    // Bubble-sorted copy; also updates max, min, range and median
    public StatisticsList sortedCopy() {
        int size = size() - 1;
        StatisticsList statisticsList = (StatisticsList) clone();
        boolean z = false;
        // Passes repeat until a full pass makes no swap.
        while (!z) {
            z = true;
            int i = 0;
            while (i < size) {
                double doubleValue = statisticsList.get(i).doubleValue();
                int i2 = i + 1;
                if (doubleValue > statisticsList.get(i2).doubleValue()) {
                    statisticsList.set(i, statisticsList.get(i2));
                    statisticsList.set(i2, Double.valueOf(doubleValue));
                    z = false;
                }
                i = i2;
            }
        }
        this.sortedValues = statisticsList;
        this.max = statisticsList.get(this.count - 1).doubleValue();
        this.min = this.sortedValues.get(0).doubleValue();
        this.range = this.max - this.min;
        int i3 = this.count;
        double d = i3;
        double d2 = i3;
        // For count 5 both indices are 2, the middle value. For count 4 they are round(2.5)-1 = 2
        // and (int)2.5-1 = 1, and the median averages those two.
        int round = ((int) Math.round((d2 / 2.0d) + 0.5d)) - 1;
        double d3 = (int) ((d / 2.0d) + 0.5d);
        this.median = (this.sortedValues.get(round).doubleValue() + this.sortedValues.get(((int) d3) - 1).doubleValue()) / 2.0d;
        return this.sortedValues;
    }

    /**
     * Reads sortedValues, so computeStats must have run on the current contents. For 8 values it
     * averages sorted indices 5 and 6.
     */
    public double upperQuartile() {
        double size = size() / 2;
        double d = (size / 2.0d) + 0.5d;
        int i = ((int) d) - 1;
        // With one or two values i would be -1, so it is clamped to 0.
        if (i < 0) {
            i = 0;
        }
        int round = ((int) Math.round(d)) - 1;
        // For an odd count the upper half starts after the median.
        int size2 = size() > 1 ? (size() + 1) / 2 : 0;
        return (this.sortedValues.get(i + size2).doubleValue() + this.sortedValues.get(size2 + round).doubleValue()) / 2.0d;
    }

    /**
     * For 8 values it averages sorted indices 1 and 2; the same precondition on sortedValues
     * applies.
     */
    public double lowerQuartile() {
        double size = size() / 2;
        double d = (size / 2.0d) + 0.5d;
        int i = ((int) d) - 1;
        if (i < 0) {
            i = 0;
        }
        int round = ((int) Math.round(d)) - 1;
        return (this.sortedValues.get(i).doubleValue() + this.sortedValues.get(round).doubleValue()) / 2.0d;
    }

    /**
     * Also sets geometricMean from count, so count must be current. A long list can overflow the
     * product to infinity or underflow it to zero.
     */
    public final double computeProduct() {
        this.product = 1.0d;
        Iterator<Double> it = iterator();
        while (it.hasNext()) {
            this.product *= it.next().doubleValue();
        }
        double d = this.product;
        double d2 = this.count;
        this.geometricMean = ExpressionEvaluator.realPower(d, 1.0d / d2);
        return this.product;
    }

    /**
     * Iterates up to count from the last computeStats, not size(); "{ }" when count is 0.
     */
    public String toFormattedString() {
        StringBuilder sb = new StringBuilder();
        if (this.count == 0) {
            return "{ }";
        }
        for (int i = 0; i < this.count - 1; i++) {
            sb.append(ExpressionEvaluator.formatNumber(get(i).doubleValue(), Calculator.decimalPlaces));
            sb.append(",  ");
        }
        int i2 = this.count;
        sb.append(ExpressionEvaluator.formatNumber(get(i2 - 1).doubleValue(), Calculator.decimalPlaces));
        return "{ " + ((Object) sb) + " }";
    }
}
