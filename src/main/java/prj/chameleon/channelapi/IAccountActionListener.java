/*
 * The game implements this to hear that its account was logged out.
 */
package prj.chameleon.channelapi;

public interface IAccountActionListener {
    void onAccountLogout();
}
