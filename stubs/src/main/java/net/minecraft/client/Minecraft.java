// Stand-in for Minecraft 1.20.1's Minecraft (client): holds the client's parts; plain runTick/renderFrame/input methods drive it.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.math.Axis;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static Minecraft instance;
    /**
     * This is fixed at false, so code reading it always takes the non-macOS path. The game sets it
     * true when running on macOS.
     */
    public static final boolean f_91002_ = false;
    public final File f_91069_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer(this);
    public final MouseHandler f_91067_ = new MouseHandler();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    private final Window window = new Window();
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES);
    public final ParticleEngine f_91061_ = new ParticleEngine(null, textureManager, resourceManager);
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(f_91062_);
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockColors blockColors = new BlockColors();
    private final RenderTarget mainRenderTarget = new TextureTarget(window.width, window.height, true, false);
    private final LevelRenderer levelRenderer = new LevelRenderer();
    private Entity cameraEntity;
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    /** What the last frame did in the world (sky, entities, outline, hand), one line each. */
    public final List<String> worldLog = new ArrayList<>();
    /** Attacks, uses and swings the key mappings triggered. */
    public final List<String> actions = new ArrayList<>();
    /** The GUI drawn by the last renderFrame. */
    public GuiGraphics lastFrame;
    private int mouseButtonDown = -1;

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        instance = this;
    }

    public static Minecraft m_91087_() {
        // Unlike the game, this stub builds a client on a directory named run the first time it is
        // asked before any exists, instead of handing back whatever instance the started client
        // made.
        if (instance == null) new Minecraft(new File("run"));
        return instance;
    }

    public Window m_91268_() { return window; }

    public TextureManager m_91097_() { return textureManager; }

    public ResourceManager m_91098_() { return resourceManager; }

    public SoundManager m_91106_() { return soundManager; }

    public RenderBuffers m_91269_() { return renderBuffers; }

    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    public BlockRenderDispatcher m_91289_() { return blockRenderer; }

    public BlockColors m_91298_() { return blockColors; }

    public RenderTarget m_91385_() { return mainRenderTarget; }

    public IntegratedServer m_91092_() { return singleplayerServer; }

    public boolean m_91090_() { return singleplayerServer != null; }

    public ServerData m_91089_() { return currentServer; }

    public void setSingleplayerServer(IntegratedServer server) { singleplayerServer = server; }

    public void setCurrentServer(ServerData server) { currentServer = server; }

    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        return ((TextureAtlas) textureManager.m_118506_(atlas))::m_118316_;
    }

    public Entity m_91288_() { return cameraEntity; }

    public void m_91118_(Entity entity) { cameraEntity = entity; }

    /** Joins a level with a local player (null, null leaves it); Forge's LevelEvent Unload/Load for the levels left and joined. */
    public void setLevel(ClientLevel level, LocalPlayer player) {
        if (f_91073_ != null && f_91073_ != level) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(f_91073_));
        boolean joined = level != null && level != f_91073_;
        f_91073_ = level;
        f_91074_ = player;
        cameraEntity = player;
        f_91061_.m_107342_(level);
        if (joined) MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        if (f_91080_ == null && level != null) f_91067_.m_91601_();
    }

    /**
     * Unlike the game, no Forge ScreenEvent.Opening or Closing is posted. Passing null never falls
     * back to the title or death screen either; it only regrabs the mouse.
     */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) {
            f_91067_.m_91602_();
            KeyMapping.m_90847_();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        } else {
            f_91067_.m_91601_();
        }
    }

    // ---- driving the client (host use) ----

    /** Posts Forge's client registration events (keys, renderers, particles, sky effects) on every loaded mod's bus. */
    public void postClientRegistrations() {
        for (FMLJavaModLoadingContext mod : ModLoader.MODS.values()) {
            IEventBus bus = mod.getModEventBus();
            bus.post(new RegisterKeyMappingsEvent(f_91066_));
            bus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
            bus.post(new EntityRenderersEvent.RegisterRenderers());
            bus.post(new RegisterParticleProvidersEvent(f_91061_));
            bus.post(new RegisterDimensionSpecialEffectsEvent());
        }
    }

    /** One client tick: ClientTickEvent START, screen or key bindings, movement input, the level, particles, ClientTickEvent END. */
    public void runTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        else handleKeybinds();
        if (f_91074_ != null) f_91074_.tickInput();
        if (f_91073_ != null) f_91073_.tick();
        f_91061_.m_107388_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private void handleKeybinds() {
        while (f_91066_.f_92098_.m_90859_()) m_91152_(new ChatScreen(""));
        while (f_91066_.f_92096_.m_90859_()) interact(0, f_91066_.f_92096_, "attack");
        while (f_91066_.f_92095_.m_90859_()) interact(1, f_91066_.f_92095_, "use");
        while (f_91066_.f_92097_.m_90859_()) interact(2, f_91066_.f_92097_, "pick");
    }

    private void interact(int button, KeyMapping key, String what) {
        if (f_91074_ == null) return;
        var event = new InputEvent.InteractionKeyMappingTriggered(button, key, InteractionHand.MAIN_HAND);
        boolean cancelled = MinecraftForge.EVENT_BUS.post(event);
        if (!cancelled) actions.add(what);
        if (event.shouldSwingHand()) actions.add("swing");
    }

    /** A key going down (GLFW_PRESS/REPEAT) or up (GLFW_RELEASE): to the screen when one is open, else to the key mappings. */
    public void key(int key, int action) {
        if (f_91080_ != null) {
            if (action != GLFW.GLFW_RELEASE) f_91080_.m_7933_(key, 0, 0);
        } else {
            KeyMapping.press(InputConstants.Type.KEYSYM, key, action != GLFW.GLFW_RELEASE);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, 0, action, 0));
    }

    /** Moves the cursor (window pixels): drags on an open screen while a button is held, else turns the player (sensitivity 0.5). */
    public void mouseMove(double x, double y) {
        double dx = x - f_91067_.f_91507_, dy = y - f_91067_.f_91508_;
        f_91067_.f_91507_ = x;
        f_91067_.f_91508_ = y;
        if (f_91080_ != null) {
            if (mouseButtonDown >= 0) f_91080_.m_7979_(x / window.guiScale, y / window.guiScale, mouseButtonDown, dx / window.guiScale, dy / window.guiScale);
        } else if (f_91074_ != null && f_91067_.m_91600_()) {
            // Raw cursor deltas go to the player's turn at once. The game scales them each frame
            // by (s×0.6+0.2)³×8, which is about 1 at the default s=0.5. It also applies invert-Y
            // and smooth camera, which this stub ignores.
            f_91074_.m_19884_(dx, dy);
        }
    }

    /** A mouse button press or release: Forge's MouseButton.Pre (cancelable), then the screen or the key mappings, then Post. */
    public void mouseButton(int button, int action) {
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, 0))) return;
        boolean down = action == GLFW.GLFW_PRESS;
        mouseButtonDown = down ? button : -1;
        double gx = f_91067_.f_91507_ / window.guiScale, gy = f_91067_.f_91508_ / window.guiScale;
        if (f_91080_ != null) {
            if (down) f_91080_.m_6375_(gx, gy, button);
            else f_91080_.m_6348_(gx, gy, button);
        } else {
            KeyMapping.press(InputConstants.Type.MOUSE, button, down);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action, 0));
    }

    /** A scroll: Forge's MouseScrollingEvent first; returns whether it reached the screen or hotbar. */
    public boolean scroll(double delta) {
        double gx = f_91067_.f_91507_ / window.guiScale, gy = f_91067_.f_91508_ / window.guiScale;
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta, mouseButtonDown == 0, mouseButtonDown == 2, mouseButtonDown == 1, gx, gy)))
            return false;
        if (f_91080_ != null) f_91080_.m_6050_(gx, gy, delta);
        else actions.add("hotbar " + (delta > 0 ? -1 : 1));
        return true;
    }

    /** One frame: camera angles, sky, the world stages (entities, particles), then the HUD and the screen. */
    public GuiGraphics renderFrame(float partial) {
        worldLog.clear();
        MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();
        if (f_91073_ != null && cameraEntity != null) renderLevel(partial, buffers);
        GuiGraphics g = new GuiGraphics(this, buffers);
        int[] mark = marks();
        if (!f_91066_.f_92062_ && f_91074_ != null && !MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(window, g, partial))) {
            // Overlays are only logged by id here and nothing is drawn, unlike Forge's GUI, which
            // renders each one between its Pre and Post events.
            for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
                if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, g, partial, overlay.type()))) continue;
                g.log.add("overlay " + overlay.id());
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, g, partial, overlay.type()));
            }
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, g, partial));
        }
        if (f_91080_ != null) f_91080_.m_88315_(g, (int) (f_91067_.f_91507_ / window.guiScale), (int) (f_91067_.f_91508_ / window.guiScale), partial);
        g.m_280262_();
        drawnSince(mark, g.log);
        lastFrame = g;
        return g;
    }

    /** How many batches the buffers, the Tesselator and the Font have recorded so far. */
    private int[] marks() {
        return new int[] {renderBuffers.m_110104_().drawn.size(), Tesselator.m_85913_().drawn.size(), f_91062_.drawn.size()};
    }

    /** Adds the batches recorded since the marks ("draw" buffer source, "tess" Tesselator, "font" text in batch) and moves the marks on. */
    private void drawnSince(int[] mark, List<String> into) {
        List<String> drawn = renderBuffers.m_110104_().drawn, tess = Tesselator.m_85913_().drawn;
        for (int i = mark[0]; i < drawn.size(); i++) into.add("draw " + drawn.get(i));
        for (int i = mark[1]; i < tess.size(); i++) into.add("tess " + tess.get(i));
        for (int i = mark[2]; i < f_91062_.drawn.size(); i++) into.add("font " + f_91062_.drawn.get(i));
        int[] now = marks();
        System.arraycopy(now, 0, mark, 0, now.length);
    }

    private void renderLevel(float partial, MultiBufferSource.BufferSource buffers) {
        Camera camera = f_91063_.m_109153_();
        boolean firstPerson = f_91066_.m_92176_().m_90612_();
        camera.setup(cameraEntity, f_91066_.m_92176_(), partial);
        var angles = new ViewportEvent.ComputeCameraAngles(f_91063_, camera, partial, camera.m_90590_(), camera.m_90589_(), 0F);
        MinecraftForge.EVENT_BUS.post(angles);
        PoseStack poses = new PoseStack();
        poses.m_252781_(Axis.f_252403_.m_252977_(angles.getRoll()));
        poses.m_252781_(Axis.f_252529_.m_252977_(angles.getPitch()));
        poses.m_252781_(Axis.f_252436_.m_252977_(angles.getYaw() + 180F));
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(f_91066_.m_231837_().m_231551_()),
            (float) window.width / window.height, 0.05F, f_91063_.m_172790_());
        RenderSystem.setProjectionMatrix(projection);
        Frustum frustum = new Frustum();
        int ticks = (int) f_91073_.m_46467_();
        DimensionSpecialEffects effects = f_91073_.m_104583_();
        int[] mark = marks();
        if (effects.renderSky(f_91073_, ticks, partial, poses, camera, projection, false, () -> {})) worldLog.add("sky by " + effects.getClass().getName());
        else worldLog.add("sky");
        drawnSince(mark, worldLog);
        Vec3 eye = camera.m_90583_();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                for (Entity e : f_91073_.m_104735_()) {
                    if (e == cameraEntity && firstPerson || !entityRenderDispatcher.m_114397_(e, frustum, eye.f_82479_, eye.f_82480_, eye.f_82481_)) continue;
                    Vec3 at = e.m_20318_(partial);
                    worldLog.add("entity " + e.m_19879_() + " " + e.m_6095_());
                    // Every entity gets the packed light 15728880, the full-bright value, whereas
                    // the game looks up the light at the entity's position.
                    entityRenderDispatcher.m_114384_(e, at.f_82479_ - eye.f_82479_, at.f_82480_ - eye.f_82480_, at.f_82481_ - eye.f_82481_,
                        e.m_146908_(), partial, poses, buffers, 15728880);
                }
                buffers.m_109911_();
            }
            if (stage == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS
                && !MinecraftForge.EVENT_BUS.post(new RenderHighlightEvent(levelRenderer, camera, null, partial, poses, buffers)))
                worldLog.add("outline");
            if (stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES) f_91061_.render(camera, partial);
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, levelRenderer, poses, projection, ticks, partial, camera, frustum));
            drawnSince(mark, worldLog);
        }
        buffers.m_109911_();
        drawnSince(mark, worldLog);
        if (firstPerson && !MinecraftForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, new PoseStack(), buffers, partial)))
            worldLog.add("hand");
    }
}
