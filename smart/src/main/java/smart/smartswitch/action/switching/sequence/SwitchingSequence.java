package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.smartswitch.action.Action;
import smart.smartswitch.action.switching.SwitchException;

/**
 * Interface para a sequência de chaveamento. Essa sequência é composta por
 * uma ou mais ações de chaveamento.
 */
public interface SwitchingSequence {
    
    /**
     * Retorna a lista de ações da sequência de chaveamento.
     */
    public List<Action> getActions() throws SwitchException;

    /**
     * Define a lista de açoes da sequência.
     */
    public void setActions(List<Action> actions);
    
    /**
     * Faz a combinação da sequência atual com outra sequência.
     */
    public SwitchingSequence merge(SwitchingSequence nextSwitchingSequence);
    
    /**
     * Retorna o log gerado durante a geracao da sequencia de chaveamento.
     */
    public String getGenerationLog();
    
    /**
     * Define o log gerado durante a geracao da sequencia de chaveamento.
     */
    public void setGenerationLog(String generationLog);
    
    /**
     * Retorna a lista de ações da sequencia de chaveamento para ser exportado/mostrado a operador.
     */
    public List<Action> getExportableActions() throws SwitchException;
    
}
