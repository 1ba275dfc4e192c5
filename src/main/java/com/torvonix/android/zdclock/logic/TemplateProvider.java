/*
 * Looks up a Strike template by string id and can reload its templates.
 */
package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.f.Strike;

public interface TemplateProvider {

    Strike getTemplate(String id);

    void reload();
}
