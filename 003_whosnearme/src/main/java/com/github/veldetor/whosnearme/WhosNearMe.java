/*
 * A Bukkit plugin that answers two player-only commands: one reports the plugin version or reloads
 * the config, and the other lists the names of other players inside a square area around the
 * sender, sized by an argument from a fixed set. The config is filled with its defaults and saved
 * on enable. The config's "prefix" value is translated from ampersand colour codes on every
 * command and put in front of each nearby-player reply.
 */
package com.github.veldetor.whosnearme;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WhosNearMe extends JavaPlugin{
	/**
	 * Shared static logger under the name "Minecraft", used here only for the disable message.
	 */
	private final static Logger log = Logger.getLogger("Minecraft");
	
	@Override
	public void onDisable() {
		// The name and version come from the plugin's description file, and colour codes are put
		// into the console text.
		log.info(String.format("[%s] Disabled Version %s", ChatColor.GOLD
				+ this.getDescription().getName(), ChatColor.GREEN
				+ this.getDescription().getVersion()));
	}

	@Override
	public void onEnable(){
		// Copying defaults before saving writes any keys missing from the user's config file, so
		// getString("prefix") later finds a value from the defaults.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
	
		// Non-player senders such as the console get false, so Bukkit shows the command's usage
		// text.
		if (!(sender instanceof Player)) {
			return false;
		}

		String PlayerName;
		String OutputNames="";
		// Each "&x" code in the prefix is swapped for the matching ChatColor string, for example
		// "&6[Near] " becomes gold "[Near] ". The patterns have no regex metacharacters, so
		// replaceAll acts as a literal replace. Only 0-9 and a-f are mapped, and any other "&"
		// sequence stays as typed.
		String PrefixString = getConfig().getString("prefix");
		PrefixString = PrefixString.replaceAll("&f", ChatColor.WHITE + "");
		PrefixString = PrefixString.replaceAll("&e", ChatColor.YELLOW + "");
		PrefixString = PrefixString.replaceAll("&d", ChatColor.LIGHT_PURPLE + "");
		PrefixString = PrefixString.replaceAll("&c", ChatColor.RED + "");
		PrefixString = PrefixString.replaceAll("&b", ChatColor.AQUA + "");
		PrefixString = PrefixString.replaceAll("&a", ChatColor.GREEN + "");
		PrefixString = PrefixString.replaceAll("&9", ChatColor.BLUE + "");
		PrefixString = PrefixString.replaceAll("&8", ChatColor.DARK_GRAY + "");
		PrefixString = PrefixString.replaceAll("&7", ChatColor.GRAY + "");
		PrefixString = PrefixString.replaceAll("&6", ChatColor.GOLD + "");
		PrefixString = PrefixString.replaceAll("&5", ChatColor.DARK_PURPLE + "");
		PrefixString = PrefixString.replaceAll("&4", ChatColor.DARK_RED + "");
		PrefixString = PrefixString.replaceAll("&3", ChatColor.DARK_AQUA + "");
		PrefixString = PrefixString.replaceAll("&2", ChatColor.DARK_GREEN + "");
		PrefixString = PrefixString.replaceAll("&1", ChatColor.DARK_BLUE + "");
		PrefixString = PrefixString.replaceAll("&0", ChatColor.BLACK + "");
		
		//Commands
		Player player = (Player) sender;

		// Command names are compared case-insensitively, and the alias used (commandLabel) is
		// ignored.
		if ((cmd.getName().equalsIgnoreCase("whosnearme"))){
			// With no arguments, the command only reports the version from the description file.
			if (args.length == 0) {
				player.sendMessage(ChatColor.GOLD + "[HeadConomy] " + ChatColor.GREEN + " Currently running version " + this.getDescription().getVersion());
				return true;
			}

			// Any other argument list under this command falls through to return false.
			if (args.length == 1 && args[0].equalsIgnoreCase("reload")){
				// Either the permission node or operator status is enough to reload.
				if (player.hasPermission("wnm.reload") || sender.isOp()){
					this.reloadConfig();
					
					player.sendMessage(ChatColor.GOLD + "[HeadConomy] " + ChatColor.GREEN + " Configuration Reloaded!");
				}else{
					player.sendMessage(ChatColor.RED + "Sorry, you don't have permission to do that.");
				}
				return true;
			}
		}else if ((cmd.getName().equalsIgnoreCase("wnear"))){
			// Only exactly one argument is handled, and it must be one of 100, 300, 500, 700 or
			// 1000. Any other value, such as "200", reaches return false.
			if ((args.length == 1)){
				if(args[0].equalsIgnoreCase("100")){
					if (player.hasPermission("wnm.nearby.100") || sender.isOp()){
						boolean check100 = false;
						// getNearbyEntities takes half-sizes of a box around the player and leaves
						// the player out. With 100 the box runs 100 blocks each way on x and z and
						// 256 up and down, so it covers a 200 by 200 column.
						for (Entity entity: player.getPlayer().getNearbyEntities(100, 256, 100)){
							if (entity instanceof Player) {
								Player oplayer = (Player) entity;
								PlayerName = oplayer.getName();
								check100 = true;
								// Names are joined in the order Bukkit returns them. Each name is
								// pink and followed by a gold comma and space, so two players give
								// "A, B, ".
								OutputNames = OutputNames + ChatColor.LIGHT_PURPLE + PlayerName + ChatColor.GOLD + ", ";
							}
						}
						// The flag records whether any player was found, because OutputNames stays
						// empty when none are.
						if (check100){
							player.sendMessage(PrefixString + OutputNames);
						}else{
							player.sendMessage(PrefixString + ChatColor.YELLOW + "No one is within 100 blocks of you.");
						}
						return true;
					}else{
						player.sendMessage(ChatColor.RED + "Sorry, you don't have permission to do that.");
					}

				}else if(args[0].equalsIgnoreCase("300")){
					// This branch and the ones below repeat the 100 case with their own permission
					// node and box size.
					if (player.hasPermission("wnm.nearby.300") || sender.isOp()){
						boolean check300 = false;

						for (Entity entity: player.getPlayer().getNearbyEntities(300, 256, 300)){
							if (entity instanceof Player) {
								Player oplayer = (Player) entity;
								PlayerName = oplayer.getName();
								check300 = true;
								OutputNames = OutputNames + ChatColor.LIGHT_PURPLE + PlayerName + ChatColor.GOLD + ", ";
							}
						}
						if (check300){
							player.sendMessage(PrefixString + OutputNames);
						}else{
							player.sendMessage(PrefixString + ChatColor.YELLOW + "No one is within 300 blocks of you.");
						}
						return true;
					}else{
						player.sendMessage(ChatColor.RED + "Sorry, you don't have permission to do that.");
					}

				}else if(args[0].equalsIgnoreCase("500")){
					if (player.hasPermission("wnm.nearby.500") || sender.isOp()){
						boolean check500 = false;

						for (Entity entity: player.getPlayer().getNearbyEntities(500, 256, 500)){
							if (entity instanceof Player) {
								Player oplayer = (Player) entity;
								PlayerName = oplayer.getName();
								check500 = true;
								OutputNames = OutputNames + ChatColor.LIGHT_PURPLE + PlayerName + ChatColor.GOLD + ", ";
							}
						}
						if (check500){
							player.sendMessage(PrefixString + OutputNames);
						}else{
							player.sendMessage(PrefixString + ChatColor.YELLOW + "No one is within 500 blocks of you.");
						}
						return true;
					}else{
						player.sendMessage(ChatColor.RED + "Sorry, you don't have permission to do that.");
					}

				}else if(args[0].equalsIgnoreCase("700")){
					if (player.hasPermission("wnm.nearby.700") || sender.isOp()){
						boolean check700 = false;

						for (Entity entity: player.getPlayer().getNearbyEntities(700, 256, 700)){
							if (entity instanceof Player) {
								Player oplayer = (Player) entity;
								PlayerName = oplayer.getName();
								check700 = true;
								OutputNames = OutputNames + ChatColor.LIGHT_PURPLE + PlayerName + ChatColor.GOLD + ", ";
							}
						}
						if (check700){
							player.sendMessage(PrefixString + OutputNames);
						}else{
							player.sendMessage(PrefixString + ChatColor.YELLOW + "No one is within 700 blocks of you.");
						}
						return true;
					}else{
						player.sendMessage(ChatColor.RED + "Sorry, you don't have permission to do that.");
					}

				}else if(args[0].equalsIgnoreCase("1000")){
					if (player.hasPermission("wnm.nearby.1000") || sender.isOp()){
						boolean check1000 = false;

						for (Entity entity: player.getPlayer().getNearbyEntities(1000, 256, 1000)){
							if (entity instanceof Player) {
								Player oplayer = (Player) entity;
								PlayerName = oplayer.getName();
								check1000 = true;
								OutputNames = OutputNames + ChatColor.LIGHT_PURPLE + PlayerName + ChatColor.GOLD + ", ";
							}
						}
						if (check1000){
							player.sendMessage(PrefixString + OutputNames);
						}else{
							player.sendMessage(PrefixString + ChatColor.YELLOW + "No one is within 1000 blocks of you.");
						}
						return true;
					}else{
						player.sendMessage(ChatColor.RED + "Sorry, you don't have permission to do that.");
					}
				}
			}
		}
		// A denied permission in the nearby branches also ends here, so that sender gets the
		// refusal message and then Bukkit's usage text.
		return false;
	}
}
