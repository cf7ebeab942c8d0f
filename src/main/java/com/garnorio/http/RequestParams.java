/*
 * Form fields of a POST, sent form-encoded in UTF-8.
 */
package com.garnorio.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<NameValuePair> mParams = new ArrayList<NameValuePair>();

    public void put(String key, String value) {
        mParams.add(new BasicNameValuePair(key, value));
    }

    HttpEntity getEntity() {
        return new UrlEncodedFormEntity(mParams, java.nio.charset.Charset.forName("UTF-8"));
    }
}
