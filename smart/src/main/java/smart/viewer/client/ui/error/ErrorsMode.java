package smart.viewer.client.ui.error;

/**
 * What the error window lists: every error found, or only those of the diagram it was opened
 * from (its screen and substations).
 */
public enum ErrorsMode {

	ALL_ERRORS,
	UNIFILAR_ERRORS;

}
