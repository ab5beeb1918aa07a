package rtm.diff;

/**
 * Elemento de uma das listas comparadas pelo {@link Diff}: o id do elemento do roteiro e o texto
 * que o representa. Dois elementos sao iguais quando seus textos sao iguais, qualquer que seja o id.
 */
public class ElementoDeEntradaDiff {

	private final Integer id;
	private final String texto;

	public ElementoDeEntradaDiff(Integer id, String texto) {
		this.id = id;
		this.texto = texto;
	}

	public Integer getId() {
		return id;
	}

	public String getTexto() {
		return texto;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ElementoDeEntradaDiff)) {
			return false;
		}
		String outroTexto = ((ElementoDeEntradaDiff) obj).texto;
		return texto == null ? outroTexto == null : texto.equals(outroTexto);
	}

	@Override
	public int hashCode() {
		return texto == null ? 0 : texto.hashCode();
	}

	public String toString() {
		return id + "," + texto;
	}
}
