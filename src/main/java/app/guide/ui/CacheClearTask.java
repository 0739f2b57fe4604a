/*
 * Background job that empties the temporary directory and deletes both beauty cache directories.
 * SplashFragment hands it to a background thread, and only does so when external-storage read
 * permission is granted.
 */
package app.guide.ui;

import com.elrovio.utils.CacheDirUtil;
import com.renvozo.beautyplusme.common.utils.SdcardUtils;
import com.renvozo.beautyplusme.common.utils.StoragePaths;

import lib.common.util.tools.file.FileUtil;

import java.io.File;

class CacheClearTask implements Runnable {

	private final SplashFragment splashFragment;

	CacheClearTask(final SplashFragment splashFragment) {
		this.splashFragment = splashFragment;
	}

	@Override
	public void run() {
		CacheDirUtil.clearDir(SdcardUtils.tempDirPath);
		FileUtil.delete(new File(StoragePaths.getBeautyCachePath()), true);
		FileUtil.delete(new File(StoragePaths.getCameraBeautyCachePath()), true);
	}
}
