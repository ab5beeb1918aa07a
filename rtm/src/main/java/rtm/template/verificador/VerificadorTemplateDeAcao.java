/*
 * Checks an action template: it must have a non-empty responsible and text, and its description's
 * ${...} parameters must be well formed and numbered without gaps. verificaCorretudeDoTemplate is
 * the entry point and runs three checks in order, the first failure throwing TemplateException
 * with a message naming the problem. Both parameter checks scan the description the same way: find
 * each ${, read up to the next }, then replace every copy of that parameter with ok so the loop
 * reaches the next one.
 */
package rtm.template.verificador;

import java.util.ArrayList;
import java.util.List;

import rtm.template.TemplateDeAcao;
import rtm.template.exception.TemplateException;

/**
 * Verifica a corretude de templates de ação.
 */
public class VerificadorTemplateDeAcao {

    /**
     * Created on the first getInstancia call and reused afterwards.
     */
    private static VerificadorTemplateDeAcao instancia = null;

    private VerificadorTemplateDeAcao() {
    }

    public static VerificadorTemplateDeAcao getInstancia() {
        if (instancia == null) {
            instancia = new VerificadorTemplateDeAcao();
        }
        return instancia;
    }

    public void verificaCorretudeDoTemplate(TemplateDeAcao template) throws TemplateException {
        verificaCorretudeDosAtributos(template);
        verificaFormatacaoDeParametros(template.getDescricao());
        // Must run after the formatting check: getIndicesNumericosParametros parses indices
        // without catching errors, so it relies on non-numeric or unclosed parameters having been
        // rejected already.
        verificaParametrosQueFaltam(template.getDescricao());
    }

    private void verificaCorretudeDosAtributos(TemplateDeAcao template) throws TemplateException {
        if (template.getResponsavel() == null || template.getResponsavel().equals("")) {
            throw new TemplateException("Todo template de ação deve ter um responsável.");
        }
        if (template.getTexto() == null || template.getTexto().equals("")) {
            throw new TemplateException("Todo template de ação deve ter um texto descritivo.");
        }
    }

    private void verificaFormatacaoDeParametros(String descricaoDaAcao) throws TemplateException {
        while (descricaoDaAcao.contains("${")) {
            // indexOf gives the position of $, so abreChave points at the {; for "Abrir ${1}"
            // abreChave is 7, fechaChave is 9 and the index read is "1".
            int abreChave = descricaoDaAcao.indexOf("${") + 1;
            int fechaChave = descricaoDaAcao.indexOf('}', abreChave);
            // Rejects an unclosed ${ and one whose first character after { is a space.
            if (fechaChave < 0 || descricaoDaAcao.charAt(abreChave + 1) == ' ') {
                throw new TemplateException("Descrição do template de ação incorreta: parâmetro ${ incorreto!");
            }
            if (fechaChave == abreChave + 1) {
                throw new TemplateException("Descrição do template de ação incorreta: parâmetro ${} incorreto!");
            }
            String indice = "";
            try {
                indice = descricaoDaAcao.substring(abreChave + 1, fechaChave);
                // N is accepted as a non-numeric parameter; any other index must parse as a
                // non-zero int, and a parse failure lands in the catch with the same kind of
                // message.
                if (!indice.equals("N")) {
                    int indiceDoParam = Integer.parseInt(indice);
                    if (indiceDoParam == 0) {
                        throw new TemplateException("Descrição do template de ação incorreta: parâmetro ${0} incorreto!");
                    }
                }
                // Replaced as literal text, so $, { and the index need no escaping.
                String parametro = "${" + indice + "}";
                descricaoDaAcao = descricaoDaAcao.replace(parametro, "ok");
            } catch (Exception e) {
                throw new TemplateException("Descrição do template de ação incorreta: parâmetro ${" + indice
                        + "} incorreto!");
            }
        }
    }

    /**
     * Indices must first appear as 1, 2, 3 and so on: "${2} ${1}" gives [2, 1] and fails with
     * faltou ${1}, while "${1} ${3}" passes the first check and then fails at i = 0 with faltou
     * ${2}.
     */
    private void verificaParametrosQueFaltam(String descricaoAcao) throws TemplateException {
        List<Integer> parametrosDaAcao = getIndicesNumericosParametros(descricaoAcao);
        int valorParametroBase = 1;
        if (parametrosDaAcao.size() > 0) {
            if (parametrosDaAcao.get(0) != valorParametroBase) {
                throw new TemplateException("Descrição do template de ação incorreta: faltou ${" + valorParametroBase + "}!");
            }
            String parametro = "";
            for (int i = 0; i < parametrosDaAcao.size() - 1; i++) {
                parametro = "${" + (parametrosDaAcao.get(i) + 1) + "}";
                if (parametrosDaAcao.get(i + 1) != parametrosDaAcao.get(i) + 1) {
                    throw new TemplateException("Descrição do template de ação incorreta: faltou " + parametro + "!");
                }
            }
        }
    }

    /**
     * Each index appears once, in order of first appearance, because replace removes every
     * repeat of it.
     */
    private List<Integer> getIndicesNumericosParametros(String descricao) {
        List<Integer> resultado = new ArrayList<Integer>();
        while (descricao.contains("${")) {
            String parametro;
            int abreChave = descricao.indexOf("${") + 1;
            int fechaChave = descricao.indexOf('}', abreChave);
            // N entries are skipped, so a description using only ${N} yields an empty list and
            // passes the gap check.
            String indice = descricao.substring(abreChave + 1, fechaChave);
            if (!indice.equals("N")) {
                resultado.add(Integer.parseInt(indice));
            }
            parametro = "${" + indice + "}";
            descricao = descricao.replace(parametro, "ok");
        }
        return resultado;
    }

}
