package com.alvevo.greed.client;

import com.alvevo.greed.GreedNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The souls seen on the client while the vision is closed: the list sent by the server, the
 * roaming point of view, aiming at a soul, travelling to it and leaning on it with the wheel.
 */
@Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT)
public final class ClientSouls {
    private ClientSouls() {}

    public record Soul(int entityId, String name, String kind, Vec3 at, int burden,
                       float health, float maxHealth, String carrier) {}

    private static final List<Soul> SOULS = new ArrayList<>();
    private static Vec3 mind;       // cursor of the disembodied POV, null = rest at the body's eye
    private static int visiting = -1;
    /**
     * 0.985 is a cone of about 9.9 degrees around the view direction.
     */
    private static final double AIMED_AT = 0.985;   // cosine: how dead-on a soul must be to count as aimed at
    private static final double ARRIVE_SHORT = 3.2; // how far short of a soul a journey stops

    /**
     * Replaces the whole list. all() returns this same list, so a caller holding it sees later
     * updates.
     */
    public static void accept(List<Soul> souls) { SOULS.clear(); SOULS.addAll(souls); }
    public static List<Soul> all() { return SOULS; }
    public static int visiting() { return visiting; }

    /**
     * The point the vision sees from: the travel path while a journey runs, otherwise the
     * roaming cursor, or the body's eye when the cursor is at rest.
     */
    public static Vec3 mind(Vec3 bodyEye) {
        Vec3 onTheRoad = Travel.flying();
        if (onTheRoad != null) return onTheRoad;
        return mind == null ? bodyEye : mind;
    }

    /** Fly the POV with the same inputs that walk the body, never the body. */
    public static void steer(Minecraft mc, float forward, float sideways, float up) {
        // Steering follows the camera entity's yaw and pitch, not the body's.
        Entity cam = mc.m_91288_();
        if (cam == null || mc.f_91074_ == null) return;
        if (Travel.flying() != null) return;      // the journey drives the camera; don't fight it
        Vec3 here = mind(mc.f_91074_.m_146892_());
        mind = Flight.fly(here, cam.m_146908_(), cam.m_146909_(), forward, sideways, up, Reach::open);
    }

    public static boolean roster() { return roster; }
    private static boolean roster;
    public static void showRoster(boolean open) { roster = open; }

    /** Return the POV to the body and drop the visited soul. */
    public static void comeBack() { roster = false; mind = null; visiting = -1; }

    /** Return to the body and forget every known soul. */
    public static void forgetAll() { comeBack(); SOULS.clear(); }

    /** The soul closest to the centre of view within the aiming cone, or null. */
    public static Soul aimed() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return null;
        // Falls back to the player when there is no camera entity.
        Entity cam = mc.m_91288_() == null ? mc.f_91074_ : mc.m_91288_();
        Vec3 eye = cam.m_146892_(), look = cam.m_20154_();
        Soul best = null;
        // Starting at the threshold means only souls inside the cone can win, and among those the
        // most centred one.
        double bestDot = AIMED_AT;
        for (Soul s : SOULS) {
            Vec3 to = s.at().m_82546_(eye);
            // Skips souls within 0.01 blocks of the eye, where normalizing the offset would be
            // meaningless.
            if (to.m_82556_() < 1e-4) continue;
            double dot = to.m_82541_().m_82526_(look);
            if (dot > bestDot) { bestDot = dot; best = s; }
        }
        return best;
    }

    /**
     * While the vision is closed, clicks never reach the world; an attack click travels to the
     * aimed soul unless the POV is already there.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onClick(InputEvent.InteractionKeyMappingTriggered event) {
        if (!ClientVision.closed()) return;
        // Every interaction is cancelled, use as well as attack; only an attack goes on to travel.
        event.setCanceled(true);
        if (!event.isAttack()) return;
        Soul soul = aimed();
        if (soul == null || alreadyThere(soul)) return;
        travelTo(soul);
    }

    /** Whether the POV is already within a few blocks of the soul. */
    private static boolean alreadyThere(Soul soul) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return false;
        // Compared squared against 25, so anything within 5 blocks counts as already there.
        double notThere = 5;
        return mind(mc.f_91074_.m_146892_()).m_82557_(soul.at()) < notThere * notThere;
    }

    /**
     * Start a journey to a soul. The POV stops a little short of it, on the side it came from,
     * when that spot is open; otherwise it lands on the soul itself.
     */
    public static void travelTo(Soul soul) {
        visiting = soul.entityId();
        Minecraft mc = Minecraft.m_91087_();
        Entity body = mc.m_91288_() == null ? mc.f_91074_ : mc.m_91288_();
        // The approach direction runs from the body's eye, not from the current POV. Without a
        // body it is zero and the journey lands on the soul.
        Vec3 toward = body == null ? Vec3.f_82478_ : soul.at().m_82546_(body.m_146892_());

        Vec3 stopShort = soul.at();
        if (toward.m_82556_() > 1e-4) {
            // For example, a soul 10 blocks straight ahead of the eye gives a stop 6.8 blocks out.
            Vec3 shortOf = soul.at().m_82546_(toward.m_82541_().m_82490_(ARRIVE_SHORT));
            if (Reach.open(shortOf)) stopShort = shortOf;
        }
        // `from` must be read before `mind` is overwritten, or the journey would start at its own
        // destination.
        Vec3 from = mind(body == null ? stopShort : body.m_146892_());
        mind = stopShort;
        Flight.stop();
        Travel.begin(from, stopShort);
    }

    /** Open the burden panel for the aimed soul, if there is one. */
    public static boolean openPanelIfAimed() {
        Soul soul = aimed();
        if (soul == null) return false;
        // Makes this the visited soul without any journey, so the wheel leans on it from here on.
        visiting = soul.entityId();
        Minecraft.m_91087_().m_91152_(new BurdenScreen(visiting));
        return true;
    }

    /** While the vision is closed, the mouse wheel leans on the visited soul instead of scrolling. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        if (!ClientVision.closed()) return;
        // Cancelled even when no soul is visited, so the wheel never scrolls while the lids are
        // closed.
        event.setCanceled(true);
        if (visiting < 0) return;
        // Only the sign is sent: any scroll amount becomes a single step of +1 or -1.
        int notch = (int) Math.signum(event.getScrollDelta());
        if (notch == 0) return;
        GreedNetwork.leanOn(visiting, notch);
    }

    /** The living entity with this id in the client level, or null. */
    public static LivingEntity body(int id) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return null;
        Entity e = mc.f_91073_.m_6815_(id);
        return e instanceof LivingEntity l ? l : null;
    }
}
