/*
 * Search-result row for a document that adds edition number, code, date, two permission flags,
 * origin and type to the id and name from the base class. Sorting uses the name, while equality
 * and hashing use only the id. Two rows with the same name and different ids are therefore
 * distinct in sets but sort next to each other.
 */
package rtm.doc.web;

import java.util.Date;

import rtm.doc.TipoDocEnum;
import rtm.util.web.ElementoResultadoDeBusca;

public class ElementoDocResultadoDeBusca extends ElementoResultadoDeBusca implements Comparable<ElementoDocResultadoDeBusca> {

	private static final long serialVersionUID = 8566626682927753312L;
	private Integer numeroEdicao;
	private String codigo;
	private Date data;
	private boolean podeAprovar = false;
	private boolean podeOperacionalizar = false;
	private String origem;
	private TipoDocEnum tipoDoc;

	public ElementoDocResultadoDeBusca(Integer id, String nome, String codigo, Integer numeroEdicao, Date data) {
		super(id, nome);
		setCodigo(codigo);
		setNumeroEdicao(numeroEdicao);
		setData(data);
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Date getData() {
		return data;
	}

	public void setNumeroEdicao(Integer numeroEdicao) {
		this.numeroEdicao = numeroEdicao;
	}

	public Integer getNumeroEdicao() {
		return numeroEdicao;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigo() {
		return codigo;
	}

	@Override
	public int compareTo(ElementoDocResultadoDeBusca outro) {
		// Sorts by name alone; both names are expected to be non-null.
		return this.getNome().compareTo(outro.getNome());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the id alone, with 0 for a null id, so it agrees with equals.
		result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null ||
			(!(obj instanceof ElementoDocResultadoDeBusca))) {
			return false;
		} else {
			ElementoDocResultadoDeBusca outro = (ElementoDocResultadoDeBusca) obj;
			// Expects the other row's id to be non-null; rows of any subclass compare equal when
			// ids match.
			return outro.getId().equals(this.getId());
		}
	}

	@Override
	public boolean estaAtualizado(ElementoResultadoDeBusca outro) {
		// Always returns true, whatever the other row holds.
		return true;
	}

	public boolean isPodeAprovar() {
		return podeAprovar;
	}

	public void setPodeAprovar(boolean podeAprovar) {
		this.podeAprovar = podeAprovar;
	}

	public boolean isPodeOperacionalizar() {
		// Returns false whenever approval is allowed, so at most one of isPodeAprovar and
		// isPodeOperacionalizar is true.
		return podeOperacionalizar && !isPodeAprovar();
	}

	public void setPodeOperacionalizar(boolean podeOperacionalizar) {
		this.podeOperacionalizar = podeOperacionalizar;
	}

	public void setTipoDoc(TipoDocEnum tipoDoc) {
		this.tipoDoc = tipoDoc;
	}

	public TipoDocEnum getTipoDoc() {
		return tipoDoc;
	}

	public void setOrigem(String origem) {
		this.origem = origem;
	}

	public String getOrigem() {
		return origem;
	}
}
