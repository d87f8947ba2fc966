/*
 * Bukkit plugin that answers two player-only commands: one reports the plugin version or reloads
 * the config, the other lists players within a range the player types. onEnable merges default
 * config values so the "prefix" and "noOneAroundMessage" keys can be read later. onCommand reads
 * and colours the prefix on every call, then branches on the command name. Returning false from
 * onCommand, which happens for console senders, bad ranges and unhandled arguments, lets Bukkit
 * show the command's usage text.
 */
package com.github.veldetor.whosnearme;

import java.text.MessageFormat;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WhosNearMe extends JavaPlugin {
    /**
     * Shared server logger, so the plugin's status lines appear in the main server log.
     */
    private final static Logger log = Logger.getLogger("Minecraft");
    
    @Override
    public void onDisable() // Occurs when the plugin is disabled
    {
        // Prints the plugin name in gold and its version in green, both taken from the plugin
        // description.
        log.info(String.format("[%s] Disabled Version %s", ChatColor.GOLD + getDescription().getName(),
                ChatColor.GREEN + getDescription().getVersion()));             
    }  
    
    @Override
    public void onEnable () { // Occurs when the plugin is started
        // Copies missing defaults from plugin.jar into the config and keeps existing values
        getConfig().options().copyDefaults(true);
        // Writes the merged config back to disk, so the defaults show up in the file for editing.
        saveConfig(); 
    }        
    
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

        // Only players have a location to search around, and the cast below needs a Player.
        if (!(sender instanceof Player)) {
            return false;
        }
        
        // set defaults
        String storeNames = "";
        // Read on every command, so a reload takes effect at once; only colour codes are converted
        // here, not formatting codes such as &l.
        String prefixResult = getConfig().getString("prefix");
        // replaceAll takes a regex, but these patterns have no special characters; for example
        // "&6[WNM]" becomes the gold colour code followed by "[WNM]".
        prefixResult = prefixResult.replaceAll("&f", ChatColor.WHITE + "");
        prefixResult = prefixResult.replaceAll("&e", ChatColor.YELLOW + "");
        prefixResult = prefixResult.replaceAll("&d", ChatColor.LIGHT_PURPLE + "");
        prefixResult = prefixResult.replaceAll("&c", ChatColor.RED + "");
        prefixResult = prefixResult.replaceAll("&b", ChatColor.AQUA + "");
        prefixResult = prefixResult.replaceAll("&a", ChatColor.GREEN + "");       
        prefixResult = prefixResult.replaceAll("&9", ChatColor.BLUE + "");
        prefixResult = prefixResult.replaceAll("&8", ChatColor.DARK_GRAY + "");
        prefixResult = prefixResult.replaceAll("&7", ChatColor.GRAY + "");
        prefixResult = prefixResult.replaceAll("&6", ChatColor.GOLD + "");
        prefixResult = prefixResult.replaceAll("&5", ChatColor.DARK_PURPLE + "");
        prefixResult = prefixResult.replaceAll("&4", ChatColor.DARK_RED + "");
        prefixResult = prefixResult.replaceAll("&3", ChatColor.DARK_AQUA + "");
        prefixResult = prefixResult.replaceAll("&2", ChatColor.DARK_GREEN + "");       
        prefixResult = prefixResult.replaceAll("&1", ChatColor.DARK_BLUE + "");   
        prefixResult = prefixResult.replaceAll("&0", ChatColor.BLACK + "");          
        
        Player player = (Player) sender;          
        
        // Any other argument list for this command falls through to the final return false.
        if (cmd.getName().equalsIgnoreCase("whosnearme")) {
            if (args.length == 0) {
                player.sendMessage(prefixResult + ChatColor.GREEN + " Currently running version " + getDescription().getVersion());
                return true;
            } 
            else if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                // Either the permission node or operator status is enough.
                if (player.hasPermission("wnm.reload") || sender.isOp()) {
                    // Re-reads the config file from disk, so later commands use the new prefix and
                    // message.
                    reloadConfig();
                    player.sendMessage(prefixResult + ChatColor.GREEN + " Configuration Reloaded!");
                } else {
                    player.sendMessage(ChatColor.RED + "Sorry, you don't have permission to do that.");
                }
                return true;   
            }
        }
        else if (cmd.getName().equalsIgnoreCase("wnear")) {
            // With no range, this message is sent and the method still reaches the final return
            // false; the following check cannot also match, since it needs exactly one argument.
            if (args.length == 0) {
                    player.sendMessage(ChatColor.RED + "You need to enter a range!");
            } if (args.length == 1 && args[0].length() > 0) {
                    // The typed range fills {0} in the configured message, for example "No one
                    // within {0} blocks" with "10" gives "No one within 10 blocks".
                    Object[] customArgs = new Object[] {args[0].toString()};
                    String customMessageResult =  MessageFormat.format(getConfig().getString("noOneAroundMessage"), customArgs);
                    // Removes every occurrence of the text "null" from the formatted message.
                    customMessageResult = customMessageResult.replace("null", "");
                    // Formatting codes are converted first, then the same colour codes as the
                    // prefix.
                    customMessageResult = customMessageResult.replaceAll("&r", ChatColor.RESET + "");
                    customMessageResult = customMessageResult.replaceAll("&o", ChatColor.ITALIC + "");
                    customMessageResult = customMessageResult.replaceAll("&n", ChatColor.UNDERLINE + "");
                    customMessageResult = customMessageResult.replaceAll("&m", ChatColor.STRIKETHROUGH + "");
                    customMessageResult = customMessageResult.replaceAll("&l", ChatColor.BOLD + "");
                    customMessageResult = customMessageResult.replaceAll("&k", ChatColor.MAGIC + "");                    
                    customMessageResult = customMessageResult.replaceAll("&f", ChatColor.WHITE + "");
                    customMessageResult = customMessageResult.replaceAll("&e", ChatColor.YELLOW + "");
                    customMessageResult = customMessageResult.replaceAll("&d", ChatColor.LIGHT_PURPLE + "");
                    customMessageResult = customMessageResult.replaceAll("&c", ChatColor.RED + "");
                    customMessageResult = customMessageResult.replaceAll("&b", ChatColor.AQUA + "");
                    customMessageResult = customMessageResult.replaceAll("&a", ChatColor.GREEN + "");       
                    customMessageResult = customMessageResult.replaceAll("&9", ChatColor.BLUE + "");
                    customMessageResult = customMessageResult.replaceAll("&8", ChatColor.DARK_GRAY + "");
                    customMessageResult = customMessageResult.replaceAll("&7", ChatColor.GRAY + "");
                    customMessageResult = customMessageResult.replaceAll("&6", ChatColor.GOLD + "");
                    customMessageResult = customMessageResult.replaceAll("&5", ChatColor.DARK_PURPLE + "");
                    customMessageResult = customMessageResult.replaceAll("&4", ChatColor.DARK_RED + "");
                    customMessageResult = customMessageResult.replaceAll("&3", ChatColor.DARK_AQUA + "");
                    customMessageResult = customMessageResult.replaceAll("&2", ChatColor.DARK_GREEN + "");       
                    customMessageResult = customMessageResult.replaceAll("&1", ChatColor.DARK_BLUE + "");   
                    customMessageResult = customMessageResult.replaceAll("&0", ChatColor.BLACK + "");                    
                    
                    // Setup static range                                                                                                                               
                    String storeArgString = args[0].toString();
                    // Parsed only to check the range and pass it as a number; the raw text is what
                    // the permission check uses.
                    double storeArgDouble;
                    try {
                        storeArgDouble = Double.parseDouble(args[0].toString());
                    } catch (NumberFormatException e) {
                        // A non-numeric range such as "far" ends here, so Bukkit shows usage.
                        return false;
                    }
                    
                    // The node uses the text as typed, so "wnm.nearby.10" allows "10" but "10.0"
                    // needs its own node.
                    if (player.hasPermission("wnm.nearby." + storeArgString) || sender.isOp()) {         
                        // Arguments are half-widths of a box around the player: range 10 searches
                        // 20 blocks across on each horizontal axis and 256 blocks up and down.
                        for (Entity entity : player.getPlayer().getNearbyEntities(storeArgDouble, 256, storeArgDouble)) {
                                if (entity instanceof Player) {
                                        final Player nearbyPlayer = (Player) entity;
                                        // Each name is followed by a gold comma and space, so the
                                        // list always ends with ", ".
                                        storeNames = storeNames + ChatColor.LIGHT_PURPLE + nearbyPlayer.getName() + ChatColor.GOLD + ", ";
                                }
                        }                                                                           
                        // storeNames still holds the original empty literal only when the loop
                        // added no names.
                        if (storeNames == "") {
                            player.sendMessage(prefixResult + customMessageResult);
                        } else { 
                            player.sendMessage(prefixResult + storeNames);
                        } 
                        return true;   
                    } 
                    else {
                        // After this message the method reaches the final return false.
                        player.sendMessage(ChatColor.RED + "Sorry, you don't have permission to do that.");
                    }
                }
        }
        // Reached for unhandled arguments, a missing range and a denied range permission.
        return false;
    }
}
