// Stand-in for Paper's Enchantment: the one the project puts on an item.
package org.bukkit.enchantments;

public final class Enchantment {

    public static final Enchantment UNBREAKING = new Enchantment();

    private Enchantment() {
    }
}
