/*
 * String constants naming the viewer client's styles: one window style, one text style and a group
 * of diagnostic styles.
 */
package smart.viewer.client.ui.util.resources;

public interface ViewerStyles {
	String UNIFILAR_WINDOW = "unifilarWindow";
	String GWT_TEXT_FORMAT = "pad-text";		
	
	String DIAGNOSTIC = "diagnostic";	
	String DIAGNOSTIC_RECOGNIZED = "diagnostic-recognized";
	/**
	 * The diagnostic group has one constant per priority level, from null up to max.
	 */
	String DIAGNOSTIC_NULL_PRIORITY = "diagnostic-null-priority";	
	String DIAGNOSTIC_LOW_PRIORITY = "diagnostic-low-priority";	
	String DIAGNOSTIC_NORMAL_PRIORITY = "diagnostic-normal-priority";	
	String DIAGNOSTIC_HIGH_PRIORITY = "diagnostic-high-priority";	
	String DIAGNOSTIC_MAX_PRIORITY = "diagnostic-max-priority";	
	String DIAGNOSTIC_EXPLANATION = "diagnostic-explanation";
}
