/*
 * An abstract prompt with one labelled text field for a destination email address, sized 400 by
 * 100 pixels. Subclasses supply the rest of the prompt's behaviour.
 */
package com.dorrezo.voldemort.view.client.ui.systemproperty;

import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.container.Container;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.dorrezo.voldemort.view.client.ui.util.PromptLayout;

public abstract class EmailTestBox extends PromptLayout {

    private static final int WIDTH = 400;

    private static final int HEIGHT = 100;

    protected ContentPanel content = new ContentPanel();

    /**
     * Set only inside buildBody, so getReceiverEmail throws NullPointerException if it is called
     * before the body is built.
     */
    private TextField textField;

    @Override
    protected Container buildBody() {

        setPixelSize(WIDTH, HEIGHT);
        setClosable(true);
        setHeaderVisible(true);
        setHeadingText("Teste de envio de Email");

        content.setHeaderVisible(false);
        content.setBodyStyle("background: none; padding: 5px");

        textField = new TextField();
        textField.setEmptyText("Digite um email de destino!");

        FieldLabel fieldLabel = new FieldLabel(textField, "Email");
        fieldLabel.setLabelWidth(100);

        content.add(fieldLabel);

        return content;
    }

    /**
     * Returns the field's current text, which is null when nothing has been typed.
     */
    public String getReceiverEmail() {
        return textField.getValue();
    }
}
