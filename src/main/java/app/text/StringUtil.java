/*
 * Static helpers that concatenate strings or append several pieces to a caller-supplied
 * StringBuilder, plus one that sets background resources on two views of a Calculator. The builder
 * helpers mutate the builder they are given; the ones that return String give its full contents
 * after appending, so any earlier text stays in front.
 */
package app.text;

/**
 * String Utility class
 * Contains string building/formatting methods
 */
public class StringUtil {

    public static String concatWithInt(String s, int n) {
        return s + n;
    }

    public static String concat(String s1, String s2) {
        return s1 + s2;
    }

    public static String concat3(String s1, String s2, String s3) {
        return s1 + s2 + s3;
    }

    public static StringBuilder newBuilder(String initial) {
        return new StringBuilder().append(initial);
    }

    /**
     * Appends the parser's current position description and then the suffix, returning the
     * builder's whole text, any earlier contents included.
     */
    public static String appendPositionDescription(org.xmlpull.v1.XmlPullParser parser, StringBuilder sb, String suffix) {
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * Only appends and returns nothing; the caller must call toString itself.
     */
    public static void appendFour(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    public static String appendFourAndBuild(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        return sb.toString();
    }

    public static String joinStrings(String a, String b) {
        return a + b;
    }

    /**
     * Looks up each id on the calculator and sets its background, first pair before second.
     */
    public static void setButtonBackgrounds(com.mirifen.calculator.scientific.Calculator calculator, int firstId, int firstBg, int secondId, int secondBg) {
        calculator.findViewById(firstId).setBackgroundResource(firstBg);
        calculator.findViewById(secondId).setBackgroundResource(secondBg);
    }
}
