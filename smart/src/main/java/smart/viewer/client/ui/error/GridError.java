package smart.viewer.client.ui.error;

import com.google.gwt.editor.client.Editor.Path;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.PropertyAccess;

/**
 * One row of an error tab: the error's description, under an id unique in the grid.
 */
public class GridError {

	public interface GridErrorAccessGWT extends PropertyAccess<GridError> {
		@Path("description")
		ValueProvider<GridError, String> getDescription();

		@Path("id")
		ModelKeyProvider<GridError> getId();
	}

	private String id;
	private String description;

	public GridError(String id, String description) {
		this.id = id;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}
}
