package com.zalletec.rangesmobcontrol;

import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.slf4j.Logger;

/**
 * Installs the common-side mod entrypoint and wires mob-discovery and spawn-filtering behavior.
 */
@Mod(RangesMobControl.MODID)
@SuppressWarnings("null")
public final class RangesMobControl {
    public static final String MODID = "rangesmobcontrol";
    public static final Logger LOGGER = LogUtils.getLogger();

    public RangesMobControl(IEventBus modEventBus) {
        // Setup listens on the mod bus and joins on the game bus. Joins seen before setup finishes
        // are all allowed.
        modEventBus.addListener(this::commonSetup);
        NeoForge.EVENT_BUS.addListener(this::onEntityJoinLevel);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Registries are populated by this point, and the work runs on the game thread safely.
        event.enqueueWork(MobControlConfig::loadAndSync);
    }

    private void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Only server-side living entities are checked, matching the mob-only list in the config.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof LivingEntity)) {
            return;
        }

        // Joining is the one chokepoint shared by natural, command, spawner, summon, and mod spawns.
        if (!MobControlConfig.isEnabled(event.getEntity().getType())) {
            // Cancelling keeps the entity from being added to the level.
            event.setCanceled(true);
        }
    }
}
