/*
 * Runs a Bukkit plugin with two commands: /whosnearme reports the plugin version or reloads the
 * config, and /wnear <range> lists other players within a horizontal box around the sender.
 * onCommand parses the range, checks the permission node built from the raw range text, and
 * collects names with distances. If config defines a cooldown for that range, it asks hasCooldown
 * whether to send. After a send it records the time in the shared cooldowns map. Config supplies
 * the prefix, messages and cooldown seconds, and replaceColour converts their & codes into chat
 * colours before anything is sent.
 */
package com.github.veldetor.whosnearme;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

	public class WhosNearMe extends JavaPlugin
//--------------------------------------------------------------------------------//
	{
	    /**
	     * Used only by onDisable.
	     */
	    private static final Logger log = Logger.getLogger("Minecraft");
	    
		/**
		 * Keyed by player name + "." + the range argument exactly as typed, with the value being
		 * the millisecond time of the last list actually sent for that pair; it is kept in memory
		 * only.
		 */
		public HashMap<String, Long> cooldowns = new HashMap<String, Long>();
		
	    @Override
	    public void onDisable() {
	        log.info(String.format("[%s] Disabled Version %s", ChatColor.GOLD + getDescription().getName(), ChatColor.GREEN + getDescription().getVersion()));
	    }
		
	    @Override
	    public void onEnable() {
	    	 // Merges the bundled default keys into the live config and writes config.yml, so
	    	 // lookups like "prefix" and "noOneAroundMessage" find values.
	    	 getConfig().options().copyDefaults(true);	
			 saveConfig();
	    }
	    
	    /**
	     * Rounds to one decimal by formatting with "0.0" and parsing back, e.g. 3.46 -> "3.5" ->
	     * 3.5; the fixed English locale keeps '.' as the separator, which Double.parseDouble
	     * requires.
	     */
	    public double format(double point){
			  Locale forceLocale = new Locale ( "en" , "UK" );
			  String decimalPattern = "0.0";
			  DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(forceLocale);
			  decimalFormat.applyPattern(decimalPattern);
			  String format = decimalFormat.format(point);
			  return Double.parseDouble(format);
			  }	
//--------------------------------------------------------------------------------//
	    public String replaceColour(String replaceColourInput) {	    	
	    	// replaceAll takes regexes, but none of these patterns contain regex metacharacters;
	    	// this strips any literal "null" text first.
	    	replaceColourInput = replaceColourInput.replaceAll("null", "");
			// %n becomes a space, not a line break.
			replaceColourInput = replaceColourInput.replaceAll("%n", " ");
			replaceColourInput = replaceColourInput.replaceAll("&r" , ""+ChatColor.RESET   );
			replaceColourInput = replaceColourInput.replaceAll("&o" , ""+ChatColor.ITALIC   );
			replaceColourInput = replaceColourInput.replaceAll("&n" , ""+ChatColor.UNDERLINE   );
			replaceColourInput = replaceColourInput.replaceAll("&m" , ""+ChatColor.STRIKETHROUGH   );
			replaceColourInput = replaceColourInput.replaceAll("&l" , ""+ChatColor.BOLD   );
			replaceColourInput = replaceColourInput.replaceAll("&k" , ""+ChatColor.MAGIC   );
			replaceColourInput = replaceColourInput.replaceAll("&f" , ""+ChatColor.WHITE   );
			replaceColourInput = replaceColourInput.replaceAll("&e" , ""+ChatColor.YELLOW	 );
			replaceColourInput = replaceColourInput.replaceAll("&d" , ""+ChatColor.LIGHT_PURPLE);
			replaceColourInput = replaceColourInput.replaceAll("&c" , ""+ChatColor.RED    );
			replaceColourInput = replaceColourInput.replaceAll("&b" , ""+ChatColor.AQUA     );
			replaceColourInput = replaceColourInput.replaceAll("&a" , ""+ChatColor.GREEN    );
			replaceColourInput = replaceColourInput.replaceAll("&9" , ""+ChatColor.BLUE     );
			replaceColourInput = replaceColourInput.replaceAll("&8" , ""+ChatColor.DARK_GRAY);
			replaceColourInput = replaceColourInput.replaceAll("&7" , ""+ChatColor.GRAY	 );
			replaceColourInput = replaceColourInput.replaceAll("&6" , ""+ChatColor.GOLD     );
			replaceColourInput = replaceColourInput.replaceAll("&5" , ""+ChatColor.DARK_PURPLE);
			replaceColourInput = replaceColourInput.replaceAll("&4" , ""+ChatColor.DARK_RED	 );
			replaceColourInput = replaceColourInput.replaceAll("&3" , ""+ChatColor.DARK_AQUA);
			replaceColourInput = replaceColourInput.replaceAll("&2" , ""+ChatColor.DARK_GREEN    );
			replaceColourInput = replaceColourInput.replaceAll("&1" , ""+ChatColor.DARK_BLUE     );
			replaceColourInput = replaceColourInput.replaceAll("&0" , ""+ChatColor.BLACK    );
			
			return replaceColourInput;
			
		}
//--------------------------------------------------------------------------------//
	    //Cooldown Handler
	    public boolean hasCooldown(String cooldownKey, int seconds) {

	        // Returns true only while a stored time is still inside the window, and in that case
	        // also tells the player the remaining time; a missing key falls through to false.
	        if (this.cooldowns.get(cooldownKey) != null) {

	            // Expired when stored < now - seconds*1000; e.g. stored 10,000, seconds 5, now
	            // 16,000 gives 10,000 < 11,000, so no cooldown.
	            if (this.cooldowns.get(cooldownKey) < System.currentTimeMillis() - (seconds*1000)) {
	                return false;
	            } else {
	            	
	            	//Convert time to long milliseconds before subtracting
	            	long currentTime = System.currentTimeMillis();
	            	// Remaining time in milliseconds is |now - (old + seconds*1000)|, turned into
	            	// a digit string whose length picks the formatting branch below.
	            	long oldTime = cooldowns.get(cooldownKey);
	            	
	            	//Subtract and return String value
	            	String remainingCooldown = String.valueOf(Math.abs(currentTime - (oldTime + (seconds*1000))));
	            	
	            	//Strip the "." + range suffix from the cooldown key to get the player name
	            	int separatorIndex = cooldownKey.lastIndexOf('.');
					// Takes everything before the last '.' as the player name; keys built in
					// onCommand always contain a '.'.
					String modifiedPlayerName = separatorIndex >= 0 ? cooldownKey.substring(0, separatorIndex) : cooldownKey.substring(0, cooldownKey.length() - 4);
					 
					 //Split remaining cooldown time and send it back in seconds, send to player
	            	if(remainingCooldown.length() > 7){
		            	 // Each branch inserts a '.' three digits from the end and keeps two
		            	 // decimals, turning milliseconds into seconds; e.g. 12345678 ->
		            	 // "12345.67", and in the length-4 branch 4321 -> "4.32".
		            	 Object[] customArgs = { remainingCooldown.substring(0, 5) + "." + remainingCooldown.substring(5, 7) };
		            	 // MessageFormat fills {0} in onCooldownMessage with the seconds string;
		            	 // single quotes in that config text are treated as MessageFormat escapes.
		            	 String customMessageResult = MessageFormat.format(getConfig().getString("onCooldownMessage"), customArgs);
		            	 Bukkit.getServer().getPlayer(modifiedPlayerName).sendMessage(replaceColour(customMessageResult));
	            	}
	            	else if(remainingCooldown.length() > 6){
	            		 Object[] customArgs = { remainingCooldown.substring(0, 4) + "." + remainingCooldown.substring(4, 6) };
	            		 String customMessageResult = MessageFormat.format(getConfig().getString("onCooldownMessage"), customArgs);
		            	 Bukkit.getServer().getPlayer(modifiedPlayerName).sendMessage(replaceColour(customMessageResult));
	            	}
	            	else if(remainingCooldown.length() > 5){
	            		Object[] customArgs = { remainingCooldown.substring(0, 3) + "." + remainingCooldown.substring(3, 5) };
	            		String customMessageResult = MessageFormat.format(getConfig().getString("onCooldownMessage"), customArgs);
		            	Bukkit.getServer().getPlayer(modifiedPlayerName).sendMessage(replaceColour(customMessageResult));
	            	}
	            	else if(remainingCooldown.length() > 4){
	            		 Object[] customArgs = { remainingCooldown.substring(0, 2) + "." + remainingCooldown.substring(2, 4) };
	            		 String customMessageResult = MessageFormat.format(getConfig().getString("onCooldownMessage"), customArgs);
		            	 Bukkit.getServer().getPlayer(modifiedPlayerName).sendMessage(replaceColour(customMessageResult));
	            	}
	            	else if(remainingCooldown.length() > 3){
	            		 Object[] customArgs = { remainingCooldown.substring(0, 1) + "." + remainingCooldown.substring(1, 3) };
	            		 String customMessageResult = MessageFormat.format(getConfig().getString("onCooldownMessage"), customArgs);
		            	 Bukkit.getServer().getPlayer(modifiedPlayerName).sendMessage(replaceColour(customMessageResult));
	            	}
	            	else {
	            		 // Under 1000 ms, the value is zero-padded to three digits and cut to two,
	            		 // e.g. 45 -> "045" -> "0.04".
	            		 Object[] customArgs = { "0." + String.format("%03d", Math.abs(currentTime - (oldTime + (seconds*1000)))).substring(0, 2) };
	            		 String customMessageResult = MessageFormat.format(getConfig().getString("onCooldownMessage"), customArgs);
		            	 Bukkit.getServer().getPlayer(modifiedPlayerName).sendMessage(replaceColour(customMessageResult));
	            	}
	            	
	                // Tells onCommand to skip the send and leave the stored time unchanged.
	                return true;
	            }
	        }
	        return false;

	    }

//--------------------------------------------------------------------------------//
	    //Command Handler
	    @Override
	    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
	        
	        // Returning false makes Bukkit show the command's usage text; console senders cannot
	        // use either command.
	        if(!(sender instanceof Player)) {
	        	return false;
	        }
	        
	        String storeNames = "";
	        Player player = (Player) sender;
	        
	        // /whosnearme [args]
	    	if(cmd.getName().equalsIgnoreCase("whosnearme")) {

	    		// /whosnearme (no args)
	    		if (args.length == 0) {
	    			// With no arguments, only the version line is sent.
	    			player.sendMessage(replaceColour(getConfig().getString("prefix"))+ChatColor.GREEN + " Currently running version " + getDescription().getVersion());
					return true;
		        }
		    	
	    		// /whosnearme reload
		        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
					 // Reload needs the wnm.reload node or operator status.
					 if (player.hasPermission("wnm.reload") || sender.isOp()) {
						 reloadConfig();
						 player.sendMessage(replaceColour(getConfig().getString("prefix"))+ChatColor.GREEN + " Configuration Reloaded!");
					 }
					 
					 else {
						 player.sendMessage(ChatColor.RED + "Sorry, you don't have permission to do that.");
					 }
					
					 return true;  
		        } 
		        
	    	}
	    	
			else if(cmd.getName().equalsIgnoreCase("wnear")){
				
				//Check if we don't have args, output the sender a red error
				if (args.length == 0) {
					// Falls through: the next check fails for zero arguments, so the method also
					// ends with false.
					player.sendMessage(ChatColor.RED + "You need to enter a range!");
					}
				
				if (args.length == 1 && args[0].length() > 0) {
					
					Object[] customArgs = { args[0].toString() };
         	        // The empty-result message is built before parsing, using the raw argument as
         	        // {0}.
         	        String customMessageResult = MessageFormat.format(getConfig().getString("noOneAroundMessage"), customArgs);
					
					String storeArgString = args[0].toString();
					double storeArgDouble;
					try {
						// A non-numeric range returns false, which shows the usage text.
						storeArgDouble = Double.parseDouble(args[0].toString());
					} catch (NumberFormatException e) {
						return false;
					}
					
					// The node uses the raw text, so "10" and "10.0" are separate permissions,
					// cooldown keys and config entries.
					if ((player.hasPermission("wnm.nearby." + storeArgString)) || sender.isOp()) {
					
			            
					     // getNearbyEntities takes half-sizes, so this searches a box reaching
					     // range blocks each way horizontally and 256 vertically.
					     for (Entity entity : player.getPlayer().getNearbyEntities(storeArgDouble, 256, storeArgDouble)) { 
					         if (entity instanceof Player) {
					             Player nearbyPlayer = (Player) entity;
					       
					             // The distance is rounded to one decimal, and the tiny
					             // subtraction makes an exact .5 round down: 1.5 -> 1 gives
					             // "block", 1.6 -> 2 gives "blocks".
					             if(Math.round(format(nearbyPlayer.getLocation().distance(player.getLocation())) - 0.0000001) > 1){ 
					                 // Every entry ends with ", ", including the last one.
					                 storeNames = storeNames + ChatColor.LIGHT_PURPLE + nearbyPlayer.getName()+ChatColor.GOLD+" ("+Math.round(format(nearbyPlayer.getLocation().distance(player.getLocation()))- 0.0000001 )+" blocks away)" + ChatColor.DARK_PURPLE+", ";
							     }
					             else {
					                 storeNames = storeNames + ChatColor.LIGHT_PURPLE + nearbyPlayer.getName()+ChatColor.GOLD+" ("+Math.round(format(nearbyPlayer.getLocation().distance(player.getLocation()))- 0.0000001 )+" block away)" + ChatColor.DARK_PURPLE+", ";
					             }                    
					         }
					     }
					     // The reference comparison holds only while nothing has been appended,
					     // because storeNames is then still the same "" literal.
					     if (storeNames == "")
					     {
							 // A cooldown applies only when config has a cooldowns.<range> entry.
							 if (getConfig().getString("cooldowns." + storeArgString) != null) {
								 if (!hasCooldown(player.getName()+ "." + storeArgString, getConfig().getInt("cooldowns." + storeArgString))) {
									 player.sendMessage(replaceColour(getConfig().getString("prefix"))+replaceColour(customMessageResult));
									 // The time is recorded only after a send, so the window runs
									 // from the last delivered reply.
									 cooldowns.put(player.getName()+ "." + storeArgString, System.currentTimeMillis());
								 }
								 // Returns true whether or not the cooldown blocked the message.
								 return true;
								 }
							 else {
							 player.sendMessage(replaceColour(getConfig().getString("prefix"))+replaceColour(customMessageResult));
							 return true;
							 }
					         }
					     else {
					    	 
							 if (getConfig().getString("cooldowns." + storeArgString) != null) {
								 // This uses the same cooldown logic as the empty case, but sends
								 // the collected names.
								 if (!hasCooldown(player.getName()+ "." + storeArgString, getConfig().getInt("cooldowns." + storeArgString))) {
									 player.sendMessage(replaceColour(getConfig().getString("prefix"))+storeNames);
									 cooldowns.put(player.getName()+ "." + storeArgString, System.currentTimeMillis());
								 }
								 return true;
								 }
							 else {
					    	 player.sendMessage(replaceColour(getConfig().getString("prefix"))+storeNames);
					    	 return true;
							 }
					         
					     }
					}
					
					else {

						// After denial, control reaches the final false, so the usage text also
						// appears.
						player.sendMessage(ChatColor.RED + "Sorry, you don't have permission to do that.");
					}
					
				}
				
			}
			
		// Reached for an unknown /whosnearme argument, the wrong number of /wnear arguments, or a
		// denied range.
		return false;
		}
	
	}
