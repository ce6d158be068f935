package com.zm.cqnews.service;

import static org.junit.Assert.assertEquals;

import com.zm.cqnews.TestUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class VersionServiceTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Test
	public void newerServerVersionSetsUpdate() {
		final VersionService service = Robolectric.buildService(VersionService.class).create().get();
		TestUtil.until(() -> service.isUpdate());
		assertEquals("http://download.example/cqnews-2.0.apk", service.getVersionUrl());
	}
}
