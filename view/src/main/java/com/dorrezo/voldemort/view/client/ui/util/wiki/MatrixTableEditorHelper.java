package com.dorrezo.voldemort.view.client.ui.util.wiki;

import com.dorrezo.voldemort.view.client.model.util.Direction;
import com.dorrezo.voldemort.view.client.model.util.Position;

/**
 * Helper class for table editing.
 */
public class MatrixTableEditorHelper {

    /**
     * Data class to store table cell information in the matrix.
     */
    private class MatrixTableCell {
        /**
         * Every grid slot covered by one HTML cell holds the same HTML row, HTML column and spans.
         */
        private int row;
        private int column;
        private int colSpan;
        private int rowSpan;

        public MatrixTableCell(int row, int column, int colSpan, int rowSpan) {
            this.row = row;
            this.column = column;
            this.colSpan = colSpan;
            this.rowSpan = rowSpan;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public int getColSpan() {
            return colSpan;
        }

        public int getRowSpan() {
            return rowSpan;
        }
    }

    /**
     * Table with cells.
     */
    private WikiTableEditor table;

    /**
     * Two-dimensional array of html tables cell.
     */
    private MatrixTableCell[][] matrix;

    /**
     * Cursor used only while building the matrix. It is never reset, so buildMatrix gives a
     * correct grid only once per instance.
     */
    private int currentRow = 0;
    private int currentColumn = 0;

    /**
     * Creates new table editor helper.
     * 
     * @param table
     *            Table to edit.
     */
    public MatrixTableEditorHelper(WikiTableEditor table) {
        // The matrix is a snapshot of the table at construction time. Edits made through this
        // helper do not update it, so each public edit expects a freshly built helper.
        this.table = table;
        buildMatrix();
    }

    /**
     * Returns position of HTML table cell in the overall matrix which top left
     * cell has coordinates specified.
     * 
     * @param row
     *            Top left cell's row.
     * @param column
     *            Top left cell's column.
     * @return Top left cell position.
     */
    public Position getTopLeftPosition(int row, int column) {
        // The arguments are HTML coordinates. In a row-major scan, the first slot mapped to that
        // cell is its top left. Returns null when no slot maps to it.
        for (int i = 0; i < getNumberOfRows(); i++)
            for (int j = 0; j < getNumberOfColumns(); j++) {
                int matrixRow = matrix[i][j].getRow();
                int matrixColumn = matrix[i][j].getColumn();
                if ((row == matrixRow) && (column == matrixColumn))
                    return new Position(i, j);
            }
        return null;
    }

    /**
     * Returns position of HTML table cell in the overall matrix which bottom
     * right cell has coordinates specified.
     * 
     * @param row
     *            Bottom right cell's row.
     * @param column
     *            Bottom right cell's column.
     * @return Bottom right cell position.
     */
    public Position getBottomRightPosition(int row, int column) {
        // The reverse scan finds the last mapped slot, which is the cell's bottom right.
        for (int i = getNumberOfRows() - 1; i >= 0; i--)
            for (int j = getNumberOfColumns() - 1; j >= 0; j--) {
                int matrizRow = matrix[i][j].getRow();
                int matrixColumn = matrix[i][j].getColumn();
                if ((row == matrizRow) && (column == matrixColumn))
                    return new Position(i, j);
            }
        return null;
    }

    /**
     * Returns table HTML row virtual coordinate.
     * 
     * @param position
     *            Source cell position.
     * @return Target cell virtual row.
     */
    public int getVirtualRow(Position position) {
        return getVirtualRow(position.getX(), position.getY());
    }

    /**
     * Returns table HTML row virtual coordinate.
     * 
     * @param row
     *            Source cell row.
     * @param column
     *            Source cell column.
     * @return Target cell virtual row.
     */
    public int getVirtualRow(int row, int column) {
        return matrix[row][column].getRow();
    }

    /**
     * Returns table HTML column virtual coordinate.
     * 
     * @param position
     *            Source cell position.
     * @return Target cell virtual column.
     */
    public int getVirtualColumn(Position position) {
        return getVirtualColumn(position.getX(), position.getY());
    }

    /**
     * Returns table HTML column virtual coordinate.
     * 
     * @param row
     *            Source cell row.
     * @param column
     *            Source cell column.
     * @return Target cell virtual column.
     */
    public int getVirtualColumn(int row, int column) {
        return matrix[row][column].getColumn();
    }

    /**
     * Returns table HTML rowspan value for cell with specified position.
     * 
     * @param position
     *            Source cell position.
     * @return Target cell real rowspan.
     */
    public int getRowSpan(Position position) {
        return getRowSpan(position.getX(), position.getY());
    }

    /**
     * Returns table HTML rowspan value for cell with specified coordinates.
     * 
     * @param row
     *            Source cell row.
     * @param column
     *            Source cell column.
     * @return Target cell real rowspan.
     */
    public int getRowSpan(int row, int column) {
        return matrix[row][column].getRowSpan();
    }

    /**
     * Returns table HTML colspan value for cell with specified position.
     * 
     * @param position
     *            Source cell position.
     * @return Target cell real colspan.
     */
    public int getColSpan(Position position) {
        return getColSpan(position.getX(), position.getY());
    }

    /**
     * Returns table HTML colspan value for cell with specified coordinates.
     * 
     * @param row
     *            Source cell row.
     * @param column
     *            Source cell column.
     * @return Target cell real colspan.
     */
    public int getColSpan(int row, int column) {
        return matrix[row][column].getColSpan();
    }

    /**
     * Check if cell with specified position exists.
     * 
     * @param position
     *            Cell position for checking.
     * @return true if exists.
     */
    public boolean exists(Position position) {
        // getX is the row and getY the column, matching the matrix index order.
        int row = position.getX();
        int col = position.getY();
        return (row >= 0) && (row < getNumberOfRows()) && (col >= 0)
                && (col < getNumberOfColumns());
    }

    /**
     * Inserts a column to the right of the specified cell.
     * 
     * @param position
     *            Cell position relative to which we insert.
     */
    public void insertColumnRight(Position position) {
        int rowspan, colspan;
        int virtualRow;
        int virtualColumn;
        int column = position.getY();
        int rightColumn = column + 1;

        // Each pass handles one HTML cell that touches the column, starting at its top grid row
        // and stepping by its rowspan. The new cell gets the same rowspan, so it covers exactly
        // the same rows. Only one cell per pass is inserted or widened, so HTML column indices
        // read from the snapshot stay valid.
        for (int i = 0; i < getNumberOfRows(); i += rowspan) {
            rowspan = getRowSpan(i, column);
            colspan = getColSpan(i, column);
            virtualRow = getVirtualRow(i, column);
            virtualColumn = getVirtualColumn(i, column);

            if (rightColumn == getNumberOfColumns()) {
                // If there is a need to add a column to the last cell grid.
                table.insertCell(i, table.getCellCount(i), rowspan, 1, "");
            } else if (hasSameVirtualCell(i, column, i, rightColumn)) {
                // If there is a column to the right cell and it needs to be
                // expanded.
                table.setColSpan(virtualRow, virtualColumn, colspan + 1);
            } else {
                // If there must be inserted a new cell before the cell with
                // rightColumn column.
                table.insertCell(virtualRow, virtualColumn + 1,
                        rowspan, 1, "");
            }
        }
    }

    /**
     * Inserts a column to the left of the specified cell.
     * 
     * @param position
     *            Cell position relative to which we insert.
     */
    public void insertColumnLeft(Position position) {
        int rowspan, colspan;
        int virtualRow;
        int virtualColumn;
        int column = position.getY();
        int columnLeft = column - 1;

        // Same walk as insertColumnRight. In the last branch the new cell goes at the current
        // cell's own HTML index, which places it directly after its left neighbour.
        for (int i = 0; i < getNumberOfRows(); i += rowspan) {
            rowspan = getRowSpan(i, column);
            colspan = getColSpan(i, column);
            virtualRow = getVirtualRow(i, column);
            virtualColumn = getVirtualColumn(i, column);

            if (columnLeft == -1) {
                // If there is a need to add a column to the first cell grid.
                table.insertCell(i, 0, rowspan, 1, "");
            } else if (hasSameVirtualCell(i, column, i, columnLeft)) {
                // If there is a column to the left cell and it needs to be
                // expanded.
                table.setColSpan(virtualRow, virtualColumn, colspan + 1);
            } else {
                // If there must be inserted a new cell after the cell with
                // leftColumn column.
                table.insertCell(virtualRow, virtualColumn, rowspan, 1, "");
            }
        }
    }

    /**
     * Inserts a row below the specified cell.
     * 
     * @param position
     *            Cell position relative to which we insert.
     */
    public void insertRowBelow(Position position) {
        int row;
        int rowAbove;
        int insertedRow;
        int insertedColumn = 0;
        int rowspan, colspan;
        int virtualRow;
        int virtualColumn;
        int j = 0;

        row = position.getX();
        rowAbove = row + 1;
        // rowAbove holds row + 1, the grid row below the given one. When that is past the end, the
        // HTML row is appended.
        if (rowAbove == getNumberOfRows()) {
            insertedRow = table.insertRow(getNumberOfRows());
        } else {
            insertedRow = table.insertRow(getVirtualRow(rowAbove, position.getY()));
        }
        while (j < getNumberOfColumns()) {
            rowspan = getRowSpan(row, j);
            colspan = getColSpan(row, j);
            virtualRow = getVirtualRow(row, j);
            virtualColumn = getVirtualColumn(row, j);

            // Cells that continue into the next grid row are stretched over the new row. The
            // others get a one-row cell with the same colspan, added left to right so the new
            // row's order follows the grid. The loop steps by colspan, so each HTML cell is
            // handled once.
            if (hasSameVirtualCell(row, j, rowAbove, j)) {
                // If there is a below cell and it needs to be expanded.
                table.setRowSpan(virtualRow, virtualColumn, rowspan + 1);
            } else {
                table.insertCell(insertedRow, insertedColumn++, 1, colspan, "");
            }
            j += colspan;
        }
    }

    /**
     * Inserts a row above the specified cell.
     * 
     * @param position
     *            Cell position relative to which we insert.
     */
    public void insertRowAbove(Position position) {
        int row;
        int rowAbove;
        int insertedRow;
        int insertedColumn = 0;
        int rowspan, colspan;
        int virtualRow;
        int virtualColumn;
        int j = 0;

        row = position.getX();
        rowAbove = row - 1;
        // The new HTML row takes the index of the given cell's row. Cells stretched below all
        // start in earlier HTML rows, whose indices the insertion does not shift.
        insertedRow = table.insertRow(getVirtualRow(position));
        while (j < getNumberOfColumns()) {
            rowspan = getRowSpan(row, j);
            colspan = getColSpan(row, j);
            virtualRow = getVirtualRow(row, j);
            virtualColumn = getVirtualColumn(row, j);

            // For grid row 0, rowAbove is -1. exists fails, so every cell gets a new one-row cell
            // above it.
            if (hasSameVirtualCell(row, j, rowAbove, j)) {
                // If there is an above cell and it needs to be expanded.
                table.setRowSpan(virtualRow, virtualColumn, rowspan + 1);
            } else {
                table.insertCell(insertedRow, insertedColumn++, 1, colspan, "");
            }
            j += colspan;
        }
    }

    /**
     * Merges two horizontally neighboring cells.
     * 
     * @param position
     *            Cell which is left-top before merging.
     * @param positionToMerge
     *            Cell to merge with specified position.
     */
    public void mergeHorizontal(Position position, Position positionToMerge) {
        int rowToMerge = getVirtualRow(positionToMerge);
        int columnToMerge = getVirtualColumn(positionToMerge);
        String text;
        String cellText = table.getText(getVirtualRow(position),
                getVirtualColumn(position));
        String cellToMergeText = table.getText(rowToMerge, columnToMerge);
        int cellColspan = getColSpan(position);
        int cellToMergeColspan = getColSpan(positionToMerge);
        int rowToSpan, colToSpan, rowToDelete, columnToDelete;
        int finalColspan = cellColspan + cellToMergeColspan;

        if (positionToMerge.getY() < position.getY()) {
            text = cellToMergeText + " " + cellText;
            rowToSpan = getVirtualRow(positionToMerge);
            colToSpan = getVirtualColumn(positionToMerge);
            rowToDelete = getVirtualRow(position);
            columnToDelete = getVirtualColumn(position);
        } else {
            text = cellText + " " + cellToMergeText;
            rowToSpan = getVirtualRow(position);
            colToSpan = getVirtualColumn(position);
            rowToDelete = getVirtualRow(positionToMerge);
            columnToDelete = getVirtualColumn(positionToMerge);
        }
        // Text is joined in left-to-right or top-to-bottom order with one space, and trimmed so an
        // empty side leaves no stray space. The left or upper cell receives the combined span and
        // text, and the other cell is removed.
        table.setText(rowToSpan, colToSpan, text.trim());
        table.setColSpan(rowToSpan, colToSpan, finalColspan);
        table.removeCell(rowToDelete, columnToDelete);

        // A merge can leave a grid row whose cells all come from the row above. The correction
        // collapses such rows.
        applyMergeCorrection();
    }

    /**
     * Merges two vertically neighboring cells.
     * 
     * @param position
     *            Cell.
     * @param positionToMerge
     *            Cell to merge with specified position.
     */
    public void mergeVertical(Position position, Position positionToMerge) {
        int rowToMerge = getVirtualRow(positionToMerge);
        int columnToMerge = getVirtualColumn(positionToMerge);
        String cellText = table.getText(getVirtualRow(position),
                getVirtualColumn(position));
        String cellToMergeText = table.getText(rowToMerge, columnToMerge);
        int cellRowspan = getRowSpan(position);
        int cellToMergeRowspan = getRowSpan(positionToMerge);
        int rowToSpan, colToSpan, rowToDelete, columnToDelete;
        int finalRowSpan = cellRowspan + cellToMergeRowspan;
        String text = "";

        if (positionToMerge.getX() < position.getX()) {
            text = cellToMergeText + " " + cellText;
            rowToSpan = getVirtualRow(positionToMerge);
            colToSpan = getVirtualColumn(positionToMerge);
            rowToDelete = getVirtualRow(position);
            columnToDelete = getVirtualColumn(position);
        } else {
            text = cellText + " " + cellToMergeText;
            rowToSpan = getVirtualRow(position);
            colToSpan = getVirtualColumn(position);
            rowToDelete = getVirtualRow(positionToMerge);
            columnToDelete = getVirtualColumn(positionToMerge);
        }
        // Same ordering as mergeHorizontal, with the rowspans added instead of the colspans.
        table.setText(rowToSpan, colToSpan, text.trim());
        table.setRowSpan(rowToSpan, colToSpan, finalRowSpan);
        table.removeCell(rowToDelete, columnToDelete);

        applyMergeCorrection();
    }

    /**
     * Removes column with specified position.
     * 
     * @param position
     *            Left-top corner cell, which belongs to the column.
     */
    public void deleteColumn(Position position) {
        int rowspan; // rowspan of current cell
        int virtualRow;
        int virtualColumn;
        int column = position.getY();

        // Removes each HTML cell touching the column once, stepping by its rowspan. A cell is
        // removed whole even when its colspan is greater than 1.
        for (int i = 0; i < getNumberOfRows(); i += rowspan) {
            // Remove current cell.
            rowspan = getRowSpan(i, column);
            virtualRow = getVirtualRow(i, column);
            virtualColumn = getVirtualColumn(i, column);
            table.removeCell(virtualRow, virtualColumn);
        }

        applyMergeCorrection();
    }

    /**
     * Removes row with specified position.
     * 
     * @param position
     *            Left-top corner cell, which belongs to the row.
     */
    public void deleteRow(Position position) {
        int row = getVirtualRow(position);
        // Only the HTML row is removed here. No rowspan is adjusted.
        table.removeRow(row);
    }

    /**
     * Splits specified cell vertically.
     * 
     * @param position
     *            Left-top corner cell, which belongs to merged cells.
     */
    public void splitVertical(Position position) {
        int virtualRow = getVirtualRow(position);
        int virtualColumn = getVirtualColumn(position);
        int colspan = getColSpan(position);
        int rowspan = getRowSpan(position);
        int row = position.getX();
        int column = position.getY();
        int mostRightColumn = column + colspan - 1;
        String text = table.getText(virtualRow, virtualColumn);

        table.setRowSpan(virtualRow, virtualColumn, 1);

        // The cell keeps its text and colspan in its top row. Each further row it covered gets a
        // one-row copy with the same text and colspan, placed in that row's HTML row.
        for (int k = 1; k < rowspan; k++) {
            int virtualBelowRow = virtualRow + k;
            int belowRow = row + k;
            int rightColumn = mostRightColumn + 1;
            int leftColumn = column - 1;
            // The right edge is tested first, so a cell spanning the full width is appended at the
            // end of each row.
            if (rightColumn == getNumberOfColumns()) {
                // If HTML table rows are aligned to the right side.
                int columnToInsert = table.getCellCount(virtualBelowRow);
                table.insertCell(virtualBelowRow, columnToInsert, 1, colspan,
                        text);
            } else if (leftColumn == -1) {
                // If HTML table rows are aligned to the left side.
                int columnToInsert = 0;
                table.insertCell(virtualBelowRow, columnToInsert, 1, colspan,
                        text);
            } else {
                // If HTML table cell should be inserted after other cell to the
                // right or to the left.
                boolean hasInserted = false;
                // Searches outward from the cell, one column left and one column right per step,
                // for a neighbour whose HTML row is the target row. The copy goes after a left
                // neighbour or before a right neighbour, so the copy keeps the grid column order.
                for (int i = belowRow; i < getNumberOfRows() && !hasInserted; i++) {
                    int j1 = column;
                    int j2 = mostRightColumn;
                    while (!hasInserted && ((j1 >= 0) || (j2 < getNumberOfColumns()))) {
                        j1--;
                        j2++;
                        if (!hasInserted && (j1 >= 0)) {
                            int currentVirtualRow = getVirtualRow(i, j1);
                            int currentVirtualColumn = getVirtualColumn(i, j1);
                            if (currentVirtualRow == virtualBelowRow) {
                                table.insertCell(currentVirtualRow,
                                        currentVirtualColumn + 1, 1, colspan,
                                        text);
                                hasInserted = true;
                            }
                        }
                        if (!hasInserted && (j2 < getNumberOfColumns())) {
                            int currentVirtualRow = getVirtualRow(i, j2);
                            int currentVirtualColumn = getVirtualColumn(i, j2);
                            if (currentVirtualRow == virtualBelowRow) {
                                table.insertCell(currentVirtualRow,
                                        currentVirtualColumn, 1, colspan, text);
                                hasInserted = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits specified cell horizontally.
     * 
     * @param position
     *            Left-top corner cell, which belongs to merged cells.
     */
    public void splitHorizontal(Position position) {
        int row = getVirtualRow(position);
        int column = getVirtualColumn(position);
        int colspan = table.getColSpan(row, column);
        int rowspan = table.getRowSpan(row, column);
        String text = table.getText(row, column);

        table.setColSpan(row, column, 1);
        // Each copy is inserted at the original's index, in front of it, with the same rowspan and
        // text. Example: colspan 3 becomes three cells of colspan 1, the original now at column +
        // 2.
        for (int i = 0; i < colspan - 1; i++) {
            table.insertCell(row, column, rowspan, 1, text);
        }
    }

    /**
     * Checks if row with specified position can be removed.<br />
     * 
     * @param topLeftPosition
     *            Left-top corner cell, which belongs to merged cells.
     * @return true if row can be removed.
     */
    public boolean canDeleteRow(Position topLeftPosition) {
        int row = topLeftPosition.getX();
        // A row is deletable only when every slot in it reports the same rowspan as column 0. A
        // slot covered from above reports the full rowspan of its cell.
        int rowspan = getRowSpan(row, 0);

        // Checking if all cells in current row has equal rowspan value.
        for (int j = 1; j < getNumberOfColumns(); j++)
            if (getRowSpan(row, j) != rowspan)
                return false;
        return true;
    }

    /**
     * Checks if column with specified position can be removed.<br />
     * 
     * @param topLeftPosition
     *            Left-top corner cell, which belongs to merged cells.
     * @return true if column can be removed.
     */
    public boolean canDeleteColumn(Position topLeftPosition) {
        int column = topLeftPosition.getY();
        // Same rule as canDeleteRow, applied to the colspans down one column.
        int colspan = getColSpan(0, column);

        // Checking if all cells in current column has equal colspan value.
        for (int i = 1; i < getNumberOfRows(); i++)
            if (getColSpan(i, column) != colspan)
                return false;
        return true;
    }

    /**
     * Checks if table cell with specified coordinates can be merged in a given
     * direction.
     * 
     * @param position
     *            Cell position.
     * @param direction
     *            Merge direction.
     * @return true, if can be merged.
     */
    public boolean canMerge(Position position, Direction direction) {
        // getX is the row, so a vertical move is read from getDx and a horizontal one from getDy.
        // Returns false when the target slot lies outside the grid or the direction is neither
        // vertical nor horizontal.
        Position positionToMerge = direction.move(position);
        if (exists(positionToMerge)) {
            if (direction.isVertical()) {
                return canMergeVertical(position, direction.getDx());
            } else if (direction.isHorizontal())
                return canMergeHorizontal(position, direction.getDy());
        }
        return false;
    }

    /**
     * Checks if table cell with specified coordinates can be merged on vertical
     * side with specified direction.
     * 
     * @param position
     *            Cell position.
     * @param delta
     *            direction where the cell should be merged (+1/0/-1).
     * @return true, if can be merged.
     */
    public boolean canMergeVertical(Position position, int delta) {
        int colspan = getColSpan(position);
        int rowToCheck = position.getX() + delta;
        int virtualColumn = -1;
        int virtualRow = -1;
        // Every checked grid slot must map to the HTML cell found at the first checked slot and
        // have the same colspan as the source cell. The loop runs colspan times, once per column
        // the source covers.
        for (int i = 0; i < colspan; i++) {
            int columnToCheck = position.getY() + i * (-delta);
            Position positionToCheck = new Position(rowToCheck, columnToCheck);
            if (virtualColumn == -1 || virtualRow == -1) {
                virtualRow = getVirtualRow(positionToCheck);
                virtualColumn = getVirtualColumn(positionToCheck);
            }
            if (!exists(positionToCheck))
                return false;
            if (getColSpan(position) != getColSpan(positionToCheck))
                return false;
            if (((getVirtualRow(positionToCheck) != virtualRow) || (getVirtualColumn(positionToCheck) != virtualColumn)))
                return false;
        }
        return true;
    }

    /**
     * Checks if table cell with specified coordinates can be merged on
     * horizontal side with specified direction.
     * 
     * @param position
     *            Cell position.
     * @param delta
     *            direction where the cell should be merged (+1/0/-1).
     * @return true, if can be merged.
     */
    public boolean canMergeHorizontal(Position position, int delta) {
        int rowspan = getRowSpan(position);
        int columnToCheck = position.getY() + delta;
        int virtualColumn = -1;
        int virtualRow = -1;
        // Same check as canMergeVertical, with rows and columns swapped.
        for (int i = 0; i < rowspan; i++) {
            int rowToCheck = position.getX() + i * (-delta);
            Position positionToCheck = new Position(rowToCheck, columnToCheck);
            if (virtualColumn == -1 || virtualRow == -1) {
                virtualRow = getVirtualRow(positionToCheck);
                virtualColumn = getVirtualColumn(positionToCheck);
            }
            if (!exists(positionToCheck))
                return false;
            if (getRowSpan(position) != getRowSpan(positionToCheck))
                return false;
            if (((getVirtualRow(positionToCheck) != virtualRow) || (getVirtualColumn(positionToCheck) != virtualColumn)))
                return false;
        }
        return true;
    }

    /**
     * Checks if table cell with specified coordinates can be split horizontally
     * (if colspan value is greater than 1).
     * 
     * @param topLeftPosition
     *            Top left cell position.
     * @return true, if can be split.
     */
    public boolean canSplitHorizontal(Position topLeftPosition) {
        return getColSpan(topLeftPosition) > 1;
    }

    /**
     * Checks if table cell with specified coordinates can be split vertically
     * (if rowspan value is greater than 1).
     * 
     * @param topLeftPosition
     *            Top left cell position.
     * @return true, if can be split.
     */
    public boolean canSplitVertical(Position topLeftPosition) {
        return getRowSpan(topLeftPosition) > 1;
    }

    /**
     * Builds matrix of HTML table cells.
     */
    protected void buildMatrix() {

        // The grid width is taken from getMaxCellCount. Each HTML cell fills a rowspan by colspan
        // block of slots, all holding its HTML row, HTML column and spans.
        matrix = new MatrixTableCell[table.getRowCount()][table.getMaxCellCount()];

        for (int row = 0; row < table.getRowCount(); row++)
            for (int col = 0; col < table.getCellCount(row); col++) {
                int colspan = table.getColSpan(row, col);
                int rowspan = table.getRowSpan(row, col);

                // Must run before writing, so the block starts at the first slot that earlier
                // cells and their rowspans left empty.
                updateCurrentPosition();
                for (int rs = 0; rs < rowspan; rs++) {
                    for (int cs = 0; cs < colspan; cs++) {
                        matrix[currentRow + rs][currentColumn + cs] = new MatrixTableCell(
                                row, col, colspan, rowspan);
                    }
                }
            }
    }

    /**
     * Updates current position for matrix building algorithm.
     */
    protected void updateCurrentPosition() {
        // Moves the cursor to the next empty grid slot in row-major order, starting from where it
        // stopped last time. Slots already taken by rowspans from earlier HTML rows are skipped.
        // When the end of a row is reached the column wraps to 0 and the row advances.
        while (currentRow < getNumberOfRows()
                && isFilled(currentRow, currentColumn)) {
            while (currentColumn < getNumberOfColumns()
                    && isFilled(currentRow, currentColumn)) {
                currentColumn += 1;
            }
            // Wrap to the first column, so the outer loop's next pass scans the following row from
            // its start.
            if (currentColumn == getNumberOfColumns())
                currentColumn = 0;
            if (isFilled(currentRow, currentColumn))
                currentRow += 1;
        }
    }

    /**
     * Checks if matrix cell is filled.
     * 
     * @param row
     *            Target cell row.
     * @param col
     *            Target cell column.
     * @return true, if cell is not empty.
     */
    protected boolean isFilled(int row, int col) {
        return matrix[row][col] != null;
    }

    /**
     * Checks if two table cells with specified positions are part of the same
     * HTML table cell.
     * 
     * @param position1
     *            The first source cell position.
     * @param position2
     *            The second source cell position.
     * @return true, if two table cells with specified positions are part of the
     *         same HTML table cell.
     */
    protected boolean hasSameVirtualCell(Position position1,
            Position position2) {
        // Both slots must exist. A slot outside the grid never shares a cell.
        return exists(position1)
                && exists(position2)
                && (getVirtualRow(position1) == getVirtualRow(position2))
                && (getVirtualColumn(position1) == getVirtualColumn(position2));
    }

    /**
     * Checks if two table cells with specified coordinates are part of the same
     * HTML table cell.
     * 
     * @param row1
     *            The first source cell row.
     * @param col1
     *            The first source cell column.
     * @param row2
     *            The second source cell row.
     * @param col2
     *            The second source cell column.
     * @return true, if two table cells with specified positions are part of the
     *         same HTML table cell.
     */
    protected boolean hasSameVirtualCell(int row1, int col1, int row2, int col2) {
        return hasSameVirtualCell(new Position(row1, col1), new Position(row2,
                col2));
    }

    protected int getNumberOfRows() {
        if (matrix == null)
            return 0;
        else
            return matrix.length;
    }

    protected int getNumberOfColumns() {
        // Guards matrix[0] when the table has no rows.
        if (getNumberOfRows() == 0)
            return 0;
        else
            return matrix[0].length;
    }

    /**
     * Runs common cell fixing algorithm after any cell merging operation. <br />
     * <i>Algorithm:</i> - if there are two upper and lower rows with have equal
     * cells in the grid, then we have to substitute those two rows with only
     * one row and decrease all(!) rowspan values of upper cells.
     */
    protected void applyMergeCorrection() {
        // This instance's matrix still describes the layout from before the edit, and buildMatrix
        // relies on the cursor fields starting at zero, so the correction runs on a fresh helper
        // built from the table as it is now.
        MatrixTableEditorHelper helper = new MatrixTableEditorHelper(table);
        helper.fixBlankRows();
    }

    /**
     * Runs common blank row fixing algorithm after any cell merging operation.
     * <br />
     * <i>Algorithm:</i> - if there are two upper and lower rows with have equal
     * cells in the grid, then we have to substitute those two rows with only
     * one row and decrease all(!) rowspan values of upper cells.
     */
    protected void fixBlankRows() {
        int rowAbove;
        boolean rowsAreEqual;

        // Row i equals the row above when every grid column maps to the same HTML cell in both,
        // meaning HTML row i owns no cell of its own.
        for (int i = 1; i < getNumberOfRows(); i++) {
            rowAbove = i - 1;
            rowsAreEqual = true;
            for (int j = 0; j < getNumberOfColumns(); j++) {
                if (!hasSameVirtualCell(i, j, rowAbove, j)) {
                    rowsAreEqual = false;
                    break;
                }
            }
            if (rowsAreEqual) {
                // If current row is similar to upper row, then the upper
                // surface should be corrected.
                for (int j = 0; j < getNumberOfColumns(); j++) {
                    if (j > 0 && hasSameVirtualCell(rowAbove, j, rowAbove, j - 1))
                        continue;
                    int virtualRow = getVirtualRow(rowAbove, j);
                    int virtualColumn = getVirtualColumn(rowAbove, j);
                    int rowspan = table.getRowSpan(virtualRow, virtualColumn);
                    // The value comes from the table and each cell is handled only at its leftmost
                    // grid column, so a cell spanning several grid columns is decremented once per
                    // equal row pair. Example: cells A and B, each with rowspan
                    // 2, make grid rows 0 and 1 equal; both are set to rowspan 1 and HTML row 1 is
                    // left with no cells.
                    table.setRowSpan(virtualRow, virtualColumn, rowspan - 1);
                }
            }
        }
        // Rows whose cells were all covered by spans from above are removed only after every
        // rowspan has been reduced.
        table.deleteBlankRows();
    }
}
