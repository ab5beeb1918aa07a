package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Wraps a CKEditor created from the page's global CKEDITOR when the widget is attached. Until
 * then, HTML is held in defaultValue.
 */
public class RichTextEditor extends Composite {

    protected String defaultValue;

    protected JavaScriptObject ckEditor;

    protected Element div;

    protected int heightEditor;

    /**
     * A height of 0 or less, the default from the other constructor, passes an empty height so
     * CKEditor uses its own.
     */
    public RichTextEditor(String defaultValue, int height) {
        this.defaultValue = defaultValue;
        this.heightEditor = height;
        initWidget(createWidget());
    }

    public RichTextEditor(String defaultValue) {
        this.defaultValue = defaultValue;
        initWidget(createWidget());
    }

    public void resize(int width, int height) {
        nativeResize(width, height);
    }

    public boolean isReady() {
        return ckEditor != null;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Before the editor exists, the HTML is kept as defaultValue and applied once replaceCKEditor
     * runs.
     */
    public void setHTML(String html) {
        if (isReady()) {
            setNativeHTML(html);
        } else {
            setDefaultValue(html);
        }
    }

    /**
     * Line breaks are removed and both self-closing br forms are unified. For example "a<br />\nb"
     * becomes "a<br>b". A null from the editor gives "".
     */
    public String getHTML() {
        if (isReady()) {
            String html = getNativeHTML();
            html = html == null ? "" : html.replace("\r\n", "").replace("\n", "");
            html = html.replace("<br />", "<br>");
            html = html.replace("<br/>", "<br>");
            return html;
        } else {
            return getDefaultValue();
        }
    }

    public void focus() {
        nativeFocus();
    }

    /**
     * The editor is created here because the div must be in the document. This runs on every
     * attach, not only the first.
     */
    @Override
    protected void onAttach() {
        super.onAttach();
        replaceCKEditor();
    }

    /**
     * The editor's content is kept in defaultValue and the editor is destroyed, so the next attach
     * builds a fresh editor with that content.
     */
    @Override
    protected void onDetach() {
        if (isReady()) {
            defaultValue = getHTML();
            destroyEditor();
            ckEditor = null;
        }
        super.onDetach();
    }

    protected Widget createWidget()
    {
        div = DOM.createDiv();
        div.setId(DOM.createUniqueId());
        SimplePanel simplePanel = new SimplePanel();
        simplePanel.getElement().appendChild(div);

        return simplePanel;
    }


    protected void replaceCKEditor()
    {
        // ckEditor must be assigned before setHTML, otherwise the value would go back into
        // defaultValue instead of the editor.
        ckEditor = replaceEditor(div, heightEditor);
        setHTML(defaultValue);
    }

    /**
     * enterMode ENTER_BR makes Enter insert br tags rather than paragraphs, which getHTML then
     * normalizes.
     */
    protected native JavaScriptObject replaceEditor(Object element, int height)  /*-{
        var CKEDITOR = $wnd.CKEDITOR;

        if (CKEDITOR) {

            if (CKEDITOR.tools) {
                CKEDITOR.tools.getNextNumber = function() { return 0; };
            }
        }

        var editor = CKEDITOR.replace(element, {
            toolbar :
                [

                    ['Bold', 'Italic', 'Underline', 'Subscript', 'Superscript', 'NumberedList', 'BulletedList'],
                    ['Link', 'Unlink', '-', 'TextColor', 'BGColor', '-', 'Outdent', 'Indent', '-', 'JustifyLeft', 'JustifyCenter', 'JustifyRight', 'JustifyBlock'],
                    ['Smiley', 'Image', '-', 'Templates', '-', 'Find', 'Replace', '-', 'Maximize'],
                    ['Undo', 'Redo', '-', 'Bold', 'Italic', 'Underline', '-', 'RemoveFormat'],
                    ['Styles', 'FontSize']
                ],
            uiColor: '#ffffff',
            height: height > 0 ? height + 'px' : '',
            resize_enabled: false,
            enterMode: CKEDITOR.ENTER_BR

        });

        return editor;
    }-*/;

    private native void destroyEditor()  /*-{
        var editor = this.@com.dorrezo.voldemort.view.client.ui.util.RichTextEditor::ckEditor;

        if (editor && editor.destroy) {
            editor.destroy();
        }
    }-*/;

    protected native String nativeResize(int width, int height)  /*-{
        var editor = this.@com.dorrezo.voldemort.view.client.ui.util.RichTextEditor::ckEditor;

        editor.resize(width, height);
    }-*/;

    protected native String getNativeHTML()  /*-{
        var editor = this.@com.dorrezo.voldemort.view.client.ui.util.RichTextEditor::ckEditor;

        var html = editor.getData();
        return html;
    }-*/;

    protected native void setNativeHTML(String html)  /*-{
        var editor = this.@com.dorrezo.voldemort.view.client.ui.util.RichTextEditor::ckEditor;

        editor.setData(html);
    }-*/;

    /**
     * Each step is guarded, so calling this before the editor is created does nothing.
     */
    protected native void nativeFocus()  /*-{
        var editor = this.@com.dorrezo.voldemort.view.client.ui.util.RichTextEditor::ckEditor;

        if (editor && editor.focus)
        {
            if (editor.focusManager && editor.focusManager.focus)
            {
                editor.focusManager.focus();
            }

            if(editor.editable && editor.editable() && editor.editable().$)
            {
                editor.editable().$.focus();
            }
        }
    }-*/;

}
