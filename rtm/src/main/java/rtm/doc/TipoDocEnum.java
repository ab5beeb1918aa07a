package rtm.doc;

import rtm.util.lock.LockEnum;

/**
 * Enumerado que define os possíveis tipos de documentos
 * 
 */
public enum TipoDocEnum
{
    /**
     * DOC_OP is the only type searched by OPERACIONALIZACAO_DOC signatures. DOC_PRE takes an
     * exclusive lock, DOC_EM_EXECUCAO takes MULTIPLE, and all the others take none.
     */
    DOC_PRE( TipoAssinaturaDoc.MODIFICACAO_DOC, LockEnum.EXCLUSIVE ),
    DOC_OP( TipoAssinaturaDoc.OPERACIONALIZACAO_DOC, LockEnum.NONE ),
    DOC_OB( TipoAssinaturaDoc.MODIFICACAO_DOC, LockEnum.NONE ),
    DOC_EM_EXECUCAO( TipoAssinaturaDoc.MODIFICACAO_DOC, LockEnum.MULTIPLE ),
    DOC_EXECUTADO( TipoAssinaturaDoc.MODIFICACAO_DOC, LockEnum.NONE ),
    DOC_INTERROMPIDO( TipoAssinaturaDoc.MODIFICACAO_DOC, LockEnum.NONE );

    
    
    private TipoAssinaturaDoc tipoAssinaturaBusca;
    private LockEnum tipoLock;
    
    private TipoDocEnum
        (
            TipoAssinaturaDoc tipoAssinaturaBusca,
            LockEnum tipoLock
        )
    {
        this.tipoAssinaturaBusca = tipoAssinaturaBusca;
        this.tipoLock = tipoLock;
    }
    
    public TipoAssinaturaDoc getTipoAssinaturaBusca()
    {
        return tipoAssinaturaBusca;
    }

    public LockEnum getTipoLock()
    {
        return tipoLock;
    }
    
    
    /**
     * Retorna <strong>TRUE</strong> se este documento for do tipo
     * <strong>Documento Obsoleto</strong>, do contrário retorna <strong>FALSE</strong>
     * @return
     */
    public boolean isObsoleto()
    {
        return this == DOC_OB;
    }
    
    /**
     * Retorna <strong>TRUE</strong> se este documento for do tipo
     * <strong>Documento Operacional</strong>, do contrário retorna <strong>FALSE</strong>
     * @return
     */
    public boolean isOperacional()
    {
        return this == DOC_OP;
    }
    
    /**
     * Retorna <strong>TRUE</strong> se este documento for do tipo
     * <strong>Documento Pré-Operacional</strong>, do contrário retorna <strong>FALSE</strong>
     * @return
     */
    public boolean isPreOperacional()
    {
        return this == DOC_PRE;
    }

    /**
     * Retorna <strong>TRUE</strong> se este documento for do tipo
     * <strong>Documento em Execução</strong>, do contrário retorna <strong>FALSE</strong>
     * @return
     */
    public boolean isEmExecucao()
    {
        return this == DOC_EM_EXECUCAO;
    }
    
    /**
     * Retorna <strong>TRUE</strong> se este documento for do tipo
     * <strong>Documento Executado</strong>, do contrário retorna <strong>FALSE</strong>
     * @return
     */
    public boolean isExecutado()
    {
        return this == DOC_EXECUTADO;
    }
    
    /**
     * Retorna <strong>TRUE</strong> se este documento for do tipo
     * <strong>Documento Interrompido</strong>, do contrário retorna <strong>FALSE</strong>
     * @return
     */
    public boolean isInterrompido()
    {
        return this == DOC_INTERROMPIDO;
    }

    /**
     * Retorna <strong>TRUE</strong> caso seja possível executar
     * o documento atual, do contrário retorna <strong>FALSE</strong>
     * @return
     */
    public boolean isExecutavel()
    {
        // True for executed and interrupted documents as well as those still running.
        return 
            isEmExecucao() || isExecutado() || isInterrompido();
    }
    
    /**
     * Retorna <strong>TRUE</strong> se este documento é aprovável,
     * do contrário retorna <strong>FALSE</strong>
     * @return
     */
    public boolean isAprovavel()
    {
        // Only DOC_PRE qualifies, the same as for isOperacionalizavel.
        return isPreOperacional();
    }
    
    
    /**
     * Retorna <strong>TRUE</strong> se este documento é operacionalizável,
     * do contrário retorna <strong>FALSE</strong>
     * @return
     */
    public boolean isOperacionalizavel()
    {
        return isPreOperacional();
    }
    
    
    /**
     * Matches constant names ignoring case, so "doc_op" gives DOC_OP. An unknown or null name
     * returns null instead of throwing as valueOf would.
     */
    public static TipoDocEnum getTipoByNome( String tipo )
    {
        for( TipoDocEnum tipoDoc : TipoDocEnum.values() )
        {
            if( tipoDoc.name().equalsIgnoreCase( tipo ) )
            {
                return tipoDoc;
            }
        }
        
        return null;
    }

}
