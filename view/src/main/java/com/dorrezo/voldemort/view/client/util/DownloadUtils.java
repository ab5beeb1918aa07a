/*
 * Opens a URL relative to the current page's directory in a new window.
 */
package com.dorrezo.voldemort.view.client.util;

import com.google.gwt.user.client.Window;

public class DownloadUtils {
	
	public static void download(String url) {
		String download = getWindowPath() + "/" + url;
		Window.open(download, "blank", "");
	}
	
	/**
	 * Drops the last path segment, so /app/index.html gives /app, while /app/ is returned as is.
	 */
	public static String getWindowPath() {
		String path = Window.Location.getPath();
		
		if (path.endsWith("/")) {
			return path;
		}
		
		int index = path.lastIndexOf('/');
		if (index != -1) {
			String result = path.substring(0, index);
			if (!result.equals("http://")) {
				return result;
			}
		}
		
		return path;
	}
}
