/*
 * Declares two operations on committed roteiros in edition: cancelling one roteiro's edition by id
 * for a Usuario, and listing such roteiros as search results for an Origem and a TipoRoteiroEnum.
 */
package rtm.roteiro;

import java.util.List;

import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.roteiro.exception.AcaoException;
import rtm.roteiro.exception.ProcedimentoException;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.template.exception.TemplateException;

public interface RoteiroEmEdicaoManager {

	public void cancelarEdicaoRoteiroComitado(Usuario usuario, Integer idRoteiro) throws RoteiroException, ProcedimentoException, AcaoException, TemplateException;

	public List<ElementoRoteiroResultadoDeBusca> getRoteirosComitadosEmEdicao(Origem origem, TipoRoteiroEnum tipoRoteiro) throws RoteiroException;
}
