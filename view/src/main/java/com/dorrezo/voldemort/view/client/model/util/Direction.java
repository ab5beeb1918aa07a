package com.dorrezo.voldemort.view.client.model.util;

/**
 * A step to the neighbouring slot of a grid. As in Position, x is the row, so dx moves
 * vertically and dy horizontally.
 */
public enum Direction {

    LEFT(0, -1),
    RIGHT(0, 1),
    UP(-1, 0),
    DOWN(1, 0);

    private int dx;
    private int dy;

    private Direction(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public int getDx() {
        return dx;
    }

    public int getDy() {
        return dy;
    }

    public boolean isVertical() {
        return dx != 0;
    }

    public boolean isHorizontal() {
        return dy != 0;
    }

    /**
     * The neighbouring slot in this direction; it may lie outside the grid.
     */
    public Position move(Position position) {
        return new Position(position.getX() + dx, position.getY() + dy);
    }
}
