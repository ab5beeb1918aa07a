package rtm.auditoria;

/**
 * Kinds of execution log entry. Each constant sets at most one flag, and LEITURA_VERIFICACAO sets
 * none. Both AVANCAR constants report an advanced action.
 */
public enum TipoLogDeExecucaoEnum {

    /**
     * Registro de uma leitura de verificação.
     */
    LEITURA_VERIFICACAO(false, false, false),
    /**
     * Registro de uma leitura de confirmação.
     */
    LEITURA_CONFIRMACAO(false, true, false),
    /**
     * Registro quando ação já realizada é avançada.
     */
    AVANCAR_ACAO_JAH_REALIZADA(true, false, false),
    /**
     * Registro quando ação com problemas é avançada.
     */
    AVANCAR_ACAO_COM_PROBLEMAS(true, false, false),
    /**
     * Registro de horário de uma ação.
     */
    REGISTRO_HORARIO(false, false, true);

    private boolean registroAcaoAvancada;
    private boolean registroConfirmacaoLeitura;
    private boolean registroHorario;

    private TipoLogDeExecucaoEnum(boolean registroAcaoAvancada, boolean registroConfirmacaoLeitura, boolean registroHorario) {
        this.registroAcaoAvancada = registroAcaoAvancada;
        this.registroConfirmacaoLeitura = registroConfirmacaoLeitura;
        this.registroHorario = registroHorario;
    }

    public boolean isRegistroAcaoAvancada() {
        return registroAcaoAvancada;
    }
    
    public boolean isRegistroConfirmacaoLeitura() {
		return registroConfirmacaoLeitura;
	}
    
    public boolean isRegistroHorario() {
        return registroHorario;
    }

}
