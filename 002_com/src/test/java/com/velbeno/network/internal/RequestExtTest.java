/*
 * Checks the Kotlin request helpers that read parameters for signing. Query values and form fields
 * come back decoded, a form post is recognised as a form body, and multipart parts selected by a
 * predicate are left out, so only plain text fields remain.
 */
package com.velbeno.network.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;

/**
 * Reading a request's parameters for signing: query, form and multipart fields.
 */
public class RequestExtTest {

  @Test
  public void queryFormAndMultipartFieldsAreRead() {
    Request form = new Request.Builder().url("https://api.example/a?x=1&y=%20b")
        .post(new FormBody.Builder().add("k", "v 1").build()).build();
    Map<String, String> query = RequestExtKt.getQueryMap(form);
    assertEquals("1", query.get("x"));
    // The URL holds %20b and the map holds " b", so query values come back decoded.
    assertEquals(" b", query.get("y"));
    assertEquals("v 1", RequestExtKt.getFormBodyMap(form).get("k"));
    assertTrue(RequestExtKt.isFormBody(form));

    RequestBody file = RequestBody.create(MediaType.parse("application/octet-stream"), new byte[] {1});
    Request multipart = new Request.Builder().url("https://api.example/up")
        .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("name", "pic")
            .addFormDataPart("file", "a.bin", file).build()).build();
    // The predicate selects the file part by identity; the map is expected to hold only "name", so
    // the parts it selects are excluded.
    Map<String, String> fields = RequestExtKt.getMultipartBodyFormMap(multipart, body -> body == file);
    assertEquals("pic", fields.get("name"));
    assertEquals(1, fields.size());
  }
}
