/*
 * Builds Retrofit service proxies over two lazily created Retrofit instances that share one Gson:
 * one instance's OkHttp client adds the stored token header to every request, the other's does
 * not. That Gson converts org.json JSONObject and JSONArray values through the Gson tree. For a
 * successful BaseResponse with missing data, it fills in an empty value of the data type.
 * HttpContextHolder.init must have run before a token can be read; until then requests go out
 * without the header.
 */
package com.valvotra.app.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.valvotra.app.common.constants.CommonConstants;
import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.http.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the Retrofit services the presenters call. Base URL: CommonConstants.APP_BASE_URL (the
 * same as SmartPrintApi.BASE_URL). Bodies are JSON (Gson, which also reads and writes
 * org.json JSONObject/JSONArray); results come as RxJava 2 Observables.
 * create, createService and createApi are one creator under three names.
 */
public class HttpManager {
    /** The HTTP header that carries the stored login token. */
    public static final String HEADER_TOKEN = "token";

    /**
     * volatile so another thread never sees a partly built instance through the unlocked first
     * check in getInstance.
     */
    private static volatile HttpManager instance;

    private final Gson gson;
    /**
     * Built on first use by getRetrofit and reused afterwards, one per withToken value.
     */
    private Retrofit tokenRetrofit;
    private Retrofit plainRetrofit;

    private HttpManager() {
        gson = createGson();
    }

    public static HttpManager getInstance() {
        // Double-checked: the lock is taken only while no instance exists, and the second check
        // stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param withToken true: every request carries the stored token (UserPrefs.getToken) in the
     *                  "token" header.
     */
    public <T> T create(Class<T> service, boolean withToken) {
        return getRetrofit(withToken).create(service);
    }

    public <T> T createService(Class<T> service, boolean withToken) {
        return create(service, withToken);
    }

    public <T> T createApi(Class<T> service, boolean withToken) {
        return create(service, withToken);
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * synchronized so concurrent first calls build each Retrofit only once.
     */
    private synchronized Retrofit getRetrofit(boolean withToken) {
        if (withToken) {
            if (tokenRetrofit == null) {
                tokenRetrofit = buildRetrofit(true);
            }
            return tokenRetrofit;
        }
        if (plainRetrofit == null) {
            plainRetrofit = buildRetrofit(false);
        }
        return plainRetrofit;
    }

    private Retrofit buildRetrofit(boolean withToken) {
        // Each Retrofit gets its own client with 15 s connect, 30 s read and 60 s write timeouts.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
        // The interceptor is the only difference between the two instances; without it no token
        // header is sent.
        if (withToken) {
            client.addInterceptor(new TokenInterceptor());
        }
        return new Retrofit.Builder()
                .baseUrl(CommonConstants.APP_BASE_URL)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * nullSafe makes the two org.json adapters read JSON null as null and write null for a null
     * value, so their own code mostly meets real values.
     */
    static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(JSONObject.class, new JSONObjectAdapter().nullSafe())
                .registerTypeAdapter(JSONArray.class, new JSONArrayAdapter().nullSafe())
                .registerTypeAdapterFactory(new EmptyDataFactory())
                .create();
    }

    /**
     * Adds the stored token, read when each request is sent, so a login takes effect at once.
     */
    private static class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Before HttpContextHolder.init the context is null, and the request goes out
            // unchanged, as it does when no token is stored.
            Context context = HttpContextHolder.getContext();
            String token = context != null ? UserPrefs.getToken(context) : null;
            if (!TextUtils.isEmpty(token)) {
                // header replaces any token header the service method already set rather than
                // adding a second one.
                request = request.newBuilder().header(HEADER_TOKEN, token).build();
            }
            return chain.proceed(request);
        }
    }

    /** org.json.JSONObject from and to the JSON tree. */
    private static class JSONObjectAdapter extends TypeAdapter<JSONObject> {
        @Override
        public void write(JsonWriter out, JSONObject value) throws IOException {
            writeTree(out, value.toString());
        }

        @Override
        public JSONObject read(JsonReader in) throws IOException {
            // The next value is read as a whole tree and rebuilt through its JSON text, so nested
            // objects and arrays come across as org.json types.
            JsonElement element = new JsonParser().parse(in);
            if (element.isJsonNull()) {
                return null;
            }
            if (!element.isJsonObject()) {
                // A non-object value such as a string fails here; ExceptionHandler reports a
                // JsonParseException as a parse error.
                throw new JsonParseException("Expected a JSON object but was " + element);
            }
            try {
                return new JSONObject(element.toString());
            } catch (JSONException e) {
                throw new JsonParseException(e);
            }
        }
    }

    /** org.json.JSONArray from and to the JSON tree. */
    private static class JSONArrayAdapter extends TypeAdapter<JSONArray> {
        @Override
        public void write(JsonWriter out, JSONArray value) throws IOException {
            writeTree(out, value.toString());
        }

        @Override
        public JSONArray read(JsonReader in) throws IOException {
            JsonElement element = new JsonParser().parse(in);
            if (element.isJsonNull()) {
                return null;
            }
            if (!element.isJsonArray()) {
                throw new JsonParseException("Expected a JSON array but was " + element);
            }
            try {
                return new JSONArray(element.toString());
            } catch (JSONException e) {
                throw new JsonParseException(e);
            }
        }
    }

    private static void writeTree(JsonWriter out, String json) throws IOException {
        // The org.json text is parsed into a tree and written as JSON, so the value is embedded as
        // an object or array rather than as a quoted string.
        JsonElement tree = new JsonParser().parse(json);
        new Gson().toJson(tree, out);
    }

    /**
     * A successful BaseResponse whose data is null or missing gets an empty value of its data type
     * instead: an empty JSONObject, an empty list, or an object with no fields set. RxJava 2 cannot
     * emit null.
     */
    private static class EmptyDataFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
            // Returning null lets Gson use its other adapters; only a BaseResponse with a type
            // argument is wrapped, and a raw BaseResponse is read as usual.
            if (type.getRawType() != BaseResponse.class || !(type.getType() instanceof ParameterizedType)) {
                return null;
            }
            // The delegate is the adapter Gson would use without this factory, so this factory
            // does not call itself.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            // The first type argument is the data type, e.g. List<Item> for
            // BaseResponse<List<Item>>.
            final Type dataType = ((ParameterizedType) type.getType()).getActualTypeArguments()[0];
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    T value = delegate.read(in);
                    if (value != null) {
                        BaseResponse<Object> response = (BaseResponse<Object>) value;
                        // Only a success with null data is filled; error envelopes keep their null
                        // data.
                        if (response.isSuccess() && response.getData() == null) {
                            response.setData(emptyValue(gson, dataType));
                        }
                    }
                    return value;
                }
            };
        }

        private static Object emptyValue(Gson gson, Type dataType) {
            Class<?> raw = TypeToken.get(dataType).getRawType();
            try {
                // Collections, arrays and JSONArray come from an empty JSON array, so
                // BaseResponse<List<Item>> with no data yields an empty list.
                if (Collection.class.isAssignableFrom(raw) || raw.isArray()
                        || dataType instanceof GenericArrayType || raw == JSONArray.class) {
                    return gson.getAdapter(TypeToken.get(dataType)).fromJsonTree(new JsonArray());
                }
                // Strings, primitives, numbers and booleans have no empty form here and stay null.
                if (raw == String.class || raw.isPrimitive() || Number.class.isAssignableFrom(raw)
                        || raw == Boolean.class) {
                    return null;
                }
                // Anything else is read from "{}": a JSONObject becomes empty, and a plain class
                // becomes an instance with default field values.
                return gson.getAdapter(TypeToken.get(dataType)).fromJsonTree(new JsonObject());
            } catch (RuntimeException e) {
                return null;
            }
        }
    }
}
