package com.renvozo.template.feedback;

import androidx.core.content.FileProvider;

/**
 * The feedback screens' file provider (authority com.elrovio.beautyplus.fileprovider): the camera
 * writes the feedback picture through it. A class of its own, as the app's share provider is
 * androidx's FileProvider under another authority.
 */
public class FeedbackFileProvider extends FileProvider {
}
