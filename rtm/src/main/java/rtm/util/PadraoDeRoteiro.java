package rtm.util;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Padrao de nome de roteiro de um tipo de equipamento, lido das propriedades "&lt;equipamento&gt;Pattern"
 * por {@link RoteiroPatternUtil}: o id ("&lt;prefixo do tipo&gt;-&lt;nome do padrao&gt;") e a expressao
 * regular que o nome inteiro do roteiro deve casar. Vai aos clientes como JSON e aas replicas pelo
 * XStream.
 * <p>
 * O equipamento sai do nome pelos grupos nomeados da expressao: "codigo" (codigo operacional) e
 * "instalacao" dao "codigo-instalacao", a forma dos equipamentos no Smart (RTM-RCD-14V1 da
 * 14V1-RCD); so um dos dois, o trecho que ele casou; nenhum, o nome inteiro.
 */
public class PadraoDeRoteiro implements Serializable {

	private static final long serialVersionUID = 6174418230551304117L;

	private static final String GRUPO_CODIGO = "codigo";
	private static final String GRUPO_INSTALACAO = "instalacao";

	private String id;
	private String regex;

	/** Expressao compilada, refeita a partir de regex quando preciso (nao vai no JSON/XML). */
	private transient Pattern padrao;

	public PadraoDeRoteiro() {
	}

	public PadraoDeRoteiro(String id, String regex) {
		this.id = id;
		this.regex = regex;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRegex() {
		return regex;
	}

	public void setRegex(String regex) {
		this.regex = regex;
		this.padrao = null;
	}

	/** Informa se o nome inteiro do roteiro casa com o padrao. */
	public boolean matches(String nomeRoteiro) {
		return nomeRoteiro != null && getPadrao().matcher(nomeRoteiro).matches();
	}

	/** Equipamento do roteiro de nome dado; um nome que nao casa com o padrao volta inalterado. */
	public String getEquipamento(String nomeRoteiro) {
		if (!matches(nomeRoteiro)) {
			return nomeRoteiro;
		}
		Matcher matcher = getPadrao().matcher(nomeRoteiro);
		matcher.matches();
		String codigo = grupo(matcher, GRUPO_CODIGO);
		String instalacao = grupo(matcher, GRUPO_INSTALACAO);
		if (codigo != null && instalacao != null) {
			return codigo + "-" + instalacao;
		}
		if (codigo != null) {
			return codigo;
		}
		if (instalacao != null) {
			return instalacao;
		}
		return nomeRoteiro;
	}

	/** Trecho casado pelo grupo nomeado, ou null se a expressao nao tem o grupo ou ele nao casou. */
	private String grupo(Matcher matcher, String nome) {
		if (!regex.contains("(?<" + nome + ">")) {
			return null;
		}
		return matcher.group(nome);
	}

	private Pattern getPadrao() {
		if (padrao == null) {
			padrao = Pattern.compile(regex);
		}
		return padrao;
	}

	public String toString() {
		return id + "|" + regex;
	}
}
