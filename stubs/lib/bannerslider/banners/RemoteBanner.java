// Stand-in for the Banner-Slider library's remote banner, which cannot be had here: no registry serves it.
package bannerslider.banners;

/**
 * A banner loaded from a web address.
 */
public class RemoteBanner extends Banner {
    public String url;

    public RemoteBanner(String url) {
        this.url = url;
    }
}
