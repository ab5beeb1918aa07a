package smart.model.topology;

/**
 * Which end of its transmission line a segment is.
 */
public enum TransmissionLineSegmentTypeEnum {
	FROM, TO;
}
