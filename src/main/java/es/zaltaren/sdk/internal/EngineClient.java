package es.zaltaren.sdk.internal;

/**
 * The positioning engine's core as the SDK calls it (NativeCore, over the native library): the
 * positioning that computes locations from the session's messages, and the router that finds paths
 * on a building's graph.
 */
public interface EngineClient {

    /**
     * Loads the positioning model: its folder, its files (the first one the building's summary with
     * its floors) and the motion mode.
     */
    void load(String assetPath, String[] cfgFiles, char motionMode);

    /**
     * Loads the building's summary (id, centre, rotation, size) and its paths graph (nodes with floor
     * and metres, edges).
     */
    void loadGraph(String buildingJson, String pois);

    /**
     * Hands a message of the session (Messages.ZaltarenMessage) to the positioning, which answers
     * through its session's response listener.
     */
    void sendProtobufMessage(byte[] data);

    /**
     * Stops the positioning; a model must be loaded again.
     */
    void stop();

    String getRtlsVersion();

    /**
     * The shortest path on the loaded graph between two points, as JSON
     * {@code {"path": [{"floorId", "x", "y"}, ...]}}, or "" when there is none.
     */
    String shortestPath(int orgFloorId, float orgX, float orgY, int dstFloorId, float dstX, float dstY, String options);
}
