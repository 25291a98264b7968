/*
 * Immutable theme value that pairs a logo URL with a primary/secondary colour pair, with
 * null-aware equality so themes can be compared or used as hash keys.
 */
package es.zaltaren.maps.internal;

public class AppTheme {
    private final Colors colors;
    private final String logoUrl;

    /**
     * Either argument may be null; isValid reports whether anything usable was given.
     */
    public AppTheme(String logoUrl, Colors colors) {
        this.logoUrl = logoUrl;
        this.colors = colors;
    }

    public Colors getColors() {
        return colors;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * A theme counts as valid when at least one part is present, so a logo alone or colours alone
     * is enough.
     */
    public boolean isValid() {
        return colors != null || logoUrl != null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The exact class check means a subclass instance never equals an AppTheme, which keeps
        // equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AppTheme appTheme = (AppTheme) obj;

        if (logoUrl != null ? !logoUrl.equals(appTheme.logoUrl) : appTheme.logoUrl != null) {
            return false;
        }

        return colors != null ? colors.equals(appTheme.colors) : appTheme.colors == null;
    }

    @Override
    public int hashCode() {
        // Example: a null logo with Colors(1, 2) gives 0 * 31 + 33 = 33, consistent with equals
        // treating two null fields as equal.
        int result = logoUrl != null ? logoUrl.hashCode() : 0;
        result = 31 * result + (colors != null ? colors.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AppTheme{" +
            "logoUrl='" + logoUrl + '\'' +
            ", colors=" + colors +
            '}';
    }

    /**
     * Colours are plain ints, and two Colors are equal only when both fields match.
     */
    public static class Colors {
        private final int primary;
        private final int secondary;

        public Colors(int primary, int secondary) {
            this.primary = primary;
            this.secondary = secondary;
        }

        public int getPrimary() {
            return primary;
        }

        public int getSecondary() {
            return secondary;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            Colors colors = (Colors) obj;

            if (primary != colors.primary) {
                return false;
            }

            return secondary == colors.secondary;
        }

        @Override
        public int hashCode() {
            // Example: primary 1 and secondary 2 hash to 31 * 1 + 2 = 33.
            int result = primary;
            result = 31 * result + secondary;
            return result;
        }

        @Override
        public String toString() {
            return "Colors{" +
                "primary=" + primary +
                ", secondary=" + secondary +
                '}';
        }
    }
}
