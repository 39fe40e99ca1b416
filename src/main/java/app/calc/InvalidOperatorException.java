/*
 * Unchecked exception carrying the offending operator and the text before it as context. Both
 * constructors set detail to empty, and the two-argument form leaves context empty too.
 */
package app.calc;

public class InvalidOperatorException extends RuntimeException {

    public String operator;
    public String context;
    public String detail;

    public InvalidOperatorException(String issue, String operator) {
        super(issue);
        this.operator = operator;
        this.context = "";
        this.detail = "";
    }

    public InvalidOperatorException(String issue, String operator, String context) {
        super(issue);
        this.operator = operator;
        this.context = context;
        this.detail = "";
    }
}
