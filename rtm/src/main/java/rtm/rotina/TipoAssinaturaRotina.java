package rtm.rotina;

/**
 * Kind of signature recorded for a routine; each constant attests one event in the routine's life.
 */
public enum TipoAssinaturaRotina
{
    /**
     * Assinatura atestando a criação de uma rotina.
     */
    CRIACAO_ROTINA,

    /**
     * Assinatura atestando a modificação de uma rotina.
     */
    MODIFICACAO_ROTINA,

    /**
     * Assinatura atestando a operacionalização de uma rotina.
     */
    OPERACIONALIZACAO_ROTINA,

    /**
     * Assinatura atestando a criação de uma rotina de execução.
     */
    CRIACAO_ROTINA_EXEC
}
