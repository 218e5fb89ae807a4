package com.norvoto.logistics.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void startLoadsTheWebAppWithTheBridge() {
		start();
		assertEquals("http://logistics.courier-service.example/", shadowOf(webView()).getLastLoadedUrl());
		assertSame(activity, shadowOf(webView()).getJavascriptInterface("mainManager"));
	}
}
