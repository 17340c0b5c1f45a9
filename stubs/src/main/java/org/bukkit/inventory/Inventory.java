// Stand-in for Paper's Inventory: a chest of slots with its title.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;

public class Inventory {

    private final ItemStack[] items;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public Component title() { return title; }
    public ItemStack getItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : null; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }

    /** One line per run of slots that show the same item, e.g. "slots 0-8: BLACK_STAINED_GLASS_PANE " "". */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        int start = 0;
        for (int i = 1; i <= items.length; i++) {
            String shown = Objects.toString(items[start], "empty");
            if (i < items.length && shown.equals(Objects.toString(items[i], "empty"))) continue;
            lines.add((i - 1 == start ? "slot " + start : "slots " + start + "-" + (i - 1)) + ": " + shown);
            start = i;
        }
        return lines;
    }
}
