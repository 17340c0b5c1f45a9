// Stand-in for Paper's MetadataValue.
package org.bukkit.metadata;

public interface MetadataValue {
    Object value();
    String asString();
}
