/*
 * Immutable wrapper around one tag string, built through its Builder; the tag stays null when the
 * builder's tag is never called.
 */
package es.zaltaren.sdk.directions;

/**
 * A tag of the paths graph that a {@link DirectionsModifier} acts on.
 */
public class TagModifier {

    private final String tag;

    private TagModifier(Builder builder) {
        tag = builder.tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "TagModifier{tag='" + tag + "'}";
    }

    public static class Builder {
        private String tag;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public TagModifier build() {
            return new TagModifier(this);
        }
    }
}
