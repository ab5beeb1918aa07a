/*
 * Wraps error messages in an HTML page for printing, with two line breaks after each message and a
 * zero-size iframe before the body.
 */
package smart.viewer.client.ui.util;

public class TextFormatter {

	public static String formatErrorsToPrint(String[] errors) {
		String textFormatted = "<html>" + "<iframe id=\"__printingFrame\" style=\"width:0;height:0;border:0\"></iframe>"
				+ "<body>";
		for (String message : errors) {
			textFormatted += message;
			textFormatted += "<br>";
			textFormatted += "<br>";
		}
		textFormatted += "</body>" + "</html>";

		return textFormatted;

	}

}
