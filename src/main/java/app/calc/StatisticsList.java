/*
 * A list of doubles that computes descriptive statistics into public fields. computeStats must run
 * first: it sets count, sum and mean, calls sortedCopy for sortedValues, min, max, range and
 * median, then fills the variances, deviations, product and geometric mean. The quartile methods
 * read sortedValues, and toFormattedString reads count, so both depend on an earlier computeStats.
 */
package app.calc;

import com.mirifen.calculator.scientific.Calculator;

import java.util.ArrayList;
import java.util.Iterator;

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
        double squaredDeviations = 0.0;
        this.count = size();
        // An empty list leaves every other field, including sortedValues, as it was.
        if (this.count < 1) {
            return;
        }
        this.sum = 0.0;
        Iterator<Double> it = iterator();
        while (it.hasNext()) {
            this.sum += it.next().doubleValue();
        }
        this.mean = this.sum / this.count;
        this.sortedValues = sortedCopy();
        // A single value has no spread, and the sample formula would divide by count - 1 = 0.
        if (this.count == 1) {
            this.stdDev = 0.0;
            this.variance = 0.0;
            this.sampleVariance = 0.0;
            this.sampleStdDev = 0.0;
        } else {
            Iterator<Double> it2 = iterator();
            while (it2.hasNext()) {
                double deviation = it2.next().doubleValue() - this.mean;
                squaredDeviations += deviation * deviation;
            }
            this.variance = squaredDeviations / this.count;
            // For example, values 2 and 4 give mean 3, squared deviations 2, variance 1 and sample
            // variance 2.
            this.sampleVariance = squaredDeviations / (this.count - 1);
            this.sampleStdDev = Math.sqrt(this.sampleVariance);
            this.stdDev = Math.sqrt(this.variance);
        }
        this.product = computeProduct();
        this.geometricMean = ExpressionEvaluator.realPower(computeProduct(), 1.0d / size());
    }

    // Bubble-sorted copy; also updates max, min, range and median
    public StatisticsList sortedCopy() {
        int size = size() - 1;
        StatisticsList statisticsList = (StatisticsList) clone();
        boolean sorted = false;
        while (!sorted) {
            sorted = true;
            int i = 0;
            while (i < size) {
                double doubleValue = statisticsList.get(i).doubleValue();
                int next = i + 1;
                if (doubleValue > statisticsList.get(next).doubleValue()) {
                    statisticsList.set(i, statisticsList.get(next));
                    statisticsList.set(next, doubleValue);
                    sorted = false;
                }
                i = next;
            }
        }
        this.sortedValues = statisticsList;
        // max is read at index count - 1, so count must be set before this method runs.
        this.max = statisticsList.get(this.count - 1).doubleValue();
        this.min = this.sortedValues.get(0).doubleValue();
        this.range = this.max - this.min;
        // Both indices point at the median position. For count 5, both give index 2, the middle
        // element. For count 4, round(2.5) - 1 = 2 and (int) 2.5 - 1 = 1, so the two middle
        // elements are averaged.
        int round = ((int) Math.round((this.count / 2.0d) + 0.5d)) - 1;
        int truncated = (int) ((this.count / 2.0d) + 0.5d);
        this.median = (this.sortedValues.get(round).doubleValue() + this.sortedValues.get(truncated - 1).doubleValue()) / 2.0d;
        return this.sortedValues;
    }

    public double upperQuartile() {
        // size() / 2 is integer division before widening, so 7 values give halfSize 3.
        double halfSize = size() / 2;
        double d = (halfSize / 2.0d) + 0.5d;
        int i = ((int) d) - 1;
        if (i < 0) {
            i = 0;
        }
        int round = ((int) Math.round(d)) - 1;
        // For an odd count the upper half starts after the median.
        int upperStart = size() > 1 ? (size() + 1) / 2 : 0;
        // For 8 values, upperStart is 4 and the offsets are 1 and 2, so Q3 averages sorted indices
        // 5 and 6.
        return (this.sortedValues.get(i + upperStart).doubleValue() + this.sortedValues.get(upperStart + round).doubleValue()) / 2.0d;
    }

    public double lowerQuartile() {
        double halfSize = size() / 2;
        double d = (halfSize / 2.0d) + 0.5d;
        int i = ((int) d) - 1;
        if (i < 0) {
            i = 0;
        }
        int round = ((int) Math.round(d)) - 1;
        // For 8 values, halfSize 4 gives d 2.5 and indices 1 and 2, so Q1 averages the second and
        // third sorted values.
        return (this.sortedValues.get(i).doubleValue() + this.sortedValues.get(round).doubleValue()) / 2.0d;
    }

    public final double computeProduct() {
        this.product = 1.0d;
        Iterator<Double> it = iterator();
        while (it.hasNext()) {
            this.product *= it.next().doubleValue();
        }
        // The geometric mean uses count from the last computeStats call, not the current size.
        this.geometricMean = ExpressionEvaluator.realPower(this.product, 1.0d / this.count);
        return this.product;
    }

    public String toFormattedString() {
        StringBuilder sb = new StringBuilder();
        // Only the first count elements are formatted, as of the last computeStats call.
        if (this.count == 0) {
            return "{ }";
        }
        for (int i = 0; i < this.count - 1; i++) {
            sb.append(ExpressionEvaluator.formatNumber(get(i).doubleValue(), Calculator.decimalPlaces));
            sb.append(",  ");
        }
        sb.append(ExpressionEvaluator.formatNumber(get(this.count - 1).doubleValue(), Calculator.decimalPlaces));
        return "{ " + sb + " }";
    }
}
