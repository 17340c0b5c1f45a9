// Stand-in for Paper's Entity: what the events hand on.
package org.bukkit.entity;

public interface Entity {
}
