package app;

public class BeautyImageResources {
}
