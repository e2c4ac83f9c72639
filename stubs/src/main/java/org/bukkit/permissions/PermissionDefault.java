// Stand-in for the Spigot API.
package org.bukkit.permissions;

public enum PermissionDefault {
    TRUE, FALSE, OP, NOT_OP;

    /** Whether a player with this op state has the permission by default. */
    public boolean getValue(boolean op) {
        return this == TRUE || (this == OP && op) || (this == NOT_OP && !op);
    }

    /** The default that plugin.yml's word names (true, false, op, not op); null for another word. */
    public static PermissionDefault getByName(String name) {
        return switch (name.toLowerCase().replace(" ", "").replace("_", "")) {
            case "true" -> TRUE;
            case "false" -> FALSE;
            case "op" -> OP;
            case "notop" -> NOT_OP;
            default -> null;
        };
    }
}
