/*
 * Sends a request object as a URL-encoded POST form and returns the JSON body parsed by Gson into
 * the requested type. Every failure, including a non-200 status, reaches the caller as an
 * HttpException, and the connection is always disconnected.
 */
package com.obdevo.tv.util.http;

import com.google.gson.Gson;
import com.obdevo.tv.util.http.protocol.request.RequestParams;

import org.apache.http.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpClient {

    /**
     * Posts the fields of params as a form and parses the JSON answer as type.
     */
    public Object request(String url, RequestParams params, Type type) throws HttpException {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // Fields are collected from the request's class up through its superclasses, stopping
            // before Object, so inherited fields are posted too.
            for (Class<?> c = params.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Static constants and compiler-made fields such as an inner class's outer
                    // reference are not form values.
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(params);
                    // Null fields are left out. Values are encoded with URLEncoder, so fields
                    // page=1 and q="a b" give "page=1&q=a+b".
                    if (value != null) {
                        form.append(form.length() == 0 ? "" : "&").append(field.getName()).append('=')
                                .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                    }
                }
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect timeout is 10 s and the read timeout is 20 s.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 is thrown before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new HttpException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reading stops when read() returns -1 at end of stream, or 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The whole body is decoded as UTF-8 before Gson parses it into type.
            return new Gson().fromJson(body.toString("UTF-8"), type);
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpException(String.valueOf(e.getMessage()), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
