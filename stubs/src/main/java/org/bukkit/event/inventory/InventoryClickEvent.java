// Stand-in for Paper's InventoryClickEvent: a click on one slot of the top inventory of a view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends CancellableEvent {

    private final InventoryView view;
    private final int slot;

    public InventoryClickEvent(InventoryView view, int slot) {
        this.view = view;
        this.slot = slot;
    }

    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public InventoryView getView() { return view; }
    public int getSlot() { return slot; }
    /**
     * Always the top inventory; Bukkit gives the bottom one or null for clicks there or outside.
     */
    public Inventory getClickedInventory() { return view.getTopInventory(); }
    public ItemStack getCurrentItem() { return view.getTopInventory().getItem(slot); }
}
