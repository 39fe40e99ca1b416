/*
 * Turns an expression string into several rewritten forms at construction and computes complex
 * values from them by recursive splitting. parse fills displayExpression and the inherited
 * simplified, numericExpression and cleanedExpression, so it must run before validate and before
 * any evaluation. evaluate2 first tries the real-valued ExpressionEvaluator. When that yields NaN
 * or a NumberFormatException, it splits the string at a top-level operator or function call found
 * through maskOperators, which hides operators inside parentheses as capital letters that
 * decodeOperators turns back. evaluateAt2 substitutes a number for x and t, builds a fresh
 * ComplexExpression from the result and feeds its numeric form to evaluate2.
 */
package app.calc;

/****
 * Parses and evaluates a complex-valued mathematical expression.
 *
 ****/
public class ComplexExpression extends ExpressionEvaluator {

    /**
     * Space-stripped form after implicit products and the minus rewriting, still holding the π and
     * e symbols that numericExpression replaces with numbers.
     */
    public String displayExpression;

    // Constructor
    public ComplexExpression(String expr) {
        // parse sets simplified, which validate then checks, so these two calls must stay in this
        // order.
        parse(expr);
        validate(simplified);
    }

    // Mask the operators inside parenthesized groups so that only top-level operators are found
    public static String maskOperators(String expr) {
        StringBuilder sb = new StringBuilder();
        StringBuffer sbuf = new StringBuffer(expr);
        int indx = -1;

        // Check if entire string is parenthesized
        int closeParIndx = matchingParen(sbuf.toString());
        // A -2 from matchingParen means one group spans the whole string; its outer parentheses
        // are dropped and the inside is masked, so the top level of (a+b) is a+b with the plus
        // visible. Any other negative result returns the input unchanged.
        if (closeParIndx == -2) { // entire string is parenthesized
            return maskOperators((sbuf.toString()).substring(1, sbuf.length() - 1));
        } else if (closeParIndx < 0) {
            return expr;
        }

        // Each pass copies the text before the first '(' as is, masks that whole parenthesized
        // group, and continues on the text after its closing parenthesis; text with no further
        // group is copied unchanged and ends the loop. For a+(b+c)*d the group (b+c) becomes
        // (bXc), giving a+(bXc)*d, so indexOf finds only the first plus.
        do {
            closeParIndx = matchingParen(sbuf.toString());
            if (closeParIndx >= 0) {
                indx = sbuf.toString().indexOf("(");
                sb.append(sbuf.toString().substring(0, indx));
                String maskExpr = sbuf.toString().substring(indx, closeParIndx + 1);
                // +, ~, *, / and ^ become X, Y, Z, V and W, the same pairs decodeOperators maps
                // back.
                StringBuffer maskBuf = new StringBuffer(maskExpr.replace('+', 'X'));
                String s1 = maskBuf.toString().replace('~', 'Y');
                maskBuf.setLength(0);
                maskBuf.append(s1);
                String s2 = maskBuf.toString().replace('*', 'Z');
                maskBuf.setLength(0);
                maskBuf.append(s2);
                String s3 = maskBuf.toString().replace('/', 'V');
                maskBuf.setLength(0);
                maskBuf.append(s3);
                String s4 = maskBuf.toString().replace('^', 'W');
                maskBuf.setLength(0);
                sb.append(maskBuf.append(s4).toString());
                sbuf = new StringBuffer(sbuf.toString().substring(closeParIndx + 1));
            } else {
                sb.append(sbuf);
                break;
            }
        } while (closeParIndx > 0);
        return sb.toString();
    }

    // Return the argument back to normal
    public static String decodeOperators(String expr) {
        // Undoes maskOperators by mapping X, Y, Z, V and W back to +, ~, *, / and ^; every
        // occurrence of those capital letters is converted, whatever its origin.
        StringBuffer sbuf = new StringBuffer(expr.replace('X', '+'));
        String s1 = sbuf.toString().replace('Y', '~');
        sbuf.setLength(0);
        sbuf.append(s1);
        String s2 = sbuf.toString().replace('Z', '*');
        sbuf.setLength(0);
        sbuf.append(s2);
        String s3 = sbuf.toString().replace('V', '/');
        sbuf.setLength(0);
        sbuf.append(s3);
        String s4 = sbuf.toString().replace('W', '^');
        sbuf.setLength(0);

        return sbuf.append(s4).toString(); // all done
    }

    // Create internal representations of expression
    @Override
    public void parse(String expr) {
        // displayExpression, simplified and numericExpression are derived from sbuf below, while
        // cleanedExpression is derived from expression.
        StringBuffer sbuf = new StringBuffer(replaceConstants(stripSpaces(expr)));
        expression = sbuf.toString();

        // The tilde is the internal subtraction mark that evaluate2 reads, so one in the input is
        // rejected, with the processed text before its first occurrence as context.
        if (expr.contains("~")) {
            InvalidOperatorException ioe =
                    new InvalidOperatorException("Invalid Operator: ", "~", expression.substring(0, expression.indexOf("~")));
            throw ioe;
        }

        // Insert implicit products and space the operators
        String s1 = spaceOperators(insertTrailingProduct(
                insertImplicitProduct(parenthesizeIfNeeded(sbuf.toString()))));
        sbuf.setLength(0);
        sbuf.append(s1);

        // Get rid of the surrounding matching parentheses
        stripSpaces(sbuf.toString());
        // The first and last characters are dropped as the surrounding parentheses, and the rest,
        // passed through replaceTilde, is the text evaluateAt2 later substitutes into.
        simplified = replaceTilde(sbuf.toString().substring(1, sbuf.length() - 1));

        // Replace minus signs with -1*
        String s2 = replaceAll(sbuf.toString(), "-", "-1 * ");
        sbuf.setLength(0);
        sbuf.append(s2);
        String s3 = replaceAll(sbuf.toString(), "^ -1 * ", "^ -");
        sbuf.setLength(0);
        sbuf.append(s3);
        String s4 = replaceAll(sbuf.toString(), "/ -1 *", "* -1 /");
        sbuf.setLength(0);
        sbuf.append(s4);

        // Numerical pi and e
        displayExpression = stripSpaces(sbuf.toString());
        // numericExpression replaces π and e in displayExpression by Math.PI and Math.E;
        // evaluateAt2 hands this string to evaluate2.
        numericExpression = replaceConstant(replaceConstant(displayExpression, "\u03c0", Math.PI, true),
                "e", Math.E, true);

        // cleanedExpression starts again from expression, not from the minus-rewritten buffer.
        cleanedExpression = stripSpaces(replaceTilde(normalizeNegation(expression)));
    }

    // Calculate the value of the expression at the value x = x_value

    public Complex evaluateAt2(double x_value) {

        // The value is written as a parenthesized complex literal with commas removed and
        // substituted for both x and t.
        Complex xVal = new Complex(x_value, 0);
        StringBuilder sb = new StringBuilder();
        sb.append("(" + xVal.toString().replace(",", "") + ")");

        String simp1 = replaceAllOptionally(simplified, "x", sb.toString(), true);

        StringBuilder sb2 = new StringBuilder();
        sb2.append("(" + xVal.toString().replace(",", "") + ")");

        simp1 = replaceAllOptionally(simp1, "t", sb2.toString(), true);

        // An E followed by ( is a function call and is shielded as QQ( while every other E becomes
        // *10^, so exponent text such as 1.0E-5 reads 1.0*10^-5; the call is then restored.
        simp1 = replaceAll(simp1, "E(", "QQ(");

        simp1 = replaceAll(simp1, "E", "*10^");

        simp1 = replaceAll(simp1, "QQ(", "E(");

        // Parsing the substituted text again through the constructor reapplies the minus, constant
        // and implicit product rewrites around the inserted number.
        return evaluate2((new ComplexExpression(simp1)).numericExpression);
    }

    // Evaluate complex cleaned-up expression
    public final Complex evaluate2(String s) {
        // The real evaluator settles anything it can parse to a non-NaN value, with ~ read as an
        // ordinary minus. A NaN result or a NumberFormatException falls through to the complex
        // splitting below, while other exceptions propagate.
        try {
            String exp = s.replace('~', '-');
            ExpressionEvaluator eee = new ExpressionEvaluator(exp);
            double result = eee.evaluate();
            if (!Double.isNaN(result)) {
                return new Complex(result, 0);
            }
        } catch (NumberFormatException nfe) {
        }

        // Now try recursive evaluation
        if (s.trim().length() == 1) {
            // A one-character string that the real evaluator could not value, such as i, is taken
            // as the imaginary unit.
            return Complex.IMAGINARY_UNIT;
        }
        else if (matchingParen(s) == -2) {
            // A string wholly inside one pair of parentheses is evaluated without them.
            return evaluate2(s.substring(1, s.length() - 1));
        } else if (maskOperators(s).indexOf("+") > 0) {
            // Operators are tried from loosest to tightest binding: +, then ~ for subtraction,
            // then *, /, ^, and finally a function call. Each test needs an index above 0, so an
            // operator in first position never splits. a+b+c splits at the first plus into a and
            // b+c.
            String s1 = maskOperators(s);
            int indx = s1.indexOf("+");
            String fst = s1.substring(0, indx);
            String rst = s1.substring(indx + 1);
            Complex rstValue = evaluate2(decodeOperators(rst));
            return evaluate2(decodeOperators(fst)).add(rstValue);
        } else if (maskOperators(s).indexOf("~") > 0) {
            String s1 = maskOperators(s);
            int indx = s1.indexOf("~");
            String fst = s1.substring(0, indx);

            String rst = s1.substring(indx + 1);
            // The right side is subtracted as a whole, so its top-level signs are swapped through
            // the U placeholder: for a~b~c the rest b~c becomes b+c and the result is a - (b+c).
            rst = replaceAll(rst, "+", "U");
            rst = replaceAll(rst, "~", "+");
            rst = replaceAll(rst, "U", "~");

            return evaluate2(decodeOperators(fst)).add(evaluate2(decodeOperators(rst)).negate());
        } else if (maskOperators(s).indexOf("*") > 0) {
            Complex result = null;
            String s1 = maskOperators(s);
            int indx = s1.indexOf("*");
            String fst = s1.substring(0, indx);
            String rst = s1.substring(indx + 1);
            // The result stays null when the left operand evaluates to null; otherwise the left
            // side is evaluated again for the product.
            if (evaluate2(decodeOperators(fst)) != null) {
                result = evaluate2(decodeOperators(fst)).multiply(evaluate2(decodeOperators(rst)));
            }
            return result;
        } else if (maskOperators(s).indexOf("/") > 0) {
            Complex result = null;
            String s1 = maskOperators(s);
            // Division and power split at the last operator, so a/b/c is computed as (a/b)/c and
            // a^b^c as (a^b)^c.
            int indx = s1.lastIndexOf("/");
            String fst = s1.substring(0, indx);
            String rst = s1.substring(indx + 1);
            if (evaluate2(decodeOperators(fst)) != null) {

                result = evaluate2(decodeOperators(fst)).divide(evaluate2(decodeOperators(rst)));
            }
            return result;
        } else if (maskOperators(s).indexOf("^") > 0) {
            Complex result = null;
            String s1 = maskOperators(s);
            int indx = s1.lastIndexOf("^");
            String fst = s1.substring(0, indx);
            String rst = s1.substring(indx + 1);
            if (evaluate2(decodeOperators(fst)) != null) {
                result = evaluate2(decodeOperators(fst)).pow(evaluate2(decodeOperators(rst)));
            }
            return result;
        } else {
            // A function call needs a name before the first '(' and the text from that '(' onward
            // to be one whole parenthesized group, such as sin(x+1); anything else reaching here
            // returns i at the end.
            int parInd = s.indexOf('(');
            boolean newParInd = (parInd > 0 && matchingParen(s.substring(parInd)) == -2
            );
            if (newParInd) { // Evaluate function on parenthesized expression
                String s1 = maskOperators(s);
                Complex result = null;
                int indx = s1.indexOf("(");
                // funcval is the name, and xval keeps its parentheses, which the recursive call
                // strips.
                String funcval = s.substring(0, indx);
                String xval = s.substring(indx);
                if (evaluate2(decodeOperators(xval)) != null) {
                    if (funcval.equalsIgnoreCase("re")) {
                        Complex ci = Complex.IMAGINARY_UNIT;
                        result = new Complex(evaluate2(decodeOperators(xval)).real, 0);
                    }
                    else if (funcval.equalsIgnoreCase("im")) {
                        Complex ci = Complex.IMAGINARY_UNIT;
                        result = new Complex(evaluate2(decodeOperators(xval)).imaginary, 0);
                    }
                    else if (funcval.equalsIgnoreCase("cis") || funcval.equalsIgnoreCase("\u2220")) {
                        result =  evaluate2(decodeOperators(xval)).cis();
                    }
                    else if (funcval.equalsIgnoreCase("sqrt") || funcval.equalsIgnoreCase("\u221a")) {
                        result =  evaluate2(decodeOperators(xval)).sqrt();
                    }
                    else if (funcval.equalsIgnoreCase("\u00b3\u221a")) {
                        result =  evaluate2(decodeOperators(xval)).powReal(1.0 / 3);
                    }
                    else if (funcval.equalsIgnoreCase("log")) {
                        Complex ii = Complex.IMAGINARY_UNIT;
                        // Base-10 and base-2 logarithms divide the complex natural log by ln 10 or
                        // ln 2.
                        result =  evaluate2(decodeOperators(xval)).log().divide(new Complex(Math.log(10), 0));
                    }
                    else if (funcval.equalsIgnoreCase("log2")) {
                        Complex ii = Complex.IMAGINARY_UNIT;
                        result =  evaluate2(decodeOperators(xval)).log().divide(new Complex(Math.log(2), 0));
                    }
                    else if (funcval.equalsIgnoreCase("ln")) {
                        result =  evaluate2(decodeOperators(xval)).log();
                    } else if (funcval.equals("E")) {
                        // Case-sensitive E is the power of ten that evaluateAt2 shields as QQ(.
                        result = new Complex(10, 0).pow(evaluate2(decodeOperators(xval)));
                    } else if (funcval.equalsIgnoreCase("exp")) {
                        result = evaluate2(decodeOperators(xval)).exp();
                    } else if (funcval.equalsIgnoreCase("\u03b3") || funcval.equalsIgnoreCase("gma")) {
                        result = evaluate2(decodeOperators(xval)).gammaFunction();
                    } else if (funcval.equalsIgnoreCase("!")) {
                        // Factorial is computed as Γ(1 + z).
                        result = Complex.ONE.add(evaluate2(decodeOperators(xval))).gammaFunction();
                    } else if (funcval.equalsIgnoreCase("psi") || funcval.equalsIgnoreCase("\u03c8") || funcval.equalsIgnoreCase("\u03a8")) {
                        return evaluate2(decodeOperators(xval)).digamma();
                    } else if (funcval.equalsIgnoreCase("\u03b6")) {
                        Complex value = evaluate2(decodeOperators(xval));

                        // A real argument uses the inherited real zeta; a complex one picks a
                        // method by its real part.
                        if (value.imaginary == 0) {
                            Complex ci = Complex.IMAGINARY_UNIT;
                            double result2 = zeta(value.real);

                            return new Complex(result2, 0);
                        } else if (value.real > 5) {
                            // alternating Dirichlet eta series divided by (1 - 2^(1-s))
                            int N = 100000;
                            // Sums n^-s with alternating signs for up to 100000 terms, stopping
                            // once a term divided by 1 - 2^(1-s) is below 1e-18 in magnitude, then
                            // divides the sum by that denominator.
                            Complex sumOfterm = new Complex(0, 0);
                            Complex denom = Complex.ONE.subtract(new Complex(2, 0).pow(Complex.ONE.subtract(value)));
                            for (int n = 1; n <= N; n++) {
                                Complex nextnum;
                                if (n % 2 == 0) {
                                    nextnum = sumOfterm.subtract(new Complex(n, 0).pow(value.negate()));
                                } else {
                                    nextnum = sumOfterm.add(new Complex(n, 0).pow(value.negate()));
                                }
                                if ((nextnum.subtract(sumOfterm)).divide(denom).abs() < 1e-18) {
                                    sumOfterm = nextnum;
                                    break;
                                }
                                sumOfterm = nextnum;
                            }
                            return (sumOfterm).divide(denom);

                        } else if (value.real > -3) {
                            // alternating binomial series, converges fast when Re(s) > -2
                            Complex denom = Complex.ONE.subtract(new Complex(2, 0).pow(Complex.ONE.subtract(value)));
                            int N = 550;
                            Complex sumOfterm = new Complex(0, 0);
                            Complex sumOfNerms = new Complex(0, 0);
                            for (int n = 0; n <= N; n++) {
                                sumOfterm = new Complex(0, 0);  //reset
                                for (int k = 0; k <= n; k++) {
                                    // The inner sum over k is (-1)^k C(n,k)/(k+1)^s. Each outer
                                    // step adds it divided by 2^(n+1), for at most 551 outer steps
                                    // or until the change divided by the denominator falls below
                                    // 1e-18.
                                    Complex nTerm = new Complex(ExpressionEvaluator.binomial(n, k), 0).divide(new Complex(k + 1, 0).pow(value));
                                    if (k % 2 != 0)
                                        nTerm = nTerm.negate();
                                    sumOfterm = nTerm.add(sumOfterm);
                                }
                                Complex nextSumOfterms = sumOfNerms.add(sumOfterm.divide(new Complex(Math.pow(2, n + 1), 0)));

                                double change = ((nextSumOfterms.subtract(sumOfNerms)).divide(denom)).abs();
                                sumOfNerms = nextSumOfterms;
                                if (change < 1e-18)
                                    break;

                            }
                            return (sumOfNerms).divide(denom);
                        } else if (value.real > -148.1) {
                            //use trapezoidal rules for integration
                            float d = 0.01f;
                            // coef is sin(πs/2) divided by 2^(1-s) - 1.
                            Complex coef = (value.scale(Math.PI / 2)).sin().divide(new Complex(2, 0).pow(Complex.ONE.subtract(value)).subtractReal(1));
                            Complex integral = new Complex(0, 0);
                            // Steps of width 0.01 over t up to 120 add t^-s / sinh(πt) times the
                            // width; the t = 0 end is never sampled, and the sum is finally
                            // multiplied by coef.
                            for (int i = 1; i <= 120 / d; i++) {
                                double t = i * d;
                                integral = (new Complex(t, 0).pow(value.negate())).divide(new Complex(t * Math.PI, 0).sinh()).scale(d).add(integral);
                            }

                            return ((integral).multiply(coef));
                        } else {
                            //calculating the Zeta Function for very low numbers
                            //is problematic due to over/underflow problems
                            Complex e1 = (value.subtract(Complex.ONE)).reciprocal();
                            // c1 is 1/(s - 1) + 1/2, added to the sum at the end.
                            Complex c1 = e1.add(new Complex(0.5, 0));
                            {

                                // function expressed as summation with step b
                                double b = 0.001;
                                //start
                                Complex sd1 = (value.zeta(0.000001));
                                int n = 40000;
                                Complex sd2 = (value.zeta(n * b));
                                // The two end values, at 0.000001 and at 40000 × 0.001 = 40, are
                                // weighted b/2. The loop adds interior values weighted b for up to
                                // 39999 steps, stopping when a step changes the sum by less than
                                // 1e-18.
                                Complex sd3 = (sd1.add(sd2).multiply(new Complex(b / 2, 0)));

                                Complex prevsum = sd3;
                                for (int i = 1; i < n; i++) {
                                    Complex term = (value.zeta(i * b)).multiply(new Complex(b, 0));
                                    Complex crsum = prevsum.add(term);
                                    if (crsum.subtract(prevsum).abs() < 1e-18) {
                                        prevsum = crsum;
                                        break;
                                    }
                                    prevsum = crsum;
                                }

                                return prevsum.add(c1);

                            }
                        }

                    } // end zeta function
                    else if (funcval.equalsIgnoreCase("sin")) {
                        return evaluate2(decodeOperators(xval)).sin();
                    } else if (funcval.equalsIgnoreCase("cos")) {
                        return evaluate2(decodeOperators(xval)).cos();
                    } else if (funcval.equalsIgnoreCase("tan")) {
                        return evaluate2(decodeOperators(xval)).tan();
                    } else if (funcval.equalsIgnoreCase("cot")) {
                        return evaluate2(decodeOperators(xval)).tan().reciprocal();
                    } else if (funcval.equalsIgnoreCase("sec")) {
                        return evaluate2(decodeOperators(xval)).cos().reciprocal();
                    } else if (funcval.equalsIgnoreCase("csc")) {
                        return evaluate2(decodeOperators(xval)).sin().reciprocal();
                    } else if (funcval.equalsIgnoreCase("asin") || funcval.equalsIgnoreCase("sin\u207b\u00b9")) {
                        return evaluate2(decodeOperators(xval)).asin();
                    } else if (funcval.equalsIgnoreCase("acos") || funcval.equalsIgnoreCase("cos\u207b\u00b9")) {
                        // Inverse circular functions are built from asin and atan: acos z = π/2 -
                        // asin z, acot z = π/2 - atan z, asec z = π/2 - asin(1/z) and acsc z =
                        // asin(1/z).
                        return evaluate2(decodeOperators(xval)).asin().scale(-1.0).addReal(Math.PI / 2);
                    } else if (funcval.equalsIgnoreCase("atan") || funcval.equalsIgnoreCase("tan\u207b\u00b9")) {
                        return evaluate2(decodeOperators(xval)).atan();
                    } else if (funcval.equalsIgnoreCase("acot") || funcval.equalsIgnoreCase("cot\u207b\u00b9")) {
                        return evaluate2(decodeOperators(xval)).atan().scale(-1.0).addReal(Math.PI / 2);
                    } else if (funcval.equalsIgnoreCase("asec") || funcval.equalsIgnoreCase("sec\u207b\u00b9")) {
                        return evaluate2(decodeOperators(xval)).reciprocal().asin().scale(-1.0).addReal(Math.PI / 2);
                    } else if (funcval.equalsIgnoreCase("acsc") || funcval.equalsIgnoreCase("csc\u207b\u00b9")) {
                        return evaluate2(decodeOperators(xval)).reciprocal().asin();
                    } else if (funcval.equalsIgnoreCase("sinh")) {
                        return evaluate2(decodeOperators(xval)).sinh();
                    } else if (funcval.equalsIgnoreCase("cosh")) {
                        // hyperbolic functions through the circular ones at i*z
                        return evaluate2(decodeOperators(xval)).multiply(Complex.IMAGINARY_UNIT).cos();
                    } else if (funcval.equalsIgnoreCase("tanh")) {
                        // tanh z = -i tan(iz), coth z = i / tan(iz), sech z = 1 / cos(iz) and csch
                        // z = i / sin(iz).
                        return evaluate2(decodeOperators(xval)).multiply(Complex.IMAGINARY_UNIT).tan()
                                .multiply(Complex.IMAGINARY_UNIT).negate();
                    } else if (funcval.equalsIgnoreCase("coth")) {
                        return evaluate2(decodeOperators(xval)).multiply(Complex.IMAGINARY_UNIT).tan().reciprocal()
                                .multiply(Complex.IMAGINARY_UNIT);
                    } else if (funcval.equalsIgnoreCase("sech")) {
                        return evaluate2(decodeOperators(xval)).multiply(Complex.IMAGINARY_UNIT).cos().reciprocal();
                    } else if (funcval.equalsIgnoreCase("csch")) {
                        return evaluate2(decodeOperators(xval)).multiply(Complex.IMAGINARY_UNIT).sin().reciprocal()
                                .multiply(Complex.IMAGINARY_UNIT);
                    } else if (funcval.equalsIgnoreCase("asinh") || funcval.equalsIgnoreCase("sinh\u207b\u00b9")) {
                        Complex value = evaluate2(decodeOperators(xval));
                        // Inverse hyperbolic functions use logarithm forms: asinh z = ln(z +
                        // √(z²+1)) and acosh z = ln(z + √(z²-1)).
                        return value.powReal(2.0).addReal(1.0).sqrt().add(value).log();
                    } else if (funcval.equalsIgnoreCase("acosh") || funcval.equalsIgnoreCase("cosh\u207b\u00b9")) {
                        Complex value = evaluate2(decodeOperators(xval));
                        return value.powReal(2.0).subtractReal(1.0).sqrt().add(value).log();
                    } else if (funcval.equalsIgnoreCase("atanh") || funcval.equalsIgnoreCase("tanh\u207b\u00b9")) {
                        Complex value = evaluate2(decodeOperators(xval));
                        // atanh z = ½ ln((1+z)/(1-z)) and acoth z = ½ ln((z+1)/(z-1)).
                        return value.addReal(1.0).divide(Complex.ONE.subtract(value)).log().scale(0.5);
                    } else if (funcval.equalsIgnoreCase("acoth") || funcval.equalsIgnoreCase("coth\u207b\u00b9")) {
                        Complex value = evaluate2(decodeOperators(xval));
                        return value.addReal(1.0).divide(value.subtract(Complex.ONE)).log().scale(0.5);
                    } else if (funcval.equalsIgnoreCase("asech") || funcval.equalsIgnoreCase("sech\u207b\u00b9")) {
                        Complex value = evaluate2(decodeOperators(xval));
                        // asech z = ln((1 + √(1-z²))/z) and acsch z = ln(1/z + √(1 + 1/z²)).
                        return Complex.ONE.subtract(value.powReal(2.0)).sqrt().addReal(1.0).divide(value).log();
                    } else if (funcval.equalsIgnoreCase("acsch") || funcval.equalsIgnoreCase("csch\u207b\u00b9")) {
                        Complex value = evaluate2(decodeOperators(xval));
                        return Complex.ONE.add(value.powReal(2.0).reciprocal()).sqrt().add(value.reciprocal()).log();
                    } else if (funcval.equalsIgnoreCase("abs")) {
                        Complex ci = Complex.IMAGINARY_UNIT;
                        // abs gives the modulus as a real number.
                        return new Complex(evaluate2(decodeOperators(xval)).abs(), 0);
                    } else if (funcval.equalsIgnoreCase("round")) {
                        Complex value = evaluate2(decodeOperators(xval));
                        Complex ci = Complex.IMAGINARY_UNIT;
                        // Rounding acts on the real and imaginary parts separately; Math.round
                        // gives 3 for 2.5 and -2 for -2.5.
                        return new Complex(Math.round(value.real), Math.round(value.imaginary));
                    } else if (funcval.equalsIgnoreCase("floor")) {
                        Complex value = evaluate2(decodeOperators(xval));
                        Complex ci = Complex.IMAGINARY_UNIT;
                        return new Complex(Math.floor(value.real), Math.floor(value.imaginary));
                    } else if (funcval.equalsIgnoreCase("ceil")) {
                        Complex value = evaluate2(decodeOperators(xval));
                        Complex ci = Complex.IMAGINARY_UNIT;
                        return new Complex(Math.ceil(value.real), Math.ceil(value.imaginary));
                    } else if (funcval.equalsIgnoreCase("lint")) {
                        Complex value = evaluate2(decodeOperators(xval));
                        Complex ci = Complex.IMAGINARY_UNIT;
                        // lint takes the ceiling of each part and gint the floor, matching ceil
                        // and floor. An unrecognised name returns the fixed value 44 + 77i instead
                        // of throwing.
                        return new Complex(Math.ceil(value.real), Math.ceil(value.imaginary));
                    } else if (funcval.equalsIgnoreCase("gint")) {
                        Complex value = evaluate2(decodeOperators(xval));
                        Complex ci = Complex.IMAGINARY_UNIT;
                        return new Complex(Math.floor(value.real), Math.floor(value.imaginary));
                    } else {
                        // unknown function
                        return new Complex(44, 77);
                    }
                }
                // Reached only by the branches that assign result; it is null if the argument
                // evaluated to null.
                return result;
            }
        }
        return Complex.IMAGINARY_UNIT;
    }


    // True if the string is a number or a known symbol
    public static boolean isOperand(String s) {
        // Only the text before a ')' at an index above 0 is examined, so x) is tested as x.
        if (s.indexOf(")") > 0) {
            s = s.substring(0, s.indexOf(")"));
        }

        // A fixed set of symbols counts as an operand, most of them with or without a leading
        // minus. Anything else must parse with Double.valueOf, which also accepts forms such as
        // 1e5 and NaN.
        if (s.equals("i") || s.equals("-i") || s.equals("j") || s.equals("-j") || s.equals("x") || s.equals("-x") ||
                s.equals("") || s.equals("D") || s.equals("-D") || s.equals("E") || s.equals("-E") || s.equals("F")
                || s.equals("-F") || s.equals("G") || s.equals("-G") || s.equals("H") || s.equals("-H")
                || s.equals("I") || s.equals("-I") || s.equals("e") || s.equals("-e") || s.equals("\u03c0")
                || s.equals("-\u03c0") || s.equalsIgnoreCase("Infinity") || s.equalsIgnoreCase("-Infinity")
                || s.equals("-\u221e") || s.equalsIgnoreCase("valueSTO") || s.equalsIgnoreCase("-valueSTO"))
            return true;
        try {
            Double.valueOf(s);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    // Standardize syntax by inserting *'s wherever needed
    @Override
    public String normalizeSyntax(String expr) {
        // Implicit products are inserted first, then trailing ones.
        return insertTrailingProduct(insertImplicitProduct(expr));
    }

    // Insert multiplication signs
    @Override
    public String insertImplicitProduct(String expr) {
        // ch0 runs over indices 1 to length-2, so the first and last characters are only seen as
        // neighbours, and a string shorter than three characters comes back unchanged.
        StringBuilder sb = new StringBuilder(expr);
        int i = 1;
        while (i < sb.length() - 1) {
            char ch0 = sb.charAt(i);
            char ch1 = sb.charAt(i - 1);
            int len0 = leadingFunctionLength(("" + sb).substring(i));
            int len1 = trailingFunctionLength(("" + sb).substring(0, i));
            // When a function name starts at i and the previous character passes isOperandStart, a
            // * goes in front of the name. Adding len0 plus the loop's increment moves i past both
            // the inserted * and the whole name.
            if (len0 > 0 && isOperandStart(ch1)) {
                sb.insert(i, "*");
                i = i + len0;
            } else if (len0 <= 0) {
                // Otherwise a * is inserted before a '(' that does not follow a function name,
                // before a number character after a non-number operand, or before a non-number
                // operand character; i++ in the insert call skips the new *.
                if ((ch0 == '(' && len1 <= 0 && isOperandStart(ch1)) ||
                        (isNumberChar(ch0) && isOperandStart(ch1) && !isNumberChar(ch1)) ||
                        (isOperand("" + ch0) && !isNumberChar(ch0) && isOperandStart(ch1))) {
                    sb.insert(i++, "*");
                }
            } else {
                // A function name after a non-operand character is skipped whole.
                i = i + len0;
            }
            i++;
        }
        return "" + sb;
    }

    // Insert multiplication signs
    @Override
    public String insertTrailingProduct(String expr) {
        // Looks one character ahead: after an operand character or ')', a * is inserted when the
        // next character passes isOperandEnd and is not a number character. i stops at length-2,
        // so i + 1 stays in range.
        StringBuilder sb = new StringBuilder(expr);
        int i = 1;
        while (i < sb.length() - 1) {
            char ch0 = sb.charAt(i);
            char ch1 = sb.charAt(i + 1);
            int len0 = leadingFunctionLength(("" + sb).substring(i));
            if (len0 > 0) {
                // Function names are passed over whole, with no * inserted inside them.
                i = i + len0;
            } else if ((isOperand("" + ch0) || ch0 == ')') && isOperandEnd(ch1) && !isNumberChar(ch1)) {
                // ++i places the * after ch0, and the loop's increment then steps past it.
                sb.insert(++i, "*");
            }
            i++;
        }
        return "" + sb;
    }
}
