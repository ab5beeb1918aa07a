package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.text.shared.AbstractSafeHtmlRenderer;
import com.sencha.gxt.data.shared.LabelProvider;

/**
 * Renders SafeHtml with the object provided by the LabelProvider.
 *
 * @param <T> The type of object to be rendered
 */
public class AdvancedComboBoxLabelProviderSafeHtmlRenderer<T> extends AbstractSafeHtmlRenderer<T> {

    private final LabelProvider<? super T> labelProvider;

    /**
     * Constructs an AdvancedComboBoxLabelProviderSafeHtmlRenderer with the specified LabelProvider.
     *
     * @param labelProvider The labelProvider to be used by this renderer
     */
    public AdvancedComboBoxLabelProviderSafeHtmlRenderer(LabelProvider<? super T> labelProvider) {
        this.labelProvider = labelProvider;
    }

    public SafeHtml render(T object) {
        SafeHtmlBuilder sb = new SafeHtmlBuilder();
        // The label is escaped, so any markup in it is shown as text.
        sb.appendEscaped(getLabel(object));
        return sb.toSafeHtml();
    }

    private String getLabel(T object) {
        String label = labelProvider.getLabel(object);
        // Unlike the combo box wrapper, line breaks are removed rather than turned into spaces:
        // "a\nb" becomes "ab". A null label becomes empty.
        return label == null ? "" : label.replace("\n", "").replace("\r", "");
    }

}
