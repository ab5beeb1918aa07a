package rtm.auditoria.web;

import java.io.Serializable;

/**
 * Acao (ou subacao) cujo texto casa com um template de auditoria: o texto, o responsavel e o nome
 * do roteiro em que esta. A ordem natural eh pelo nome do roteiro, depois pelo texto da acao.
 */
public class ElementoAuditoriaResultadoDeBusca implements Serializable, Comparable<ElementoAuditoriaResultadoDeBusca> {

	private static final long serialVersionUID = -2750184452637211058L;

	private String textoDaAcao;
	private String responsavelDaAcao;
	private String nomeRoteiro;

	public String getTextoDaAcao() {
		return textoDaAcao;
	}

	public void setTextoDaAcao(String textoDaAcao) {
		this.textoDaAcao = textoDaAcao;
	}

	public String getResponsavelDaAcao() {
		return responsavelDaAcao;
	}

	public void setResponsavelDaAcao(String responsavelDaAcao) {
		this.responsavelDaAcao = responsavelDaAcao;
	}

	public String getNomeRoteiro() {
		return nomeRoteiro;
	}

	public void setNomeRoteiro(String nomeRoteiro) {
		this.nomeRoteiro = nomeRoteiro;
	}

	@Override
	public int compareTo(ElementoAuditoriaResultadoDeBusca outro) {
		int comparacao = compara(this.nomeRoteiro, outro.nomeRoteiro);
		return comparacao != 0 ? comparacao : compara(this.textoDaAcao, outro.textoDaAcao);
	}

	private static int compara(String a, String b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		return a.compareTo(b);
	}
}
