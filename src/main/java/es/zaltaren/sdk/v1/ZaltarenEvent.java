package es.zaltaren.sdk.v1;

import es.zaltaren.sdk.model.cartography.Circle;

import java.util.Objects;

/**
 * An event of a building, as the dashboard gives it: it is shown to a user who enters its trigger
 * circle, and converted when the user then reaches its conversion circle, if it has one.
 */
public class ZaltarenEvent {

    public final String id;
    public final String name;
    public final String infoHtml;
    public final String buildingIdentifier;
    public final Circle trigger;
    public final Circle conversion;

    public ZaltarenEvent(String id, String name, String infoHtml, String buildingIdentifier, Circle trigger, Circle conversion) {
        this.id = id;
        this.name = name;
        this.infoHtml = infoHtml;
        this.buildingIdentifier = buildingIdentifier;
        this.trigger = trigger;
        this.conversion = conversion;
    }

    public String getName() {
        return name;
    }

    public String getInfoHtml() {
        return infoHtml;
    }

    public Circle getTrigger() {
        return trigger;
    }

    public Circle getConversion() {
        return conversion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ZaltarenEvent that = (ZaltarenEvent) o;
        return Objects.equals(id, that.id) && Objects.equals(name, that.name) && Objects.equals(infoHtml, that.infoHtml)
                && Objects.equals(buildingIdentifier, that.buildingIdentifier) && Objects.equals(trigger, that.trigger)
                && Objects.equals(conversion, that.conversion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, buildingIdentifier);
    }

    @Override
    public String toString() {
        return "ZaltarenEvent{id='" + id + "', name='" + name + "'}";
    }
}
