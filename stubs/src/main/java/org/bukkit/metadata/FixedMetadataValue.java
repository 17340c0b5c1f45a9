// Stand-in for Paper's FixedMetadataValue: a value a plugin attaches to a player.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {

    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.value = value;
    }

    @Override public Object value() { return value; }
    @Override public String asString() { return String.valueOf(value); }
}
