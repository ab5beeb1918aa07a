package smart.viewer.client.model.error;

import java.io.Serializable;

/**
 * An error found in a screen or in the model, as the client lists it.
 */
public class ErrorGWT implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;

	public ErrorGWT() {
	}

	public ErrorGWT(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
