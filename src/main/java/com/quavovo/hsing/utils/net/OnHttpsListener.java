/*
 * Base for typed response listeners: it reads its own type argument once and converts a successful
 * response to that type for deliverResponse.
 */
package com.quavovo.hsing.utils.net;

import com.google.gson.stream.JsonReader;
import com.quavovo.hsing.utils.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求返回封装bean 回调
 */
public abstract class OnHttpsListener<T> implements HttpsUtils.OnHttpsResListener<T> {

    Type responseType;
    /**
     * Works only for a direct subclass that names a type argument, e.g. new
     * OnHttpsListener<String>() {}; a raw or deeper subclass makes the ParameterizedType cast
     * throw.
     */
    public OnHttpsListener() {
        Type type = getClass().getGenericSuperclass();
        ParameterizedType parameterizedType = (ParameterizedType) type;
        responseType = parameterizedType.getActualTypeArguments()[0];
    }

    @Override
    public T transformResponse(Response response) {
        // String reads the body, while Response and ResponseBody are handed over unclosed, leaving
        // closing to the listener. Only BaseRes<X> is parsed as JSON; every other type throws,
        // which deliverResponse reports as status 400.
        if (responseType == String.class) {
            try {
                return (T) response.body().string();
            } catch (Exception e) {
                throw new RuntimeException("do not onTransform");
            }
        } else if (responseType == okhttp3.Response.class) {
            return (T) response;
        } else if (responseType == okhttp3.ResponseBody.class) {
            return (T) response.body();
        }

        if (responseType instanceof ParameterizedType && ((ParameterizedType) responseType).getRawType() == BaseRes.class) {
            ResponseBody body = response.body();
            JsonReader reader = new JsonReader(body.charStream());
            Object o = JsonParser.fromJson(reader, responseType);
            response.close();
            if (o == null)  throw new RuntimeException("do not onTransform");

            return (T) o;
        } else {
            throw new RuntimeException("do not onTransform");
        }
    }
}
