/*
 * Builds the Greed catalogue from resource ids under the "reauthgreed" namespace. It defines the
 * ability objects, marks which of them deal damage, and then registers two authorities. Greed
 * carries a single Lion's Heart variant and is linked by id to the Cor Leonis virtue, whose own
 * variant holds only Sense. The static helpers answer, per player, whether Greed is carried or
 * selected and whether the virtue is held. The damage declarations run inside register(), so
 * register() has to be called before the abilities are used.
 */
package com.alvevo.greed;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.Ability;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.authcore.api.Variant;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * The Greed catalogue: registers the Greed authority with its Lion's Heart
 * variant, and the Cor Leonis virtue with its Sense ability.
 */
public final class GreedAuthority {

    /**
     * Each public id is built by id(), so GREED resolves to "reauthgreed:greed".
     */
    public static final ResourceLocation GREED = id("greed");
    public static final ResourceLocation COR_LEONIS = id("cor_leonis");
    /**
     * This location is the same one that the HEART ability is given, so the variant and its first
     * ability share an id.
     */
    public static final ResourceLocation LIONS_HEART = id("lions_heart");
    public static final ResourceLocation DOMAIN_ID = id("eminent_domain");
    public static final ResourceLocation ORDER_ID = id("order");
    public static final ResourceLocation IMBUE_ID = id("imbue");

    private GreedAuthority() {
    }

    /**
     * Prefixes the path with the namespace before parsing it, so callers pass only the bare path,
     * such as "imbue".
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.m_135820_("reauthgreed:" + path);
    }

    /* The abilities. */

    private static final Ability HEART = Ability.held(id("lions_heart"),
            "ability.reauthgreed.lions_heart",
            0, 0, (p, v) -> LionsHeart.press(p), (p, v) -> LionsHeart.held(p));

    /**
     * Each ability takes a tuning value in which the literal is passed alongside its GreedTuning
     * key. It also takes a count, a press callback and a hold callback. Imbue's hold callback is
     * an empty lambda.
     */
    private static final Ability COURT = Ability.selfCharged(id("little_king"),
            "ability.reauthgreed.little_king",
            GreedTuning.integer(GreedTuning.CD_LITTLE_KING, 100 * 60), 3,
            (p, v) -> LittleKing.press(p), (p, v) -> LittleKing.holding(p));

    private static final Ability BULLETS = Ability.selfCharged(id("air_bullets"),
            "ability.reauthgreed.air_bullets",
            GreedTuning.integer(GreedTuning.CD_AIR_BULLETS, 60), 1,
            (p, v) -> AirBullets.begin(p), (p, v) -> AirBullets.hold(p));

    private static final Ability DOMAIN = Ability.selfCharged(id("eminent_domain"),
            "ability.reauthgreed.eminent_domain",
            GreedTuning.integer(GreedTuning.CD_DOMAIN, 40), 1,
            (p, v) -> EminentDomain.begin(p), (p, v) -> EminentDomain.hold(p));

    private static final Ability IMBUE = Ability.selfCharged(id("imbue"),
            "ability.reauthgreed.imbue",
            GreedTuning.integer(GreedTuning.CD_IMBUE, 30), 1,
            (p, v) -> Imbue.press(p), (p, v) -> { });

    /**
     * Order is built with Ability.of and has only a press callback. Its count of 8 is the largest
     * of all the abilities here.
     */
    private static final Ability ORDER = Ability.of(id("order"),
            "ability.reauthgreed.order",
            GreedTuning.integer(GreedTuning.CD_ORDER, 30 * 60), 8,
            (p, v) -> Order.cast(p));

    /**
     * Sense is pinned with pinnedToX() and belongs only to the Cor Leonis variant, never to Lion's
     * Heart.
     */
    private static final Ability SENSE = Ability.selfCharged(id("sense"),
            "ability.reauthgreed.sense",
            0, 0, (p, v) -> CorLeonis.press(p), (p, v) -> CorLeonis.holding(p)).pinnedToX();

    public static Ability bullets() {
        return BULLETS;
    }

    public static Ability imbue() {
        return IMBUE;
    }

    public static Ability domain() {
        return DOMAIN;
    }

    public static Ability sense() {
        return SENSE;
    }

    public static Ability court() {
        return COURT;
    }

    /* The authority. */

    private static void declareDamage() {
        HEART.noDamage();
        COURT.noDamage();
        SENSE.noDamage();
        IMBUE.noDamage();

        // Domain, like Order below, gets a damage description key with a null amount supplier
        // instead of a fixed figure.
        DOMAIN.damage((Supplier) null, "ability.reauthgreed.eminent_domain.damage");

        // 3.5 hearts.
        BULLETS.damage(() -> 7.0F, "ability.reauthgreed.air_bullets.damage");

        ORDER.damage((Supplier) null, "ability.reauthgreed.order.damage");
    }

    public static void register() {
        // Damage flags are applied to the shared ability objects before any of them is placed into
        // a variant.
        declareDamage();
        // The six abilities are listed in the order HEART, COURT, BULLETS, IMBUE, ORDER, DOMAIN.
        Variant lionsHeart = Variant.of(LIONS_HEART, "variant.reauthgreed.lions_heart", 1,
                List.of(HEART, COURT, BULLETS, IMBUE, ORDER, DOMAIN));

        AuthorityRegistry.register(Authority.builder(GREED, "authority.reauthgreed.greed")
                .colour(ChatFormatting.GOLD)
                .hud(0xFFAA00)
                .threshold(85)
                .madnessPerUse(0)
                .refusal("authority.reauthgreed.greed.refusal")
                .confirm("authority.reauthgreed.greed.fits", "authority.reauthgreed.greed.again")
                .voices(
                        List.of("reauthgreed.voice.1.a", "reauthgreed.voice.1.b",
                                "reauthgreed.voice.1.c", "reauthgreed.voice.1.d"),
                        List.of("reauthgreed.voice.2.a", "reauthgreed.voice.2.b",
                                "reauthgreed.voice.2.c", "reauthgreed.voice.2.d"),
                        List.of("reauthgreed.voice.3.a", "reauthgreed.voice.3.b",
                                "reauthgreed.voice.3.c", "reauthgreed.voice.3.d"))
                .variants(lionsHeart)
                .virtue(COR_LEONIS)
                .build());

        // The virtue is registered after Greed, which only refers to it by the COR_LEONIS id.
        AuthorityRegistry.register(Authority.builder(COR_LEONIS, "authority.reauthgreed.cor_leonis")
                .colour(ChatFormatting.GOLD)
                .madnessPerUse(0)
                .asVirtue()
                .variants(Variant.of(id("cor_leonis_face"), "variant.reauthgreed.cor_leonis", 1,
                        List.of(SENSE)))
                .build());
    }

    /**
     * Is this player currently on Greed's slot of the wheel? With one authority
     * or fewer, carrying Greed is enough.
     *
     * @param player The player to ask about.
     * @return True when the wheel's active index is on Greed.
     */
    public static boolean isGreedActive(Player player) {
        List<Authority> wheel = AuthData.wheel(player);
        // When the wheel has zero or one entries there is no selection to consult, so carrying
        // Greed alone decides the answer.
        if (wheel.size() <= 1) {
            return AuthData.carries(player, GREED);
        }
        int i = Abilities.activeIndex(player);
        // The bound check keeps a stale index from reading past the wheel. For example, with three
        // entries and an active index of 3, the method returns false.
        return i < wheel.size() && wheel.get(i).id().equals(GREED);
    }

    /**
     * Whether the player carries Greed.
     *
     * @param player The player to ask about.
     * @return True if the player carries Greed.
     */
    public static boolean isGreed(Player player) {
        return AuthData.carries(player, GREED);
    }

    /**
     * Whether the player has the Cor Leonis virtue.
     *
     * @param player The player to ask about.
     * @return True if the virtue is registered and held.
     */
    public static boolean hasCorLeonis(Player player) {
        Authority virtue = AuthorityRegistry.get(COR_LEONIS);
        // The result is false whenever COR_LEONIS is missing from the registry, for example before
        // register() has run.
        return virtue != null && AuthData.hasVirtue(player, virtue);
    }
}
