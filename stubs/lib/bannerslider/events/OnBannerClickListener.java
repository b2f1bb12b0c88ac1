// Stand-in for the Banner-Slider library's click listener, which cannot be had here: no registry serves it.
package bannerslider.events;

public interface OnBannerClickListener {
    void onClick(int position);
}
