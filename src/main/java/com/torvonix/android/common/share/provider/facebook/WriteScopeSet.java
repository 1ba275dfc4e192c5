/*
 * Fixed set of three write scope names that FacebookIntents treats like publish permissions.
 */
package com.torvonix.android.common.share.provider.facebook;

import java.util.HashSet;

final class WriteScopeSet extends HashSet
{
  WriteScopeSet()
  {
    add("ads_management");
    add("create_event");
    add("rsvp_event");
  }
}
