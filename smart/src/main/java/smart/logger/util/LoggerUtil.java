/*
 * Turns org.json arrays and objects into plain Java lists and maps, and turns those into sets of
 * Tag and Property model objects. The two JSON converters wrap any JSONException in a
 * SmartLoggerException that keeps the original cause, so callers handle one exception type.
 */
package smart.logger.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smart.logger.SmartLoggerException;
import smart.logger.model.Property;
import smart.logger.model.Tag;

public class LoggerUtil {

    /**
     * Each element becomes its toString form, so numbers or nested JSON still convert to text
     * instead of failing, and the array's order is kept in the returned list.
     */
    public static List<String> convertJsonArrayToStringList(JSONArray jsonArray) throws SmartLoggerException {

        List<String> stringList = new LinkedList<String>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                stringList.add(jsonArray.get(i).toString());
            }
        } catch (JSONException e) {
            throw new SmartLoggerException("Falha na convers\ufffdo!", e);
        }

        return stringList;
    }

    public static Map<String, String> jsonObjectToMap(JSONObject jsonObject) throws SmartLoggerException {

        Map<String, String> map = new HashMap<String, String>();

        try {

            Iterator<String> iterator = jsonObject.keys();

            // Keys are visited in the order the JSONObject's own iterator gives, which is not
            // necessarily insertion order; the HashMap does not keep any order anyway.
            while (iterator.hasNext()) {
                String property = iterator.next();
                // If any single value cannot be read as a string, the whole call ends with the
                // exception and no partial map is returned.
                map.put(property, jsonObject.getString(property));
            }

        } catch (JSONException e) {
            throw new SmartLoggerException("Falha na convers\ufffdo!", e);
        }

        return map;
    }

    /**
     * Duplicate strings collapse into one Tag only as far as Tag's equals and hashCode treat them
     * as equal, and the result keeps no input order.
     */
    public static Set<Tag> convertToObject(List<String> strings) {

        Set<Tag> tags = new HashSet<Tag>();

        for (String tag : strings) {
            tags.add(new Tag(tag));
        }

        return tags;
    }

    /**
     * Builds one Property from each map entry's key and value; keys in the map are already unique.
     */
    public static Set<Property> convertToObject(Map<String, String> values) {

        Set<Property> properties = new HashSet<Property>();

        for (Map.Entry<String, String> entry : values.entrySet()) {

            properties.add(new Property(entry.getKey(), entry.getValue()));
        }

        return properties;
    }

}
