/*
 * Wraps a wiki table cell as a PDF cell, using the wiki cell's text and keeping the wiki cell
 * itself for merge checks.
 */
package rtm.util.reports;

import rtm.util.web.CelulaTabelaWiki;

public class CelulaTabelaWiki4Pdf extends CelulaTabela4Pdf {

    private CelulaTabelaWiki celulaWiki;

    public CelulaTabelaWiki4Pdf(CelulaTabelaWiki celulaWiki){
        super(celulaWiki.getTexto());
        this.celulaWiki = celulaWiki;
    }

    @Override
    public boolean deveMesclar(CelulaTabela4Pdf c) {
        if(c instanceof CelulaTabelaWiki4Pdf){
            CelulaTabelaWiki4Pdf celula = (CelulaTabelaWiki4Pdf)c;
            // Compares by identity, so only a cell wrapping the very same wiki cell object returns
            // true.
            return celulaWiki == celula.celulaWiki;
        }
        return false;
    }

}
