#version 150

uniform sampler2D DiffuseSampler;
uniform sampler2D DepthSampler;
uniform float Amount;
uniform float Time;
uniform float Far;
uniform float Cutoff;

in vec2 texCoord;
out vec4 fragColor;

// The Order's world: everything beyond Cutoff blocks turns red, nearer things turn to black
// silhouettes.
void main() {
    vec3 world = texture(DiffuseSampler, texCoord).rgb;
    float z = texture(DepthSampler, texCoord).r * 2.0 - 1.0;
    float near = 0.05;
    float distance = 2.0 * near * Far / (Far + near - z * (Far - near));
    float beyond = Cutoff <= 0.0 ? 1.0 : step(Cutoff, distance);
    vec3 red = vec3(0.83, 0.09, 0.17) * (0.9 + 0.1 * sin(Time * 3.0));
    vec3 shape = mix(vec3(0.0), red, beyond);
    fragColor = vec4(mix(world, shape, clamp(Amount, 0.0, 1.0)), 1.0);
}
