/*
 * Records one correction between a base element and a compared element: a status, both ids, their
 * positions, a position in a diff and an optional new value. All state is mutable fields set
 * through the constructors and setters, with nothing computed or validated.
 */
package rtm.diff;

import java.io.Serializable;

public class CorrecaoDiff implements Serializable{
	
	private int idBase;
	private int posBase;
	private int idComparado;
	private int posComparado;
	
	private int posNoRoteiroDiff;
	private StatusCorrecaoDiffEnum status;
	private String novoValor;

	/**
	 * Positions are not set here, so posBase and posComparado stay 0 until their setters are
	 * called.
	 */
	public CorrecaoDiff(StatusCorrecaoDiffEnum status, int idBase, int idComparado) {
		this.status = status;
		this.idBase = idBase;
		this.idComparado = idComparado;
	}

	public CorrecaoDiff(StatusCorrecaoDiffEnum status, int idBase, int posBase, int idComparado, int posComparado) {
		this.status = status;
		this.idBase = idBase;
		this.idComparado = idComparado;
		this.posBase = posBase;
		this.posComparado = posComparado;
	}

	/**
	 * Delegates to the status, so a null status throws NullPointerException.
	 */
	public String toString(){
		return status.toString();
	}

	public StatusCorrecaoDiffEnum getStatus() {
		return status;
	}

	public void setStatus(final StatusCorrecaoDiffEnum status){
		this.status = status;
	}

	public Integer getIdBase() {
		return idBase;
	}
	/**
	 * The Integer argument is unboxed into an int field, so passing null throws
	 * NullPointerException; setIdComparado behaves the same way.
	 */
	public void setIdBase(final Integer idBase) {
		this.idBase = idBase;
	}

	public Integer getIdComparado() {
		return idComparado;
	}
	public void setIdComparado(final Integer idComparado) {
		this.idComparado = idComparado;
	}

	public int getPosBase() {
		return posBase;
	}
	public void setPosBase(final int posBase) {
		this.posBase = posBase;
	}
	
	public int getPosComparado() {
		return posComparado;
	}
	public void setPosComparado(final int posComparado) {
		this.posComparado = posComparado;
	}

	public void setNovoValor(final String novoValor) {
		this.novoValor = novoValor;
	}

	public String getNovoValor() {
		return novoValor;
	}

	public void setPosNoRoteiroDiff(final int posNoRoteiroDiff) {
		this.posNoRoteiroDiff = posNoRoteiroDiff;
	}

	public int getPosNoRoteiroDiff() {
		return posNoRoteiroDiff;
	}

}
