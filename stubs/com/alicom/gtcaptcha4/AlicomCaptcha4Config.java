// Stand-in for the Alicom/GeeTest captcha 4 AlicomCaptcha4Config: a captcha service's options, not rebuilt here;
// only kept (see AlicomCaptcha4Client).
package com.alicom.gtcaptcha4;

public class AlicomCaptcha4Config {
    private final boolean debug;
    private final String language;
    private final int timeOut;
    private final boolean canceledOnTouchOutside;

    private AlicomCaptcha4Config(Builder builder) {
        debug = builder.debug;
        language = builder.language;
        timeOut = builder.timeOut;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
    }

    public static class Builder {
        private boolean debug;
        private String language;
        private int timeOut;
        private boolean canceledOnTouchOutside;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public AlicomCaptcha4Config build() {
            return new AlicomCaptcha4Config(this);
        }
    }
}
