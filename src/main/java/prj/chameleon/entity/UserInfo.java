/*
 * Mutable fields that any caller may set, with no checks.
 */
package prj.chameleon.entity;

/**
 * The signed-in player as the channel reports it.
 */
public class UserInfo {
    public String uid;
    public String name;
    public String sessionID;
}
