package com.alvevo.greed;

/**
 * The geometry of the cloud of lashes, kept apart from its animation.
 *
 * <p>Each strand starts at an anchor on a sphere of radius {@link #CLOUD} around
 * her and bows inwards until it ends on her.
 */
public final class Lashes {

  /** Number of strands in the cloud. */
  public static final int STRANDS = 14;

  /** How many strands whip in each pass. */
  public static final int PER_PASS = 6;

  /** Radius of the cloud the lashes start from. */
  public static final double CLOUD = 2.2;

  /**
   * Points drawn on each strand.
   */
  public static final int POINTS = 9;

  /** How far a lash bows sideways at its middle. */
  public static final double BOW = 0.55;

  /** The golden angle, which spreads successive directions as evenly as possible. */
  private static final double GOLDEN_ANGLE = Math.PI * (3.0 - Math.sqrt(5.0));

  private Lashes() {}

  /**
   * {@code count} unit directions spread over the sphere on a golden-angle spiral.
   */
  public static double[][] anchors(int count) {
    // With fewer than two there is no count - 1 to divide by.
    if (count < 2) throw new IllegalArgumentException("need at least two strands: " + count);
    double[][] points = new double[count][3];
    for (int i = 0; i < count; i++) {
      // From the top of the sphere (y = 1) down to the bottom (y = -1).
      double y = 1.0 - 2.0 * i / (count - 1.0);
      // The max keeps rounding at the poles from taking a square root of a small negative.
      double radius = Math.sqrt(Math.max(0.0, 1.0 - y * y));
      // About 2.4 radians (137.5 degrees) per strand.
      double theta = i * GOLDEN_ANGLE;
      points[i][0] = Math.cos(theta) * radius;
      points[i][1] = y;
      points[i][2] = Math.sin(theta) * radius;
    }
    return points;
  }

  /**
   * The point at {@code t} (0 at the cloud, 1 on her) along the strand hanging from
   * {@code anchor}, bowed sideways in the direction given by {@code phase}.
   */
  public static double[] point(double[] anchor, double t, double phase) {
    // Reach falls linearly from CLOUD at t = 0 to 0 at t = 1.
    double reach = CLOUD * (1.0 - t);

    // Two directions perpendicular to the anchor; avoid crossing with a near-parallel axis.
    double[] across = Math.abs(anchor[1]) > 0.99
        ? cross(anchor, new double[] {1, 0, 0})
        : cross(anchor, new double[] {0, 1, 0});
    normalise(across);
    // Normalised to absorb rounding. The bow only stays exactly BOW if both side vectors are unit
    // length.
    double[] other = cross(anchor, across);
    normalise(other);

    // Sideways bow, zero at both ends and largest in the middle.
    double bow = Math.sin(Math.PI * t) * BOW;
    double cos = Math.cos(phase);
    double sin = Math.sin(phase);

    // The bow lies across the anchor, so the distance along the anchor is CLOUD × (1 - t) alone.
    return new double[] {
        anchor[0] * reach + (across[0] * cos + other[0] * sin) * bow,
        anchor[1] * reach + (across[1] * cos + other[1] * sin) * bow,
        anchor[2] * reach + (across[2] * cos + other[2] * sin) * bow};
  }

  /**
   * Which strand the {@code slot}th whip of the {@code pass}th pass goes down.
   */
  public static int strandFor(int pass, int slot) {
    // Slots step by 4, which repeats only after 7 slots, so PER_PASS may not exceed 7. Passes step
    // by 5, which is coprime to 14, so every strand takes turns. Pass 0 gives 0, 4, 8, 12, 2, 6.
    return Math.floorMod(pass * 5 + slot * 4, STRANDS);
  }

  /**
   * How far round each strand is wound, spread by the golden ratio.
   */
  public static double phaseFor(int strand) {
    // Takes the fractional part of strand × 0.618… times 2π, so phases fall in [0, 2π). Strand 1
    // gets about 3.88.
    double t = strand * (0.6180339887498949);
    return (t - Math.floor(t)) * Math.PI * 2.0;
  }

  // ------------------ vector maths ------------------

  private static double[] cross(double[] a, double[] b) {
    return new double[] {
        a[1] * b[2] - a[2] * b[1],
        a[2] * b[0] - a[0] * b[2],
        a[0] * b[1] - a[1] * b[0]};
  }

  private static void normalise(double[] v) {
    double length = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    // A zero vector is left as it is rather than turned into NaN.
    if (length < 1.0E-12) return;
    v[0] /= length;
    v[1] /= length;
    v[2] /= length;
  }

  private static double length(double[] v) {
    return Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
  }

  // ------------------ checks ------------------

  public static void main(String[] args) {
    // Self-check run with no arguments. The first failed check throws AssertionError.
    double[][] anchors = anchors(STRANDS);
    check(anchors.length == STRANDS, "one anchor per strand");

    // Anchors are unit directions and no two are close together.
    double worst = -1.0;
    for (int i = 0; i < anchors.length; i++) {
      double len = Math.sqrt(anchors[i][0] * anchors[i][0] + anchors[i][1] * anchors[i][1] + anchors[i][2] * anchors[i][2]);
      check(Math.abs(len - 1.0) < 1.0E-9, "every anchor is a unit direction");
      for (int j = i + 1; j < anchors.length; j++) {
        worst = Math.max(worst, anchors[i][0] * anchors[j][0] + anchors[i][1] * anchors[j][1] + anchors[i][2] * anchors[j][2]);
      }
    }
    // A dot of 0.92 is about 23 degrees apart.
    check(worst < 0.92, "no two strands hang in the same place (worst dot " + worst + ")");

    // The anchors reach the top and the bottom of the sphere.
    double highest = -2.0;
    double lowest = 2.0;
    for (double[] anchor : anchors) {
      highest = Math.max(highest, anchor[1]);
      lowest = Math.min(lowest, anchor[1]);
    }
    check(highest > 0.99 && lowest < -0.99, "the cloud hangs all round her, over and under");

    for (int strand = 0; strand < STRANDS; strand++) {
      double[] anchor = anchors[strand];
      double phase = phaseFor(strand);

      double[] start = point(anchor, 0.0, phase);
      double startReach = length(start);
      check(Math.abs(startReach - CLOUD) < 1.0E-9, "a lash starts out at the cloud");

      double[] end = point(anchor, 1.0, phase);
      check(length(end) < 1.0E-9, "and finishes on her");

      double[] middle = point(anchor, 0.5, phase);
      double along = middle[0] * anchor[0] + middle[1] * anchor[1] + middle[2] * anchor[2];
      double[] sideways = {
          middle[0] - anchor[0] * along, middle[1] - anchor[1] * along, middle[2] - anchor[2] * along};
      check(Math.abs(length(sideways) - BOW) < 1.0E-9, "the lash bows by BOW at its middle");

      // Distance along the anchor only ever shrinks from start to end.
      double previous = -1.0;
      for (int p = 0; p < POINTS; p++) {
        double t = p / (POINTS - 1.0);
        double[] at = point(anchor, t, phase);
        double reachAlong = at[0] * anchor[0] + at[1] * anchor[1] + at[2] * anchor[2];
        // Strictly inwards at each of the POINTS samples.
        if (previous >= 0.0) check(reachAlong < previous, "a lash only ever travels inwards");
        previous = reachAlong;
      }
    }

    // No strand twice in one pass, and every strand gets its turn.
    boolean[] seen = new boolean[STRANDS];
    // strandFor repeats every 14 passes, so 14 passes cover every case.
    for (int pass = 0; pass < STRANDS; pass++) {
      boolean[] thisPass = new boolean[STRANDS];
      for (int slot = 0; slot < PER_PASS; slot++) {
        int strand = strandFor(pass, slot);
        check(strand >= 0 && strand < STRANDS, "a strand that exists");
        check(!thisPass[strand], "no strand whips twice in the same pass");
        thisPass[strand] = true;
        seen[strand] = true;
      }
    }
    for (int strand = 0; strand < STRANDS; strand++) {
      check(seen[strand], "strand " + strand + " gets its turn");
    }

    // 6 × 9 = 54 points a pass.
    System.out.println("Lashes: all checks passed. "
        + STRANDS + " strands, " + PER_PASS + " per pass, "
        + PER_PASS * POINTS + " points a pass.");
  }

  private static void check(boolean condition, String what) {
    if (!condition) throw new AssertionError(what);
  }
}
