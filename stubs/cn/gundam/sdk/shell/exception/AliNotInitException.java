/* Stand-in for UC's game SDK (sign-in and billing, not rebuilt here). */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
