/*
 * A system property model whose values live in the AbstractData key map under the NAME, TITLE,
 * VALUE, DESCRIPTION and "id" keys. Each getter casts the stored object.
 */
package com.dorrezo.voldemort.view.client.ui.systemproperty;

import com.dorrezo.voldemort.view.client.model.AbstractData;
import com.dorrezo.voldemort.view.client.model.IdentifiableModel;

public class SystemPropertyGWT extends AbstractData implements IdentifiableModel<Integer> {

    private static final long serialVersionUID =	6390778313952354210L;

    public static final String NAME = "name";

    public static final String TITLE = "title";

    public static final String VALUE = "value";

    public static final String DESCRIPTION = "description";

    @Override
    public Integer getId() {
        // The "id" key has no constant. If a non-Integer is stored under it, this cast throws
        // ClassCastException.
        return (Integer) getValue("id");
    }

    public String getName() {
        return (String) getValue(NAME);
    }

    public String getTitle() {
        return (String) getValue(TITLE);
    }

    public String getDescription() {
        return (String) getValue(DESCRIPTION);
    }

    /**
     * This no-argument overload returns the stored property value. It is separate from the
     * inherited getValue(String) key lookup.
     */
    public String getValue() {
        return (String) getValue(VALUE);
    }

    @Override
    public String[] getConvertibleProperties() {
        // Lists the same five keys that the getters read.
        return new String[] {"id", NAME, TITLE, VALUE, DESCRIPTION};
    }

}
