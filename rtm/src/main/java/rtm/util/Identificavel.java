package rtm.util;

/**
 * Modela o comportamento de todas as entidades que possuem um identificador unívoco e que podem ser utilizadas como chave em Maps. Assim como o nome indica, entidades que
 * implementam esta classe devem poder ser identificadas de forma única.<br/>
 *
 */
public interface Identificavel {

    /**
     * Devolve o identificador único do objeto. Este identificador não será modificado em tempo de execução, e reflete, de alguma forma, na identidade de cada entidade do
     * sistema.<br/>
     * Ao modificar um objeto, o seu identificador deve ser mantido inalterado.<br/>
     * Dois objetos são considerados iguais se, e somente se, possuem o mesmo identificador.
     *
     * @return Identificador único do objeto.
     */
    public Integer getId();
}
