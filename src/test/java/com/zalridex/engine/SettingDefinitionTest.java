/*
 * Checks that a SettingDefinition with two values but only one of them set reports itself invalid.
 */
package com.zalridex.engine;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class SettingDefinitionTest {

	@Test
	public void settingWithAValueLineMissingIsInvalid() {
		// A config that ends before a setting's last value line leaves that slot unset.
		SettingDefinition setting = new SettingDefinition(null, "Sky", "Cloud Cover", "cloud", 2);
		setting.setValue(0, "Clear");
		assertFalse(setting.isValid());
	}
}
