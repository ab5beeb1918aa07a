package smart.viewer.client.model.diagnostic;

import java.io.Serializable;

/**
 * Where the diagnostics of a regional come from: the root URL of its SmartModel server.
 */
public class DiagnosticClientInfoGWT implements Serializable {

	private static final long serialVersionUID = 7796612050264414302L;

	private String regional;
	private String url;

	public String getRegional() {
		return regional;
	}

	public void setRegional(String regional) {
		this.regional = regional;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
