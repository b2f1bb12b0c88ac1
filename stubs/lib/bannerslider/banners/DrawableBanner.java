// Stand-in for the Banner-Slider library's drawable banner, which cannot be had here: no registry serves it.
package bannerslider.banners;

/**
 * A banner drawn from a drawable resource.
 */
public class DrawableBanner extends Banner {
    public int drawable;

    public DrawableBanner(int drawable) {
        this.drawable = drawable;
    }
}
