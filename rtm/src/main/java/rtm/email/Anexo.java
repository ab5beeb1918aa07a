/*
 * Serializable pair of a file path and a display name for an email attachment. The no-argument
 * constructor leaves both null so setters can fill them, and toString joins them with " - ".
 */
package rtm.email;

import java.io.Serializable;

public class Anexo implements Serializable {

	private static final long serialVersionUID = -2303679618960725219L;
	private String filepath;
	private String nome;

	public Anexo() {
		// Bean
	}

	public Anexo(String filepath, String nome) {
		this.filepath = filepath;
		this.nome = nome;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNome() {
		return nome;
	}

	@Override
	public String toString() {
		return this.getFilepath() + " - " + this.getNome();
	}
}
