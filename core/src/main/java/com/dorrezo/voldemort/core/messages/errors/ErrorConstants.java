/*
 * Error codes as string constants: ErrorMessagesManager appends one of them as the last
 * dot-separated part of a message key, as in Class.field.code, Class.code or default.code, and
 * looks that key up in the loaded message files.
 */
package com.dorrezo.voldemort.core.messages.errors;

/**
 * Fields of an interface are implicitly public, static and final, so the modifiers here add
 * nothing and any class can read the codes through ErrorConstants.NAME.
 */
public interface ErrorConstants {

    static final String NOT_NULL = "notNull";
    static final String NO_SPACE = "noSpace";
    static final String UPPER_CASE = "upperCase";

    static final String STRING_FORMAT = "stringFormat";

    /**
     * Collection size codes come in four separate keys, plain, Min, Max and MinMax, each needing
     * its own message text; array and length codes below follow the same pattern.
     */
    static final String COLLECTION_SIZE = "collectionSize";
    static final String COLLECTION_SIZE_MIN = "collectionSizeMin";
    static final String COLLECTION_SIZE_MAX = "collectionSizeMax";
    static final String COLLECTION_SIZE_MIN_MAX = "collectionSizeMinMax";

    static final String ARRAY_SIZE = "arraySize";
    static final String ARRAY_SIZE_MIN = "arraySizeMin";
    static final String ARRAY_SIZE_MAX = "arraySizeMax";
    static final String ARRAY_SIZE_MIN_MAX = "arraySizeMinMax";

    static final String DECIMAL_DIGITS_FRACTION = "decimalDigitsFraction";
    static final String DECIMAL_DIGITS_FRACTION_INTEGER = "decimalDigitsFractionInteger";

    static final String LENGTH = "length";
    static final String LENGTH_MIN = "lengthMin";
    static final String LENGTH_MAX = "lengthMax";
    static final String LENGTH_MIN_MAX = "lengthMinMax";

    static final String UNIQUE = "unique";
    static final String UNIQUE_MULTIFIELD = "uniqueMultiField";

    /**
     * Opened and closed variants are distinct keys for each bound, and the combined bound has a
     * single key of its own.
     */
    static final String INTERVAL_MIN_OPENED = "intervalMinOpened";
    static final String INTERVAL_MIN_CLOSED = "intervalMinClosed";

    static final String INTERVAL_MAX_OPENED = "intervalMaxOpened";
    static final String INTERVAL_MAX_CLOSED = "intervalMaxClosed";

    static final String INTERVAL_MIN_MAX = "intervalMinMax";

    static final String EMAIL = "email";
    static final String IP = "ip";
    static final String BOOLEAN = "boolean";
    static final String TIME = "time";
    static final String BACKUP_PERIOD = "backupPeriod";
    static final String FILE_PATH = "filePath";

    static final String NETWORK_PORT = "networkPort";
    static final String WIKI_TABLE_SYNTAX = "wikiTableSyntax";

    static final String INVALID_CHART_TYPE = "invalidChartType";
}
