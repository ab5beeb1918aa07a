/*
 * A document model that combines the map-backed properties with the permission flags, exposing its
 * id, name and element list. All three fields are listed as convertible, so GenericModelProvider
 * reads them as flat keys instead of splitting them at dots.
 */
package com.dorrezo.voldemort.view.client.model.document;

import com.dorrezo.voldemort.view.client.model.AbstractAuthData;
import com.dorrezo.voldemort.view.client.model.IdentifiableModel;
import com.dorrezo.voldemort.view.client.util.CollectionUtils;

import java.util.Collection;
import java.util.List;

public class DocumentGWT extends AbstractAuthData implements IdentifiableModel<Integer> {

    private static final long serialVersionUID = 1485131190132034074L;

    public static final String FIELD_NAME = "name";
    public static final String FIELD_ELEMENTS = "elements";

    @Override
    public Integer getId() {
        return getValue(FIELD_ID);
    }

    public String getName() {
        return getValue(FIELD_NAME);
    }

    public void setId(Integer id) {
        setValue(FIELD_ID, id);
    }

    /**
     * Returns the stored element collection passed through CollectionUtils.toSortedList; elements
     * compare by their position.
     */
    public List<DocumentElementGWT> getElements() {
        return CollectionUtils.toSortedList(this.<Collection<DocumentElementGWT>>getValue(FIELD_ELEMENTS));
    }

    @Override
    public String[] getConvertibleProperties() {
        return new String[]{FIELD_ID, FIELD_NAME, FIELD_ELEMENTS};
    }
}
