/*
 * Callback through which Balaio hands each released closure to a consumer.
 */
package smart.model.dynamicwindow;

public interface BalaioListener {
	public void consumeClosure(Closure closure);
}
