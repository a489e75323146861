/*
 * Wraps each server endpoint the app uses in a static method that forwards its arguments, in the
 * same order, to a Retrofit interface built lazily over one shared RestAdapter. Every call is
 * asynchronous: it returns at once, and the reply or error later reaches the passed NetCallback,
 * which turns failures into readable messages. Most endpoints post form-encoded fields and reply
 * with a NetWorkResultBean. The certificate upload is multipart, and the payment status query
 * replies with a HuanPayResultBean instead.
 */
package com.welnovik.api.user;

import android.content.Context;

import java.io.File;

import com.welnovik.api.callback.NetCallback;
import com.welnovik.model.HuanPayResultBean;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.util.ConstantKey;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

/**
 * The app's calls to its server, over one RestAdapter on ConstantKey.SERVER_URL.
 */
public class UserRetrofitUtil {

    /**
     * Each method is a POST whose annotations fix the path and the form or part names; returning
     * void and ending with a Callback makes Retrofit run it asynchronously and decode the JSON
     * reply into the callback's type argument.
     */
    interface UserApi {
        /**
         * The phone number and password go as the form fields phone and password; the outcome is
         * read from the NetWorkResultBean the server returns.
         */
        @FormUrlEncoded
        @POST("/user/login")
        void login(@Field("phone") String phone, @Field("password") String password,
                   Callback<NetWorkResultBean<Object>> callback);

        /**
         * Most endpoints send userid as an int, but this one takes it as a String, and versionCode
         * is a String as well.
         */
        @FormUrlEncoded
        @POST("/user/saveErrorMessage")
        void saveErrorMessage(@Field("content") String content, @Field("versionCode") String versionCode,
                              @Field("userid") String userId, Callback<NetWorkResultBean<Object>> callback);

        /**
         * Pages through wallet entries of one type: pageSize is the page length and pageNum picks
         * the page, all ints written as decimal text in the form body.
         */
        @FormUrlEncoded
        @POST("/wallet/getWalletDetailByType")
        void getWalletDetailByType(@Field("userid") int userId, @Field("type") int type,
                @Field("pageSize") int pageSize,
                                   @Field("pageNum") int pageNum, Callback<NetWorkResultBean<Object>> callback);

        /**
         * Needs only the user id and is not paged, unlike getWalletDetailByType above.
         */
        @FormUrlEncoded
        @POST("/wallet/getManagerDetail")
        void getManagerDetail(@Field("userid") int userId, Callback<NetWorkResultBean<Object>> callback);

        /**
         * Uses the same pageSize and pageNum pair as the other paged lists in this interface.
         */
        @FormUrlEncoded
        @POST("/order/getVehicleOrderByPage")
        void getVehicleOrderByPage(@Field("userid") int userId, @Field("pageSize") int pageSize,
                @Field("pageNum") int pageNum,
                                   Callback<NetWorkResultBean<Object>> callback);

        /**
         * Multipart rather than form-encoded: orderId goes as a text part and the two pictures go
         * as file parts named idcard and license.
         */
        @Multipart
        @POST("/order/uploadCertificate")
        void uploadCertificate(@Part("orderId") String orderId, @Part("idcard") TypedFile idcard,
                               @Part("license") TypedFile license, Callback<NetWorkResultBean<Object>> callback);

        /**
         * Sends only the userid; whatever it reports comes back in the generic result bean.
         */
        @FormUrlEncoded
        @POST("/team/jugeJoinRequest")
        void jugeJoinRequest(@Field("userid") int userId, Callback<NetWorkResultBean<Object>> callback);

        /**
         * Sends userid, teamId and result, whereas auditUser below sends only userid and result.
         */
        @FormUrlEncoded
        @POST("/team/auditJoinRequest")
        void auditJoinRequest(@Field("userid") int userId, @Field("teamId") int teamId, @Field("result") int result,
                Callback<NetWorkResultBean<Object>> callback);

        @FormUrlEncoded
        @POST("/team/auditUser")
        void auditUser(@Field("userid") int userId, @Field("result") int result,
                Callback<NetWorkResultBean<Object>> callback);

        @FormUrlEncoded
        @POST("/team/getTeamRank")
        void getTeamRank(@Field("userid") int userId, Callback<NetWorkResultBean<Object>> callback);

        /**
         * Searches within one team, so it is keyed by teamId rather than userid, with the keyword
         * sent as given.
         */
        @FormUrlEncoded
        @POST("/team/searchMember")
        void searchMember(@Field("teamId") int teamId, @Field("keyword") String keyword,
                Callback<NetWorkResultBean<Object>> callback);

        /**
         * Keyed by teamId alone, with no user id.
         */
        @FormUrlEncoded
        @POST("/team/getJoinRequests")
        void getJoinRequests(@Field("teamId") int teamId, Callback<NetWorkResultBean<Object>> callback);

        /**
         * The team name is sent as passed; no length or empty check happens on this side.
         */
        @FormUrlEncoded
        @POST("/team/createTeam")
        void createTeam(@Field("userid") int userId, @Field("teamName") String teamName,
                Callback<NetWorkResultBean<Object>> callback);

        /**
         * This wallet read and the withdrawal-account read below both need only the int userid.
         */
        @FormUrlEncoded
        @POST("/wallet/getWallet")
        void getWallet(@Field("userid") int userId, Callback<NetWorkResultBean<Object>> callback);

        @FormUrlEncoded
        @POST("/wallet/getWithdrawlAccount")
        void getWithdrawlAccount(@Field("userid") int userId, Callback<NetWorkResultBean<Object>> callback);

        /**
         * Field names are in snake case (account_name, bank_name, account_num), the same names
         * FinancialAccount exposes through its getters.
         */
        @FormUrlEncoded
        @POST("/wallet/addWithdrawlAccount")
        void addWithdrawlAccount(@Field("userid") int userId, @Field("account_name") String accountName,
                @Field("bank_name") String bankName, @Field("account_num") String accountNum,
                Callback<NetWorkResultBean<Object>> callback);

        /**
         * Removes one account by accountId, sent together with the owning userid.
         */
        @FormUrlEncoded
        @POST("/wallet/deleteWithdrawlAccount")
        void deleteWithdrawlAccount(@Field("userid") int userId, @Field("accountId") int accountId,
                Callback<NetWorkResultBean<Object>> callback);

        /**
         * Checks a password against a phone number, sending the pair as phone and pwd.
         */
        @FormUrlEncoded
        @POST("/user/verifyPwd")
        void verifyPwd(@Field("phone") String phone, @Field("pwd") String pwd,
                Callback<NetWorkResultBean<Object>> callback);

        /**
         * Sets the payment password for an int userid, whereas verifyPwd above identifies the user
         * by phone.
         */
        @FormUrlEncoded
        @POST("/user/setPayPassword")
        void setPayPassword(@Field("userid") int userId, @Field("pwd") String pwd,
                Callback<NetWorkResultBean<Object>> callback);

        /**
         * amount and union travel as strings exactly as the caller formats them, while type and
         * accountType are ints.
         */
        @FormUrlEncoded
        @POST("/wallet/saveWithdrawlInfo")
        void saveWithdrawlInfo(@Field("userid") int userId, @Field("type") int type, @Field("amount") String amount,
                @Field("realname") String realname, @Field("withdrawlPwd") String withdrawlPwd,
                @Field("account") String account, @Field("union") String union, @Field("accountType") int accountType,
                Callback<NetWorkResultBean<Object>> callback);

        @FormUrlEncoded
        @POST("/order/getRefereeInfo")
        void getRefereeInfo(@Field("userid") int userId, Callback<NetWorkResultBean<Object>> callback);

        /**
         * Looks orders up by the licence plate string rather than by user or order id.
         */
        @FormUrlEncoded
        @POST("/order/queryOderByLicenseplate")
        void queryOderByLicenseplate(@Field("licenseplate") String licenseplate,
                Callback<NetWorkResultBean<Object>> callback);

        /**
         * orderId is a String here, whereas huanAuditInsuranceOrder and huanDistribution take it
         * as an int.
         */
        @FormUrlEncoded
        @POST("/order/huanCanceleOrder")
        void huanCanceleOrder(@Field("orderId") String orderId, @Field("type") int type,
                Callback<NetWorkResultBean<Object>> callback);

        /**
         * Sends the order's name, phone and ID-card fields, a receiver name, phone and address, an
         * operator phone, a province and the compulsoryNo and commercialNo values.
         */
        @FormUrlEncoded
        @POST("/order/confirmVehicleOrder")
        void confirmVehicleOrder(@Field("name") String name, @Field("orderId") String orderId,
                @Field("phone") String phone, @Field("idcard_number") String idcardNumber,
                @Field("receiveName") String receiveName, @Field("receivePhone") String receivePhone,
                @Field("receiveAddress") String receiveAddress, @Field("operatorphone") String operatorPhone,
                @Field("province") String province, @Field("compulsoryNo") String compulsoryNo,
                @Field("commercialNo") String commercialNo, Callback<NetWorkResultBean<Object>> callback);

        /**
         * Mixes types: the names and numbers are Strings, while type and orderId are ints.
         */
        @FormUrlEncoded
        @POST("/order/huanAuditInsuranceOrder")
        void huanAuditInsuranceOrder(@Field("name") String name, @Field("phone") String phone,
                @Field("idcard_number") String idcardNumber, @Field("cardType") String cardType,
                @Field("cal_app_no") String calAppNo, @Field("type") int type, @Field("orderId") int orderId,
                Callback<NetWorkResultBean<Object>> callback);

        /**
         * Sends the address as text together with separate province_no, city_no and country_no
         * codes.
         */
        @FormUrlEncoded
        @POST("/order/huanDistribution")
        void huanDistribution(@Field("orderId") int orderId, @Field("address") String address,
                @Field("phone") String phone, @Field("name") String name, @Field("province_no") String provinceNo,
                @Field("city_no") String cityNo, @Field("country_no") String countryNo,
                @Field("insuranceUserName") String insuranceUserName, Callback<NetWorkResultBean<Object>> callback);

        /**
         * All ten fields, userid and type included, are Strings, so any number must be formatted
         * by the caller.
         */
        @FormUrlEncoded
        @POST("/order/huanApplyPay")
        void huanApplyPay(@Field("name") String name, @Field("compulsoryNo") String compulsoryNo,
                @Field("compulsoryAmount") String compulsoryAmount, @Field("commercialNo") String commercialNo,
                @Field("commercialAmount") String commercialAmount, @Field("city_no") String cityNo,
                @Field("compulsorystartdate") String compulsoryStartDate,
                @Field("commercestartdate") String commerceStartDate, @Field("type") String type,
                @Field("userid") String userId, Callback<NetWorkResultBean<Object>> callback);

        /**
         * Takes only the order id, as a String.
         */
        @FormUrlEncoded
        @POST("/order/markPay")
        void markPay(@Field("orderId") String orderId, Callback<NetWorkResultBean<Object>> callback);

        /**
         * This is the only endpoint whose reply is decoded as HuanPayResultBean rather than
         * NetWorkResultBean, which is why its wrapper takes a different callback type.
         */
        @FormUrlEncoded
        @POST("/order/queryStatus")
        void queryStatus(@Field("orderId") String orderId, @Field("type") String type,
                Callback<HuanPayResultBean> callback);

        @FormUrlEncoded
        @POST("/car/getCarModels")
        void getCarModels(@Field("series") String series, Callback<NetWorkResultBean<Object>> callback);

        /**
         * Sends every quote input as a String in this field order; the wrapper below must list its
         * arguments in the same order, since they all share one type.
         */
        @FormUrlEncoded
        @POST("/price/quotaPrice")
        void quotaPrice(@Field("userid") String userId,
                @Field("licenseplate") String licenseplate,
                @Field("enginenumber") String enginenumber,
                @Field("framenumber") String framenumber,
                @Field("seatingcapacity") String seatingcapacity,
                @Field("newValue") String newValue,
                @Field("model_code") String modelCode,
                @Field("registrationDate") String registrationDate,
                @Field("ownerName") String ownerName,
                @Field("commercestartdate") String commercestartdate,
                @Field("compulsorystartdate") String compulsorystartdate,
                @Field("issueDate") String issueDate,
                @Field("province") String province,
                @Field("province_no") String provinceNo,
                @Field("city_no") String cityNo,
                @Field("country_no") String countryNo,
                @Field("transfer") String transfer,
                @Field("transferDate") String transferDate,
                @Field("idcard_number") String idcardNumber,
                @Field("phone") String phone,
                @Field("compulsoryAmt") String compulsoryAmt,
                @Field("insuranceItems") String insuranceItems,
                @Field("type") String type,
                @Field("glassType") String glassType, Callback<NetWorkResultBean<Object>> callback);

        /**
         * Carries the same fields as quotaPrice plus cardType, placed just before glassType, and
         * posts to its own path.
         */
        @FormUrlEncoded
        @POST("/price/jinTaiquotaPrice")
        void jinTaiquotaPrice(@Field("userid") String userId,
                @Field("licenseplate") String licenseplate,
                @Field("enginenumber") String enginenumber,
                @Field("framenumber") String framenumber,
                @Field("seatingcapacity") String seatingcapacity,
                @Field("newValue") String newValue,
                @Field("model_code") String modelCode,
                @Field("registrationDate") String registrationDate,
                @Field("ownerName") String ownerName,
                @Field("commercestartdate") String commercestartdate,
                @Field("compulsorystartdate") String compulsorystartdate,
                @Field("issueDate") String issueDate,
                @Field("province") String province,
                @Field("province_no") String provinceNo,
                @Field("city_no") String cityNo,
                @Field("country_no") String countryNo,
                @Field("transfer") String transfer,
                @Field("transferDate") String transferDate,
                @Field("idcard_number") String idcardNumber,
                @Field("phone") String phone,
                @Field("compulsoryAmt") String compulsoryAmt,
                @Field("insuranceItems") String insuranceItems,
                @Field("type") String type,
                @Field("cardType") String cardType,
                @Field("glassType") String glassType, Callback<NetWorkResultBean<Object>> callback);

        @FormUrlEncoded
        @POST("/price/getPriceHistoryList")
        void getPriceHistoryList(@Field("userid") int userId,
                @Field("pageSize") int pageSize,
                @Field("pageNum") int pageNum, Callback<NetWorkResultBean<Object>> callback);

        /**
         * Removes one saved quote by its orderId.
         */
        @FormUrlEncoded
        @POST("/price/deleteHistoryPrice")
        void deleteHistoryPrice(@Field("orderId") int orderId, Callback<NetWorkResultBean<Object>> callback);

        @FormUrlEncoded
        @POST("/consultant/getMyConsultant")
        void getMyConsultant(@Field("userid") int userId, Callback<NetWorkResultBean<Object>> callback);

        /**
         * Same paging pair as the other lists, keyed by userid.
         */
        @FormUrlEncoded
        @POST("/consultant/getOtherConsultant")
        void getOtherConsultant(@Field("userid") int userId, @Field("pageSize") int pageSize,
                @Field("pageNum") int pageNum,
                                Callback<NetWorkResultBean<Object>> callback);

        /**
         * Sends userid with the contact name, phone, name and address as separate form fields.
         */
        @FormUrlEncoded
        @POST("/consultant/applyEco")
        void applyEco(@Field("userid") int userId, @Field("contactName") String contactName,
                @Field("phone") String phone,
                      @Field("name") String name, @Field("address") String address,
                              Callback<NetWorkResultBean<Object>> callback);
    }

    /**
     * Built by getApi on first use and shared by every wrapper afterwards.
     */
    private static UserApi api;

    /**
     * Synchronized so that two threads making their first call together build only one adapter;
     * ConstantKey.SERVER_URL is read at that first build only, and every later request goes to
     * that endpoint.
     */
    private static synchronized UserApi getApi() {
        if (api == null) {
            api = new RestAdapter.Builder().setEndpoint(ConstantKey.SERVER_URL).build().create(UserApi.class);
        }
        return api;
    }

    /**
     * Returns at once; the callback's success or failure runs later, when the reply or error
     * arrives, so callers must not expect a result on return.
     */
    public static void login(Context context, String phone, String password,
            NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().login(phone, password, callback);
    }

    /**
     * Forwards the error text and version code unchanged, with userId already a String as the
     * endpoint expects.
     */
    public static void saveErrorMessage(Context context, String content, String versionCode, String userId,
            NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().saveErrorMessage(content, versionCode, userId, callback);
    }

    public static void getMyConsultant(Context context, int userId, NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().getMyConsultant(userId, callback);
    }

    /**
     * pageSize and pageNum are forwarded unchecked, so a zero or negative value reaches the server
     * as is.
     */
    public static void getOtherConsultant(Context context, int userId, int pageSize, int pageNum,
            NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().getOtherConsultant(userId, pageSize, pageNum, callback);
    }

    /**
     * Five values are forwarded in order after the context; name and contactName are both Strings,
     * so their order matters.
     */
    public static void applyEco(Context context, int userId, String contactName, String phone, String name,
            String address,
                                NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().applyEco(userId, contactName, phone, name, address, callback);
    }

    /**
     * Argument order matches the interface: userId, type, pageSize, pageNum, all ints, so a mix-up
     * still compiles.
     */
    public static void getWalletDetailByType(Context context, int userId, int type, int pageSize, int pageNum,
                                             NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().getWalletDetailByType(userId, type, pageSize, pageNum, callback);
    }

    public static void getManagerDetail(Context context, int userId, NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().getManagerDetail(userId, callback);
    }

    public static void getVehicleOrderByPage(Context context, int userId, int pageSize, int pageNum,
                                             NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().getVehicleOrderByPage(userId, pageSize, pageNum, callback);
    }

    /** Uploads the insured's ID-card picture and the vehicle-licence picture of an order. */
    public static void uploadCertificate(Context context, int orderId, File idcard, File license,
                                         NetCallback<NetWorkResultBean<Object>> callback) {
        // Both files are sent with type image/jpeg under their own file names, and the int orderId
        // becomes its decimal text, e.g. 42 is sent as the part value "42".
        getApi().uploadCertificate(String.valueOf(orderId), new TypedFile("image/jpeg", idcard),
                new TypedFile("image/jpeg", license), callback);
    }

    public static void jugeJoinRequest(Context context, int userId, NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().jugeJoinRequest(userId, callback);
    }

    /**
     * All three ints are positional: userId, teamId, then result.
     */
    public static void auditJoinRequest(Context context, int userId, int teamId, int result,
            NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().auditJoinRequest(userId, teamId, result, callback);
    }

    public static void auditUser(Context context, int userId, int result,
            NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().auditUser(userId, result, callback);
    }

    public static void getTeamRank(Context context, int userId, NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().getTeamRank(userId, callback);
    }

    public static void searchMember(Context context, int teamId, String keyword,
            NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().searchMember(teamId, keyword, callback);
    }

    public static void getJoinRequests(Context context, int teamId, NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().getJoinRequests(teamId, callback);
    }

    public static void createTeam(Context context, int userId, String teamName,
            NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().createTeam(userId, teamName, callback);
    }

    public static void getWallet(Context context, int userId, NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().getWallet(userId, callback);
    }

    public static void getWithdrawlAccount(Context context, int userId,
            NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().getWithdrawlAccount(userId, callback);
    }

    /**
     * The three strings go out as account_name, bank_name and account_num in that order; swapping
     * bankName and accountNum would still compile.
     */
    public static void addWithdrawlAccount(Context context, int userId, String accountName, String bankName,
            String accountNum, NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().addWithdrawlAccount(userId, accountName, bankName, accountNum, callback);
    }

    public static void deleteWithdrawlAccount(Context context, int userId, int accountId,
            NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().deleteWithdrawlAccount(userId, accountId, callback);
    }

    /**
     * The password goes to the server as the pwd field of a form-encoded POST.
     */
    public static void verifyPwd(Context context, String phone, String pwd,
            NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().verifyPwd(phone, pwd, callback);
    }

    public static void setPayPassword(Context context, int userId, String pwd,
            NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().setPayPassword(userId, pwd, callback);
    }

    /**
     * Eight values are forwarded in order, with the withdrawal password and the account sent as
     * fields of the same request.
     */
    public static void saveWithdrawlInfo(Context context, int userId, int type, String amount, String realname,
            String withdrawlPwd, String account, String union, int accountType,
            NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().saveWithdrawlInfo(userId, type, amount, realname, withdrawlPwd, account, union, accountType, callback);
    }

    public static void getRefereeInfo(Context context, int userId, NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().getRefereeInfo(userId, callback);
    }

    /**
     * The plate string is passed unchanged, so any prefix or case formatting must be done by the
     * caller.
     */
    public static void queryOderByLicenseplate(Context context, String licenseplate,
            NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().queryOderByLicenseplate(licenseplate, callback);
    }

    /**
     * Takes orderId as a String and an int type, passed on unchanged.
     */
    public static void huanCanceleOrder(Context context, String orderId, int type,
            NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().huanCanceleOrder(orderId, type, callback);
    }

    public static void confirmVehicleOrder(Context context, String name, String orderId, String phone,
            String idcardNumber, String receiveName, String receivePhone, String receiveAddress, String operatorPhone,
            String province, String compulsoryNo, String commercialNo,
            NetCallback<NetWorkResultBean<Object>> callback) {
        // All eleven string arguments are positional, so swapping two, such as phone and
        // receivePhone, compiles yet sends each value under the other's field name.
        getApi().confirmVehicleOrder(name, orderId, phone, idcardNumber, receiveName, receivePhone, receiveAddress,
                operatorPhone, province, compulsoryNo, commercialNo, callback);
    }

    public static void huanAuditInsuranceOrder(Context context, String name, String phone, String idcardNumber,
            String cardType, String calAppNo, int type, int orderId, NetCallback<NetWorkResultBean<Object>> callback) {
        // The Strings come first, then the int type and the int orderId, forwarded in the
        // interface's order.
        getApi().huanAuditInsuranceOrder(name, phone, idcardNumber, cardType, calAppNo, type, orderId, callback);
    }

    public static void huanDistribution(Context context, int orderId, String address, String phone, String name,
            String provinceNo, String cityNo, String countryNo, String insuranceUserName,
            NetCallback<NetWorkResultBean<Object>> callback) {
        // Takes the int orderId with the delivery address, the contact, and the province, city and
        // country codes as Strings.
        getApi().huanDistribution(orderId, address, phone, name, provinceNo, cityNo, countryNo, insuranceUserName,
                callback);
    }

    public static void huanApplyPay(Context context, String name, String compulsoryNo, String compulsoryAmount,
            String commercialNo, String commercialAmount, String cityNo, String compulsoryStartDate,
            String commerceStartDate, String type, String userId, NetCallback<NetWorkResultBean<Object>> callback) {
        // Ten string arguments are forwarded in order; the two start dates come after cityNo, and
        // their text format is whatever the caller passes.
        getApi().huanApplyPay(name, compulsoryNo, compulsoryAmount, commercialNo, commercialAmount, cityNo,
                compulsoryStartDate, commerceStartDate, type, userId, callback);
    }

    /**
     * orderId travels as a String, matching markPay in the interface.
     */
    public static void markPay(Context context, String orderId, NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().markPay(orderId, callback);
    }

    public static void queryStatus(Context context, String orderId, String type,
            NetCallback<HuanPayResultBean> callback) {
        // The callback is typed for HuanPayResultBean, so a NetCallback written for
        // NetWorkResultBean cannot be passed here.
        getApi().queryStatus(orderId, type, callback);
    }

    public static void getCarModels(Context context, String series, NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().getCarModels(series, callback);
    }

    public static void quotaPrice(Context context, String userId, String licenseplate, String enginenumber,
            String framenumber, String seatingcapacity, String newValue, String modelCode, String registrationDate,
            String ownerName, String commercestartdate, String compulsorystartdate, String issueDate, String province,
            String provinceNo, String cityNo, String countryNo, String transfer, String transferDate,
            String idcardNumber, String phone, String compulsoryAmt, String insuranceItems, String type,
            String glassType, NetCallback<NetWorkResultBean<Object>> callback) {
        // Twenty-four strings in a row: an argument in the wrong slot still compiles and is sent
        // under the wrong field name, so this order must stay equal to the interface's.
        getApi().quotaPrice(userId, licenseplate, enginenumber, framenumber, seatingcapacity, newValue, modelCode,
                registrationDate, ownerName, commercestartdate, compulsorystartdate, issueDate, province, provinceNo,
                cityNo, countryNo, transfer, transferDate, idcardNumber, phone, compulsoryAmt, insuranceItems, type,
                glassType, callback);
    }

    public static void jinTaiquotaPrice(Context context, String userId, String licenseplate, String enginenumber,
            String framenumber, String seatingcapacity, String newValue, String modelCode, String registrationDate,
            String ownerName, String commercestartdate, String compulsorystartdate, String issueDate, String province,
            String provinceNo, String cityNo, String countryNo, String transfer, String transferDate,
            String idcardNumber, String phone, String compulsoryAmt, String insuranceItems, String type, String cardType,
            String glassType, NetCallback<NetWorkResultBean<Object>> callback) {
        // Same order as quotaPrice, except that cardType sits between type and glassType.
        getApi().jinTaiquotaPrice(userId, licenseplate, enginenumber, framenumber, seatingcapacity, newValue, modelCode,
                registrationDate, ownerName, commercestartdate, compulsorystartdate, issueDate, province, provinceNo,
                cityNo, countryNo, transfer, transferDate, idcardNumber, phone, compulsoryAmt, insuranceItems, type,
                cardType, glassType, callback);
    }

    public static void getPriceHistoryList(Context context, int userId, int pageSize, int pageNum,
            NetCallback<NetWorkResultBean<Object>> callback) {
        // Pages saved quotes with the ints userId, pageSize and pageNum.
        getApi().getPriceHistoryList(userId, pageSize, pageNum, callback);
    }

    public static void deleteHistoryPrice(Context context, int orderId,
            NetCallback<NetWorkResultBean<Object>> callback) {
        // Forwards the int orderId only; no user id is sent with this delete.
        getApi().deleteHistoryPrice(orderId, callback);
    }
}
