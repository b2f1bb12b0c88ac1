// Stand-in for the Banner-Slider library's banner type, which cannot be had here: no registry serves it.
package bannerslider.banners;

/**
 * One picture shown by BannerSlider.
 */
public abstract class Banner {
}
