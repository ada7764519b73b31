// Stand-in for playerAnimator: plain animation data, layers and registry, enough for the mod's calls.
package dev.kosmx.playerAnim.api.firstPerson;

/** How an animation shows in first person. */
public enum FirstPersonMode { NONE, VANILLA, THIRD_PERSON_MODEL, DISABLED;
    public boolean isEnabled() { return this != NONE && this != DISABLED; }
}
