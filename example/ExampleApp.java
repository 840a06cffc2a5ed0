/*
 * An example app that uses the SDK, run under Robolectric, the SDK's host here, against the
 * stand-in analytics server (see the README):
 *
 *   java stubs/AnalyticsServer.java 8080 &
 *   mvn -B -q test -Pexample
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.ironsource.analyticssdk.ISAnalytics;
import com.ironsource.analyticssdk.appProgress.ISAnalyticsProgressState;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceAction;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceType;
import com.ironsource.analyticssdk.iap.ISAnalyticsPurchasingType;
import com.ironsource.analyticssdk.impressionData.ISAnalyticsMediationName;
import com.ironsource.analyticssdk.userInfo.ISAnalyticsMetadata;
import com.ironsource.analyticssdk.userInfo.ISAnalyticsMetadataKey;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsPrivacyRestriction;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsReason;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * RobolectricTestRunner supplies the Android classes the SDK needs, so a real activity lifecycle
 * can be driven from a plain JUnit test.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    /**
     * The game's one screen: it sets the SDK up when created, and reports what the player does.
     */
    public static class GameActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The user id and every setter below run before initWithAppKey at the end of onCreate;
            // ISAnalyticsInitTest shows settings made this way showing up in the init request's
            // query.
            ISAnalytics.setAppUserId("player_1");
            // Declares the names that later resource events use: the currency "gold", the
            // placement "shop" and the user action "level_reward" passed in playLevel are all set
            // here.
            ISAnalytics.setAppResources(ISAnalyticsResourceType.CURRENCIES, Arrays.asList("gold", "gems"));
            ISAnalytics.setAppResources(ISAnalyticsResourceType.PLACEMENTS, Collections.singletonList("shop"));
            ISAnalytics.setAppResources(ISAnalyticsResourceType.USERACTIONS, Collections.singletonList("level_reward"));
            // An age of 30 and a gender, each wrapped in ISAnalyticsMetadata; one constructor
            // takes a key with a value, the other a gender constant alone.
            ISAnalytics.setUserInfo(Arrays.asList(
                    new ISAnalyticsMetadata(ISAnalyticsMetadataKey.AGE, 30),
                    new ISAnalyticsMetadata(ISAnalyticsMetadata.GENDER.FEMALE)));
            // The three purchase lists hold the item "gem_pack", the category "currency" and the
            // placement "shop" that updateUserPurchase reports in playLevel.
            ISAnalytics.setIAPSettings(ISAnalyticsPurchasingType.PURCHASE_ITEMS, Collections.singletonList("gem_pack"));
            ISAnalytics.setIAPSettings(ISAnalyticsPurchasingType.ITEM_CATEGORIES, Collections.singletonList("currency"));
            ISAnalytics.setIAPSettings(ISAnalyticsPurchasingType.PURCHASE_PLACEMENTS, Collections.singletonList("shop"));
            // Reports the restricted-data restriction as off, with GDPR as the reason.
            ISAnalytics.setUserPrivacy(ISAnalyticsPrivacyRestriction.RESTRICTED_DATA, false, ISAnalyticsReason.GDPR);
            // The application context, not the activity, is handed over, and init comes last so
            // that everything set above is in place when it runs.
            ISAnalytics.initWithAppKey(getApplicationContext(), "abc12");
        }

        void playLevel() throws Exception {
            // Progress names up to three levels; the third is null here, and the score is 0 at the
            // start and 1200 at completion.
            ISAnalytics.updateProgress(ISAnalyticsProgressState.STARTED, "world1", "level3", null, 0);
            // Earns 100 gold at the placement "shop" for the user action "level_reward", each a
            // name declared in onCreate.
            ISAnalytics.updateUserResources(ISAnalyticsResourceAction.EARNED, 100, "gold", "shop", "level_reward");
            ISAnalytics.updateUserPurchase("gem_pack", "currency", 4.99f, "USD", "shop");
            // Impression details go as a JSON object with free-form keys; JSONObject.put returns
            // the same object, so the calls chain, and it can throw JSONException, which is why
            // playLevel declares Exception.
            ISAnalytics.updateImpressionData(ISAnalyticsMediationName.IRONSOURCE,
                    new JSONObject().put("adNetwork", "example").put("revenue", 0.01));
            ISAnalytics.updateProgress(ISAnalyticsProgressState.COMPLETED, "world1", "level3", null, 1200);
        }
    }

    @Test
    public void run() throws Exception {
        // setup() runs create, start and resume, so onCreate has already configured and started
        // the SDK when it returns.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Pauses so the init round trip can finish before events are reported; nothing here waits
        // on it directly.
        Thread.sleep(1000);
        game.get().playLevel();
        Thread.sleep(1000);
        // the player leaves the game for a while, then comes back
        game.pause().stop();
        // The one-second gap is the time the app spends in the background.
        Thread.sleep(1000);
        game.restart().resume();
        // gives the last batch time to reach the server
        Thread.sleep(2000);
    }
}
