// Stand-in for the China Telecom one-tap login SDK: result callback with a JSON string.
package cn.com.chinatelecom.account.api;

public interface ResultListener {
    void onResult(String jsonString);
}
