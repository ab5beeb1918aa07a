package smart.viewer.client.model.command;

import java.io.Serializable;

/**
 * Result of a generated switching sequence: the log of its generation, shown to the user.
 */
public class SwitchingSequenceGWT implements Serializable {

	private static final long serialVersionUID = -3502826467006418541L;

	private String generationLog;

	public SwitchingSequenceGWT() {
	}

	public SwitchingSequenceGWT(String generationLog) {
		this.generationLog = generationLog;
	}

	public String getGenerationLog() {
		return generationLog;
	}
}
