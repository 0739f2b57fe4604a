package com.elrovio.beautymain.data;

/**
 * Which editing modules the editor's two tabs offer, in order (filters have the editor's own
 * button; the decoration entry is dropped by the editor unless its A/B test is on).
 */
public class BeautySubModuleConfig {

    public static BeautySubModuleEnum[] getBaseEditModules() {
        return new BeautySubModuleEnum[]{
                BeautySubModuleEnum.Crop, BeautySubModuleEnum.Rotate, BeautySubModuleEnum.Adjust, BeautySubModuleEnum.Brightness, BeautySubModuleEnum.Contrast,
                BeautySubModuleEnum.Saturation, BeautySubModuleEnum.Definition, BeautySubModuleEnum.ColorTemperature,
                BeautySubModuleEnum.Halation, BeautySubModuleEnum.FillLight, BeautySubModuleEnum.HighLight,
                BeautySubModuleEnum.Shadow, BeautySubModuleEnum.FadeColor, BeautySubModuleEnum.DeFocus,
                BeautySubModuleEnum.Dispersion, BeautySubModuleEnum.Particle, BeautySubModuleEnum.AiEnhance,
                BeautySubModuleEnum.EliminationPen, BeautySubModuleEnum.Magic, BeautySubModuleEnum.MosaicPen,
                BeautySubModuleEnum.Frame, BeautySubModuleEnum.Decoration};
    }

    public static BeautySubModuleEnum[] getAdvanceEditModules() {
        return new BeautySubModuleEnum[]{
                BeautySubModuleEnum.OneKeyBeauty, BeautySubModuleEnum.Smooth, BeautySubModuleEnum.Tones,
                BeautySubModuleEnum.Acne, BeautySubModuleEnum.Slim, BeautySubModuleEnum.Countouring,
                BeautySubModuleEnum.Taller, BeautySubModuleEnum.EyeEnlarge, BeautySubModuleEnum.EyeBrightness,
                BeautySubModuleEnum.DarkCircles, BeautySubModuleEnum.TeethWhiten, BeautySubModuleEnum.NoseSwing,
                BeautySubModuleEnum.RemoveWrinkle, BeautySubModuleEnum.Remold, BeautySubModuleEnum.Shrink,
                BeautySubModuleEnum.Relight, BeautySubModuleEnum.AiBeauty};
    }
}
