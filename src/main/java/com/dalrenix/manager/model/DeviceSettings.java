package com.dalrenix.manager.model;

import com.dalrenix.manager.model.exception.StringValueParseException;
import com.dalrenix.manager.model.util.Percentage;
import com.dalrenix.manager.model.util.TrueColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Holds named device configurations, a per-weekday schedule of which configuration runs when, and
 * device-wide sync and key-lock options. The constructor always fills every field with a valid
 * default.
 */
public final class DeviceSettings {

	/**
	 * Represents the device configuration that contains detailed settings of the
	 * clip player device.
	 */
	public static final class Config {

		/**
		 * Represents settings of a logo picture.
		 */
		public static final class Logo {

			public enum Selector {
				FIRST_LOGO,
				SECOND_LOGO,
				;

				public Logo select(Config config) {
					switch (this) {
						case FIRST_LOGO:
							return config.firstLogo;
						case SECOND_LOGO:
							return config.secondLogo;
						// Reached only if a constant is added to Selector without a matching case.
						default:
							throw new IllegalStateException();
					}
				}
			}

			public enum Corner {
				TOP_LEFT,
				TOP_RIGHT,
				BOTTOM_LEFT,
				BOTTOM_RIGHT,
			}

			/** Name of logo file to be shown as logo. */
			private String fileName;
			/** Corner on the screen to display logo in. */
			@NotNull private Corner corner;
			/** Minimum horizontal space between the screen edge and the logo edge. */
			@NotNull private Percentage spaceHorizontalMin;
			/** Maximum horizontal space between the screen edge and the logo edge. */
			@NotNull private Percentage spaceHorizontalMax;
			/** Minimum vertical space between the screen edge and the logo edge. */
			@NotNull private Percentage spaceVerticalMin;
			/** Maximum vertical space between the screen edge and the logo edge. */
			@NotNull private Percentage spaceVerticalMax;
			/**
			 * Time after showing the logo, in seconds. Should be at least 0.
			 * @see #setTimeAfterSeconds(int)
			 */
			private int timeAfterSeconds;
			/**
			 * Time to show the logo, in seconds. Should be at least 0.
			 * @see #setShowTimeSeconds(int)
			 */
			private int showTimeSeconds;

			/**
			 * Copies all fields from the given {@code sourceLogo} into this logo.
			 */
			public void copyFrom(Logo sourceLogo) {
				// Percentage values are assigned by reference, not through createDeepCopy.
				this.fileName = sourceLogo.fileName;
				this.corner = sourceLogo.corner;
				this.spaceHorizontalMin = sourceLogo.spaceHorizontalMin;
				this.spaceHorizontalMax = sourceLogo.spaceHorizontalMax;
				this.spaceVerticalMin = sourceLogo.spaceVerticalMin;
				this.spaceVerticalMax = sourceLogo.spaceVerticalMax;
				this.showTimeSeconds = sourceLogo.showTimeSeconds;
				this.timeAfterSeconds = sourceLogo.timeAfterSeconds;
			}

			@NotNull public String getFileName() { return fileName; }
			public void setFileName(@NotNull String fileName) { this.fileName = fileName; }

			@NotNull public Corner getCorner() { return corner; }
			public void setCorner(@NotNull Corner corner) { this.corner = corner; }

			@NotNull public Percentage getSpaceHorizontalMin() { return spaceHorizontalMin; }
			public void setSpaceHorizontalMin(@NotNull Percentage spaceHorizontalMin) {
				this.spaceHorizontalMin = spaceHorizontalMin;
			}

			@NotNull public Percentage getSpaceHorizontalMax() { return spaceHorizontalMax; }
			public void setSpaceHorizontalMax(@NotNull Percentage spaceHorizontalMax) {
				this.spaceHorizontalMax = spaceHorizontalMax;
			}

			@NotNull public Percentage getSpaceVerticalMin() { return spaceVerticalMin; }
			public void setSpaceVerticalMin(@NotNull Percentage spaceVerticalMin) {
				this.spaceVerticalMin = spaceVerticalMin;
			}

			@NotNull public Percentage getSpaceVerticalMax() { return spaceVerticalMax; }
			public void setSpaceVerticalMax(@NotNull Percentage spaceVerticalMax) {
				this.spaceVerticalMax = spaceVerticalMax;
			}

			public int getShowTimeSeconds() { return showTimeSeconds; }
			/**
			 * @throws IllegalArgumentException if {@code showTimeSeconds} is negative.
			 */
			public void setShowTimeSeconds(int showTimeSeconds) {
				if (showTimeSeconds < 0)
					throw new IllegalArgumentException();
				this.showTimeSeconds = showTimeSeconds;
			}

			public int getTimeAfterSeconds() { return timeAfterSeconds; }
			/**
			 * @throws IllegalArgumentException if {@code timeAfterSeconds} is negative.
			 */
			public void setTimeAfterSeconds(int timeAfterSeconds) {
				if (timeAfterSeconds < 0)
					throw new IllegalArgumentException();
				this.timeAfterSeconds = timeAfterSeconds;
			}

		}	// public static final class Logo

		/**
		 * Names of clips.
		 */
		@NotNull private List<String> clips;

		/**
		 * Delay between switching images, in seconds. Should be at least 0.
		 * @see #setImageDelaySeconds(int)
		 */
		private int imageDelaySeconds;

		/**
		 * Messages to show on the screen.
		 */
		@NotNull private List<String> messages;

		/** Color of text of all messages. */
		@NotNull private TrueColor messageTextColor;

		/**
		 * Transparency of text of all messages.
		 * @see #setMessageTextTransparency(Percentage)
		 */
		@NotNull private Percentage messageTextTransparency;

		/** Color of the background of all messages. */
		@NotNull private TrueColor messageBackgroundColor;

		/**
		 * Transparency of the background of all messages.
		 * @see #setMessageBackgroundTransparency(Percentage)
		 */
		@NotNull private Percentage messageBackgroundTransparency;

		/** Vertical position of the message line on the screen. */
		@NotNull private Percentage messageVerticalPosition;

		/**
		 * A string to separate messages with when outputting them in a line.
		 */
		@NotNull private String messageSeparator;

		/**
		 * Time between running blocks of messages. Should be at least -1.
		 * @see #setMessageBlockInterval(int)
		 */
		private int messageBlockInterval;

		/**
		 * Message moving speed. Should be in the range of 1 to 10.
		 * @see #setMessageSpeed(int)
		 */
		private int messageSpeed;

		/** The first logo settings. */
		public final Logo firstLogo = new Logo();

		/** The second logo settings. */
		public final Logo secondLogo = new Logo();

		@SuppressWarnings("ConstantConditions")
		public Config() {
			try {
				setClips(new ArrayList<>());
				setImageDelaySeconds(0);
				setMessages(new ArrayList<>());
				setMessageTextColor(new TrueColor("ffffff"));
				setMessageTextTransparency(new Percentage(0));
				setMessageBackgroundColor(new TrueColor("000000"));
				setMessageBackgroundTransparency(new Percentage(100));
				setMessageVerticalPosition(new Percentage(100));
				setMessageSeparator(" ");
				setMessageBlockInterval(-1);
				setMessageSpeed(5);
				firstLogo.setFileName("");
				firstLogo.setCorner(Logo.Corner.TOP_LEFT);
				firstLogo.setSpaceHorizontalMin(new Percentage(10));
				firstLogo.setSpaceHorizontalMax(new Percentage(20));
				firstLogo.setSpaceVerticalMin(new Percentage(10));
				firstLogo.setSpaceVerticalMax(new Percentage(20));
				firstLogo.setShowTimeSeconds(10);
				firstLogo.setTimeAfterSeconds(10);
				secondLogo.setFileName("");
				secondLogo.setCorner(Logo.Corner.TOP_LEFT);
				secondLogo.setSpaceHorizontalMin(new Percentage(10));
				secondLogo.setSpaceHorizontalMax(new Percentage(20));
				secondLogo.setSpaceVerticalMin(new Percentage(10));
				secondLogo.setSpaceVerticalMax(new Percentage(20));
				secondLogo.setShowTimeSeconds(10);
				secondLogo.setTimeAfterSeconds(10);
			} catch (StringValueParseException e) {
				throw new IllegalStateException();
			}
		}

		/**
		 * Creates a 'deep' copy of this config settings so that modifying it will not
		 * modify the original one.
		 */
		public Config createDeepCopy() {
			// The constructor fills defaults that are then overwritten field by field. The logos
			// are final, so they are filled through copyFrom rather than replaced. New lists keep
			// edits to the copy's clips or messages away from this config.
			Config copy = new Config();
			copy.clips = new ArrayList<>(this.clips);
			copy.imageDelaySeconds = this.imageDelaySeconds;
			copy.messages = new ArrayList<>(this.messages);
			copy.messageTextColor = this.messageTextColor.createDeepCopy();
			copy.messageTextTransparency = this.messageTextTransparency.createDeepCopy();
			copy.messageBackgroundColor = this.messageBackgroundColor.createDeepCopy();
			copy.messageBackgroundTransparency = this.messageBackgroundTransparency.createDeepCopy();
			copy.messageVerticalPosition = this.messageVerticalPosition.createDeepCopy();
			copy.messageSeparator = this.messageSeparator;
			copy.messageBlockInterval = this.messageBlockInterval;
			copy.messageSpeed = this.messageSpeed;
			copy.firstLogo.copyFrom(this.firstLogo);
			copy.secondLogo.copyFrom(this.secondLogo);
			return copy;
		}

		/**
		 * Returns the stored list itself, so callers such as the serialization test add clips
		 * through it directly.
		 */
		@NotNull public List<String> getClips() { return clips; }
		public void setClips(@NotNull List<String> clips) { this.clips = clips; }

		public int getImageDelaySeconds() { return imageDelaySeconds; }
		/**
		 * @throws IllegalArgumentException if {@code imageDelaySeconds} is negative.
		 */
		public void setImageDelaySeconds(int imageDelaySeconds) {
			if (imageDelaySeconds < 0)
				throw new IllegalArgumentException();
			this.imageDelaySeconds = imageDelaySeconds;
		}

		/**
		 * Returns the stored list itself, so callers add messages through it directly.
		 */
		@NotNull public List<String> getMessages() { return messages; }
		public void setMessages(@NotNull List<String> messages) { this.messages = messages; }

		@NotNull public TrueColor getMessageTextColor() { return messageTextColor; }
		public void setMessageTextColor(@NotNull TrueColor messageTextColor) {
			this.messageTextColor = messageTextColor;
		}

		@NotNull public Percentage getMessageTextTransparency() { return messageTextTransparency; }
		public void setMessageTextTransparency(@NotNull Percentage messageTextTransparency) {
			this.messageTextTransparency = messageTextTransparency;
		}

		@NotNull public TrueColor getMessageBackgroundColor() { return messageBackgroundColor; }
		public void setMessageBackgroundColor(@NotNull TrueColor messageBackgroundColor) {
			this.messageBackgroundColor = messageBackgroundColor;
		}

		@NotNull public Percentage getMessageBackgroundTransparency() { return messageBackgroundTransparency; }
		public void setMessageBackgroundTransparency(@NotNull Percentage messageBackgroundTransparency) {
			this.messageBackgroundTransparency = messageBackgroundTransparency;
		}

		@NotNull public Percentage getMessageVerticalPosition() { return messageVerticalPosition; }
		public void setMessageVerticalPosition(@NotNull Percentage messageVerticalPosition) {
			this.messageVerticalPosition = messageVerticalPosition;
		}

		@NotNull public String getMessageSeparator() { return messageSeparator; }
		public void setMessageSeparator(@NotNull String messageSeparator) {
			this.messageSeparator = messageSeparator;
		}

		public int getMessageBlockInterval() { return messageBlockInterval; }
		/**
		 * @throws IllegalArgumentException if {@code messageBlockInterval} is < -1.
		 */
		public void setMessageBlockInterval(int messageBlockInterval) {
			// -1 is the lowest accepted value and is also the default set by Config.
			if (messageBlockInterval < -1)
				throw new IllegalArgumentException();
			this.messageBlockInterval = messageBlockInterval;
		}

		public int getMessageSpeed() { return messageSpeed; }
		/**
		 * @throws IllegalArgumentException if {@code messageSpeed} is not in range [1, 10].
		 */
		public void setMessageSpeed(int messageSpeed) {
			// Both ends are inclusive: 1 and 10 are accepted, and the default is 5.
			if (messageSpeed < 1)
				throw new IllegalArgumentException();
			if (messageSpeed > 10)
				throw new IllegalArgumentException();
			this.messageSpeed = messageSpeed;
		}

	}	// public static final class Config

	public enum DayOfWeek {
		MONDAY,
		TUESDAY,
		WEDNESDAY,
		THURSDAY,
		FRIDAY,
		SATURDAY,
		SUNDAY,
	}

	public enum SyncType {
		SERVER,
		NO_SERVER,
	}

	/**
	 * Represents one time schedule interval during which a certain configuration is active.
	 *
	 * <p> In a schedule list, the end of an interval is allowed to be the same as the start
	 * of the next interval.
	 *
	 * <p> The list of schedule intervals for a single day is allowed to have gaps between
	 * time intervals.
	 */
	public static final class ScheduleInterval {

		/**
		 * Creates a default schedule, running the config '' all day.
		 *
		 * @return A list with a single {@link ScheduleInterval}, running the default
		 * config all day.
		 */
		public static List<ScheduleInterval> createDefaultSchedule() {
			// Wrapped in an ArrayList so the returned list can be modified, which a singleton list
			// does not allow.
			return new ArrayList<>(Collections.singletonList(
					new ScheduleInterval("", 0, 0, 24, 0)));
		}

		/**
		 * Checks, if a given {@link ScheduleInterval} list is a default one.
		 *
		 * @param intervals List of {@link ScheduleInterval}s, each
		 * representing a schedule of running a certain config on a certain day of the week.
		 *
		 * @return Whether a given list of {@link ScheduleInterval}s is a default one.
		 */
		public static boolean isDefaultSchedule(List<ScheduleInterval> intervals) {
			// Only the exact form produced by createDefaultSchedule counts: one interval running
			// '' from 0:00 to 24:00. Two intervals covering the same day are not treated as
			// default.
			if (intervals.size() != 1)
				return false;
			ScheduleInterval interval = intervals.get(0);
			return "".equals(interval.configName) && interval.startHour == 0
					&& interval.startMinute == 0 && interval.endHour == 24
					&& interval.endMinute == 0;
		}

		public final String configName;
		public final int startHour;
		public final int startMinute;
		public final int endHour;
		public final int endMinute;

		/**
		 * Creates a new schedule interval.
		 *
		 * @param configName Name of configuration to run.
		 * @param startHour Hour to start running configuration at.
		 * @param startMinute Minute to start running configuration at.
		 * @param endHour Hour to end running configuration at.
		 * @param endMinute Minute to end running configuration at.
		 */
		public ScheduleInterval(@NotNull String configName, int startHour, int startMinute, int endHour, int endMinute) {
			validateConfigName(configName);
			if (startHour < 0)
				throw new IllegalArgumentException();
			if (startHour > 24)
				throw new IllegalArgumentException();
			if (startMinute < 0)
				throw new IllegalArgumentException();
			if (startMinute > 59)
				throw new IllegalArgumentException();
			// 24:00 is accepted only as an exact end of day. For example, 24:30 would fall past
			// the 1440-minute day.
			if (startHour == 24) {
				if (startMinute != 0)
					throw new IllegalArgumentException();
			}
			if (endHour < 0)
				throw new IllegalArgumentException();
			if (endHour > 24)
				throw new IllegalArgumentException();
			if (endMinute < 0)
				throw new IllegalArgumentException();
			if (endMinute > 59)
				throw new IllegalArgumentException();
			if (endHour == 24) {
				if (endMinute != 0)
					throw new IllegalArgumentException();
			}
			// Times are compared as minutes since midnight: 9:00 is 540 and 14:00 is 840. End must
			// be strictly later, so zero-length intervals fail. Since 24:00 (1440) is the largest
			// value, a start of 24:00 can never pass this check.
			if (startHour * 60 + startMinute >= endHour * 60 + endMinute)
				throw new IllegalArgumentException();
			this.configName = configName;
			this.startHour = startHour;
			this.startMinute = startMinute;
			this.endHour = endHour;
			this.endMinute = endMinute;
		}

	}	// public static final class ScheduleInterval

	/** Schedule intervals per day are limited to this number. */
	public static final int MAX_SCHEDULE_INTERVALS_PER_DAY = 100;

	/** Configuration names are limited to this length. */
	public static final int MAX_CONFIG_NAME_LENGTH = 127;

	/** Group names are limited to this length. */
	public static final int MAX_GROUP_NAME_LENGTH = 127;

	/**
	 * Device configurations by name. The default configuration has an empty name.
	 */
	private final Map<String, Config> configs = new LinkedHashMap<>();

	/** Schedule that specifies configs to run at certain times of different days of week. */
	private final Map<DayOfWeek, List<ScheduleInterval>> schedule = new LinkedHashMap<>();

	/**
	 * Time to show the initial info on the screen when the device starts, in seconds.
	 * @see #setInitialInfoShowTime(int)
	 */
	private int initialInfoShowTime;

	/** Name of the device group. */
	private String groupName;

	/** Whether the sync feature is enabled. */
	private boolean syncEnabled;
	/**
	 * Delay of sync status info, in seconds. Should be at least 1.
	 */
	private int syncStatusInfoDelay;
	/**
	 * Time to wait for the sync network to start, in seconds. Should be at least 0.
	 */
	private int syncNetworkStartTimeout;
	/** Type of sync */
	@NotNull private SyncType syncType;
	/** Address of the synchronization server. */
	@NotNull private String syncServerAddress;
	/** Maximum of clients that sync server supports. */
	private int syncServerMaxClientsNumber;
	/** Startup timeout of the sync server, in seconds. */
	private int syncServerStartupTimeout;
	/** Invalidate timeout of the sync server, in seconds. */
	private int syncServerInvalidateTimeout;
	/** Number of devices to sync. */
	private int syncNumDevices;

	/** Whether keys are locked. */
	private boolean keyLock;
	/**
	 * Key sequence to unlock the keys. Should be non-empty and contain only digits.
	 * @see #setKeyUnlockSequence(String)
	 */
	@NotNull private String keyUnlockSequence;

	/**
	 * List of extra options that are not supported by the application. Each item
	 * represents one line of the settings text. Initially this list is empty.
	 */
	@NotNull private List<String> extras;

	/**
	 * Constructs device settings object with default values.
	 */
	@SuppressWarnings("ConstantConditions")
	public DeviceSettings() {
		// The default config has an empty name.
		this.configs.put("", new Config());
		// Every day gets its own list, because createDefaultSchedule builds a new list on each
		// call.
		for (DayOfWeek dayOfWeek : DayOfWeek.values()) {
			setSchedule(dayOfWeek, ScheduleInterval.createDefaultSchedule());
		}
		setKeyLock(false);
		setKeyUnlockSequence("78677867");
		setInitialInfoShowTime(15);
		setSyncEnabled(false);
		setSyncType(SyncType.SERVER);
		setSyncNumDevices(2);
		setSyncNetworkStartTimeout(60);
		setSyncServerAddress("0.0.0.0");
		setSyncServerMaxClientsNumber(100);
		setSyncServerStartupTimeout(5);
		setSyncServerInvalidateTimeout(30);
		setSyncStatusInfoDelay(5);
		setGroupName("");
		setExtras(new ArrayList<>());
	}

	/**
	 * Creates a 'deep' copy of the settings so that modifying it will not modify
	 * the original settings.
	 */
	public DeviceSettings createDeepCopy() {
		DeviceSettings copy = new DeviceSettings();
		// We initially have the default config '', which we remove.
		copy.configs.clear();
		for (Map.Entry<String, Config> configEntry : this.configs.entrySet()) {
			copy.configs.put(configEntry.getKey(), configEntry.getValue().createDeepCopy());
		}
		copy.initialInfoShowTime = this.initialInfoShowTime;
		copy.groupName = this.groupName;
		copy.syncEnabled = this.syncEnabled;
		copy.syncStatusInfoDelay = this.syncStatusInfoDelay;
		copy.syncNetworkStartTimeout = this.syncNetworkStartTimeout;
		copy.syncType = this.syncType;
		copy.syncServerAddress = this.syncServerAddress;
		copy.syncServerMaxClientsNumber = this.syncServerMaxClientsNumber;
		copy.syncServerStartupTimeout = this.syncServerStartupTimeout;
		copy.syncServerInvalidateTimeout = this.syncServerInvalidateTimeout;
		copy.syncNumDevices = this.syncNumDevices;
		copy.keyLock = this.keyLock;
		copy.keyUnlockSequence = this.keyUnlockSequence;
		// This is a deep copy, as ScheduleInterval is immutable.
		copy.schedule.clear();
		for (Map.Entry<DayOfWeek, List<ScheduleInterval>> scheduleDayEntry : this.schedule.entrySet()) {
			copy.schedule.put(scheduleDayEntry.getKey(),
					new ArrayList<>(scheduleDayEntry.getValue()));
		}
		copy.extras = new ArrayList<>(this.extras);
		return copy;
	}

	/**
	 * @throws IllegalArgumentException if a config with a given name doesn't exist.
	 */
	public Config getConfig(@NotNull String configName) {
		Config config = configs.get(configName);
		if (config == null)
			throw new IllegalArgumentException();
		return config;
	}

	/**
	 * Deletes all configurations, which leaves this settings empty.
	 */
	public void deleteAllConfigs() {
		// Afterwards getConfig("") also throws until a config named '' is added again.
		configs.clear();
	}

	/**
	 * @throws  IllegalArgumentException If a config with this name already exists,
	 *          or the name is invalid.
	 */
	public void addConfig(@NotNull String configName, Config config) {
		// The empty name is the default config and skips name validation. A duplicate name,
		// including a second '', throws instead of replacing the existing config.
		if (!configName.isEmpty()) {
			validateConfigName(configName);
		}
		if (configs.containsKey(configName))
			throw new IllegalArgumentException();
		configs.put(configName, config);
	}

	public Set<String> getConfigNames() {
		return Collections.unmodifiableSet(configs.keySet());
	}

	@NotNull
	public List<ScheduleInterval> getSchedule(DayOfWeek dayOfWeek) {
		List<ScheduleInterval> scheduleDay = schedule.get(dayOfWeek);
		// The constructor puts a list for every day, and setSchedule only replaces lists, so a
		// missing day signals a broken invariant.
		if (scheduleDay == null)
			throw new IllegalStateException();
		// The view is read-only, but it reflects later changes to the list that was passed to
		// setSchedule.
		return Collections.unmodifiableList(scheduleDay);
	}

	public void setSchedule(DayOfWeek dayOfWeek, List<ScheduleInterval> scheduleDay) {
		// An empty list is accepted and means no interval that day. The list is stored as given,
		// so later changes by the caller show up in this schedule.
		if (scheduleDay.size() > MAX_SCHEDULE_INTERVALS_PER_DAY)
			throw new IllegalArgumentException();
		// Check that the time schedules don't overlap.
		for (int i = 1; i < scheduleDay.size(); ++i) {
			if (scheduleDay.get(i - 1).endHour * 60 + scheduleDay.get(i - 1).endMinute
					> scheduleDay.get(i).startHour * 60 + scheduleDay.get(i).startMinute)
				throw new IllegalArgumentException();
		}
		schedule.put(dayOfWeek, scheduleDay);
	}

	public int getInitialInfoShowTime() { return initialInfoShowTime; }
	/**
	 * @throws IllegalArgumentException if {@code initialInfoShowTime} is negative.
	 */
	public void setInitialInfoShowTime(int initialInfoShowTime) {
		if (initialInfoShowTime < 0)
			throw new IllegalArgumentException();
		this.initialInfoShowTime = initialInfoShowTime;
	}

	@NotNull public String getGroupName() { return groupName; }
	public void setGroupName(@NotNull String groupName) { this.groupName = groupName; }

	public boolean isSyncEnabled() { return syncEnabled; }
	public void setSyncEnabled(boolean syncEnabled) { this.syncEnabled = syncEnabled; }

	public int getSyncStatusInfoDelay() { return syncStatusInfoDelay; }
	/**
	 * @throws IllegalArgumentException if {@code syncStatusInfoDelay} is not at least 1.
	 */
	public void setSyncStatusInfoDelay(int syncStatusInfoDelay) {
		if (syncStatusInfoDelay < 1)
			throw new IllegalArgumentException();
		this.syncStatusInfoDelay = syncStatusInfoDelay;
	}

	public int getSyncNetworkStartTimeout() { return syncNetworkStartTimeout; }
	/**
	 * @throws IllegalArgumentException if {@code syncNetworkStartTimeout} is negative.
	 */
	public void setSyncNetworkStartTimeout(int syncNetworkStartTimeout) {
		if (syncNetworkStartTimeout < 0)
			throw new IllegalArgumentException(String.valueOf(syncNetworkStartTimeout));
		this.syncNetworkStartTimeout = syncNetworkStartTimeout;
	}

	@NotNull public SyncType getSyncType() { return syncType; }
	public void setSyncType(@NotNull SyncType syncType) { this.syncType = syncType; }

	@NotNull public String getSyncServerAddress() { return syncServerAddress; }
	public void setSyncServerAddress(@NotNull String syncServerAddress) {
		this.syncServerAddress = syncServerAddress;
	}

	public int getSyncServerMaxClientsNumber() { return syncServerMaxClientsNumber; }
	/**
	 * @throws IllegalArgumentException if {@code syncServerMaxClientsNumber} is < 1.
	 */
	public void setSyncServerMaxClientsNumber(int syncServerMaxClientsNumber) {
		if (syncServerMaxClientsNumber < 1)
			throw new IllegalArgumentException(String.valueOf(syncServerMaxClientsNumber));
		this.syncServerMaxClientsNumber = syncServerMaxClientsNumber;
	}

	public int getSyncServerStartupTimeout() { return syncServerStartupTimeout; }
	/**
	 * @throws IllegalArgumentException if {@code syncServerStartupTimeout} is negative.
	 */
	public void setSyncServerStartupTimeout(int syncServerStartupTimeout) {
		if (syncServerStartupTimeout < 0)
			throw new IllegalArgumentException(String.valueOf(syncServerStartupTimeout));
		this.syncServerStartupTimeout = syncServerStartupTimeout;
	}

	public int getSyncServerInvalidateTimeout() { return syncServerInvalidateTimeout; }
	/**
	 * @throws IllegalArgumentException if {@code syncServerInvalidateTimeout} is < 5.
	 */
	public void setSyncServerInvalidateTimeout(int syncServerInvalidateTimeout) {
		// The lower bound here is 5, not 0 as for the other timeouts, and the default is 30.
		if (syncServerInvalidateTimeout < 5)
			throw new IllegalArgumentException(String.valueOf(syncServerInvalidateTimeout));
		this.syncServerInvalidateTimeout = syncServerInvalidateTimeout;
	}

	public int getSyncNumDevices() { return syncNumDevices; }
	/**
	 * @throws IllegalArgumentException if {@code syncNumDevices} is < 2.
	 */
	public void setSyncNumDevices(int syncNumDevices) {
		// At least two devices are required; 2 is also the default.
		if (syncNumDevices < 2)
			throw new IllegalArgumentException(String.valueOf(syncNumDevices));
		this.syncNumDevices = syncNumDevices;
	}

	public boolean isKeyLock() { return keyLock; }
	public void setKeyLock(boolean keyLock) { this.keyLock = keyLock; }

	@NotNull public String getKeyUnlockSequence() { return keyUnlockSequence; }
	/**
	 * @throws IllegalArgumentException if {@code keyUnlockSequence} is empty or contains
	 *         characters other than digits.
	 */
	public void setKeyUnlockSequence(@NotNull String keyUnlockSequence) {
		if (keyUnlockSequence.isEmpty())
			throw new IllegalArgumentException();
		for (int i = 0; i < keyUnlockSequence.length(); ++i) {
			// Only the ASCII characters '0' to '9' pass. Other Unicode digits that
			// Character.isDigit would accept are rejected.
			if (keyUnlockSequence.charAt(i) < '0')
				throw new IllegalArgumentException();
			if (keyUnlockSequence.charAt(i) > '9')
				throw new IllegalArgumentException();
		}
		this.keyUnlockSequence = keyUnlockSequence;
	}

	/**
	 * Returns the stored list itself. Each item is one line of settings text and may start with a
	 * config "name" prefix.
	 */
	@NotNull public List<String> getExtras() { return extras; }
	public void setExtras(@NotNull List<String> extras) { this.extras = extras; }

	private static void validateConfigName(String configName) {
		// A double quote is rejected because config names appear quoted in settings text lines, as
		// in config "SomeConfig". The length limit is 127 characters.
		if (configName.contains("\""))
			throw new IllegalArgumentException();
		if (configName.length() > MAX_CONFIG_NAME_LENGTH)
			throw new IllegalArgumentException();
	}

}	// public final class DeviceSettings
