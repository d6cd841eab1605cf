/*
 * Tests the game's in-app billing calls against a billing service object (play) that Robolectric
 * binds under Play's billing intent, checking the messages sent to the Shop game object. Each test
 * makes a fresh RSA key pair: initInapp gives the game the public key, and sign makes SHA1withRSA
 * signatures with the private key, so a purchase verifies only when its exact JSON was signed.
 * Owned purchases are put into play before the game queries or consumes them.
 */
package com.brareLor.RadeHunterGlobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.PlayBillingStandIn;
import com.brareLor.RadeHunterGlobal.Purchase.Purchase;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;

public class BillingTest extends GameTestBase {
    private KeyPair keys;
    private PlayBillingStandIn play;

    @Before
    public void makeKeysAndProducts() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        play = new PlayBillingStandIn(game);
        play.addProduct("gem_100", "$0.99", "100 Gems", "USD", "A pouch of gems");
        // Replies go to the game object named Shop, which is why every expected message starts
        // with "Shop.".
        game.setInappReciverGameObject("Shop");
    }

    private void bindPlay() {
        // Routes a bindService call for Play's billing intent to play; until this runs, the bind
        // finds no service, which the first test relies on.
        shadowOf(game.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), play);
    }

    private void initInapp() throws Exception {
        bindPlay();
        // RSA PublicKey.getEncoded gives the X.509 form, sent to the game as Base64.
        game.initInapp(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        awaitSent("Shop.recvInitInapp()");
    }

    /**
     * The token goes under purchaseToken, which Purchase reads when there is no token key; the
     * order ID is GPA.1- followed by the token.
     */
    private static String purchaseJson(String sku, String token) {
        return "{\"orderId\":\"GPA.1-" + token + "\",\"packageName\":\"com.brareLor.RadeHunterGlobal\",\"productId\":\""
                + sku + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"" + token + "\"}";
    }

    private String sign(String data) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes());
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    @Test
    public void initInappFailsWithoutPlayBillingAndSucceedsWithIt() throws Exception {
        // Play is not bound yet, so init fails and a detail request fails too; binding and
        // initializing afterwards still succeeds.
        game.initInapp("key");
        awaitSent("Shop.recvInitInappFailed(Init inapp failed : IabResult: Billing service unavailable");
        game.getSkuDetailInfo("gem_100");
        awaitSent("Shop.revSkuItemDetailFail(");
        initInapp();
    }

    @Test
    public void skuDetailsComeForTheKnownProductsOnly() throws Exception {
        initInapp();
        game.getSkuDetailInfo("gem_100,gem_999");
        // Only gem_100 exists, so one product comes back and gem_999 is dropped; its fields are
        // price, title, ID, type, currency and description, each followed by ";", then "|".
        awaitSent("Shop.revSkuItemDetail($0.99;100 Gems;gem_100;inapp;USD;A pouch of gems;|)\n");
    }

    @Test
    public void ownedPurchasesAreReportedOneByOneAndABadSignatureFailsTheQuery() throws Exception {
        String json = purchaseJson("gem_100", "t1");
        String signature = sign(json);
        play.addOwnedPurchase(json, signature);
        initInapp();
        game.queryInventoryAsync();
        awaitSent("Shop.recvInventoryItemEnd(End)");
        // Splitting on the message counts its occurrences, so 1 means reported exactly once; the
        // "+" in the Base64 signature is escaped because split takes a regex.
        assertEquals(1, sent().split("Shop.recvInventoryItem\\(GPA.1-t1;com.brareLor.RadeHunterGlobal;gem_100;1700000000000;0;t1;"
                + signature.replace("+", "\\+") + ";\\)").length - 1);

        // gem_500 gets gem_100's signature, which does not match its JSON, so the whole query
        // fails rather than reporting only the valid purchase.
        play.addOwnedPurchase(purchaseJson("gem_500", "t2"), signature);
        game.queryInventoryAsync();
        awaitSent("Shop.recvInventoryItemFailed(Query Inventory Failed : IabResult: Purchase signature verification failed");
    }

    @Test
    public void aPaidVerifiedPurchaseIsReportedAndOtherEndingsFailWithTheirCode() throws Exception {
        initInapp();
        String json = purchaseJson("gem_100", "t3");
        // RESPONSE_CODE 0 is Play's OK; each case below adds its own signature extra.
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json);

        game.purchaseProduct("gem_100", "payload");
        // Starting the purchase records an IntentSender request; its request code is reused for
        // each later result.
        int requestCode = shadowOf(game).getLastIntentSenderRequest().requestCode;
        // new Intent(paid) copies the extras, so each case adds a signature without changing paid.
        game.onActivityResult(requestCode, Activity.RESULT_OK, new Intent(paid).putExtra("INAPP_DATA_SIGNATURE", sign(json)));
        awaitSent("Shop.recvPurchaseData(GPA.1-t3;com.brareLor.RadeHunterGlobal;gem_100;1700000000000;0;t3;" + sign(json) + ";)");

        game.purchaseProduct("gem_100", "payload");
        // A signature made over other text does not verify, and the game reports -1003.
        game.onActivityResult(requestCode, Activity.RESULT_OK, new Intent(paid).putExtra("INAPP_DATA_SIGNATURE", sign("forged")));
        awaitSent("Shop.recvPurchaseItemFailed(-1003)");

        game.purchaseProduct("gem_100", "payload");
        // A cancelled result with no data is reported as -1005.
        game.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        awaitSent("Shop.recvPurchaseItemFailed(-1005)");
    }

    @Test
    public void consumePurchaseConsumesAnOwnedPurchaseOnce() throws Exception {
        String json = purchaseJson("gem_100", "t4");
        play.addOwnedPurchase(json, sign(json));
        initInapp();
        game.consumePurchaseAsync(new Purchase("inapp", json, sign(json)));
        awaitSent("Shop.recvConsumeItem(PurchaseInfo(type:inapp):" + json + ")");
        // The second consume of the same purchase gets response 8 because the first already
        // removed it from the owned purchases.
        game.consumePurchaseAsync(new Purchase("inapp", json, sign(json)));
        awaitSent("Shop.recvConsumeItemFailed(Consume Failed : IabResult: Error consuming sku gem_100 (response: 8))");
    }

    @Test
    public void consumeSkuConsumesTheOwnedOnesAndFailsTheRest() throws Exception {
        String json = purchaseJson("gem_100", "t5");
        play.addOwnedPurchase(json, sign(json));
        initInapp();
        // gem_999 is not owned and gem_100 is; the owned one is still consumed and reported, while
        // the unowned one only produces a failure.
        game.consumeSkuAsync("gem_999,gem_100");
        awaitSent("Shop.recvConsumeItem(gem_100)");
        awaitSent("Shop.recvConsumeItemFailed(Consume Failed : IabResult: Item not owned. (response: 8))");
        assertFalse(sent().contains("recvConsumeItem(gem_999)"));
    }
}
