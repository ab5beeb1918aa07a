/*
 * Adapts a CKEditor-based rich text editor to a GXT form field whose value is the editor's HTML
 * text; values set before the editor is ready are held by the editor until it attaches.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.sencha.gxt.widget.core.client.form.AdapterField;
import com.sencha.gxt.widget.core.client.form.IsField;

public class RichTextField extends AdapterField<String> implements IsField<String> {

    /**
     * This initializer runs after the superclass constructor has stored the editor, so getWidget
     * already returns it here.
     */
    protected RichTextEditor richTextEditor = (RichTextEditor) getWidget();

    public RichTextField() {
        this("");
    }

    public RichTextField(int height) {
        this("", height);
    }

    public RichTextField(String defaultValue) {
        super(new RichTextEditor(defaultValue));
    }

    public RichTextField(String defaultValue, int height) {
        super(new RichTextEditor(defaultValue, height));
    }

    public void resizeEditor(int width, int height) {
        richTextEditor.resize(width, height);
    }

    @Override
    public String getValue() {
        return richTextEditor.getHTML();
    }

    @Override
    public void setValue(String html) {
        richTextEditor.setHTML(html);
    }
}
