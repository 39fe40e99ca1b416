/*
 * Complex arithmetic for the expression evaluator: values are immutable in practice, since every
 * operation returns a new instance built through the constructor. Elementary functions are
 * composed from a few primitives (exp, log, multiply, divide, sin, cos), with ExpressionEvaluator
 * supplying the real-valued cosine, sine, exponential and hyperbolic helpers. The angle field
 * depends on the shared static ExpressionEvaluator.degreeMode at the moment an instance is built.
 * Formatting reads precision and notation from static Calculator settings.
 */
package app.calc;

import com.mirifen.calculator.scientific.Calculator;

/**
 * Complex Number class for expression evaluation
 */
public class Complex {
    public double real;
    public double imaginary;
    // Argument in degrees when ExpressionEvaluator.degreeMode is set, otherwise in radians
    public double angle;
    /**
     * Shared constants; their fields are public and mutable, so writing to them would change every
     * later pow, reciprocal and gamma result.
     */
    public static final Complex ONE = new Complex(1.0, 0.0);
    public static final Complex IMAGINARY_UNIT = new Complex(0.0, 1.0);

    public Complex(double real, double imaginary) {
        this.real = real;
        this.imaginary = imaginary;
        // The angle is captured at construction, so toggling degreeMode later leaves existing
        // instances stale until arg() is called.
        boolean isDegree = ExpressionEvaluator.degreeMode;
        double a = Math.atan2(this.imaginary, this.real);
        if (isDegree) {
            a = (a * 180.0d) / 3.141592653589793d;
        }
        this.angle = a;
    }

    public double arg() {
        // Recomputes from the current public fields and degreeMode rather than trusting the cached
        // angle, then refreshes that cache.
        double b = this.imaginary;
        double c = this.real;
        boolean isDegree = ExpressionEvaluator.degreeMode;
        double a = Math.atan2(b, c);
        if (isDegree) {
            a = (a * 180.0d) / 3.141592653589793d;
        }
        this.angle = a;
        return a;
    }

    public Complex cis() {
        // A purely real argument takes the real cosine and sine directly; otherwise it computes
        // exp(i*z).
        if (this.imaginary == 0.0d) {
            return new Complex(ExpressionEvaluator.cosine(this.real), ExpressionEvaluator.sine(this.real));
        }
        return multiply(IMAGINARY_UNIT).exp();
    }

    public Complex log() {
        // Principal logarithm: ln|z| as the real part and arg() as the imaginary part, so its
        // imaginary part follows degreeMode.
        return new Complex(Math.log(abs()), arg());
    }

    public Complex sqrt() {
        // Goes through pow, i.e. exp(0.5*log z), so it returns the principal root.
        return powReal(0.5d);
    }

    public Complex digamma() {
        if (this.imaginary == 0.0d) {
            return new Complex(ExpressionEvaluator.digamma(this.real), 0.0d);
        }
        // Truncated series: -gamma + sum over n of (1/(n+1) - 1/(z+n))
        Complex sum = new Complex(0.0d, 0.0d);
        // Adds 2001 terms, n = 0 through 2000; the accuracy of the truncated series depends on
        // that fixed count.
        for (int i = 0; i <= 2000; i++) {
            sum = addReal(i).reciprocal().subtractReal(1.0d / (i + 1)).add(sum);
        }
        // Adding Euler's constant to the accumulated sum and negating gives -gamma minus the sum
        // of (1/(z+n) - 1/(n+1)).
        return sum.addReal(0.5772156649015329d).negate();
    }

    public Complex gammaFunction() {
        if (this.imaginary == 0.0d) {
            return new Complex(ExpressionEvaluator.gamma(this.real), 0.0d);
        }
        // Truncated Weierstrass product for 1/gamma, inverted at the end
        Complex product = ONE;
        // Each factor is (1 + z/n)*exp(-z/n) for n = 1 to 3000; exp(z/(-n)) supplies the
        // exponential part.
        for (int i = 1; i <= 3000; i++) {
            product = divide(new Complex(-i, 0.0d)).exp().multiply(divide(new Complex(i, 0.0d)).addReal(1.0d)).multiply(product);
        }
        // Multiplying by z*exp(gamma*z) completes 1/Gamma(z); the reciprocal then yields Gamma(z).
        return multiply(scale(0.5772156649015329d).exp()).multiply(product).reciprocal();
    }

    public Complex tan() {
        return sin().divide(cos());
    }

    public Complex pow(Complex other) {
        // Integer powers of i are returned exactly
        boolean isImaginaryUnit = this.real == IMAGINARY_UNIT.real && this.imaginary == IMAGINARY_UNIT.imaginary;
        if (isImaginaryUnit && other.imaginary == 0.0d && other.real == Math.round(other.real)) {
            // Example: i^6 gives 6 % 4 = 2, which returns -1. A negative exponent leaves a
            // negative remainder, matches no case and falls through to the log/exp path.
            switch ((int) (other.real % 4.0d)) {
                case 0: return ONE;
                case 1: return IMAGINARY_UNIT;
                case 2: return ONE.negate();
                case 3: return IMAGINARY_UNIT.negate();
            }
        }
        // General path: exp(other * log(this)), the principal value.
        return log().multiply(other).exp();
    }

    public Complex exp() {
        // Computes e^a times (cos b + i sin b), applying e^a through scale.
        return new Complex(ExpressionEvaluator.cosine(this.imaginary), ExpressionEvaluator.sine(this.imaginary)).scale(ExpressionEvaluator.exponential(this.real));
    }

    public Complex add(Complex other) {
        return new Complex(this.real + other.real, this.imaginary + other.imaginary);
    }

    public Complex addReal(double realValue) {
        return add(new Complex(realValue, 0.0d));
    }

    public final Complex subtract(Complex other) {
        return new Complex(this.real - other.real, this.imaginary - other.imaginary);
    }

    public final Complex subtractReal(double realValue) {
        return subtract(new Complex(realValue, 0.0d));
    }

    public Complex multiply(Complex other) {
        // Paths with a zero component skip the terms that would be zero, so the result keeps an
        // exact zero part and never forms 0 times infinity. Example: (0+2i)(0+3i) takes this first
        // branch and returns -6.
        if (this.real == 0.0d && other.real == 0.0d) {
            return new Complex(-this.imaginary * other.imaginary, 0.0d);
        }
        if (this.real == 0.0d && other.imaginary == 0.0d) {
            return new Complex(0.0d, this.imaginary * other.real);
        }
        if (this.imaginary == 0.0d && other.real == 0.0d) {
            return new Complex(0.0d, this.real * other.imaginary);
        }
        if (this.imaginary == 0.0d && other.imaginary == 0.0d) {
            return new Complex(this.real * other.real, 0.0d);
        }
        if (this.imaginary == 0.0d) {
            return new Complex(other.real * this.real, other.imaginary * this.real);
        }
        return new Complex((this.real * other.real) - (this.imaginary * other.imaginary), (this.real * other.imaginary) + (this.imaginary * other.real));
    }

    public double abs() {
        return Math.sqrt((this.real * this.real) + (this.imaginary * this.imaginary));
    }

    public final Complex scale(double factor) {
        return new Complex(this.real * factor, this.imaginary * factor);
    }

    public final double normSquared() {
        return (this.real * this.real) + (this.imaginary * this.imaginary);
    }

    public Complex divide(Complex other) {
        // 0/0 yields NaN; checking it first keeps it from reaching the real-divisor branches.
        if (abs() == 0.0d && other.abs() == 0.0d) {
            return new Complex(Double.NaN, 0.0d);
        }
        if (this.real == 0.0d && other.imaginary == 0.0d) {
            return new Complex(0.0d, this.imaginary / other.real);
        }
        // A real divisor divides each component separately.
        if (other.imaginary == 0.0d) {
            return new Complex(this.real / other.real, this.imaginary / other.real);
        }
        if (other.abs() == 0.0d) {
            return new Complex(8734.0d, 8734.0d);
        }
        if (this.real == 0.0d) {
            return new Complex((this.imaginary * other.imaginary) / other.normSquared(), (this.imaginary * other.real) / other.normSquared());
        }
        // Multiplies by the conjugate over |other|^2. Example: (2+4i)/(1+i), norm 2, gives real
        // (2+4)/2 = 3 and imaginary (4-2)/2 = 1, so 3+i.
        return new Complex(((this.real * other.real) + (this.imaginary * other.imaginary)) / other.normSquared(), ((this.imaginary * other.real) - (this.real * other.imaginary)) / other.normSquared());
    }

    public final Complex reciprocal() {
        return ONE.divide(this);
    }

    public Complex negate() {
        return scale(-1.0d);
    }

    public Complex cos() {
        double d = this.real;
        // cos(a+bi) = cos a cosh b - i sin a sinh b.
        return new Complex(ExpressionEvaluator.cosine(d) * ExpressionEvaluator.hyperbolicCosine(this.imaginary), (-1.0d * ExpressionEvaluator.sine(this.real)) * ExpressionEvaluator.hyperbolicSine(this.imaginary));
    }

    public Complex sin() {
        double d = this.real;
        // sin(a+bi) = sin a cosh b + i cos a sinh b.
        return new Complex(ExpressionEvaluator.sine(d) * ExpressionEvaluator.hyperbolicCosine(this.imaginary), ExpressionEvaluator.cosine(this.real) * ExpressionEvaluator.hyperbolicSine(this.imaginary));
    }

    public Complex sinh() {
        // sin(iz) equals i*sinh z; multiplying by i and negating leaves sinh z.
        return multiply(IMAGINARY_UNIT).sin().multiply(IMAGINARY_UNIT).negate();
    }

    public final Complex zeta(double s) {
        // Computes 2*sin(z*atan s) divided by ((s^2+1)^(z/2) * (exp(2*pi*s) - 1)), with z as the
        // receiver.
        return multiply(new Complex(ExpressionEvaluator.arctan(s), 0.0d)).sin().divide(new Complex((s * s) + 1.0d, 0.0d).pow(divide(new Complex(2.0d, 0.0d))).multiply(new Complex(ExpressionEvaluator.exponential(6.283185307179586d * s), 0.0d).subtract(ONE))).multiply(new Complex(2.0d, 0.0d));
    }

    public Complex asin() {
        // asin z = -i * log(iz + sqrt(1 - z^2)).
        return multiply(IMAGINARY_UNIT).add(ONE.subtract(powReal(2.0d)).sqrt()).log().multiply(IMAGINARY_UNIT).scale(-1.0d);
    }

    public Complex atan() {
        // atan z = (i/2) * log((1 - iz)/(1 + iz)).
        return ONE.subtract(multiply(IMAGINARY_UNIT)).divide(ONE.add(multiply(IMAGINARY_UNIT))).log().multiply(IMAGINARY_UNIT).scale(0.5d);
    }

    public Complex powReal(double realValue) {
        return pow(new Complex(realValue, 0.0d));
    }

    @Override
    public String toString() {
        return format(Calculator.decimalPlaces, Calculator.notationType);
    }

    public String format(int precision, int notation) {
        // A real value prints as a plain number. Imaginary parts of exactly 1 or -1 print as a
        // bare i, so 3+i shows as "3 + i" and 3-i as "3 + -i".
        if (this.imaginary == 0.0d) {
            return ExpressionEvaluator.formatNumberWithStyle(this.real, precision, notation);
        }
        if (this.real == 0.0d && this.imaginary == 1.0d) {
            return "i";
        }
        if (this.real == 0.0d && this.imaginary == -1.0d) {
            return "-i";
        } else if (this.real == 0.0d) {
            return ExpressionEvaluator.formatNumberWithStyle(this.imaginary, precision, notation) + "i";
        } else if (this.imaginary == 1.0d) {
            return ExpressionEvaluator.formatNumberWithStyle(this.real, precision, notation) + " + i";
        } else if (this.imaginary == -1.0d) {
            return ExpressionEvaluator.formatNumberWithStyle(this.real, precision, notation) + " + -i";
        } else if (notation == 2 || notation == 3) {
            // For notation values 2 and 3, every "E" in the imaginary text becomes "iE", placing i
            // before the exponent instead of after it.
            return ExpressionEvaluator.formatNumberWithStyle(this.real, precision, notation) + " + " + ExpressionEvaluator.replaceAll(ExpressionEvaluator.formatNumberWithStyle(this.imaginary, precision, notation), "E", "iE");
        }
        return ExpressionEvaluator.formatNumberWithStyle(this.real, precision, notation) + " + " + ExpressionEvaluator.formatNumberWithStyle(this.imaginary, precision, notation) + "i";
    }
}
