/*
 * Bridges the native positioning core. The 'server' library is loaded when the class initializes,
 * and the core passes serialized responses back through receiveProtobufPose. Each response is
 * parsed, stamped with a ping and the INPHONE provider type, and handed to the session's response
 * listener.
 */
package es.zaltaren.sdk.v1.provider.inphone;

import com.google.protobuf.InvalidProtocolBufferException;

import es.zaltaren.sdk.internal.EngineClient;
import es.zaltaren.sdk.internal.ProviderSession;
import es.zaltaren.sdk.internal.ProviderType;
import es.zaltaren.sdk.v1.messages.Responses;

public class NativeCore implements EngineClient {

    // Used to load the 'server' library on application startup.
    static {
        System.loadLibrary("server");
    }

    public final ProviderSession session;

    public NativeCore(ProviderSession session) {
        this.session = session;
    }

    public void receiveProtobufPose(byte[] data) {
        try {
            long now = System.currentTimeMillis();
            // Bytes that are not a valid Response throw here. The catch prints the trace and drops
            // the sample, so it never reaches the listener.
            Responses.Response response = Responses.Response.parseFrom(data);
            Responses.Response toListener = Responses.Response.newBuilder(response)
                    .setPing((int) (now - response.getTimestamp()))
                    .setProvider(ProviderType.INPHONE)
                    .build();
            session.responseListener.dispatchResponse(toListener);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public void onError(String message) {
        // Errors reported by the native core are ignored
    }

    public native void load(String assetPath, String[] cfgFiles, char motion_mode);

    public native void loadGraph(String buildingJson, String pois);

    public native void sendProtobufMessage(byte[] data);

    public native void stop();

    public native String getRtlsVersion();

    public native String shortestPath(int orgFloorId, float orgX, float orgY, int dstFloorId, float dstX, float dstY, String options);
}
