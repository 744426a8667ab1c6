/*
 * Keeps a per-mob allow/deny table in a sectioned TOML-style text file in the config directory and
 * answers spawn checks against it. loadAndSync reads any existing file into a map from id to flag.
 * It then walks the entity registry, keeping types that have default attributes but not armor
 * stands or players, and carries over earlier choices while new mobs default to true. Finally it
 * rewrites the file grouped by namespace and publishes an immutable snapshot. isEnabled reads that
 * snapshot without locking, so it answers true for everything until loadAndSync has succeeded.
 */
package com.zalletec.rangesmobcontrol;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Owns the generated TOML file: mob discovery, user-selection preservation,
 * safe writes, logging, and lock-free spawn-path reads.
 */
public final class MobControlConfig {
    private static final String FILE_NAME = "rangesmobcontrol.toml";
    /**
     * Only ever replaced, never changed in place, and volatile so threads running spawn checks see
     * the latest snapshot. An empty map means every mob is allowed.
     */
    private static volatile Map<ResourceLocation, Boolean> enabledMobs = Map.of();

    private MobControlConfig() {
    }

    /**
     * Performs full mob discovery and rewrites the generated config during common setup.
     */
    public static synchronized void loadAndSync() {
        Path configFile = FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);

        try {
            Files.createDirectories(configFile.getParent());

            // Holds the earlier user choices, or is empty when no file exists yet; an IOException
            // here lands in the catch below, which leaves all mobs enabled.
            Map<ResourceLocation, Boolean> oldValues = readExistingValues(configFile);
            Map<ResourceLocation, Boolean> newValues = new HashMap<>();
            TreeMap<String, List<ResourceLocation>> byNamespace = new TreeMap<>();

            for (ResourceLocation id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
                // Only types with a default attribute set get listed; armor stands and players are
                // excluded by name, so they never appear in the file and isEnabled always allows
                // them.
                if (type == null || !DefaultAttributes.hasSupplier(type)
                        || type == EntityType.ARMOR_STAND
                        || type == EntityType.PLAYER) {
                    continue;
                }
                // If the file has "zombie" = false under [minecraft], minecraft:zombie stays
                // disabled, while a newly installed mod's mob has no entry and starts as true.
                // Entries for ids no longer registered are dropped because only registry ids reach
                // newValues.
                boolean enabled = oldValues.getOrDefault(id, true);
                newValues.put(id, enabled);
                byNamespace.computeIfAbsent(id.getNamespace(), ignored -> new ArrayList<>()).add(id);
            }
            // The TreeMap orders sections by namespace and this sort orders the paths within each
            // one, so the rewritten file keeps the same order between runs.
            byNamespace.values().forEach(ids -> ids.sort((a, b) -> a.getPath().compareTo(b.getPath())));

            // Keeps an empty registry result from wiping the user's file; returning here also
            // leaves the current enabledMobs as it was.
            if (newValues.isEmpty()) {
                RangesMobControl.LOGGER.error(
                        "Mob discovery returned zero entries. Refusing to overwrite {} with another empty config.",
                        configFile);
                return;
            }

            // The file is written before the snapshot is published; if the write throws, the new
            // selection is never published and the catch resets to allow-all.
            writeConfig(configFile, byNamespace, newValues);
            // Map.copyOf gives an immutable copy, so readers never see a partly built map.
            enabledMobs = Map.copyOf(newValues);

            long disabledCount = newValues.values().stream().filter(value -> !value).count();
            RangesMobControl.LOGGER.info("Loaded Range's Mob Control config with {} mobs across {} mod sections ({} disabled).",
                    newValues.size(), byNamespace.size(), disabledCount);
        } catch (Exception exception) {
            RangesMobControl.LOGGER.error("Could not load or update {}. All mobs will remain enabled for safety.", configFile, exception);
            // Failing open keeps a damaged generated config from making content disappear unexpectedly.
            enabledMobs = Map.of();
        }
    }

    /**
     * Reads the latest parsed selection each time an entity attempts to join the world.
     */
    public static boolean isEnabled(EntityType<?> type) {
        // A type with no id, or one missing from the snapshot (non-living types, excluded types,
        // or any type before loading), is allowed.
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        if (id == null) {
            return true;
        }
        return enabledMobs.getOrDefault(id, true);
    }

    /**
     * Lines before any valid header, lines under an invalid header, and lines without a key before
     * '=' are skipped silently; a value other than true or false in any letter case is skipped
     * with a warning. For example, [minecraft] followed by "zombie" = FALSE # off gives
     * minecraft:zombie mapped to false.
     */
    private static Map<ResourceLocation, Boolean> readExistingValues(Path configFile) throws IOException {
        // Deliberately tolerant of comments and displaced lines because the file is user-editable.
        Map<ResourceLocation, Boolean> result = new HashMap<>();
        if (!Files.exists(configFile)) {
            return result;
        }

        String currentNamespace = null;
        int lineNumber = 0;
        for (String rawLine : Files.readAllLines(configFile, StandardCharsets.UTF_8)) {
            lineNumber++;
            String line = rawLine.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }

            if (line.startsWith("[") && line.endsWith("]")) {
                String section = line.substring(1, line.length() - 1).trim();
                // An invalid header such as [My Mod] clears the namespace, so its entries are
                // skipped until the next valid header instead of being filed under the previous
                // section.
                currentNamespace = isValidNamespace(section) ? section : null;
                continue;
            }

            if (currentNamespace == null) {
                continue;
            }

            int equals = line.indexOf('=');
            // This rejects both a missing '=' (index -1) and a line that starts with '=' and so
            // has an empty key.
            if (equals < 1) {
                continue;
            }

            String key = unquote(line.substring(0, equals).trim());
            String valueText = stripInlineComment(line.substring(equals + 1)).trim();
            // Boolean.parseBoolean ignores case, so True and TRUE are accepted here to match it.
            if (!valueText.equalsIgnoreCase("true") && !valueText.equalsIgnoreCase("false")) {
                RangesMobControl.LOGGER.warn("Ignoring invalid true/false value in {} at line {}: {}", FILE_NAME, lineNumber, rawLine);
                continue;
            }

            try {
                // The section and key supply the registry namespace/path independently, so dotted
                // mod namespaces never need to fit inside one escaped TOML string.
                ResourceLocation id = ResourceLocation.parse(currentNamespace + ":" + key);
                // A repeated key for the same id simply overwrites the earlier value.
                result.put(id, Boolean.parseBoolean(valueText));
            } catch (RuntimeException ignored) {
                RangesMobControl.LOGGER.warn("Ignoring invalid mob id in {} at line {}: {}", FILE_NAME, lineNumber, rawLine);
            }
        }
        return result;
    }

    private static void writeConfig(Path configFile,
                                    TreeMap<String, List<ResourceLocation>> byNamespace,
                                    Map<ResourceLocation, Boolean> values) throws IOException {
        StringBuilder output = new StringBuilder(16384);
        output.append("# Range's Mob Control\n")
                .append("# Automatically lists every registered Mob from vanilla and installed mods.\n")
                .append("# true  = allow this mob to spawn/exist normally\n")
                .append("# false = block this mob from joining the world from any spawn source\n")
                .append("# Changes take effect after restarting Minecraft/the server.\n")
                .append("# New mobs are automatically added as true.\n\n");

        boolean firstSection = true;
        for (Map.Entry<String, List<ResourceLocation>> section : byNamespace.entrySet()) {
            if (!firstSection) {
                output.append('\n');
            }
            firstSection = false;
            // Section names are written bare; reading them back depends on them passing
            // isValidNamespace.
            output.append('[').append(section.getKey()).append("]\n");
            for (ResourceLocation id : section.getValue()) {
                // Paths are always written in quotes, which unquote removes on the next read.
                output.append('"').append(id.getPath()).append("\" = ")
                        .append(values.getOrDefault(id, Boolean.TRUE))
                        .append('\n');
            }
        }

        // Writing a sibling .tmp file first and then moving it over the original means a failure
        // during the write leaves the previous config untouched.
        Path tempFile = configFile.resolveSibling(configFile.getFileName() + ".tmp");
        Files.writeString(tempFile, output.toString(), StandardCharsets.UTF_8);
        Files.move(tempFile, configFile, StandardCopyOption.REPLACE_EXISTING);
    }

    private static String stripInlineComment(String value) {
        // For example, " false # disabled" becomes " false ", and the caller trims it.
        int comment = value.indexOf('#');
        // Values contain no '#', so anything after it is treated as a comment.
        return comment >= 0 ? value.substring(0, comment) : value;
    }

    private static String unquote(String key) {
        // The length check keeps a lone '"' from counting as both the opening and the closing
        // quote; a key with only one quote is returned unchanged.
        if (key.length() >= 2 && key.startsWith("\"") && key.endsWith("\"")) {
            return key.substring(1, key.length() - 1);
        }
        return key;
    }

    private static boolean isValidNamespace(String namespace) {
        // Mirrors the resource-location namespace character set.
        if (namespace.isEmpty()) {
            return false;
        }
        for (int i = 0; i < namespace.length(); i++) {
            // For example, "create" and "my_mod.addon" pass, while "MyMod" fails on its uppercase
            // letters.
            char character = namespace.charAt(i);
            if ((character < 'a' || character > 'z') && (character < '0' || character > '9')
                    && character != '_' && character != '-' && character != '.') {
                return false;
            }
        }
        return true;
    }
}
