/*
 * Builds URLs relative to the current page: getPath reduces the page path to its directory,
 * download opens a file under that path, and generateUrl joins parts with slashes.
 */
package smart.viewer.client.ui.util;

import com.google.gwt.user.client.Window;

public class URLUtil {

	public static void download(String nomeArquivo) {
		Window.open(getPath() + "/" + nomeArquivo, "blank", "");
	}

	public static String generateUrl(String... values) {
		String url = "";

		String separator = "";

		for (String part : values) {

			// A slash is added only if the text so far does not already end with one, so
			// ("a/","b") gives "a/b".
			if (false == url.endsWith(separator))
				url += separator;

			url += part;
			separator = "/";
		}

		return url;
	}

	public static String getPath() {

		String path = Window.Location.getPath();

		if (path.endsWith("/")) {
			return path;
		} else {
			// For example, "/app/index.html" becomes "/app".
			int lastIndexOf = path.lastIndexOf('/');

			if (lastIndexOf != -1) {
				String newPath = path.substring(0, lastIndexOf);

				if (false == newPath.equals("http://")) {
					return newPath;
				} else {
					return path;
				}
			} else {
				return path;
			}
		}
	}

}
