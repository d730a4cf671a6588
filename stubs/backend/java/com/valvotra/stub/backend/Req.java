/*
 * Stand-in for the app's backend (the vendor's server cannot be had): one parsed request of the
 * backend stand-in. Fields come from the JSON body (@Body Map), a form-urlencoded body
 * (@FieldMap/@Field), the text parts of a multipart body (@PartMap) and the query string; file
 * parts are kept apart.
 */
package com.valvotra.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Req {
    final Map<String, JsonElement> fields = new LinkedHashMap<>();
    final List<Multipart.Part> files = new ArrayList<>();
    /** The uid the token belongs to; 0 on routes without a token. */
    long viewer;

    static Req parse(String contentType, byte[] body, String rawQuery) {
        Req r = new Req();
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            String boundary = Multipart.boundaryOf(contentType);
            if (boundary != null) {
                for (Multipart.Part p : Multipart.parse(body, boundary)) {
                    if (p.filename != null) {
                        r.files.add(p);
                    } else {
                        r.fields.put(p.name, new JsonPrimitive(p.text()));
                    }
                }
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            r.addForm(new String(body, StandardCharsets.UTF_8));
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                JsonElement json;
                try {
                    json = new JsonParser().parse(text);
                } catch (RuntimeException e) {
                    throw Store.fail("请求格式错误");
                }
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
                        r.fields.put(e.getKey(), e.getValue());
                    }
                }
            }
        }
        if (rawQuery != null) {
            Req q = new Req();
            q.addForm(rawQuery);
            for (Map.Entry<String, JsonElement> e : q.fields.entrySet()) {
                r.fields.putIfAbsent(e.getKey(), e.getValue());
            }
        }
        return r;
    }

    private void addForm(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(k), new JsonPrimitive(decode(v)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    boolean has(String key) {
        JsonElement e = fields.get(key);
        return e != null && !e.isJsonNull();
    }

    JsonElement json(String key) {
        JsonElement e = fields.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    /** The field as text (numbers as written, objects and lists as JSON), or null. */
    String str(String key) {
        JsonElement e = json(key);
        if (e == null) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    String strOr(String key, String fallback) {
        String s = str(key);
        return Store.blank(s) ? fallback : s;
    }

    String req(String key) {
        String s = str(key);
        if (Store.blank(s)) {
            throw Store.fail("缺少参数：" + key);
        }
        return s;
    }

    String firstOf(String... keys) {
        for (String k : keys) {
            if (!Store.blank(str(k))) {
                return str(k).trim();
            }
        }
        return null;
    }

    int intOr(String key, int fallback) {
        String s = str(key);
        if (Store.blank(s)) {
            return fallback;
        }
        return (int) parseLong(s, key);
    }

    long parseLong(String value, String key) {
        try {
            String v = value.trim();
            // JSON numbers written by Gson from a Map<String,Object> may carry ".0".
            return v.contains(".") ? (long) Double.parseDouble(v) : Long.parseLong(v);
        } catch (NumberFormatException | NullPointerException e) {
            throw Store.fail("参数格式错误：" + key);
        }
    }
}
