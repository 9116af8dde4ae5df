// Stand-in for ru.noties.ccf.CCFAnimator (the CCF colour animator library), because that library is
// not served here.
package ru.noties.ccf;

/**
 * Blends two ARGB colours channel by channel.
 */
public class CCFAnimator {

    private final int startColor;
    private final int endColor;

    private CCFAnimator(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public static CCFAnimator rgb(int startColor, int endColor) {
        return new CCFAnimator(startColor, endColor);
    }

    /**
     * 0 gives the start colour and 1 the end colour. The fraction is clamped to [0, 1], so a
     * scroll ratio past 1 keeps the end colour, and NaN (0 / 0 while the header has no height yet)
     * gives the start colour.
     */
    public int getColor(float fraction) {
        float f = fraction > 1f ? 1f : (fraction > 0f ? fraction : 0f);
        return channel(24, f) | channel(16, f) | channel(8, f) | channel(0, f);
    }

    private int channel(int shift, float fraction) {
        int from = (startColor >>> shift) & 0xff;
        int to = (endColor >>> shift) & 0xff;
        return Math.round(from + (to - from) * fraction) << shift;
    }
}
