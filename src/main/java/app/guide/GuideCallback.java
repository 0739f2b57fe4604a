/*
 * Single-method completion hook; LanguageDialogCallback implements it to send SplashFragment on to
 * page one.
 */
package app.guide;

public interface GuideCallback {

	void onComplete();
}
