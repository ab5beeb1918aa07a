package com.dorrezo.voldemort.view.client.ui.util.date;

import com.google.gwt.i18n.client.impl.cldr.DateTimeFormatInfoImpl_pt;

/**
 * Brazilian Portuguese month, weekday and era names and formats (GWT's CLDR "pt" data), whatever
 * locale the module was compiled for.
 */
public class DateTimeFormatterInfo extends DateTimeFormatInfoImpl_pt {
}
