package com.ironsource.analyticssdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.analyticssdk.appProgress.ISAnalyticsProgressState;
import com.ironsource.analyticssdk.appResources.ISAnalyticsAppResourcesManager;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceAction;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceType;
import com.ironsource.analyticssdk.eventsbatch.ISAnalyticsEventIds;
import com.ironsource.analyticssdk.eventsbatch.ISAnalyticsEventsManager;
import com.ironsource.analyticssdk.heartBeat.ISAnalyticsHeartBeatReportRunnable;
import com.ironsource.analyticssdk.heartBeat.ISAnalyticsHeartBeatTimer;
import com.ironsource.analyticssdk.iap.ISAnalyticsInAppPurchaseSettingsManager;
import com.ironsource.analyticssdk.iap.ISAnalyticsPurchasingType;
import com.ironsource.analyticssdk.impressionData.ISAnalyticsMediationName;
import com.ironsource.analyticssdk.lifecycle.ISAnalyticsApplicationLifecycleManager;
import com.ironsource.analyticssdk.lifecycle.ISAnalyticsBackgroundManager;
import com.ironsource.analyticssdk.model.DeviceInfo;
import com.ironsource.analyticssdk.repository.ISAnalyticsDeviceInfoRepository;
import com.ironsource.analyticssdk.repository.ISAnalyticsInitConfigurationRepository;
import com.ironsource.analyticssdk.repository.ISAnalyticsInitDataObjectManager;
import com.ironsource.analyticssdk.repository.ISAnalyticsPreInitConfigRepository;
import com.ironsource.analyticssdk.session.ISAnalyticsSessionManager;
import com.ironsource.analyticssdk.userInfo.ISAnalyticsMetadata;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsPrivacyRestriction;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsReason;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsUserPrivacyManager;
import com.ironsource.analyticssdk.validator.InitValidator;
import com.ironsource.analyticssdkeventsmodule.EventData;
import com.ironsource.analyticssdkeventsmodule.IDataBaseStorage;
import com.ironsource.analyticssdkeventsmodule.IEventsDataBaseStorage;
import com.ironsource.analyticssdkeventsmodule.ISAnalyticsDbHelper;
import com.ironsource.analyticssdkeventsmodule.ISAnalyticsEventsDataBaseStorageManager;
import com.ironsource.analyticssdkeventsmodule.ISAnalyticsEventsStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

class ISAnalyticsObject {

    /**
     * Static, so one successful init blocks init on every ISAnalyticsObject instance in the
     * process, and every pre-init setter on every instance is then refused.
     */
    private static volatile boolean isInitialized = false;
    private static final String INVALID_VALUE = "INVALID_VALUE";
    private static final String USD_CURRENCY_VALUE = "USD";

    private ISAnalyticsEventsManager mEventsManager;
    private Context mAppContext;
    private ISAnalyticsApplicationLifecycleManager mApplicationLifecycleManager;
    private ISAnalyticsBackgroundManager mBackgroundManager;
    private ISAnalyticsSessionManager mSessionManager;
    private ISAnalyticsAppResourcesManager appResourcesManager;
    private ISAnalyticsInAppPurchaseSettingsManager mIAPSettingsManager;
    private String appUserId;
    private IDataBaseStorage mDataBaseStorage;
    private IEventsDataBaseStorage mEventsDataBaseStorage;
    private ISAnalyticsPreInitConfigRepository mPreInitConfigRepo;
    private ISAnalyticsDbHelper mDbHelper;
    private ISAnalyticsUserPrivacyManager mUserPrivacyManager;
    private ISAnalyticsHeartBeatReportRunnable mHeartBeatReportTask;

    ISAnalyticsObject(){

        mPreInitConfigRepo = new ISAnalyticsPreInitConfigRepository();
        mUserPrivacyManager = new ISAnalyticsUserPrivacyManager();
        mIAPSettingsManager=new ISAnalyticsInAppPurchaseSettingsManager();
    }

    /**
     * ISAnalytics Init
     * pre condition user set all params
     * init analytics objects
     * @param applicationContext - application context
     * @param appKey  - user app key
     */
    synchronized void initWithAppKey(Context applicationContext, String appKey) {


        // A second call after a successful init is ignored silently. A call that fails validation
        // leaves the flag false, so it can be retried.
        if (!isInitialized) {

            //use validator to validate context and app key
            InitValidator validator = new InitValidator();
            if(!validator.isValidContext(applicationContext)){
                return;
            }
            if(!validator.isValidAppKey(appKey)){
                return;
            }

            // Only the application context is kept, so an Activity passed in is not held for the
            // life of this object.
            mAppContext = applicationContext.getApplicationContext();
            // This pool of two threads is shared by the device info repository and the init
            // configuration repository.
            ExecutorService executorService = Executors.newFixedThreadPool(2);
            ISAnalyticsConfigFile configFile = new ISAnalyticsConfigFile(applicationContext, appKey,mPreInitConfigRepo);

            //set user id if needed
            if(!TextUtils.isEmpty(appUserId)){
                configFile.setAppUserId(appUserId);
            }

            ISAnalyticsDeviceInfoRepository deviceInfoRepo = new ISAnalyticsDeviceInfoRepository(executorService);

            mDbHelper = new ISAnalyticsDbHelper(applicationContext.getApplicationContext());
            ISAnalyticsEventsStorage eventsStorage = new ISAnalyticsEventsStorage(mDbHelper);
            mDataBaseStorage = eventsStorage;
            mEventsDataBaseStorage = new ISAnalyticsEventsDataBaseStorageManager(eventsStorage);

            DeviceInfo deviceInfo = deviceInfoRepo.getDeviceData(applicationContext);

            ISAnalyticsEventBaseDao baseDao = new ISAnalyticsEventBaseDao(configFile,deviceInfo,mPreInitConfigRepo, mUserPrivacyManager);
            // appResourcesManager is null here unless setAppResources was called before init.
            ISAnalyticsInitConfigurationRepository initConfigRepository = new ISAnalyticsInitConfigurationRepository(configFile,executorService,appResourcesManager, mIAPSettingsManager);

            // The events manager starts from the default configuration. Values from the init
            // response arrive later through the listeners registered on the initializer.
            mEventsManager = new ISAnalyticsEventsManager(applicationContext, mEventsDataBaseStorage, baseDao, initConfigRepository.getDefaultConfiguration());
            mApplicationLifecycleManager = new ISAnalyticsApplicationLifecycleManager(applicationContext);
            mBackgroundManager = new ISAnalyticsBackgroundManager(applicationContext);
            // The background manager has to be registered for lifecycle callbacks before the
            // session manager and the heartbeat timer subscribe to it.
            mApplicationLifecycleManager.addListener(mBackgroundManager);

            ISAnalyticsInitializer initializer = new ISAnalyticsInitializer(configFile,initConfigRepository,mEventsManager);
            mSessionManager = new ISAnalyticsSessionManager(configFile, mEventsManager);
            // The session is configured with defaults before startSession, so the first session
            // has parameters even before any init response arrives.
            mSessionManager.updateInitParams(initConfigRepository.getDefaultConfiguration());

            mSessionManager.startSession();
            // The session manager is registered as a listener only after the session has started,
            // and before performInit, so it receives the init response.
            initializer.addInitResponseParamsListener(mSessionManager);
            mBackgroundManager.addListener(mSessionManager);

            mHeartBeatReportTask = new ISAnalyticsHeartBeatReportRunnable(mSessionManager,mEventsManager);

            ISAnalyticsHeartBeatTimer isAnalyticsHeartBeatTimer = new ISAnalyticsHeartBeatTimer(mHeartBeatReportTask);
            isAnalyticsHeartBeatTimer.updateInitResponse(initConfigRepository.getDefaultConfiguration());
            // The timer starts running on the default configuration. It is also registered as an
            // init response listener below, so it can take the server values later.
            isAnalyticsHeartBeatTimer.startTimer();

            mBackgroundManager.addListener(isAnalyticsHeartBeatTimer);

            initializer.addInitResponseParamsListener(isAnalyticsHeartBeatTimer);

            //ISAnalyticsInitDataObjectManager listens for the init response too
            initializer.addInitResponseParamsListener(new ISAnalyticsInitDataObjectManager(appResourcesManager,configFile,mIAPSettingsManager));

            // performInit comes last, after every listener is attached. This keeps any response
            // from being delivered to a partial listener list. It receives the session id of the
            // session that was just started.
            initializer.performInit(applicationContext,mSessionManager.getCurrentSessionId(), appResourcesManager);
            // Set only once every manager is built, so a call from another thread never finds
            // the flag set and a manager still null.
            isInitialized = true;
        }

    }



    /**
     * Set user Id in case developer want to set it (not mandatory)
     * @param userId user id, 1-64 chars
     */
    public void setAppUserId(String userId){

        if(isInitialized){
            Log.d("IronSourceAnalytics", "SDK already initialized, please set User Id before calling init");
            return;
        }

        InitValidator validator = new InitValidator();
        //alphanumeric string - 1-64 chars
        if(validator.isValidMagicNumber(userId, 1, 64, "^[a-zA-Z0-9_.\\s]*$")) {
            appUserId= userId;
        }


    }

    /**
     * Set * app resources
     * @param resourceTypeKey - resource type
     * @param user_resources - array containing user resources.
     */
    public void setAppResources(ISAnalyticsResourceType resourceTypeKey, List<String> user_resources) {

        //if it was initialized resources can't be set
        if(isInitialized){
            Log.d("IronSourceAnalytics", "SDK already initialized, please set app resource before calling init");
            return;
        }

        //First time setting resources manager object
        if(appResourcesManager==null){
            appResourcesManager=new ISAnalyticsAppResourcesManager();
        }

        if(user_resources!=null && !user_resources.isEmpty()){

            InitValidator validator = new InitValidator();

            for(String resource: user_resources){
                //alphanumeric string 1-20 chars
                if(validator.isValidMagicNumber(resource, 1, 20, "^[a-zA-Z0-9_\\s]*$")) {
                    appResourcesManager.setAppResource(resourceTypeKey,resource);
                }
            }
        }


        return;
    }

    /**
     * Returns sdk version
     */
    public static String getSdkVersion(){
        return "0.0.9.0";
    }


    /**
     * Set * user info
     * @param userInfo - list of meta data object
     */

    public void setUserInfo(List<ISAnalyticsMetadata> userInfo){

        if(isInitialized){
            Log.d("IronSourceAnalytics", "SDK already initialized, please set User Info before calling init");
            return;
        }

        mPreInitConfigRepo.addMetaDataList(userInfo);
        return;
    }


    /**
     * Set user privacy
     * @param restriction predefined privacy restriction
     * @param enabled boolean true/false
     * @param reason reason description
     */
    public void setUserPrivacy(ISAnalyticsPrivacyRestriction restriction,boolean enabled, ISAnalyticsReason reason){

        mUserPrivacyManager.setPrivacyRestriction(restriction,enabled,reason);

    }



    /**
     * Set * user user resources
     * @param actionForAppResource resource action
     * @param amount amount, 1-99999
     * @param currencyName currency app resource
     * @param placement placement app resource
     * @param userAction user action app resource
     */
    public void updateUserResources(ISAnalyticsResourceAction actionForAppResource, int amount, String currencyName, String placement, String userAction) {

        if(!isInitialized){
            Log.d("IronSourceAnalytics", "SDK isn't initialized, please call updateUserResource after init");
            return;
        }

        //validate user keys exist in app resources, unknown ones are reported with event type 301
        boolean isCurrencyExist;
        boolean isPlacementExist;
        boolean isUserActionExist;
        int eventType = ISAnalyticsEventIds.UPDATE_USER_RESOURCES_EVENT;

        int amountMinValue=1;
        int amountMaxValue=99999;
        //Amount should be between 1 and 99999
        if(amount < amountMinValue || amount > amountMaxValue){
            // The check enforces 1 to 99999, even though the message says 999999.
            Log.d("IronSourceAnalytics", "amount value should be between 1 to 999999");
            return;
        }

        //no app resources set means none of them exist
        isCurrencyExist = appResourcesManager != null && appResourcesManager.isAppResourceExists(ISAnalyticsResourceType.CURRENCIES,currencyName);
        isPlacementExist = appResourcesManager != null && appResourcesManager.isAppResourceExists(ISAnalyticsResourceType.PLACEMENTS,placement);
        isUserActionExist = appResourcesManager != null && appResourcesManager.isAppResourceExists(ISAnalyticsResourceType.USERACTIONS,userAction);

        //We should create a map of key value pair, contains app resources which don't exist in SDK
        Map<String, String> appResourceMapToReport = new HashMap<>();

        if(!isCurrencyExist){
            appResourceMapToReport.put(ISAnalyticsResourceType.CURRENCIES.toString(),currencyName);
            Log.e("IronSourceAnalytics", currencyName+" currency doesn't exist in app resources");

        }
        if(!isPlacementExist){
            appResourceMapToReport.put(ISAnalyticsResourceType.PLACEMENTS.toString(),placement);
            Log.e("IronSourceAnalytics", placement+"placement doesn't exist in app resources");
        }
        if(!isUserActionExist){
            appResourceMapToReport.put(ISAnalyticsResourceType.USERACTIONS.toString(),userAction);
            Log.e("IronSourceAnalytics", " user action doesn't exist in app resources");
        }

        // if all valid we will get a message with dimensions and will not send a reason code. event type will be 300
        EventData updateResourceData;


        boolean allResourcesExist = appResourceMapToReport.isEmpty();

        if(allResourcesExist){
            updateResourceData = new EventData(eventType,mSessionManager.getCurrentSessionId());
            updateResourceData.extend("rac", actionForAppResource.getValue());
            updateResourceData.extend("ram", amount);
            updateResourceData.extend("rcu", currencyName);
            updateResourceData.extend("rpl", placement);
            updateResourceData.extend("ua", userAction);

        } else {

            // A 301 event carries no action and no amount, only the resource type names mapped to
            // the values that were not found.
            eventType=ISAnalyticsEventIds.UPDATE_USER_RESOURCES_ERROR_EVENT;
            updateResourceData = new EventData(eventType,mSessionManager.getCurrentSessionId());

            //If the user sends us a value which exceeds the limits we will report INVALID_VALUE
            InitValidator validator = new InitValidator();

            for(Map.Entry<String, String> entry: appResourceMapToReport.entrySet()) {

                String key=entry.getKey();
                String value = entry.getValue();


                // An unknown value that is not 1 to 20 characters of letters, digits, underscores
                // or whitespace is sent as INVALID_VALUE instead of the raw string. A null value
                // is sent this way too, as far as the validator rejects it.
                if (!validator.isValidMagicNumber(value, 1, 20, "^[a-zA-Z0-9_\\s]*$")) {
                    value=INVALID_VALUE;
                }

                updateResourceData.extend(key,value);

            } //for

        }//unknown value

        //Adding event
        mEventsManager.log(updateResourceData);

    }




    /**
     * Update progress for user
     * @param processState - progress state
     * @param level1 - sub level
     * @param level2 - sub level
     * @param level3 - sub level
     * @param score - users score
     */
    public void updateProgress(ISAnalyticsProgressState processState, String level1, String level2, String level3, int score) {

        if(!isInitialized){
            Log.d("IronSourceAnalytics", "SDK isn't initialized, please call updateProgress after init");
            return;
        }
        int eventType = ISAnalyticsEventIds.UPDATE_PROGRESS_EVENT;
        EventData progressEventData;

        int scoreMinValue = 0;
        int scoreMaxValue=99999;
        //score should never exceed 5 digits
        if(score < scoreMinValue || score > scoreMaxValue){
            Log.d("IronSourceAnalytics", "score value should be between "+scoreMinValue+" to "+scoreMaxValue);
            return;
        }

        InitValidator validator = new InitValidator();
        //alphanumeric string - 1-20 chars
        if(!validator.isValidMagicNumber(level1, 1, 20, "^[a-zA-Z0-9]*$")) {
            Log.d("IronSourceAnalytics", "appLevel1 value should be alphanumeric(1-20 chars)");
            return;
        }

        //Successfully passed all validations, creating event object
        progressEventData = new EventData(eventType,mSessionManager.getCurrentSessionId());
        progressEventData.extend("l1", level1);
        progressEventData.extend("ps", processState.getValue());
        progressEventData.extend("sc", score);

        //alphanumeric string - 1-20 chars
        if(validator.isValidMagicNumber(level2, 1, 20, "^[a-zA-Z0-9]*$")) {
            progressEventData.extend("l2", level2);
        }

        if(validator.isValidMagicNumber(level3, 1, 20, "^[a-zA-Z0-9]*$")) {
            progressEventData.extend("l3", level3);
        }

        //Adding event
        mEventsManager.log(progressEventData);


    }


    /**
     * Updating IAP Settings for user
     * @param purchasedItemType purchasing type
     * @param allPurchasedItemList String List (PurchasedItems/ItemCategories/PurchasedPlacements)
     */
    public void setIAPSettings(ISAnalyticsPurchasingType purchasedItemType, List<String> allPurchasedItemList){

        if(isInitialized){
            Log.d("IronSourceAnalytics", "SDK already initialized, please set IAP Settings before calling init");
            return;
        }


        if(allPurchasedItemList!=null && !allPurchasedItemList.isEmpty()){
            InitValidator validator = new InitValidator();

            //alphanumeric string - 1-20 chars
            for(String item: allPurchasedItemList){
                if(!validator.isValidMagicNumber(item, 1, 20, "^[a-zA-Z0-9_\\s]*$")) {
                    Log.d("IronSourceAnalytics", "One or more values are not valid");
                    return;
                }
            } //for


            //if all values are valid then set into dictionary
            mIAPSettingsManager.addIAPSettings(purchasedItemType, allPurchasedItemList);

        } // if initial list checks

        return;
    }


    /**
     * Update user purchase event
     * @param purchasedItem item which user bought
     * @param itemCategory category for the items
     * @param paid amount
     * @param currency USD only
     * @param placement placement for purchased
     */

    public void updateUserPurchase(String purchasedItem,String itemCategory, float paid, String currency,String placement) {

        if(!isInitialized){
            Log.d("IronSourceAnalytics", "SDK isn't initialized, please call updateUserPurchase after init");
            return;
        }
        int eventType = ISAnalyticsEventIds.UPDATE_USER_PURCHASE_EVENT;
        EventData userPurchaseEventData;

        // validate purchased item, category and placement exist in IAP settings
        boolean isPurchasedItemExist = false;
        boolean isCategoryItemExist = false;
        boolean isPurchasedPlacementExist = false;


        isPurchasedItemExist = mIAPSettingsManager.isPurchasedItemExist(purchasedItem);
        isCategoryItemExist = mIAPSettingsManager.isItemCategoryExist(itemCategory);
        isPurchasedPlacementExist = mIAPSettingsManager.isPurchasedPlacementExist(placement);


        if(!isPurchasedItemExist){
            Log.e("IronSourceAnalytics", "Purchased item "+purchasedItem+" doesn't exist in IAP Settings");
            return;
        }
        if(!isCategoryItemExist){
            Log.e("IronSourceAnalytics", "Item category "+itemCategory+" doesn't exist in IAP Settings");
            return;

        }
        if(!isPurchasedPlacementExist){
            Log.e("IronSourceAnalytics", "Purchased placement "+placement+" doesn't exist in IAP Settings");
            return;
        }

        // An empty or null currency is dropped without any log message or event.
        if(TextUtils.isEmpty(currency)){
            return;
        }

        //currency only support USD
        if(!currency.equals(USD_CURRENCY_VALUE)){
            Log.d("IronSourceAnalytics", "Currency not supported");
            userPurchaseEventData = new EventData(ISAnalyticsEventIds.UPDATE_USER_PURCHASE_UNSUPPORTED_CURRENCY_EVENT,mSessionManager.getCurrentSessionId());
            mEventsManager.log(userPurchaseEventData);
            return;
        }

        //Paid must be above 0 and at most 999999
        float purchasedAmountMinValue = 0;
        float purchasedAmountMaxValue=999999;
        // The limits are exclusive of 0 and inclusive of 999999. For example, 0.01 and 999999 are
        // accepted, while 0 and 999999.5 are rejected.
        if(paid <= purchasedAmountMinValue || paid > purchasedAmountMaxValue){
            Log.d("IronSourceAnalytics", "paid amount needs to be between 0 to 999999");
            return;
        }

        //Successfully passed all validations, creating event object
        userPurchaseEventData = new EventData(eventType,mSessionManager.getCurrentSessionId());
        userPurchaseEventData.extend("it", purchasedItem);
        userPurchaseEventData.extend("pl", placement);
        userPurchaseEventData.extend("ca", itemCategory);
        userPurchaseEventData.extend("pa", paid);
        userPurchaseEventData.extend("cur", currency);

        //Save the last purchase date
        ISAnalyticsUtils.saveLastUserPurchaseDate(mAppContext);

        //Report the purchase-first-time flag
        boolean purchaseFirstTime = ISAnalyticsUtils.savePurchaseFirstTime(mAppContext);
        userPurchaseEventData.extend("pft",purchaseFirstTime);

        //Adding event
        mEventsManager.log(userPurchaseEventData);


    }

    /**
     * Update Impression Data event
     * @param name mediation name
     * @param impressionDataParams impression Data Params
     */
    public void updateImpressionData(ISAnalyticsMediationName name, JSONObject impressionDataParams){

        if(!isInitialized){
            Log.d("IronSourceAnalytics", "SDK isn't initialized, please call updateImpressionData after init");
            return;
        }

        int eventType = ISAnalyticsEventIds.UPDATE_IMPRESSION_DATA_EVENT;

        // A null or empty params object sends no event, and no log message is written for it.
        if (impressionDataParams == null || impressionDataParams.length() == 0) {
            return;
        }

        EventData impressionDataEventData = new EventData(eventType,mSessionManager.getCurrentSessionId());
        // name must not be null, because toString is called on it directly.
        impressionDataEventData.extend("medn",name.toString());
        impressionDataEventData.extend("imd",impressionDataParams);


        //Adding event
        mEventsManager.log(impressionDataEventData);

    }



}
