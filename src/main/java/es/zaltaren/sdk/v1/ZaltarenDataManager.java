package es.zaltaren.sdk.v1;

import android.content.Context;

import es.zaltaren.sdk.internal.DataRepository;
import es.zaltaren.sdk.internal.EngineConfig;

/**
 * The v1 API's access to the building models the positioning engine uses; one for the app.
 */
public final class ZaltarenDataManager {

    public static final ZaltarenDataManager instance = new ZaltarenDataManager();

    public Context context;
    public DataRepository dataRepository;
    public EngineConfig engineConfig;

    private ZaltarenDataManager() {
    }

    public static ZaltarenDataManager getZaltarenDataManager() {
        return instance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }
}
