package smart.alarms.rest.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Envelope of a list answer: the viewer reads it as {"records": [...]}.
 */
public class ResultListDTO<T> implements Serializable {

	private static final long serialVersionUID = -3167250475930436416L;

	protected List<T> records;

	public ResultListDTO() {
	}

	public ResultListDTO(final List<T> records) {
		this.records = records;
	}

	public List<T> getRecords() {
		return this.records;
	}

	public void setRecords(final List<T> records) {
		this.records = records;
	}
}
