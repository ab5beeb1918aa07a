package smart.topogiggio.util;

import java.util.ArrayList;
import java.util.List;

/** Simple text field separator for files
 * with each field occupying a specified range of columns in each line.
 * This class defines the range of columns for each field, and will
 * extract the field from a supplied row line.
 */
public class ColumnFieldSeparator {
    /**
     * Kept in strictly increasing order of initial column. Each field ends where the next one
     * starts, and the last runs to the end of the line.
     */
    private List<ColumnSpecification> fields = new ArrayList<ColumnSpecification>();

    /** Create a new input field, starting at the indicated column.
     * This field must not overlap other fields already defined.
     * @param initialColumn The first column of the field
     * @throws Exception  If there is an error in any of the arguments
     */
    public void makeField(int initialColumn) 
    throws Exception {
        fields.add(makeColumnSpecification(initialColumn)); 
    }

    private ColumnSpecification makeColumnSpecification(int initialColumn)
    throws Exception {
        if (initialColumn < 0)
            throw new Exception("Invalid initial column");
        
        // Equal start columns are rejected too, so fields must be defined from left to right.
        if (fields.size() > 0 
                && initialColumn <= fields.get(fields.size() -1).initialColumn)
            throw new Exception("Overlapping columns with other fields");
        
        return new ColumnSpecification(initialColumn);
    }

    /** Extract a field from a string
     * @param fieldNumber 0 for the first field, 1 for the second, etc.
     * @param line The string to be inspected
     * @return A String with the field contents, or "" if the given field 
     * number/string combination is not valid.
     * @throws Exception If the field number is not defined
     */
    public String getField(int fieldNumber, String line) 
    throws Exception {
        // Only the upper bound is checked here. A negative number makes fields.get throw
        // IndexOutOfBoundsException before the try.
        if (fieldNumber >= fields.size())
            throw new Exception("Invalid field number");
        
        ColumnSpecification cs = fields.get(fieldNumber);
        
        try {
            if (fieldNumber + 1 < fields.size()) {
                ColumnSpecification next = fields.get(fieldNumber + 1);
                // Short lines are tolerated. With fields at 0 and 10, the line "abc" gives "abc"
                // for field 0 and "" for field 1 through the catch.
                if (next.initialColumn >= line.length())
                    return line.substring(cs.initialColumn).trim();
                else
                    return line.substring(cs.initialColumn, next.initialColumn).trim();
            } else 
                return line.substring(cs.initialColumn).trim();
        } catch (IndexOutOfBoundsException ex) {
            return "";
        }
    }

}
