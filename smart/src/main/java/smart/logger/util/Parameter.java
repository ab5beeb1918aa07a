/*
 * Holds the key names used for time-range and tag parameters.
 */
package smart.logger.util;

public class Parameter {

    public static final String FROM = "from";
    public static final String TO = "to";

    public static final String TAGS = "tags";
    public static final String TIME = "time";
}
