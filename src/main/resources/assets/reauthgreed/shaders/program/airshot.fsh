#version 150

uniform sampler2D DiffuseSampler;
uniform vec4 Pts[16];
uniform vec4 P0;
uniform vec4 P1;

in vec2 texCoord;
out vec4 fragColor;

// P0 = (points, radius, strength, fade); P1.x = 1 for a flock. Pts are camera-relative points:
// each one in front of the eye ripples the picture around where it falls on screen.
void main() {
    vec2 push = vec2(0.0);
    for (int i = 0; i < 16; i++) {
        if (float(i) >= P0.x) break;
        vec3 p = Pts[i].xyz;
        if (p.z <= 0.1) continue;
        vec2 at = 0.5 + p.xy / p.z * 0.5;
        vec2 d = texCoord - at;
        float near = 1.0 - smoothstep(0.0, P0.y / p.z, length(d));
        push += normalize(d + 1e-6) * near;
    }
    fragColor = vec4(texture(DiffuseSampler, texCoord - push * P0.z * P0.w * 0.01).rgb, 1.0);
}
