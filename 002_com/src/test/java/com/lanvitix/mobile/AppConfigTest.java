/*
 * Checks normalizeExternalUrl: a padded "::Vote" maps to the vote URL, a site-relative path gets
 * the base URL with &amp; unescaped, and blank input gives null.
 */
package com.lanvitix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest
{
	@Test
	public void externalLinksResolveCommandsAndSiteRelativePaths()
	{
		assertEquals(AppConfig.LANVITIX_VOTE_URL, AppConfig.normalizeExternalUrl(" ::Vote "));
		assertEquals(AppConfig.LANVITIX_BASE_URL + "/news?a=1&b=2", AppConfig.normalizeExternalUrl("/news?a=1&amp;b=2"));
		assertNull(AppConfig.normalizeExternalUrl("   "));
	}
}
