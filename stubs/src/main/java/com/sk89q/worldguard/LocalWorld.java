// Stand-in for the world type WorldGuard's region container is keyed by: only what WorldGuardHook reaches.
package com.sk89q.worldguard;

public interface LocalWorld {
    String getName();
}
