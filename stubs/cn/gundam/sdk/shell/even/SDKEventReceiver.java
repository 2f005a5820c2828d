/* Stand-in for UC's game SDK (sign-in and billing, not rebuilt here). */
package cn.gundam.sdk.shell.even;

/**
 * Receives the SDK's answers: each in the method whose Subscribe names the answer's event.
 */
public abstract class SDKEventReceiver {
}
