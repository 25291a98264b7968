/*
 * Wraps one fixed NetworkOptions value for a dashboard call.
 */
package es.zaltaren.sdk.communication;

import es.zaltaren.sdk.configuration.network.NetworkOptions;
import es.zaltaren.sdk.configuration.network.NetworkOptionsImpl;

/**
 * A call's settings; without options given, the default network options.
 */
public class CommunicationConfigImpl implements CommunicationConfig {

    private final NetworkOptions networkOptions;

    public CommunicationConfigImpl() {
        // Built from a Builder with nothing set, so every option takes the builder's default.
        this(new NetworkOptionsImpl.Builder().build());
    }

    public CommunicationConfigImpl(NetworkOptions networkOptions) {
        this.networkOptions = networkOptions;
    }

    @Override
    public NetworkOptions getNetworkOptions() {
        return networkOptions;
    }
}
