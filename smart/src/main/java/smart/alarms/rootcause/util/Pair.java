package smart.alarms.rootcause.util;

/**
 * One answer of analyze_relationships(CAUSE, EFFECT): the terms as Prolog writes them.
 */
public class Pair {

	private String cause;

	private String effect;

	public Pair(String cause, String effect) {
		this.cause = cause;
		this.effect = effect;
	}

	public String getCause() {
		return this.cause;
	}

	public String getEffect() {
		return this.effect;
	}
}
