package com.alvevo.greed;

import com.alvevo.authcore.Abilities;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Greed's config: cooldowns in ticks (20 = one second), debris, composure,
 * madness, single moves and what his power does to the world.
 *
 * <p>
 * Read once, when the config loads. A value changed while the game runs waits
 * for a restart.
 */
public final class GreedTuning {
	/**
	 * Built at the end of the static block. Every value below belongs to it, and none reads a
	 * number until the config is loaded.
	 */
	public static final ForgeConfigSpec SPEC;

	/** How long after his heart restarts before he can stop it again, in ticks. */
	public static final ForgeConfigSpec.IntValue CD_LIONS_HEART;

	/** Taking somebody's heart. */
	public static final ForgeConfigSpec.IntValue CD_LITTLE_KING;

	/** And when you reach for somebody who is not there. */
	public static final ForgeConfigSpec.IntValue CD_LITTLE_KING_MISSED;

	/** Held Breath, charged when a breath actually leaves. */
	public static final ForgeConfigSpec.IntValue CD_AIR_BULLETS;

	/** Eminent Domain, after something actually leaves. */
	public static final ForgeConfigSpec.IntValue CD_DOMAIN;

	/** Imbue (punch / grab), after one lands. */
	public static final ForgeConfigSpec.IntValue CD_IMBUE;

	/** Order?, the execution. */
	public static final ForgeConfigSpec.IntValue CD_ORDER;

	/** Cor Leonis, the Virtue's one move. */
	public static final ForgeConfigSpec.IntValue CD_SENSE;

	/** Collapse: half the side of the ground he takes hold of. */
	public static final ForgeConfigSpec.IntValue DOMAIN_COLLAPSE_RADIUS;

	/** And how deep it goes, how many it lifts at once, and how high it reaches. */
	public static final ForgeConfigSpec.IntValue DOMAIN_COLLAPSE_DEPTH, DOMAIN_COLLAPSE_MOST, DOMAIN_COLLAPSE_HEIGHT;

	/** Stones a kick throws before the charge adds more of its own. */
	public static final ForgeConfigSpec.IntValue KICK_STONES;

	/** And how many more per stage. */
	public static final ForgeConfigSpec.IntValue KICK_PER_STAGE;

	/** How many of those are big - the ones that read BECAUSE they are rare. */
	public static final ForgeConfigSpec.IntValue BOULDERS;

	/** Blocks per tick a kicked stone leaves at. */
	public static final ForgeConfigSpec.DoubleValue KICK_SPEED;

	/** How much rubble one shot, or anything else that breaks blocks, may leave at all. */
	public static final ForgeConfigSpec.IntValue DEBRIS_PER_SHOT, DEBRIS_PER_BREAK;

	/** How long a piece of it lies there, in ticks. */
	public static final ForgeConfigSpec.IntValue DEBRIS_LIFE;

	/** And the chance a kicked stone goes through what it hits. */
	public static final ForgeConfigSpec.IntValue DEBRIS_BREAK;

	/** And whether it makes any noise. */
	public static final ForgeConfigSpec.BooleanValue DEBRIS_SOUND;

	/** Whether the bar gates the bigger moves at all. */
	public static final ForgeConfigSpec.BooleanValue COMPOSURE_GATES;

	/** How much one raised hand costs him, and what multiplies it when he is interrupted. */
	public static final ForgeConfigSpec.IntValue COMPOSURE_PER_HIT, COMPOSURE_TALKING;

	/** Ticks per point coming back, and how much comes back when he vents or is avenged. */
	public static final ForgeConfigSpec.IntValue COMPOSURE_REGAIN, COMPOSURE_VENTED, COMPOSURE_AVENGED;

	/** How long two blows still read as one, and how many in a row before he snaps on his own. */
	public static final ForgeConfigSpec.IntValue COMPOSURE_RESPITE, COMPOSURE_STREAK, COMPOSURE_STREAK_GAP;

	/** Whether he lashes out on his own at all, and whether it can be aimed at players. */
	public static final ForgeConfigSpec.BooleanValue COMPOSURE_LAPSES, COMPOSURE_LAPSE_PLAYERS;

	/** And below what composure he may lash out, and how likely. */
	public static final ForgeConfigSpec.IntValue COMPOSURE_LAPSE_BELOW, COMPOSURE_LAPSE_CHANCE;

	/** Whether madness makes him see somebody laughing at him. */
	public static final ForgeConfigSpec.BooleanValue LAUGHTER;

	/** And how often he does. */
	public static final ForgeConfigSpec.IntValue LAUGHTER_CHANCE;

	/** Single move toggles. A bar move that is off stays on the bar and does nothing. */
	public static final ForgeConfigSpec.BooleanValue MOVE_LIONS_HEART, MOVE_LITTLE_KING, MOVE_HELD_BREATH, MOVE_GRAB, MOVE_BREATH_TRAP, MOVE_GROUND_KICK, MOVE_ORDER, MOVE_COR_LEONIS, MOVE_TAUNT;

	/** Whether anything he does breaks blocks at all. */
	public static final ForgeConfigSpec.BooleanValue BREAKS_BLOCKS;

	/** Held until his heart starts again, when something else throws him. */
	public static final ForgeConfigSpec.BooleanValue INFINITE_MOMENTUM;

	/** Whether /kill still passes Lion's Heart's shield. */
	public static final ForgeConfigSpec.BooleanValue KILL_PASSES;

	/** Damage a blow from another Authority's bearer must deal to throw him through Lion's Heart. */
	public static final ForgeConfigSpec.IntValue HEAVY_BLOW;

	/** Damage per speed of somebody thrown into others, and whether throws can send them to the sky. */
	public static final ForgeConfigSpec.IntValue COLLATERAL_PER_SPEED;
	public static final ForgeConfigSpec.BooleanValue SKY_THROWS;

	/** Space and Moon dimensions to use instead of ours; empty picks the default. */
	public static final ForgeConfigSpec.ConfigValue<String> SKY_SPACE, SKY_MOON;

	/** Eminent Domain, ReIn-short: seconds before time takes something back. */
	public static final ForgeConfigSpec.IntValue DOMAIN_BLOCK, DOMAIN_BLOCK_MAX, DOMAIN_THING, DOMAIN_THING_MAX, DOMAIN_HELD, DOMAIN_HELD_MAX, DOMAIN_LINE, DOMAIN_LINE_MAX;
	/**
	 * Caps on Eminent Domain: things one bearer holds at once, and stopped blocks per world. Both
	 * are set from the eminent_domain section below.
	 */
	public static final ForgeConfigSpec.IntValue DOMAIN_MOST, DOMAIN_BLOCKS_MOST;
	/**
	 * Easement damage per crossing, in half-hearts. 0 is allowed.
	 */
	public static final ForgeConfigSpec.IntValue DOMAIN_LINE_DAMAGE;

	static {
		// Each push opens a TOML section and must be matched by a pop before the next sibling.
		// Keys only need to be unique within their section, so "lions_heart", "little_king" and
		// "order" can sit in both cooldowns and moves. A renamed key or section is read as a new
		// entry, so existing files lose the old value.
		ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

		b.comment("How long each move takes to come back, in ticks. 20 ticks is a second.",
				"Read once at startup, so a change wants a restart.")
				.push("cooldowns");
		// All cooldowns share the range 0 to 72,000 ticks, which is 0 seconds to one hour.
		CD_LIONS_HEART = b
				.comment("How long after his heart restarts before he can stop it again.",
						"Short on purpose: this is a state he is in, not a move he spends, and",
						"what limits it is the strain of holding it without a court.")
				.defineInRange("lions_heart", 20, 0, 72_000);
		CD_LITTLE_KING = b
				.comment("Taking somebody's heart. Five minutes, because every wife is meant to be",
						"a person he went and found.")
				.defineInRange("little_king", 6_000, 0, 72_000);
		CD_LITTLE_KING_MISSED = b
				.comment("And what reaching for nobody costs. Ten seconds: missing a rabbit should",
						"not be a five minute punishment.")
				.defineInRange("little_king_missed", 200, 0, 72_000);
		CD_DOMAIN = b
				.comment("Eminent Domain: ticks after something actually leaves (a launch, a drop, a line, a punch).")
				.defineInRange("eminent_domain", 40, 0, 72_000);
		CD_IMBUE = b.comment("Imbue (punch / grab): ticks after one lands.")
				.defineInRange("imbue", 30, 0, 72_000);
		CD_AIR_BULLETS = b.comment("Held Breath. Charged when a breath actually leaves, not when you press.")
				.defineInRange("air_bullets", 60, 0, 72_000);
		// Defined without a comment, so the TOML entry carries none. The default of 1,800 ticks is
		// ninety seconds.
		CD_ORDER = b.defineInRange("order", 1_800, 0, 72_000);
		CD_SENSE = b.comment("Cor Leonis, the Virtue's one move.")
				.defineInRange("sense", 200, 0, 72_000);
		b.pop();

		b.comment("Broken blocks, thrown stones, and how much of it there is.",
				"Every piece is an entity: these are the numbers to turn down on a slow machine.")
				.push("debris");
		KICK_STONES = b.comment("Stones a kick throws before the charge adds its own.")
				.defineInRange("kick_stones", 30, 0, 400);
		// Worked number: at stage five the defaults give 30 + 5 × 10 = 80 stones, the "eighty
		// stones" of the sound entry. At the upper bounds it is 400 + 5 × 100 = 900.
		KICK_PER_STAGE = b.comment("And how many more per stage. At five that is stones + 5x this.")
				.defineInRange("kick_per_stage", 10, 0, 100);
		BOULDERS = b.comment("How many of them are big. A boulder reads BECAUSE it is rare.")
				.defineInRange("boulders", 3, 0, 50);
		KICK_SPEED = b.comment("Blocks per tick a kicked stone leaves at. They wear his time-stop, so",
						"nothing slows them between here and whatever they hit.")
				.defineInRange("kick_speed", 2.6d, 0.1d, 12.0d);
		DEBRIS_PER_SHOT = b.comment("All the rubble one Held Breath may leave, however long its tunnel.")
				.defineInRange("per_shot", 24, 0, 400);
		DEBRIS_PER_BREAK = b.comment("And the ceiling for anything else that takes blocks apart - walking",
						"through a wall, throwing somebody through one.")
				.defineInRange("per_break", 24, 0, 400);
		// The lower bound of 20 keeps every piece for at least one second; the upper bound of
		// 12,000 is ten minutes.
		DEBRIS_LIFE = b.comment("Ticks a piece lies there before it fades. 500 is twenty-five seconds.")
				.defineInRange("life", 500, 20, 12_000);
		DEBRIS_BREAK = b.comment("Per cent chance a kicked stone goes THROUGH what it hits instead of",
						"stopping against it - its own block whatever the hardness, anything soft",
						"regardless. Kicks of the second stage and up only, and no stone gets more",
						"than two. This is the number that decides peppered wall versus shotgun:",
						"at 100 a kick deletes the room.")
				.defineInRange("break_chance", 25, 0, 100);
		DEBRIS_SOUND = b.comment("Whether rubble makes a noise when it lands. Eighty stones hitting a wall",
						"at once is a lot of noise.")
				.define("sound", true);
		b.pop();

		b.comment("Composure: how much of himself he has left, and therefore what he is",
				"willing to do. It starts full and is worn down by people raising a hand to him.")
				.push("composure");
		COMPOSURE_GATES = b
				.comment("Whether it gates the bigger moves at all. Off means every stage and",
						"Order? are available from the first second, and the bar is decoration.")
				.define("gates_moves", true);
		COMPOSURE_PER_HIT = b.comment("How much one raised hand costs him.")
				.defineInRange("per_hit", 7, 0, 100);
		COMPOSURE_TALKING = b.comment("Multiplied by this if they do it while he is typing. Interrupting a man",
						"who is talking is a violation of his right to speak.")
				.defineInRange("talking_multiplier", 4, 1, 20);
		COMPOSURE_REGAIN = b
				.comment("Ticks per point regained while nobody is bothering him. 60 is a point a",
						"second, so a full recovery takes about a hundred seconds. 0 never regains.")
				.defineInRange("regain_ticks", 60, 0, 12_000);
		COMPOSURE_VENTED = b
				.comment("How much comes back the moment he uses Order? or the full breath. They",
						"are not a resource being spent - they are what the temper was FOR.")
				.defineInRange("vented", 70, 0, 100);
		COMPOSURE_AVENGED = b
				.comment("And how much for killing the person who raised a hand to him. Only that",
						"person: a passing cow is not redress.")
				.defineInRange("avenged", 30, 0, 100);
		COMPOSURE_RESPITE = b
				.comment("Ticks between two blows from the same offender that both count. A hail of",
						"arrows is one raised hand, not twenty.")
				.defineInRange("respite_ticks", 20, 0, 1_200);
		COMPOSURE_STREAK = b
				.comment("Blows in a row from the same offender before he snaps and turns the full",
						"breath on them by himself (the final straw). Stops a friend farming his anger.")
				.defineInRange("final_straw_hits", 5, 2, 100);
		// The lower bound is 1, so "in a row" always allows at least one tick between blows.
		COMPOSURE_STREAK_GAP = b.comment("Most ticks between two blows that still count as 'in a row'.")
				.defineInRange("final_straw_gap_ticks", 100, 1, 12_000);
		COMPOSURE_LAPSES = b
				.comment("Whether he lashes out on his own at all (final straw and random lapses).")
				.define("lapses", true);
		COMPOSURE_LAPSE_PLAYERS = b.comment("Whether those lapses can be aimed at players.")
				.define("lapses_hit_players", true);
		COMPOSURE_LAPSE_BELOW = b
				.comment("Under this composure every counted blow can make him lash out at whoever",
						"owes him most.")
				.defineInRange("lapse_below", 60, 0, 100);
		COMPOSURE_LAPSE_CHANCE = b
				.comment("Percent chance per blow of that, at zero composure; it scales down to 0 at",
						"lapse_below.")
				.defineInRange("lapse_chance_percent", 35, 0, 100);
		b.pop();

		b.comment("What the madness does to HIM, rather than the generic symptoms the core",
				"applies. Regulus does not go mad in the same language as Petelgeuse.")
				.push("madness");
		LAUGHTER = b
				.comment("At madness stage 2 and 3, he sometimes sees a comedy mask on a face",
						"nearby - friend, enemy or somebody's chicken - shouts, and lets go of a",
						"breath at them without being asked. Off leaves the core's symptoms alone.")
				.define("sees_them_laughing", true);
		LAUGHTER_CHANCE = b
				.comment("One in this many, rolled every two seconds, halved again at stage 3.",
						"Lower is more often. There is a twenty-five second calm after each one.")
				.defineInRange("chance_one_in", 90, 1, 10_000);
		b.pop();

		b.comment("Turn single moves off. A bar move that is off stays on the bar but does",
				"nothing and says so. Held Breath off also takes the grab, trap and kick with it.")
				.push("moves");
		MOVE_LIONS_HEART = b.comment("Lion's Heart: stopping his own time.").define("lions_heart", true);
		MOVE_LITTLE_KING = b.comment("Little King: putting a piece of his heart into somebody.").define("little_king", true);
		MOVE_HELD_BREATH = b.comment("Held Breath: the air bullets.").define("held_breath", true);
		MOVE_GRAB = b.comment("The grab: sneak while Held Breath is held.").define("grab", true);
		MOVE_BREATH_TRAP = b.comment("The breath trap: crouch first, then press Held Breath.").define("breath_trap", true);
		MOVE_GROUND_KICK = b.comment("The ground kick: release Held Breath while sprinting.",
						"Off: sprinting fires an ordinary breath.")
				.define("ground_kick", true);
		MOVE_ORDER = b.comment("Order?: the execution.").define("order", true);
		MOVE_COR_LEONIS = b.comment("Cor Leonis (Virtue): closing his eyes to see his allies.").define("cor_leonis", true);
		MOVE_TAUNT = b.comment("The taunt voice line.").define("taunt", true);
		b.pop();

		b.comment("What his power does to the world.").push("world");
		BREAKS_BLOCKS = b.comment("If false, nothing Greed does breaks blocks: kicked stones, shots, bodies",
						"thrown through walls and walking through walls all stop at the wall.",
						"For servers that do not want griefing.")
				.define("breaks_blocks", true);
		INFINITE_MOMENTUM = b.comment("Lion's Heart: when something throws him (explosion, Warden shout...), his",
						"velocity is held every tick with no gravity or drag until his heart starts",
						"again - he goes in a straight line at the speed he left at. Canon, so on.",
						"If false he gets the same launch once, then ordinary physics takes over.")
				.define("infinite_momentum", true);
		COLLATERAL_PER_SPEED = b.comment("Somebody his breath shoves (or a punch/grab throws) hurts whoever they run into:",
						"half-hearts per block-per-tick of speed. 0 turns it off.")
				.defineInRange("collateral_per_speed", 8, 0, 200);

		b.comment("Eminent Domain: how long stopped time lasts on what is not his body. ReIn: short.",
				"Seconds; each wife in range adds a little, up to the *_max.")
				.push("eminent_domain");
		DOMAIN_BLOCK = b.comment("Foreclosure: a block, fluid or crop.").defineInRange("block_seconds", 8, 1, 600);
		// Each base and its *_max are ranged on their own, 1 to 600 seconds. The builder does not
		// tie one to the other.
		DOMAIN_BLOCK_MAX = b.defineInRange("block_seconds_max", 20, 1, 600);
		DOMAIN_THING = b.comment("A falling block, lit TNT, or a block hung by Collapse.").defineInRange("thing_seconds", 6, 1, 600);
		DOMAIN_THING_MAX = b.defineInRange("thing_seconds_max", 16, 1, 600);
		DOMAIN_HELD = b.comment("Confiscation: a held projectile or item before it leaves by itself.").defineInRange("held_seconds", 5, 1, 600);
		DOMAIN_HELD_MAX = b.defineInRange("held_seconds_max", 10, 1, 600);
		DOMAIN_LINE = b.comment("Easement: a line of stopped time.").defineInRange("line_seconds", 5, 1, 600);
		DOMAIN_LINE_MAX = b.defineInRange("line_seconds_max", 10, 1, 600);
		// With the default of 8, one per wife reaches the cap at seven wives.
		DOMAIN_MOST = b.comment("Most things held at once: 1 + one per wife, never more than this.").defineInRange("most_held", 8, 1, 64);
		DOMAIN_BLOCKS_MOST = b.comment("Most stopped blocks in one world at a time.").defineInRange("most_blocks", 64, 1, 4096);
		// The upper bound of 12 gives a 25 × 25 square.
		DOMAIN_COLLAPSE_RADIUS = b.comment("Collapse: half the side of the ground he takes hold of (7 = 15x15).").defineInRange("collapse_half_size", 7, 1, 12);
		DOMAIN_COLLAPSE_DEPTH = b.comment("Collapse: deepest it goes.").defineInRange("collapse_depth", 5, 1, 12);
		DOMAIN_COLLAPSE_MOST = b.comment("Collapse: most blocks lifted at once.").defineInRange("collapse_blocks_most", 2000, 1, 8000);
		DOMAIN_COLLAPSE_HEIGHT = b.comment("Collapse: highest it reaches when he lifts what stands on the ground (a house).").defineInRange("collapse_height", 16, 1, 48);
		DOMAIN_LINE_DAMAGE = b.comment("Easement: damage (half-hearts) each crossing.").defineInRange("line_damage", 10, 0, 1000);
		b.pop();

		// The pop just above closes eminent_domain, so sky_throws, the two dimensions,
		// kill_command_passes and authority_throw_damage land in "world", not in the subsection.
		SKY_THROWS = b.comment("A punch while sneaking or a grab thrown at the sky, at composure stage 4, sends them",
						"to Space - or to the Moon if aimed at it. Nobody breathes there.")
				.define("sky_throws", true);
		SKY_SPACE = b.comment("Space dimension to use instead of ours (e.g. another mod's orbit). Empty: Ad Astra's",
						"if installed, else reauthgreed:space.")
				.define("space_dimension", "");
		SKY_MOON = b.comment("Moon dimension to use instead of ours. Empty: Ad Astra's if installed, else reauthgreed:moon.")
				.define("moon_dimension", "");

		KILL_PASSES = b
				.comment("Lion's Heart: whether /kill still kills him. Everything else - the void, other",
						"mods' 'true damage' - is shielded. On so an operator can always end it.")
				.define("kill_command_passes", true);
		HEAVY_BLOW = b
				.comment("Lion's Heart: damage a blow from another Authority's bearer must deal to throw",
						"him (a Blessed one throws him with any blow, like Reinhard). Half-hearts.")
				.defineInRange("authority_throw_damage", 8, 0, 1000);
		// Closes "world". After it the builder is back at the root, which build() below relies on.
		b.pop();

		// Assigned only after every define, so SPEC is the last final field set in this block.
		SPEC = b.build();
		// Only these five toggles are registered with the core, under the cooldown keys
		// ("air_bullets", "sense") rather than the move keys. The grab, trap, kick and taunt flags
		// are never registered here. The calls run after build() so every toggle handed over
		// already belongs to the finished spec.
		gate("lions_heart", MOVE_LIONS_HEART);
		gate("little_king", MOVE_LITTLE_KING);
		gate("air_bullets", MOVE_HELD_BREATH);
		gate("order", MOVE_ORDER);
		gate("sense", MOVE_COR_LEONIS);
	}

	/**
	 * Registers a move's config toggle with the core.
	 */
	private static void gate(String move, ForgeConfigSpec.BooleanValue toggle) {
		// The toggle is passed as toggle::get, so the value is read each time the core asks, not
		// now. That lets registration run from the static block before any config file has loaded.
		// The id is the move name under the "reauthgreed" namespace.
		Abilities.registerToggle(ResourceLocation.m_135820_("reauthgreed:" + move), toggle::get);
	}

	/**
	 * Only static config handles live here, so no instance is ever made.
	 */
	private GreedTuning() {}

	/**
	 * Any RuntimeException from get() yields the fallback, not only the one thrown before load.
	 * Callers should pass the same number as the define's default, so reads before load and after
	 * load agree.
	 */
	public static int integer(ForgeConfigSpec.IntValue v, int fallback) {
		try {
			return v.get();
		} catch (RuntimeException notLoadedYet) {
			return fallback;
		}
	}

	/**
	 * Same rule as integer: any RuntimeException from get() returns the fallback.
	 */
	public static double number(ForgeConfigSpec.DoubleValue value, double fallback) {
		try {
			return value.get();
		} catch (RuntimeException notLoadedYet) {
			return fallback;
		}
	}

	/**
	 * Same rule as integer. The fallback is returned as given, so a caller passing null gets null
	 * back.
	 */
	public static String text(ForgeConfigSpec.ConfigValue<String> value, String fallback) {
		try {
			return value.get();
		} catch (RuntimeException notLoadedYet) {
			return fallback;
		}
	}

	/**
	 * Same rule as integer. A move flag read before load answers with the caller's fallback, not the
	 * define's default of true.
	 */
	public static boolean flag(ForgeConfigSpec.BooleanValue value, boolean fallback) {
		try {
			return value.get();
		} catch (RuntimeException notLoadedYet) {
			return fallback;
		}
	}
}
