/*
 * Static helpers: one joins a base address and a REST path, and the other two store and read the
 * start time that the logging interceptors share as a request attribute.
 */
package rtm.rest.util;

import javax.servlet.http.HttpServletRequest;

public class RestUtils {
	private static final String REST_SISRTM_START_TIME = "rest-sisrtm-start-time";
	
	// =====================================================
	// Operações com URL
	// =====================================================

	public static String getEnderecoCompleto(String endereco, String enderecoRest) {
		if (endereco == null) endereco = "";
		if (enderecoRest == null) enderecoRest = "";
		
		// Trailing slashes are removed before the check. With base a/b// and path /rest, the base
		// becomes a/b, which does not end with /rest, so the result is a/b/rest. A base already
		// ending in /rest/ comes back as it is minus the slash, and an empty path appends nothing.
		while (endereco.endsWith("/") && endereco.length() > 0) {
			endereco = endereco.substring(0, endereco.length() - 1);
		}
		
		if (!endereco.endsWith(enderecoRest)) {
			endereco += enderecoRest;
		}

		return endereco;
	}

	// =====================================================
	// Operações com HttpServletRequest
	// =====================================================

	public static void setStartTime(HttpServletRequest request, Long time) {
		request.setAttribute(REST_SISRTM_START_TIME, time);
	}

	public static Long getStartTime(HttpServletRequest request) {
		// Returns null when setStartTime was never called on this request.
		return (Long) request.getAttribute(REST_SISRTM_START_TIME);
	}
}
