/*
 * Feeds a JasperReports fill from a collection of maps, one map per record, looking up each field
 * value by field name in the current map.
 */
package rtm.util.reports;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class GenericDataSource implements JRDataSource {

    private final Collection<Map<String, Object>> collection;
    private Iterator<Map<String, Object>> iterator;
    private Map<String, Object> currentElement;

    public GenericDataSource(Collection<Map<String, Object>> collection) {
        this.collection = collection;
    }

    public Object getFieldValue(final JRField field) throws JRException {
        return getFieldValue(field.getName());
    }

    public Object getFieldValue(final String name) {
        return getCurrentElement().get(name);
    }

    /**
     * The iterator is made on the first call and never reset, so the collection is read once.
     * After the last record, currentElement is null, so field lookups are valid only after next
     * returned true.
     */
    public boolean next() {
        if (iterator == null) {
            iterator = collection.iterator();
        }
        boolean hasNext = iterator.hasNext();
        currentElement = hasNext ? iterator.next() : null;
        return hasNext;
    }

    protected Map<String, Object> getCurrentElement() {
        return currentElement;
    }
}
