package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.HTML;
import com.sencha.gxt.core.client.dom.ScrollSupport;
import com.sencha.gxt.core.client.util.Padding;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.HBoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.form.FieldLabel;

/**
 * Um layout para exibir informações dinamicamente utilizando um formato label validação
 *
 */
public class DataLayout extends VerticalLayoutContainer {

    /**
     * Longest piece of a word shown before it is broken up by a space.
     */
    private final int MAX_CHAR_LINE = 50;

	protected BoxLayoutContainer.BoxLayoutData layoutData;
	protected int labelWidth = 175;
	protected int labelPad = 25;
	protected int valuePadding = 2;

	public DataLayout() {
		layoutData = new BoxLayoutContainer.BoxLayoutData();
		// Flex 1 lets each value fill the width left in its row.
		layoutData.setFlex(1);

		setScrollMode(ScrollSupport.ScrollMode.AUTO);
	}

	public int getLabelWidth() {
		return labelWidth;
	}

	public void setLabelWidth(int labelWidth) {
		this.labelWidth = labelWidth;
	}

	public int getLabelPad() {
		return labelPad;
	}

	public void setLabelPad(int labelPad) {
		this.labelPad = labelPad;
	}

	public int getValuePadding() {
		return valuePadding;
	}

	public void setValuePadding(int valuePadding) {
		this.valuePadding = valuePadding;
	}

	public void addDataLabel(String label, String value) {
		addDataLabel(label, value, getDefaultVerticalLayoutData());
	}

	public void addDataLabel(String label, String value, VerticalLayoutData layoutData) {
		HBoxLayoutContainer valueBox = createValue(formatValue(value));
		FieldLabel fieldLabel = createLabel(formatLabel(label), valueBox);
		add(fieldLabel, layoutData);
	}

	protected String formatLabel(String label) {
		// Escaped before being wrapped in bold; String.valueOf turns a null label into "null".
		return "<b>" + SafeHtmlUtils.htmlEscape(String.valueOf(label)) + "</b>";
	}

    /**
     * Trata o valor da label.
     * A lógica implementada tem como objetivo quebrar os textos muito longos
     * em diversas linhas para ser renderizado a tela.
     * 1 - Separa o texto por <code>space</code>
     * 1.1 - Coloca o texto em uma única linha
     * 2 - Se a palavra for maior que <code>50 caracteres</code> serão quebrados em várias linhas
     *
     * @param value - valor
     * @return texto a ser renderizado
     */
    protected String formatValue(String value) {
        // value must not be null. Words of up to 50 characters are kept and followed by a space;
        // longer ones go through splitWord.
        String[] words = value.split(" ");
        String formattedValue = "";
        for (String word : words) {
            if (word != null && word.length() > MAX_CHAR_LINE) {
                formattedValue += splitWord(word);
            } else {
                formattedValue += word + " ";
            }
        }
		// The whole result is escaped once, after splitting, because it is rendered as HTML later.
		return SafeHtmlUtils.htmlEscape(formattedValue);
	}

    /**
     * Quebra a palavra via substring de acordo com o tamanho das linhas.
     * Utilzo a variável <code>counter</code> para determina à partir de qual caracter deverá iniciar e quanto indicará o final.
     * @param word - palavra
     * @return texto separado por linhas
     */
    protected String splitWord(String word) {
        String formattedValue = "";
        if (word != null) {
            int counter = 0;
            // counter counts 50-character slices, and the last slice is cut at the end of the
            // word. E.g. a 120-character word gives 0-50, 50-100 and 100-120, each followed by a
            // space.
            while(word.length() >= (MAX_CHAR_LINE * counter)) {
                final int endIndex = (counter + 1) * MAX_CHAR_LINE > word.length() ? word.length() : (counter + 1) * MAX_CHAR_LINE;
                formattedValue += word.substring(counter * MAX_CHAR_LINE, endIndex) + " ";
                counter++;
            }
        }
        return formattedValue;
    }

	protected VerticalLayoutData getDefaultVerticalLayoutData() {
		// Width ratio 1 with height -1: full width, and the height is taken from the content.
		return new VerticalLayoutData(1, -1);
	}

	protected FieldLabel createLabel(String label, HBoxLayoutContainer valueBox) {
		FieldLabel fieldLabel = new FieldLabel(valueBox);
		fieldLabel.setLabelWidth(labelWidth);
		fieldLabel.setLabelPad(labelPad);
		// Receives the markup already built by formatLabel.
		fieldLabel.setHTML(label);
		return fieldLabel;
	}

	protected HBoxLayoutContainer createValue(String value) {
		HBoxLayoutContainer valueBox = new HBoxLayoutContainer();
		valueBox.setHBoxLayoutAlign(HBoxLayoutContainer.HBoxLayoutAlign.MIDDLE);
		valueBox.setPack(BoxLayoutContainer.BoxLayoutPack.START);
		// Widths and padding are read when a row is created, so the setters affect only rows added
		// afterwards.
		valueBox.setPadding(new Padding(valuePadding));
		valueBox.add(getValue(value), layoutData);
		return valueBox;
	}

	protected HTML getValue(String value) {
		return WidgetUtils.getHtmlText(value);
	}
}
