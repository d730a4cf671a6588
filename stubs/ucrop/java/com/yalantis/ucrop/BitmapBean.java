/*
 * Stand-in for com.yalantis.ucrop.BitmapBean of the modified uCrop the app was built with (a fork
 * of uCrop 2.2.x that no registry serves). The crop screen (UCropActivity) posts one on the app's
 * RxBus (com.valvotra.app.http.bus.RxBus) when the cropped image has been saved.
 */
package com.yalantis.ucrop;

public class BitmapBean {
    private final String path;
    private final boolean loginType;
    private final String clippingType;

    /**
     * @param path         the saved crop result
     * @param loginType    the value of UCrop.Options.setResultLayer for this crop
     * @param clippingType the crop shape ("rect" or "circle", see setExtraCircleRectHeartLayer)
     */
    public BitmapBean(String path, boolean loginType, String clippingType) {
        this.path = path;
        this.loginType = loginType;
        this.clippingType = clippingType;
    }

    public String getPath() {
        return path;
    }

    public boolean isLoginType() {
        return loginType;
    }

    public String getClippingType() {
        return clippingType;
    }

    @Override
    public String toString() {
        return "BitmapBean{path='" + path + "', loginType=" + loginType + ", clippingType='" + clippingType + "'}";
    }
}
