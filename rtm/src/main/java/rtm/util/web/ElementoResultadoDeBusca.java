package rtm.util.web;

import java.io.Serializable;

/**
 * Base dos elementos de resultado de busca (roteiros, APPMs, docs, rotinas, estatisticas e
 * resultados de operacoes): o id e o nome do elemento encontrado. Vai aos clientes como JSON e
 * aas replicas pelo XStream.
 */
public abstract class ElementoResultadoDeBusca implements Serializable {

	private static final long serialVersionUID = -4416785521807371720L;

	private Integer id;
	private String nome;

	public ElementoResultadoDeBusca() {
	}

	public ElementoResultadoDeBusca(Integer id, String nome) {
		this.id = id;
		this.nome = nome;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	/**
	 * Informa se este elemento esta atualizado em relacao ao outro, o mesmo elemento lido mais
	 * recentemente.
	 */
	public abstract boolean estaAtualizado(ElementoResultadoDeBusca outro);
}
