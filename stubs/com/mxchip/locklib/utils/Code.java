// Stand-in for the lock vendor's SDK, which can't be had here (see README). The numbering is the
// stand-in's own, listed in the README.
package com.mxchip.locklib.utils;

/** An outcome: its code and message, with an extra number and text that detail it. */
public class Code {
    public static final int SUCCESS = 0;
    public static final int TIMEOUT = 1;
    public static final int BLUETOOTH_OFF = 2;
    public static final int SCAN_FAILED = 3;
    public static final int INVALID_MAC = 4;

    private final int code;
    private final String message;
    private final int extra;
    private final String extraMessage;

    public Code(int code, String message, int extra, String extraMessage) {
        this.code = code;
        this.message = message;
        this.extra = extra;
        this.extraMessage = extraMessage;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getExtra() {
        return extra;
    }

    public String getExtraMessage() {
        return extraMessage;
    }
}
