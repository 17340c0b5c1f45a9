// Stand-in for Paper's ConsoleCommandSender: the server console, which holds every permission and
// prints what it is sent behind "console".
package org.bukkit.command;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public class ConsoleCommandSender implements CommandSender {

    private final Server server;

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override public void sendMessage(String message) { server.print("console: " + message.replaceAll("§.", "")); }
    @Override public void sendMessage(Component message) { server.print("console: " + Player.plain(message)); }
    @Override public boolean hasPermission(String permission) { return true; }
}
