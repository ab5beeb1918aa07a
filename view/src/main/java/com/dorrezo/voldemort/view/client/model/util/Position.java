package com.dorrezo.voldemort.view.client.model.util;

/**
 * A slot of a grid: x is the row and y the column.
 */
public class Position {

    private int x;
    private int y;

    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
