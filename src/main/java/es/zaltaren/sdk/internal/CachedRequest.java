package es.zaltaren.sdk.internal;

import org.json.JSONException;

/**
 * A dashboard GET whose answer body is kept in the disk cache under its key: the endpoint to ask,
 * how the body is read as JSON and how that JSON becomes the result. {@link RequestExecutor} runs
 * it.
 *
 * @param <T> type of the result.
 */
public class CachedRequest<T> {

    /**
     * Reads an answer's body as a JSON value.
     */
    public interface Reader {
        Object read(String body) throws JSONException;
    }

    /**
     * Turns the JSON value of an answer into the result.
     */
    public interface Converter<T> {
        T convert(Object json) throws JSONException;
    }

    public final RestClient client;
    public final ApiEndpoints.Endpoint endpoint;
    public final String cacheKey;
    public final DiskCache cache;
    public final Reader reader;
    public final Converter<T> converter;
    public final String name;

    public CachedRequest(RestClient client, ApiEndpoints.Endpoint endpoint, String cacheKey, DiskCache cache,
                         Reader reader, Converter<T> converter, String name) {
        this.client = client;
        this.endpoint = endpoint;
        this.cacheKey = cacheKey;
        this.cache = cache;
        this.reader = reader;
        this.converter = converter;
        this.name = name;
    }

    public T parse(String body) throws JSONException {
        return converter.convert(reader.read(body));
    }
}
