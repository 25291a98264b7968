/*
 * Models one turn-by-turn navigation instruction: a range of step indices, an action, an
 * orientation class with its angle in radians, a distance, and a floor delta with an optional
 * target floor. Instances come from two sources. The angle-based constructors classify the angle
 * through setOrientation. The Builder takes the action and orientation type exactly as given.
 * Consecutive instructions are merged by checking isChunckableWith and then calling chunk. toText
 * renders an instruction as localized text from string and plural resources. The same fields are
 * written to and read from a Parcel in a fixed order, and toMap exports them as a map.
 */
package es.zaltaren.sdk.model.directions;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import es.zaltaren.sdk.R;
import es.zaltaren.sdk.internal.SdkState;
import es.zaltaren.sdk.model.MapperInterface;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Indication implements Parcelable, MapperInterface {

    /**
     * setOrientation only ever derives GO_AHEAD, TURN, CHANGE_FLOOR or INVALID_ACTION. END and
     * CALCULATING are only assigned through the Builder, as in the shared constants below.
     */
    public enum Action {
        CALCULATING,
        INVALID_ACTION,
        TURN,
        GO_AHEAD,
        CHANGE_FLOOR,
        END
    }

    /**
     * EMPTY keeps every default, so it has INVALID_ACTION and INVALID_ORIENTATION and isValid
     * returns false. END and CALCULATING are valid through their action alone. These instances are
     * shared, and Route.indicationForNextStep hands END to each caller that runs past the last
     * match.
     */
    public static final Indication EMPTY = new Indication.Builder()
            .build();
    public static final Indication END = new Indication.Builder()
            .setInstructionType(Indication.Action.END)
            .build();
    public static final Indication CALCULATING = new Indication.Builder()
            .setInstructionType(Indication.Action.CALCULATING)
            .build();

    /**
     * setOrientation only assigns STRAIGHT, RIGHT, LEFT, BACKWARD or INVALID_ORIENTATION. The VEER
     * and SHARP values appear only when set through the Builder or the public fields, and toText
     * prints no turn words for them.
     */
    public enum Orientation {
        INVALID_ORIENTATION,
        STRAIGHT,
        VEER_RIGHT,
        RIGHT,
        SHARP_RIGHT,
        VEER_LEFT,
        LEFT,
        SHARP_LEFT,
        BACKWARD,
    }

    /**
     * Inclusive range of route step indices covered by this instruction;
     * Route.indicationForNextStep tests node indices against it.
     */
    public int stepIdxOrigin = 0;
    public int stepIdxDestination = 0;
    // Labels
    public Action instructionType = Action.INVALID_ACTION;
    public Orientation orientationType = Orientation.INVALID_ORIENTATION;

    // Angles
    public double orientation = 0.0;

    // Distances
    public double distance = 0.0;
    /**
     * True exactly when distanceToNextLevel is non-zero; the constructors, the Builder constructor
     * and setDistanceToNextLevel all recompute it from the delta.
     */
    public boolean neededLevelChange = false;
    /**
     * Signed number of floors to move; toText reads a positive value as up and a negative value as
     * down.
     */
    public int distanceToNextLevel = 0;
    /**
     * Target floor, or null; when present, toText prints it in place of the floor count.
     */
    public Integer nextLevel;

    /**
     * Leaves every default: both INVALID types, zero distances, no level change and a null
     * nextLevel.
     */
    public Indication() {
    }

    /**
     * Builds a single-step instruction, with origin and destination both set to stepIdx.
     * distanceToNextLevel must be assigned before setOrientation runs, because that call reads it
     * to choose CHANGE_FLOOR over a turn or a go-ahead.
     */
    public Indication(int stepIdx, double orientation, double distance,
                int distanceToNextLevel) {

        this.stepIdxOrigin = this.stepIdxDestination = stepIdx;
        this.distance = distance;
        this.distanceToNextLevel = distanceToNextLevel;
        this.neededLevelChange = Math.abs(distanceToNextLevel) != 0;

        nextLevel = null;

        setOrientation(orientation);
    }

    /**
     * Keeps the given nextLevel only when the floor delta is non-zero. For example, delta 0 with
     * nextLevel 2 still leaves nextLevel null.
     */
    public Indication(int stepIdx, double orientation,
                      double distance, int distanceToNextLevel, Integer nextLevel) {

        this(stepIdx, orientation, distance, distanceToNextLevel);
        if (neededLevelChange && distanceToNextLevel != 0) {
            this.nextLevel = nextLevel;
        } else {
            this.nextLevel = null;
        }

    }

    // Orientation in radians: within ±π/4 is straight, from π/4 to 3π/4 is left
    // (negative for right), and beyond ±3π/4 is backward.
    public void setOrientation(double orientation) {
        this.orientation = orientation;

        // The ranges touch only at their bounds and each bound belongs to one class, so at most
        // one check matches. For example, -0.5 gives STRAIGHT, 1.0 falls in [π/4, 3π/4] and gives
        // LEFT, and 3.0 gives BACKWARD. NaN fails every comparison and stays INVALID_ORIENTATION.
        Orientation orientationType = Orientation.INVALID_ORIENTATION;
        if (orientation > -0.7853981633974483 && orientation < 0.7853981633974483) {
            orientationType = Orientation.STRAIGHT;
        }
        if (orientation <= -0.7853981633974483 && orientation >= -2.356194490192345) {
            orientationType = Orientation.RIGHT;
        }
        if (orientation >= 0.7853981633974483 && orientation <= 2.356194490192345) {
            orientationType = Orientation.LEFT;
        }
        if (orientation < -2.356194490192345 || orientation > 2.356194490192345) {
            orientationType = Orientation.BACKWARD;
        }
        this.orientationType = orientationType;

        // A non-zero floor delta outranks the angle: delta 1 with angle 0 gives CHANGE_FLOOR while
        // orientationType stays STRAIGHT. Otherwise STRAIGHT maps to GO_AHEAD and every turn class
        // maps to TURN. INVALID_ORIENTATION leaves INVALID_ACTION.
        Action actionType = Action.INVALID_ACTION;
        if (Math.abs(distanceToNextLevel) > 0) {
            actionType = Action.CHANGE_FLOOR;
        } else {
            switch (orientationType) {
                case STRAIGHT:
                    actionType = Action.GO_AHEAD;
                    break;
                case RIGHT:
                case LEFT:
                case SHARP_RIGHT:
                case SHARP_LEFT:
                case VEER_RIGHT:
                case VEER_LEFT:
                case BACKWARD:
                    actionType = Action.TURN;
                    break;
                default:
                    break;
            }
        }
        this.instructionType = actionType;
    }

    /**
     * Checks indication to be chunkable with other indication.
     *
     * @param other other
     * @return boolean
     */
    public boolean isChunckableWith(Indication other) {

        // Three cases allow merging. First, this is GO_AHEAD or TURN and other is GO_AHEAD.
        // Second, both are CHANGE_FLOOR and this has zero distance. Third, this is CHANGE_FLOOR,
        // other is GO_AHEAD and the two distances sum below 5. For example, CHANGE_FLOOR 2 m then
        // GO_AHEAD 2.5 m sums to 4.5 and merges, but GO_AHEAD 3 m sums to 5 and does not. other
        // must be non-null.
        if (((this.getIndicationType() == Action.GO_AHEAD
                || this.getIndicationType() == Action.TURN) && (
                other.getIndicationType() == Action.GO_AHEAD)) ||
                (this.getIndicationType() == Action.CHANGE_FLOOR
                        && other.getIndicationType() == Action.CHANGE_FLOOR
                        && this.getDistance() == 0)
                ||
                (this.getIndicationType() == Action.CHANGE_FLOOR
                        && other.getIndicationType() == Action.GO_AHEAD
                        && this.getDistance() + other.getDistance() < 5)

        ) {
            return true;
        }

        return false;
    }

    /**
     * Chunks the current indication with another one.
     *
     * @return Indication
     */
    public Indication chunk(Indication other) {
        // The result keeps this indication's action and orientation type, and the other's next
        // level when it has one. It sums the distances, orientations and level deltas. For example, GO_AHEAD 3 m chunked with
        // GO_AHEAD 4.2 m gives GO_AHEAD 7.2 m. The Builder re-derives neededLevelChange from the
        // summed delta, so deltas of +1 and -1 give 0 and a null nextLevel.
        return new Indication.Builder()
                .setStepIdxOrigin(this.getStepIdxOrigin())
                .setStepIdxDestination(other.getStepIdxOrigin())
                .setInstructionType(this.getIndicationType())
                .setDistance(this.getDistance() + other.getDistance())
                .setOrientation((this.getOrientation() + other.getOrientation()))
                .setOrientationType(this.getOrientationType())
                .setDistanceToNextLevel(
                        this.getDistanceToNextLevel() + other.getDistanceToNextLevel())
                .setNextLevel(other.getNextLevel() != null ? other.getNextLevel() : this.getNextLevel())
                .build();

    }

    public boolean isNeededLevelChange() {
        return neededLevelChange;
    }

    public void setDistance(double value) {
        distance = value;
    }

    public void setStepIdxOrigin(int idx) {
        stepIdxOrigin = idx;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Updates neededLevelChange but leaves instructionType alone; call setOrientation afterwards
     * if the action should follow the new delta.
     */
    public void setDistanceToNextLevel(int value) {
        distanceToNextLevel = value;
        neededLevelChange = (value != 0);
    }

    public int getDistanceToNextLevel() {
        return distanceToNextLevel;
    }

    public Orientation getOrientationType() {
        return orientationType;
    }

    public double getOrientation() {
        return orientation;
    }

    public int getStepIdxOrigin() {
        return stepIdxOrigin;
    }

    public int getStepIdxDestination() {
        return stepIdxDestination;
    }

    /**
     * Returns the instructionType field; toMap exports it under the key "indicationType".
     */
    public Action getIndicationType() {
        return instructionType;
    }

    public Integer getNextLevel() {
        return nextLevel;
    }

    /**
     * Either a set action or a set orientation is enough. For example, END built with no
     * orientation type is still valid.
     */
    public boolean isValid() {
        return instructionType != Action.INVALID_ACTION ||
                orientationType != Orientation.INVALID_ORIENTATION;
    }

    @Override
    public String toString() {
        return "Indication{" +
                "stepIdxOrigin=" + stepIdxOrigin +
                ", stepIdxDestination=" + stepIdxDestination +
                ", indicationType=" + instructionType +
                ", orientationType=" + orientationType +
                ", orientation=" + orientation +
                ", distance=" + distance +
                ", needLevelChange=" + neededLevelChange +
                ", distanceToNextLevel=" + distanceToNextLevel +
                ", nextLevel=" + nextLevel +
                '}';
    }

    /**
     * Compares every field. Doubles go through Double.compare, so NaN equals NaN and 0.0 differs
     * from -0.0. nextLevel is compared null-safely.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Indication that = (Indication) o;

        if (stepIdxOrigin != that.stepIdxOrigin) return false;
        if (stepIdxDestination != that.stepIdxDestination) return false;
        if (Double.compare(that.orientation, orientation) != 0) return false;
        if (Double.compare(that.distance, distance) != 0) return false;
        if (neededLevelChange != that.neededLevelChange) return false;
        if (distanceToNextLevel != that.distanceToNextLevel) return false;
        if (instructionType != that.instructionType) return false;
        if (orientationType != that.orientationType) return false;
        return nextLevel != null ?
                nextLevel.equals(that.nextLevel) :
                that.nextLevel == null;

    }

    /**
     * Hashes the same fields as equals, so equal instances get equal hashes.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = stepIdxOrigin;
        result = 31 * result + stepIdxDestination;
        result = 31 * result + instructionType.hashCode();
        result = 31 * result + orientationType.hashCode();
        // doubleToLongBits followed by folding the high and low halves with XOR matches the
        // bitwise comparison Double.compare makes in equals.
        temp = Double.doubleToLongBits(orientation);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(distance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (neededLevelChange ? 1 : 0);
        result = 31 * result + distanceToNextLevel;
        result = 31 * result + (nextLevel != null ? nextLevel.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Translate route indication in a string using the context's locale.
     */
    public String toText(Context context) {
        return toText(context, null);
    }

    /**
     * Translate route indication in a string.
     * {@link Locale} can be null.
     * @param context context.
     * @param locale If null, the context's locale will be applied.
     * @return String with info.
     */
    public String toText(Context context, Locale locale) {

        // instruction is appended to in most branches; the END, CALCULATING and default branches
        // overwrite it instead.
        String instruction = "";

        Resources resources;
        // With a locale given, a separate Resources object is built on a copy of the context's
        // configuration. Strings then resolve in that locale without altering the context's own
        // resources.
        if (locale != null) {
            Resources old = context.getResources();
            AssetManager assets = old.getAssets();
            DisplayMetrics metrics = old.getDisplayMetrics();
            Configuration config = new Configuration(old.getConfiguration());
            config.locale = locale;
            resources = new Resources(assets, metrics, config);
        } else {
            resources = context.getResources();
        }

        switch (this.getIndicationType()) {
            case GO_AHEAD:
                // Rounds the distance up to whole metres for plural selection: 3.2 m becomes 4
                // metres.
                int varInt = (int) Math.ceil(this.getDistance());
                instruction += resources
                        .getString(R.string.go_ahead1) + " " + resources
                        .getQuantityString(R.plurals.metre, varInt, varInt);
                break;
            case CHANGE_FLOOR:
                // With a known target floor, the up or down string serves as a format pattern for
                // the floor number. It is formatted with the default locale, not the locale
                // argument. With delta 0 the pattern is empty and the result stays empty.
                if(this.getNextLevel() != null){
                    if (this.getDistanceToNextLevel() > 0) {
                        instruction += resources.getString(R.string.go_up_to_floor);
                    } else if (this.getDistanceToNextLevel() < 0) {
                        instruction += resources.getString(R.string.go_down_to_floor);
                    }
                    instruction = String.format(Locale.getDefault(), instruction, this.getNextLevel());
                }else{
                    // Without a target floor, the text is the direction, then the absolute floor
                    // count, then metres if the distance is positive. For example, delta -2 with
                    // 1.5 m gives go_down, 2 floors, go_ahead2 and 2 metres.
                    if (this.getDistanceToNextLevel() > 0) {
                        instruction += resources.getString(R.string.go_up);
                    } else if (this.getDistanceToNextLevel() < 0) {
                        instruction += resources.getString(R.string.go_down);
                    }

                    int floors = Math.abs(this.getDistanceToNextLevel());
                    instruction += " " + resources.getQuantityString(R.plurals.floor, floors, floors);
                    if (this.getDistance() > 0) {
                        int meters = (int) Math.ceil(this.getDistance());
                        instruction += " " + resources.getString(R.string.go_ahead2) + " " + resources
                                .getQuantityString(R.plurals.metre, meters, meters);
                    }
                }
                break;
            case TURN:
                // Only LEFT, RIGHT and BACKWARD add turn words; other classes get only the
                // distance part, which then starts with a space.
                switch (this.getOrientationType()) {
                    case LEFT:
                        instruction += resources.getString(R.string.turn_left);
                        break;
                    case RIGHT:
                        instruction += resources.getString(R.string.turn_right);
                        break;
                    case BACKWARD:
                        instruction += resources.getString(R.string.turn_around);
                        break;
                }
                int varInt2 = (int) Math.ceil(this.getDistance());
                if (this.getDistance() > 0) {
                    instruction += " " + resources.getString(R.string
                            .go_ahead2) + " " + resources.getQuantityString(R.plurals.metre,
                            varInt2, varInt2);
                }
                break;
            case END:
                instruction = resources.getString(R.string.end);
                break;
            case CALCULATING:
                instruction = resources.getString(R.string.calculating_directions);
                break;
            // Reached by INVALID_ACTION.
            default:
                instruction = resources.getString(R.string.undefined);
                break;

        }

        return instruction;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums are written as ordinals, with -1 for null, so reordering either enum changes what
        // earlier parcels decode to. nextLevel goes through writeValue so that null round-trips.
        // The Parcel constructor must read in this exact order.
        dest.writeInt(this.stepIdxOrigin);
        dest.writeInt(this.stepIdxDestination);
        dest.writeInt(this.instructionType == null ? -1 : this.instructionType.ordinal());
        dest.writeInt(this.orientationType == null ? -1 : this.orientationType.ordinal());
        dest.writeDouble(this.orientation);
        dest.writeDouble(this.distance);
        dest.writeByte(this.neededLevelChange ? (byte) 1 : (byte) 0);
        dest.writeInt(this.distanceToNextLevel);
        dest.writeValue(this.nextLevel);
    }

    /**
     * The field read order must mirror writeToParcel exactly. The sequence is two ints, two enum
     * ordinals, two doubles, a byte flag, an int and the next level.
     */
    public Indication(Parcel in) {
        this.stepIdxOrigin = in.readInt();
        this.stepIdxDestination = in.readInt();
        int tmpInstructionType = in.readInt();
        // Maps -1 to the INVALID value rather than null, so a read instance never holds a null
        // enum.
        this.instructionType =
                tmpInstructionType == -1 ? Action.INVALID_ACTION : Action.values()[tmpInstructionType];
        int tmpOrientationType = in.readInt();
        this.orientationType = tmpOrientationType == -1 ?
                Orientation.INVALID_ORIENTATION : Orientation.values()[tmpOrientationType];
        this.orientation = in.readDouble();
        this.distance = in.readDouble();
        this.neededLevelChange = in.readByte() != 0;
        this.distanceToNextLevel = in.readInt();
        this.nextLevel = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android's Parcelable machinery finds this static field by name to rebuild instances and
     * arrays.
     */
    public static final Parcelable.Creator<Indication> CREATOR = new Parcelable.Creator<Indication>() {
        @Override
        public Indication createFromParcel(Parcel source) {
            return new Indication(source);
        }

        @Override
        public Indication[] newArray(int size) {
            return new Indication[size];
        }
    };

    @Override
    public Map<String, Object> toMap() {
        // Enums are stored by name and numbers are boxed. humanReadableMessage is added only when
        // SdkState.context is set, and it is rendered in that context's locale. nextLevel may be
        // stored as null.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("distance", getDistance());
        map.put("distanceToNextLevel", getDistanceToNextLevel());
        map.put("indicationType", getIndicationType().toString());
        map.put("orientation", getOrientation());
        map.put("orientationType", getOrientationType().toString());
        map.put("stepIdxDestination", getStepIdxDestination());
        map.put("stepIdxOrigin", getStepIdxOrigin());
        map.put("neededLevelChange", isNeededLevelChange());
        Context context = SdkState.context;
        if(context != null){
            map.put("humanReadableMessage", this.toText(context));
        }

        map.put("nextLevel", getNextLevel());
        return map;
    }

    /**
     * Fields start at zero and null. Unlike the angle constructors, build does not derive the
     * action or orientation type from the angle. The Indication(Builder) constructor derives
     * neededLevelChange, so no setter exists for it.
     */
    public static class Builder {
        public int stepIdxOrigin;
        public int stepIdxDestination;
        public Action instructionType;
        public Orientation orientationType;
        public double orientation;
        public double distance;
        public int distanceToNextLevel;
        public Integer nextLevel;

        public Builder setStepIdxOrigin(int stepIdxOrigin) {
            this.stepIdxOrigin = stepIdxOrigin;
            return this;
        }

        public Builder setStepIdxDestination(int stepIdxDestination) {
            this.stepIdxDestination = stepIdxDestination;
            return this;
        }

        public Builder setInstructionType(Indication.Action instructionType) {
            this.instructionType = instructionType;
            return this;
        }

        public Builder setOrientationType(Indication.Orientation orientationType) {
            this.orientationType = orientationType;
            return this;
        }

        public Builder setOrientation(double orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setDistance(double distance) {
            this.distance = distance;
            return this;
        }

        public Builder setDistanceToNextLevel(int distanceToNextLevel) {
            this.distanceToNextLevel = distanceToNextLevel;
            return this;
        }

        public Builder setNextLevel(Integer nextLevel) {
            this.nextLevel = nextLevel;
            return this;
        }


        public Indication build() {
            return new Indication(this);
        }
    }

    /**
     * Copies the builder fields, keeps the INVALID defaults when an enum was left null, and
     * derives neededLevelChange from the delta.
     */
    public Indication(Builder builder) {
        this.stepIdxOrigin = builder.stepIdxOrigin;
        this.stepIdxDestination = builder.stepIdxDestination;
        if (builder.instructionType != null) {
            this.instructionType = builder.instructionType;
        }
        if (builder.orientationType != null) {
            this.orientationType = builder.orientationType;
        }
        this.orientation = builder.orientation;
        this.distance = builder.distance;
        this.distanceToNextLevel = builder.distanceToNextLevel;
        this.neededLevelChange = Math.abs(distanceToNextLevel) != 0;
        // nextLevel survives only with a non-zero delta. For example, a Builder given nextLevel 3
        // but no delta yields null.
        this.nextLevel = neededLevelChange && distanceToNextLevel != 0? builder.nextLevel : null;

    }

}
