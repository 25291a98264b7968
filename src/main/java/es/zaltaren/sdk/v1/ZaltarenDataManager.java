/*
 * Single shared access point that keeps the application context and fetches a building's model: it
 * checks the model info, downloads the model from the dashboard URL built from the info, writes
 * the text to the disk cache under the building's id and then reports that id to the handler. The
 * download and the cache go through SdkState's repository, not the dataRepository field.
 */
package es.zaltaren.sdk.v1;

import android.content.Context;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.internal.ApiEndpoints;
import es.zaltaren.sdk.internal.DataRepository;
import es.zaltaren.sdk.internal.EngineConfig;
import es.zaltaren.sdk.internal.ErrorBundle;
import es.zaltaren.sdk.internal.ModelInfo;
import es.zaltaren.sdk.internal.ModelPreloadOptions;
import es.zaltaren.sdk.internal.RequestExecutor;
import es.zaltaren.sdk.internal.SdkState;
import es.zaltaren.sdk.internal.StringBodyCallback;
import es.zaltaren.sdk.internal.ZaltarenSdkUtils;
import es.zaltaren.sdk.utils.Handler;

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
        // Keeps the application context rather than the one passed, so this call does not keep an
        // activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Fetches the building's model that the info names and keeps it in the disk cache; the
     * handler gets the building's id. An uncalibrated building fails with the message
     * NOT_CALIBRATED.
     */
    @SuppressWarnings("unchecked")
    public void retrieveModelForBuilding(ModelInfo modelInfo, ModelPreloadOptions options, Handler handler) {
        // A null or uncalibrated info fails at once on the caller's thread, with no request sent
        // and the handler called once.
        if (modelInfo == null || !modelInfo.calibrated) {
            ErrorBundle.Builder error = new ErrorBundle.Builder();
            error.message = modelInfo == null ? "No model info"
                    : ZaltarenModelTask.ModelOfBuildingTaskCallback.ErrorType.NOT_CALIBRATED.name();
            handler.onFailure(new ErrorBundle(error));
            return;
        }
        DataRepository repository = SdkState.dataRepository;
        repository.apiClient.enqueue(repository.apiClient.request(ApiEndpoints.dashboard.buildUrl(modelInfo.url)).build(),
                new StringBodyCallback(new RequestExecutor.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        repository.cacheStorage.initialize();
                        // The success value is cast to String; its bytes, in the platform's
                        // default charset, go under the building id and model.json.
                        repository.cacheStorage.cacheStore.write(ZaltarenSdkUtils.joinPath(modelInfo.buildingId, "model.json"),
                                ((String) model).getBytes());
                        handler.onSuccess(modelInfo.buildingId);
                    }

                    @Override
                    public void onFailure(Error error) {
                        // Network or server errors reach the handler unchanged.
                        handler.onFailure(error);
                    }
                }));
    }
}
