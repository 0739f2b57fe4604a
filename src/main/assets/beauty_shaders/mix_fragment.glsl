precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D effectTexture;
uniform sampler2D maskTexture;
uniform float mixStrength;
uniform float showMask;
void main() {
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    vec4 effect = texture2D(effectTexture, textureCoordinate);
    float mask = texture2D(maskTexture, textureCoordinate).a;
    vec4 result = mix(base, effect, clamp(mask * mixStrength, 0.0, 1.0));
    gl_FragColor = mix(result, vec4(1.0, 0.3, 0.3, 1.0), mask * showMask * 0.4);
}
