package es.zaltaren.sdk.v1;

import es.zaltaren.sdk.internal.DataRepository;

/**
 * The v1 API's login: the data repository whose account it uses.
 */
public final class ZaltarenLogin {

    public static DataRepository dataRepository;

    private ZaltarenLogin() {
    }
}
