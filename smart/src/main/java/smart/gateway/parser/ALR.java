package smart.gateway.parser;

/**
 * An alarm point: one fixed-column line of SAGE's daily .alr file, with the same fields as a
 * sequence-of-events point.
 */
public class ALR extends SDE {

	private static final long serialVersionUID = 1L;
}
