package es.zaltaren.sdk.internal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Turns a JSON array of a dashboard answer into a list, each object through the item parser;
 * items that parse to null are left out.
 *
 * @param <T> type of the items.
 */
public class JsonListParser<T> implements CachedRequest.Converter<List<T>> {

    public final JsonParser<T> itemParser;

    public JsonListParser(JsonParser<T> itemParser) {
        this.itemParser = itemParser;
    }

    @Override
    public List<T> convert(Object json) throws JSONException {
        JSONArray array = (JSONArray) json;
        List<T> items = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            T item = itemParser.parse(array.getJSONObject(i));
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
}
