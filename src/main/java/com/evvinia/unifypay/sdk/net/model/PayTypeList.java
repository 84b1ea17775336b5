/*
 * Gson model for the pay-types reply, filled by field name. Each PayType's selected flag is list
 * state: PayTypeActivity marks the first type selected on load, keeps one selected as rows are
 * clicked, and pays with the selected type's code.
 */
package com.evvinia.unifypay.sdk.net.model;

import java.util.List;

/**
 * The pay types the server offers for the merchant's params.
 */
public class PayTypeList {
    private List<PayType> payTypes;

    public List<PayType> getPayTypes() {
        return payTypes;
    }

    public static class PayType {
        private String code;
        private String name;
        private String className;
        private String installCheck;
        private String targetUrl;
        private String iconUrl;
        private boolean selected;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getClassName() {
            return className;
        }

        public String getInstallCheck() {
            return installCheck;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * PayTypeActivity clears every other entry whenever it sets one, so at most one stays
         * selected.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
