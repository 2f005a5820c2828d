/* Stand-in for UC's game SDK (sign-in and billing, not rebuilt here). */
package cn.gundam.sdk.shell.open;

/**
 * Empty here, unlike UC's OrderInfo, which carries the order id and amount.
 */
public class OrderInfo {
}
