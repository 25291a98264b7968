/*
 * Holds a list of user locations, built either from a given list or from a JSON body whose
 * "features" array is turned item by item into UserLocation objects. EMPTY is a shared instance
 * whose list starts empty.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeInfo {
    /**
     * One shared instance: its list is mutable and getUsers returns it directly, so adding to that
     * list changes EMPTY for every user of it.
     */
    public static final RealTimeInfo EMPTY = new RealTimeInfo();
    public List<UserLocation> users = new ArrayList<>();

    public RealTimeInfo() {
        // Empty constructor for empty instance
    }

    public RealTimeInfo(String outdoorProviderId,
                        ArrayList<UserLocation> users,
                        long remainingRequests) {
        this.users = users;
    }

    public RealTimeInfo(String outdoorProviderId,
                        JSONObject body) throws JSONException {
        // getJSONArray throws JSONException when "features" is missing or is not an array, and one
        // bad item stops the whole parse.
        JSONArray features = body.getJSONArray("features");
        for (int i = 0; i < features.length(); i++) {
            JSONObject feature = features.getJSONObject(i);
            users.add(new UserLocation(feature));
        }
    }


    /**
     * Returns the live list, not a copy.
     */
    public List<UserLocation> getUsers() {
        return users;
    }

    @Override
    public String toString() {
        return "RealTimeInfo{" +
                "users=" + users +
                '}';
    }
}
