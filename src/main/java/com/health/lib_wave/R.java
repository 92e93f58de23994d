package com.health.lib_wave;

public final class R {
    public static final class attr {
        public static final int fontSize = 2130772286;
        public static final int maxProgress = 2130772296;
        public static final int progress = 2130772295;
        public static final int progress2WaterWidth = 2130772291;
        public static final int progressBgColor = 2130772288;
        public static final int progressColor = 2130772287;
        public static final int progressWidth = 2130772285;
        public static final int showNumerical = 2130772293;
        public static final int showProgress = 2130772292;
        public static final int textColor = 2130772294;
        public static final int waterWaveBgColor = 2130772290;
        public static final int waterWaveColor = 2130772289;
    }
    public static final class styleable {
        public static final int[] WaterWaveProgress = { R.attr.progressWidth, R.attr.fontSize, R.attr.progressColor, R.attr.progressBgColor, R.attr.waterWaveColor, R.attr.waterWaveBgColor, R.attr.progress2WaterWidth, R.attr.showProgress, R.attr.showNumerical, R.attr.textColor, R.attr.progress, R.attr.maxProgress };
        public static final int WaterWaveProgress_fontSize = 1;
        public static final int WaterWaveProgress_maxProgress = 11;
        public static final int WaterWaveProgress_progress = 10;
        public static final int WaterWaveProgress_progress2WaterWidth = 6;
        public static final int WaterWaveProgress_progressBgColor = 3;
        public static final int WaterWaveProgress_progressColor = 2;
        public static final int WaterWaveProgress_progressWidth = 0;
        public static final int WaterWaveProgress_showNumerical = 8;
        public static final int WaterWaveProgress_showProgress = 7;
        public static final int WaterWaveProgress_textColor = 9;
        public static final int WaterWaveProgress_waterWaveBgColor = 5;
        public static final int WaterWaveProgress_waterWaveColor = 4;
    };
}
