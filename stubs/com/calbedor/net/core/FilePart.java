// Stand-in for the host app's net library class FilePart: a multipart file part (only used as a map value type here).
package com.calbedor.net.core;

public class FilePart {
}
