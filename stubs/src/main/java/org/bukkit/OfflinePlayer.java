// Stand-in for Paper's OfflinePlayer: what the economy stand-in keys balances by.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
    String getName();
}
