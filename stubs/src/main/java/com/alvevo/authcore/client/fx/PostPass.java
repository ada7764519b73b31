// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.client.fx;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/** One post-processing pass an Fx asks for this frame: the program and how it sets its uniforms. */
public record PostPass(String program, Consumer<Uniforms> uniforms) {
    /** The uniform values a pass sets, kept by name. */
    public static final class Uniforms {
        public final Map<String, float[]> values = new LinkedHashMap<>();

        public Uniforms vec4s(String name, float[] packed) { values.put(name, packed.clone()); return this; }
        public Uniforms f4(String name, float a, float b, float c, float d) { values.put(name, new float[] {a, b, c, d}); return this; }
        public Uniforms f1(String name, float a) { values.put(name, new float[] {a}); return this; }
    }

    /** Runs the setter and returns what it set. */
    public Map<String, float[]> values() {
        Uniforms u = new Uniforms();
        if (uniforms != null) uniforms.accept(u);
        return u.values;
    }
}
