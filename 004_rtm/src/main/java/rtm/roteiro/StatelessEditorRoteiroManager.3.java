package rtm.roteiro;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import oracle.j2ee.ejb.StatelessDeployment;
import rtm.auditoria.LogDeOperacao;
import rtm.auditoria.TipoLogDeOperacaoEnum;
import rtm.diff.CorrecaoDiff;
import rtm.diff.StatusCorrecaoDiffEnum;
import rtm.facade.exception.RTMException;
import rtm.login.Usuario;
import rtm.roteiro.exception.ProcedimentoException;
import rtm.roteiro.exception.RoteiroException;
import rtm.tempo.GerenciadorDeTempo;
import rtm.util.StringUtils;
import rtm.util.web.TabelaWiki;

/**
 * Remote stateless bean that edits one roteiro at a time, identified by id and the acting usuario.
 * Its transaction timeout is set to 300.
 */
@Stateless(name = "rtm/StatelessEditorRoteiroManager")
@StatelessDeployment(transactionTimeout = 300)
@Remote(EditorRoteiroManager.class)
public class StatelessEditorRoteiroManager implements EditorRoteiroManager {

    @PersistenceContext(unitName = "rtm")
    protected EntityManager em;

    /**
     * Loads the compared roteiro by id alone, with no usuario, unlike the local getRoteiroById.
     */
    @EJB
    private RoteiroManager statelessRoteiro;

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public List<Integer> quebrarProcedimento(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao) throws RTMException {
        // Returns the ids of the new halves in order: part 1, then part 2.
        List<Integer> procedimentosAdicionados = new ArrayList<Integer>();
        Procedimento procOriginal = getProcedimentoById(usuario, idRoteiro, idProcedimento);
        Acao acaoDeQuebra = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
        Integer posicaoAcaoNoProcedimento = acaoDeQuebra.getPosicao();
        // Positions are treated as 0-based and contiguous, so position + 1 equal to the size means
        // the chosen action is the last one. Splitting there would leave part 2 empty, so it is
        // rejected. Example: with 4 actions at 0..3, breaking at 3 throws and breaking at 1 is
        // allowed.
        if ((posicaoAcaoNoProcedimento + 1) == procOriginal.getAcoes().size()) {// +1 para obter o tamanho
            throw new ProcedimentoException("Não é possível efetuar a quebra nessa ação");
        }
        Procedimento procMetadeInicial = new Procedimento();
        Set<Acao> acoesPrimeiraParte = new HashSet<Acao>(getAcoesDivididas(procOriginal.getAcoes(), posicaoAcaoNoProcedimento, true));
        procMetadeInicial.setAcoes(acoesPrimeiraParte);
        Procedimento procMetadeFinal = new Procedimento();
        Set<Acao> acoesSegundaParte = new HashSet<Acao>(getAcoesDivididas(procOriginal.getAcoes(), posicaoAcaoNoProcedimento, false));
        procMetadeFinal.setAcoes(acoesSegundaParte);
        String nomeParteUm = procOriginal.getNome() + " - PARTE 1";
        String nomeParteDois = procOriginal.getNome() + " - PARTE 2";
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
        Collection<String> nomeProcedimentosExistentes = getNomeDosProcedimentos(usuario, roteiro);
        // Both names are checked before anything is inserted, so a clash on either one leaves the
        // roteiro untouched.
        if (nomeProcedimentosExistentes.contains(nomeParteUm) || nomeProcedimentosExistentes.contains(nomeParteDois)) {
            throw new ProcedimentoException("Não foi possível efetuar a quebra, já existe um procedimento com mesmo nome");
        }
        // Both halves are inserted before the original, part 1 first. That puts part 1 ahead of
        // part 2 in the slot the original held. The original is removed only after both inserts
        // have returned ids.
        Integer procInicio = inserirProcedimentoAntesDe(usuario, idRoteiro, procMetadeInicial, procOriginal.getId(), nomeParteUm,
                null);
        Integer procFim = inserirProcedimentoAntesDe(usuario, idRoteiro, procMetadeFinal, procOriginal.getId(), nomeParteDois,
                null);
        removerProcedimentoDoRoteiro(usuario, idRoteiro, idProcedimento);
        procMetadeInicial.setNome(nomeParteUm);
        procMetadeFinal.setNome(nomeParteDois);
        procedimentosAdicionados.add(procInicio);
        procedimentosAdicionados.add(procFim);
        // The roteiro passed here was loaded before the two inserts and the removal.
        checkAjustAcoes(roteiro);
        return procedimentosAdicionados;
    }

    /**
     * Sorts the actions into two halves around the break position. When true, it keeps positions
     * <= pivot; when false, it keeps positions > pivot, so every action lands in exactly one half.
     * Example: positions 0..3 with pivot 1 give {0,1} and {2,3}. The input is a Set, so the
     * returned list has no position order.
     */
    private List<Acao> getAcoesDivididas(Set<Acao> acoes, Integer posicaoAcaoNoProcedimento, boolean buscandoAcoesAnteriores) {
        List<Acao> acoesCoerentes = new ArrayList<Acao>();
        for (Acao daVez : acoes) {
            // && binds tighter than ||, so each side of the || is its own complete test.
            if (buscandoAcoesAnteriores && daVez.getPosicao() <= posicaoAcaoNoProcedimento || !buscandoAcoesAnteriores && daVez.getPosicao() > posicaoAcaoNoProcedimento) {
                acoesCoerentes.add(daVez);
            }
        }
        return acoesCoerentes;
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarFinalidade(Usuario usuario, Integer id, String textoFinalidade) throws RoteiroException {
        // A null text leaves the finalidade unchanged, while an empty string is still formatted
        // and stored.
        if (textoFinalidade == null)
            return;
        Roteiro roteiro = getRoteiroById(usuario, id);
        roteiro.setFinalidade(StringUtils.formata(textoFinalidade));
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarDestinatarios(Usuario usuario, Integer id, String textoDestinatarios) throws RoteiroException {
        // A null text leaves the destinatarios unchanged, while an empty string is still stored.
        if (textoDestinatarios == null) {
            return;
        }
        Roteiro roteiro = getRoteiroById(usuario, id);
        roteiro.setDestinatarios(StringUtils.formata(textoDestinatarios));
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarAtencao(Usuario usuario, Integer id, String textoAtencao) throws RoteiroException {
        // A null text leaves the atencao unchanged and creates no section.
        if (textoAtencao == null) {
            return;
        }
        Roteiro roteiro = getRoteiroById(usuario, id);
        // The atencao section is created on first write.
        if (roteiro.getAtencao() == null) {
            roteiro.setAtencao(new TextoComTabela());
        }
        roteiro.getAtencao().setTexto(StringUtils.formata(textoAtencao));
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarTabelaAtencao(Usuario usuario, Integer id, String conteudoTabela) throws RoteiroException {
        // Syntax is checked before the roteiro is loaded, so invalid content throws without
        // creating an empty section or table.
        TabelaWiki.checkSintaxe(conteudoTabela);
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getAtencao() == null) {
            roteiro.setAtencao(new TextoComTabela());
        }
        if (roteiro.getAtencao().getTabela() == null) {
            roteiro.getAtencao().setTabela(new Tabela());
        }
        roteiro.getAtencao().getTabela().setConteudo(conteudoTabela);
        // Clears serahRemovida, so a Tabela that was flagged earlier in the same edit is kept once
        // it receives new content.
        roteiro.getAtencao().getTabela().setSerahRemovida(false);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void removerTabelaAtencao(Usuario usuario, Integer id) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        // Does nothing when the section or its table is absent.
        if (roteiro.getAtencao() != null && roteiro.getAtencao().getTabela() != null) {
            addTabelaASerRemovida(roteiro, roteiro.getAtencao());
        }
    }

    /**
     * Acts only on status ALTERAR; any other status does nothing. The target section is made to
     * mirror the compared roteiro. Null text becomes "", and a missing table or missing section
     * removes the target's table. The text is written before the table is checked, so an invalid
     * table in the source throws after the text has already changed.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void aplicarCorrecaoConfiguracao(Usuario usuario, Integer id, CorrecaoDiff correcaoDiff) throws RoteiroException {
        // Quando a correcao for uma alteracao valida vinda do roteiro correto
        if (correcaoDiff.getStatus() == StatusCorrecaoDiffEnum.ALTERAR) {
            // Obtem o roteiro correto
            Roteiro roteiroCorreto = statelessRoteiro.getRoteiroById(correcaoDiff.getIdComparado());

            if (roteiroCorreto.getConfiguracao() != null) {
                if (roteiroCorreto.getConfiguracao().getTexto() != null) {
                    alterarConfiguracao(usuario, id, roteiroCorreto.getConfiguracao().getTexto());
                } else {
                    alterarConfiguracao(usuario, id, "");
                }

                if (roteiroCorreto.getConfiguracao().getTabela() != null) {
                    Tabela tabela = roteiroCorreto.getConfiguracao().getTabela();
                    alterarTabelaConfiguracao(usuario, id, tabela.getConteudo());
                } else {
                    removerTabelaConfiguracao(usuario, id);
                }
            } else {
                alterarConfiguracao(usuario, id, ""); // altera o conteudo da configuracao para branco
                removerTabelaConfiguracao(usuario, id); // remove a tabela da configuracao
            }
        }
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarConfiguracao(Usuario usuario, Integer id, String textoConfiguracao) throws RoteiroException {
        // There is no null guard here, so null is passed on to StringUtils.formata, unlike
        // alterarFinalidade.
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getConfiguracao() == null) {
            roteiro.setConfiguracao(new TextoComTabela());
        }
        roteiro.getConfiguracao().setTexto(StringUtils.formata(textoConfiguracao));
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarTabelaConfiguracao(Usuario usuario, Integer id, String conteudoTabela) throws RoteiroException {
        TabelaWiki.checkSintaxe(conteudoTabela);
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getConfiguracao() == null) {
            roteiro.setConfiguracao(new TextoComTabela());
        }
        if (roteiro.getConfiguracao().getTabela() == null) {
            roteiro.getConfiguracao().setTabela(new Tabela());
        }
        roteiro.getConfiguracao().getTabela().setConteudo(conteudoTabela);
        // Clears serahRemovida, so a table flagged for removal earlier is kept.
        roteiro.getConfiguracao().getTabela().setSerahRemovida(false);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void removerTabelaConfiguracao(Usuario usuario, Integer id) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getConfiguracao() != null && roteiro.getConfiguracao().getTabela() != null) {
            addTabelaASerRemovida(roteiro, roteiro.getConfiguracao());
        }
    }

    /**
     * Same mirroring rule as aplicarCorrecaoConfiguracao, applied to motivoRevisao.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void aplicarCorrecaoMotivoRevisao(Usuario usuario, Integer id, CorrecaoDiff correcaoDiff) throws RoteiroException {
        // Quando a correcao for uma alteracao valida vinda do roteiro correto
        if (correcaoDiff.getStatus() == StatusCorrecaoDiffEnum.ALTERAR) {
            // Obtem o roteiro correto
            Roteiro roteiroCorreto = statelessRoteiro.getRoteiroById(correcaoDiff.getIdComparado());
            if (roteiroCorreto.getMotivoRevisao() != null) {
                if (roteiroCorreto.getMotivoRevisao().getTexto() != null) {
                    alterarMotivoRevisao(usuario, id, roteiroCorreto.getMotivoRevisao().getTexto());
                } else {
                    alterarMotivoRevisao(usuario, id, "");
                }
                if (roteiroCorreto.getMotivoRevisao().getTabela() != null) {
                    Tabela tabela = roteiroCorreto.getMotivoRevisao().getTabela();
                    alterarTabelaMotivoRevisao(usuario, id, tabela.getConteudo());
                } else {
                    removerTabelaMotivoRevisao(usuario, id);
                }
            } else {
                alterarMotivoRevisao(usuario, id, "");
                removerTabelaMotivoRevisao(usuario, id);
            }
        }
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarMotivoRevisao(Usuario usuario, Integer id, String textoMotivoRevisao) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getMotivoRevisao() == null) {
            roteiro.setMotivoRevisao(new TextoComTabela());
        }
        roteiro.getMotivoRevisao().setTexto(StringUtils.formata(textoMotivoRevisao));
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarTabelaMotivoRevisao(Usuario usuario, Integer id, String conteudoTabela) throws RoteiroException {
        TabelaWiki.checkSintaxe(conteudoTabela);
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getMotivoRevisao() == null) {
            roteiro.setMotivoRevisao(new TextoComTabela());
        }
        if (roteiro.getMotivoRevisao().getTabela() == null) {
            roteiro.getMotivoRevisao().setTabela(new Tabela());
        }
        roteiro.getMotivoRevisao().getTabela().setConteudo(conteudoTabela);
        // Clears serahRemovida, so a table flagged for removal earlier is kept.
        roteiro.getMotivoRevisao().getTabela().setSerahRemovida(false);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void removerTabelaMotivoRevisao(Usuario usuario, Integer id) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getMotivoRevisao() != null && roteiro.getMotivoRevisao().getTabela() != null) {
            addTabelaASerRemovida(roteiro, roteiro.getMotivoRevisao());
        }
    }

    /**
     * Same mirroring rule as aplicarCorrecaoConfiguracao, applied to anomalia.
     */
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void aplicarCorrecaoAnomalia(Usuario usuario, Integer id, CorrecaoDiff correcaoDiff) throws RoteiroException {
        // Quando a correcao for uma alteracao valida vinda do roteiro correto
        if (correcaoDiff.getStatus() == StatusCorrecaoDiffEnum.ALTERAR) {
            // Obtem o roteiro correto
            Roteiro roteiroCorreto = statelessRoteiro.getRoteiroById(correcaoDiff.getIdComparado());

            if (roteiroCorreto.getAnomalia() != null) {
                if (roteiroCorreto.getAnomalia().getTexto() != null) {
                    alterarAnomalia(usuario, id, roteiroCorreto.getAnomalia().getTexto());
                } else {
                    alterarAnomalia(usuario, id, "");
                }

                if (roteiroCorreto.getAnomalia().getTabela() != null) {
                    Tabela tabela = roteiroCorreto.getAnomalia().getTabela();
                    alterarTabelaAnomalia(usuario, id, tabela.getConteudo());
                } else {
                    removerTabelaAnomalia(usuario, id);
                }
            } else {
                alterarAnomalia(usuario, id, ""); // altera o conteudo da anomalia para branco
                removerTabelaAnomalia(usuario, id); // remove a tabela da anomalia
            }
        }
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarAnomalia(Usuario usuario, Integer id, String textoAnomalia) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        setTextoAnomalia(roteiro, textoAnomalia);
    }

    /**
     * Creates the anomalia section on first write, then stores the formatted text.
     */
    private void setTextoAnomalia(Roteiro roteiro, String textoAnomalia) {
        if (roteiro.getAnomalia() == null) {
            roteiro.setAnomalia(new TextoComTabela());
        }
        roteiro.getAnomalia().setTexto(StringUtils.formata(textoAnomalia));
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarTabelaAnomalia(Usuario usuario, Integer id, String conteudoTabela) throws RoteiroException {
        TabelaWiki.checkSintaxe(conteudoTabela);
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getAnomalia() == null) {
            roteiro.setAnomalia(new TextoComTabela());
        }
        if (roteiro.getAnomalia().getTabela() == null) {
            roteiro.getAnomalia().setTabela(new Tabela());
        }
        roteiro.getAnomalia().getTabela().setConteudo(conteudoTabela);
        // Clears serahRemovida, so a table flagged for removal earlier is kept.
        roteiro.getAnomalia().getTabela().setSerahRemovida(false);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void removerTabelaAnomalia(Usuario usuario, Integer id) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getAnomalia() != null && roteiro.getAnomalia().getTabela() != null) {
            addTabelaASerRemovida(roteiro, roteiro.getAnomalia());
        }
    }

    /**
     * Same mirroring rule as aplicarCorrecaoConfiguracao, applied to armadilha.
     */
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void aplicarCorrecaoArmadilha(Usuario usuario, Integer id, CorrecaoDiff correcaoDiff) throws RoteiroException {
        // Quando a correcao for uma alteracao valida vinda do roteiro correto
        if (correcaoDiff.getStatus() == StatusCorrecaoDiffEnum.ALTERAR) {
            // Obtem o roteiro correto
            Roteiro roteiroCorreto = statelessRoteiro.getRoteiroById(correcaoDiff.getIdComparado());

            if (roteiroCorreto.getArmadilha() != null) {
                if (roteiroCorreto.getArmadilha().getTexto() != null) {
                    alterarArmadilha(usuario, id, roteiroCorreto.getArmadilha().getTexto());
                } else {
                    alterarArmadilha(usuario, id, "");
                }

                if (roteiroCorreto.getArmadilha().getTabela() != null) {
                    Tabela tabela = roteiroCorreto.getArmadilha().getTabela();
                    alterarTabelaArmadilha(usuario, id, tabela.getConteudo());
                } else {
                    removerTabelaArmadilha(usuario, id);
                }
            } else {
                alterarArmadilha(usuario, id, ""); // altera o conteudo da armadilha para branco
                removerTabelaArmadilha(usuario, id); // remove a tabela da armadilha
            }
        }
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarArmadilha(Usuario usuario, Integer id, String textoArmadilha) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        setTextoArmadilha(roteiro, textoArmadilha);
    }

    /**
     * Creates the armadilha section on first write, then stores the formatted text.
     */
    private void setTextoArmadilha(Roteiro roteiro, String textoArmadilha) {
        if (roteiro.getArmadilha() == null) {
            roteiro.setArmadilha(new TextoComTabela());
        }
        roteiro.getArmadilha().setTexto(StringUtils.formata(textoArmadilha));
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarTabelaArmadilha(Usuario usuario, Integer id, String conteudoTabela) throws RoteiroException {
        TabelaWiki.checkSintaxe(conteudoTabela);
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getArmadilha() == null) {
            roteiro.setArmadilha(new TextoComTabela());
        }
        if (roteiro.getArmadilha().getTabela() == null) {
            roteiro.getArmadilha().setTabela(new Tabela());
        }
        roteiro.getArmadilha().getTabela().setConteudo(conteudoTabela);
        // Clears serahRemovida, so a table flagged for removal earlier is kept.
        roteiro.getArmadilha().getTabela().setSerahRemovida(false);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void removerTabelaArmadilha(Usuario usuario, Integer id) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getArmadilha() != null && roteiro.getArmadilha().getTabela() != null) {
            addTabelaASerRemovida(roteiro, roteiro.getArmadilha());
        }
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarSubTipo(Usuario usuario, Integer id, SubTipoEnum subTipo) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        roteiro.setSubTipo(subTipo);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarTipoIntervencao(Usuario usuario, Integer id, TipoIntervencaoEnum tipoIntervencao) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        roteiro.setTipoIntervencao(tipoIntervencao);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public String getVersaoTextual(Usuario usuario, Integer id) throws RoteiroException {
        // Returns the roteiro's toString output, reflecting any edits not yet committed.
        return getRoteiroById(usuario, id).toString();
    }

    /**
     * This is the only method that opens a transaction of its own (REQUIRES_NEW). Every edit
     * method runs with NOT_SUPPORTED and only changes the Roteiro object in memory.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public Integer commit(Usuario usuario, Integer idRoteiro) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
        // The returned id comes from the inner commit and can differ from idRoteiro.
        Integer id = commit(usuario, roteiro, roteiro.getTipo().getTipoRoteiroComparadoParaDiffParaSincronizacao());
        // Registra a criacao quando o id e negativo e o roteiro e preoperacional
        if (idRoteiro < 0) {
            if (roteiro.getTipo().isPreOperacional()) {
                em.persist(new LogDeOperacao(usuario, roteiro, roteiro.getTipo().name(),
                        GerenciadorDeTempo.getInstancia().getClock(), TipoLogDeOperacaoEnum.CRIAR));
            }
        }
        return id;
    }

}
