/*
 * Turns a text HTTP response into a typed result for subclasses. onSuccess checks for status 200,
 * then parseResponseString hands the body to the parser from getResponseParser together with the
 * concrete subclass's type argument, and a non-null result goes to onParseSuccess. Every failed
 * path in onSuccess, whether a bad status, a null result or a thrown exception, ends in onFailure,
 * which logs and shows a load-failure toast.
 */
package com.renteria.android.net;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.net.parser.BaseResponseParser;
import com.renteria.android.net.parser.ResponseParser;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 所有面向服务端业务请求处理都必须继承此类。
 * 它的职责包括：
 * 1.包含对业务获取的结果进行分类处理 --- 转换为相应的数据模型或者直接交给子类处理.<br/>
 * 参考T{@link BaseResponseHandler#onParseSuccess(Object, String)}
 * 2.对业务解析和获取失败返回的错误进行处理,主要是用户的交互提示
 *
 */
public abstract class BaseResponseHandler<T> extends TextHttpResponseHandler implements ResponseHandler<T> {

    /**
     * 日志输出tag
     */
    public static final String LOG_TAG = "ZJResponseHandler";

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        App.debug(LOG_TAG, "statusCode: " + statusCode + ", responseString:" + responseString + ", throwable" + (throwable == null ? "" : throwable.getMessage()));

        //通用处理
        App.showShortToast(App.getInstance().getResources().getString(R.string.info_load_data_failure));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // Any other status arriving here is treated as a failure.
        if (statusCode == 200) {
            T t = null;
            try {
                t = parseResponseString(responseString);
                if (t == null) {
                    onFailure(200, null, "response string is " + responseString, new IllegalArgumentException());
                } else {
                    // onParseSuccess runs inside the try, so an exception thrown by a subclass
                    // while handling the data also lands in onFailure with status 200.
                    onParseSuccess(t, responseString);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(200, null, responseString, e.fillInStackTrace());
                return;
            }

        } else {
            onFailure(statusCode, headers, responseString, new Throwable("status not 200"));
        }
    }

    /**
     * 处理解析服务器返回的数据，并且返回正确的结果T
     *
     * @param responseString
     * @return 返回服务端返回的结果的数据结构化
     * @throws Exception
     */
    protected T parseResponseString(String responseString) throws Exception {
        App.debug(getRequestURI().toString(), responseString);

        // The type argument is taken from getClass(), so the handler must be a subclass that fixes
        // T, such as an anonymous class extending BaseResponseHandler<Product[]>.
        return getResponseParser().parse(responseString, BaseResponseParser.getGenericType(getClass()));
    }

    @Override
    public void onParseException(Exception e) {
        onParseFailure("parse-exception", e.getMessage());
    }

    @Override
    public void onParseFailure(String errorType, String errorMsg) {

    }

    /**
     * @return BaseResponseParser<T>
     */
    @Override
    public ResponseParser<T> getResponseParser() {
        return new BaseResponseParser<T>();
    }
}
