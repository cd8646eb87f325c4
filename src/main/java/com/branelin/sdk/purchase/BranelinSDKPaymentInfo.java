/*
 * Holds the game's request for one payment. Every field except the SDK order id is fixed when the
 * object is built, and startPayment copies these fields into the order JSON under the same key
 * names.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

/**
 * A payment the game asks for; the SDK order id is set once the order exists.
 */
public class BranelinSDKPaymentInfo implements IPublic {
    private final String itemID;
    private final String cpOrderID;
    /**
     * The price is sent as the long given here, with no conversion of currency or units.
     */
    private final long price;
    private final String currency;
    private final String characterName;
    private final String characterID;
    private final String serverID;
    private final String serverName;
    /**
     * Stays null until createOrder's reply arrives. It is set just before paymentProcessing, so
     * paymentProcessing and any later paymentFailed see it, while a failure before the order
     * exists leaves it null.
     */
    private String sdkOrderID;

    public BranelinSDKPaymentInfo(String itemID, String cpOrderID, long price, String currency, String characterName, String characterID, String serverID, String serverName) {
        this.itemID = itemID;
        this.cpOrderID = cpOrderID;
        this.price = price;
        this.currency = currency;
        this.characterName = characterName;
        this.characterID = characterID;
        this.serverID = serverID;
        this.serverName = serverName;
    }

    public String getItemID() {
        return itemID;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public long getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCharacterName() {
        return characterName;
    }

    public String getCharacterID() {
        return characterID;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    /**
     * Changes the shared object that the payment callback receives, so the game sees the same
     * instance it passed in.
     */
    public void setSdkOrderID(String sdkOrderID) {
        this.sdkOrderID = sdkOrderID;
    }
}
