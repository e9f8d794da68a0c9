/*
 * Checked exception that carries an integer code with its message; the constructors that take a
 * code store it, while the cause-only constructor sets it to -1.
 */
package com.quaranor.systemcleaner.bc.duplicate;

public class AllException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The only named code here; the constructors accept any int.
     */
    public static final int INVALID_EVENT_NAME = 160;

    private int code;

    public AllException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public AllException(int code, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.code = code;
    }

    public AllException(Throwable throwable) {
        super(throwable);
        code = -1;
    }

    public int getCode() {
        return code;
    }
}
