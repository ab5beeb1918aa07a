/*
 * Wraps a Procedimento for display, adding its actions as a sorted list of AcaoDecorada, an
 * optional CorrecaoDiff and a list of signatures. The action list is built lazily on first use,
 * and the lookups, the current-action search and the signature generation all go through it.
 * geraAssinaturasUsuarios must be called to fill the signatures: it gathers executed actions and
 * sub-actions, maps each related origin to a signature, keeps one signature per executor name and
 * sorts the result.
 */
package rtm.roteiro.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rtm.diff.CorrecaoDiff;
import rtm.origem.TipoOrigemEnum;
import rtm.roteiro.Acao;
import rtm.roteiro.AssinaturaProcedimento;
import rtm.roteiro.Procedimento;
import rtm.util.RoteiroPatternUtil;

/**
 * Material de apolo para a decoração da problematica de negocio do procedimento, estabilizando o que é requiste da regra de Negocio para a regra de Negocio
 */
public class ProcedimentoDecorado implements Comparable, Serializable {

    private Procedimento procedimento =null;
    
    private CorrecaoDiff correcaoDiff;
    
    /**
     * Stays null until getAcoesDecoradas builds it or a setter supplies it.
     */
    private List<AcaoDecorada> acoesDecoradas;
    
    private List<AssinaturaProcedimento> assinaturasProcedimento = new ArrayList<AssinaturaProcedimento>();

    public ProcedimentoDecorado(Procedimento procedimento){
        this.procedimento = procedimento;
    }
    
    public ProcedimentoDecorado(Procedimento procedimento, CorrecaoDiff correcaoDiff){
        this.procedimento = procedimento;
        this.correcaoDiff = correcaoDiff;
    }

    
    public Integer getId() {
        return procedimento.getId();
    }
    
    public List<AcaoDecorada> getAcoesDecoradas() {
    	// The list is built only once, so later changes to the procedure's actions are not seen;
    	// setting it to null forces a rebuild on the next call.
    	if(acoesDecoradas == null){
    		acoesDecoradas = new ArrayList<AcaoDecorada>();
    		for(Acao acao : procedimento.getAcoes()){
    			acoesDecoradas.add(new AcaoDecorada(acao));
    		}
    		Collections.sort(acoesDecoradas);
    	}
        return acoesDecoradas;
    }
     
    public String getNome() {
        return procedimento.getNome();
    }

    public Integer getPosicao() {
        return procedimento.getPosicao();
    }

    public int compareTo(Object o) {
        if(o instanceof ProcedimentoDecorado){
            ProcedimentoDecorado p = (ProcedimentoDecorado)o;
            return getPosicao().compareTo(p.getPosicao());
        }
        else{
            return -1;
        }
    }

    @Override
    public String toString() {
        return procedimento.toString();
    }

    public Procedimento getProcedimento() {
        return procedimento;
    }

    /**
     * The cached action list is not reset here, so it may still describe the previous procedure.
     */
    public void setProcedimento(Procedimento procedimento) {
        this.procedimento = procedimento;
    }

    public AcaoDecorada getAcaoDecoradaById(Integer id) {
    	for(AcaoDecorada acao : getAcoesDecoradas()){
    		// Actions with a null id are skipped, and the first match wins; null comes back when
    		// nothing matches.
    		if(acao.getId() != null && acao.getId().equals(id)){
    			return acao;
    		}
    	}
		return null;
	}
    
    public void setAcoesDecoradas(List<AcaoDecorada> acoesDecoradas) {
        this.acoesDecoradas = acoesDecoradas;
    }

    
    public AcaoDecorada getAcaoDecoradaByPosicao(Integer posicao) {
    	for(AcaoDecorada acao : getAcoesDecoradas()){
    		if(acao.getPosicao() != null && acao.getPosicao().equals(posicao)){
    			return acao;
    		}
    	}
		return null;
	}
    
    public CorrecaoDiff getCorrecaoDiff() {
        return correcaoDiff;
    }

    public void setCorrecaoDiff(CorrecaoDiff correcaoDiff) {
        this.correcaoDiff = correcaoDiff;
    }
    
    public boolean existeAlgumaCorrecao(){
        if(getCorrecaoDiff() != null && getCorrecaoDiff().getStatus().existeCorrecao()){
            return true;
        }
        // Reads the field, not the getter, so if the actions were never built only the procedure's
        // own diff is checked.
        if(acoesDecoradas != null){
            for(AcaoDecorada acaoDecorada : acoesDecoradas){
                if(acaoDecorada.existeAlgumaCorrecao()){
                    return true;
                }
            }
        }
        return false;
    }

    public void geraAssinaturasUsuarios(Map<TipoOrigemEnum, Collection<String>> origens) {
        Map<String, AssinaturaProcedimento> assinaturasPorOrigem = geraAssinaturasPorOrigem(origens);
        Map<String, AssinaturaProcedimento> assinaturasPorExecutor = geraAssinaturasPorExecutor(assinaturasPorOrigem);
        
        // The list is cleared and refilled in place, so a list handed out earlier by
        // getAssinaturasProcedimento sees the new content.
        assinaturasProcedimento.clear();
        assinaturasProcedimento.addAll(assinaturasPorExecutor.values());
        Collections.sort(assinaturasProcedimento);
    }

    private Map<String, AssinaturaProcedimento> geraAssinaturasPorExecutor(Map<String, AssinaturaProcedimento> assinaturasPorOrigem) {
        Map<String, AssinaturaProcedimento> assinaturasPorExecutor = new HashMap<String, AssinaturaProcedimento>();
        List<AssinaturaProcedimento> assinaturas = new ArrayList<AssinaturaProcedimento>(assinaturasPorOrigem.values());
        // Sorting first matters: put replaces an earlier entry with the same name, so for each
        // executor the signature kept is the one that sorts last.
        Collections.sort(assinaturas);
        for (AssinaturaProcedimento assinatura : assinaturas) {
            assinaturasPorExecutor.put(assinatura.getNome(), assinatura);
        }
        return assinaturasPorExecutor;
    }

    private Map<String, AssinaturaProcedimento> geraAssinaturasPorOrigem(Map<TipoOrigemEnum, Collection<String>> origens) {
        Map<String, AssinaturaProcedimento> assinaturasPorOrigem = new HashMap<String, AssinaturaProcedimento>();
        
        for (Acao acao : getAllAcoesExecutadas()) {
            String usuario = acao.getExecutor();
            Date data = acao.getDataExecucao();
            // The result of getOrigemDoTempo is dereferenced directly, so each executed action
            // needs one.
            TipoOrigemEnum tipoOrigemExecutor = acao.getOrigemDoTempo().getTipoOrigemAssociada(); 
            // Actions with no origin type or a blank executor give no signature; origens.get may
            // return null for a type missing from the map.
            if (tipoOrigemExecutor != null && usuario != null && usuario.trim().length() > 0) {
                Collection<String> origensByTipo = origens.get(tipoOrigemExecutor);
                
                for (String origem : RoteiroPatternUtil.getInstancia().getOrigensRelacionadas(origensByTipo,acao)) {
                    // A later action overwrites the same origin, so per origin the last executed
                    // action in traversal order wins: actions by sorted position, each followed by
                    // its sub-actions.
                    assinaturasPorOrigem.put(origem, new AssinaturaProcedimento(usuario, data, tipoOrigemExecutor));
                }
            }
        }
        return assinaturasPorOrigem;
    }

    public List<AssinaturaProcedimento> getAssinaturasProcedimento() {
        return assinaturasProcedimento;
    }

    public void setAssinaturasProcedimento(List<AssinaturaProcedimento> assinaturasProcedimento) {
        this.assinaturasProcedimento = assinaturasProcedimento;
    }

	public boolean isExecutavel() {
		return procedimento.isExecutavel();
	}

	public AcaoDecorada getAcaoCorrente() {
		for(AcaoDecorada acao : getAcoesDecoradas()){
			// A parent is checked before its sub-actions, which are looked at only once the parent
			// is finished.
			if(!acao.isFinalizada()){
				return acao;
			}
			for(AcaoDecorada subAcao : acao.getSubAcoesDecoradas()){
				if(!subAcao.isFinalizada()){
					return subAcao;
				}
			}
		}
		return null;
	}

	private List<Acao> getAllAcoesExecutadas() {
		List<Acao> acoes = new ArrayList<Acao>();
		for(AcaoDecorada acao : getAcoesDecoradas()){
			// Parents and sub-actions are checked independently, so an executed sub-action counts
			// even under a parent that was not executed; only one level of sub-actions is walked.
			if(acao.isExecutada()){
				acoes.add(acao.getAcao());
			}
			for(AcaoDecorada subAcao : acao.getSubAcoesDecoradas()){
				if(subAcao.isExecutada()){
					acoes.add(subAcao.getAcao());
				}
			}
		}
		return acoes;
	}

 
}
