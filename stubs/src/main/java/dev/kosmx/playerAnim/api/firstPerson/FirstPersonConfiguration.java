// Stand-in for playerAnimator: plain animation data, layers and registry, enough for the mod's calls.
package dev.kosmx.playerAnim.api.firstPerson;

/** Which arms and items show in first person while an animation plays. */
public class FirstPersonConfiguration {
    private boolean showRightArm = true, showLeftArm, showRightItem = true, showLeftItem = true;

    public FirstPersonConfiguration setShowRightArm(boolean v) { showRightArm = v; return this; }
    public FirstPersonConfiguration setShowLeftArm(boolean v) { showLeftArm = v; return this; }
    public FirstPersonConfiguration setShowRightItem(boolean v) { showRightItem = v; return this; }
    public FirstPersonConfiguration setShowLeftItem(boolean v) { showLeftItem = v; return this; }
    public boolean isShowRightArm() { return showRightArm; }
    public boolean isShowLeftArm() { return showLeftArm; }
    public boolean isShowRightItem() { return showRightItem; }
    public boolean isShowLeftItem() { return showLeftItem; }
}
