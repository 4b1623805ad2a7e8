// Stand-in for cn.finalteam.rxgalleryfinal.bean.ImageCropBean (RxGalleryFinal): the picture picked.
package cn.finalteam.rxgalleryfinal.bean;

public class ImageCropBean {

    private final String originalPath;

    public ImageCropBean(String originalPath) {
        this.originalPath = originalPath;
    }

    /**
     * The picked picture's file path.
     */
    public String getOriginalPath() {
        return originalPath;
    }
}
