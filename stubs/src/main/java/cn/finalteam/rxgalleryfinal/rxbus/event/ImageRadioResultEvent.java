// Stand-in for cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent (RxGalleryFinal): the
// result of a single-picture pick.
package cn.finalteam.rxgalleryfinal.rxbus.event;

import cn.finalteam.rxgalleryfinal.bean.ImageCropBean;

public class ImageRadioResultEvent {

    private final ImageCropBean result;

    public ImageRadioResultEvent(ImageCropBean result) {
        this.result = result;
    }

    public ImageCropBean getResult() {
        return result;
    }
}
