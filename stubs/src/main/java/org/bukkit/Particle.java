// Stand-in for Paper's Particle: the kinds that the configuration names.
package org.bukkit;

public enum Particle {
    PORTAL
}
