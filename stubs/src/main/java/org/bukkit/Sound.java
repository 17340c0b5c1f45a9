// Stand-in for Paper's Sound: the sounds that the configuration names.
package org.bukkit;

public enum Sound {
    UI_BUTTON_CLICK, BLOCK_NOTE_BLOCK_HAT, ENTITY_ENDERMAN_TELEPORT, ENTITY_VILLAGER_NO,
    BLOCK_CHEST_OPEN, BLOCK_CHEST_CLOSE
}
