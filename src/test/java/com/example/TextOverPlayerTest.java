/*
 * Tests for the TextOverPlayer plugin, run on the stub server as its single player. Chat goes
 * through the plugin manager, commands go through dispatch, and ticks run the scheduled tasks.
 * Each test gets a fresh plugins folder and server, so it starts from the bundled config.yml. Each
 * test checks one or more of these: the armor stands the world keeps, the particle lines it
 * records, the player's last reply, and the YAML saved to config.yml.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.ArmorStand;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class TextOverPlayerTest {

    /**
     * JUnit makes a new temporary directory for each test, so no edited config.yml carries over
     * from one test to the next.
     */
    @TempDir
    File plugins;
    private Server server;
    private File config;

    /**
     * Also called inside a test to restart on the same folder, where config.yml already exists.
     */
    @BeforeEach
    void start() throws Exception {
        server = new Server();
        server.load(plugins);
        config = new File(plugins, "TextOverPlayer/config.yml");
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    /**
     * The count taken first marks where this chat's stands begin in the world's list. The one tick
     * lets any task the chat handler scheduled run before the names are read.
     */
    private List<String> chat(String message) throws Exception {
        int before = server.world.entities.size();
        server.chat(server.player, message);
        ticks(1);
        return server.world.entities.subList(before, server.world.entities.size()).stream().map(stand -> stand.customName).toList();
    }

    /**
     * A command that sends no reply yields an older message, or throws if the player has never
     * received one.
     */
    private String command(String line) {
        server.dispatch(server.player, line);
        return server.player.messages.get(server.player.messages.size() - 1);
    }

    @Test
    void enableWritesTheDefaultConfigOnceAndReadsIt() throws Exception {
        String original = Files.readString(config.toPath());
        assertEquals(new String(TextOverPlayer.class.getResourceAsStream("/config.yml").readAllBytes()), original);
        // The file is edited after the first enable wrote it, so the restart must read it rather
        // than overwrite it. With max-lines set to 1, 45 characters, which would fill lines of 20,
        // 20 and 5, give a single stand.
        Files.writeString(config.toPath(), original.replace("max-lines: 3", "max-lines: 1"));
        start();
        assertEquals(1, chat("a".repeat(45)).size());
    }

    @Test
    void chatLineFloatsOverTheHeadOnStackedInvisibleStands() throws Exception {
        // The § code counts toward the 20-character limit: §a plus "Hello " plus 12 x's makes 20,
        // which leaves 18 x's for the next line.
        assertEquals(List.of("§aHello xxxxxxxxxxxx", "x".repeat(18)), chat("&aHello " + "x".repeat(30)));
        List<ArmorStand> stands = server.world.entities;
        // The first line is the upper stand, 0.3 above the second, and the second sits 2.5 above
        // the player's y of 64.
        assertEquals(66.8, stands.get(0).location.y, 1e-9);
        assertEquals(66.5, stands.get(1).location.y, 1e-9);
        for (ArmorStand stand : stands) {
            assertTrue(stand.customNameVisible && !stand.visible && stand.small && stand.marker && !stand.gravity);
        }
    }

    @Test
    void splitsAtMaxLineLengthAndCutsTheLastKeptLine() throws Exception {
        assertEquals(List.of("a".repeat(20)), chat("a".repeat(20)));
        assertEquals(List.of("a".repeat(20), "a"), chat("a".repeat(21)));
        assertEquals(List.of("b".repeat(20), "b".repeat(20), "b".repeat(20)), chat("b".repeat(60)));
        // 61 characters would need a fourth line, so the third kept line becomes 17 characters
        // plus "..." and stays at 20.
        assertEquals(List.of("b".repeat(20), "b".repeat(20), "b".repeat(17) + "..."), chat("b".repeat(61)));
    }

    @Test
    void translatesColourCodesAndHexColours() throws Exception {
        // &#ff8800 becomes §x followed by a § before each hex digit.
        assertEquals(List.of("§a§x§f§f§8§8§0§0Hi"), chat("&a&#ff8800Hi"));
    }

    @Test
    void followsThePlayerUntilOffline() throws Exception {
        chat("Hi");
        ArmorStand stand = server.world.entities.get(0);
        command("tp 5 70 5");
        ticks(1);
        // A one-line stand sits 2.5 above the player, so y 70 becomes 72.50 one tick after the
        // teleport.
        assertEquals("(5.00, 72.50, 5.00)", stand.location.toString());
        server.player.online = false;
        server.player.location = new Location(server.world, 0, 64, 0);
        ticks(1);
        // Once the player is offline the stand stays put, although the player moved.
        assertEquals("(5.00, 72.50, 5.00)", stand.location.toString());
    }

    @Test
    void removesTheTextAfterItsDisplayTimeNotATickEarly() throws Exception {
        chat("a".repeat(21));
        // Counting the tick inside chat, the two-line text is still there after 139 ticks and is
        // gone on tick 140, which is seven seconds at 20 ticks a second.
        ticks(138);
        assertEquals(2, server.world.entities.size());
        ticks(1);
        assertTrue(server.world.entities.isEmpty());
    }

    @Test
    void chatSpawnsParticlesAtThePlayer() throws Exception {
        chat("Hi");
        assertEquals(List.of("5 HEART at (0.00, 64.00, 0.00)"), server.world.particles);
    }

    @Test
    void switchesSpectatorAndCancelledChatTurnTextAndParticlesOff() throws Exception {
        // The cancelled event goes straight to the plugin manager. The particle count is still 1
        // after the next chat, which shows the cancelled event spawned nothing.
        AsyncPlayerChatEvent muted = new AsyncPlayerChatEvent(server.player, "Hi");
        muted.cancelled = true;
        server.pluginManager.callEvent(muted);
        command("textoverplayer chat-line-enabled false");
        assertEquals(List.of(), chat("Hi"));
        assertEquals(1, server.world.particles.size());
        command("textoverplayer chat-line-enabled true");
        command("textoverplayer particle-enabled false");
        assertEquals(List.of("Hi"), chat("Hi"));
        assertEquals(1, server.world.particles.size());
        command("textoverplayer particle-enabled true");
        server.player.gameMode = GameMode.SPECTATOR;
        assertEquals(List.of(), chat("Hi"));
        assertEquals(1, server.world.particles.size());
    }

    @Test
    void reloadPicksUpAnEditToConfigYml() throws Exception {
        // Only the file changes here. The plugin keeps the settings it already read until reload,
        // so "Hello" is still one line.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("max-line-length: 20", "max-line-length: 2"));
        assertEquals(List.of("Hello"), chat("Hello"));
        assertEquals("§aTextOverPlayer config reloaded.", command("textoverplayer reload"));
        // With max-line-length 2, five characters split into lines of 2, 2 and 1, within the three
        // lines allowed.
        assertEquals(List.of("He", "ll", "o"), chat("Hello"));
    }

    @Test
    void eachSettingIsSavedWithItsTypeAndConfirmed() throws Exception {
        Object[][] table = {
            {"max-line-length 2", 2, "§aMax line length set to 2."},
            {"max-lines 4", 4, "§aMax lines set to 4."},
            {"initial-display-time 7", 7, "§aInitial display time set to 7 seconds."},
            {"additional-time-per-line 3", 3, "§aAdditional time per line set to 3 seconds."},
            {"particle-type flame", "FLAME", "§aParticle type set to FLAME."},
            {"particle-count 9", 9, "§aParticle count set to 9."},
            {"particle-enabled false", false, "§aParticles enabled: false."},
            {"chat-line-enabled false", false, "§aChat lines enabled: false."},
            {"height-offset 1.5", 1.5, "§aHeight offset set to 1.5."},
        };
        // The subcommand is also the saved YAML key. Its value must load as an int, a double, a
        // boolean or an upper-cased particle name, not as the typed text.
        for (Object[] row : table) {
            assertEquals(row[2], command("textoverplayer " + row[0]));
            Map<String, Object> saved = new Yaml().load(Files.readString(config.toPath()));
            assertEquals(row[1], saved.get(((String) row[0]).split(" ")[0]), (String) row[0]);
        }
    }

    @Test
    void badValueGetsTheUsageLineAndChangesNothing() throws Exception {
        String before = Files.readString(config.toPath());
        assertEquals("§cUsage: /textoverplayer max-lines [number]", command("textoverplayer max-lines two"));
        // Zero and negative numbers are refused just like words. The whole file is compared
        // afterwards to show that no attempt wrote anything.
        assertEquals("§cUsage: /textoverplayer max-lines [number]", command("textoverplayer max-lines 0"));
        assertEquals("§cUsage: /textoverplayer max-line-length [number]", command("textoverplayer max-line-length -1"));
        assertEquals("§cUsage: /textoverplayer height-offset [number]", command("textoverplayer height-offset high"));
        assertEquals("§cUsage: /textoverplayer particle-enabled [true/false]", command("textoverplayer particle-enabled yes"));
        assertEquals("§cUsage: /textoverplayer particle-type [type]", command("textoverplayer particle-type sparkle"));
        assertEquals(before, Files.readString(config.toPath()));
    }

    @Test
    void aloneGivesUsageAndAnUnknownSubcommandSaysSo() {
        assertTrue(command("textoverplayer").startsWith("§cUsage: /textoverplayer [reload|max-line-length|"));
        assertTrue(command("textoverplayer colour").startsWith("§cUnknown subcommand. Usage: /textoverplayer [reload|"));
    }

    @Test
    void completesSubcommandsParticleNamesAndSwitches() {
        // The results come in the plugin's own order, and "F" finding false shows that prefix
        // matching ignores case.
        assertEquals(List.of("particle-type", "particle-count", "particle-enabled"), server.complete(server.player, "textoverplayer par"));
        assertEquals(List.of("FLAME"), server.complete(server.player, "textoverplayer particle-type fl"));
        assertEquals(List.of("false"), server.complete(server.player, "textoverplayer chat-line-enabled F"));
    }
}
