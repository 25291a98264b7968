/*
 * Holds one tile reference set through its Builder; the local path and the URL may each be given
 * or left null, so both, either or neither may be present.
 */
package es.zaltaren.sdk.model.cartography;

/**
 * One map tile of a floor: a file already on the device, or the address to fetch it from.
 */
public class ZaltarenTile {

    private final String localPath;
    private final String url;

    private ZaltarenTile(Builder builder) {
        localPath = builder.localPath;
        url = builder.url;
    }

    /**
     * True whenever a local path was set, whether or not a URL was also set. It says nothing about
     * url.
     */
    public boolean isLocalPath() {
        return localPath != null;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ZaltarenTile{localPath='" + localPath + "', url='" + url + "'}";
    }

    public static class Builder {
        private String localPath;
        private String url;

        public Builder localPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public ZaltarenTile build() {
            return new ZaltarenTile(this);
        }
    }
}
