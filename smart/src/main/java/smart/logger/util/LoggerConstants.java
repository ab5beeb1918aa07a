/*
 * Names the persistence unit, the table names, two query names, a log directory and file name, and
 * three JSON field keys used by the logger. All of them are shared string constants, so a change
 * here renames that item everywhere it is referenced.
 */
package smart.logger.util;

public class LoggerConstants {

    public static final String PERSISTENCE_UNIT = "logger";

    public static final String LOG_TABLE = "log";
    public static final String TAG_TABLE = "tag";
    public static final String LOGTAG_TABLE = "logtag";
    public static final String PROPERTY_TABLE = "property";
    public static final String LOGPROPERTY_TABLE = "logproperty";

    public static final String QUERY_LOGS_BY_TAGS = "QUERY_LOGS_BY_TAGS";
    public static final String QUERY_LOGS_BY_TIME_TAGS = "QUERY_LOGS_BY_TIME_TAGS";

    public static final String LOG_DIR = "log/";
    public static final String LOG_FILENAME = "logger";

    public static final String LOG_TAGS = "tags";
    public static final String LOG_TIMESTAMP = "timestamp";
    public static final String LOG_PROPERTIES = "properties";

}
