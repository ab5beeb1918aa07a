package smart.editor;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;

/**
 * Document listener for changes in the Document model
 */
public class DocumentListener implements IDocumentListener {

	/**
	 * Nothing happens before a change; only documentChanged reacts.
	 */
	@Override
	public void documentAboutToBeChanged(DocumentEvent de) {
	}

	@Override
	public void documentChanged(DocumentEvent de) {
		Editor.getInstance();
	}
}
