package smart.unifilar.util;

/**
 * Thrown by {@link PointList#getBorda()} when the points span no area.
 */
public class CanNotCreateBorderException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
