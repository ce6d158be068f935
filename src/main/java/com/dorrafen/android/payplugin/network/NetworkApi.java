/*
 * Builds the plugin's server requests and sends them over one shared NetworkManager kept in a
 * static field. initNetworkManager must run first. It terminates any earlier manager, creates a
 * new one pointed at ServerConfig.serverAddress, connects it and attaches a listener whose
 * callbacks are empty. Each request method then follows the same steps: ask EventFactory for an
 * event, fill a dataset with named string fields, attach the dataset and pass the event to
 * sendRequest. sendRequest posts the event with the caller's Handler when a manager exists;
 * otherwise it only logs the request and drops it.
 */
package com.dorrafen.android.payplugin.network;

import android.content.Context;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import com.obnotia.acs.protocol.common.share.dataset.DatasetService;
import com.obnotia.acs.protocol.interfaces.share.dataset.IDataset;
import com.obnotia.acs.sdk.common.config.NetworkAddr;
import com.obnotia.acs.sdk.common.config.SdkConfig;
import com.obnotia.acs.sdk.common.event.EventFactory;
import com.obnotia.acs.sdk.common.net.NetworkFactory;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;
import com.obnotia.acs.sdk.interfaces.exception.NetworkException;
import com.obnotia.acs.sdk.interfaces.net.NetworkManager;
import com.obnotia.acs.sdk.interfaces.net.NetworkStatusListener;

/**
 * All members are static, so every caller in the process shares the same manager and listener.
 */
public final class NetworkApi
{
    /**
     * The shared manager that sendRequest posts to. It is null until initNetworkManager runs and
     * again after destroyNetworkManager, and while it is null every request is dropped.
     */
    private static NetworkManager manager = null;
    /**
     * Attached to each new manager at the end of initNetworkManager. All three callbacks are
     * empty, so close, authentication and connection changes lead to no action in this class.
     */
    private static NetworkStatusListener statusListener = new NetworkStatusListener()
    {
        @Override
        public final void onClose(NetworkManager networkManager)
        {
        }

        @Override
        public final void onAuthenticate(int i)
        {
        }

        @Override
        public final void onConnect(NetworkManager networkManager, boolean flag)
        {
        }
    };

    /**
     * Terminates the shared manager if one exists and then clears the field. A failure inside
     * terminate is printed and the field is still cleared, so a second call does nothing.
     */
    public static void destroyNetworkManager()
    {
        if(manager != null)
        {
            Log.e("YijixPayerTag", "destroyNetworkManage ");
            try
            {
                manager.terminate();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            manager = null;
        }
    }

    /**
     * Lets callers check whether requests can go out, since sendRequest drops them without error
     * while this returns false.
     */
    public static boolean hasNetworkManager()
    {
        return manager != null;
    }

    /**
     * Returns a newly created manager on every call: any existing one is terminated, a new one is
     * obtained, given the server address, connected and given the listener. NetworkException from
     * the library calls reaches the caller, while a failure in terminate is only printed.
     */
    public static NetworkManager initNetworkManager(Context context)
        throws NetworkException
    {
        NetworkManager networkmanager = null;
        try {
        // Replaces the calling thread's StrictMode policy with one that detects network access and
        // only writes violations to the log, so the connection set up below on this thread is
        // reported rather than given another penalty. A failure here is printed and setup
        // continues.
        StrictMode.setThreadPolicy((new android.os.StrictMode.ThreadPolicy.Builder()).detectNetwork().penaltyLog().build());
        }
        catch ( Exception ex) {
            ex.printStackTrace();
        }
        // The old manager is shut down before its reference is dropped. Errors from terminate are
        // printed and the field is cleared either way.
        if(manager != null)
        {
            Log.e("YijixPayerTag", "reInitNetworkManage destroy old one");
            try
            {
                manager.terminate();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            manager = null;
        }
        // The SDK configuration receives the application context before NetworkFactory is asked
        // for a manager.
        SdkConfig.getInstance().setApplicationContext(context);
        // The previous manager was cleared just above, so this branch always runs and a new
        // manager is created.
        if(manager == null)
        {
            Log.e("YijixPayerTag", "getNetworkManage getNetManager");
            manager = NetworkFactory.getNetManager();
            // Network type 3 and the single server address from ServerConfig are set on the new
            // manager before it connects.
            manager.setNetworkType(3);
            networkmanager = manager;
            NetworkAddr networkaddr = new NetworkAddr(ServerConfig.serverAddress);
            networkmanager.addNetworkAddr(networkaddr);
        } else
        {
            Log.e("YijixPayerTag", "getNetworkManage use old one");
        }
        networkmanager = manager;
        // The new manager is already stored in the field at this point. If establishConnection
        // throws NetworkException, the field keeps the unconnected manager and the listener is not
        // attached.
        networkmanager.establishConnection();
        networkmanager.setNetworkStatusListener(statusListener);
        return networkmanager;
    }

    /**
     * Common exit point for every request method. It logs the event's function id and then posts
     * the event together with the handler meant for the reply. With no manager, the request is
     * logged and not sent, so this call gives the handler nothing.
     */
    private static void sendRequest(INetworkEvent event, Handler handler)
    {
        Log.v("YijixPayerTag", (new StringBuilder("sendRequest start ")).append(event.getFunctionId()).toString());
        event.getDataset();
        if(manager != null)
        {
           manager.postEvent(event, handler);
        } 
        else
        {
            Log.v("YijixPayerTag", "sendRequest manager is null");
        }
    }

    /**
     * Login request. The two check code fields are optional and are sent only when checkCodeString
     * is non-null. In that case checkCodeUniqueId is inserted too, even if it is null itself.
     */
    public static void login(String userName, String loginPassword, String checkCodeString, String checkCodeUniqueId, String partnerId, String notifyUrl, String customerUserKey, Handler handler)
        throws Exception
    {
        // Each request method obtains its event the same way: 101 as the first argument, and a
        // second number that differs for each method in this class (200 here). The dataset from
        // DatasetService carries the fields by key.
        INetworkEvent event = EventFactory.getEvent(101, 200);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("userName", userName);
        dataset.insertString("loginPassword", loginPassword);
        dataset.insertString("partnerId", partnerId);
        dataset.insertString("notifyUrl", notifyUrl);
        dataset.insertString("customerUserKey", customerUserKey);
        if(checkCodeString != null)
        {
            dataset.insertString("checkCodeString", checkCodeString);
            dataset.insertString("checkCodeUniqueId", checkCodeUniqueId);
        }
        // Only the customer key and the notify URL are written to the info log; the password is
        // not.
        Log.i("YijixPayerTag", (new StringBuilder("cusId:")).append(customerUserKey).append(" notifyUrl:").append(notifyUrl).toString());
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Registration request that inserts all thirteen strings with no null checks. It takes a
     * NetworkEventHandler, which sendRequest accepts as its Handler, and unlike the other request
     * methods it declares no checked exception.
     */
    public static void register(String userName, String realName, String email, String loginPassword, String partnerId, String smsVerifyCode, String province, 
            String city, String payPassword, String question, String answer, String notifyUrl, String customerUserKey, NetworkEventHandler networkeventhandler)
    {
        INetworkEvent event = EventFactory.getEvent(101, 201);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("userName", userName);
        dataset.insertString("realName", realName);
        dataset.insertString("email", email);
        dataset.insertString("loginPassword", loginPassword);
        dataset.insertString("partnerId", partnerId);
        dataset.insertString("smsVerifyCode", smsVerifyCode);
        dataset.insertString("province", province);
        dataset.insertString("city", city);
        dataset.insertString("payPassword", payPassword);
        dataset.insertString("question", question);
        dataset.insertString("answer", answer);
        dataset.insertString("notifyUrl", notifyUrl);
        dataset.insertString("customerUserKey", customerUserKey);
        event.setDataset(dataset);
        sendRequest(event, networkeventhandler);
    }

    /**
     * Security check for a user. The securityCheckKey field is a fixed value and is not taken from
     * a parameter.
     */
    public static void requestSecurityCheck(String userId, String partnerId, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 202);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("userId", userId);
        dataset.insertString("partnerId", partnerId);
        // Fixed key value sent with every security check request.
        dataset.insertString("securityCheckKey", "123456");
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Password change identified by both userId and userName. Only the six fields inserted below
     * are placed in the dataset.
     */
    public static void changePassword(String userId, String userName, String oldPassword, String newPassword, String newConfirmPassword, String partnerId, String notifyUrl, String customerUserKey, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 203);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("userId", userId);
        dataset.insertString("userName", userName);
        dataset.insertString("oldPassword", oldPassword);
        dataset.insertString("newPassword", newPassword);
        dataset.insertString("newConfirmPassword", newConfirmPassword);
        dataset.insertString("partnerId", partnerId);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Sets a new password by userId without sending an old password, unlike changePassword and
     * changeLoginPassword. Its second event number is 214.
     */
    public static void resetPassword(String partnerId, String userId, String newPassword, String newConfirmPassword, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 214);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("partnerId", partnerId);
        dataset.insertString("userId", userId);
        dataset.insertString("newPassword", newPassword);
        dataset.insertString("newConfirmPassword", newConfirmPassword);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Profile update. All eight strings are inserted without null checks, including address, which
     * no other method here sends.
     */
    public static void updateUserInfo(String userId, String userName, String realName, String email, String province, String city, String address, String partnerId, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 205);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("userId", userId);
        dataset.insertString("userName", userName);
        dataset.insertString("realName", realName);
        dataset.insertString("email", email);
        dataset.insertString("province", province);
        dataset.insertString("city", city);
        dataset.insertString("address", address);
        dataset.insertString("partnerId", partnerId);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Login password change identified by userName and partnerId with no userId, using second
     * event number 209.
     */
    public static void changeLoginPassword(String userName, String partnerId, String oldPassword, String newPassword, String newConfirmPassword, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 209);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("userName", userName);
        dataset.insertString("partnerId", partnerId);
        dataset.insertString("oldPassword", oldPassword);
        dataset.insertString("newPassword", newPassword);
        dataset.insertString("newConfirmPassword", newConfirmPassword);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Requests an SMS code. codeSize is passed through as a string, with no check that it is
     * numeric.
     */
    public static void requestSmsCode(String codeSize, String partnerId, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 301);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("codeSize", codeSize);
        dataset.insertString("partnerId", partnerId);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Message request for a mobile number. The number and the partner id are written to the
     * verbose log before the dataset is filled.
     */
    public static void requestMessage(String mobile, String partnerId, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 302);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        Log.v("YijixPayerTag", (new StringBuilder("requestGetMessage :")).append(mobile).append("partnerId:").append(partnerId).toString());
        dataset.insertString("mobile", mobile);
        dataset.insertString("partnerId", partnerId);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Order lookup by orderId alone. queryOrderByUser uses a different event number and can also
     * send a userId.
     */
    public static void queryOrder(String orderId, String partnerId, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 418);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("orderId", orderId);
        dataset.insertString("partnerId", partnerId);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Partner lookup whose dataset holds only partnerId.
     */
    public static void queryPartner(String partnerId, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 404);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("partnerId", partnerId);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Pays the trade named by tradeNo from account balance, sending the seller id, the buyer's id
     * and name, and the pay password.
     */
    public static void payWithBalance(String partnerId, String sellerUserId, String userId, String userName, String tradeNo, String payPassword, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 405);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("partnerId", partnerId);
        dataset.insertString("sellerUserId", sellerUserId);
        dataset.insertString("userId", userId);
        dataset.insertString("userName", userName);
        dataset.insertString("tradeNo", tradeNo);
        dataset.insertString("payPassword", payPassword);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * User lookup by partnerId and userId.
     */
    public static void queryUser(String partnerId, String userId, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 410);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("partnerId", partnerId);
        dataset.insertString("userId", userId);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Bank channel query filtered by instChannelApi; bindBankCard sends the same key.
     */
    public static void queryBankChannel(String partnerId, String instChannelApi, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 411);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("partnerId", partnerId);
        dataset.insertString("instChannelApi", instChannelApi);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Card binding with thirteen fields, including card number, expiry and cvv2. The expiry goes
     * under the key vaildDate, while applyQuickPay uses validDate, and each key is sent exactly as
     * written.
     */
    public static void bindBankCard(String partnerId, String userId, String fullName, String bankForShort, String bankCardNumber, String certNumber, String phoneNumber, String cardType, String certType, String vaildDate, String cvv2, 
            String instChannelApi, String bankName, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 412);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("partnerId", partnerId);
        dataset.insertString("userId", userId);
        dataset.insertString("fullName", fullName);
        dataset.insertString("bankForShort", bankForShort);
        dataset.insertString("bankCardNumber", bankCardNumber);
        dataset.insertString("certNumber", certNumber);
        dataset.insertString("phoneNumber", phoneNumber);
        dataset.insertString("cardType", cardType);
        dataset.insertString("certType", certType);
        dataset.insertString("vaildDate", vaildDate);
        dataset.insertString("cvv2", cvv2);
        dataset.insertString("instChannelApi", instChannelApi);
        dataset.insertString("bankName", bankName);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Payment submission keyed by serialNumber. confirmPayment sends the same serialNumber key and
     * adds tradeNo, userName, verifyCode and payId.
     */
    public static void submitPayment(String partnerId, String userId, String serialNumber, String amount, String payPassword, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 413);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("partnerId", partnerId);
        dataset.insertString("userId", userId);
        dataset.insertString("serialNumber", serialNumber);
        dataset.insertString("amount", amount);
        dataset.insertString("payPassword", payPassword);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Payment confirmation with eight fields, covering both the serial number and the trade number
     * plus the verification code and payId.
     */
    public static void confirmPayment(String partnerId, String userId, String serialNumber, String tradeNo, String payPassword, String userName, String verifyCode, String payId, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 414);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("partnerId", partnerId);
        dataset.insertString("userId", userId);
        dataset.insertString("serialNumber", serialNumber);
        dataset.insertString("tradeNo", tradeNo);
        dataset.insertString("payPassword", payPassword);
        dataset.insertString("userName", userName);
        dataset.insertString("verifyCode", verifyCode);
        dataset.insertString("payId", payId);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Quick pay application with sixteen fields for the card, the holder's identity, the amount
     * and the verification code. They are inserted in parameter order without any checks.
     */
    public static void applyQuickPay(String partnerId, String verifyCode, String signApplyEnum, String payId, String seqId, String userId, String fullName, String accountNo, String certNo, String mobileNo, String cardType, String certType, String amount, String bankForShort, String validDate, String cvv2, 
            Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 415);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("partnerId", partnerId);
        dataset.insertString("verifyCode", verifyCode);
        dataset.insertString("signApplyEnum", signApplyEnum);
        dataset.insertString("payId", payId);
        dataset.insertString("seqId", seqId);
        dataset.insertString("userId", userId);
        dataset.insertString("fullName", fullName);
        dataset.insertString("accountNo", accountNo);
        dataset.insertString("certNo", certNo);
        dataset.insertString("mobileNo", mobileNo);
        dataset.insertString("cardType", cardType);
        dataset.insertString("certType", certType);
        dataset.insertString("amount", amount);
        dataset.insertString("bankForShort", bankForShort);
        dataset.insertString("validDate", validDate);
        dataset.insertString("cvv2", cvv2);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Submits the trade named by tradeNo through the channel in payChannelApi, sending the amount
     * under tradeAmount.
     */
    public static void submitTrade(String partnerId, String tradeNo, String payChannelApi, String userId, String tradeAmount, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 420);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("partnerId", partnerId);
        dataset.insertString("tradeNo", tradeNo);
        dataset.insertString("payChannelApi", payChannelApi);
        dataset.insertString("userId", userId);
        dataset.insertString("tradeAmount", tradeAmount);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Order lookup by orderId in which userId is optional.
     */
    public static void queryOrderByUser(String partnerId, String orderId, String userId, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 419);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("partnerId", partnerId);
        dataset.insertString("orderId", orderId);
        // userId is left out when it is null, empty or whitespace only. For example, "  " trims to
        // length 0 and is skipped, while " 42 " passes the check and is sent untrimmed as " 42 ".
        if(userId != null && userId.trim().length() != 0)
            dataset.insertString("userId", userId);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Creates a trade. This is the only request method here that sends no partnerId; the seller is
     * given by sellerUserId and sellerName.
     */
    public static void createTrade(String tradeAmount, String tradeName, String tradeMemo, String sellerUserId, String sellerName, String outOrderNo, String notifyUrl, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 421);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("tradeAmount", tradeAmount);
        dataset.insertString("tradeName", tradeName);
        dataset.insertString("tradeMemo", tradeMemo);
        dataset.insertString("sellerUserId", sellerUserId);
        dataset.insertString("sellerName", sellerName);
        dataset.insertString("outOrderNo", outOrderNo);
        dataset.insertString("notifyUrl", notifyUrl);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }

    /**
     * Trade lookup by tradeNo, using second event number 401.
     */
    public static void queryTrade(String partnerId, String tradeNo, Handler handler)
        throws Exception
    {
        INetworkEvent event = EventFactory.getEvent(101, 401);
        IDataset dataset = DatasetService.getDefaultInstance().getDataset();
        dataset.insertString("tradeNo", tradeNo);
        dataset.insertString("partnerId", partnerId);
        event.setDataset(dataset);
        sendRequest(event, handler);
    }
}
