package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

public class PendingIdList {

    public static PendingIdList instance;

    public List<Integer> ids = new ArrayList<>();

    public static PendingIdList getInstance() {
        if (instance == null) {
            instance = new PendingIdList();
        }

        return instance;
    }

    /**
     * Removes one occurrence of the first argument found in the list, checking arguments in order:
     * for [5,7], removeFirstMatch(7,5) leaves [5] and returns true.
     */
    public boolean removeFirstMatch(int... ids) {
        for (int id : ids) {
            if (this.ids.contains(id)) {
                // The Object cast removes by value, not by index.
                this.ids.remove((Object) id);
                return true;
            }
        }

        return false;
    }
}
