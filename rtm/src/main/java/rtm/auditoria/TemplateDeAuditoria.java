/*
 * Persists an audit template that pairs a logical expression of element tokens (E1, E2, ...) with
 * a set of expression elements. A template can also have a generic expression with $equip, $equips
 * and $valor symbols, which is matched case-insensitively against free text. The constructors
 * validate all inputs before setting any field: logical syntax, unique symbols, no mixing of
 * $equip with $equips, each element's fields, and a one-to-one match between element names and
 * tokens. montaExpressaoAuditoriaSmart walks the logical expression token by token and swaps each
 * element name for a subexpression built from its equipment, function, operator and value,
 * resolving symbols from the text through RoteiroPatternUtil. converteEmTemplateEspecifico
 * resolves a generic template's symbols once into a cloned template that has no generic
 * expression.
 */
package rtm.auditoria;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import rtm.auditoria.exception.TemplateDeAuditoriaException;
import rtm.auditoria.expressoes.AnalisadorDeExpressoes;
import rtm.origem.Origem;
import rtm.util.RoteiroPatternUtil;
import rtm.util.StringUtils;

/**
 * The first named query loads every generic template (non-null generic expression) of an origin;
 * the second finds templates by exact generic expression and origin.
 */
@Table(name = "TB_TEMPLATE_AUDITORIA")
@Entity
@NamedQueries({ @NamedQuery(name = "allTemplatesAuditoriaGenericosByOrigem", query = "select t from TemplateDeAuditoria t where t.expressaoGenerica is not null and t.origem = :origem"),
		@NamedQuery(name = "templateDeAuditoriaByExpressaoGenerica", query = "select t from TemplateDeAuditoria t where t.expressaoGenerica = :expressaoGenerica and t.origem = :origem") })
public class TemplateDeAuditoria implements Serializable, Comparable<TemplateDeAuditoria>, Cloneable {

	private static final long serialVersionUID = 4340510086299738262L;

	// Used with returnDelims set to true, so parentheses, &, | and spaces come back as tokens of
	// their own and are copied into the built expression unchanged.
	private static final String SEPARADORES_EXPRESSAO_LOGICA = "()&| ";
	// Element tokens are E followed by one or more digits, such as "E1" or "E12"; whole matches
	// are extracted, so "E12" is one token and not "E1".
	private static final String PATTERN_TOKEN_ELEMENTO_EXPRESSAO = "E(\\d)+";
	// With String.matches the whole text must match, so "$equip1" is a symbol but "$equip1x" is a
	// literal; "$equips" never matches here because digits are required.
	private static final String PATTERN_EQUIP = "\\$equip(\\d)+";
	private static final String PATTERN_VALOR = "\\$valor(\\d)+";
	// The literal "$equips" stands for every equipment extracted from the text.
	private static final String PATTERN_EQUIPS = "\\$equips";

	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	private Integer id;

	// A non-blank value makes the template generic (see isGenerico); blank or null makes it
	// specific.
	@Column(name = "NM_EXPR_GENERICA", length = 2000)
	private String expressaoGenerica;

	// Built from element tokens joined by &, |, parentheses and spaces, for example "(E1 & E2) |
	// E3".
	@Column(name = "NM_EXPR_LOGICA", length = 2000)
	private String expressaoLogica;

	// Holds a literal equipment code, an $equipN symbol or $equips, and is resolved by
	// extraiEquipamentoParaBuscarTempo; null is accepted and skips validation.
	@Column(name = "NM_EQUIP_TEMPO_SMART")
	private String equipamentoParaBuscarTempo;

	@OneToOne
	@JoinColumn(name = "ID_ORIGEM")
	private Origem origem;

	// Elements are saved and loaded together with the template; the setter stores the given set
	// itself, so later changes to that set show through the template.
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_TEMPLATE", nullable = true)
	private Set<ElementoExpressao> elementosExpressao = new HashSet<ElementoExpressao>();

	// Not persisted; once set it takes the place of the database id in getId, and clone keeps it.
	@Transient
	private Integer idTemp;

	public TemplateDeAuditoria() {

	}

	// Builds a specific template; validation runs with empty symbol lists, so any element or time
	// equipment that uses $equipN, $equips or $valorN is rejected, and nothing is assigned if
	// validation throws.
	public TemplateDeAuditoria(String expressaoLogica, String equipamentoParaBuscarTempo, Set<ElementoExpressao> elementos) throws TemplateDeAuditoriaException {
		checaTemplateDeAuditoriaEspecificoValido(expressaoLogica, elementos, equipamentoParaBuscarTempo);
		setExpressaoLogica(expressaoLogica);
		setEquipamentoParaBuscarTempo(equipamentoParaBuscarTempo);
		setElementosExpressao(elementos);
	}

	// Builds a generic template; only symbols that actually occur in the generic expression may be
	// used by the elements and the time equipment.
	public TemplateDeAuditoria(String expressaoGenerica, String expressaoLogica, String equipamentoParaBuscarTempo, Set<ElementoExpressao> elementos) throws TemplateDeAuditoriaException {
		checaTemplateDeAuditoriaGenericoValido(expressaoGenerica, expressaoLogica, elementos, equipamentoParaBuscarTempo);
		setExpressaoGenerica(expressaoGenerica);
		setExpressaoLogica(expressaoLogica);
		setEquipamentoParaBuscarTempo(equipamentoParaBuscarTempo);
		setElementosExpressao(elementos);
	}

	public void setIdTemp(Integer idTemp) {
		this.idTemp = idTemp;
	}

	// O id temporario, quando definido, tem precedencia sobre o id persistido
	public Integer getId() {
		return (idTemp != null) ? idTemp : id;
	}

	public String getExpressaoGenerica() {
		return expressaoGenerica;
	}

	public void setExpressaoGenerica(String expressaoGenerica) {
		this.expressaoGenerica = expressaoGenerica;
	}

	public void setExpressaoLogica(String expressaoLogica) {
		this.expressaoLogica = expressaoLogica;
	}

	public String getExpressaoLogica() {
		return expressaoLogica;
	}

	public void setEquipamentoParaBuscarTempo(String equipamentoParaBuscarTempo) {
		this.equipamentoParaBuscarTempo = equipamentoParaBuscarTempo;
	}

	public String getEquipamentoParaBuscarTempo() {
		return equipamentoParaBuscarTempo;
	}

	public void setOrigem(Origem origem) {
		this.origem = origem;
	}

	public Origem getOrigem() {
		return origem;
	}

	public void setElementosExpressao(Set<ElementoExpressao> elementosExpressao) {
		this.elementosExpressao = elementosExpressao;
	}

	public Set<ElementoExpressao> getElementosExpressao() {
		return elementosExpressao;
	}

	@Override
	public int compareTo(TemplateDeAuditoria o) {
		// Generic templates sort by generic expression text; specific templates sort before
		// generic ones and compare equal among themselves.
		if (isGenerico()) {
			if (!o.isGenerico()) {
				return 1;
			}
			// String.compareTo is case-sensitive, so "Abrir ..." sorts before "abrir ...".
			return getExpressaoGenerica().compareTo(o.getExpressaoGenerica());
		}
		return o.isGenerico() ? -1 : 0;
	}

	@Override
	public TemplateDeAuditoria clone() {

		TemplateDeAuditoria clone;
		try {
			// Object.clone copies every field shallowly, including idTemp and the shared origem
			// reference.
			clone = (TemplateDeAuditoria) super.clone();
		} catch (CloneNotSupportedException e) {
			// Object.clone does not throw here because the class implements Cloneable, but callers
			// would receive null if it did.
			return null;
		}

		// Clearing id makes the copy persist as a new row rather than overwrite the original.
		clone.id = null;
		clone.equipamentoParaBuscarTempo = equipamentoParaBuscarTempo;
		clone.expressaoGenerica = expressaoGenerica;
		clone.expressaoLogica = expressaoLogica;
		// Elements are cloned one by one, so converting the copy leaves the original template's
		// elements untouched.
		clone.elementosExpressao = getElementosExpressaoClonados();
		return clone;
	}

	// Linear search with case-sensitive equals; returns the first element with that name, or null
	// when none matches.
	public ElementoExpressao getElementoByNome(String nome) {
		for (ElementoExpressao elemento : getElementosExpressao()) {
			if (elemento.getNome().equals(nome)) {
				return elemento;
			}
		}
		return null;
	}

	public boolean isGenerico() {
		// Whitespace-only text counts as no generic expression.
		return expressaoGenerica != null && expressaoGenerica.trim().length() > 0;
	}

	public boolean matches(String texto) {
		if (!isGenerico()) {
			return false;
		} else {
			// The regex is rebuilt and recompiled on every call; matcher().matches() requires the
			// whole text to match, and specific templates match nothing.
			Pattern pattern = Pattern.compile(constroiRegexExpressaoGenerica(), Pattern.CASE_INSENSITIVE);
			return pattern.matcher(texto).matches();
		}
	}

	public String montaExpressaoAuditoriaSmart(String texto, String responsavel, List<String> subestacoes) throws TemplateDeAuditoriaException {

		// Specific templates skip this check, so any text is accepted for them, including the
		// empty text used by the no-argument overload.
		if (isGenerico() && !matches(texto)) {
			throw new TemplateDeAuditoriaException("Impossível obter a expressão pois o texto não casa com o template de auditoria!");
		}

		String expressaoFinal = "";
		// For "(E1 & E2)" the tokens are "(", "E1", " ", "&", " ", "E2", ")"; E1 and E2 become
		// subexpressions and the rest is appended as is, as is any token that names no element.
		StringTokenizer tokensExpressaoLogica = new StringTokenizer(getExpressaoLogica(), SEPARADORES_EXPRESSAO_LOGICA, true);

		while (tokensExpressaoLogica.hasMoreTokens()) {
			String token = tokensExpressaoLogica.nextToken();
			ElementoExpressao elemento = getElementoByNome(token);
			if (elemento == null) {
				expressaoFinal += token;
			} else {
				expressaoFinal += constroiSubexpressao(elemento, getExpressaoGenerica(), texto, responsavel, subestacoes);
			}
		}
		return expressaoFinal;
	}

	public String montaExpressaoAuditoriaSmart() throws TemplateDeAuditoriaException {
		// For a generic template this overload throws unless its regex matches the empty string;
		// it is meant for templates whose elements contain no symbols.
		List<String> subestacoes = Collections.emptyList();
		return montaExpressaoAuditoriaSmart("", "", subestacoes);
	}

	@SuppressWarnings("unchecked")
	public String extraiEquipamentoParaBuscarTempo(String texto, String responsavel, List<String> subestacoes) {
		String equipamento = getEquipamentoParaBuscarTempo();
		// An $equipN symbol picks the extracted equipment at that symbol's position, $equips takes
		// the last equipment extracted from the action, and anything else, null included, is
		// returned unchanged.
		if (isSimboloEquip(equipamento)) {
			return extraiEquipamentoDoSimbolo(equipamento, getExpressaoGenerica(), texto, RoteiroPatternUtil.getInstancia().extraiEquipamentosDaAcao(texto, responsavel, subestacoes));
		} else if (isSimboloEquips(equipamento)) {
			return RoteiroPatternUtil.getInstancia().extraiUltimoEquipamentoDaAcao(texto, responsavel, subestacoes);
		} else {
			return equipamento;
		}
	}

	private String constroiSubexpressao(ElementoExpressao elemento, String expressaoGenerica, String texto, String responsavel, List<String> subestacoes) {
		// The operator's toString text is inserted literally between function and value.
		String operador = elemento.getOperador().toString();
		String funcaoSmart = elemento.getFuncao();
		String valor = elemento.getValor();

		// A $valorN value is replaced by the value extracted from the text at that symbol's
		// position; a literal value is used as written.
		if (isSimboloValor(valor)) {
			valor = extraiValorDoSimbolo(elemento.getValor(), getExpressaoGenerica(), texto, RoteiroPatternUtil.getInstancia().extraiValoresDoTexto(texto));
		}

		List<String> equipamentos = new ArrayList<String>();
		// $equips expands into every equipment extracted from the text, so one entry can become
		// many; literal codes are kept unchanged.
		for (String equipamento : elemento.getEquipamentos()) {
			if (isSimboloEquip(equipamento)) {
				equipamentos.add(extraiEquipamentoDoSimbolo(equipamento, getExpressaoGenerica(), texto, RoteiroPatternUtil.getInstancia().extraiEquipamentosDaAcao(texto, responsavel, subestacoes)));
			} else if (isSimboloEquips(equipamento)) {
				equipamentos.addAll(RoteiroPatternUtil.getInstancia().extraiEquipamentosDaAcao(texto, responsavel, subestacoes));
			} else {
				equipamentos.add(equipamento);
			}
		}

		FuncaoAgregacaoEnum funcaoAgregacao = elemento.getFuncaoAgregacao();

		// Without aggregation the element is simple; validation limits it to one equipment, giving
		// a single "EQ.func" followed by operator and value.
		if (funcaoAgregacao == null) {
			return constroiSubexpressaoLogica(equipamentos, operador, funcaoSmart, valor, "");
		} else if (funcaoAgregacao == FuncaoAgregacaoEnum.AND || funcaoAgregacao == FuncaoAgregacaoEnum.OR) {
			// Example: equipment A and B, function f, operator text ">", value 10 and aggregation
			// operator "|" give "A.f>10 | B.f>10".
			return constroiSubexpressaoLogica(equipamentos, operador, funcaoSmart, valor, funcaoAgregacao.getOperador());
		} else if (funcaoAgregacao == FuncaoAgregacaoEnum.SOMA || funcaoAgregacao == FuncaoAgregacaoEnum.SUBTRACAO) {
			// Example: equipment A and B, function f, operator text ">", value 10 and aggregation
			// operator "+" give "(A.f + B.f)>10".
			return constroiSubexpressaoAritmetica(equipamentos, operador, funcaoSmart, valor, funcaoAgregacao.getOperador());
		} else {
			// Any other aggregation value adds nothing to the final expression.
			return "";
		}

	}

	private String constroiSubexpressaoAritmetica(List<String> equipamentos, String operador, String funcaoSmart, String valor, String operadorAritmetico) {
		String separador = "";
		// The separator is empty before the first item, so no leading operator appears; an empty
		// list still yields "()" followed by operator and value.
		String subExpressao = "(";
		for (String equipamento : equipamentos) {
			subExpressao += separador + equipamento + "." + funcaoSmart;
			separador = " " + operadorAritmetico + " ";
		}
		subExpressao += ")" + operador + valor;
		return subExpressao;
	}

	private String constroiSubexpressaoLogica(List<String> equipamentos, String operador, String funcaoSmart, String valor, String operadorLogico) {
		String separador = "";
		// An empty equipment list yields an empty string.
		String subExpressao = "";
		for (String equipamento : equipamentos) {
			subExpressao += (separador + equipamento + "." + funcaoSmart + operador + valor);
			separador = " " + operadorLogico + " ";
		}
		return subExpressao;
	}

	// Substitui os simbolos da expressao generica pelos padroes de equipamento e valor
	private String constroiRegexExpressaoGenerica() {
		// The rest of the generic expression is used as regex text, so any metacharacters in it
		// keep their regex meaning.
		String regex = StringUtils.replace(getExpressaoGenerica(), PATTERN_EQUIPS, RoteiroPatternUtil.getInstancia().getPadraoListaEquipamentos());
		for (String equip : extraiSimbolosEquipExpressaoGenerica(getExpressaoGenerica())) {
			regex = StringUtils.replace(regex, equip, RoteiroPatternUtil.getInstancia().getPadraoEquipamento());
		}
		for (String valor : extraiSimbolosValorExpressaoGenerica(getExpressaoGenerica())) {
			// A value symbol matches an optional minus sign, digits, optional decimals, optional
			// whitespace and a unit among kV, MW, A and Mvar in the casings listed.
			regex = StringUtils.replace(regex, valor, "(-)?[0-9]+(\\.[0-9]+)?(\\s+)?(kv|Kv|KV|kV|mw|Mw|MW|mW|a|A|mvar|MVAR|MVar|Mvar)");
		}
		// Lets the text end with an optional period and anchors the match at the end.
		regex += "(\\.)?$";
		return regex;
	}

	private Set<ElementoExpressao> getElementosExpressaoClonados() {
		Set<ElementoExpressao> elementos = new HashSet<ElementoExpressao>();
		// A null element set yields an empty set rather than failing.
		if (elementosExpressao != null) {
			for (ElementoExpressao elemento : elementosExpressao) {
				elementos.add(elemento.clone());
			}
		}
		return elementos;
	}

	@SuppressWarnings("unchecked")
	public static TemplateDeAuditoria converteEmTemplateEspecifico(TemplateDeAuditoria template, String responsavel, String texto, List<String> subestacoes) {

		// Null and specific templates come back as the same instance, not a copy.
		if (template == null || !template.isGenerico()) {
			return template;
		}

		// Works on a clone so the generic template, which may be shared and persisted, keeps its
		// symbols.
		TemplateDeAuditoria templateEspecifico = template.clone();
		for (ElementoExpressao elementoExpressao : templateEspecifico.getElementosExpressao()) {

			if (isSimboloValor(elementoExpressao.getValor())) {
				// Positions are taken from the source template's generic expression, because the
				// clone's copy is cleared only at the end.
				String valor = extraiValorDoSimbolo(elementoExpressao.getValor(), template.getExpressaoGenerica(), texto, RoteiroPatternUtil.getInstancia().extraiValoresDoTexto(texto));
				elementoExpressao.setValor(valor);
			}

			List<String> equipamentosConvertidos = new ArrayList<String>();
			for (String equipamento : elementoExpressao.getEquipamentos()) {
				if (isSimboloEquips(equipamento)) {
					equipamentosConvertidos.addAll(RoteiroPatternUtil.getInstancia().extraiEquipamentosDaAcao(texto, responsavel, subestacoes));
				} else if (isSimboloEquip(equipamento)) {
					equipamentosConvertidos.add(extraiEquipamentoDoSimbolo(equipamento, template.getExpressaoGenerica(), texto, RoteiroPatternUtil.getInstancia().extraiEquipamentosDaAcao(texto, responsavel, subestacoes)));
				} else {
					equipamentosConvertidos.add(equipamento);
				}
			}

			elementoExpressao.setEquipamentos(equipamentosConvertidos);
		}

		// The time equipment is resolved before the generic expression is cleared; the result is
		// not validated again, and isGenerico is false for it.
		templateEspecifico.setEquipamentoParaBuscarTempo(template.extraiEquipamentoParaBuscarTempo(texto, responsavel, subestacoes));
		templateEspecifico.setExpressaoGenerica(null);

		return templateEspecifico;
	}

	public static void checaTemplateDeAuditoriaEspecificoValido(String expressaoLogica, Collection<ElementoExpressao> elementos, String equipamentoParaBuscarTempo)
			throws TemplateDeAuditoriaException {
		// Empty symbol lists make every symbol reference fail in the shared validation.
		List<String> simbolosEquips = Collections.emptyList();
		List<String> simbolosEquip = Collections.emptyList();
		List<String> simbolosValor = Collections.emptyList();
		checaTemplateDeAuditoriaValido(expressaoLogica, simbolosEquip, simbolosEquips, simbolosValor, elementos, equipamentoParaBuscarTempo);

	}

	public static void checaTemplateDeAuditoriaGenericoValido(String expressaoGenerica, String expressaoLogica, Collection<ElementoExpressao> elementos, String equipamentoParaBuscarTempo)
			throws TemplateDeAuditoriaException {

		if (expressaoGenerica == null || expressaoGenerica.trim().equals("")) {
			throw new TemplateDeAuditoriaException("Expressão genérica do template de auditoria não pode ser nula ou vazia!");
		}

		// Symbols are collected in the order they appear; duplicates are kept so
		// checaSimbolosRepetidos can report them.
		List<String> simbolosEquips = extraiSimbolosEquipsExpressaoGenerica(expressaoGenerica);
		List<String> simbolosEquip = extraiSimbolosEquipExpressaoGenerica(expressaoGenerica);
		List<String> simbolosValor = extraiSimbolosValorExpressaoGenerica(expressaoGenerica);
		checaTemplateDeAuditoriaValido(expressaoLogica, simbolosEquip, simbolosEquips, simbolosValor, elementos, equipamentoParaBuscarTempo);
	}

	private static void checaTemplateDeAuditoriaValido(String expressaoLogica, Collection<String> simbolosEquip, Collection<String> simbolosEquips, Collection<String> simbolosValor,
			Collection<ElementoExpressao> elementos, String equipamentoParaBuscarTempo) throws TemplateDeAuditoriaException {

		// Syntax is checked first, so malformed logical expressions are reported before any
		// element is examined.
		AnalisadorDeExpressoes.getInstancia().analisaSintaxeExpressaoLogica(expressaoLogica);
		// Distinct tokens in first-seen order: "E1 & (E1 | E2)" gives [E1, E2].
		List<String> tokensElementosExpressao = extraiElementosUnicosExpressaoLogica(expressaoLogica);
		checaSimbolosRepetidos(simbolosEquips);
		checaSimbolosRepetidos(simbolosEquip);
		checaSimbolosRepetidos(simbolosValor);
		if (simbolosEquips.size() > 0 && simbolosEquip.size() > 0) {
			throw new TemplateDeAuditoriaException("$equip e $equips não podem ser utilizados juntos na mesma expressão genérica!");
		}
		checaElementosDeExpressao(tokensElementosExpressao, elementos, simbolosEquip, simbolosEquips, simbolosValor);
		checaEquipamentoParaBuscarTempo(equipamentoParaBuscarTempo, simbolosEquip, simbolosEquips);
	}

	private static void checaElementosDeExpressao(Collection<String> tokensExpressaoLogica, Collection<ElementoExpressao> elementos, Collection<String> simbolosEquip,
			Collection<String> simbolosEquips, Collection<String> simbolosValor) throws TemplateDeAuditoriaException {
		if (elementos == null || elementos.isEmpty()) {
			throw new TemplateDeAuditoriaException("Elementos de expressão não foram definidos!");
		}
		// Counts must match before names are compared; for tokens [E1, E2] and elements named E1
		// and E3, the counts agree but E2 is left over and reported, and two elements both named
		// E1 fail the same way.
		if (tokensExpressaoLogica.size() != elementos.size()) {
			throw new TemplateDeAuditoriaException("Quantidade de elementos definida é diferente da quantidade de elementos da expressão lógica!");
		}
		for (ElementoExpressao elemento : elementos) {
			checaElementoDeExpressao(elemento, simbolosEquip, simbolosEquips, simbolosValor);
			// Removes from the local token list built by the caller; names that are not tokens
			// remove nothing and leave a token over.
			tokensExpressaoLogica.remove(elemento.getNome());
		}
		if (!tokensExpressaoLogica.isEmpty()) {
			throw new TemplateDeAuditoriaException("Os elementos " + tokensExpressaoLogica + " não foram definidos!");
		}
	}

	private static void checaElementoDeExpressao(ElementoExpressao elemento, Collection<String> simbolosEquip, Collection<String> simbolosEquips, Collection<String> simbolosValor)
			throws TemplateDeAuditoriaException {
		// Checks run in a fixed order (name, operator, function, value, value symbol, equipment
		// count, each equipment), and only the first failure is reported.
		if (elemento.getNome() == null || elemento.getNome().trim().equals("")) {
			throw new TemplateDeAuditoriaException("Nome do elemento não pode ser nulo ou vazio!");
		}
		if (elemento.getOperador() == null) {
			throw new TemplateDeAuditoriaException("Operador do elemento " + elemento.getNome() + " não pode ser nulo!");
		}
		if (elemento.getFuncao() == null || elemento.getFuncao().trim().equals("")) {
			throw new TemplateDeAuditoriaException("Função do elemento " + elemento.getNome() + " não pode ser nula ou vazia!");
		}
		if (elemento.getValor() == null || elemento.getValor().trim().equals("")) {
			throw new TemplateDeAuditoriaException("Valor do elemento " + elemento.getNome() + " não pode ser nulo ou vazio!");
		}
		if (isSimboloValor(elemento.getValor()) && !simbolosValor.contains(elemento.getValor())) {
			throw new TemplateDeAuditoriaException("Símbolo " + elemento.getValor() + " usado no elemento " + elemento.getNome() + " não existe na expressão genérica!");
		}
		// A simple element (no aggregation function) may hold at most one equipment and may not
		// use $equips.
		if (elemento.getFuncaoAgregacao() == null && elemento.getEquipamentos().size() > 1) {
			throw new TemplateDeAuditoriaException("Elemento " + elemento.getNome() + " é simples e não pode possuir mais de um equipamento!");
		}
		List<String> equipamentos = elemento.getEquipamentos();
		if (equipamentos.isEmpty()) {
			throw new TemplateDeAuditoriaException("Equipamentos do elemento " + elemento.getNome() + " não foram definidos!");
		}
		for (String equipamento : equipamentos) {
			// Unlike the other fields, equipment is not trimmed, so a code made only of spaces
			// passes this check and is then tested as a literal code.
			if (equipamento == null || equipamento.equals("")) {
				throw new TemplateDeAuditoriaException("Equipamento do elemento " + elemento.getNome() + " não pode ser nulo ou vazio!");
			} else if (isSimboloEquip(equipamento)) {
				if (!simbolosEquip.contains(equipamento)) {
					throw new TemplateDeAuditoriaException("Símbolo " + equipamento + " usado no elemento " + elemento.getNome() + " não existe na expressão genérica!");
				}
			} else if (isSimboloEquips(equipamento)) {
				if (!simbolosEquips.contains(equipamento)) {
					throw new TemplateDeAuditoriaException("Símbolo " + equipamento + " usado no elemento " + elemento.getNome() + " não existe na expressão genérica!");
				} else if (elemento.getFuncaoAgregacao() == null) {
					throw new TemplateDeAuditoriaException("Símbolo " + equipamento + " não pode ser usado no elemento " + elemento.getNome() + " pois ele é um elemento do tipo simples!");
				}
			} else if (!RoteiroPatternUtil.getInstancia().isEquipamentoValido(equipamento)) {
				throw new TemplateDeAuditoriaException("Código " + equipamento + " do elemento " + elemento.getNome() + " não é válido!");
			}
		}
	}

	private static void checaEquipamentoParaBuscarTempo(String equipamentoParaBuscarTempo, Collection<String> simbolosEquip, Collection<String> simbolosEquips) throws TemplateDeAuditoriaException {
		// A null time equipment is allowed and skips every check below.
		if (equipamentoParaBuscarTempo != null) {
			if (isSimboloEquips(equipamentoParaBuscarTempo)) {
				if (!simbolosEquips.contains(equipamentoParaBuscarTempo)) {
					throw new TemplateDeAuditoriaException("Símbolo " + equipamentoParaBuscarTempo + " usado no equipamento para buscar o tempo não existe na expressão genérica!");
				}
			} else if (isSimboloEquip(equipamentoParaBuscarTempo)) {
				if (!simbolosEquip.contains(equipamentoParaBuscarTempo)) {
					throw new TemplateDeAuditoriaException("Símbolo " + equipamentoParaBuscarTempo + " usado no equipamento para buscar o tempo não existe na expressão genérica!");
				}
			} else {
				if (!RoteiroPatternUtil.getInstancia().isEquipamentoValido(equipamentoParaBuscarTempo)) {
					throw new TemplateDeAuditoriaException("Código " + equipamentoParaBuscarTempo + " usado no equipamento para buscar o tempo não é válido!");
				}
			}
		}
	}

	// Quadratic list scan that reports the first repeat; "$valor1 ... $valor1" fails on the second
	// occurrence.
	private static void checaSimbolosRepetidos(Collection<String> simbolos) throws TemplateDeAuditoriaException {
		List<String> semDuplicata = new ArrayList<String>();
		for (String simbolo : simbolos) {
			if (semDuplicata.contains(simbolo)) {
				throw new TemplateDeAuditoriaException("Símbolo " + simbolo + " duplicado na expressão!");
			}
			semDuplicata.add(simbolo);
		}
	}

	private static boolean isSimboloValor(String texto) {
		// Null is treated as not a symbol, and the whole string must match.
		return texto != null && texto.matches(PATTERN_VALOR);
	}

	private static boolean isSimboloEquips(String texto) {
		return texto != null && texto.matches(PATTERN_EQUIPS);
	}

	private static boolean isSimboloEquip(String texto) {
		return texto != null && texto.matches(PATTERN_EQUIP);
	}

	private static List<String> extraiSimbolosEquipsExpressaoGenerica(String expressao) {
		return StringUtils.extraiOcorrenciasPadrao(expressao, PATTERN_EQUIPS);
	}

	private static List<String> extraiSimbolosEquipExpressaoGenerica(String expressao) {
		return StringUtils.extraiOcorrenciasPadrao(expressao, PATTERN_EQUIP);
	}

	private static List<String> extraiSimbolosValorExpressaoGenerica(String expressao) {
		return StringUtils.extraiOcorrenciasPadrao(expressao, PATTERN_VALOR);
	}

	private static List<String> extraiElementosUnicosExpressaoLogica(String expressao) {
		// Keeps first-occurrence order and drops repeats, which checaElementosDeExpressao depends
		// on when it compares counts.
		List<String> elementos = new ArrayList<String>();
		for (String token : StringUtils.extraiOcorrenciasPadrao(expressao, PATTERN_TOKEN_ELEMENTO_EXPRESSAO)) {
			if (!elementos.contains(token)) {
				elementos.add(token);
			}
		}
		return elementos;
	}

	// A posicao do simbolo entre os equipamentos da expressao generica indica qual equipamento extraido do texto usar
	private static String extraiEquipamentoDoSimbolo(String simbolo, String expressaoGenerica, String texto, List<String> equipamentos) {
		// The list mixes $equipN symbols and literal equipment codes in expression order, so
		// literal codes also take up positions; for "abrir $equip1 e $equip2", $equip2 sits at
		// index 1 and takes the second extracted equipment.
		List<String> ocorrencias = StringUtils.extraiOcorrenciasPadrao(expressaoGenerica, "(" + PATTERN_EQUIP + ")|(" + RoteiroPatternUtil.getInstancia().getPadraoEquipamento() + ")");
		int index = ocorrencias.indexOf(simbolo);
		// A symbol that is absent, or whose index has no extracted equipment, resolves to null.
		if (index >= 0 && index < equipamentos.size()) {
			return equipamentos.get(index);
		}
		return null;
	}

	// A posicao do simbolo entre os valores da expressao generica indica qual valor extraido do texto usar
	private static String extraiValorDoSimbolo(String simbolo, String expressao, String texto, List<String> valores) {
		// Literal values with units in the expression also take up positions, so in "ajustar 13.8
		// kV e $valor1" the symbol $valor1 takes the second extracted value.
		List<String> ocorrencias = StringUtils.extraiOcorrenciasPadrao(expressao,
				"(" + PATTERN_VALOR + ")|((-)?[0-9]+(\\.[0-9]+)?(\\s+)?(kv|Kv|KV|kV|mw|Mw|MW|mW|a|A|mvar|MVAR|MVar|Mvar))");
		int index = ocorrencias.indexOf(simbolo);
		if (index >= 0 && index < valores.size()) {
			return valores.get(index);
		}
		return null;
	}

}
