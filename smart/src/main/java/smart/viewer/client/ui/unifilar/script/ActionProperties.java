package smart.viewer.client.ui.unifilar.script;

import com.google.gwt.editor.client.Editor.Path;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.PropertyAccess;

import smart.viewer.client.model.command.ActionGWT;

/**
 * The script grid's columns. A row is keyed by its "procedure.action-responsible" text, which the
 * positions make unique in a script; the row of a procedure without actions by "0.0-" and the
 * procedure's numbered name.
 */
public interface ActionProperties extends PropertyAccess<ActionGWT> {

	ValueProvider<ActionGWT, String> action();

	ValueProvider<ActionGWT, String> procedure();

	@Path("responsible")
	ModelKeyProvider<ActionGWT> key();

}
