package com.module.lib_core;

public final class R {

    public static final class attr {
        public static final int actualImageScaleType = 2130772147;
        public static final int backgroundImage = 2130772148;
        public static final int fadeDuration = 2130772136;
        public static final int failureImage = 2130772142;
        public static final int failureImageScaleType = 2130772143;
        public static final int overlayImage = 2130772149;
        public static final int placeholderImage = 2130772138;
        public static final int placeholderImageScaleType = 2130772139;
        public static final int pressedStateOverlayImage = 2130772150;
        public static final int progressBarAutoRotateInterval = 2130772146;
        public static final int progressBarImage = 2130772144;
        public static final int progressBarImageScaleType = 2130772145;
        public static final int retryImage = 2130772140;
        public static final int retryImageScaleType = 2130772141;
        public static final int roundAsCircle = 2130772151;
        public static final int roundBottomLeft = 2130772156;
        public static final int roundBottomRight = 2130772155;
        public static final int roundTopLeft = 2130772153;
        public static final int roundTopRight = 2130772154;
        public static final int roundWithOverlayColor = 2130772157;
        public static final int roundedCornerRadius = 2130772152;
        public static final int roundingBorderColor = 2130772159;
        public static final int roundingBorderWidth = 2130772158;
        public static final int viewAspectRatio = 2130772137;
    }

    public static final class drawable {
        public static final int icon_upload_fail = 2130837829;
        public static final int icon_upload_success = 2130837832;
    }

    public static final class id {
        public static final int center = 2131558443;
        public static final int centerCrop = 2131558444;
        public static final int centerInside = 2131558445;
        public static final int fitCenter = 2131558446;
        public static final int fitEnd = 2131558447;
        public static final int fitStart = 2131558448;
        public static final int fitXY = 2131558449;
        public static final int focusCrop = 2131558450;
        public static final int none = 2131558430;
    }

    public static final class styleable {
        public static final int[] GenericDraweeView = {R.attr.fadeDuration, R.attr.viewAspectRatio, R.attr.placeholderImage, R.attr.placeholderImageScaleType, R.attr.retryImage, R.attr.retryImageScaleType, R.attr.failureImage, R.attr.failureImageScaleType, R.attr.progressBarImage, R.attr.progressBarImageScaleType, R.attr.progressBarAutoRotateInterval, R.attr.actualImageScaleType, R.attr.backgroundImage, R.attr.overlayImage, R.attr.pressedStateOverlayImage, R.attr.roundAsCircle, R.attr.roundedCornerRadius, R.attr.roundTopLeft, R.attr.roundTopRight, R.attr.roundBottomRight, R.attr.roundBottomLeft, R.attr.roundWithOverlayColor, R.attr.roundingBorderWidth, R.attr.roundingBorderColor};
        public static final int GenericDraweeView_actualImageScaleType = 11;
        public static final int GenericDraweeView_backgroundImage = 12;
        public static final int GenericDraweeView_fadeDuration = 0;
        public static final int GenericDraweeView_failureImage = 6;
        public static final int GenericDraweeView_failureImageScaleType = 7;
        public static final int GenericDraweeView_overlayImage = 13;
        public static final int GenericDraweeView_placeholderImage = 2;
        public static final int GenericDraweeView_placeholderImageScaleType = 3;
        public static final int GenericDraweeView_pressedStateOverlayImage = 14;
        public static final int GenericDraweeView_progressBarAutoRotateInterval = 10;
        public static final int GenericDraweeView_progressBarImage = 8;
        public static final int GenericDraweeView_progressBarImageScaleType = 9;
        public static final int GenericDraweeView_retryImage = 4;
        public static final int GenericDraweeView_retryImageScaleType = 5;
        public static final int GenericDraweeView_roundAsCircle = 15;
        public static final int GenericDraweeView_roundBottomLeft = 20;
        public static final int GenericDraweeView_roundBottomRight = 19;
        public static final int GenericDraweeView_roundTopLeft = 17;
        public static final int GenericDraweeView_roundTopRight = 18;
        public static final int GenericDraweeView_roundWithOverlayColor = 21;
        public static final int GenericDraweeView_roundedCornerRadius = 16;
        public static final int GenericDraweeView_roundingBorderColor = 23;
        public static final int GenericDraweeView_roundingBorderWidth = 22;
        public static final int GenericDraweeView_viewAspectRatio = 1;
    }
}
