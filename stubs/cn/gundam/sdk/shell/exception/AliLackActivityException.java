/* Stand-in for UC's game SDK (sign-in and billing, not rebuilt here). */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
