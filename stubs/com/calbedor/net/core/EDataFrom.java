// Stand-in for the host app's net library enum EDataFrom: where a delivered result came from.
package com.calbedor.net.core;

public enum EDataFrom {
    NETWORK,
    CACHE
}
