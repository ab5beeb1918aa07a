/*
 * Text element: after skipping the token "Texto", it reads the text enclosed in braces, skips one
 * more token, and maps the following token to a font size.
 */
package smart.unifilar.sigdraw.elements;

import java.util.StringTokenizer;

import smart.unifilar.SmartUnifilarException;
import smart.unifilar.sigdraw.error.SigErrorException;
import smart.unifilar.sigdraw.reader.SigFontSize;

public class SigTexto extends SigElemento {

    private static final long serialVersionUID = 1L;

    private String fontSize;

    private String texto;

    public SigTexto() {
        super();
        setType(SigType.TEXTO);
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getTexto() {
        return this.texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String toString() {
        return this.texto;
    }

    public void loadMoreInformation(StringTokenizer strToken) throws SmartUnifilarException, SigErrorException {

        strToken.nextToken(); // desconsidera 'Texto', pois estava lendo a
        // partir do nome

        setTexto(readText(strToken));

        strToken.nextToken();// TamanhoFonte
        this.setFontSize(getSize(strToken.nextToken()));

    }

    /**
     * Joins tokens with spaces until one ends with "}", then returns the trimmed part between the
     * first "{" and the first "}", e.g. tokens "{Barra" and "1}" give "Barra 1". If no token ends
     * with "}", the tokenizer runs out and throws NoSuchElementException.
     */
    public String readText(StringTokenizer strToken) {
        String texto = "";
        String next = "";
        while (!(next = strToken.nextToken()).endsWith("}")) {
            texto += " " + next;
        }
        texto += " " + next;

        int indiceDoinicio = texto.indexOf("{");
        int indiceDofim = texto.indexOf("}");

        return texto.substring(indiceDoinicio + 1, indiceDofim).trim();

    }

    /**
     * Compares the token with each SigFontSize name, ignoring case, and returns the size of the
     * first match; unknown names fall back to FONTE_PADRAO.
     */
    public String getSize(String fontType) {

        for (SigFontSize sigFont : SigFontSize.values()) {
            if (fontType.equalsIgnoreCase(sigFont.getName())) {
                return sigFont.getSize();
            }
        }

        return SigFontSize.FONTE_PADRAO.getSize();
    }

}
