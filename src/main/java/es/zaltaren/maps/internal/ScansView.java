/*
 * Generic view contract for listing scans of type T, watching favourites and showing scan totals.
 */
package es.zaltaren.maps.internal;

import java.util.List;

public interface ScansView<T> {

    void updateScans(List<T> scanList);

    void subscribeFavouritesChanges(StringSetStore favoritesStore);

    void showScansSummary(int totalScans, int favoriteCount, boolean showLeakWarningLink);
}
