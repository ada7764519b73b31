// Stand-in for Minecraft 1.20.1's CameraType: first person and the two third-person views.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON(true, false), THIRD_PERSON_BACK(false, false), THIRD_PERSON_FRONT(false, true);

    private final boolean firstPerson, mirrored;

    CameraType(boolean firstPerson, boolean mirrored) {
        this.firstPerson = firstPerson;
        this.mirrored = mirrored;
    }

    public boolean m_90612_() { return firstPerson; }

    public boolean m_90613_() { return mirrored; }

    public CameraType m_90614_() { return values()[(ordinal() + 1) % values().length]; }
}
