/*
 * Holds the RGB colors shared by the SAR editor, one constant per kind of highlighted text. An RGB
 * holds only the three components, so these constants allocate no native color resource.
 */
package smart.editor;

import org.eclipse.swt.graphics.RGB;

/**
 * Constants specific to the Color used by the SAR framework
 */
public interface ColorConstants {

	/**
	 * Each RGB takes red, green and blue components from 0 to 255, so DEFAULT is black.
	 */
	public static final RGB DEFAULT = new RGB(0, 0, 0);
	public static final RGB SAR_STRING = new RGB(128, 59, 57);
	public static final RGB SAR_PUNCT = new RGB(128, 0, 0);
	public static final RGB SAR_PAREN = new RGB(0, 82, 65);
	public static final RGB SAR_KEYWORD = new RGB(0, 80, 128);
	public static final RGB SAR_COMMENT = new RGB(128, 128, 128);
	public static final RGB SAR_REGWORD = new RGB(176, 59, 57);
	public static final RGB SAR_VARREF = new RGB(238, 37, 141);
}
