/*
 * Search-result row for a template, holding its id, responsible, text and Origem, built either
 * directly or from query rows of Object arrays through getElementos. getDescricao and toString
 * both render "responsavel - texto", and compareTo orders rows by text.
 */
package rtm.template.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rtm.origem.Origem;

public class ElementoTemplateResultadoDeBusca implements Comparable, Serializable {

    private Integer id;
    private String responsavel;
    private String texto;
    private Origem origem;

    public ElementoTemplateResultadoDeBusca(Integer id, String responsavel, String texto, Origem origem) {
        this.id = id;
        this.responsavel = responsavel;
        this.texto = texto;
        this.origem = origem;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDescricao() {
        return responsavel + " - " + texto;
    }

    /**
     * Each element of list must be an Object[] laid out as id, responsavel, texto, Origem; the
     * result keeps the list's order.
     */
    public static List<ElementoTemplateResultadoDeBusca> getElementos(List list) {
        Iterator it = list.iterator();
        List<ElementoTemplateResultadoDeBusca> elems = new ArrayList<ElementoTemplateResultadoDeBusca>();

        while (it.hasNext()) {
            Object elementos[] = (Object[]) it.next();
            elems.add(getElementoResultadoDeBusca(elementos));
        }

        return elems;
    }

    public String toString() {
        return responsavel + " - " + texto;
    }

    private static ElementoTemplateResultadoDeBusca getElementoResultadoDeBusca(Object[] elementos) {
        // Going through String.valueOf accepts any id type whose text is an integer, such as a
        // Long 42; a null id becomes "null" and throws NumberFormatException.
        int id = Integer.parseInt(String.valueOf(elementos[0]));
        // String.valueOf turns a null column into the text "null" rather than null.
        String responsavel = String.valueOf(elementos[1]);
        String texto = String.valueOf(elementos[2]);
        Origem origem = (Origem) elementos[3];
        return new ElementoTemplateResultadoDeBusca(id, responsavel, texto, origem);
    }

    public String getResponsavel() {
        return responsavel;
    }

    public void setResponsavel(String responsavel) {
        this.responsavel = responsavel;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public int compareTo(Object o) {
        if (o instanceof ElementoTemplateResultadoDeBusca) {
            ElementoTemplateResultadoDeBusca action = (ElementoTemplateResultadoDeBusca) o;
            // A null texto on this element throws NullPointerException here.
            return getTexto().compareTo(action.getTexto());
        } else {
            // This element sorts before any object that is not an
            // ElementoTemplateResultadoDeBusca.
            return -1;
        }
    }

    public Origem getOrigem() {
        return origem;
    }

    public void setOrigem(Origem origem) {
        this.origem = origem;
    }
}
