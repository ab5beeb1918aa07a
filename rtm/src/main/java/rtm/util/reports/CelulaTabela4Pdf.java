/*
 * Holds what a PDF table printer sets and reads for each cell. deveMesclar compares the raw valor,
 * while printing reads valorAImprimir, which can be blanked on its own. The edge, line and colour
 * fields are read and written through accessors.
 */
package rtm.util.reports;

/**
 * Celula de uma tabela a ser impressa em PDF: o valor, o valor a imprimir
 * (vazio quando a celula esta mesclada com a vizinha), as arestas e a cor.
 */
public class CelulaTabela4Pdf {

    private String valor;
    /**
     * Starts equal to valor. Only this field is blanked for a merged cell, so merge checks still
     * compare the original value.
     */
    private String valorAImprimir;
    /**
     * Edge flags, all false until set.
     */
    private boolean left;
    private boolean right;
    private boolean up;
    private boolean down;
    private boolean firstLine;
    private boolean lastLine;
    /**
     * Defaults to black. The colour checks compare against LinhaTabela4PdfPrintable codes, so a
     * code that matches none makes all four return false.
     */
    private int cor = LinhaTabela4PdfPrintable.COR_PRETA;

    public CelulaTabela4Pdf(String valor) {
        this.valor = valor;
        this.valorAImprimir = valor;
    }

    /**
     * Celulas vizinhas com o mesmo valor sao mescladas.
     */
    public boolean deveMesclar(CelulaTabela4Pdf c) {
        // A null neighbour or a null own value never merges, so two null cells stay apart.
        // Otherwise the match is exact, case-sensitive String equality.
        return c != null && valor != null && valor.equals(c.valor);
    }

    public String getValorAImprimir() {
        return valorAImprimir;
    }

    public void setValorAImprimir(String valorAImprimir) {
        this.valorAImprimir = valorAImprimir;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public void setFirstLine(boolean firstLine) {
        this.firstLine = firstLine;
    }

    public boolean isLastLine() {
        return lastLine;
    }

    public void setLastLine(boolean lastLine) {
        this.lastLine = lastLine;
    }

    public void setCor(int cor) {
        this.cor = cor;
    }

    public boolean isPreto() {
        return cor == LinhaTabela4PdfPrintable.COR_PRETA;
    }

    public boolean isAzul() {
        return cor == LinhaTabela4PdfPrintable.COR_AZUL;
    }

    public boolean isVermelho() {
        return cor == LinhaTabela4PdfPrintable.COR_VERMELHA;
    }

    public boolean isVerde() {
        return cor == LinhaTabela4PdfPrintable.COR_VERDE;
    }
}
