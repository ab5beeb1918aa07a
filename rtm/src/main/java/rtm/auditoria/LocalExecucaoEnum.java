package rtm.auditoria;

public enum LocalExecucaoEnum
{
    PATIO("P", "Pátio"),
    SALA_COMANDO("S", "Sala de Comando"),
    /**
     * With a null codigo, this constant is never returned by getLocalByCodigo.
     */
    INDEFINIDO(null, "Indefinido");
    
    private String codigo;
    private String descricao;
    
    private LocalExecucaoEnum(String codigo, String descricao)
    {
        this.codigo = codigo;
        this.descricao = descricao;
    }
    
    /**
     * @return Returns the codigo.
     */
    public String getCodigo()
    {
        return codigo;
    }
    
    /**
     * @return Retorna a descrição do Local.
     */
    public String getDescricao()
    {
        return descricao;
    }
    
    /**
     * @param codigoLocal
     * @return O local com o código dado, ou null se nenhum tiver esse código.
     */
    public static LocalExecucaoEnum getLocalByCodigo(String codigoLocal)
    {
        // A null or unknown code returns null rather than INDEFINIDO, so callers must handle null.
        for(LocalExecucaoEnum local : LocalExecucaoEnum.values())
        {
            if(local.getCodigo() != null && local.getCodigo().equals(codigoLocal))
            {
                return local;
            }
        }
        return null;
    }
}
