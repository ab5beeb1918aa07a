/*
 * Builds and applies the regular expressions that recognise operational equipment codes,
 * installation codes, document names and measured values, and uses them to inspect and rewrite the
 * actions of a document (Roteiro → Procedimento → Acao → sub-actions). Callers reach every
 * instance method through the single instance from getInstancia. The code patterns are built fresh
 * on each call from the PADRAO_ constants plus the PADRAO_CHAVE property. Name patterns per
 * document type are loaded lazily, once, from properties into the shared map. Several methods
 * rewrite actions in place: they either attach a TemplateDeAcao or copy text back out of it, and
 * decide whether each action counts as manobravel.
 */
package rtm.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.properties.Propriedade;
import rtm.properties.PropriedadeEnum;
import rtm.properties.cache.CachePropriedades;
import rtm.roteiro.Acao;
import rtm.roteiro.EquipamentoRoteiroEnum;
import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoAcaoEnum;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.exception.RoteiroException;
import rtm.template.TemplateDeAcao;
import rtm.template.TemplateDeAcaoManager;
import rtm.template.exception.TemplateException;
import rtm.util.cache.CacheEdicao;

/**
 * Utilitario para os padroes de roteiros
 */
public class RoteiroPatternUtil {

    /**
     * Accepts either the empty string or three uppercase letters, a hyphen, four digits, a slash
     * and four digits, for example "ABC-1234/5678".
     */
    public static final String PADRAO_PI = "(^$)|(^[A-Z]{3}-\\d{4}/\\d{4}$)";

    /**
     * Any three uppercase letters; it matches inside longer words too when used with find(), so
     * callers check hits against a list of valid installations.
     */
    public static final String PADRAO_SUBESTACAO = "[A-Z][A-Z][A-Z]";

    /**
     * Two digits, a letter, then a digit or one of a/p/A/P, an optional digit, and an optional
     * hyphen suffix of digit+letter, letter+digit or a single digit; for example "04T1", "04T12"
     * and "04T1-1A" all match.
     */
    public static final String PADRAO_CODIGO_OPERACIONAL_BASE =
            "\\d\\d[a-zA-Z](\\d|[apAP])(\\d)?(-((\\d[a-zA-Z])|([a-zA-Z]\\d)|(\\d)))?";

    /**
     * Joins the optional key prefix to the code: an optional hyphen plus three uppercase letters,
     * then a mandatory hyphen, spaces allowed around each hyphen.
     */
    public static final String PADRAO_SUFIXO_CHAVES = "(\\s*-\\s*[A-Z][A-Z][A-Z])?\\s*-\\s*";

    /**
     * A signed integer or decimal, optional whitespace, then one of the listed units in the
     * spellings given; extraiValoresDoTexto keeps only the numeric part of each match.
     */
    public static final String PADRAO_VALOR =
            "(-)?[0-9]+(\\.[0-9]+)?(\\s+)?(kv|Kv|KV|kV|mw|Mw|MW|mW|a|A|mvar|MVAR|MVar|Mvar)";

    /**
     * The hyphen is deliberately absent, so "04T1-ABC" stays one token, while '/' and space split
     * tokens; the tokenizing methods therefore never see "code/XXX" or "code-XXX/YYY" as a single
     * token.
     */
    public static final String TOKENS_SEPARADORES_CODIGOS = ",./!?; =:|#";

    /**
     * Equals the length of a PADRAO_SUBESTACAO match; used to cut the trailing installation off a
     * composite code token.
     */
    public static final int TAMANHO_CODIGO_INSTALACAO = 3;

    private static Logger logger = Logger.getLogger(RoteiroPatternUtil.class.getName());

    /**
     * Cache of installation lists keyed only by document name; it is synchronized for concurrent
     * callers and no method here removes entries.
     */
    private static Map<String, List<String>> cacheInstalacoesDeRoteiro = Collections
            .synchronizedMap(new HashMap<String, List<String>>());

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static RoteiroPatternUtil instancia = new RoteiroPatternUtil();

    /**
     * Null means the name patterns are not loaded yet; carregarPadroesDeRoteiro fills it on first
     * use.
     */
    private Map<String, List<PadraoDeRoteiro>> mapa = null;

    private RoteiroPatternUtil() {

    }

    public static RoteiroPatternUtil getInstancia() {
        return instancia;
    }

    /**
     * Triggers the lazy load, so the returned map is populated unless no pattern property exists.
     */
    public Map<String, List<PadraoDeRoteiro>> getPadroesDeRoteiro() {
        carregarPadroesDeRoteiro();
        return mapa;
    }

    /**
     * Replacing the map bypasses property loading; passing null makes the next getPadroesDeRoteiro
     * reload from properties.
     */
    public void setPadroesDeRoteiro(Map<String, List<PadraoDeRoteiro>> mapa) {
        this.mapa = mapa;
    }

    /**
     * Wraps the PADRAO_CHAVE property and the key suffix in an optional group, so a code matches
     * with or without the key prefix; a missing property leaves only the suffix inside the group.
     */
    public String getPadraoOpcionalChaves() {
        String padraoChaves = CachePropriedades.getInstancia().getPropriedade(PropriedadeEnum.PADRAO_CHAVE);
        if (padraoChaves == null) {
            padraoChaves = "";
        }
        return "(" + padraoChaves + PADRAO_SUFIXO_CHAVES + ")?";
    }

    /**
     * The property is read again on each call, so every pattern built from this one reflects the
     * current property value.
     */
    public String getPadraoCodigoOperacionalSimples() {
        return getPadraoOpcionalChaves() + PADRAO_CODIGO_OPERACIONAL_BASE;
    }

    /**
     * Code followed by "/" and one installation, for example "04T1/ABC".
     */
    public String getPadraoCodigoOperacionalCompleto() {
        return getPadraoCodigoOperacionalSimples() + "/" + PADRAO_SUBESTACAO;
    }

    /**
     * Code, hyphen, installation and optionally "/" plus a second installation, for example
     * "04T1-ABC" or "04T1-ABC/DEF".
     */
    public String getPadraoCodigoOperacionalComposto() {
        return getPadraoCodigoOperacionalSimples() + "-" + PADRAO_SUBESTACAO + "(/" + PADRAO_SUBESTACAO + ")?";
    }

    /**
     * The alternatives are ordered longest first: with find(), the first alternative that matches
     * at a position wins, so "04T1-ABC" is captured whole instead of stopping at "04T1".
     */
    public String getPadraoEquipamento() {
        return "((" + this.getPadraoCodigoOperacionalComposto() + ")|(" + this.getPadraoCodigoOperacionalCompleto()
                + ")|(" + this.getPadraoCodigoOperacionalSimples() + ")|(" + PADRAO_SUBESTACAO + ")" + ")";
    }

    /**
     * Same as getPadraoEquipamento without the bare code, so a code only counts when an
     * installation is attached to it.
     */
    public String getPadraoEquipamentoCompleto() {
        return "((" + this.getPadraoCodigoOperacionalComposto() + ")|(" + this.getPadraoCodigoOperacionalCompleto()
                + ")|(" + PADRAO_SUBESTACAO + ")" + ")";
    }

    /**
     * Matches lists written as "A, B e C": equipments separated by ", " with an optional final one
     * joined by " e ".
     */
    public String getPadraoListaEquipamentos() {
        return this.getPadraoEquipamento() + "(, " + this.getPadraoEquipamento() + ")*" + "( e "
                + this.getPadraoEquipamento() + ")?";
    }

    /**
     * Checks whether a document name fits its type: non-blank, starting with the type prefix and a
     * hyphen, and, for types that define a naming pattern, matching the loaded pattern of at least
     * one valid equipment kind.
     */
    public boolean nomeEstaOk(Usuario usuario, String nomeRoteiro, TipoRoteiroEnum tipoRoteiro)
            throws LoginException, RoteiroException, OrigemException {

        if ((nomeRoteiro == null) || nomeRoteiro.trim().equals("")) {
            return false;
        }
        // Uppercasing and trimming here mean the prefix and patterns are tested against the
        // normalised name, not the caller's string.
        nomeRoteiro = nomeRoteiro.toUpperCase().trim();
        if (!nomeRoteiro.startsWith(tipoRoteiro.getPrefixo() + "-")) {
            return false;
        }
        // Types without a naming pattern accept any name that has the right prefix.
        if (!tipoRoteiro.possuiPadraoParaDefinicaoDeNome()) {
            return true;
        }
        for (EquipamentoRoteiroEnum equipRoteiro : EquipamentoRoteiroEnum.getEquipamentosRoteiroValidos()) {
            if (matchesWithPattern(tipoRoteiro, equipRoteiro, nomeRoteiro)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the equipment kind whose pattern first matches, in the order
     * getEquipamentosRoteiroValidos gives; unlike nomeEstaOk the name is used exactly as passed,
     * without uppercasing or trimming.
     */
    public String getTipoEquipamentoRoteiro(String nomeRoteiro, TipoRoteiroEnum tipoRoteiro) {
        if (!tipoRoteiro.possuiPadraoParaDefinicaoDeNome()) {
            return EquipamentoRoteiroEnum.DESCONHECIDO.getEquipamentoRoteiro();
        }
        for (EquipamentoRoteiroEnum equipRoteiro : EquipamentoRoteiroEnum.getEquipamentosRoteiroValidos()) {
            if (matchesWithPattern(tipoRoteiro, equipRoteiro, nomeRoteiro)) {
                return equipRoteiro.getEquipamentoRoteiro();
            }
        }
        return EquipamentoRoteiroEnum.DESCONHECIDO.getEquipamentoRoteiro();
    }

    /**
     * Finds which installation names of origemPai occur as substrings of the document name and
     * returns them sorted. The cache key is the name alone, so a later call with the same name
     * returns the first list computed, whatever type or origin it passes.
     */
    public List<String> getSubestacoesEmpresaRoteiro(String nomeRoteiro, TipoRoteiroEnum tipoRoteiro,
            Origem origemPai) {
        List<String> subestacoes = cacheInstalacoesDeRoteiro.get(nomeRoteiro);
        if (subestacoes != null) {
            return subestacoes;
        }
        // A null name or a type without naming pattern yields an empty list, and that empty list
        // is cached too.
        subestacoes = new ArrayList<String>();
        if ((nomeRoteiro != null) && tipoRoteiro.possuiPadraoParaDefinicaoDeNome()) {
            for (String origem : origemPai.getNomesInstalacoes()) {
                if (nomeRoteiro.contains(origem)) {
                    subestacoes.add(origem);
                }
            }
            Collections.sort(subestacoes);
        }
        // The list stored is the same object returned, so callers share it with the cache.
        cacheInstalacoesDeRoteiro.put(nomeRoteiro, subestacoes);
        return subestacoes;
    }

    /**
     * Scans every loaded pattern list in the map's iteration order and returns the equipment the
     * first matching pattern extracts; with no match the name itself is returned.
     */
    public String getEquipamentoRoteiro(String nomeRoteiro, TipoRoteiroEnum tipoRoteiro) throws RoteiroException {

        for (List<PadraoDeRoteiro> listaDePadroes : (getPadroesDeRoteiro()).values()) {
            for (PadraoDeRoteiro padrao : listaDePadroes) {
                if (padrao.matches(nomeRoteiro)) {
                    return padrao.getEquipamento(nomeRoteiro);
                }
            }
        }
        return nomeRoteiro;
    }

    /**
     * Keeps everything from the first hyphen and swaps the prefix: "OB-04T1-ABC" with a
     * destination prefix "OP" becomes "OP-04T1-ABC". A name without a hyphen throws from
     * getSufixoFromNomeRoteiro.
     */
    public String getNomeRoteiro(String nomeRoteiroOrigem, TipoRoteiroEnum tipoRoteiroDestino) {
        return tipoRoteiroDestino.getPrefixo() + getSufixoFromNomeRoteiro(nomeRoteiroOrigem);
    }

    /**
     * Rewrites the text by replacing installation codes and operational codes found in
     * mapaCodigos, leaving every other token and every separator as it was.
     */
    public String replaceCodigosOperacionais(String texto, Collection<String> listaDeOrigens,
            Map<String, String> mapaCodigos) {
        StringBuilder textoFinal = new StringBuilder();

        if (texto != null) {
            // Returning delimiters as tokens lets the loop append separators back, so the output
            // keeps the original spacing and punctuation.
            StringTokenizer tokens = new StringTokenizer(texto, TOKENS_SEPARADORES_CODIGOS, true);
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                // An exact installation name is replaced directly; this comparison is
                // case-sensitive.
                if (listaDeOrigens.contains(token)) {
                    textoFinal.append(replaceToken(token, mapaCodigos));
                    continue;
                }
                // A bare code is replaced as a whole token when present in the map.
                if (token.matches(this.getPadraoCodigoOperacionalSimples())) {
                    textoFinal.append(replaceToken(token, mapaCodigos));
                    continue;
                }
                // Example with map {04T1→04T2, ABC→DEF} and origins [ABC]: the token "04T1-ABC"
                // splits into origem "ABC" and equipamento "04T1", and "04T2-DEF" is appended.
                if (token.matches(this.getPadraoCodigoOperacionalComposto())) {
                    String origem = token.substring(token.length() - RoteiroPatternUtil.TAMANHO_CODIGO_INSTALACAO);

                    // The installation is checked in uppercase, but the lookups below use it as
                    // written in the text.
                    if (listaDeOrigens.contains(origem.toUpperCase())) {
                        // Removes the installation and the hyphen before it (three letters plus
                        // one character).
                        String equipamento = token
                                .substring(0, token.length() - origem.length() - 1);

                        textoFinal.append(replaceToken(equipamento, mapaCodigos) + "-"
                                + replaceToken(origem, mapaCodigos));
                        continue;
                    }
                    // A composite code whose installation is not in the list stays unchanged.
                    textoFinal.append(token);
                    continue;
                }
                textoFinal.append(token);
            }
        }
        return textoFinal.toString();
    }

    /**
     * Collects the installation names and operational codes in the text into a set, so repeated
     * codes appear once.
     */
    public Set<String> getCodigosOperacionais(String texto, Collection<String> listaDeOrigens) {
        Set<String> codigos = new HashSet<>();

        if (texto != null) {
            // Delimiters are not returned here, since only codes are collected.
            StringTokenizer tokens = new StringTokenizer(texto, TOKENS_SEPARADORES_CODIGOS);
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                // There is no continue between these checks, so one token can be added by more
                // than one branch; the set absorbs duplicates.
                if (listaDeOrigens.contains(token)) {
                    codigos.add(token);
                }
                if (token.matches(this.getPadraoCodigoOperacionalSimples())) {
                    codigos.add(token);
                }
                // For a composite token like "04T1-ABC" with ABC among the origins, the parts
                // "ABC" and "04T1" are added, never the whole token.
                if (token.matches(this.getPadraoCodigoOperacionalComposto())) {
                    String origem = token.substring(token.length() - RoteiroPatternUtil.TAMANHO_CODIGO_INSTALACAO);

                    if (listaDeOrigens.contains(origem.toUpperCase())) {
                        String equipamento = token.substring(0, token.length() - origem
                                .length() - 1);
                        codigos.add(origem);
                        codigos.add(equipamento);
                    }
                }
            }
        }
        return codigos;
    }

    /**
     * Builds parameter candidates from a document name. Example "OB-04T1-ABC" with prefix "OB":
     * "OB" is skipped, "04T1" gives "4T1", "T1" and "4D1" to "4D9", and "ABC" is added as is, 12
     * entries in all.
     */
    public List<String> getParametrosRoteiro(String nomeRoteiro, String prefixo) {
        List<String> resultado = new ArrayList<String>();
        // Splits on hyphen, space and slash, so both "code-XXX" and "code/XXX" break into parts.
        StringTokenizer tokensNomeRoteiro = new StringTokenizer(nomeRoteiro, "- /");
        while (tokensNomeRoteiro.hasMoreTokens()) {
            String token = tokensNomeRoteiro.nextToken();
            // Ignora o prefixo e tokens com ate dois caracteres
            if (!token.equals(prefixo) && (token.length() > 2)) {
                // Four- and five-character tokens are treated like codes: the first one and two
                // characters are dropped and nine "<second char>D<n>" variants are added.
                if (token.length() == 4 || token.length() == 5) {
                    resultado.add(token.substring(1));
                    resultado.add(token.substring(2));
                    for (int num = 1; num < 10; num++) {
                        resultado.add(token.charAt(1) + "D" + num);
                    }
                } else {
                    resultado.add(token);
                }
            }
        }
        return resultado;
    }

    /**
     * Types with sub-actions attach templates only to the sub-actions; the others attach them to
     * actions and their sub-actions.
     */
    public void recuperarTemplatesDoRoteiro(TemplateDeAcaoManager templateManager, Origem origem, Roteiro roteiro)
            throws TemplateException {

        if (roteiro.getTipo().possuiSubAcao()) {
            recuperarTemplatesSubacoesDoRoteiro(templateManager, origem, roteiro);
        } else {
            recuperarTemplatesAcoesDoRoteiro(templateManager, origem, roteiro);
        }

    }

    public void recuperarTemplatesAcoesDoRoteiro(TemplateDeAcaoManager templateManager, Origem origem, Roteiro roteiro)
            throws TemplateException {
        for (Procedimento procedimento : roteiro.getProcedimentos()) {
            recuperarTemplatesDoProcedimento(templateManager, origem, procedimento);
        }
    }

    public void recuperarTemplatesSubacoesDoRoteiro(TemplateDeAcaoManager templateManager, Origem origem,
            Roteiro roteiro) throws TemplateException {
        for (Procedimento procedimento : roteiro.getProcedimentos()) {
            recuperarTemplatesApenasSubacoesDoProcedimento(templateManager, origem, procedimento);
        }
    }

    /**
     * Walks each action and then its sub-actions.
     */
    public void recuperarTemplatesDoProcedimento(TemplateDeAcaoManager templateManager, Origem origem,
            Procedimento procedimento) throws TemplateException {
        for (Acao acao : procedimento.getAcoes()) {
            recuperaTemplateDaAcao(templateManager, origem, acao);
            for (Acao subAcao : acao.getSubAcoes()) {
                recuperaTemplateDaAcao(templateManager, origem, subAcao);
            }
        }
    }

    public void recuperarTemplatesApenasSubacoesDoProcedimento(TemplateDeAcaoManager templateManager, Origem origem,
            Procedimento procedimento) throws TemplateException {
        for (Acao acao : procedimento.getAcoes()) {
            for (Acao subAcao : acao.getSubAcoes()) {
                recuperaTemplateDaAcao(templateManager, origem, subAcao);
            }
        }
    }

    /**
     * Attaches a template to an action that has none, built from its template text and template
     * responsible; either one being null leaves the action untouched.
     */
    public void recuperaTemplateDaAcao(TemplateDeAcaoManager templateManager, Origem origem, Acao acao)
            throws TemplateException {
        if ((acao.getTemplate() == null)) {
            String responsavelDoTemplate = acao.getResponsavelDoTemplate();
            String textoDoTemplate = acao.getTextoDoTemplate();
            if ((textoDoTemplate == null) || (responsavelDoTemplate == null)) {
                return;
            }

            // The manager either creates a template for this origin, responsible and text, or
            // returns an existing one.
            TemplateDeAcao templateRecuperado = templateManager.criarOuRecuperarTemplateByInformacao(origem,
                    responsavelDoTemplate, textoDoTemplate);

            // Once the template is attached, the loose text fields are cleared, so the action's
            // content lives only in the template; textualizarAcaoMantendoParametros reverses this.
            acao.setResponsavelDoTemplate(null);
            acao.setTextoDoTemplate(null);
            acao.setResponsavel(null);
            acao.setTexto(null);
            acao.setTemplate(templateRecuperado);

        }
    }

    /**
     * Turns every action and sub-action of the document back into plain text while keeping its
     * parameters.
     */
    public void textualizarRoteiroMantendoParametros(Roteiro roteiro) {

        for (Procedimento procedimento : roteiro.getProcedimentos()) {
            textualizarProcedimentoMantendoParametros(procedimento);
        }
    }

    public void textualizarProcedimentoMantendoParametros(Procedimento procedimento) {
        for (Acao acao : procedimento.getAcoes()) {
            textualizarAcaoMantendoParametros(acao);
            for (Acao subAcao : acao.getSubAcoes()) {
                textualizarAcaoMantendoParametros(subAcao);
            }
        }
    }

    /**
     * Copies the template's responsible and text into the template fields, so
     * recuperaTemplateDaAcao can rebuild the template later.
     */
    public void textualizarAcaoMantendoParametros(Acao acao) {
        if (acao.getTemplate() != null) {
            acao.setResponsavelDoTemplate(acao.getTemplate().getResponsavel());
            acao.setTextoDoTemplate(acao.getTemplate().getTexto());
            // Texto and responsavel are read and written back before setTemplate(null), so
            // whatever the getters return with the template still attached is what stays on the
            // action.
            acao.setResponsavel(acao.getResponsavel());
            acao.setTexto(acao.getTexto());
            acao.setTemplate(null);
        }
    }

    /**
     * Like textualizarRoteiroMantendoParametros, but also drops each action's parameters and its
     * template text fields.
     */
    public void textualizarRoteiroSemManterParametros(Roteiro roteiro) {

        for (Procedimento proc : roteiro.getProcedimentos()) {
            for (Acao acao : proc.getAcoes()) {
                textualizarAcaoSemManterParametros(roteiro, acao);
                for (Acao subacao : acao.getSubAcoes()) {
                    textualizarAcaoSemManterParametros(roteiro, subacao);
                }
            }
        }
    }

    /**
     * Detaches the template after keeping its current texto and responsavel, removes the
     * parameters and clears both template fields, even when no template was attached.
     */
    public void textualizarAcaoSemManterParametros(Roteiro roteiro, Acao acao) {
        if (acao.getTemplate() != null) {
            acao.setTexto(acao.getTexto());
            acao.setResponsavel(acao.getResponsavel());
            acao.setTemplate(null);
        }
        if (!acao.getParametros().isEmpty()) {
            // Only a saved document, one with a positive id, records its parameters in CacheEdicao
            // for later removal; a new document just drops them.
            if ((roteiro.getId() != null) && (roteiro.getId().intValue() > 0)) {
                CacheEdicao.getInstancia().addParametroASerRemovido(roteiro.getId(), acao.getParametros());
            }
            // Clearing happens after the list is handed to CacheEdicao, so that call receives the
            // populated list.
            acao.getParametros().clear();
        }
        acao.setResponsavelDoTemplate(null);
        acao.setTextoDoTemplate(null);
    }

    /**
     * Computes one suggestion per value; the result has the same length and order as the input.
     */
    public String[] getSugestoes(String[] valores, String equipamentoOriginal, String equipamentoDestino) {
        String[] sugestoes = new String[valores.length];
        for (int pos = 0; pos < valores.length; pos++) {
            sugestoes[pos] = getSugestao(valores[pos], equipamentoOriginal, equipamentoDestino);
        }
        return sugestoes;
    }

    /**
     * Adapts a value written for equipamentoOriginal to equipamentoDestino; both must be composite
     * codes, otherwise, or when any argument is null, the value comes back unchanged.
     */
    public String getSugestao(String valor, String equipamentoOriginal, String equipamentoDestino) {
        String sugestao = valor;
        if ((sugestao == null) || equipamentoDestino == null || equipamentoOriginal == null
                || !equipamentoDestino.matches(this.getPadraoCodigoOperacionalComposto())
                || !equipamentoOriginal.matches(this.getPadraoCodigoOperacionalComposto())) {
            return sugestao;
        }
        // Example with original "04T1-ABC" and destination "05T2-GHI": "04T1" becomes "05T2"
        // through the code swap, while "04T3" keeps its code and becomes "05T3" through the
        // tension swap.
        if (sugestao.matches(this.getPadraoCodigoOperacionalSimples())) {
            sugestao = substituirCodigo(equipamentoOriginal, equipamentoDestino, sugestao);

            sugestao = substituirTensao(equipamentoOriginal, equipamentoDestino, sugestao);
        } else if (sugestao.matches(PADRAO_SUBESTACAO)) {
            // Taking text after the last hyphen skips any hyphen inside the code part, such as in
            // "04T1-1A-ABC".
            String[] instalacaoOrigem = equipamentoOriginal.substring(equipamentoOriginal.lastIndexOf("-") + 1).split("/");
            String[] instalacaoDestino = equipamentoDestino.substring(equipamentoDestino.lastIndexOf("-") + 1).split("/");
            // When the destination lists fewer installations, those past its end are left as they
            // are.
            for (int pos = 0; pos < instalacaoOrigem.length && pos < instalacaoDestino.length; pos++) {
                if (instalacaoOrigem[pos].equalsIgnoreCase(sugestao)) {
                    sugestao = instalacaoDestino[pos];
                    break;
                }
            }
        }
        return sugestao;
    }

    /**
     * True when some valid origin appears as a token of the action's responsible and that origin
     * has an execution module.
     */
    public boolean origemDaAcaoPossuiModuloExecucao(Acao acao, Collection<String> origensValidas) {
        for (String origem : origensValidas) {
            if (estaoRelacionadas(origem, acao) && origemPossuiModuloExecucao(origem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The FILTRO_ORIGENS_EXECUCAO property is a comma list; an empty list lets every origin
     * through, and otherwise only exact matches pass.
     */
    private boolean origemPossuiModuloExecucao(String origem) {
        List<String> filtroOrigensComModuloExecucao = CachePropriedades.getInstancia().getListaDaPropriedade(
                PropriedadeEnum.FILTRO_ORIGENS_EXECUCAO, ",");
        if (!filtroOrigensComModuloExecucao.isEmpty()) {
            boolean origemComModuloExecucao = false;
            for (String origemFiltro : filtroOrigensComModuloExecucao) {
                if (origem.equals(origemFiltro)) {
                    origemComModuloExecucao = true;
                    break;
                }
            }
            return origemComModuloExecucao;
        }
        return true;
    }

    /**
     * First valid installation found in the text, or null when there is none.
     */
    public String extraiSubestacaoDoTexto(String texto, Collection<String> subestacoesValidas) {
        List<String> subestacoes = extraiSubestacoesDoTexto(texto, subestacoesValidas);
        if (subestacoes.isEmpty()) {
            return null;
        }
        return subestacoes.get(0);
    }

    /**
     * Returns every valid installation code in the text, in order and with repeats; null text
     * gives an empty list.
     */
    public List<String> extraiSubestacoesDoTexto(String texto, Collection<String> subestacoesValidas) {
        List<String> subestacoes = new ArrayList<>();
        if (texto != null) {
            Matcher matcher = Pattern.compile(PADRAO_SUBESTACAO).matcher(texto);
            // find() scans non-overlapping runs, so "ABCD" yields only "ABC", and codes inside
            // "04T1-ABC" are found as well.
            while (matcher.find()) {
                String codigo = matcher.group();
                if (subestacoesValidas.contains(codigo)) {
                    subestacoes.add(codigo);
                }
            }
        }
        return subestacoes;
    }

    /**
     * True when any action or sub-action of the document has a responsible that names one of the
     * origins.
     */
    public boolean possuiAcoesRelacionadas(Roteiro roteiro, Collection<Origem> origens,
            Collection<String> subestacoesValidas) {
        for (Origem origem : origens) {
            if (possuiAcoesRelacionadas(roteiro, origem.getNome(), subestacoesValidas)) {
                return true;
            }
        }
        return false;
    }

    public boolean possuiAcoesRelacionadas(Roteiro roteiro, String origem, Collection<String> subestacoesValidas) {
        for (Procedimento procedimento : roteiro.getProcedimentos()) {
            if (possuiAcoesRelacionadas(procedimento, origem, subestacoesValidas)) {
                return true;
            }
        }
        return false;
    }

    public boolean possuiAcoesRelacionadas(Procedimento procedimento, String origem,
            Collection<String> subestacoesValidas) {
        for (Acao acao : procedimento.getAcoes()) {
            if (estaoRelacionadas(origem, acao, subestacoesValidas)) {
                return true;
            }
            for (Acao subAcao : acao.getSubAcoes()) {
                if (estaoRelacionadas(origem, subAcao, subestacoesValidas)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An action is tied to an installation when its responsible names at least one valid
     * installation.
     */
    public boolean estaRelacionadaComAlgumaInstalacao(Acao acao, Collection<String> subestacoesValidas) {
        return !extraiSubestacoesDoTexto(acao.getResponsavel(), subestacoesValidas).isEmpty();
    }

    /**
     * Pattern-based check: a null responsible simply gives no installations.
     */
    public boolean estaoRelacionadas(String origem, Acao acao, Collection<String> subestacoesValidas) {
        return extraiSubestacoesDoTexto(acao.getResponsavel(), subestacoesValidas).contains(origem);
    }

    public boolean estaoRelacionadas(Collection<Origem> origens, Acao acao, Collection<String> subestacoesValidas) {
        for (Origem origem : origens) {
            if (estaoRelacionadas(origem.getNome(), acao, subestacoesValidas)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any origin's name appears in the document's name or recipients.
     */
    public boolean estaoRelacionados(Collection<Origem> origens, Roteiro roteiro, Collection<String> subestacoesValidas) {
        for (Origem origem : origens) {
            if (estaoRelacionados(origem.getNome(), roteiro, subestacoesValidas)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name is checked before the recipients, and either one containing the origin is enough.
     */
    public boolean estaoRelacionados(String origem, Roteiro roteiro, Collection<String> subestacoesValidas) {
        return extraiSubestacoesDoTexto(roteiro.getNome(), subestacoesValidas).contains(origem)
                || extraiSubestacoesDoTexto(roteiro.getDestinatarios(), subestacoesValidas).contains(origem);
    }

    public boolean estaoRelacionadas(Collection<Origem> origens, Acao acao) {
        for (Origem origem : origens) {
            if (estaoRelacionadas(origem.getNome(), acao)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Token-based check: the origin must equal a whole token of the responsible, so "ABC" does not
     * match inside "ABC-1" because the hyphen does not split. The responsible must be non-null,
     * since StringTokenizer rejects null.
     */
    public boolean estaoRelacionadas(String origem, Acao acao) {
        StringTokenizer tokens = new StringTokenizer(acao.getResponsavel(), TOKENS_SEPARADORES_CODIGOS);
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            if (token.equals(origem)) {
                return true;
            }
        }
        return false;
    }

    public List<String> getOrigensRelacionadas(Collection<String> origensValidas, Acao acao) {
        List<String> origensRelacionadas = new LinkedList<>();
        for (String origem : origensValidas) {
            if (estaoRelacionadas(origem, acao)) {
                origensRelacionadas.add(origem);
            }
        }
        return origensRelacionadas;
    }

    /**
     * The list of valid origins doubles as the list of valid installations for the name and
     * recipients check.
     */
    public List<String> getOrigensRelacionadas(Collection<String> origensValidas, Roteiro roteiro) {
        List<String> origensRelacionadas = new LinkedList<>();
        for (String origem : origensValidas) {
            if (estaoRelacionados(origem, roteiro, origensValidas)) {
                origensRelacionadas.add(origem);
            }
        }
        return origensRelacionadas;
    }

    /**
     * Two codes are equivalent when equal, or when the compared code lists several installations
     * and equipamento starts with its code and one of them. Example: "04T1-DEF" against
     * "04T1-ABC/DEF" gives code "04T1" and installations [ABC, DEF], and "04T1-DEF" starts with
     * "04T1-DEF".
     */
    public boolean equipamentoEhEquivalente(String equipamento, String equipamentoComparado,
            Collection<String> subestacoesValidas) {

        if (equipamentoComparado.equals(equipamento)) {
            return true;
        }
        char separador = '-';
        // Without a slash the compared code has one installation, so only exact equality counts.
        if (equipamentoComparado.contains("/")) {
            int indexSeparador = equipamentoComparado.indexOf(separador);
            if (indexSeparador >= 0) {
                String codigoEquipamento = equipamentoComparado.substring(0, indexSeparador);
                // This part keeps its leading hyphen; extraiSubestacoesDoTexto ignores it.
                String codigoInstalacoes = equipamentoComparado.substring(indexSeparador);

                List<String> instalacoes = extraiSubestacoesDoTexto(codigoInstalacoes, subestacoesValidas);
                for (String instalacao : instalacoes) {
                    if (equipamento.startsWith(codigoEquipamento + separador + instalacao)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Finds equipment references in an action's text and normalises each to "code-installation"
     * form. Example: text "Abrir 04T1/ABC" gives "04T1-ABC"; text "Abrir 04T1" with responsible
     * naming ABC also gives "04T1-ABC".
     */
    public List<String> extraiEquipamentosDaAcao(String texto, String responsavel, Collection<String> subestacoesValidas) {
        List<String> equipamentos = new ArrayList<>();

        // getPadraoEquipamento tries the longer forms first, so each hit is the fullest form
        // present at that position.
        Matcher matcher = Pattern.compile(getPadraoEquipamento()).matcher(texto);
        while (matcher.find()) {
            String codigoOperacional = matcher.group();
            String equipamento = codigoOperacional;

            // A bare three-letter hit is kept only when it is a valid installation, which rules
            // out ordinary uppercase words.
            if (equipamento.matches(PADRAO_SUBESTACAO)) {
                if (!subestacoesValidas.contains(equipamento)) {
                    continue;
                }

            } else if (equipamento.matches(this.getPadraoCodigoOperacionalSimples())) {
                // A bare code borrows the first valid installation named in the responsible, and
                // without one the reference is skipped.
                String origemDaAcao = extraiSubestacaoDoTexto(responsavel, subestacoesValidas);

                if (origemDaAcao == null) {
                    continue;
                }
                equipamento = equipamento + "-" + origemDaAcao;
            } else if (equipamento.matches(this.getPadraoCodigoOperacionalCompleto())) {
                // Composite codes fall through unchanged, and the slash form is turned into the
                // hyphen form.
                equipamento = equipamento.replace("/", "-");
            }

            // Removes the spaces that the key suffix pattern allows around its hyphens.
            equipamento = equipamento.replaceAll("\\s+", "");
            equipamentos.add(equipamento);
        }

        return equipamentos;
    }

    /**
     * Null when no equipment is found; otherwise the first, in text order.
     */
    public String extraiEquipamentoDaAcao(String texto, String responsavel, Collection<String> subestacoes) {
        List<String> equipamentos = extraiEquipamentosDaAcao(texto, responsavel, subestacoes);
        if (equipamentos.isEmpty()) {
            return null;
        }
        return equipamentos.get(0);
    }

    /**
     * Null when no equipment is found; otherwise the last, in text order.
     */
    public String extraiUltimoEquipamentoDaAcao(String texto, String responsavel, Collection<String> subestacoes) {
        List<String> equipamentos = extraiEquipamentosDaAcao(texto, responsavel, subestacoes);
        if (equipamentos.isEmpty()) {
            return null;
        }
        return equipamentos.get(equipamentos.size() - 1);
    }

    /**
     * Whole-string match on the complete form: "04T1-ABC" and "ABC" are valid, while a bare "04T1"
     * is not.
     */
    public boolean isEquipamentoValido(String equipamento) {
        return Pattern.matches(this.getPadraoEquipamentoCompleto(), equipamento);
    }

    /**
     * For each value with a unit, keeps only digits, minus signs and dots: "-13.8 kV" gives
     * "-13.8" and "500kV" gives "500".
     */
    public List<String> extraiValoresDoTexto(String texto) {
        Matcher matcher = Pattern.compile(PADRAO_VALOR).matcher(texto);
        List<String> valores = new ArrayList<>();
        while (matcher.find()) {
            String textoValor = matcher.group();
            String valor = "";
            for (int i = 0; i < textoValor.length(); i++) {
                char c = textoValor.charAt(i);
                if (Character.isDigit(c) || c == '-' || c == '.') {
                    valor = valor + c;
                }
            }
            valores.add(valor);
        }
        return valores;
    }

    /**
     * Wraps the single origin in a one-element list and delegates.
     */
    public void definirTipoDasAcoes(Roteiro roteiro, Origem origem, Collection<String> subestacoesValidas) {
        definirTipoDasAcoes(roteiro, Arrays.asList(new Origem[] { origem }), subestacoesValidas);
    }

    public void definirTipoDasAcoes(Roteiro roteiro, Collection<Origem> origens,
            Collection<String> subestacoesValidas) {
        for (Procedimento procedimento : roteiro.getProcedimentos()) {
            definirTipoDasAcoes(procedimento, origens, subestacoesValidas);
        }
    }

    public void definirTipoDasAcoes(Procedimento procedimento, Origem origem, Collection<String> subestacoesValidas) {
        definirTipoDasAcoes(procedimento, Arrays.asList(new Origem[] { origem }), subestacoesValidas);
    }

    public void definirTipoDasAcoes(Procedimento procedimento, Collection<Origem> origens,
            Collection<String> subestacoesValidas) {
        for (Acao acao : procedimento.getAcoes()) {
            definirTipoDaAcao(acao, origens, subestacoesValidas);
            for (Acao subAcao : acao.getSubAcoes()) {
                definirTipoDaAcao(subAcao, origens, subestacoesValidas);
            }
        }
    }

    public void definirTipoDaAcao(Acao acao, Origem origem, Collection<String> subestacoesValidas) {
        definirTipoDaAcao(acao, Arrays.asList(new Origem[] { origem }), subestacoesValidas);
    }

    /**
     * Sets the type only of actions still INDEFINIDO. An action stays INDEFINIDO when the origins
     * configure no verbs; otherwise it becomes MANOBRAVEL only if it names one of the origins'
     * installations, starts with a configured verb and mentions an equipment, and NAO_MANOBRAVEL
     * in every other case.
     */
    public void definirTipoDaAcao(Acao acao, Collection<Origem> origens, Collection<String> subestacoesValidas) {
        if (acao.getTipo() != TipoAcaoEnum.INDEFINIDO) {
            return;
        }
        // Verbs are reread from properties for each action.
        Set<String> verbosAcoesManobraveis = getVerbosAcoesManobraveis(origens);

        if (verbosAcoesManobraveis.isEmpty()) {
            return;
        }
        if (estaoRelacionadas(origens, acao, subestacoesValidas)) {
            // The verb is taken from the action's current text.
            String verboAcao = TemplateDeAcao.getVerbo(acao.getTexto());
            if (verbosAcoesManobraveis.contains(verboAcao)) {
                // A verb alone is not enough: the text must also yield an equipment, which for a
                // bare code requires an installation in the responsible.
                if (extraiEquipamentoDaAcao(acao.getTexto(), acao.getResponsavel(), subestacoesValidas) != null) {
                    acao.setTipo(TipoAcaoEnum.MANOBRAVEL);
                } else {
                    acao.setTipo(TipoAcaoEnum.NAO_MANOBRAVEL);
                }
            } else {
                acao.setTipo(TipoAcaoEnum.NAO_MANOBRAVEL);
            }
        } else {
            acao.setTipo(TipoAcaoEnum.NAO_MANOBRAVEL);
        }
    }

    /**
     * Union of the comma-separated verb lists configured per origin name; origins without the
     * property add nothing.
     */
    public Set<String> getVerbosAcoesManobraveis(Collection<Origem> origens) {
        Set<String> verbosAcoesManobraveis = new HashSet<>();
        for (Origem origem : origens) {
            verbosAcoesManobraveis
                    .addAll(CachePropriedades
                            .getInstancia()
                                    .getListaDaPropriedade(
                                            Propriedade.getPropriedadeVerbosAcoesAuditaveis(origem.getNome()), ","));
        }
        return verbosAcoesManobraveis;
    }

    /**
     * Codes absent from the map are returned unchanged.
     */
    private String replaceToken(String token, Map<String, String> mapaCodigos) {
        if (mapaCodigos.containsKey(token)) {
            return mapaCodigos.get(token);
        }
        return token;
    }

    /**
     * The suffix includes the first hyphen: "OB-04T1-ABC" gives "-04T1-ABC".
     */
    private String getSufixoFromNomeRoteiro(String nomeRoteiro) {
        if (!nomeRoteiro.contains("-")) {
            throw new NaoFoiPossivelInterpretarNomeDeRoteiroException("Nome do documento " + nomeRoteiro
                    + " apresenta estrutura incorreta!");
        }
        return nomeRoteiro.substring(nomeRoteiro.indexOf("-"));
    }

    /**
     * Map key built from the type's enum name followed by the equipment's string form; loading and
     * lookup both use this method, so keys agree.
     */
    private String getId(TipoRoteiroEnum tipoRoteiro, EquipamentoRoteiroEnum equipRoteiro) {
        return tipoRoteiro.name() + equipRoteiro.toString();
    }

    /**
     * Loads the name patterns once; synchronized so concurrent first calls don't both build the
     * map, and a non-null map means loading is done.
     */
    private synchronized void carregarPadroesDeRoteiro() {

        if (mapa != null) {
            return;
        }
        // Carrega os padrões a partir das propriedades
        mapa = new HashMap<>();
        // Each equipment's patterns are registered under all nine types listed here, each type
        // getting its own list with its own prefix.
        TipoRoteiroEnum[] tipos = new TipoRoteiroEnum[] { TipoRoteiroEnum.RTM_COMSUBACAO_OB,
                TipoRoteiroEnum.RTM_COMSUBACAO_OP, TipoRoteiroEnum.RTM_COMSUBACAO_PRE, TipoRoteiroEnum.RTM_OB,
                TipoRoteiroEnum.RTM_OP, TipoRoteiroEnum.RTM_PRE, TipoRoteiroEnum.RTM_EM_EXECUCAO,
                TipoRoteiroEnum.RTM_EXECUTADO, TipoRoteiroEnum.RTM_INTERROMPIDO };

        // RTM_LINHA
        this.cadastrarPatternNoMapa(mapa, tipos, EquipamentoRoteiroEnum.LINHA, CachePropriedades.getInstancia().getPropriedade("linhaPattern"));

        // RTM_GERADOR
        this.cadastrarPatternNoMapa(mapa, tipos, EquipamentoRoteiroEnum.GERADOR, CachePropriedades.getInstancia().getPropriedade("geradorPattern"));

        // RTM_DISJUNTOR
        this.cadastrarPatternNoMapa(mapa, tipos, EquipamentoRoteiroEnum.DISJUNTOR, CachePropriedades.getInstancia().getPropriedade("disjuntorPattern"));

        // RTM_TRANSFORMADOR
        this.cadastrarPatternNoMapa(mapa, tipos, EquipamentoRoteiroEnum.TRANSFORMADOR, CachePropriedades.getInstancia().getPropriedade("transformadorPattern"));

        // RTM_REATOR
        this.cadastrarPatternNoMapa(mapa, tipos, EquipamentoRoteiroEnum.REATOR, CachePropriedades.getInstancia().getPropriedade("reatorPattern"));

        // RTM_BARRAMENTO
        this.cadastrarPatternNoMapa(mapa, tipos, EquipamentoRoteiroEnum.BARRAMENTO, CachePropriedades.getInstancia().getPropriedade("barramentoPattern"));

        // RTM_CAPACITOR
        this.cadastrarPatternNoMapa(mapa, tipos, EquipamentoRoteiroEnum.BANCO_DE_CAPACITOR, CachePropriedades.getInstancia().getPropriedade("capacitorPattern"));

        // RTM_COMPENSADOR_ESTATICO
        this.cadastrarPatternNoMapa(mapa, tipos, EquipamentoRoteiroEnum.COMPENSADOR_ESTATICO, CachePropriedades.getInstancia().getPropriedade("cePattern"));

        // RTM_COMPENSADOR_SINCRONO
        this.cadastrarPatternNoMapa(mapa, tipos, EquipamentoRoteiroEnum.COMPENSADOR_SINCRONO, CachePropriedades.getInstancia().getPropriedade("csPattern"));

        // RTM_TRAFO_ATERRAMENTO
        this.cadastrarPatternNoMapa(mapa, tipos, EquipamentoRoteiroEnum.TRAFO_ATERRAMENTO, CachePropriedades.getInstancia().getPropriedade("trafoAterramentoPattern"));

        // RTM_CONFIGURACAO_NORMAL
        this.cadastrarPatternNoMapa(mapa, tipos, EquipamentoRoteiroEnum.CONFIGURACAO_NORMAL, CachePropriedades.getInstancia().getPropriedade("configuracaoNormalPattern"));

        // RTM_MANOBRA_ESPECIAL
        this.cadastrarPatternNoMapa(mapa, tipos, EquipamentoRoteiroEnum.MANOBRA_ESPECIAL, CachePropriedades.getInstancia().getPropriedade("manobraEspecialPattern"));

        // RTM_REGULADOR
        this.cadastrarPatternNoMapa(mapa, tipos, EquipamentoRoteiroEnum.REGULADOR, CachePropriedades.getInstancia().getPropriedade("reguladorPattern"));
    }

    /**
     * An equipment whose property is missing is skipped, so matchesWithPattern finds no key and
     * returns false for it.
     */
    private void cadastrarPatternNoMapa(Map<String, List<PadraoDeRoteiro>> mapa, TipoRoteiroEnum[] tipos,
            EquipamentoRoteiroEnum equipRoteiro, String padrao) {

        if (padrao == null) {
            return;
        }

        for (TipoRoteiroEnum tipo : tipos) {
            String id = getId(tipo, equipRoteiro);
            List<PadraoDeRoteiro> listaDePadroes = getPadroesDeRoteiro(tipo, padrao);
            mapa.put(id, listaDePadroes);
        }
    }

    /**
     * The property holds entries separated by ';', each with exactly two parts separated by '|'.
     * Example: prefix "OB" and entry "X|Y" give new PadraoDeRoteiro("OB-X", "Y").
     */
    private List<PadraoDeRoteiro> getPadroesDeRoteiro(TipoRoteiroEnum tipo, String padroesStr) {
        List<PadraoDeRoteiro> listaDePadroes = new ArrayList<>();

        StringTokenizer stPadroes = new StringTokenizer(padroesStr, ";");
        while (stPadroes.hasMoreTokens()) {
            String padrao = stPadroes.nextToken();

            StringTokenizer stPadrao = new StringTokenizer(padrao, "|");
            // StringTokenizer skips empty tokens, so "X||Y" still counts as two, while "X" or
            // "X|Y|Z" are logged and left out.
            if (stPadrao.countTokens() == 2) {
                while (stPadrao.hasMoreTokens()) {
                    // Both tokens are taken in one pass, so the loop body runs once; the first
                    // token gets the type prefix and a hyphen.
                    listaDePadroes.add(new PadraoDeRoteiro(tipo.getPrefixo() + "-" + stPadrao.nextToken(), stPadrao.nextToken()));
                }
            } else {
                logger.warning("Padrao nao carregado: " + padrao);
            }
        }

        return listaDePadroes;
    }

    /**
     * True when any pattern registered for this type and equipment matches the name; calling
     * getPadroesDeRoteiro loads the patterns first if needed.
     */
    private boolean matchesWithPattern(TipoRoteiroEnum tipoRoteiro, EquipamentoRoteiroEnum equipRoteiro,
            String nomeRoteiro) {

        String id = getId(tipoRoteiro, equipRoteiro);

        if (!getPadroesDeRoteiro().containsKey(id)) {
            return false;
        }

        for (PadraoDeRoteiro padraoDeRoteiro : getPadroesDeRoteiro().get(id)) {
            if (padraoDeRoteiro.matches(nomeRoteiro)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Swaps the second character, the tension digit, when the suggestion has the same one as the
     * original equipment; for "04T3" with original "04T1-ABC" and destination "05T2-GHI", '4'
     * becomes '5' and gives "05T3".
     */
    private String substituirTensao(String equipamentoOriginal, String equipamentoDestino, String sugestao) {
        char tensaoOrigem = equipamentoOriginal.charAt(1);
        char tensaoDestino = equipamentoDestino.charAt(1);
        char tensaoSugestao = sugestao.charAt(1);

        if (tensaoSugestao == tensaoOrigem) {
            sugestao = sugestao.substring(0, 1) + tensaoDestino + sugestao.substring(2);
        }
        return sugestao;
    }

    /**
     * Characters 1 to 3 are compared as the code: original "04T1-ABC" gives "4T1", destination
     * "05T2-GHI" gives "5T2", so suggestion "04T1" becomes "0" + "5T2" = "05T2".
     */
    private String substituirCodigo(String equipamentoOriginal, String equipamentoDestino, String sugestao) {
        // A suggestion with a key prefix fails this base pattern and keeps its code.
        boolean estaNoPadrao = sugestao.matches(RoteiroPatternUtil.PADRAO_CODIGO_OPERACIONAL_BASE);

        String codigoOriginal = equipamentoOriginal.substring(1, 4);
        String codigoDestino = equipamentoDestino.substring(1, 4);
        String codigoSugestao = sugestao.substring(1, 4);
        if (estaNoPadrao) {
            if (codigoOriginal.equals(codigoSugestao)) {
                // Any characters after the fourth, such as "-1A" in "04T1-1A", are kept after the
                // swapped code.
                sugestao = sugestao.charAt(0) + codigoDestino + (sugestao.length() > 4 ? sugestao.substring(4) : "");
            }
        }
        return sugestao;
    }

}
