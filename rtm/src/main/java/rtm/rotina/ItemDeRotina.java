/*
 * Persistent step of a routine, stored in TB_ITEM_ROTINA. It holds a place and an activity, the
 * inspection kind and execution place, the recorded inspection value, executor, observation and
 * time, and a set of App entities linked through TB_ITEM_ROTINA_APP. Items order by posicao, and
 * getId prefers a transient temporary id over the stored one. clone produces a copy with both ids
 * cleared and its own App set, so the copy can be saved as a new row.
 */
package rtm.rotina;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import rtm.app.App;
import rtm.auditoria.LocalExecucaoEnum;
import rtm.util.FormatadorDeDatas;

@Table(name = "TB_ITEM_ROTINA")
@Entity
public class ItemDeRotina implements Serializable, Cloneable, Comparable<ItemDeRotina> {

  private static final long serialVersionUID = -5986253523796908243L;

  @Column(name = "ID")
  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE)
  private Integer id;

  /**
   * Sort key for compareTo, so it must be non-null on both sides whenever items are sorted.
   */
  @Column(name = "VL_POSICAO")
  private Integer posicao;

  @Column(name = "VL_LOCAL")
  private String local;

  @Column(name = "VL_ATIVIDADE")
  private String atividade;

  @Column(name = "VL_VALOR_INSPECAO")
  private String valorInspecao;

  @Column(name = "VL_EXECUTOR")
  private String executor;

  @Column(name = "VL_OBSERVACAO")
  private String observacao;

  @Column(name = "VL_HORA_INSPECAO")
  private Date horaInspecao;

  @Enumerated(EnumType.STRING)
  @Column(name = "CD_TIPO_INSPECAO")
  private TipoInspecaoEnum tipoInspecao;
  
  @Enumerated(EnumType.STRING)
  @Column(name = "CD_LOCAL_EXECUCAO")
  private LocalExecucaoEnum localExecucao;

  /**
   * Loaded together with the item whenever it is read. Both join columns are non-null, so every
   * link row names both an item and an App.
   */
  @ManyToMany(fetch = FetchType.EAGER)
  @JoinTable(name = "TB_ITEM_ROTINA_APP", joinColumns = @JoinColumn(name = "ID_ITEM_ROTINA", nullable = false), inverseJoinColumns = @JoinColumn(
      name = "ID_APP", nullable = false))
  private Set<App> apps = new HashSet<App>();
  
  /**
   * Not persisted, so an item read back from the database has it null, and getId then returns the
   * sequence id.
   */
  @Transient
  private Integer idTemp;

  // O id temporário, quando definido, tem precedência sobre o id persistido
  public Integer getId() {
    return this.idTemp == null ? this.id : this.idTemp;
  }

  public void setIdTemp(Integer idTemp) {
    this.idTemp = idTemp;
  }

  public void setPosicao(Integer posicao) {
    this.posicao = posicao;
  }

  public Integer getPosicao() {
    return this.posicao;
  }

  public void setLocal(String local) {
    this.local = local;
  }

  public String getLocal() {
    return this.local;
  }

  public void setAtividade(String atividade) {
    this.atividade = atividade;
  }

  public String getAtividade() {
    return this.atividade;
  }

  public void setValorInspecao(String valorInspecao) {
    this.valorInspecao = valorInspecao;
  }

  public String getValorInspecao() {
    return this.valorInspecao;
  }

  public void setExecutor(String executor) {
    this.executor = executor;
  }

  public String getExecutor() {
    return executor;
  }

  public void setObservacao(String observacao) {
    this.observacao = observacao;
  }

  public String getObservacao() {
    return observacao;
  }

  public void setHoraInspecao(Date horaInspecao) {
    this.horaInspecao = horaInspecao;
  }

  public Date getHoraInspecao() {
    return horaInspecao;
  }

  public void setTipoInspecao(TipoInspecaoEnum tipoInspecao) {
    this.tipoInspecao = tipoInspecao;
  }

  public TipoInspecaoEnum getTipoInspecao() {
    return this.tipoInspecao;
  }
  
  public void setLocalExecucao(LocalExecucaoEnum localExecucao) {
    this.localExecucao = localExecucao;
  }
  
  public LocalExecucaoEnum getLocalExecucao() {
    return this.localExecucao;
  }

  public void setApps(Set<App> apps) {
    this.apps = apps;
  }

  public Set<App> getApps() {
    return this.apps;
  }

  /**
   * Linear scan over the set that returns null when no App has that id; an App whose own id is
   * null throws NullPointerException here.
   */
  public App getAppById(Integer idApp) {
    for (App app : this.getApps()) {
      if (app.getId().equals(idApp)) {
        return app;
      }
    }
    return null;
  }

  /**
   * Sorts a copy by App's natural order, leaving the set itself untouched.
   */
  public List<App> getAppsOrdenadas() {
    List<App> apps = new ArrayList<App>(this.getApps());
    Collections.sort(apps);
    return apps;
  }

  /**
   * Compares posicao values, so a null posicao on either item throws NullPointerException.
   */
  public int compareTo(ItemDeRotina outro) {
    return this.getPosicao().compareTo(outro.getPosicao());
  }

  @Override
  public String toString() {
    // tipoInspecao and localExecucao must be set, since name() is called on both. With atividade A
    // and local L the text begins "A (L - " followed by the two constant names.
    String saida = this.getAtividade() + " (" + this.getLocal() + " - " + this.getTipoInspecao().name() + " - " + this.getLocalExecucao().name() + ")";
    // The inspection part appears only when valorInspecao is set, and horaInspecao is then
    // formatted beside it.
    if (this.getValorInspecao() != null) {
      saida += " [Inspeção: " + this.getValorInspecao() + "," + FormatadorDeDatas.getInstancia().getDataCompletaFormatada(this.getHoraInspecao()) + "]";
    }
    if (!this.getApps().isEmpty()) {
      saida += " [APP: ";
      // Starting with an empty separator puts ", " only between names, so two apps x and y give "
      // [APP: x, y]".
      String separador = "";
      for (App app : this.getAppsOrdenadas()) {
        saida += separador + app.toString();
        separador = ", ";
      }
      saida += "]";
    }
    return saida;
  }

  /**
   * Clears id and idTemp so the copy has no identity. apps goes into a new HashSet, so adding or
   * removing links on the copy leaves the original's set unchanged, although the App objects and
   * the horaInspecao Date are shared. The null return is not reached, since the class implements
   * Cloneable.
   */
  protected Object clone() {
    ItemDeRotina itemDeRotinaClonado = null;
    try {
      itemDeRotinaClonado = (ItemDeRotina) super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }

    itemDeRotinaClonado.id = null;
    itemDeRotinaClonado.idTemp = null;
    itemDeRotinaClonado.local = this.local;
    itemDeRotinaClonado.horaInspecao = this.horaInspecao;
    itemDeRotinaClonado.atividade = this.atividade;
    itemDeRotinaClonado.localExecucao = this.localExecucao;
    itemDeRotinaClonado.posicao = this.posicao;
    itemDeRotinaClonado.tipoInspecao = this.tipoInspecao;
    itemDeRotinaClonado.valorInspecao = this.valorInspecao;
    itemDeRotinaClonado.apps = new HashSet<App>(this.apps);
    itemDeRotinaClonado.executor = this.executor;
    itemDeRotinaClonado.observacao = this.observacao;

    return itemDeRotinaClonado;
  }

}
