/*
 * Labels what kind of result a search produced and, for each kind, carries three flags: whether
 * the result may be approved, put into operation, or have its scheduling removed. The flags come
 * from the constructor arguments. The is… predicates group the constants into families, such as
 * RTM with date or PGM, by identity comparison. The setters are public and each enum constant is
 * one shared instance, so a flag changed through them changes for every holder of that constant.
 */
package rtm.roteiro.web;

public enum TipoResultadoDeBuscaEnum {

  RESULTADO_PGM(false, false, false),
  RESULTADO_RTM_SEMDATA(false, false, false),
  RESULTADO_RTM_COMDATA(false, false, false),
  RESULTADO_RTM_COM_PROCEDIMENTO(false, false, false),
  RESULTADO_REPLICACAO_PGM(false, false, false),
  RESULTADO_REPLICACAO(false, false, false),
  RESULTADO_BUSCA_DATA_EXECUCAO(false, false, false),
  
  /**
   * In each COMDATA and PGM group at most one flag is true. SEMAPROVACAO allows approval,
   * COMAPROVACAO allows putting into operation, COMAGENDAMENTO allows removing the schedule, and
   * COMOPERACIONALIZACAO allows none.
   */
  RESULTADO_RTM_COMDATA_SEMAPROVACAO(true, false, false),
  RESULTADO_RTM_COMDATA_COMAPROVACAO(false, true, false),
  RESULTADO_RTM_COMDATA_COMAGENDAMENTO(false, false, true),
  RESULTADO_RTM_COMDATA_COMOPERACIONALIZACAO(false, false, false),
  
  RESULTADO_PGM_SEMAPROVACAO(true, false, false),
  RESULTADO_PGM_COMAPROVACAO(false, true, false),
  RESULTADO_PGM_COMAGENDAMENTO(false, false, true),
  RESULTADO_PGM_COMOPERACIONALIZACAO(false, false, false);

  private boolean podeAprovar;
  private boolean podeOperacionalizar;
  private boolean podeRemoverAgendamento;

  private TipoResultadoDeBuscaEnum(boolean podeAprovar, boolean podeOperacionalizar, boolean podeRemoverAgendamento) {
    this.setPodeAprovar(podeAprovar);
    this.setPodeOperacionalizar(podeOperacionalizar);
    this.setPodeRemoverAgendamento(podeRemoverAgendamento);
  }

  public boolean isPodeRemoverAgendamento() {
    return podeRemoverAgendamento;
  }

  public void setPodeRemoverAgendamento(boolean podeRemoverAgendamento) {
    this.podeRemoverAgendamento = podeRemoverAgendamento;
  }

  public boolean isPodeOperacionalizar() {
    return podeOperacionalizar;
  }

  public void setPodeOperacionalizar(boolean podeOperacionalizar) {
    this.podeOperacionalizar = podeOperacionalizar;
  }

  public boolean isPodeAprovar() {
    return podeAprovar;
  }

  public void setPodeAprovar(boolean podeAprovar) {
    this.podeAprovar = podeAprovar;
  }

  /**
   * True for RESULTADO_RTM_COMDATA and all four of its suffixed variants; a new RTM_COMDATA
   * constant counts here only if it is added to this list.
   */
  public boolean isRTMComData() {
    return this == RESULTADO_RTM_COMDATA || this == RESULTADO_RTM_COMDATA_COMAGENDAMENTO ||
    this == RESULTADO_RTM_COMDATA_COMAPROVACAO || this == RESULTADO_RTM_COMDATA_COMOPERACIONALIZACAO ||
    this == RESULTADO_RTM_COMDATA_SEMAPROVACAO;
  }

  public boolean isRTMComProcedimento() {
    return this == RESULTADO_RTM_COM_PROCEDIMENTO;
  }
  
  public boolean isRTMSemData() {
    return this == RESULTADO_RTM_SEMDATA;
  }
  
  /**
   * Covers RESULTADO_PGM and its four suffixed variants but not RESULTADO_REPLICACAO_PGM, which
   * has its own predicate.
   */
  public boolean isPGM() {
    return this == RESULTADO_PGM || this == RESULTADO_PGM_COMAGENDAMENTO
        || this == RESULTADO_PGM_COMAPROVACAO || this == RESULTADO_PGM_SEMAPROVACAO
        || this == RESULTADO_PGM_COMOPERACIONALIZACAO;
  }

  public boolean isReplicacaoPGM() {
    return this == RESULTADO_REPLICACAO_PGM;
  }

  public boolean isReplicacao() {
    return this == RESULTADO_REPLICACAO;
  }

  public boolean isBuscaDataExecucao() {
    return this == RESULTADO_BUSCA_DATA_EXECUCAO;
  }
  
}
