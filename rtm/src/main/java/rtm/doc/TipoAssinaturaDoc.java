/*
 * Enumerates kinds of document signature. The predicates test for four of the seven constants;
 * CRIACAO_DOC_EXEC, DOC_EXECUTADO and DOC_INTERROMPIDO have no predicate of their own.
 */
package rtm.doc;

public enum TipoAssinaturaDoc
{
    CRIACAO_DOC,
    MODIFICACAO_DOC,
    APROVACAO_DOC,
    OPERACIONALIZACAO_DOC,
    CRIACAO_DOC_EXEC,
    DOC_EXECUTADO,
    DOC_INTERROMPIDO;

    
    
    public boolean isAssinaturaModificacao()
    {
        return this == MODIFICACAO_DOC;
    }
    
    public boolean isAssinaturaCriacao()
    {
        return this == CRIACAO_DOC;
    }

    public boolean isAssinaturaAprovacao()
    {
        return this == APROVACAO_DOC;
    }

    public boolean isAssinaturaOperacionalizacao()
    {
        return this == OPERACIONALIZACAO_DOC;
    }
}
