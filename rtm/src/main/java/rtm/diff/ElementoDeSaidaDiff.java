/*
 * Holds one diff output entry: an id, a compared id and a StatusDiffEnum. Diff.getDiff sets only
 * id for INSERIDO, only idComparado for REMOVIDO, and both for IGUAL.
 */
package rtm.diff;

/**
 * Informação necessárias para a realização do diff entre elementos de um roteiro.
 */
public class ElementoDeSaidaDiff{
	
	private StatusDiffEnum status;
	private Integer idComparado;
	private Integer id;

	public ElementoDeSaidaDiff() {
	}

	public ElementoDeSaidaDiff(Integer id, Integer idComparado, StatusDiffEnum status) {
		this.status = status;
		this.idComparado = idComparado;
		this.id = id;
	}

	public StatusDiffEnum getStatus() {
		return status;
	}

	public void setStatus(final StatusDiffEnum status) {
		this.status = status;
	}

	public Integer getIdComparado() {
		return idComparado;
	}

	public void setIdComparado(final Integer idComparado) {
		this.idComparado = idComparado;
	}

	public Integer getId() {
		return id;
	}

	public void setId(final Integer id) {
		this.id = id;
	}
	
	/**
	 * A missing id prints as null, for example null,5,REMOVIDO.
	 */
	public String toString() {
		return id + "," + idComparado + "," + status;
	}
}
