/*
 * Carries one APPM search result: the inherited id and name plus intervention programme,
 * reference, last signature and last modification dates, APPM type, originating route type and
 * origin text. Results sort by name and are equal when their ids are equal. estaAtualizado treats
 * a held result as current when its most recent date matches the new result's, and
 * getDataMaisRecente supplies the later of the two dates for both sides.
 */
package rtm.app.web;

import java.io.Serializable;
import java.util.Date;

import rtm.app.TipoAppmEnum;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.util.web.ElementoResultadoDeBusca;

/**
 * Classe de resultado de busca do APPM. A diferença desse elemento é que ele traz o programa de
 * intervenção do elemento, a sua referência e também as datas da última assinatura e da última modificação do
 * elemento.
 */
public class ElementoAppmResultadoDeBusca extends ElementoResultadoDeBusca
    implements Comparable<ElementoAppmResultadoDeBusca>, Serializable {

  private static final long serialVersionUID = -321246917370752450L;

  private String programaDeIntervencao;

  private String referencia;

  private Date dataUltimaAssinatura;

  private Date dataUltimaModificacao;

  private TipoAppmEnum tipoAppm;

  private TipoRoteiroEnum tipoRoteiroOrigem;

  private String origem;

  public ElementoAppmResultadoDeBusca() {

  }

  public ElementoAppmResultadoDeBusca(Integer id, String nome) {
    super(id, nome);
  }

  public ElementoAppmResultadoDeBusca(Integer id, String nome, String programaDeIntervencao, String referencia) {
    this(id, nome);
    setProgramaDeIntervencao(programaDeIntervencao);
    setReferencia(referencia);
  }

  public void setProgramaDeIntervencao(String programaDeIntervencao) {
    this.programaDeIntervencao = programaDeIntervencao;
  }

  public String getProgramaDeIntervencao() {
    return programaDeIntervencao;
  }

  public void setReferencia(String referencia) {
    this.referencia = referencia;
  }

  public String getReferencia() {
    return referencia;
  }

  public void setDataUltimaAssinatura(Date dataUltimaAssinatura) {
    this.dataUltimaAssinatura = dataUltimaAssinatura;
  }

  public Date getDataUltimaAssinatura() {
    return dataUltimaAssinatura;
  }

  public void setDataUltimaModificacao(Date dataUltimaModificacao) {
    this.dataUltimaModificacao = dataUltimaModificacao;
  }

  public Date getDataUltimaModificacao() {
    return dataUltimaModificacao;
  }

  public void setOrigem(String origem) {
    this.origem = origem;
  }

  public String getOrigem() {
    return origem;
  }

  public void setTipoAppm(TipoAppmEnum tipoAppm) {
    this.tipoAppm = tipoAppm;
  }

  public TipoAppmEnum getTipoAppm() {
    return tipoAppm;
  }

  public void setTipoRoteiroOrigem(TipoRoteiroEnum tipoRoteiroOrigem) {
    this.tipoRoteiroOrigem = tipoRoteiroOrigem;
  }

  public TipoRoteiroEnum getTipoRoteiroOrigem() {
    return tipoRoteiroOrigem;
  }

  @Override
  public int compareTo(ElementoAppmResultadoDeBusca o) {
    // Orders by name alone, so two results with the same name compare as 0 even when equals, which
    // uses the id, says they differ.
    return getNome().compareTo(o.getNome());
  }

  @Override
  public boolean estaAtualizado(ElementoResultadoDeBusca novo) {
    // A result of any other class never counts as up to date.
    if (!(novo instanceof ElementoAppmResultadoDeBusca)) {
      return false;
    }

    ElementoAppmResultadoDeBusca elemento = (ElementoAppmResultadoDeBusca) novo;

    Date data = getDataMaisRecente();
    Date dataOutro = elemento.getDataMaisRecente();

    // With both dates present they are compared by value; otherwise the identity check below is
    // true only when both are null, so a missing date against a present one counts as changed.
    if (data != null && dataOutro != null) {
      return data.equals(dataOutro);
    }
    return data == dataOutro;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ElementoAppmResultadoDeBusca)) {
      return false;
    }
    ElementoAppmResultadoDeBusca elemento = (ElementoAppmResultadoDeBusca) obj;

    // Equality rests on the id alone, compared by value, so this result's id must be set.
    return this.getId().equals(elemento.getId());
  }

  private Date getDataMaisRecente() {
    // With no signature date the modification date is returned, which may itself be null, so the
    // result is null only when both dates are missing.
    if (getDataUltimaAssinatura() == null) {
      return getDataUltimaModificacao();
    } else if (getDataUltimaModificacao() == null) {
      return getDataUltimaAssinatura();
    }

    // Ties go to the signature date, e.g. both dates on the same instant return the signature
    // date, which equals the other anyway.
    if (getDataUltimaAssinatura().compareTo(getDataUltimaModificacao()) >= 0) {
      return getDataUltimaAssinatura();
    }

    return getDataUltimaModificacao();
  }

}
