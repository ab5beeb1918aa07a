/*
 * Builds a modal, fixed-size dialog for a Throwable. It has a top row with an error icon and a
 * generic text, a hidden collapsible panel holding the exception text, and an OK button that hides
 * the window. The constructor derives the text before buildLayout runs, because buildLayout places
 * that text in the panel. Clicking the icon toggles the panel and resizes the window between the
 * two heights, and forceLayout then re-lays out the panel.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Image;
import com.sencha.gxt.core.client.Style;
import com.sencha.gxt.core.client.dom.ScrollSupport;
import com.sencha.gxt.core.client.util.Margins;
import com.sencha.gxt.fx.client.FxElement;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.Window;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.HorizontalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.dorrezo.voldemort.view.client.exception.ApplicationViewUnexpectedException;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

/* Modal window that shows an exception's message to the user. */
public class ExceptionScreen extends Window {

    /**
     * The window is MIN_HEIGHT tall with the details collapsed and MAX_HEIGHT tall with them
     * shown.
     */
    private static final int WIDTH = 350;
    private static final int MIN_HEIGHT = 140;
    private static final int MAX_HEIGHT = 245;

    protected String errorMessage;

    public ExceptionScreen(Throwable exception) {
        super();
        errorMessage = getExceptionMessage(exception);

        setModal(true);
        setResizable(false);
        setMaximizable(false);
        setButtonAlign(BoxLayoutContainer.BoxLayoutPack.CENTER);
        // Starts at the collapsed height because the details panel is created hidden.
        setPixelSize(WIDTH, MIN_HEIGHT);
        buildLayout();

    }

    protected void buildLayout() {
        setHeadingText(ApplicationMessages.INSTANCE.exceptionScreenHeaderText());

        VerticalLayoutContainer body = new VerticalLayoutContainer();
        // fromString escapes the text, so markup inside an exception message shows as literal
        // characters; -1 keeps the widget's own width and 1 fills the body's full height, with
        // AUTO scrolling for long messages.
        body.add(new HTML(SafeHtmlUtils.fromString(errorMessage)), new VerticalLayoutContainer.VerticalLayoutData(-1, 1));
        body.setScrollMode(ScrollSupport.ScrollMode.AUTO);

        final ContentPanel cp = new ContentPanel();
        cp.setCollapsible(true);
        cp.setAnimCollapse(true);
        cp.setAnimationDuration(150);
        cp.setHeaderVisible(false);
        // The panel is 300 by 100 px, placed 20 px from the left and 10 px from the top inside the
        // 350 px wide window.
        cp.setPixelSize(300, 100);
        cp.setWidget(body);
        cp.setVisible(false);
        cp.setPosition(20, 10);

        Image showErrorButton = new Image(ApplicationIcons.INSTANCE.error());
        HTML label = new HTML("<font size='2'>"
                + ApplicationMessages.INSTANCE.exceptionScreenBodyText() + "</font>");

        HorizontalLayoutContainer topPanel = new HorizontalLayoutContainer();
        topPanel.add(showErrorButton, new HorizontalLayoutContainer.HorizontalLayoutData(45, 45));
        topPanel.add(label, new HorizontalLayoutContainer.HorizontalLayoutData(-1, 1, new Margins(7)));

        VerticalLayoutContainer vlc = new VerticalLayoutContainer();
        // The top row gets a fixed 50 px height so the details panel sits directly beneath it.
        vlc.add(topPanel, new VerticalLayoutContainer.VerticalLayoutData(-1, 50));
        vlc.add(cp);

        add(vlc);

        showErrorButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {

                // Collapsing shrinks the window from 245 to 140 px before hiding the panel;
                // expanding grows it first so the 100 px panel has room as it slides in.
                if (cp.isVisible()) {
                    ExceptionScreen.this.setHeight(MIN_HEIGHT);
                    cp.setVisible(false);
                    cp.getElement().<FxElement> cast().slideOut(Style.Direction.UP);
                } else {
                    ExceptionScreen.this.setHeight(MAX_HEIGHT);
                    cp.setVisible(true);
                    cp.getElement().<FxElement> cast().slideIn(Style.Direction.DOWN);
                }

                cp.forceLayout();
            }
        });

        //Creates OK button
        TextButton okButton = new TextButton(ApplicationMessages.INSTANCE.okButtonText());
        okButton.addSelectHandler(new SelectEvent.SelectHandler() {
            @Override
            public void onSelect(SelectEvent event) {
                ExceptionScreen.this.hide();
            }
        });
        addButton(okButton);
    }

    /**
     * An ApplicationViewUnexpectedException supplies its own detailed message. Any other exception
     * becomes its Class text plus its message, e.g. class java.lang.IllegalStateException: boom,
     * ending in null when there is no message. The argument must be non-null because getClass is
     * called on it.
     */
    private String getExceptionMessage(Throwable exception) {
        if (exception instanceof ApplicationViewUnexpectedException) {
            return ((ApplicationViewUnexpectedException) exception).getDetailedMessage();
        }

        return exception.getClass() + ": " + exception.getMessage();
    }

}
