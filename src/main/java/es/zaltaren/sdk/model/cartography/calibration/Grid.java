package es.zaltaren.sdk.model.cartography.calibration;

import java.util.List;

/**
 * A grid over a floor (width x height cells of cellSize metres) holding how many scans fall in
 * each cell, up to maxValue. Only cells with a value are listed.
 */
public class Grid {

    public final int width;
    public final int height;
    public final int cellSize;
    public final int maxValue;
    public final List<IntegerCell> cells;

    public Grid(int width, int height, int cellSize, int maxValue, List<IntegerCell> cells) {
        this.width = width;
        this.height = height;
        this.cellSize = cellSize;
        this.maxValue = maxValue;
        this.cells = cells;
    }
}
