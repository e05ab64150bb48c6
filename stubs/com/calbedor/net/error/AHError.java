// Stand-in for the host app's net library class AHError: a request failure (HTTP status or -1/-2 for I/O/parse errors).
package com.calbedor.net.error;

public class AHError {

    public int errorcode;
    public String errorMsg;

    public AHError() {
    }

    public AHError(int errorcode, String errorMsg) {
        this.errorcode = errorcode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "AHError{" + errorcode + ", " + errorMsg + "}";
    }
}
