// Stand-in for the host app's mainlib class DataManageUtils: a module's sandbox directory (<usedcar.sandbox or filesDir/sandbox>/<module>; may not exist).
package com.calbedor.mainlib.business.datamanage;

import android.content.Context;

import java.io.File;

public class DataManageUtils {

    public static String getSandboxPath(Context context, String module) {
        String base = System.getProperty("usedcar.sandbox");
        File root = base != null && !base.isEmpty() ? new File(base) : new File(context.getFilesDir(), "sandbox");
        return new File(root, module == null ? "" : module).getAbsolutePath();
    }
}
