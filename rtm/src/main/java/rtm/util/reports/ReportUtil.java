package rtm.util.reports;

/**
 * Utilitarios para os relatorios (JasperReports).
 */
public class ReportUtil {

    /**
     * Formata um texto para um campo de relatorio com markup html: nulo vira
     * vazio, os caracteres especiais do html sao escapados e as quebras de
     * linha viram &lt;br&gt;.
     */
    public static String getFormattedString(String texto) {
        if (texto == null) {
            return "";
        }
        texto = texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return texto.replace("\r\n", "<br>").replace("\n", "<br>");
    }
}
