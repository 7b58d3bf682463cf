/*
 * Builds a paged chest menu that lists every language the translation service reports. Clicking
 * one closes the menu and stores it as the player's primary language, which the Discord relay and
 * the current-language command read. Row 5 holds the controls: Previous at column 0, Next at
 * column 1 and Close at column 8. Rows 0 to 4 take the language entries. Paging reopens the static
 * INVENTORY at the new page, so INVENTORY must be assigned before a player clicks Next or
 * Previous. If the language list cannot be fetched, the player gets an error and only Close is
 * placed.
 */
package online.alrelia.chat.lang;

import fr.minuskube.inv.ClickableItem;
import fr.minuskube.inv.SmartInventory;
import fr.minuskube.inv.content.InventoryContents;
import fr.minuskube.inv.content.InventoryProvider;
import fr.minuskube.inv.content.Pagination;
import fr.minuskube.inv.content.SlotIterator;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LanguageUI implements InventoryProvider {

    /**
     * This is null until set elsewhere, and the paging buttons dereference it when clicked.
     */
    public static SmartInventory INVENTORY = null;

    @Override
    public void init(Player player, InventoryContents inventoryContents) {
        ItemStack barrier = new ItemStack(Material.BARRIER);
        ItemMeta barrierMeta = barrier.getItemMeta();
        barrierMeta.setDisplayName("Close");
        barrier.setItemMeta(barrierMeta);
        inventoryContents.set(5, 8, ClickableItem.of(barrier, cE -> player.closeInventory()));
        Pagination pagination = inventoryContents.pagination();
        try {
            List<Language> languageList = TranslationService.getAllLanguages();
            List<ClickableItem> clickableItems = new ArrayList<>();
            for (Language language : languageList) {
                ItemStack itemStack = new ItemStack(Material.ARROW);
                ItemMeta itemMeta = itemStack.getItemMeta();
                itemMeta.setDisplayName(language.getName());
                itemStack.setItemMeta(itemMeta);
                // The lambda captures the loop's language, so each item sets its own entry, and
                // the map write replaces any earlier choice.
                clickableItems.add(ClickableItem.of(itemStack, cE -> {
                    player.closeInventory();
                    TranslationService.PLAYER_PRIMARY_LANGUAGE_MAP.put(player.getUniqueId(), language);
                    player.sendMessage(ChatColor.GREEN + "I have set your language to " + language.getName() + "!");
                }));
            }
            // 45 is five rows of nine, which leaves row 5 free for the buttons.
            pagination.setItemsPerPage(45);
            pagination.setItems(clickableItems.toArray(new ClickableItem[clickableItems.size()]));
            pagination.addToIterator(inventoryContents.newIterator(SlotIterator.Type.HORIZONTAL, 0, 0));
            ItemStack next = new ItemStack(Material.DIAMOND_SWORD);
            ItemMeta itemMeta = next.getItemMeta();
            itemMeta.setDisplayName(ChatColor.GREEN + "Next");
            next.setItemMeta(itemMeta);
            // next() advances this pagination and getPage gives the new index, and opening
            // INVENTORY at that index runs init again, which rebuilds the items for that page.
            inventoryContents.set(5, 1, ClickableItem.of(next, cE -> INVENTORY.open(player, pagination.next()
                    .getPage())));
            ItemStack prev = new ItemStack(Material.DIAMOND_SWORD);
            ItemMeta meta = prev.getItemMeta();
            meta.setDisplayName(ChatColor.RED + "Previous");
            prev.setItemMeta(meta);
            inventoryContents.set(5, 0, ClickableItem.of(prev, cE -> INVENTORY.open(player, pagination.previous().getPage())));
        } catch (Exception e) {
            e.printStackTrace();
            player.sendMessage(ChatColor.RED + "Could not load the languages.");
        }
    }

    /**
     * Nothing in the menu changes while it is open, so there is no per-tick refresh.
     */
    @Override
    public void update(Player player, InventoryContents inventoryContents) {

    }
}
