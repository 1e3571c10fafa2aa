package com.mivorio.dev678369.app755417;

public class AdConfig {
    public enum AdSize {
        /** A banner of twice the standard height. */
        Double(100);

        /**
         * Height in density-independent pixels; showBanner converts it to pixels for the banner.
         */
        final int heightDp;

        AdSize(int heightDp) {
            this.heightDp = heightDp;
        }
    }
}
