precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D lookupTexture;
uniform sampler2D maskTexture;
uniform float maskStrength;
uniform float hasLookup;
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float blue = color.b * 63.0;
    vec2 q1 = vec2(floor(floor(blue) / 8.0), floor(blue) - floor(floor(blue) / 8.0) * 8.0);
    vec2 q2 = vec2(floor(ceil(blue) / 8.0), ceil(blue) - floor(ceil(blue) / 8.0) * 8.0);
    vec2 t1 = vec2(q1.y * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.r,
                   q1.x * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.g);
    vec2 t2 = vec2(q2.y * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.r,
                   q2.x * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.g);
    vec4 looked = mix(texture2D(lookupTexture, t1), texture2D(lookupTexture, t2), fract(blue));
    float mask = texture2D(maskTexture, textureCoordinate).r;
    gl_FragColor = mix(color, vec4(looked.rgb, color.a), hasLookup * mask * maskStrength);
}
