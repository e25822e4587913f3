/*
 * Holds the server and role details a game reports, each under a fixed string key in the inherited
 * SDKParam map. Apart from the submit type and creation time, every value is passed in as a
 * string, so numbers such as level or power must be formatted by the caller first. Setters only
 * store a value and return this; just three fields have typed getters here.
 */
package com.cytelix.game.core.param;

import com.cytelix.game.annotation.CheckParam;
import com.cytelix.game.annotation.Description;

/**
 * 角色参数，键名即上报给服务器的字段名。区服和角色的 ID、名称由 check() 检查。
 */
@Description("角色参数")
public class RoleParam extends SDKParam {

    /**
     * Stored as an int and read back with 0 as the fallback; no constants for its allowed values
     * are defined in this class.
     */
    public static final String ROLE_SUBMIT_TYPE = "roleSubmitType";

    public static final String CP_USER_ID = "cpUserId";

    /**
     * The annotation is on the key constant, not on the setter, so adding a checked key means
     * annotating a new constant like these four.
     */
    @CheckParam(description = "区服ID")
    public static final String SERVER_ID = "serverId";

    @CheckParam(description = "区服名称")
    public static final String SERVER_NAME = "serverName";

    @CheckParam(description = "角色ID")
    public static final String ROLE_ID = "roleId";

    @CheckParam(description = "角色名称")
    public static final String ROLE_NAME = "roleName";

    /**
     * These are all set from strings, not numbers, so a level of 12 is passed as "12".
     */
    public static final String ROLE_LEVEL = "roleLevel";
    public static final String ROLE_SEX = "roleSex";
    public static final String ROLE_POWER = "rolePower";
    public static final String ROLE_TICKET_COUNT = "roleTicketCount";
    public static final String ROLE_MONEY_COUNT = "roleMoneyCount";
    public static final String ROLE_PROFESSION_ID = "roleProfessionId";
    public static final String ROLE_PROFESSION_NAME = "roleProfessionName";
    public static final String VIP_LEVEL = "vipLevel";
    public static final String UNION_ID = "unionId";
    public static final String UNION_NAME = "unionName";
    /**
     * Unlike the other role fields this is stored as a long through setCreateRoleTime; no unit is
     * fixed in this class.
     */
    public static final String CREATE_ROLE_TIME = "createRoleTime";

    /**
     * Setters return RoleParam, so on a PayParam a chain that reaches one of these continues typed
     * as RoleParam; PayParam's own setters must come before them in the chain.
     */
    public RoleParam setRoleSubmitType(int type) {
        put(ROLE_SUBMIT_TYPE, type);
        return this;
    }

    public int getRoleSubmitType() {
        return getWithoutThrowable(ROLE_SUBMIT_TYPE, 0);
    }

    public RoleParam setCpUserId(String value) {
        put(CP_USER_ID, value);
        return this;
    }

    public RoleParam setServerId(String value) {
        put(SERVER_ID, value);
        return this;
    }

    public RoleParam setServerName(String value) {
        put(SERVER_NAME, value);
        return this;
    }

    /**
     * Only server name, role name and submit type have getters in this class.
     */
    public String getServerName() {
        return getWithoutThrowable(SERVER_NAME, "");
    }

    public RoleParam setRoleId(String value) {
        put(ROLE_ID, value);
        return this;
    }

    public RoleParam setRoleName(String value) {
        put(ROLE_NAME, value);
        return this;
    }

    public String getRoleName() {
        return getWithoutThrowable(ROLE_NAME, "");
    }

    public RoleParam setRoleLevel(String value) {
        put(ROLE_LEVEL, value);
        return this;
    }

    public RoleParam setRoleSex(String value) {
        put(ROLE_SEX, value);
        return this;
    }

    public RoleParam setRolePower(String value) {
        put(ROLE_POWER, value);
        return this;
    }

    public RoleParam setRoleTicketCount(String value) {
        put(ROLE_TICKET_COUNT, value);
        return this;
    }

    public RoleParam setRoleMoneyCount(String value) {
        put(ROLE_MONEY_COUNT, value);
        return this;
    }

    public RoleParam setRoleProfessionId(String value) {
        put(ROLE_PROFESSION_ID, value);
        return this;
    }

    public RoleParam setRoleProfessionName(String value) {
        put(ROLE_PROFESSION_NAME, value);
        return this;
    }

    public RoleParam setVipLevel(String value) {
        put(VIP_LEVEL, value);
        return this;
    }

    public RoleParam setUnionId(String value) {
        put(UNION_ID, value);
        return this;
    }

    public RoleParam setUnionName(String value) {
        put(UNION_NAME, value);
        return this;
    }

    public RoleParam setCreateRoleTime(long time) {
        put(CREATE_ROLE_TIME, time);
        return this;
    }
}
