package es.zaltaren.sdk.internal;

/**
 * The positioning engine's core as the SDK calls it: the router that finds paths on a building's
 * graph.
 */
public interface EngineClient {

    /**
     * Loads the building's paths graph (nodes with floor and metres, edges) and the building's
     * summary (id, centre, rotation, size).
     */
    void loadGraph(String graph, String building);

    /**
     * The shortest path on the loaded graph between two points, as JSON
     * {@code {"path": [{"floorId", "x", "y"}, ...]}}, or "" when there is none.
     */
    String shortestPath(int orgFloorId, float orgX, float orgY, int dstFloorId, float dstX, float dstY, String options);
}
