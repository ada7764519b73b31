// Stand-in for Iris's public API v0 (IrisApiConfig): turning shaders off clears authcore's Shaders pack, turning them on brings the last one back.
package net.irisshaders.iris.api.v0;

import com.alvevo.authcore.client.Shaders;

public class IrisApiConfig {
    /** The pack turned off last, brought back when shaders are turned on. */
    private String last;

    public void setShadersEnabledAndApply(boolean enabled) {
        if (!enabled) {
            if (Shaders.inUse()) last = Shaders.pack();
            Shaders.setPack(null);
        } else if (!Shaders.inUse()) {
            Shaders.setPack(last == null ? "default" : last);
        }
    }
}
