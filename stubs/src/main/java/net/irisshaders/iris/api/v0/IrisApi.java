// Stand-in for Iris's public API v0 (IrisApi): the one instance and its config, which switches authcore's Shaders pack.
package net.irisshaders.iris.api.v0;

public final class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();
    private final IrisApiConfig config = new IrisApiConfig();

    private IrisApi() {}

    public static IrisApi getInstance() { return INSTANCE; }

    public IrisApiConfig getConfig() { return config; }
}
