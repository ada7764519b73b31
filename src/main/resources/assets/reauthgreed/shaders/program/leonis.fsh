#version 150

uniform sampler2D DiffuseSampler;
uniform sampler2D StarSampler;
uniform sampler2D DepthSampler;
uniform float Amount;
uniform float Grain;
uniform float Time;
uniform vec3 Forward;
uniform vec3 Right;
uniform vec3 Up;
uniform vec2 Lens;
uniform vec3 Tint;

in vec2 texCoord;
out vec4 fragColor;

// Closing the eyes: the world fades into a tinted star field seen along the view ray.
void main() {
    vec3 world = texture(DiffuseSampler, texCoord).rgb;
    vec2 ndc = texCoord * 2.0 - 1.0;
    vec3 ray = normalize(Forward + Right * ndc.x * Lens.x + Up * ndc.y * Lens.y);
    vec2 starUv = vec2(atan(ray.z, ray.x) / 6.2831853, asin(clamp(ray.y, -1.0, 1.0)) / 3.1415927 + 0.5);
    vec3 stars = texture(StarSampler, starUv).rgb;
    float depth = texture(DepthSampler, texCoord).r;
    float noise = fract(sin(dot(texCoord + Time, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;
    vec3 dark = Tint * (0.08 + 0.1 * (1.0 - depth)) + stars + noise * Grain * 0.05;
    fragColor = vec4(mix(world, dark, clamp(Amount, 0.0, 1.0)), 1.0);
}
