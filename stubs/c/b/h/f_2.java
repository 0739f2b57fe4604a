// Stand-in for the utility library's storage check: h(context) tells whether the shared storage
// can be written to (mounted and the write permission granted).
package c.b.h;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public class f_2 {

    public static boolean h(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
