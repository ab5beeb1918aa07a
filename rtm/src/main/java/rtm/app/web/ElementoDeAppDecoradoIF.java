/*
 * Common view of a node in the APP tree that ElementoDeTabelaApp reads to build its table:
 * description, leaf count used as row span, app and element ids, children, statuses and insertion
 * date.
 */
package rtm.app.web;

import java.util.Date;
import java.util.List;

import rtm.app.AppStatusEnum;
import rtm.diff.CorrecaoDiff;
import rtm.roteiro.TipoRoteiroEnum;

public interface ElementoDeAppDecoradoIF extends Comparable {

  public String getDescricao();

  public Integer getNumFilhosFolhas();

  public Integer getIdMinhaApp();
  
  public Integer getIdElemento();

  public List<ElementoDeAppDecoradoIF> getFilhos();

  /**
   * Pega o status 'app' associado a este elemento.
   * @return {@link AppStatusEnum}
   */
  public AppStatusEnum getStatusApp();

  public TipoRoteiroEnum getTipoRoteiroQueGerouItemDeAppm();

  public CorrecaoDiff getCorrecaoDiff();
  
  public Date getDataInsercao();
}
