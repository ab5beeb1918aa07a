/*
 * Comparison operators for expression elements. toString returns the symbol, so MAIORIGUAL gives
 * ">=" rather than its name.
 */
package rtm.auditoria;

public enum OperadorEnum
{
    MAIOR(">"),
    MENOR("<"),
    MAIORIGUAL(">="),
    MENORIGUAL("<="),
    IGUAL("=="),
    DIFERENTE("!=");

    private String op;

    @Override
    public String toString()
    {
        return op;
    }

    private OperadorEnum(String operador)
    {
        this.op = operador;
    }

}
