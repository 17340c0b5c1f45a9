// Stand-in for Paper's ItemFlag: the flags the project sets.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ATTRIBUTES, HIDE_ENCHANTS, HIDE_ITEM_SPECIFICS, HIDE_UNBREAKABLE
}
