package smart.topogiggio.visitor;

import smart.topogiggio.bo.Element;

// simple objetivo de um "algoritmo" parecido com Dijkshtra, mas um pouquinho diferente
public class Goal implements Comparable<Goal> {

    Element goal;
    int diameter;

    Goal(Element goal, int diameter) {
        this.goal = goal;
        this.diameter = diameter;
    }

    /**
     * Orders goals by ascending diameter, so sorting puts the nearest goal first.
     */
    public int compareTo(Goal other) {
        return this.diameter - other.diameter;
    }

    public Element getElement() {
        return goal;
    }

}
