package smart.topogiggio.util;

/** A simple class (that resembles a struct in the C language) to hold the
 * specification of a column for the ColumnFieldSeparator
 */
class ColumnSpecification {
    /** First column of the field */
    int initialColumn;

    /**
     * The column is 0-based, as used with String.substring.
     */
    ColumnSpecification(int initialColumn) {
        this.initialColumn = initialColumn;
    }

}
