package smart.viewer.client.ui.util;

import com.sencha.gxt.widget.core.client.container.Container;
import com.dorrezo.voldemort.view.client.ui.util.PromptLayout;

/**
 * Modal dialog with OK and Cancel. Subclasses set their fields after super() and call show() in
 * their constructors, so mountLayout runs on the first show, when the window is attached; the
 * widget it adds is the dialog's body.
 */
public abstract class Prompt extends PromptLayout {

	@Override
	protected Container buildBody() {
		mountLayout();
		return (Container) getWidget();
	}

	protected abstract void mountLayout();
}
