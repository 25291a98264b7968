package es.zaltaren.sdk.model.location.groundtruth;

/**
 * A position the user marks as the true one, sent with the next sensor message.
 */
public class GroundTruthEvent {

    private final String floorId;
    private final float x;
    private final float y;

    public GroundTruthEvent(String floorId, float x, float y) {
        this.floorId = floorId;
        this.x = x;
        this.y = y;
    }

    public String getFloorId() {
        return floorId;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
