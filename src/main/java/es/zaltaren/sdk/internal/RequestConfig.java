package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.communication.CommunicationConfig;
import es.zaltaren.sdk.configuration.network.NetworkOptions;

/**
 * The caller's network options for one fetch, turned into request options when the fetch runs.
 */
public class RequestConfig {

    public NetworkOptions networkOptions;

    public RequestConfig() {
    }

    public RequestConfig(CommunicationConfig communicationConfig) {
        networkOptions = communicationConfig == null ? null : communicationConfig.getNetworkOptions();
    }

    public NetworkRequestOptions toRequestOptions() {
        return new NetworkRequestOptions(new NetworkRequestOptions.Builder()).withNetworkOptions(networkOptions);
    }
}
