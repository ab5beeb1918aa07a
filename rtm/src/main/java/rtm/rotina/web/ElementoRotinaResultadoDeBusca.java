/*
 * A routine search-result entry that adds an edition number and year to the id and name kept by
 * the base class. Sorting goes by name but equality goes by id, so two entries can be unequal yet
 * sort as equal.
 */
package rtm.rotina.web;

import rtm.util.web.ElementoResultadoDeBusca;

public class ElementoRotinaResultadoDeBusca extends ElementoResultadoDeBusca implements Comparable<ElementoRotinaResultadoDeBusca>
{
    private static final long serialVersionUID = 8566626682927753312L;
    private Integer numeroEdicao;

    private Integer anoEdicao;

    public ElementoRotinaResultadoDeBusca()
    {

    }

    public ElementoRotinaResultadoDeBusca(Integer id, String nome, Integer numeroEdicao, Integer anoEdicao)
    {
        super(id, nome);

        setNumeroEdicao(numeroEdicao);
        setAnoEdicao(anoEdicao);
    }

    public void setNumeroEdicao(Integer numeroEdicao)
    {
        this.numeroEdicao = numeroEdicao;
    }

    public Integer getNumeroEdicao()
    {
        return numeroEdicao;
    }

    public void setAnoEdicao(Integer anoEdicao)
    {
        this.anoEdicao = anoEdicao;
    }

    public Integer getAnoEdicao()
    {
        return anoEdicao;
    }

    @Override
    public int compareTo(ElementoRotinaResultadoDeBusca outro)
    {
        // String.compareTo is case-sensitive, so "B" sorts before "a".
        return this.getNome().compareTo(outro.getNome());
    }

    @Override
    public boolean equals(Object obj)
    {
        if ((obj == null) || !(obj instanceof ElementoRotinaResultadoDeBusca))
        {
            return false;
        }

        ElementoRotinaResultadoDeBusca outro = (ElementoRotinaResultadoDeBusca) obj;
        // Only ids are compared; edition number and year are ignored.
        return outro.getId().equals(this.getId());
    }

    @Override
    public boolean estaAtualizado(ElementoResultadoDeBusca outro)
    {
        // Always reports the entry as current, whatever the other entry holds.
        return true;
    }

}
