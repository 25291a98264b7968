/*
 * Turns a calibration JSON object into CalibrationScans. Every entry of the required "points"
 * array becomes a CartesianCoordinate, and the optional "grid" object becomes a Grid of integer
 * cells. Missing required keys or wrong types raise JSONException from the org.json getters.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.calibration.Grid;
import es.zaltaren.sdk.model.cartography.calibration.IntegerCell;
import es.zaltaren.sdk.model.location.CartesianCoordinate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for a JSON {@link CalibrationScans}.
 */
public final class CalibrationJsonParser implements JsonParser {

    @Override
    public Object parse(JSONObject json) throws JSONException {

        if (json == null) return null;

        List<CartesianCoordinate> coordinates = new ArrayList<>();
        JSONArray pointsJson = json.getJSONArray("points");
        for (int i = 0; i < pointsJson.length(); i ++){
            JSONObject scanJson = pointsJson.getJSONObject(i);
            coordinates.add(new CartesianCoordinate(scanJson.getDouble("x"), scanJson.getDouble("y")));
        }
        Grid grid;
        // isNull is true both when "grid" is absent and when it is JSON null; either way an empty
        // 0x0 grid with no cells is used, so the result never holds a null grid.
        if (!json.isNull("grid")){
            JSONObject gridJson = json.getJSONObject("grid");
            List<IntegerCell> cells = new ArrayList<>();
            JSONArray cellsJson = gridJson.getJSONArray("cells");
            for (int i = 0; i < cellsJson.length(); i ++){
                JSONObject cell = cellsJson.getJSONObject(i);
                cells.add(new IntegerCell(cell.getInt("x"), cell.getInt("y"), cell.getInt("value")));
            }
            // When a grid is present, width, height, cell_size and max_value are all required.
            grid = new Grid(gridJson.getInt("width"), gridJson.getInt("height"),
                    gridJson.getInt("cell_size"), gridJson.getInt("max_value"), cells);
        }else {
            grid = new Grid(0, 0, 0, 0, Collections.<IntegerCell>emptyList());
        }
        return new CalibrationScans(grid, coordinates);
    }
}
