package com.alsarix.model;

/**
 * A role a user may create: the role code sent to the server and the name shown.
 */
public class RoleTypeBean extends BaseSerializable {

    public String role;
    public String rolename;

    public RoleTypeBean(String role, String rolename) {
        this.role = role;
        this.rolename = rolename;
    }

    public String getRole() {
        return role;
    }

    public String getRolename() {
        return rolename;
    }
}
