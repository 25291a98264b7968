/*
 * Pairs one action with a list of tags, both set through the nested Builder. The built object
 * keeps the builder's list itself, with no copy, so later changes to a list passed to tags show
 * through getTags.
 */
package es.zaltaren.sdk.directions;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes route search avoid or prefer the paths that carry some tags.
 */
public class DirectionsModifier {

    public enum Actions {
        AVOID,
        PRIORITIZE
    }

    private final Actions action;
    private final List<TagModifier> tags;

    private DirectionsModifier(Builder builder) {
        action = builder.action;
        tags = builder.tags;
    }

    public Actions getAction() {
        return action;
    }

    public List<TagModifier> getTags() {
        return tags;
    }

    @Override
    public String toString() {
        return "DirectionsModifier{action=" + action + ", tags=" + tags + '}';
    }

    public static class Builder {
        private Actions action;
        /**
         * Starts empty, so a modifier built without tags has an empty list rather than null;
         * action, by contrast, stays null when never set.
         */
        private List<TagModifier> tags = new ArrayList<>();

        public Builder action(Actions action) {
            this.action = action;
            return this;
        }

        public Builder tags(List<TagModifier> tags) {
            this.tags = tags;
            return this;
        }

        public DirectionsModifier build() {
            return new DirectionsModifier(this);
        }
    }
}
