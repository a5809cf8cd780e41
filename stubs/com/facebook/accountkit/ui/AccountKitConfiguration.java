// Stand-in for Facebook Account Kit's AccountKitConfiguration: the phone sign-in settings.
package com.facebook.accountkit.ui;

import com.facebook.accountkit.PhoneNumber;

import java.io.Serializable;

/**
 * The settings have no getters here, unlike the SDK's class.
 */
public class AccountKitConfiguration implements Serializable {
    private final String[] smsWhitelist;
    private final String defaultCountryCode;
    private final PhoneNumber initialPhoneNumber;
    private final AccountKitActivity.TitleType titleType;

    private AccountKitConfiguration(AccountKitConfigurationBuilder b) {
        smsWhitelist = b.smsWhitelist;
        defaultCountryCode = b.defaultCountryCode;
        initialPhoneNumber = b.initialPhoneNumber;
        titleType = b.titleType;
    }

    /**
     * Takes no login or response type, which the SDK's builder constructor requires.
     */
    public static class AccountKitConfigurationBuilder {
        private String[] smsWhitelist;
        private String defaultCountryCode;
        private PhoneNumber initialPhoneNumber;
        private AccountKitActivity.TitleType titleType;

        public AccountKitConfigurationBuilder setSMSWhitelist(String[] smsWhitelist) {
            this.smsWhitelist = smsWhitelist;
            return this;
        }

        public AccountKitConfigurationBuilder setDefaultCountryCode(String defaultCountryCode) {
            this.defaultCountryCode = defaultCountryCode;
            return this;
        }

        public AccountKitConfigurationBuilder setInitialPhoneNumber(PhoneNumber initialPhoneNumber) {
            this.initialPhoneNumber = initialPhoneNumber;
            return this;
        }

        public AccountKitConfigurationBuilder setTitleType(AccountKitActivity.TitleType titleType) {
            this.titleType = titleType;
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(this);
        }
    }
}
