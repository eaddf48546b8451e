/*
 * Draws an entity-type icon inside a square cell for a statistics screen, optionally overlaying a
 * small marker item at the top right for killed-by entries. render picks the path. When the client
 * config turns 3D mob icons off, it draws the item chosen by getItemFallback. Otherwise it takes a
 * shared entity instance from a static cache and either draws a fixed item for a few special types
 * or renders the entity model through renderEntity. The cache is shared by every instance and is
 * cleared once render sees a different level object. A failure while creating or drawing the
 * entity falls back to the item icon.
 */
package org.braretec.beautiful_statistics_screen.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.braretec.beautiful_statistics_screen.api.IconRenderer;
import org.braretec.beautiful_statistics_screen.config.ModConfig;

public class EntityIconRenderer implements IconRenderer {
    private final EntityType<?> entityType;
    /**
     * When true, every drawing path through render ends by overlaying the death indicator; the
     * early return for a missing level draws nothing at all.
     */
    private final boolean isKilledBy;
    // One instance per entity type, rebuilt whenever the client level changes
    private static final Map<EntityType<?>, Entity> ENTITY_CACHE = new ConcurrentHashMap<>();
    /**
     * Level the cached entities were created in, compared by identity in render; it starts as
     * null, so the first render with a level clears the cache and claims it.
     */
    private static Level cachedLevel = null;

    public EntityIconRenderer(EntityType<?> entityType) {
        // Plain icon with no death indicator.
        this(entityType, false);
    }

    public EntityIconRenderer(EntityType<?> entityType, boolean isKilledBy) {
        this.entityType = entityType;
        this.isKilledBy = isKilledBy;
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y, int size) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn while the client has no level, because cached entities are created in
        // that level.
        if (mc.f_91073_ == null) return;

        boolean use3D = ModConfig.getClient().render3DMobIcons;
        if (!use3D) {
            ItemStack fallbackItem = getItemFallback(entityType);
            renderItemIcon(graphics, fallbackItem, x, y, size);
            if (isKilledBy) {
                renderDeathIndicator(graphics, x, y, size);
            }
            return;
        }

        // A new level object empties the cache before any lookup, so the lookup below never
        // returns an entity created in an earlier level.
        if (cachedLevel != mc.f_91073_) {
            ENTITY_CACHE.clear();
            cachedLevel = mc.f_91073_;
        }

        try {
            // ConcurrentHashMap records no mapping when this function returns null, so a type
            // whose creation throws or yields null is tried again on every render and drawn
            // through the fallback item branch.
            Entity entity = ENTITY_CACHE.computeIfAbsent(entityType, type -> {
                try {
                    return type.m_20615_(mc.f_91073_);
                } catch (Exception e) {
                    return null;
                }
            });

            if (entity != null) {
                // Lightning bolts and end crystals are matched by class and shown as fixed items,
                // not models; these branches draw the indicator themselves and return, so it is
                // not drawn a second time at the end.
                if (entity instanceof LightningBolt) {
                    renderItemIcon(graphics, new ItemStack(Items.f_151041_), x, y, size);
                    if (isKilledBy) {
                        renderDeathIndicator(graphics, x, y, size);
                    }
                    return;
                }
                if (entity instanceof EndCrystal) {
                    renderItemIcon(graphics, new ItemStack(Items.f_42729_), x, y, size);
                    if (isKilledBy) {
                        renderDeathIndicator(graphics, x, y, size);
                    }
                    return;
                }
                // Matched against the same name strings as getItemFallback, and the dragon and
                // wither get the same items that switch gives them.
                String entityTypeName = EntityType.m_20613_(entityType).m_135815_();
                if ("ender_dragon".equals(entityTypeName)) {
                    renderItemIcon(graphics, new ItemStack(Items.f_42683_), x, y, size);
                    if (isKilledBy) {
                        renderDeathIndicator(graphics, x, y, size);
                    }
                    return;
                }
                if ("wither".equals(entityTypeName)) {
                    renderItemIcon(graphics, new ItemStack(Items.f_42686_), x, y, size);
                    if (isKilledBy) {
                        renderDeathIndicator(graphics, x, y, size);
                    }
                    return;
                }
                // Only this branch draws a model; it then falls through to the indicator check at
                // the end of render.
                renderEntity(graphics, entity, x, y, size);
            } else {
                ItemStack fallbackItem = getItemFallback(entityType);
                renderItemIcon(graphics, fallbackItem, x, y, size);
            }
        } catch (Exception e) {
            // Any exception from the cache lookup or from drawing lands here, and the indicator
            // check below still runs afterwards.
            ItemStack fallbackItem = getItemFallback(entityType);
            renderItemIcon(graphics, fallbackItem, x, y, size);
        }

        if (isKilledBy) {
            renderDeathIndicator(graphics, x, y, size);
        }
    }

    /**
     * Places the marker item in the cell's top-right corner, inset by 2 and at least 8 units wide.
     * Example: size 32 gives skullSize max(8, 8) = 8, skullX = x + 22 and scale 0.5; size 64 gives
     * 16, x + 46 and scale 1.
     */
    private void renderDeathIndicator(GuiGraphics graphics, int x, int y, int size) {
        ItemStack skull = new ItemStack(Items.f_42678_);
        int skullSize = Math.max(8, size / 4);
        int skullX = x + size - skullSize - 2;
        int skullY = y + 2;

        PoseStack poseStack = graphics.m_280168_();
        poseStack.m_85836_();
        // The item is drawn at its normal 16 units and then scaled, so scale maps it onto
        // skullSize; drawing at 0,0 after the translation puts it at skullX, skullY.
        float scale = skullSize / 16f;
        // A depth of 200 keeps the marker in front of a model drawn by renderEntity at depth 100.
        poseStack.m_252880_(skullX, skullY, 200);
        poseStack.m_85841_(scale, scale, scale);
        graphics.m_280480_(skull, 0, 0);
        poseStack.m_85849_();
    }

    /**
     * Fits the larger of the entity's width and height to 70% of the cell and clamps the scale to
     * between 4 and 80. It then shrinks the scale by a quarter when one side is more than twice
     * the other. Example: size 32 with width 0.6 and height 1.8 gives 22.4 / 1.8 ≈ 12.44, which is
     * inside the clamp; since 1.8 > 1.2 it becomes ≈ 9.33.
     */
    private void renderEntity(GuiGraphics graphics, Entity entity, int x, int y, int size) {
        float scale;

        PoseStack poseStack = graphics.m_280168_();
        poseStack.m_85836_();

        // The 0.001 floor keeps a zero-sized entity from dividing by zero; such an entity then
        // hits the upper clamp of 80.
        float width = Math.max(0.001f, entity.m_20205_());
        float height = Math.max(0.001f, entity.m_20206_());
        float targetSize = size * 0.7f;
        scale = targetSize / Math.max(width, height);
        scale = Math.max(4f, Math.min(scale, 80f));

        if (height > width * 2) {
            scale *= 0.75f;
        } else if (width > height * 2) {
            scale *= 0.75f;
        }

        // The origin goes to the horizontal centre of the cell and three quarters of the way down
        // it. The z scale is negated, which mirrors depth, and the two rotations that follow, of
        // 180 and 10 degrees about two axes, set the viewing angle.
        poseStack.m_252880_(x + size / 2f, y + size * 0.75f, 100);
        poseStack.m_85841_(scale, scale, -scale);

        poseStack.m_252781_(Axis.f_252403_.m_252977_(180));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(10));

        // The cached entity is shared by every icon of its type and reused across frames. Its
        // rotations are saved here, forced to a fixed facing for drawing, and put back in the
        // finally block so nothing leaks into later frames.
        float prevYRot = entity.m_146908_();
        float prevXRot = entity.m_146909_();
        float prevBodyRot = 0;
        float prevHeadRot = 0;
        // Body and head rotation exist only on living entities, so the save and restore are
        // guarded by the same type check.
        if (entity instanceof LivingEntity living) {
            prevBodyRot = living.f_20883_;
            prevHeadRot = living.f_20885_;
            living.f_20883_ = 180;
            living.f_20885_ = 180;
        }
        entity.m_146922_(180);
        entity.m_146926_(0);

        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();

        // The buffer is flushed inside the lambda so the entity is actually drawn while this mode
        // is active. Rotations and pose are restored even if the entity's renderer throws.
        try {
            RenderSystem.runAsFancy(() -> {
                dispatcher.m_114384_(entity, 0, 0, 0, 0f, 1f, poseStack, buffer, 15728880);
                buffer.m_109911_();
            });
        } finally {
            entity.m_146922_(prevYRot);
            entity.m_146926_(prevXRot);
            if (entity instanceof LivingEntity living) {
                living.f_20883_ = prevBodyRot;
                living.f_20885_ = prevHeadRot;
            }

            poseStack.m_85849_();
        }
    }

    private void renderSimpleIcon(GuiGraphics graphics, int x, int y, int size) {
        graphics.m_280509_(x + 2, y + 2, x + size - 2, y + size - 2, 0x80808080);
        String initial = entityType.m_20676_().getString().substring(0, 1).toUpperCase();
        int textX = x + size / 2 - 3;
        int textY = y + size / 2 - 4;
        graphics.m_280488_(Minecraft.m_91087_().f_91062_, initial, textX, textY, 0xFFFFFF);
    }

    /**
     * Centres a 16-unit item in the cell; size 32 gives an offset of 8. For cells smaller than 16
     * the max turns a negative offset into 0 (size 12 gives -2, then 0), so the item spills past
     * the right and bottom edges instead of shifting up and left.
     */
    private void renderItemIcon(GuiGraphics graphics, ItemStack stack, int x, int y, int size) {
        int ix = x + Math.max(0, (size - 16) / 2);
        int iy = y + Math.max(0, (size - 16) / 2);
        graphics.m_280480_(stack, ix, iy);
    }

    /**
     * Maps the type's name string to a representative item. Only the name string is compared, so
     * any type whose name equals a listed string gets that item, and every unlisted name gets the
     * default-case item.
     */
    private static ItemStack getItemFallback(EntityType<?> entityType) {
        String entityName = EntityType.m_20613_(entityType).m_135815_();
        ItemStack stack;
        switch (entityName) {
            case "ender_dragon" -> stack = new ItemStack(Items.f_42683_);
            case "wither" -> stack = new ItemStack(Items.f_42686_);
            case "elder_guardian" -> stack = new ItemStack(Items.f_42695_);
            case "warden" -> stack = new ItemStack(Items.f_220195_);
            case "zombie" -> stack = new ItemStack(Items.f_42608_);
            case "skeleton" -> stack = new ItemStack(Items.f_42642_);
            case "creeper" -> stack = new ItemStack(Items.f_42555_);
            case "spider" -> stack = new ItemStack(Items.f_42645_);
            case "enderman" -> stack = new ItemStack(Items.f_42560_);
            case "zombie_villager" -> stack = new ItemStack(Items.f_42610_);
            case "husk" -> stack = new ItemStack(Items.f_42621_);
            case "stray" -> stack = new ItemStack(Items.f_42595_);
            case "phantom" -> stack = new ItemStack(Items.f_42629_);
            case "drowned" -> stack = new ItemStack(Items.f_42558_);
            case "blaze" -> stack = new ItemStack(Items.f_42549_);
            case "ghast" -> stack = new ItemStack(Items.f_42564_);
            case "magma_cube" -> stack = new ItemStack(Items.f_42623_);
            case "zombified_piglin" -> stack = new ItemStack(Items.f_42611_);
            case "piglin" -> stack = new ItemStack(Items.f_42631_);
            case "piglin_brute" -> stack = new ItemStack(Items.f_42632_);
            case "hoglin" -> stack = new ItemStack(Items.f_42566_);
            case "zoglin" -> stack = new ItemStack(Items.f_42607_);
            case "strider" -> stack = new ItemStack(Items.f_42596_);
            case "cow" -> stack = new ItemStack(Items.f_42554_);
            case "pig" -> stack = new ItemStack(Items.f_42630_);
            case "sheep" -> stack = new ItemStack(Items.f_42639_);
            case "chicken" -> stack = new ItemStack(Items.f_42552_);
            case "horse" -> stack = new ItemStack(Items.f_42567_);
            case "donkey" -> stack = new ItemStack(Items.f_42557_);
            case "mule" -> stack = new ItemStack(Items.f_42625_);
            case "llama" -> stack = new ItemStack(Items.f_42622_);
            case "cat" -> stack = new ItemStack(Items.f_42550_);
            case "wolf" -> stack = new ItemStack(Items.f_42606_);
            case "parrot" -> stack = new ItemStack(Items.f_42628_);
            case "rabbit" -> stack = new ItemStack(Items.f_42636_);
            case "fox" -> stack = new ItemStack(Items.f_42563_);
            case "panda" -> stack = new ItemStack(Items.f_42627_);
            case "polar_bear" -> stack = new ItemStack(Items.f_42634_);
            case "turtle" -> stack = new ItemStack(Items.f_42599_);
            case "bee" -> stack = new ItemStack(Items.f_42548_);
            case "axolotl" -> stack = new ItemStack(Items.f_151060_);
            case "goat" -> stack = new ItemStack(Items.f_151062_);
            case "frog" -> stack = new ItemStack(Items.f_220213_);
            case "allay" -> stack = new ItemStack(Items.f_220212_);
            case "cod" -> stack = new ItemStack(Items.f_42553_);
            case "salmon" -> stack = new ItemStack(Items.f_42638_);
            case "tropical_fish" -> stack = new ItemStack(Items.f_42598_);
            case "pufferfish" -> stack = new ItemStack(Items.f_42635_);
            case "dolphin" -> stack = new ItemStack(Items.f_42556_);
            case "squid" -> stack = new ItemStack(Items.f_42646_);
            case "glow_squid" -> stack = new ItemStack(Items.f_151061_);
            case "guardian" -> stack = new ItemStack(Items.f_42565_);
            case "villager" -> stack = new ItemStack(Items.f_42601_);
            case "wandering_trader" -> stack = new ItemStack(Items.f_42603_);
            case "pillager" -> stack = new ItemStack(Items.f_42633_);
            case "vindicator" -> stack = new ItemStack(Items.f_42602_);
            case "evoker" -> stack = new ItemStack(Items.f_42562_);
            case "ravager" -> stack = new ItemStack(Items.f_42637_);
            case "vex" -> stack = new ItemStack(Items.f_42600_);
            case "witch" -> stack = new ItemStack(Items.f_42604_);
            case "slime" -> stack = new ItemStack(Items.f_42644_);
            case "cave_spider" -> stack = new ItemStack(Items.f_42551_);
            case "silverfish" -> stack = new ItemStack(Items.f_42641_);
            case "endermite" -> stack = new ItemStack(Items.f_42561_);
            case "shulker" -> stack = new ItemStack(Items.f_42640_);
            case "iron_golem" -> stack = new ItemStack(Items.f_41913_);
            case "snow_golem" -> stack = new ItemStack(Items.f_42047_);
            case "lightning_bolt" -> stack = new ItemStack(Items.f_151041_);
            case "end_crystal" -> stack = new ItemStack(Items.f_42729_);
            case "armor_stand" -> stack = new ItemStack(Items.f_42650_);
            case "item_frame" -> stack = new ItemStack(Items.f_42617_);
            case "glow_item_frame" -> stack = new ItemStack(Items.f_151063_);
            case "painting" -> stack = new ItemStack(Items.f_42487_);
            case "player" -> stack = new ItemStack(Items.f_42680_);
            default -> stack = new ItemStack(Items.f_42127_);
        }
        return stack;
    }
}
