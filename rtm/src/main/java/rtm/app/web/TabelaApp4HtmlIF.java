/*
 * Supplies a table builder with the top-level elements it renders.
 */
package rtm.app.web;

import java.util.List;

public interface TabelaApp4HtmlIF {

	List<ElementoDeAppDecoradoIF> getEquipamentosDaTabela();

}
