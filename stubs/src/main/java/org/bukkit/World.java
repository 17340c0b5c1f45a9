// Stand-in for Paper's World: one plain, deterministic terrain shared by every world. Biomes lie
// in 256-block squares; the surface height follows the position; oceans hold water up to sea
// level and deserts sand with a cactus here and there; stone below, bedrock at the bottom.
// Block.setType overrides the terrain. Chunks load on demand, a tick after they are asked for.
package org.bukkit;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.plugin.Plugin;

public class World {

    public enum Environment { NORMAL, NETHER, THE_END }

    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    private static final int SEA_LEVEL = 62;

    private final Server server;
    private final String name;
    private final Environment environment;
    private final UUID uid;
    private final WorldBorder border;
    private final Map<String, Material> overrides = new HashMap<>();
    private final Set<Long> loadedChunks = new HashSet<>();
    private final Map<Long, Set<Plugin>> tickets = new HashMap<>();

    public World(Server server, String name, Environment environment) {
        this.server = server;
        this.name = name;
        this.environment = environment;
        this.uid = UUID.nameUUIDFromBytes(name.getBytes());
        this.border = new WorldBorder(new Location(this, 0, 0, 0), 20000);
    }

    public String getName() { return name; }
    public UUID getUID() { return uid; }
    public Environment getEnvironment() { return environment; }
    public WorldBorder getWorldBorder() { return border; }

    public Biome getBiome(int x, int y, int z) {
        return Biome.values()[Math.floorMod(Math.floorDiv(x, 256) + 2 * Math.floorDiv(z, 256), 4)];
    }

    /** Top of the ground: the sea bed in an ocean, else a gentle wave between y 52 and 76. */
    private int surfaceY(int x, int z, Biome biome) {
        if (biome == Biome.OCEAN) return 50;
        return 64 + (int) Math.round(6 * Math.sin(x / 40.0) + 6 * Math.cos(z / 50.0));
    }

    public Material typeAt(int x, int y, int z) {
        Material override = overrides.get(x + "," + y + "," + z);
        if (override != null) return override;
        if (y < MIN_Y || y >= MAX_Y) return Material.VOID_AIR;
        if (y == MIN_Y) return Material.BEDROCK;
        Biome biome = getBiome(x, y, z);
        int surface = surfaceY(x, z, biome);
        boolean desert = biome == Biome.DESERT;
        if (biome == Biome.OCEAN && y > surface) return y <= SEA_LEVEL ? Material.WATER : Material.AIR;
        if (y < surface - 3) return Material.STONE;
        if (y < surface) return desert ? Material.SANDSTONE : Material.DIRT;
        if (y == surface) return desert || biome == Biome.OCEAN ? Material.SAND : Material.GRASS_BLOCK;
        if (y == surface + 1 && desert && Math.floorMod(x * 31 + z * 17, 13) == 0) return Material.CACTUS;
        return Material.AIR;
    }

    public void setTypeAt(int x, int y, int z, Material type) {
        overrides.put(x + "," + y + "," + z, type);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** The highest block that blocks motion or holds a liquid; leaves are not grown here. */
    public int getHighestBlockYAt(int x, int z, HeightMap heightMap) {
        for (int y = MAX_Y - 1; y > MIN_Y; y--) {
            Material m = typeAt(x, y, z);
            if (m.isSolid() || m == Material.WATER || m == Material.LAVA) return y;
        }
        return MIN_Y;
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) ^ (chunkZ & 0xffffffffL);
    }

    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        return loadedChunks.contains(chunkKey(chunkX, chunkZ));
    }

    public void loadChunk(int chunkX, int chunkZ) {
        loadedChunks.add(chunkKey(chunkX, chunkZ));
    }

    /** A chunk not yet loaded is loaded on the next tick, and the future completes then. */
    public CompletableFuture<Chunk> getChunkAtAsync(int chunkX, int chunkZ, boolean generate) {
        CompletableFuture<Chunk> future = new CompletableFuture<>();
        if (isChunkLoaded(chunkX, chunkZ)) {
            future.complete(new Chunk(this, chunkX, chunkZ));
        } else {
            server.getScheduler().runTask(null, () -> {
                loadChunk(chunkX, chunkZ);
                future.complete(new Chunk(this, chunkX, chunkZ));
            });
        }
        return future;
    }

    public boolean addPluginChunkTicket(int chunkX, int chunkZ, Plugin plugin) {
        loadChunk(chunkX, chunkZ);
        return tickets.computeIfAbsent(chunkKey(chunkX, chunkZ), k -> new HashSet<>()).add(plugin);
    }

    public boolean removePluginChunkTicket(int chunkX, int chunkZ, Plugin plugin) {
        Set<Plugin> holders = tickets.get(chunkKey(chunkX, chunkZ));
        return holders != null && holders.remove(plugin);
    }

    public void spawnParticle(Particle particle, Location location, int count,
            double offsetX, double offsetY, double offsetZ, double extra) {
        for (org.bukkit.entity.Player player : server.getOnlinePlayers()) {
            if (player.getWorld() == this) {
                player.show("particles", particle + " x" + count + " at " + location);
            }
        }
    }
}
