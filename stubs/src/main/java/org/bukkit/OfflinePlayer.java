// Stand-in for Paper's OfflinePlayer: whom Vault's Economy is asked about.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
}
