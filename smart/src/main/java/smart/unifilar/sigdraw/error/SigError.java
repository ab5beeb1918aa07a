/*
 * Records one problem found while building a diagram: a location text, the element involved, a
 * message and an ErrorLevel. Creating an error has a side effect: at level NOT_EXPECTED, a given
 * element is switched to not drawable.
 */
package smart.unifilar.sigdraw.error;

import smart.unifilar.sigdraw.elements.SigElementoIF;

/**
 * Representa um erro da construcao de um diagrama.
 */
public class SigError {

	private String location;
	private String message;
	private SigElementoIF sigElemento;
	private ErrorLevel level;
	
	/**
	 *
	 * @param location elemento defeituoso
	 * @param message descricao do problema
	 */
	public SigError(String location, SigElementoIF sigElemento, String message, ErrorLevel level) {
		setLocation(location);
		setLevel(level);
		setSigElemento(sigElemento);
		setMessage(message);
		// Only the element and level passed here decide whether drawing is turned off; later
		// setLevel or setSigElemento calls neither undo nor apply it.
		init(sigElemento, level);
	}

	private void init(SigElementoIF sigElemento, ErrorLevel level) {
		if(sigElemento != null && level == ErrorLevel.NOT_EXPECTED) {
			sigElemento.setDrawable(false);
		}
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
	
	public void setSigElemento(SigElementoIF sigElemento) {
		this.sigElemento = sigElemento;
	}
	
	public SigElementoIF getSigElemento() {
		return sigElemento;
	}

	public void setLevel(ErrorLevel level) {
		this.level = level;
	}
	
	public ErrorLevel getLevel() {
		return level;
	}

	@Override
	public String toString() {
		if(sigElemento == null) {
			return "SigElemento nao definido!";
		}

		// Needs a non-null type on the element; e.g. a TRAFO with id T1 and name X gives
		// "(type:TRAFO, id:T1, name:X) " followed by the message.
		return "(type:" + sigElemento.getType().name() + ", id:" + sigElemento.getId() + ", name:" + sigElemento.getName() + ") " + this.message;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
	
}
