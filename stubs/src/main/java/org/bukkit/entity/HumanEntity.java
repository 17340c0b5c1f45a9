// Stand-in for Paper's HumanEntity: who clicks in and closes an inventory.
package org.bukkit.entity;

public interface HumanEntity extends Entity {
}
