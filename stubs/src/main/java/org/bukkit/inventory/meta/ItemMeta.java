// Stand-in for Paper's ItemMeta: the name, lore, flags, enchantments and model data of an item.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta {

    private Component displayName;
    private List<Component> lore = new ArrayList<>();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Integer customModelData;

    public void displayName(Component name) { displayName = name; }
    public void lore(List<Component> lines) { lore = new ArrayList<>(lines); }
    public void addItemFlags(ItemFlag... itemFlags) { flags.addAll(List.of(itemFlags)); }
    public void setCustomModelData(Integer data) { customModelData = data; }

    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return enchants.put(enchantment, level) == null;
    }

    /** What a client shows of the item: its name, its lore lines and a glint when enchanted. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("\"" + (displayName == null ? "" : Player.plain(displayName)) + "\"");
        lore.forEach(line -> sb.append(" | ").append(Player.plain(line)));
        if (!enchants.isEmpty()) sb.append(" (glint)");
        return sb.toString();
    }
}
