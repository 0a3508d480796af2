/*
 * Fills a DeviceSettings object with non-default values, turns it into text, parses that text back
 * and turns the result into text again. The test passes only if both texts match, which checks
 * that DeviceSettingsSerializationUtils keeps every value through one round trip. A parse error or
 * a changed text prints the details and exits with status 1.
 */
package com.dalrenix.manager.model;

import com.dalrenix.manager.model.exception.StringValueParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test of serialization of device settings into a string and parsing the string
 * back into device settings.
 */
public final class DeviceSettingsSerializationTest {

	private static final String CONFIG_NAME = "SomeConfig";

	public static void main(String[] args) {
		DeviceSettings settings = new DeviceSettings();
		// The named config must be added before getConfig(CONFIG_NAME) is called further down,
		// because getConfig throws IllegalArgumentException for unknown names.
		settings.addConfig(CONFIG_NAME, new DeviceSettings.Config());
		settings.getConfig("").getMessages().add("Some test message in default config.");
		settings.getConfig("").getMessages().add("  Some message in default config with surrounding spaces.  ");
		settings.getConfig("").firstLogo.setFileName("First/Logo/FileName");
		List<DeviceSettings.ScheduleInterval> scheduleInterval = new ArrayList<>();
		// The hour left between 14:00 and 15:00 is allowed: setSchedule rejects only an end after
		// the next start, and here 840 <= 900.
		scheduleInterval.add(new DeviceSettings.ScheduleInterval(CONFIG_NAME, 9, 0, 14, 0));
		scheduleInterval.add(new DeviceSettings.ScheduleInterval("", 15, 0, 24, 0));
		settings.setSchedule(DeviceSettings.DayOfWeek.TUESDAY, scheduleInterval);
		// An empty day list passes setSchedule's size and overlap checks.
		settings.setSchedule(DeviceSettings.DayOfWeek.SUNDAY, Collections.emptyList());
		settings.getConfig(CONFIG_NAME).getClips().add("Some clip in a non-default config.");
		settings.setGroupName("Some group");
		settings.getExtras().add("unknown_option An extra string");
		settings.getExtras().add("unknown_option2 One more extra string");
		settings.getExtras().add("config \"" + CONFIG_NAME + "\" unknown_option Config extra string");
		String settingsText = DeviceSettingsSerializationUtils.getSettingsText(settings);
		System.out.println("Settings:\n");
		System.out.println(settingsText);

		DeviceSettings settings2;
		try {
			settings2 = DeviceSettingsSerializationUtils.parseSettings(settingsText);
		} catch (StringValueParseException e) {
			System.out.println("Error parsing settings:");
			System.out.println(e.getMessage());
			System.out.println("Test FAILED!");
			System.exit(1);
			// The compiler cannot know that System.exit never returns, so this throw lets it treat
			// settings2 as assigned after the catch.
			throw new IllegalStateException();
		}
		String settingsText2 = DeviceSettingsSerializationUtils.getSettingsText(settings2);
		if (!settingsText2.equals(settingsText)) {
			System.out.println("Error: settings text after serialization has changed:\n");
			System.out.println(settingsText2);
			System.out.println("");
			System.out.println("Test FAILED!");
			System.exit(1);
			throw new IllegalStateException();
		}

		System.out.println("Test succeeded.");
	}

}	// public final class DeviceSettingsSerializationTest
