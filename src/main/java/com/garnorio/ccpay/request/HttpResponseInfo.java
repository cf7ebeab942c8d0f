/*
 * What a ResponseHandler gets beside the reply text. RequestManager passes null, as it hands on
 * no response headers.
 */
package com.garnorio.ccpay.request;

public class HttpResponseInfo {
}
