/*
 * Holds the latest wallet response in one shared instance so other code can read it. The value is
 * null until setWalletDetails is first called, and each later call replaces it.
 */
package com.evrerex.kd.aptitudeguru.QuizModule;

import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseWallet;

public class WalletManager {
    private ResponseWallet _walletDetails;
    private static WalletManager _walletManager;

    public static WalletManager getInstance() {
        if (_walletManager == null) {
            synchronized (WalletManager.class) {
                if (_walletManager == null) {
                    _walletManager = new WalletManager();
                }
            }
        }
        return _walletManager;
    }

    private WalletManager() {

    }

    public ResponseWallet getWalletDetails() {
        return _walletDetails;
    }

    public void setWalletDetails(ResponseWallet details) {
        _walletDetails = details;
    }
}
