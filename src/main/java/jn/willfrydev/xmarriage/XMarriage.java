/*
 * Sets up the marriage plugin when the server enables it. It loads three YAML config wrappers,
 * builds the data, chest, menu, placeholder and API objects around this instance, and looks up an
 * economy through Vault. It then registers the /marry and /mc commands, two event listeners and a
 * repeating perks task. PlaceholderAPI, metrics and the update check are hooked in last, and a
 * console banner follows. Other classes reach the shared managers through the getters at the
 * bottom, and those getters return null until onEnable has run.
 */
package jn.willfrydev.xmarriage;

import jn.willfrydev.xmarriage.api.XMarriageAPI;
import jn.willfrydev.xmarriage.commands.MarryCommand;
import jn.willfrydev.xmarriage.commands.MarryTabCompleter;
import jn.willfrydev.xmarriage.commands.PrivateMessageCommand;
import jn.willfrydev.xmarriage.data.PlayerDataManager;
import jn.willfrydev.xmarriage.hook.XMarriageExpansion;
import jn.willfrydev.xmarriage.listeners.ChatListener;
import jn.willfrydev.xmarriage.listeners.InventoryListener;
import jn.willfrydev.xmarriage.managers.ChestManager;
import jn.willfrydev.xmarriage.managers.MenuManager;
import jn.willfrydev.xmarriage.managers.PlaceholderManager;
import jn.willfrydev.xmarriage.tasks.PerksTask;
import jn.willfrydev.xmarriage.utils.ChatUtils;
import jn.willfrydev.xmarriage.utils.ConfigManager;
import jn.willfrydev.xmarriage.utils.UpdateChecker;

import net.milkbowl.vault.economy.Economy;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class XMarriage extends JavaPlugin {

    private PlayerDataManager playerDataManager;
    private ConfigManager configManager;
    private ConfigManager messagesManager;
    private ConfigManager guiManager;
    private ChestManager chestManager;
    private MenuManager menuManager;
    private PlaceholderManager placeholderManager;
    private MarryCommand marryCommand;
    private XMarriageAPI api;
    private Economy economy = null;

    @Override
    public void onEnable() {
        // The config wrappers come first because later steps read them, such as the update-checker
        // flag read through getConfigManager() further down.
        this.configManager = new ConfigManager(this, "config.yml");
        this.messagesManager = new ConfigManager(this, "messages.yml");
        this.guiManager = new ConfigManager(this, "gui.yml");

        // This must run before PrivateMessageCommand is built below, because that constructor
        // stores getPlayerDataManager() in a field; moving it later would give the command a null
        // manager.
        this.playerDataManager = new PlayerDataManager(this);
        this.chestManager = new ChestManager(this);
        this.menuManager = new MenuManager(this);
        this.placeholderManager = new PlaceholderManager(this);
        this.api = new XMarriageAPI(this);

        // A failed lookup only logs a warning and the plugin keeps loading with economy still
        // null, so every caller of getEconomy() has to handle null.
        if (!setupEconomy()) {
            getLogger().warning("[xMarriage] Vault or an economy plugin was not found. Daily reward is disabled.");
        }

        this.marryCommand = new MarryCommand(this);
        // getCommand only finds "marry" and "mc" if they are declared in the plugin descriptor.
        getCommand("marry").setExecutor(marryCommand);
        getCommand("marry").setTabCompleter(new MarryTabCompleter(this));
        getCommand("mc").setExecutor(new PrivateMessageCommand(this));

        getServer().getPluginManager().registerEvents(new ChatListener(this), this);
        getServer().getPluginManager().registerEvents(new InventoryListener(this), this);
        
        // A delay of 0 ticks and a period of 40 ticks run the task on the next tick and then every
        // 40 ticks, which is about 2 seconds at the normal 20 ticks per second.
        new PerksTask(this).runTaskTimer(this, 0L, 40L);
        
        // The expansion is only built and registered when the PlaceholderAPI plugin is loaded.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new XMarriageExpansion(this).register();
            getLogger().info("[xMarriage] PlaceholderAPI integration enabled.");
        }

        new Metrics(this, 30985);

        // If the update-checker.enabled key is missing, the default of true applies, so the check
        // runs.
        if (getConfigManager().getConfig().getBoolean("update-checker.enabled", true)) {
            new UpdateChecker(this, "47RQq2ti").check();
        }

        getLogger().info("[xMarriage] Loading version v1.0.5 (Internal Build: 20260519)");
        sendBannerToConsole(true);
    }

    @Override
    public void onDisable() {
        sendBannerToConsole(false);
    }

    /**
     * Returns true only when the Vault plugin is present, an Economy service is registered and its
     * provider is not null; the economy field is set along the way.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) return false;
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) return false;
        economy = rsp.getProvider();
        return economy != null;
    }

    /**
     * The lines carry & colour codes that ChatUtils.translateColors converts; the last line
     * appends the version from the plugin descriptor, and isEnabling chooses between the enabled
     * lines and the single disabled line.
     */
    private void sendBannerToConsole(boolean isEnabling) {
        String prefix = "&d"; 
        String versionLine = "&f" + getDescription().getVersion();
        
        String[] banner = {
            prefix + "                   _                  ",
            prefix + "__  __ /\\/\\   __ _ _ __ _ __(_) __ _  __ _  ___ ",
            prefix + "\\ \\/ //    \\ / _` | '__| '__| |/ _` |/ _` |/ _ \\",
            prefix + " >  </ /\\/\\ \\ (_| | |  | |  | | (_| | (_| |  __/",
            prefix + "/_/\\_\\/    \\/\\__,_|_|  |_|  |_|\\__,_|\\__, |\\___| ",
            prefix + "                                      |___/ " + versionLine
        };

        // Blank console lines frame the art and the status lines.
        Bukkit.getConsoleSender().sendMessage(" ");
        for (String line : banner) {
            Bukkit.getConsoleSender().sendMessage(ChatUtils.translateColors(line));
        }
        Bukkit.getConsoleSender().sendMessage(" ");
        
        if (isEnabling) {
            Bukkit.getConsoleSender().sendMessage(ChatUtils.translateColors(prefix + "[xMarriage] &fPlugin enabled successfully."));
            Bukkit.getConsoleSender().sendMessage(ChatUtils.translateColors(prefix + "[xMarriage] &fDeveloped by &fx &bSampleStudio&f."));
        } else {
            Bukkit.getConsoleSender().sendMessage(ChatUtils.translateColors(prefix + "[xMarriage] &fPlugin disabled."));
        }
        Bukkit.getConsoleSender().sendMessage(" ");
    }

    /**
     * Each getter returns the instance created in onEnable, or null if onEnable has not run.
     */
    public PlayerDataManager getPlayerDataManager() { return playerDataManager; }
    public ConfigManager getConfigManager() { return configManager; }
    public ConfigManager getMessagesManager() { return messagesManager; }
    public ConfigManager getGuiManager() { return guiManager; }
    public ChestManager getChestManager() { return chestManager; }
    public MenuManager getMenuManager() { return menuManager; }
    public PlaceholderManager getPlaceholderManager() { return placeholderManager; }
    public MarryCommand getMarryCommand() { return marryCommand; }

    public XMarriageAPI getApi() {
        return api;
    }

    /**
     * This is null whenever setupEconomy returned false.
     */
    public Economy getEconomy() {
        return economy;
    }
}
