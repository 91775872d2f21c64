/*
 * Static entry points for requests made before anyone is signed in: checking an email, password
 * reset, email login, magic links, SSO, signup, feedback and two-factor verification. Each public
 * method builds a fresh Retrofit RestAdapter and AnonApiService proxy through getApiService,
 * getRestAdapter and getRestAdapterBuilder. It then hands its arguments and the caller's Callback
 * to the matching interface method, so it returns at once and the result arrives on the callback.
 * Every adapter gets its endpoint from Config.host, an interceptor that adds ApiUtils' default
 * headers, and a GsonConverter over JsonUtils' Gson. verifyTFA takes a parallel chain whose
 * interceptor also adds a UF-TOKEN header. Nothing is cached between calls except the shared
 * static interceptor.
 */
package me.bradera.droid.beans.users;

import me.bradera.droid.api.AnonApiService;
import me.bradera.droid.utils.Config;
import me.bradera.droid.beans.FeedbackBean;
import me.bradera.droid.beans.LoginAuthBean;
import me.bradera.droid.beans.MailExistsResponseBean;
import me.bradera.droid.beans.SSOLoginResponseBean;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

import me.bradera.droid.utils.ApiUtils;
import me.bradera.droid.utils.JsonUtils;
import me.bradera.droid.utils.Logger;

public class AnonUser {

  public static final String TAG = "AnonUser";

  /**
   * Holds no per-call state, so this one instance can serve every adapter that
   * getRestAdapterBuilder() builds; the domain variant needs its own instance because it captures
   * a value.
   */
  private static RequestInterceptor sRequestInterceptor = new RequestInterceptor() {
    @Override
    public void intercept(RequestFacade request) {
      Logger.debug(TAG, "intercept begins");
      ApiUtils.addDefaultHeaders(request);
      Logger.debug(TAG, "intercept ends");
    }
  };

  public static void checkEmail(String email, Callback<MailExistsResponseBean> callback) {
    getApiService().checkEmailExists(email, callback);
  }

  public static void forgotPassword(String email, Callback<Object> callback) {
    getApiService().forgotPassword(email, callback);
  }

  private static AnonApiService getApiService() {
    Logger.debug(TAG, "getApiService begins");
    // create() returns a proxy of the interface; because it is rebuilt on every call, no service
    // or adapter is reused between requests.
    AnonApiService anonApiService = getRestAdapter().create(AnonApiService.class);
    Logger.debug(TAG, "getApiService ends");
    return anonApiService;
  }

  private static RestAdapter getRestAdapter() {
    Logger.debug(TAG, "getRestAdapter begins");
    RestAdapter.Builder builder = getRestAdapterBuilder();
    // Bodies are converted with the Gson from JsonUtils rather than the one Retrofit would make by
    // default.
    builder.setConverter(new GsonConverter(JsonUtils.getGson()));
    Logger.debug(TAG, "getRestAdapter ends");
    return builder.build();
  }

  private static RestAdapter.Builder getRestAdapterBuilder() {
    Logger.debug(TAG, "getRestAdapterBuilder begins");
    RestAdapter.Builder builder = new RestAdapter.Builder().setEndpoint(Config.host("https://audience.statusbrew.com")).setRequestInterceptor(sRequestInterceptor);
    Logger.debug(TAG, "getRestAdapterBuilder ends");
    return builder;
  }

  public static void loginEmail(String email, String password, Callback<LoginAuthBean> callback) {
    getApiService().loginEmail(email, password, callback);
  }

  public static void loginWithMagicLink(String uniqueId, String type, String token, Callback<LoginAuthBean> callback) {
    // The service takes the token first, then uniqueId and type, so the order differs from this
    // method's parameters.
    getApiService().loginMagicLink(token, uniqueId, type, callback);
  }

  public static void sendFeedback(FeedbackBean feedbackBean, Callback<Object> callback) {
    getApiService().sendFeedback(feedbackBean, callback);
  }

  public static void sendMagicLink(String email, Callback<Object> callback) {
    getApiService().sendMagicLink(email, callback);
  }

  public static void signup(String email, String password, Callback<LoginAuthBean> callback) {
    getApiService().signup(email, password, callback);
  }

  public static void ssoLogin(String email, Callback<SSOLoginResponseBean> callback) {
    getApiService().ssoLogin(email, callback);
  }

  public static void verifyTFA(String domain, String token, Callback<LoginAuthBean> callback) {
    // The domain only goes into a request header; the token is the sole argument of the call
    // itself.
    getApiService(domain).verifyTFA(token, callback);
  }

  // A new service per call, so the UF-TOKEN header is the domain of this call.
  private static AnonApiService getApiService(String domain) {
    Logger.debug(TAG, "getApiService begins");
    AnonApiService anonApiService = getRestAdapter(domain).create(AnonApiService.class);
    Logger.debug(TAG, "getApiService ends");
    return anonApiService;
  }

  private static RestAdapter getRestAdapter(String domain) {
    Logger.debug(TAG, "getRestAdapter begins");
    RestAdapter.Builder builder = getRestAdapterBuilder(domain);
    builder.setConverter(new GsonConverter(JsonUtils.getGson()));
    Logger.debug(TAG, "getRestAdapter ends");
    return builder.build();
  }

  private static RestAdapter.Builder getRestAdapterBuilder(final String domain) {
    Logger.debug(TAG, "getRestAdapterBuilder begins");
    // The anonymous interceptor captures the final domain. It adds the default headers first and
    // then UF-TOKEN, and unlike sRequestInterceptor it logs only the end of interception.
    RestAdapter.Builder builder = new RestAdapter.Builder().setEndpoint(Config.host("https://audience.statusbrew.com")).setRequestInterceptor(new RequestInterceptor() {
      public void intercept(RequestFacade request) {
        ApiUtils.addDefaultHeaders(request);
        request.addHeader("UF-TOKEN", domain);
        Logger.debug(AnonUser.TAG, "intercept ends");
      }
    });
    Logger.debug(TAG, "getRestAdapterBuilder ends");
    return builder;
  }
}
