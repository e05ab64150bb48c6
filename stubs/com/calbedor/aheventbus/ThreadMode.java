// Stand-in for the host app's event-bus enum ThreadMode: POSTING delivers on the posting thread, MAIN on the main looper.
package com.calbedor.aheventbus;

public enum ThreadMode {
    POSTING,
    MAIN
}
