package app.calc;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Evaluates mathematical expressions using shared calculator state such as
 * angle mode and discontinuity tracking.
 */
public class ExpressionEvaluator {
    /** Last value returned by the floor helper, used to detect jumps. */
    public static double previousFloor;

    /** Remembers whether the last floor-based evaluation jumped by a whole step. */
    public static boolean hasJump;

    /** Controls whether trigonometric functions use degree mode instead of radians. */
    public static boolean degreeMode;

    /** Tracks the normalized expression as entered by the user. */
    public String expression;

    /** Tracks the simplified expression. */
    public String simplified;

    /** Tracks the numeric expression used for evaluation. */
    public String numericExpression;

    /** Tracks the cleaned expression. */
    public String cleanedExpression;

    /** Stores the ordered list of supported built-in function identifiers. */
    public static String functionNames[] = { "ln", "exp", "log2", "log", "E", "γ", "Γ",
            "gma", "!", "ψ", "ψ1", "psi", "psi1", "ζ", "abs", "qr", "³√", "√", "sqrt", "³√",
            "asinh", "asin", "sinh", "sin", "acosh", "acos", "cosh", "cos", "atanh", "atan",
            "tanh", "tan", "asech", "asec", "sech", "sec", "acsch", "acsc", "csch", "csc",
            "acoth", "acot", "coth", "cot", "sinh⁻¹", "sin⁻¹", "cosh⁻¹", "cos⁻¹", "tanh⁻¹",
            "tan⁻¹", "sech⁻¹", "sec⁻¹", "csch⁻¹", "csc⁻¹", "coth⁻¹", "cot⁻¹", "floor", "gint",
            "round", "ceil", "lint", "cis", "re", "im", "dw", "∠", "end" };

    /**
     * Determines whether the supplied character can begin an operand.
     */
    public static boolean isOperandStart(char ch) {
        // True for any character other than ^ / * - + and '('; '~' and ')' count.
        return !ExpressionEvaluator.isOperator(ch + "") && ch != '(';
    }

    /**
     * Applies the floor operation to the supplied value and records whether it jumped by a whole step.
     */
    public static double trackFloor(double x) {
        double result = Math.floor(x);
        // hasJump is true only when this floor exceeds the previous call's floor. Both values live
        // in static fields, so calls from any instance overwrite them, and the first call compares
        // against 0.
        double difference = result - ExpressionEvaluator.previousFloor;
        ExpressionEvaluator.hasJump = (difference > 0) && ExpressionEvaluator.isWhole(difference);
        ExpressionEvaluator.previousFloor = result;
        return result;
    }

    /**
     * Calculates the inverse hyperbolic cosine for the supplied value.
     */
    public static double arccosh(double x) {
        // Defined for x >= 1; smaller values give NaN from the square root.
        return Math.log(Math.sqrt((x * x) - 1) + x);
    }

    /**
     * Handles the recursive core of the evaluation pipeline.
     */
    public static double evaluate(String _expression) {
        // This chunk of code gets the deepest sub-expression then works its way back, outward.
        String expression = _expression;
        StringBuffer s = new StringBuffer(expression);
        // Each pass reduces the innermost parenthesised group to a number, so the loop runs once
        // per pair of parentheses. The input must be fully parenthesised, which parse arranges for
        // the outermost level.
        while (s.toString().indexOf(')') > 0) {
            expression = s.toString();
            s = new StringBuffer(expression);
            int index;
            // Adjacent minus signs cancel before the group is cut out, so "--3" becomes "3".
            while (((index = expression.indexOf("--")) >= 0)) {
                String n = s.toString().substring(0, index) + s.toString().substring(index + 2);
                s.setLength(0);
                s.append(n);
                expression = s.toString();
            }
            expression = s.toString();
            // x is the first ')' and y the nearest '(' before it, so the text between them holds
            // no parentheses. In "(2 + (3 * 4))" this picks "3 * 4".
            int x = expression.indexOf(')');
            int y = expression.lastIndexOf('(', x);
            expression = expression.substring(y + 1, x);
            // The following line parses expression in order of operations
            expression = ExpressionEvaluator.reduceOperator(expression, '^');
            // Operators are reduced in the fixed order ^, /, *, ~, +, each left to right across
            // the whole group. "2 ^ 3 * 4" becomes "8.0 * 4" and then "32.0". Because division
            // runs before multiplication, parse rewrites "/ -1 *".
            expression = ExpressionEvaluator.reduceOperator(expression, '/');
            expression = ExpressionEvaluator.reduceOperator(expression, '*');
            expression = ExpressionEvaluator.reduceOperator(expression, '~');
            expression = ExpressionEvaluator.reduceOperator(expression, '+');
            // After the five passes the group must be a single number token, otherwise parseValue
            // throws NumberFormatException.
            double z = ExpressionEvaluator.parseValue(expression);
            // Once the expression is evaluated from inside to out, it then finds any predefined math function attached to it and solves the value
            expression = s.toString();
            // The function name is whatever sits between the last space or '(' before the group
            // and the group itself, so in "(1 + sin(0.5))" it is "sin". An empty name leaves z
            // unchanged, which is how plain parentheses collapse.
            int firstSpace = Math.max(expression.substring(0, y).lastIndexOf(" "), expression.substring(0, y).lastIndexOf("("));
            expression = expression.substring(firstSpace + 1, y);
            expression = expression.trim();
            // A leading '-' on the name negates the function's result. The name and the whole
            // group through x are replaced by the result's string form.
            expression = spliceString(s.toString(), firstSpace + 1, x, ((expression.startsWith("-") ? -ExpressionEvaluator.applyFunction(expression.substring(1), z) : ExpressionEvaluator.applyFunction(expression, z)) + ""));
            s.setLength(0);
            s.append(expression);
            expression = s.toString();
        }
        expression = s.toString();
        // With no ')' left, the remaining text must be one number.
        return ExpressionEvaluator.parseValue(expression);
    }

    /**
     * Calculates the inverse hyperbolic sine for the supplied value.
     */
    public static double arcsinh(double x) {
        return Math.log(Math.sqrt((x * x) + 1) + x);
    }

    /**
     * Ensures that an expression is wrapped in parentheses when required.
     */
    public static String parenthesizeIfNeeded(String str) {
        // The string is returned unchanged only when its parentheses balance and one outer pair
        // encloses all of it. "(1+2)" stays, "(1)+(2)" becomes "((1)+(2))" and "1+2" becomes
        // "(1+2)".
        StringTokenizer st = new StringTokenizer(str, "()", true);
        StringBuffer s = new StringBuffer();
        int countr = 0;
        int close = 0;
        int open = 0;
        boolean goodToGo = true;
        while (st.hasMoreTokens()) {
            s.setLength(0);
            s.append(st.nextToken());
            if (s.toString().equals("(")) {
                open++;
                countr--;
            } else if (s.toString().equals(")")) {
                close++;
                countr++;
            }
            if (countr > 0) {
                goodToGo = open == close;
                break;
            }
        }
        goodToGo = goodToGo && open == close && ExpressionEvaluator.matchingParen(str) == -2;
        return goodToGo ? str : ("(" + str + ")");
    }

    /**
     * Calculates the inverse hyperbolic tangent for the supplied value.
     */
    public static double arctanh(double x) {
        // Inputs of ±1 give infinities, and inputs beyond that give NaN from the logarithm of a
        // negative ratio.
        return 0.5 * Math.log((x + 1) / (1 - x));
    }

    /**
     * Calculates the cosine of the supplied value while honoring the current angle mode.
     */
    public static double cosine(double rawVal) {
        double val = rawVal;
        // degreeMode is static, so switching it affects every evaluator at once.
        if (ExpressionEvaluator.degreeMode) {
            val *= 0.017453292519943295;
        }
        // The same snapping applies at odd multiples of π/2. That makes tangent divide by zero
        // there and return an infinity rather than a huge finite value.
        if (Math.abs((val - (Math.PI / 2)) % Math.PI) <= 0.000000000001) {
            return 0;
        } else {
            return Math.cos(val);
        }
    }

    /**
     * Finds the closing parenthesis that matches the first opening parenthesis, or -2 when it encloses the whole string.
     */
    public static int matchingParen(String e) {
        int open, close = 0;
        // Returns -1 when there is no '(' at all, and -2 when the string starts with '(' and its
        // partner is the last character. Otherwise it returns the index of the partner of the
        // first '('. "x(a)" gives 3, "(a)(b)" gives 2 and "(a(b))" gives -2. A '(' without a
        // partner makes charAt run past the end and throw StringIndexOutOfBoundsException.
        int location = e.indexOf('(', 0);
        if (location < 0) {
            location = -1;
        } else {
            location++;
            open = 1;
            while (open > close) {
                if (e.charAt(location) == '(') {
                    open++;
                } else if (e.charAt(location) == ')') {
                    close++;
                }
                location++;
            }
            location--;
            if (location == (e.length() - 1)) {
                if (e.indexOf('(') == 0) {
                    location = -2;
                }
            }
        }
        return location;
    }

    /**
     * Masks operators inside parentheses by replacing them with placeholder characters.
     */
    public static String maskOperators(String new_expression) {
        StringBuilder expression = new StringBuilder();
        String s1 = new_expression;
        StringBuffer s = new StringBuffer(s1);
        String stripped;
        int start;
        int end;
        // A single outer pair is peeled off first, recursively, so only operators inside nested
        // groups get masked.
        int parens = ExpressionEvaluator.matchingParen(s.toString());
        if (parens == -2) {
            stripped = (s.toString().substring(1, s.length() - 1));
            return ExpressionEvaluator.maskOperators(stripped);
        }
        if (parens < 0) {
            return new_expression;
        }
        do {
            end = ExpressionEvaluator.matchingParen(s.toString());
            if (end < 0) {
                expression.append(s);
                return expression.toString();
            }
            start = s.toString().indexOf("(");
            expression.append(s.toString().substring(0, start));
            // Operators inside each top-level group become the letters A to E, so callers scanning
            // the result see only top-level operators. '-' is not masked. "(1+2)*3" gives
            // "(1A2)*3".
            expression.append(s.toString().substring(start, end + 1).replace('+', 'A').replace('~', 'B').replace('*', 'C').replace('/', 'D').replace('^', 'E'));
            String rest = s.toString().substring(end + 1);
            s.setLength(0);
            s.append(rest);
        } while (end > 0);
        return(expression.toString());
    }

    /**
     * Calculates the sine of the supplied value while honoring the current angle mode.
     */
    public static double sine(double rawVal) {
        double val = rawVal;
        if (ExpressionEvaluator.degreeMode) {
            val *= 0.017453292519943295;
        }
        // Values whose remainder is within 1e-12 of zero return exactly 0, so sin(π) prints as 0
        // rather than a tiny residue.
        if (Math.abs(val % Math.PI) <= 0.000000000001) {
            return 0;
        } else {
            return Math.sin(val);
        }
    }

    /**
     * Replaces alternate symbols with the calculator's standard constant names.
     */
    public static String replaceConstants(String expression) {
        String e = expression;
        e = ExpressionEvaluator.replaceAll(e, "infinity", "∞");
        e = ExpressionEvaluator.replaceAll(e, "teta", "θ");
        e = ExpressionEvaluator.replaceAll(e, "theta", "θ");
        e = ExpressionEvaluator.replaceAll(e, "pi", "π");
        return e;
    }

    /** Calculates the Riemann zeta function for the supplied value. */
    public static double zeta(double s) {
        double sum;
        int i;
        double newSum;
        double divisor;

        // Negative even integers are zeros. 0, the pole at 1 and the even values up to 14 come
        // from fixed values.
        if (ExpressionEvaluator.isWhole(s) && (s < 0) && (s % 2) == 0) {
            sum = 0;

        } else if (s == 0) {
            sum = -0.5;
        } else if (s == 1.0) {
            sum = Double.POSITIVE_INFINITY;
        } else if (s == 2) {
            sum = 1.6449340668482264;
        } else if (s == 4) {
            sum = Math.pow(Math.PI, 4) / 90;
        } else if (s == 6) {
            sum = Math.pow(Math.PI, 6) / 945;
        } else if (s == 8) {
            sum = Math.pow(Math.PI, 8) / 9450;
        } else if (s == 10) {
            sum = Math.pow(Math.PI, 10) / 93555;
        } else if (s == 12) {
            sum = 691 * Math.pow(Math.PI, 12) / 638512875;
        } else if (s == 14) {
            sum = 2 * Math.pow(Math.PI, 14) / 18243225;
        } else if (s > 5) {
            // Other values of s above 5 use an alternating sum divided by 1 - 2^(1-s). It stops
            // when a term scaled by that divisor drops below 1e-18, or after 1,500,000 terms.
            divisor = (1 - ExpressionEvaluator.realPower(2, 1 - s));
            sum = 0;
            for (i = 1; i <= 1500000; i++) {
                if ((i % 2) == 0) {
                    newSum = sum - Math.pow(i, -s);
                } else {
                    newSum = sum + Math.pow(i, -s);
                }
                if (Math.abs((newSum - sum) / divisor) < 0.000000000000000001) {
                    sum = newSum;
                    break;
                }
                sum = newSum;
            }
            sum /= divisor;
        } else {
            // Everything else uses a stepped integral starting from 1/(s-1) + 0.5, with a coarser
            // step for strongly negative s. It stops on NaN, on a change below 1e-18, or after
            // 1,500,000 steps.
            double delta;
            if (s < -135) {
                delta = 0.001;
            } else if (s < -35) {
                delta = 0.0001;
            } else {
                delta = 0.00001;
            }
            sum = 1 / (s - 1) + 0.5;
            for (i = 1; i <= 1500000; i++) {
                double real = i * delta;
                newSum = ExpressionEvaluator.sine(ExpressionEvaluator.arctan(real) * s) * 2 / (Math.pow((real * real) + 1, (s / 2)) * (ExpressionEvaluator.exponential(real * (2 * Math.PI)) - 1)) * delta + sum;
                if (Double.isNaN(newSum)) {
                    break;
                }
                if (Math.abs(newSum - sum) < 0.000000000000000001) {
                    sum = newSum;
                    break;
                }
                sum = newSum;
            }
        }
        return sum;
    }

    /**
     * Validates the parsed expression and throws descriptive errors when it is invalid.
     */
    public void validate(String sim) {
        boolean isBalanced = true;
        int openParen, closeParen, psi;
        // Checks run in a fixed order and the first failure throws, so an empty expression is
        // reported before any parenthesis problem.
        if ((isBalanced = expression.length() == 0)) {
            throw new InvalidOperatorException("Empty expression", "");
        }
        if (sim.equals("")) {
            throw new InvalidOperatorException("Operand Expected", "");
        }
        if ((isBalanced = expression.trim().contains("()"))) {
            throw new InvalidOperatorException("Empty Parentheses", "");
        }
        StringTokenizer st1 = new StringTokenizer(expression, "()", true);
        StringBuffer s = new StringBuffer();
        isBalanced = true;
        openParen = closeParen = psi = 0;
        // psi goes positive as soon as a ')' appears before its '('. The scan then stops and the
        // counts seen so far decide the result, so ")(" fails even though it has one of each.
        while (st1.hasMoreTokens()) {
            s.setLength(0);
            s.append(st1.nextToken());
            if (s.toString().equals("(")) {
                openParen++;
                psi--;
            } else if (s.toString().equals(")")) {
                closeParen++;
                psi++;
            }
            if (psi > 0) {
                isBalanced = openParen == closeParen;
                break;
            }
        }
        isBalanced = isBalanced && openParen == closeParen;
        if (!isBalanced) {
            throw new InvalidOperatorException("Unbalanced Parentheses", "");
        }
        if ((isBalanced = expression.trim().contains(")")) && (isBalanced = expression.trim().lastIndexOf("(") > expression.trim().lastIndexOf(")"))) {
            throw new InvalidOperatorException("Left Parenthesis Required", "");
        }
        if ((isBalanced = expression.trim().contains("(")) && (isBalanced = expression.trim().lastIndexOf("(") > expression.trim().lastIndexOf(")"))) {
            throw new InvalidOperatorException("Right Parenthesis Required", "");
        }
        if (expression.equals("nil")) {
            throw new InvalidOperatorException("", "");
        }
        // The second phase splits sim at each '(' and requires each chunk to alternate operand and
        // operator tokens. A function name followed by more tokens in the same chunk means no '('
        // came after it.
        StringTokenizer str = new StringTokenizer(sim, "(");
        StringBuffer openStr = new StringBuffer();
        StringBuffer s1 = new StringBuffer();
        StringBuffer pre = new StringBuffer();
        int startFrom = 0;

        s.setLength(0);
        while (str.hasMoreTokens()) {
            pre.setLength(0);
            pre.append(str.nextToken());
            StringTokenizer strr = new StringTokenizer("" + pre);
            while (sim.charAt(startFrom) == '(') {
                startFrom++;
            }
            String tempString = sim.substring(0, startFrom);
            openStr.setLength(0);
            openStr.append(tempString);
            while (strr.hasMoreTokens()) {
                s.setLength(0);
                s.append(strr.nextToken());
                // isFunctionName also accepts a lone "-", so a minus followed by further tokens is
                // reported as a missing operand.
                if (ExpressionEvaluator.isFunctionName(s + "") && strr.hasMoreTokens()) {
                    if (s.charAt(0) != '-') {
                        throw new InvalidOperatorException("Missing '(' after predefined function:", s + "", openStr + "");
                    } else {
                        throw new InvalidOperatorException("Operand Expected:", s + "", openStr + "");
                    }
                }
                if (!ExpressionEvaluator.isOperand(s + "") && !ExpressionEvaluator.isFunctionName(s + "")) {
                    throw new InvalidOperatorException("Invalid Operand: ", s + "", openStr + "");
                } else {
                    openStr.append("");
                    openStr.append(s);
                    openStr.append(" ");
                }
                if (strr.hasMoreTokens()) {
                    s.setLength(0);
                    s.append(strr.nextToken());
                    if (!ExpressionEvaluator.isOperator(s + "")) {
                        throw new InvalidOperatorException("Not an Operator:", s + "", openStr + "");
                    } else {
                        openStr.append("");
                        openStr.append(s);
                        openStr.append(" ");
                    }
                }
            }

            // The last chunk must not end in an operator or a function name, since nothing follows
            // for it to apply to.
            if (!str.hasMoreTokens() && ExpressionEvaluator.isOperator(s + "")) {
                throw new InvalidOperatorException("Operand Expected:", s + "___", openStr + "");
            }
            if (!str.hasMoreTokens() && ExpressionEvaluator.isFunctionName(s + "")) {
                throw new InvalidOperatorException("Argument Expected:", "(___)", openStr + "");
            }
            StringTokenizer stringTokenizer = new StringTokenizer(pre + "");
            s1.setLength(0);
            if (stringTokenizer.hasMoreTokens()) {
                s1.append(stringTokenizer.nextToken());
            }
            // startFrom moves to the '(' after the current chunk's first token. This keeps
            // openStr, the prefix shown in error messages, in step with the position in sim.
            startFrom = sim.indexOf("(", sim.indexOf(s1 + "", startFrom));
        }
    }

    /**
     * Transforms the supplied string into the evaluator's normalized formats and rejects a stray tilde operator.
     */
    public void parse(String e) {
        StringBuffer str = new StringBuffer(ExpressionEvaluator.replaceConstants(ExpressionEvaluator.stripSpaces(e)));
        expression = str.toString();
        // '~' is the internal subtraction marker, so any tilde typed by the user is rejected
        // before it could be mistaken for one.
        if (e.contains("~")) {
            int loc1 = expression.indexOf("~");
            throw new InvalidOperatorException("Invalid Operator: ", "~", expression.substring(0, loc1));
        }
        // Each '%' becomes a parenthesised group that sums to 0.01, so "50%" turns into 50 times
        // that group once implied products are inserted.
        String spaced = ExpressionEvaluator.replaceAll(expression, "%", "(0.01+0+0+0-0-0-0)");
        // The whole expression must sit inside one outer pair. evaluate only works on
        // parenthesised groups, and simplified below drops the first and last characters.
        spaced = ExpressionEvaluator.parenthesizeIfNeeded(spaced);
        spaced = normalizeSyntax(spaced);
        spaced = ExpressionEvaluator.spaceOperators(spaced);
        str.setLength(0);
        str.append(spaced);
        ExpressionEvaluator.stripSpaces(str.toString());
        simplified = str.toString().substring(1, str.length() - 1);
        simplified = ExpressionEvaluator.replaceTilde(simplified);
        // Every '-' becomes a multiplication by -1, so negation goes through the '*' pass.
        String replaced = ExpressionEvaluator.replaceAll(str.toString(), "-", "-1 * ");
        str.setLength(0);
        str.append(replaced);
        // Undoes that rewrite right after '^', because '^' is reduced first. Otherwise "2 ^ -3"
        // would become "2 ^ -1 * 3", which gives 1.5 instead of 0.125.
        replaced = ExpressionEvaluator.replaceAll(str.toString(), "^ -1 * ", "^ -");
        str.setLength(0);
        str.append(replaced);
        // '/' is reduced before '*', so "6 / -1 * 2" would give -12. "6 * -1 / 2" gives -3, which
        // equals 6 / -2.
        replaced = ExpressionEvaluator.replaceAll(str.toString(), "/ -1 *", "* -1 /");
        str.setLength(0);
        str.append(replaced);
        // Constants are replaced only as whole terms, so the "e" in "exp" or "sec" is left alone.
        // Each becomes a parenthesised literal that evaluate collapses as a group.
        numericExpression = ExpressionEvaluator.replaceConstant(str.toString(), "π", Math.PI, true);
        numericExpression = ExpressionEvaluator.replaceConstant(numericExpression, "e", Math.E, true);
        // Built from expression, not from the spaced form, with subtraction markers turned back
        // into '-'.
        cleanedExpression = ExpressionEvaluator.stripSpaces(ExpressionEvaluator.replaceTilde(ExpressionEvaluator.normalizeNegation(expression)));
    }

    /**
     * Determines whether the supplied character can end an operand.
     */
    public static boolean isOperandEnd(char ch) {
        return !ExpressionEvaluator.isOperator(ch + "") && ch != ')';
    }

    /**
     * Creates an evaluator for the placeholder expression "9".
     */
    public ExpressionEvaluator() {
        // Parsing a placeholder leaves every field non-null before any caller reads them.
        parse("9");
        validate(simplified);
    }

    /**
     * Creates an evaluator with the supplied expression.
     */
    public ExpressionEvaluator(final String str) {
        // validate reads the expression field, so parse must run first. Either call may throw
        // InvalidOperatorException.
        parse(str);
        validate(simplified);
    }

    /**
     * Evaluates every occurrence of the supplied operator in a space-separated expression.
     */
    public static String reduceOperator(String _expression, char _operator) {
        double op, _op_;
        String exp = _expression;
        StringBuffer s = new StringBuffer(exp);
        StringTokenizer str = new StringTokenizer(exp);
        char operator;
        // Expects operand and operator tokens alternating with single spaces between them,
        // starting with an operand. Empty input, or an operator with no right operand, makes
        // nextToken throw NoSuchElementException.
        StringBuffer op1 = new StringBuffer(str.nextToken());
        StringBuffer op2 = new StringBuffer();
        while (str.hasMoreTokens()) {
            // Only the first character of an operator token is compared.
            operator = str.nextToken().charAt(0);
            exp = str.nextToken();
            op2.setLength(0);
            op2.append(exp);
            exp = "0";
            if (operator == _operator) {
                op = ExpressionEvaluator.parseValue(op1.toString());
                _op_ = ExpressionEvaluator.parseValue(op2.toString());
                switch (operator) {
                case '+':
                    op = op + _op_;
                    break;
                case '*':
                    op = op * _op_;
                    break;
                case '/':
                    op = op / _op_;
                    break;
                case '^':
                    op = ExpressionEvaluator.realPower(op, _op_);
                    break;
                case '~':
                    op = op - _op_;
                    break;
                default:
                    op = 0;
                    break;
                }
                int index;
                // Earlier occurrences of this operator have already been spliced out, so the first
                // one left in s is the one being reduced.
                index = s.toString().indexOf(operator);
                // ind1 is the first character of the left operand and ind2 the last character of
                // the right one. This holds only with exactly one space on each side of the
                // operator. For "2 * 3 + 4" and '*': index 2, ind1 0, ind2 4, giving "6.0 + 4".
                int ind1 = index - op1.length() - 1;
                int ind2 = index + op2.length() + 1;
                exp = ExpressionEvaluator.spliceString(s.toString(), ind1, ind2, op + "");
                s.setLength(0);
                s.append(exp);
                // The result becomes the left operand of the next operator, so chains group to the
                // left: "8 / 2 / 2" gives 2.0.
                exp = op + "";
                op1.setLength(0);
                op1.append(exp);
            } else {
                // A different operator leaves s untouched, and its right operand becomes the next
                // left operand.
                exp = op2.toString();
                op1.setLength(0);
                op1.append(exp);
            }
        }
        exp = s.toString();
        return exp;
    }

    /**
     * Applies the function identified by the supplied name to the input value.
     */
    public static double applyFunction(String function, double var) {
        double x = var;
        String funcName = function;
        // An empty name returns the value unchanged; evaluate relies on this for plain
        // parentheses.
        if (funcName.equalsIgnoreCase("")) {
            return x;
        }
        if (funcName.equalsIgnoreCase("√") || funcName.equalsIgnoreCase("sqrt")) {
            x = Math.sqrt(x);
        } else if (funcName.equalsIgnoreCase("³√")) {
            x = ExpressionEvaluator.realPower(x, 1 / 3.d);
        } else if (funcName.equalsIgnoreCase("sin")) {
            x = ExpressionEvaluator.sine(x);
        } else if (funcName.equalsIgnoreCase("sinh")) {
            x = ExpressionEvaluator.hyperbolicSine(x);
        } else if (funcName.equalsIgnoreCase("asin") || funcName.equalsIgnoreCase("sin⁻¹")) {
            x = ExpressionEvaluator.arcsin(x);
        } else if (funcName.equalsIgnoreCase("asinh") || funcName.equalsIgnoreCase("sinh⁻¹")) {
            x = ExpressionEvaluator.arcsinh(x);
        } else if (funcName.equalsIgnoreCase("cos")) {
            x = ExpressionEvaluator.cosine(x);
        } else if (funcName.equalsIgnoreCase("cosh")) {
            x = ExpressionEvaluator.hyperbolicCosine(x);
        } else if (funcName.equalsIgnoreCase("acos") || funcName.equalsIgnoreCase("cos⁻¹")) {
            x = ExpressionEvaluator.arccos(x);
        } else if (funcName.equalsIgnoreCase("acosh") || funcName.equalsIgnoreCase("cosh⁻¹")) {
            x = ExpressionEvaluator.arccosh(x);
        } else if (funcName.equalsIgnoreCase("tan")) {
            x = ExpressionEvaluator.tangent(x);
        } else if (funcName.equalsIgnoreCase("tanh")) {
            x = ExpressionEvaluator.hyperbolicTangent(x);
        } else if (funcName.equalsIgnoreCase("atan") || funcName.equalsIgnoreCase("tan⁻¹")) {
            x = ExpressionEvaluator.arctan(x);
        } else if (funcName.equalsIgnoreCase("atanh") || funcName.equalsIgnoreCase("tanh⁻¹")) {
            x = ExpressionEvaluator.arctanh(x);
        } else if (funcName.equalsIgnoreCase("cot")) {
            x = ExpressionEvaluator.cotangent(x);
        } else if (funcName.equalsIgnoreCase("coth")) {
            x = 1 / ExpressionEvaluator.hyperbolicTangent(x);
        } else if (funcName.equalsIgnoreCase("acot") || funcName.equalsIgnoreCase("cot⁻¹")) {
            double inverse = ExpressionEvaluator.arctan(1 / x);
            x = !(x >= 0) ? inverse + (ExpressionEvaluator.degreeMode ? 180 : Math.PI) : inverse;
        } else if (funcName.equalsIgnoreCase("acoth") || funcName.equalsIgnoreCase("coth⁻¹")) {
            x = ExpressionEvaluator.arctanh(1 / x);
        } else if (funcName.equalsIgnoreCase("sec")) {
            x = 1 / ExpressionEvaluator.cosine(x);
        } else if (funcName.equalsIgnoreCase("sech")) {
            x = 1 / ExpressionEvaluator.hyperbolicCosine(x);
        } else if (funcName.equalsIgnoreCase("asec") || funcName.equalsIgnoreCase("sec⁻¹")) {
            x = ExpressionEvaluator.arcsec(x);
        } else if (funcName.equalsIgnoreCase("asech") || funcName.equalsIgnoreCase("sech⁻¹")) {
            x = ExpressionEvaluator.arccosh(1 / x);
        } else if (funcName.equalsIgnoreCase("csc")) {
            x = 1 / ExpressionEvaluator.sine(x);
        } else if (funcName.equalsIgnoreCase("csch")) {
            x = 1 / ExpressionEvaluator.hyperbolicSine(x);
        } else if (funcName.equalsIgnoreCase("acsc") || funcName.equalsIgnoreCase("csc⁻¹")) {
            x = ExpressionEvaluator.arcsin(1 / x);
        } else if (funcName.equalsIgnoreCase("acsch") || funcName.equalsIgnoreCase("csch⁻¹")) {
            x = ExpressionEvaluator.arcsinh(1 / x);
        } else if (funcName.equalsIgnoreCase("log2")) {
            x = Math.log(x) / Math.log(2);
        } else if (funcName.equalsIgnoreCase("log")) {
            x = Math.log(x) / Math.log(10);
        } else if (funcName.equalsIgnoreCase("ln")) {
            x = Math.log(x);
        } else if (funcName.equals("E")) {
            x = realPower(10, x);
        } else if (funcName.equalsIgnoreCase("exp")) {
            x = ExpressionEvaluator.exponential(x);
        } else if (funcName.equalsIgnoreCase("γ")) {
            x = ExpressionEvaluator.gamma(x);
        } else if (funcName.equalsIgnoreCase("!")) {
            // "!" uses gamma(x + 1), so 5! is 120 and non-integer arguments also work.
            x = ExpressionEvaluator.gamma(x + 1);
        } else if (funcName.equalsIgnoreCase("gma")) {
            x = ExpressionEvaluator.gamma(x);
        } else if (funcName.equalsIgnoreCase("ψ") || funcName.equalsIgnoreCase("psi")) {
            x = ExpressionEvaluator.digamma(x);
        } else if (funcName.equalsIgnoreCase("ζ")) {
            x = ExpressionEvaluator.zeta(x);
        } else if (funcName.equalsIgnoreCase("abs")) {
            x = Math.abs(x);
        } else if (funcName.equalsIgnoreCase("ceil")) {
            x = ExpressionEvaluator.trackFloor(Math.ceil(x));
        } else if (funcName.equalsIgnoreCase("floor")) {
            x = ExpressionEvaluator.trackFloor(x);
        } else if (funcName.equalsIgnoreCase("round")) {
            x = ExpressionEvaluator.trackFloor(x + 0.5d);
        } else if (funcName.equalsIgnoreCase("lint")) {
            x = ExpressionEvaluator.trackFloor(x + 1);
        } else if (funcName.equalsIgnoreCase("gint")) {
            x = ExpressionEvaluator.trackFloor(x);
        } else if (funcName.equalsIgnoreCase("cis") || funcName.equalsIgnoreCase("∠")) {
            // Only real values are carried, so "cis", "∠" and "im" yield NaN, while "re" returns
            // its input.
            x = Double.NaN;
        } else if (funcName.equalsIgnoreCase("sin⁻¹")) {
            x = ExpressionEvaluator.arcsin(x);
        } else if (funcName.equalsIgnoreCase("sinh⁻¹")) {
            x = ExpressionEvaluator.arcsinh(x);
        } else if (funcName.equalsIgnoreCase("cos⁻¹")) {
            x = ExpressionEvaluator.arccos(x);
        } else if (funcName.equalsIgnoreCase("cosh⁻¹")) {
            x = ExpressionEvaluator.arccosh(x);
        } else if (funcName.equalsIgnoreCase("tan⁻¹")) {
            x = ExpressionEvaluator.arctan(x);
        } else if (funcName.equalsIgnoreCase("tanh⁻¹")) {
            x = ExpressionEvaluator.arctanh(x);
        } else if (funcName.equalsIgnoreCase("cot⁻¹")) {
            x = ExpressionEvaluator.cotangent(x);
        } else if (funcName.equalsIgnoreCase("coth⁻¹")) {
            x = 1 / ExpressionEvaluator.hyperbolicTangent(x);
        } else if (funcName.equalsIgnoreCase("sec⁻¹")) {
            x = ExpressionEvaluator.arcsec(x);
        } else if (funcName.equalsIgnoreCase("sech⁻¹")) {
            x = ExpressionEvaluator.arccosh(1 / x);
        } else if (funcName.equalsIgnoreCase("csc⁻¹")) {
            x = ExpressionEvaluator.arcsin(1 / x);
        } else if (funcName.equalsIgnoreCase("csch⁻¹")) {
            x = ExpressionEvaluator.arcsinh(1 / x);
        } else if (funcName.equalsIgnoreCase("re")) {
            x = x;
        } else if (funcName.equalsIgnoreCase("im")) {
            x = Double.NaN;
        }
        // Names not listed return the input unchanged.
        return x;
    }

    /**
     * Replaces all instances of the supplied term inside the expression.
     */
    public static String replaceTerm(String _expression, String term, String newTerm, int fromIndex, boolean checkForDelimerters) {
        // replaces occurrences of term with newTerm, searching from fromIndex onward;
        // when checkDelimeters is true, replacements are made only for whole terms
        String outString;
        int beginIndex, endIndex;
        // A negative fromIndex, as replaceAll passes, searches from the start. Each match is
        // handled here and the rest by a recursive call.
        beginIndex = _expression.indexOf(term, fromIndex);
        if (beginIndex < 0) {
            return _expression;
        }
        if (checkForDelimerters) {
            boolean initial, terminal;
            initial = terminal = false;
            // checkString begins one character before the match so the preceding character can be
            // inspected. A whole term is preceded by a space, '(', '-' or the string start, and
            // followed by a space, ')' or the string end. The "e" in "(e)" is replaced, but not
            // the one in "exp".
            String checkString = _expression.substring(Math.max(0, beginIndex - 1));
            int checkInitial = checkString.indexOf(term);

            initial = checkString.regionMatches(checkInitial - 1, " ", 0, 1) || checkString.regionMatches(checkInitial - 1, "(", 0, 1) || checkString.regionMatches(checkInitial - 1, "-", 0, 1) || checkInitial == 0;

            checkInitial = checkString.indexOf(term);
            terminal = checkString.regionMatches(checkInitial + term.length(), " ", 0, 1) || checkString.regionMatches(checkInitial + term.length(), ")", 0, 1) || checkInitial == checkString.length() - term.length();

            if (initial && terminal) {
                // The end index passed to spliceString is inclusive, hence the -1.
                outString = spliceString(_expression, beginIndex, beginIndex + term.length() - 1, newTerm);
            } else {
                outString = _expression;
            }
        } else {
            outString = spliceString(_expression, beginIndex, beginIndex + term.length() - 1, newTerm);
        }
        // Searching resumes two characters past the match start, which skips a newTerm that begins
        // with term, such as "-" turned into "-1 * ". A newTerm holding term from its third
        // character on would be matched again.
        return replaceTerm(outString, term, newTerm, beginIndex + 2, checkForDelimerters);
    }

    /**
     * Evaluates the expression at the supplied x value.
     */
    public double evaluateAt(double n) {
        String evalExpression = ExpressionEvaluator.replaceVariable(numericExpression, 'x', n);
        // y receives the same value as x.
        evalExpression = ExpressionEvaluator.replaceVariable(evalExpression, 'y', n);
        // "E(" is the function 10^x and must survive, so it is parked as "QQ(" while the remaining
        // "E", from Double.toString scientific output, becomes " * 10 ^ ", spaced like the rest of
        // numericExpression. It is restored afterwards, so the input must not otherwise contain
        // "QQ(".
        evalExpression = ExpressionEvaluator.replaceAll(evalExpression, "E(", "QQ(");
        evalExpression = ExpressionEvaluator.replaceAll(evalExpression, "E", " * 10 ^ ");
        evalExpression = ExpressionEvaluator.replaceAll(evalExpression, "QQ(", "E(");
        return ExpressionEvaluator.evaluate(evalExpression);
    }

    /**
     * Raises the base value to the supplied exponent, respecting principal roots for negative bases.
     */
    public static double realPower(double base, double pow) {
        double returnValue = base;
        int divider = 3;
        int oddDivider = 3;
        // For a negative base, the exponent is read as a fraction with an odd denominator from 3
        // to 99. The first denominator that makes it whole picks the real root, and an odd
        // numerator makes the result negative. (-8)^(1/3) gives -2 and (-8)^(2/3) gives 4. If none
        // fits, the Math.pow result is kept, which is NaN for a non-integer exponent.
        if (base < 0.d) {
            returnValue = Math.pow(base, pow);
            while (oddDivider < 100) {
                divider = oddDivider;
                if (divider * pow == Math.round(divider * pow)) {
                    returnValue = Math.pow(-base, pow);
                    // For an integer exponent n the numerator is 3n, which has the same parity as
                    // n, so (-2)^3 is -8 and (-2)^2 is 4.
                    if ((divider * pow) / 2 == Math.ceil((divider * pow) / 2)) {
                        break;
                    }
                    returnValue = -returnValue;
                    break;
                }
                oddDivider += 2;
            }
        } else {
            returnValue = Math.pow(base, pow);
        }
        return returnValue;
    }

    /**
     * Calculates the factorial; negative input gives 0 and input above 200 gives infinity.
     */
    public static double factorial(int i) {
        // The cutoff at 200 limits the recursion depth to 201 calls.
        return i < 0 ? 0 : (i > 200 ? Double.POSITIVE_INFINITY : (i == 0 ? 1 : (i * ExpressionEvaluator.factorial(i - 1))));
    }

    /**
     * Calculates the binomial coefficient for the supplied values.
     */
    public static double binomial(int n, int k) {
        if (n < k) {
            return 0;
        }
        double returnValue = 1;
        // k becomes one past the larger of k and n-k, so the loop multiplies only min(k, n-k)
        // factors. For C(5,2), k becomes 4 and the loop computes 4/1 = 4, then 4*5/2 = 10.
        k = Math.max(k, n - k) + 1;
        for (int i = k; i <= n; i++) {
            returnValue = returnValue * i / (i - k + 1.d);
        }
        return returnValue;
    }

    /**
     * Formats a numeric result for display using the supplied precision.
     */
    public static String formatNumber(double var, int postMarks) {
        StringBuilder str = new StringBuilder();
        String returnString;
        double x = var;
        returnString = "";
        if (Double.isNaN(x)) {
            returnString = "Indeterminate";
            return returnString;
        } else if (x == Double.POSITIVE_INFINITY) {
            returnString = "∞";
            return returnString;
        } else if (x == Double.NEGATIVE_INFINITY) {
            returnString = "-∞";
            return returnString;
        }

        // '#' marks optional digits, so at most postMarks fraction digits appear and trailing
        // zeros are dropped.
        for (int i = 1; i <= postMarks; i++) {
            str.append("#");
        }
        double y;
        int t;
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);

        // Whole numbers within range are printed without a fractional part
        y = Math.round(x);
        // t is 1 for whole values from -9.223372036854776E15 to 9223372036854, which are printed
        // as grouped integers: 1234567 gives "1,234,567".
        t = (y - x == 0) ? (x <= 9223372036854.d && x >= -9.223372036854776E15 ? 1 : 2) : 2;

        switch (t) {
        case 1:
            formatter.applyPattern("#,###");
            returnString = "" + formatter.format((long) x);
            break;
        case 2:
            String suffix;

            if (Math.abs(x) > 9223372036854.d) {
                formatter.applyPattern("0." + str + "E00");
                returnString = formatter.format(x);
                break;
            }

            // Numbers greater than unity are given a comma as a thousands separator
            suffix = (((Math.abs(x) > 1) && (Math.abs(x) <= 9223372036854.d)) ? "#,###." + str : (Math.abs(x) >= Math.pow(10.d, -postMarks) ? "0." + str : "###." + str + "E00"));
            formatter.applyPattern(suffix);
            if (suffix.substring(suffix.length() - 3).equals("E00")) {
                returnString = formatter.format(x);
            } else {
                // A small negative value can round to "-0", which is shown as "0".
                if (formatter.format(x).equals("-0")) {
                    returnString = "0";
                } else {
                    returnString = formatter.format(x);
                }
            }
            break;
        default:
        }
        return returnString;
    }

    /**
     * Formats a numeric result using a specific formatting style.
     */
    public static String formatNumberWithStyle(double var, int postMarks, int style) {
        StringBuilder str = new StringBuilder();
        String returnString;
        double x = var;
        returnString = "";
        if (Double.isNaN(x)) {
            returnString = "Indeterminate";
            return returnString;
        } else if (x == Double.POSITIVE_INFINITY) {
            returnString = "∞";
            return returnString;
        } else if (x == Double.NEGATIVE_INFINITY) {
            returnString = "-∞";
            return returnString;
        }

        // '0' pads, so every non-zero style prints exactly postMarks fraction digits: style 1 with
        // 3 marks prints 2.5 as "2.500".
        for (int i = 1; i <= postMarks; i++) {
            str.append("0");
        }
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);

        // Style 1 is fixed-point, 2 is scientific and 3 uses the "###." exponent pattern. Any
        // other non-zero style keeps the default pattern, and 0 delegates to formatNumber. NaN and
        // infinities are handled before any style.
        if (style != 0) {
            if (style == 1) {
                formatter.applyPattern("0." + str);
            } else if (style == 2) {
                formatter.applyPattern("0." + str + "E00");
            } else if (style == 3) {
                formatter.applyPattern("###." + str + "E00");
            }
            return formatter.format(x);
        } else {
            return ExpressionEvaluator.formatNumber(x, postMarks);
        }
    }

    /**
     * Replaces a single-character variable in the expression with the supplied numeric value.
     */
    public static String replaceVariable(String _expression, char variable, double value) {
        return ExpressionEvaluator.replaceConstant(_expression, "" + variable, value, true);
    }

    /**
     * Splices the replacement string between the supplied boundaries.
     */
    public static String spliceString(String oldString, int fromIndex, int toIndex, String newString) {
        // toIndex is inclusive: spliceString("abcde", 1, 2, "X") gives "aXde".
        return oldString.substring(0, fromIndex) + newString + oldString.substring(toIndex + 1);
    }

    /**
     * Replaces a named constant in the expression with a numeric literal wrapped in parentheses.
     */
    public static String replaceConstant(String _expression, String term, double constant, boolean checkForDelimerters) {
        // replaces occurrences of term with the constant value
        String x = "(" + constant + ")"; // wraps constant in parentheses

        // The parentheses keep a negative value or one in "E" notation as a single operand. x = -2
        // gives "(-2.0)", so "x ^ 2" squares the whole value and gives 4.
        return ExpressionEvaluator.replaceAllOptionally(_expression, term, x, checkForDelimerters);
    }

    /**
     * Replaces every occurrence of the provided term.
     */
    public static String replaceAll(String _expression, String term, String newTerm) {
        // replaces all occurences of term with newTerm
        return replaceTerm(_expression, term, newTerm, -1, false);
    }

    /**
     * Replaces all occurrences while optionally requiring whole-term boundaries.
     */
    public static String replaceAllOptionally(String _expression, String term, String newTerm, boolean checkforDelimerters) {
        // replaces all occurences of term with newTerm; checkDelimeters checks for whole words only
        return replaceTerm(_expression, term, newTerm, -1, checkforDelimerters);
    }

    /**
     * Indicates whether the character may appear inside a numeric literal.
     */
    public static boolean isNumberChar(char ch) {
        return Character.isDigit(ch) || ch == '.';
    }

    /**
     * Determines whether the character at the given index stands alone as a variable rather than
     * being part of a known function or keyword.
     */
    public static boolean isFunctionAt(String src, char ch, int index) {
        // True means the character stands alone as a variable. Each offset aligns the character
        // with its position inside a keyword; for example, 't' sits 3 characters into "sqrt".
        // regionMatches returns false for a negative offset, so characters near the start need no
        // bounds check.
        switch (ch) {
        case 'x':
            return !src.regionMatches(index - 1, "exp(", 0, 4);
        case 'y':
            return !src.regionMatches(true, index - 7, "Infinity", 0, 8);
        case 't':
            return !(src.regionMatches(index - 3, "sqrt", 0, 4) || src.regionMatches(index, "tan", 0, 3) || src.regionMatches(index, "tan⁻¹", 0, 5) || src.regionMatches(index, "tanh⁻¹", 0, 6) || src.regionMatches(index, "tanh", 0, 4) || src.regionMatches(index - 1, "atan", 0, 4) || src.regionMatches(index - 1, "atanh", 0, 5) || src.regionMatches(index - 2, "cot", 0, 3) || src.regionMatches(index - 3, "acot", 0, 4) || src.regionMatches(index - 2, "coth", 0, 4) || src.regionMatches(index - 3, "acoth", 0, 5) || src.regionMatches(index - 2, "cot⁻¹", 0, 5) || src.regionMatches(index - 2, "coth⁻¹", 0, 6) || src.regionMatches(index - 3, "gint", 0, 4) || src.regionMatches(index - 3, "lint", 0, 4) || src.regionMatches(index - 2, "interval", 0, 8) || src.regionMatches(index - 2, "intvl", 0, 5) || src.regionMatches(true, index - 6, "Infinity", 0, 8) || src.regionMatches(true, index - 2, "enter", 0, 5));
        case 'θ':
            return true;
        case 'r':
            return src.regionMatches(true, index - 4, "floor", 0, 5) || src.regionMatches(true, index - 2, "sqrt", 0, 4) || src.regionMatches(true, index - 1, "qr", 0, 2) || src.regionMatches(true, index, "round", 0, 5) || src.regionMatches(true, index - 4, "enter", 0, 5) || src.regionMatches(true, index - 4, "interval", 0, 5) || src.regionMatches(true, index, "re", 0, 2) || src.regionMatches(true, index - 3, "expression", 0, 5) ? false : true;
        case 'i':
            return !(src.regionMatches(index - 1, "sin(", 0, 4) || src.regionMatches(index - 2, "asin(", 0, 5) || src.regionMatches(index - 1, "sinh(", 0, 5) || src.regionMatches(index - 1, "sin⁻¹(", 0, 5) || src.regionMatches(index - 1, "sinh⁻¹(", 0, 5) || src.regionMatches(index - 2, "asinh(", 0, 6) || src.regionMatches(index - 1, "lint(", 0, 5) || src.regionMatches(index - 4, "domain=(", 0, 6) || src.regionMatches(index, "interval=(", 0, 8) || src.regionMatches(index, "intvl=(", 0, 5) || src.regionMatches(index - 2, "ceil(", 0, 5) || src.regionMatches(index - 1, "pi", 0, 2) || src.regionMatches(index - 2, "spi", 0, 3));
        case 'j':
            return true;
        default:
            return false;
        }
    }

    /**
     * Checks whether any of the provided characters appears in the string as a standalone variable.
     */
    public static boolean containsFunctionChar(String str, String chars) {
        // check every occurrence of each character
        for (char c : chars.toCharArray()) {
            int i = str.indexOf(c);
            while (i >= 0) {
                // containsFunctionChar("exp(2)", "x") is false, while "2x" gives true.
                if (ExpressionEvaluator.isFunctionAt(str, c, i)) {
                    return true;
                }
                i = str.indexOf(c, i + 1);
            }
        }
        return false;
    }

    /**
     * Rounds the supplied number to the specified number of decimal places.
     */
    public static double roundTo(double n, int decimalPlace) {
        double returnValue;
        // roundTo(3.14159, 2) gives 314/100 = 3.14. Math.round saturates at the long range, so
        // very large products do not round-trip.
        returnValue = Math.round(Math.pow(10.d, decimalPlace) * n) / Math.pow(10.d, decimalPlace);
        return returnValue;
    }

    /**
     * Computes the arccosine while respecting degree or radian mode.
     */
    public static double arccos(double val) {
        return ExpressionEvaluator.degreeMode ? Math.acos(val) * 180 / Math.PI : Math.acos(val);
    }

    /**
     * Computes the arcsecant using the appropriate inverse functions for the current angle mode.
     */
    public static double arcsec(double val) {
        return ExpressionEvaluator.arccos(1 / val);
    }

    /**
     * Computes the arcsine while respecting degree or radian mode.
     */
    public static double arcsin(double val) {
        // In degree mode the result is converted to degrees. Inputs outside [-1, 1] give NaN.
        return ExpressionEvaluator.degreeMode ? Math.asin(val) * 180 / Math.PI : Math.asin(val);
    }

    /**
     * Removes multiplication signs that are not between two numbers or before a minus sign.
     */
    public static String simplifyProduct(String _expression) {
        int lexer;
        char next;
        String exp = ExpressionEvaluator.stripSpaces(_expression);
        for (lexer = 0; lexer < exp.length() - 1; lexer++) {
            if (exp.charAt(lexer) == '*') {
                next = exp.charAt(lexer + 1);
                // "2*x" becomes "2x". "2*3" keeps its '*', since dropping it would merge the
                // numbers, and "x*-1" keeps it too.
                if (next != '-' && !(isNumberChar(exp.charAt(lexer - 1)) && isNumberChar(next))) {
                    exp = exp.substring(0, lexer) + exp.substring(lexer + 1);
                }
            }
        }
        return exp;
    }

    /**
     * Removes all whitespace characters from the supplied string.
     */
    public static String stripSpaces(String _expression) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < _expression.length(); i++) {
            // Only the space character is removed; tabs and other whitespace stay.
            if (_expression.charAt(i) != ' ') {
                sb.append(_expression.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Computes the arctangent while respecting degree or radian mode.
     */
    public static double arctan(double val) {
        return ExpressionEvaluator.degreeMode ? Math.atan(val) * 180 / Math.PI : Math.atan(val);
    }

    /**
     * Wraps the expression in parentheses unless it is already enclosed or is a single
     * non-numeric term without sums or differences.
     */
    public static String parenthesizeIfCompound(String str) {
        if (ExpressionEvaluator.matchingParen(str) == -2) {
            return str;
        }
        String masked = maskOperators(str);
        // The string is left bare only when the masked text is longer than one character, has no
        // '+' after the first position, has no '-' at all, and does not start with a digit or '.'.
        // So "sin(x+1)" stays as it is, while "2x" and "a-b" get wrapped.
        return ((masked.length() != 1) && (masked.indexOf("+") <= 0) && (!masked.contains("-")) && (!Character.isDigit(str.charAt(0))) && (str.charAt(0) != '.'))
            ? str
            : ("(" + str + ")");
    }

    /**
     * Returns the length of a trailing function name inside the supplied string.
     */
    public static int trailingFunctionLength(String stripped) {
        // "E" is checked before lowercasing, because the lowercased input could never end in it.
        if (stripped.endsWith("E")) {
            return 1;
        }
        // The first entry in functionNames that matches wins, so where names overlap the array
        // order decides the length returned; "asinh" is tried before "sinh".
        for (String name : functionNames) {
            if (stripped.toLowerCase(Locale.US).endsWith(name)) {
                return name.length();
            }
        }
        return 0;
    }

    /**
     * Calculates the hyperbolic cosine for the supplied value.
     */
    public static double hyperbolicCosine(double val) {
        return (ExpressionEvaluator.exponential(val) + ExpressionEvaluator.exponential(-val)) / 2;
    }

    /**
     * Calculates the cotangent of the supplied value using the configured angle mode.
     */
    public static double cotangent(double val) {
        return 1 / ExpressionEvaluator.tangent(val);
    }

    /**
     * Indicates whether the supplied token represents an operand the parser accepts.
     */
    public static boolean isOperand(String str) {
        String stripped = str;
        // Text from the first ')' after position 0 is ignored, so "x)" counts as "x".
        if (stripped.indexOf(")") > 0) {
            stripped = stripped.substring(0, stripped.indexOf(")"));
        }
        if (stripped.equals("x")
                || stripped.equals("-x")
                || stripped.equals("y")
                || stripped.equals("-y")
                || stripped.equals("i")
                || stripped.equals("-i")
                || stripped.equals("j")
                || stripped.equals("-j")
                || stripped.equals("θ")
                || stripped.equals("-θ")
                || stripped.equals("r")
                || stripped.equals("-r")
                || stripped.equals("t")
                || stripped.equals("-t")
                || stripped.equals("e")
                || stripped.equals("-e")
                || stripped.equals("π")
                || stripped.equals("-π")
                || stripped.equalsIgnoreCase("Infinity")
                || stripped.equalsIgnoreCase("-Infinity")
                || stripped.equals("∞")
                || stripped.equals("+∞")
                || stripped.equals("-∞")
                || stripped.equals("%")) {
            return true;
        }
        // Anything Double.valueOf accepts also counts, including "NaN", "1e5", "2d" and hex floats
        // such as "0x1p3".
        try {
            Double.valueOf(stripped);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Computes Euler's number raised to the supplied power.
     */
    public static double exponential(double x) {
        return Math.pow(Math.E, x);
    }

    /**
     * Indicates whether the token is one of the supported arithmetic operators.
     */
    public static boolean isOperator(String str) {
        return str.equals("^") || str.equals("/") || str.equals("*") || str.equals("-") || str.equals("+");
    }

    /**
     * Calculates the gamma function for the supplied value.
     */
    public static double gamma(double _x) {
        double x = _x;
        // Positive integers go through factorial exactly. Other values use a product truncated at
        // 2000 factors, so results are approximate. Zero and negative integers drive the
        // denominator to zero and give an infinity.
        if (x > 0 && x == (int) x) {
            return factorial((int) (x - 1));
        } else {
            double gama = 1;
            for (int j = 1; j <= 2000; j++) {
                gama *= exponential(-x / j) * (x / j + 1);
            }
            return 1 / (exponential(0.5772156649015329d * x) * x * gama);
        }
    }

    /**
     * Determines whether the string refers to a function name (including inverse functions).
     */
    public static boolean isFunctionName(String str) {
        if (str.equalsIgnoreCase("-")) {
            return true;
        }
        if (str.equals("e") || str.equals("-e")) {
            return false;
        }
        for (String n : functionNames) {
            if (str.equalsIgnoreCase(n) || str.equalsIgnoreCase("-" + n)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the supplied value has no fractional component.
     */
    public static boolean isWhole(double rawVal) {
        double val = rawVal;
        // The int cast saturates, so values beyond the int range report false, and so do NaN and
        // infinities: 3e9 is not whole here.
        return val - (int) val == 0;
    }

    /**
     * Calculates the digamma function for the supplied value.
     */
    public static double digamma(double _x) {
        double temp = 0;
        final double gama = 0.5772156649015329d;
        // A truncated series of 2001 terms; zero or a negative integer makes one term divide by
        // zero.
        for (int j = 0; j <= 2000; j++) {
            temp += 1 / (j + _x) - 1 / (j + 1.d);
        }
        return ((-gama) - temp);
    }

    /**
     * Parses the string as a double, recognizing special infinities and NaN tokens.
     */
    public static double parseValue(String str) {
        if (str.equalsIgnoreCase("Infinity") || str.equalsIgnoreCase("∞") || str.equalsIgnoreCase("+∞")) {
            return Double.POSITIVE_INFINITY;
        } else if (str.equalsIgnoreCase("-Infinity") || str.equalsIgnoreCase("-∞")) {
            return Double.NEGATIVE_INFINITY;
        } else if (str.equalsIgnoreCase("NaN")) {
            return Double.NaN;
        }
        // Commas are removed so grouped output such as "1,234" parses back as 1234.
        return Double.parseDouble(str.replace(",", ""));
    }

    /**
     * Normalizes repeated negation operators into the internal tilde-based representation.
     */
    public static String normalizeNegation(String _expression) {
        // Collapses runs of minus signs and marks binary subtraction with a tilde
        StringTokenizer stk = new StringTokenizer(_expression, "-", true);
        int initMinus;
        StringBuilder parsedTxt = new StringBuilder();
        StringBuilder currentString = new StringBuilder();
        while (stk.hasMoreTokens()) {
            currentString.setLength(0);
            currentString.append(stk.nextToken());
            if (currentString.toString().equals("-")) {
                initMinus = 0;
                // Counts a run of consecutive minus signs. An even count cancels and an odd count
                // leaves one.
                while (currentString.toString().equals("-")) {
                    initMinus++;
                    currentString.setLength(0);
                    if (stk.hasMoreTokens()) {
                        currentString.append(stk.nextToken());
                    }
                }
                // After an operator, after '(' or at the very start, the run is a sign. Otherwise
                // it is subtraction, written as " ~ " so reduceOperator sees a spaced operator.
                // "3-2" gives "3 ~ 2", "3--2" gives "3 ~ -2", "3*--2" gives "3*2", and "-5" stays
                // "-5".
                boolean canCombine = (parsedTxt.toString().endsWith("^")) | (parsedTxt.toString().endsWith("/")) | (parsedTxt.toString().endsWith("*")) | (parsedTxt.toString().endsWith("+")) | (parsedTxt.toString().endsWith("(")) | (parsedTxt.toString().equals(""));
                switch (initMinus % 2) {
                case 0:
                    if (!canCombine) {
                        parsedTxt.append(" ~ -");
                    }
                    break;
                case 1:
                    if (canCombine) {
                        parsedTxt.append("-");
                    } else {
                        parsedTxt.append(" ~ ");
                    }
                    break;
                default:
                    continue;
                }
            }
            parsedTxt.append(currentString);
        }
        return parsedTxt.toString();
    }

    /**
     * Calculates the hyperbolic sine for the supplied value.
     */
    public static double hyperbolicSine(double val) {
        return (ExpressionEvaluator.exponential(val) - ExpressionEvaluator.exponential(-val)) / 2;
    }

    /**
     * Converts locale-specific grouping and decimal separators, minus sign and exponent marker
     * into the evaluator's plain syntax.
     */
    public static String localizeNumber(String str) {
        NumberFormat localizedFormat = NumberFormat.getInstance(Locale.US);
        String decimalSeparator = "" + ((DecimalFormat) localizedFormat).getDecimalFormatSymbols().getDecimalSeparator();
        String thousandsSeparator = "" + ((DecimalFormat) localizedFormat).getDecimalFormatSymbols().getGroupingSeparator();
        String minusSign = "" + ((DecimalFormat) localizedFormat).getDecimalFormatSymbols().getMinusSign();
        String exponentSeparator = ((DecimalFormat) localizedFormat).getDecimalFormatSymbols().getExponentSeparator();
        String localizedString = str;
        // Grouping separators are removed before the decimal separator is rewritten; the reverse
        // order would erase the decimal point in a locale that groups with '.'. With Locale.US,
        // "1,234.5E3" becomes "1234.5*10^3".
        localizedString = ExpressionEvaluator.replaceAll(localizedString, thousandsSeparator, "");
        localizedString = ExpressionEvaluator.replaceAll(localizedString, decimalSeparator, ".");
        localizedString = ExpressionEvaluator.replaceAll(localizedString, minusSign, "-");
        localizedString = ExpressionEvaluator.replaceAll(localizedString, exponentSeparator, "*10^");
        return localizedString;
    }

    /**
     * Turns a value picked in the unit converter into text the evaluator reads: spaces and
     * grouping commas go, a typographic minus becomes "-" and E becomes "*10^". For example
     * "6.674 08 E-11" gives "6.67408*10^-11". A null value gives "".
     */
    public static String formatConversionValue(String value) {
        if (value == null) return "";
        return localizeNumber(stripSpaces(value).replace('\u2212', '-'));
    }

    /**
     * Calculates the tangent of the supplied value using the configured angle mode.
     */
    public static double tangent(double val) {
        return ExpressionEvaluator.sine(val) / ExpressionEvaluator.cosine(val);
    }

    /**
     * Calculates the hyperbolic tangent for the supplied value.
     */
    public static double hyperbolicTangent(double _val) {
        // Written with e^(-2x), so large positive inputs give 1 rather than Infinity/Infinity; a
        // negative input uses tanh(-x) = -tanh(x), so large negative ones give -1.
        if (_val < 0) return -ExpressionEvaluator.hyperbolicTangent(-_val);
        return (1 - ExpressionEvaluator.exponential(-2 * _val)) / (ExpressionEvaluator.exponential(-2 * _val) + 1);
    }

    /**
     * Replaces the tilde operator with the minus sign used elsewhere in the UI.
     */
    public static String replaceTilde(String _expression) {
        String exp = _expression;
        exp = exp.replace('~', '-');
        return exp;
    }

    /**
     * Returns the length of a leading function name inside the supplied string.
     */
    public static int leadingFunctionLength(String stripped) {
        if (stripped.startsWith("E")) {
            return 1;
        }
        // The first match in array order wins: "sinh(" hits "sinh" before "sin", and "log2" is
        // tried before "log".
        for (String name : functionNames) {
            if (stripped.toLowerCase(Locale.US).startsWith(name)) {
                return name.length();
            }
        }
        return 0;
    }

    /**
     * Normalizes negation and inserts spaces around operators to simplify tokenization.
     */
    public static String spaceOperators(String _expression) {
        String negated = ExpressionEvaluator.normalizeNegation(_expression);
        // Splits on ^ / * + while keeping them, and joins the pieces with single spaces: "2*3+4"
        // gives "2 * 3 + 4". Parentheses stay attached to their operands, as in "(2 * 3)", and the
        // " ~ " from normalizeNegation already has its spaces.
        StringTokenizer equ = new StringTokenizer(negated, "^/*+", true);
        StringBuffer temp = new StringBuffer();
        while (equ.hasMoreTokens()) {
            temp.append(equ.nextToken());
            temp.append(" ");
        }

        return temp.toString().trim();
    }

    /** Handles the logistics of the evaluation of expressions including arithmetic functions etc. */
    public double evaluate() {
        // Variables are not substituted here; use evaluateAt or evaluateAtT for expressions in x,
        // y or t.
        return evaluate(numericExpression);
    }

    /**
     * Evaluates the expression at the supplied t value.
     */
    public double evaluateAtT(double n) {
        String evalExpression = ExpressionEvaluator.replaceVariable(numericExpression, 't', n);
        // The "E(" function is protected here in the same way as in evaluateAt.
        evalExpression = ExpressionEvaluator.replaceAll(evalExpression, "E(", "QQ(");
        evalExpression = ExpressionEvaluator.replaceAll(evalExpression, "E", " * 10 ^ ");
        evalExpression = ExpressionEvaluator.replaceAll(evalExpression, "QQ(", "E(");
        return ExpressionEvaluator.evaluate(evalExpression);
    }

    /** Inserts implied multiplication operators where juxtaposed symbols represent products. */
    public String normalizeSyntax(String str) {
    	return insertTrailingProduct(insertImplicitProduct(str));
    }

    /** Inserts implied multiplication operators before functions, digits and operands that follow an operand. */
    public String insertImplicitProduct(String str) {
        StringBuilder expression = new StringBuilder(str);
        // The first and last characters are never examined; parse has already wrapped the input in
        // parentheses.
        for (int i = 1; i < expression.length() - 1; i++) {
            char currentChar = expression.charAt(i);
            char prevChar = expression.charAt(i - 1);

            int functionLen = leadingFunctionLength(expression.toString().substring(i));
            if (functionLen > 0) {
                // A function name right after an operand character gets a '*', so "2sin(x)"
                // becomes "2*sin(x)". The whole name is then skipped so its letters are not split.
                if (isOperandStart(prevChar)) {
                    expression.insert(i, "*");
                }
                i += functionLen;
                continue;
            }

            // A '*' goes before a digit that follows a non-digit operand character, and before an
            // operand symbol that follows any operand character. "(x2)" becomes "(x*2)" and "(2x)"
            // becomes "(2*x)".
            if ((isNumberChar(currentChar) && isOperandStart(prevChar) && !isNumberChar(prevChar))
                    || (isOperand(currentChar + "") && !isNumberChar(currentChar) && isOperandStart(prevChar))) {
                i++;
                expression.insert(i - 1, "*");
                continue;
            }
        }
        return expression.toString();
    }

    /** Appends an implied multiplication operator after operands that precede following operands. */
    public String insertTrailingProduct(String str) {
    	StringBuilder expression = new StringBuilder(str);
        // lexer attempts to get all mistakes in syntax and inserts * where omitted
        for (int i = 1; i < expression.length() - 1; i++) {
            char currentChar = expression.charAt(i);
            char nextChar = expression.charAt(i + 1);

            // (4)(5) -> (4)*(5)
            // (4)E3 -> (4)*E3
            // ((3+4))(4) -> ((3+4))*(4)
            // 5x -> 5*x
            // 5(x) -> 5*(x)
            int functionLen = leadingFunctionLength(expression.toString().substring(i));
            if (functionLen > 0) {
                i += functionLen;
                continue;
            }
            // Runs after insertImplicitProduct. A ')' or operand followed by anything other than
            // an operator, ')' or a digit gets a '*'; digits were handled by the first pass.
            if ((isOperand(currentChar + "") || currentChar == ')') && isOperandEnd(nextChar) && !isNumberChar(nextChar)) {
                i++;
                expression.insert(i, "*");
                continue;
            }
        }
        return expression.toString();
    }
}
