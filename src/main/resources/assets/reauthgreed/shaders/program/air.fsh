#version 150

uniform sampler2D DiffuseSampler;
uniform vec2 AirStart;
uniform vec2 AirEnd;
uniform float AirStrength;
uniform float AirWidth;
uniform float AirDebug;

in vec2 texCoord;
out vec4 fragColor;

// Bends the picture sideways near the lane from AirStart to AirEnd (screen UV, y down).
void main() {
    vec2 uv = vec2(texCoord.x, 1.0 - texCoord.y);
    vec2 lane = AirEnd - AirStart;
    float t = clamp(dot(uv - AirStart, lane) / max(dot(lane, lane), 1e-6), 0.0, 1.0);
    vec2 off = uv - (AirStart + lane * t);
    float near = 1.0 - smoothstep(0.0, max(AirWidth, 1e-4), length(off));
    vec2 push = normalize(off + 1e-6) * AirStrength * near;
    vec4 colour = texture(DiffuseSampler, texCoord - vec2(push.x, -push.y));
    fragColor = vec4(mix(colour.rgb, vec3(0.4, 0.8, 1.0), near * AirDebug * 0.5), 1.0);
}
