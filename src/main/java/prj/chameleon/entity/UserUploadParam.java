/*
 * Carries one role report, fixed when built, from the game into uploadUserData.
 */
package prj.chameleon.entity;

/**
 * Role data that the game reports; actionType tells what happened to the role.
 */
public class UserUploadParam {
    /**
     * The adapter tests expect types 1 and 3 to be submitted to the SDK and type 2 to be skipped.
     */
    private final int actionType;
    private final String roleId;
    private final String roleName;
    private final long roleLevel;
    /**
     * Unix seconds in the shown callers, as TimeUtil.unixTime gives, not milliseconds.
     */
    private final long roleCreateTime;
    /**
     * Kept as text, such as "3" beside the name "Server 3" in the example.
     */
    private final String serverId;
    private final String serverName;

    public UserUploadParam(int actionType, String roleId, String roleName, long roleLevel, long roleCreateTime, String serverId, String serverName) {
        this.actionType = actionType;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleCreateTime = roleCreateTime;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public int getActionType() {
        return actionType;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public long getRoleLevel() {
        return roleLevel;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
