/*
 * Converts device settings between a line-based text format and a DeviceSettings object, in both
 * directions. parseSettings reads one option per line, with an optional config "name" prefix that
 * picks the named configuration it applies to. It looks up a parser for the option in a static
 * registry and feeds that parser the unquoted value. getSettingsText walks the same object and
 * writes every known option back in a fixed order, quoting strings so that the parser's trimming
 * and quote stripping give back the same value. Lines whose option is not registered are kept
 * verbatim as extras and are written back at the end.
 */
package com.dalrenix.manager.model;

import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.exception.StringValueParseException;
import com.dalrenix.manager.model.util.IPAddressUtils;
import com.dalrenix.manager.model.util.Percentage;
import com.dalrenix.manager.model.util.TrueColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility functions specific to {@link DeviceSettings} class.
 */
public final class DeviceSettingsSerializationUtils {
    /**
     * Every member is static, so the class is never instantiated.
     */
    private DeviceSettingsSerializationUtils() {
    }

    /**
     * Parses settings in text format and returns an instance of {@link DeviceSettings} class.
     * @param text text to parse
     * @return settings
     * @throws StringValueParseException if the text can not be parsed
     */
    public static DeviceSettings parseSettings(@NotNull String text) throws StringValueParseException {
        // Parsing starts from a freshly built DeviceSettings, so any option absent from the text
        // keeps the value that constructor gives it.
        final DeviceSettings settings = new DeviceSettings();

        // The split is on each single CR or LF character, so a CRLF pair yields an extra empty
        // string between the two parts; the empty-line check below discards it.
        for (final String line : text.split("[\\n\\r]")) {
            final String trimmedLine = line.trim();

            if (trimmedLine.isEmpty()) {
                // Ignore empty lines
                continue;
            }

            // A line is a comment only when '#' is its first non-blank character; a '#' later in a
            // line stays part of the option value.
            if (trimmedLine.startsWith("#")) {
                // Ignore comments
                continue;
            }

            // The empty name stands for the default configuration, so lines without a config
            // prefix, and lines written as config "" with an option, both land in the same Config.
            String configName = "";
            String optionBody = trimmedLine;
            // trimmedLine is non-empty and does not start with a space, so element 0 is the
            // non-empty first word; a tab separating an option from its value stays inside this
            // token, and the option is then not found.
            String option = optionBody.split(" ")[0];

            if (option.equals(CONFIG_PREFIX)) {
                // This is a "config" line
                // Parse quoted configuration name
                int index = CONFIG_PREFIX.length() + 1;
                // Scanning starts one character past "config", which is the space that made the
                // first word equal "config"; any further spaces before the opening quote are
                // skipped.
                while (index < trimmedLine.length() && trimmedLine.charAt(index) == ' ') {
                    ++index;
                }
                // This also covers a line that is exactly "config": index 7 is past its length of
                // 6.
                if (index >= trimmedLine.length() || trimmedLine.charAt(index) != '"') {
                    throw new StringValueParseException(T.t("Settings.Error.configNoOpeningQuote", trimmedLine));
                }
                ++index;
                final int configNamePos = index;
                // The name runs to the next double quote, so a configuration name can never
                // contain one; for config "night" clip a.mp4 the name is night.
                while (index < trimmedLine.length() && trimmedLine.charAt(index) != '"') {
                    ++index;
                }
                // Reaching the end of the line means no closing quote was found.
                if (index == trimmedLine.length()) {
                    throw new StringValueParseException(T.t("Settings.Error.configNoClosingQuote", trimmedLine));
                }
                configName = trimmedLine.substring(configNamePos, index);
                assert !configName.contains("\"");
                if (configName.length() > DeviceSettings.MAX_CONFIG_NAME_LENGTH) {
                    throw new StringValueParseException(T.t("Settings.Error.configNameTooLong", configName, DeviceSettings.MAX_CONFIG_NAME_LENGTH));
                }
                // A closing quote as the last character leaves nothing after the name, which is
                // rejected just below because a config prefix must be followed by an option.
                if (index + 1 == trimmedLine.length()) {
                    optionBody = "";
                } else {
                    optionBody = trimmedLine.substring(index + 1, trimmedLine.length()).trim();
                }
                if (optionBody.isEmpty()) {
                    throw new StringValueParseException(T.t("Settings.Error.configNoOption", trimmedLine));
                }
                // From here on the same value extraction runs for prefixed and unprefixed lines,
                // both working on optionBody.
                option = optionBody.split(" ")[0];
            }

            DeviceSettings.Config config;
            // The Config is looked up or created before the option is checked, so even a line
            // whose option turns out to be unrecognized, such as config "x" foo 1, adds an empty
            // config x.
            if (settings.getConfigNames().contains(configName)) {
                config = settings.getConfig(configName);
            } else {
                config = new DeviceSettings.Config();
                settings.addConfig(configName, config);
            }

            // Lookup is by the exact, case-sensitive option word. When no parser is registered,
            // the whole trimmed line, including any config prefix, is stored as an extra.
            final OptionParser optionParser = registry.getOptionParser(option);
            if (optionParser != null) {
                String value;
                // When optionBody is just the option word, for example "clip" (4 characters)
                // against "clip " (5), there is no value and substring would fail, so the value is
                // empty. Otherwise "clip  a.mp4" gives substring(5) = " a.mp4", trimmed to
                // "a.mp4".
                if ((option + " ").length() >= optionBody.length()) {
                    value = "";
                } else {
                    value = optionBody.substring((option + " ").length()).trim();
                }
                // One matching pair of double or single quotes is removed, which is how values
                // with edge spaces or empty values survive the trim: "\" x\"" becomes " x" and
                // "\"\"" becomes "". Mixed pairs such as "'a\"" are kept as written.
                if (value.length() >= 2) {
                    if ((value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"') ||
                            (value.charAt(0) == '\'' && value.charAt(value.length() - 1) == '\'')) {
                        value = value.substring(1, value.length() - 1);
                    }
                }
                // Options run in file order, so list options such as clip or message append in
                // that order, and a repeated scalar option calls its setter again with the later
                // value.
                try {
                    optionParser.parseOption(settings, config, value);
                } catch (StringValueParseException ex) {
                    // Rethrow with better informative message
                    throw new StringValueParseException(T.t("Settings.Error.invalidParameterValue", option, value) + " " + ex.getMessage());
                }
            } else {
                // Unrecognized option - keep it as an extra setting
                settings.getExtras().add(trimmedLine);
            }
        }
        // Any failure throws before this point, so a caller never gets a partly filled object from
        // an invalid text.
        return settings;
    }

    /**
     * Returns a text representation of specified device settings.
     * @param deviceSettings settings to serialize to text
     * @return text corresponding to specified settings
     */
    @NotNull
    public static String getSettingsText(@NotNull DeviceSettings deviceSettings) {
        // The output has one option per line, ending with "\n", in a fixed order: per-config
        // options, then the seven schedules, then the global options, then any extras.
        final StringBuilder result = new StringBuilder();

        // The names are copied into a list so they can be sorted; sorting makes the output order
        // independent of how getConfigNames iterates, and the empty default name sorts first, so
        // its unprefixed lines lead the text.
        final List<String> configNames = new ArrayList<String>(deviceSettings.getConfigNames());
        Collections.sort(configNames);
        for (final String configName : configNames) {
            final DeviceSettings.Config config = deviceSettings.getConfig(configName);
            // Clips and messages are written one line per entry in list order, and parsing appends
            // them in the same order, so the lists round-trip unchanged.
            for (final String clip : config.getClips()) {
                appendStringValue(result, addConfigPrefix(configName, OPTION_CLIP), clip);
            }
            appendIntegerValue(result, addConfigPrefix(configName, OPTION_IMAGE_DELAY), config.getImageDelaySeconds());
            for (final String message : config.getMessages()) {
                appendStringValue(result, addConfigPrefix(configName, OPTION_MESSAGE), message);
            }
            // Colors, transparencies and the vertical position are written unquoted as their
            // toString text, which is then read back through the TrueColor and Percentage
            // constructors.
            appendValue(result, addConfigPrefix(configName, OPTION_MESSAGE_TEXT_COLOR), config.getMessageTextColor().toString());
            appendValue(result, addConfigPrefix(configName, OPTION_MESSAGE_TEXT_TRANSPARENCY), config.getMessageTextTransparency().toString());
            appendValue(result, addConfigPrefix(configName, OPTION_MESSAGE_BACKGROUND_COLOR), config.getMessageBackgroundColor().toString());
            appendValue(result, addConfigPrefix(configName, OPTION_MESSAGE_BACKGROUND_TRANSPARENCY), config.getMessageBackgroundTransparency().toString());
            appendValue(result, addConfigPrefix(configName, OPTION_MESSAGE_VERTICAL_POSITION), config.getMessageVerticalPosition().toString());
            appendStringValue(result, addConfigPrefix(configName, OPTION_MESSAGE_SEPARATOR), config.getMessageSeparator());
            appendIntegerValue(result, addConfigPrefix(configName, OPTION_MESSAGE_BLOCK_INTERVAL), config.getMessageBlockInterval());
            appendIntegerValue(result, addConfigPrefix(configName, OPTION_MESSAGE_SPEED), config.getMessageSpeed());

            // Both logos are written with the same option names, told apart only by their prefix.
            appendLogo(result, configName, OPTION_LOGO_FIRST_PREFIX, config.firstLogo);
            appendLogo(result, configName, OPTION_LOGO_SECOND_PREFIX, config.secondLogo);
        }
        // Each day is written even when its schedule is empty, in the declaration order of
        // DayOfWeek.
        for (final DeviceSettings.DayOfWeek dayOfWeek : DeviceSettings.DayOfWeek.values()) {
            appendScheduleValue(result, dayOfWeek, deviceSettings.getSchedule(dayOfWeek));
        }
        // Global options carry no config prefix, so parsing them again puts them in the default
        // configuration's pass, and their GlobalOptionParser ignores that Config.
        appendIntegerValue(result, OPTION_INITIAL_INFO_SHOW_TIME, deviceSettings.getInitialInfoShowTime());
        appendStringValue(result, OPTION_GROUP_NAME, deviceSettings.getGroupName());
        appendBooleanValue(result, OPTION_SYNC_ENABLED, deviceSettings.isSyncEnabled());
        appendIntegerValue(result, OPTION_SYNC_STATUS_INFO_DELAY, deviceSettings.getSyncStatusInfoDelay());
        appendIntegerValue(result, OPTION_SYNC_NETWORK_START_TIMEOUT, deviceSettings.getSyncNetworkStartTimeout());
        appendSyncTypeValue(result, OPTION_SYNC_TYPE, deviceSettings.getSyncType());
        appendStringValue(result, OPTION_SYNC_SERVER_ADDRESS, deviceSettings.getSyncServerAddress());
        appendIntegerValue(result, OPTION_SYNC_SERVER_MAX_CLIENTS_NUMBER, deviceSettings.getSyncServerMaxClientsNumber());
        appendIntegerValue(result, OPTION_SYNC_SERVER_STARTUP_TIMEOUT, deviceSettings.getSyncServerStartupTimeout());
        appendIntegerValue(result, OPTION_SYNC_SERVER_INVALIDATE_TIMEOUT, deviceSettings.getSyncServerInvalidateTimeout());
        appendIntegerValue(result, OPTION_SYNC_NUM_DEVICES, deviceSettings.getSyncNumDevices());
        appendBooleanValue(result, OPTION_KEY_LOCK, deviceSettings.isKeyLock());
        appendStringValue(result, OPTION_KEY_UNLOCK_SEQUENCE, deviceSettings.getKeyUnlockSequence());
        // The header starts with '#', so a later parse skips it. Each extra is written back
        // exactly as it was read, and since its option is still unregistered it returns to the
        // extras list when parsed again.
        if (!deviceSettings.getExtras().isEmpty()) {
            result.append("\n# Extra settings\n\n");

            for (final String extra : deviceSettings.getExtras()) {
                result.append(extra);
                result.append("\n");
            }
        }
        return result.toString();
    }

    /**
     * Writes the eight options of one logo, each named prefix plus suffix; for prefix logo_first_
     * in config night the corner line reads config "night" logo_first_corner top-left.
     */
    private static void appendLogo(@NotNull final StringBuilder result, @NotNull final String configName, @NotNull final String optionPrefix, @NotNull final DeviceSettings.Config.Logo logo) {
        appendStringValue(result, addConfigPrefix(configName, optionPrefix + OPTION_LOGO_FILE_NAME), logo.getFileName());
        appendLogoCornerValue(result, addConfigPrefix(configName, optionPrefix + OPTION_LOGO_CORNER), logo.getCorner());
        appendValue(result, addConfigPrefix(configName, optionPrefix + OPTION_LOGO_SPACE_HORIZONTAL_MIN), logo.getSpaceHorizontalMin().toString());
        appendValue(result, addConfigPrefix(configName, optionPrefix + OPTION_LOGO_SPACE_HORIZONTAL_MAX), logo.getSpaceHorizontalMax().toString());
        appendValue(result, addConfigPrefix(configName, optionPrefix + OPTION_LOGO_SPACE_VERTICAL_MIN), logo.getSpaceVerticalMin().toString());
        appendValue(result, addConfigPrefix(configName, optionPrefix + OPTION_LOGO_SPACE_VERTICAL_MAX), logo.getSpaceVerticalMax().toString());
        appendIntegerValue(result, addConfigPrefix(configName, optionPrefix + OPTION_LOGO_SHOW_TIME_SECONDS), logo.getShowTimeSeconds());
        appendIntegerValue(result, addConfigPrefix(configName, optionPrefix + OPTION_LOGO_TIME_AFTER_SECONDS), logo.getTimeAfterSeconds());
    }

    /**
     * First word of a line that targets a named configuration, as in config "name" option value.
     */
    private static final String CONFIG_PREFIX = "config";

    /**
     * Option words; each one is both a registry key for parsing and the name written by
     * getSettingsText, so renaming one changes the file format in both directions.
     */
    private static final String OPTION_CLIP = "clip";
    private static final String OPTION_IMAGE_DELAY = "image_delay";
    private static final String OPTION_MESSAGE = "message";
    private static final String OPTION_MESSAGE_TEXT_COLOR = "message_text_color";
    private static final String OPTION_MESSAGE_TEXT_TRANSPARENCY = "message_text_transparency";
    private static final String OPTION_MESSAGE_BACKGROUND_COLOR = "message_background_color";
    private static final String OPTION_MESSAGE_BACKGROUND_TRANSPARENCY = "message_background_transparency";
    private static final String OPTION_MESSAGE_VERTICAL_POSITION = "message_vertical_position";
    private static final String OPTION_MESSAGE_SEPARATOR = "message_separator";
    private static final String OPTION_MESSAGE_BLOCK_INTERVAL = "message_block_interval";
    private static final String OPTION_MESSAGE_SPEED = "message_speed";
    /**
     * Prepended to the logo suffixes below to form keys such as logo_second_show_time.
     */
    private static final String OPTION_LOGO_FIRST_PREFIX = "logo_first_";
    private static final String OPTION_LOGO_SECOND_PREFIX = "logo_second_";
    private static final String OPTION_LOGO_FILE_NAME = "filename";
    private static final String OPTION_LOGO_CORNER = "corner";
    /**
     * Exact, case-sensitive corner spellings shared by parseLogoCornerValue and
     * logoCornerToString.
     */
    private static final String VALUE_LOGO_CORNER_TOP_LEFT = "top-left";
    private static final String VALUE_LOGO_CORNER_TOP_RIGHT = "top-right";
    private static final String VALUE_LOGO_CORNER_BOTTOM_LEFT = "bottom-left";
    private static final String VALUE_LOGO_CORNER_BOTTOM_RIGHT = "bottom-right";
    private static final String OPTION_LOGO_SPACE_HORIZONTAL_MIN = "space_horizontal_min";
    private static final String OPTION_LOGO_SPACE_HORIZONTAL_MAX = "space_horizontal_max";
    private static final String OPTION_LOGO_SPACE_VERTICAL_MIN = "space_vertical_min";
    private static final String OPTION_LOGO_SPACE_VERTICAL_MAX = "space_vertical_max";
    private static final String OPTION_LOGO_SHOW_TIME_SECONDS = "show_time";
    private static final String OPTION_LOGO_TIME_AFTER_SECONDS = "time_after";
    private static final String OPTION_INITIAL_INFO_SHOW_TIME = "initial_info_show_time";
    private static final String OPTION_GROUP_NAME = "group_name";
    private static final String OPTION_SYNC_ENABLED = "sync_enabled";
    private static final String OPTION_SYNC_STATUS_INFO_DELAY = "sync_status_info_delay";
    private static final String OPTION_SYNC_NETWORK_START_TIMEOUT = "sync_network_start_timeout";
    private static final String OPTION_SYNC_TYPE = "sync_type";
    /**
     * Exact, case-sensitive sync type spellings shared by parseSyncType and syncTypeToString.
     */
    private static final String VALUE_SYNC_TYPE_SERVER = "server";
    private static final String VALUE_SYNC_TYPE_NO_SERVER = "noserver";
    private static final String OPTION_SYNC_SERVER_ADDRESS = "sync_server_address";
    private static final String OPTION_SYNC_SERVER_MAX_CLIENTS_NUMBER = "sync_server_max_clients_number";
    private static final String OPTION_SYNC_SERVER_STARTUP_TIMEOUT = "sync_server_startup_timeout";
    private static final String OPTION_SYNC_SERVER_INVALIDATE_TIMEOUT = "sync_server_invalidate_timeout";
    private static final String OPTION_SYNC_NUM_DEVICES = "sync_num_devices";
    private static final String OPTION_KEY_LOCK = "key_lock";
    private static final String OPTION_KEY_UNLOCK_SEQUENCE = "key_unlock_sequence";

    /**
     * Adapts the three-argument OptionParser call for options that apply to the whole
     * DeviceSettings; the final override drops the Config, so subclasses implement only the
     * two-argument form.
     */
    private static abstract class GlobalOptionParser implements OptionParser {
        @Override
        public final void parseOption(@NotNull final DeviceSettings settings, @NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException {
            parseOption(settings, value);
        }

        protected abstract void parseOption(@NotNull final DeviceSettings settings, @NotNull final String value) throws StringValueParseException;
    }

    /**
     * Adapts the three-argument call for per-configuration options, passing on only the Config
     * chosen by the line's optional config prefix.
     */
    private static abstract class ConfigOptionParser implements OptionParser {
        @Override
        public final void parseOption(@NotNull final DeviceSettings settings, @NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException {
            parseOption(config, value);
        }

        protected abstract void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException;
    }

    /**
     * Called by parseSettings with the settings being built, the Config for the line, and the
     * value after trimming and quote stripping; an implementation signals a bad value with
     * StringValueParseException.
     */
    private interface OptionParser {
        void parseOption(@NotNull final DeviceSettings settings, @NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException;
    }

    /**
     * Gives the option word for each day; it is used for registry keys, for serialized lines and
     * for schedule error messages.
     */
    private static String getScheduleOptionByDayOfWeek(DeviceSettings.DayOfWeek dayOfWeek) {
        switch (dayOfWeek) {
            case MONDAY:
                return "schedule_monday";
            case TUESDAY:
                return "schedule_tuesday";
            case WEDNESDAY:
                return "schedule_wednesday";
            case THURSDAY:
                return "schedule_thursday";
            case FRIDAY:
                return "schedule_friday";
            case SATURDAY:
                return "schedule_saturday";
            case SUNDAY:
                return "schedule_sunday";
        }
        // Only reached if DayOfWeek has a constant that the switch does not handle.
        throw new IllegalStateException();
    }

    /**
     * Option-to-parser table that a subclass fills through register, which the constructor calls.
     */
    private static abstract class Registry {
        /**
         * This field is initialized before the constructor body runs, so the map already exists
         * when register, called from that constructor, adds entries.
         */
        private final Map<String, OptionParser> optionParserByOption = new LinkedHashMap<String, OptionParser>();

        protected Registry() {
            register();
        }

        protected abstract void register();

        protected final void registerOption(@NotNull String option, @NotNull OptionParser optionParser) {
            // A second registration under the same word throws, so two options that would map to
            // the same key, for example through a prefix-plus-suffix clash, fail while the class
            // is being initialized.
            if (optionParserByOption.put(option, optionParser) != null) {
                throw new IllegalArgumentException();
            }
        }

        /**
         * Returns null for any word without a registered parser; parseSettings treats that as an
         * extra line.
         */
        @Nullable
        public final OptionParser getOptionParser(@NotNull String option) {
            return optionParserByOption.get(option);
        }
    }

    /**
     * Built once during class initialization. The option constants are compile-time string
     * constants, so they are already usable while register runs here.
     */
    private static final Registry registry = new Registry() {
        @Override
        protected void register() {
            registerOption(OPTION_CLIP, new ConfigOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) {
                    // Added without any check, so an empty value adds an empty clip.
                    config.getClips().add(value);
                }
            });
            registerOption(OPTION_IMAGE_DELAY, new ConfigOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException {
                    // Negative delays are rejected; zero is accepted.
                    final int intValue = parseIntegerValue(value);
                    if (intValue < 0) {
                        throw new StringValueParseException(T.t("Settings.Error.nonnegativeValueExpected"));
                    }
                    config.setImageDelaySeconds(intValue);
                }
            });
            registerOption(OPTION_MESSAGE, new ConfigOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) {
                    config.getMessages().add(value);
                }
            });
            registerOption(OPTION_MESSAGE_TEXT_COLOR, new ConfigOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException {
                    config.setMessageTextColor(new TrueColor(value));
                }
            });
            registerOption(OPTION_MESSAGE_TEXT_TRANSPARENCY, new ConfigOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException {
                    config.setMessageTextTransparency(new Percentage(value));
                }
            });
            registerOption(OPTION_MESSAGE_BACKGROUND_COLOR, new ConfigOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException {
                    config.setMessageBackgroundColor(new TrueColor(value));
                }
            });
            registerOption(OPTION_MESSAGE_BACKGROUND_TRANSPARENCY, new ConfigOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException {
                    config.setMessageBackgroundTransparency(new Percentage(value));
                }
            });
            registerOption(OPTION_MESSAGE_VERTICAL_POSITION, new ConfigOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException {
                    config.setMessageVerticalPosition(new Percentage(value));
                }
            });
            registerOption(OPTION_MESSAGE_SEPARATOR, new ConfigOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) {
                    config.setMessageSeparator(value);
                }
            });
            registerOption(OPTION_MESSAGE_BLOCK_INTERVAL, new ConfigOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException {
                    final int intValue = parseIntegerValue(value);
                    // The lowest accepted value is -1; anything from -1 upward is stored.
                    if (intValue < -1) {
                        throw new StringValueParseException(T.t("Settings.Error.negativeOrMinusOneExpected"));
                    }
                    config.setMessageBlockInterval(intValue);
                }
            });
            registerOption(OPTION_MESSAGE_SPEED, new ConfigOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException {
                    final int intValue = parseIntegerValue(value);
                    // Accepts values from 1 to 10.
                    if (intValue < 1 || intValue > 10) {
                        throw new StringValueParseException(T.t("Settings.Error.oneToTenExpected"));
                    }
                    config.setMessageSpeed(intValue);
                }
            });

            // The same eight logo parsers are registered twice, differing only in key prefix and
            // in which logo of the Config they update.
            registerLogoOptions(OPTION_LOGO_FIRST_PREFIX, DeviceSettings.Config.Logo.Selector.FIRST_LOGO);
            registerLogoOptions(OPTION_LOGO_SECOND_PREFIX, DeviceSettings.Config.Logo.Selector.SECOND_LOGO);

            // Seven parsers are registered, each keeping its own dayOfWeek from the final loop
            // variable.
            for (final DeviceSettings.DayOfWeek dayOfWeek : DeviceSettings.DayOfWeek.values()) {
                registerOption(getScheduleOptionByDayOfWeek(dayOfWeek), new GlobalOptionParser() {
                    @Override
                    protected void parseOption(@NotNull final DeviceSettings settings, @NotNull final String value) throws StringValueParseException {
                        try {
                            // If ScheduleParser rejects the value, nothing is changed. On success,
                            // configs that the intervals name are created before the schedule is
                            // stored, so those names exist in getConfigNames and are written out
                            // by getSettingsText.
                            final List<DeviceSettings.ScheduleInterval> intervals = ScheduleParser.parseSchedule(value);
                            createMissingConfigs(settings, intervals);
                            settings.setSchedule(dayOfWeek, intervals);
                        } catch (StringValueParseException ex) {
                            // This message is then wrapped again by parseSettings, so a schedule
                            // error carries both the day's option word and the option and value.
                            throw new StringValueParseException(T.t("Settings.Error.schedule", getScheduleOptionByDayOfWeek(dayOfWeek), ex.getMessage()));
                        }
                    }
                });
            }
            registerOption(OPTION_INITIAL_INFO_SHOW_TIME, new GlobalOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings settings, @NotNull final String value) throws StringValueParseException {
                    final int intValue = parseIntegerValue(value);
                    if (intValue < 0) {
                        throw new StringValueParseException(T.t("Settings.Error.nonnegativeValueExpected"));
                    }
                    settings.setInitialInfoShowTime(intValue);
                }
            });
            registerOption(OPTION_GROUP_NAME, new GlobalOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings settings, @NotNull final String value) {
                    settings.setGroupName(value);
                }
            });
            registerOption(OPTION_SYNC_ENABLED, new GlobalOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings settings, @NotNull final String value) throws StringValueParseException {
                    settings.setSyncEnabled(parseBooleanValue(value));
                }
            });
            registerOption(OPTION_SYNC_STATUS_INFO_DELAY, new GlobalOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings settings, @NotNull final String value) throws StringValueParseException {
                    final int intValue = parseIntegerValue(value);
                    // A delay must be at least 1, unlike the other timeouts here, which accept 0.
                    if (intValue < 1) {
                        throw new StringValueParseException(T.t("Settings.Error.positiveValueExpected"));
                    }
                    settings.setSyncStatusInfoDelay(intValue);
                }
            });
            registerOption(OPTION_SYNC_NETWORK_START_TIMEOUT, new GlobalOptionParser() {
                @Override
                protected void parseOption(@NotNull final DeviceSettings settings, @NotNull final String value) throws StringValueParseException {
                    final int intValue = parseIntegerValue(value);
                    if (intValue < 0) {
                        throw new StringValueParseException(T.t("Settings.Error.nonnegativeValueExpected"));
                    }
                    settings.setSyncNetworkStartTimeout(intValue);
                }
            });
            registerOption(OPTION_SYNC_TYPE, new GlobalOptionParser() {
                @Override
                protected void parseOption(@NotNull final DeviceSettings settings, @NotNull final String value) throws StringValueParseException {
                    settings.setSyncType(parseSyncType(value));
                }
            });
            registerOption(OPTION_SYNC_SERVER_ADDRESS, new GlobalOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings settings, @NotNull final String value) throws StringValueParseException {
                    // The address passes through unchanged once isValidIPAddress accepts it.
                    if (!IPAddressUtils.isValidIPAddress(value)) {
                        throw new StringValueParseException(T.t("Settings.Error.invalidIPAddress"));
                    }
                    settings.setSyncServerAddress(value);
                }
            });
            registerOption(OPTION_SYNC_SERVER_MAX_CLIENTS_NUMBER, new GlobalOptionParser() {
                @Override
                protected void parseOption(@NotNull final DeviceSettings settings, @NotNull final String value) throws StringValueParseException {
                    final int intValue = parseIntegerValue(value);
                    if (intValue < 1) {
                        throw new StringValueParseException(T.t("Settings.Error.positiveValueExpected"));
                    }
                    settings.setSyncServerMaxClientsNumber(intValue);
                }
            });
            registerOption(OPTION_SYNC_SERVER_STARTUP_TIMEOUT, new GlobalOptionParser() {
                @Override
                protected void parseOption(@NotNull final DeviceSettings settings, @NotNull final String value) throws StringValueParseException {
                    final int intValue = parseIntegerValue(value);
                    if (intValue < 0) {
                        throw new StringValueParseException(T.t("Settings.Error.nonnegativeValueExpected"));
                    }
                    settings.setSyncServerStartupTimeout(intValue);
                }
            });
            registerOption(OPTION_SYNC_SERVER_INVALIDATE_TIMEOUT, new GlobalOptionParser() {
                @Override
                protected void parseOption(@NotNull final DeviceSettings settings, @NotNull final String value) throws StringValueParseException {
                    final int intValue = parseIntegerValue(value);
                    // Values from 5 upward are accepted.
                    if (intValue < 5) {
                        throw new StringValueParseException(T.t("Settings.Error.notLessThanFiveExpected"));
                    }
                    settings.setSyncServerInvalidateTimeout(intValue);
                }
            });
            registerOption(OPTION_SYNC_NUM_DEVICES, new GlobalOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings settings, @NotNull final String value) throws StringValueParseException {
                    final int intValue = parseIntegerValue(value);
                    // Values from 2 upward are accepted.
                    if (intValue < 2) {
                        throw new StringValueParseException(T.t("Settings.Error.notLessThanTwoExpected"));
                    }
                    settings.setSyncNumDevices(intValue);
                }
            });
            registerOption(OPTION_KEY_LOCK, new GlobalOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings settings, @NotNull final String value) throws StringValueParseException {
                    settings.setKeyLock(parseBooleanValue(value));
                }
            });
            registerOption(OPTION_KEY_UNLOCK_SEQUENCE, new GlobalOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings settings, @NotNull final String value) throws StringValueParseException {
                    // Only ASCII '0' to '9' count as digits, so "1234" is accepted while "12a", "
                    // 12" or the empty value are rejected; an empty value also results from
                    // writing the option with nothing after it or as "".
                    boolean containsNonDigit = false;
                    for (int i = 0; i < value.length(); ++i) {
                        if (value.charAt(i) < '0' || value.charAt(i) > '9') {
                            containsNonDigit = true;
                            break;
                        }
                    }
                    if (value.isEmpty() || containsNonDigit) {
                        throw new StringValueParseException(T.t("Settings.Error.digitSequenceExpected"));
                    }
                    settings.setKeyUnlockSequence(value);
                }
            });
        }

        // Registers the eight options of one logo under optionPrefix; each parser calls
        // logoSelector.select on the line's Config to reach the logo it updates.
        private void registerLogoOptions(@NotNull final String optionPrefix, @NotNull final DeviceSettings.Config.Logo.Selector logoSelector) {
            registerOption(optionPrefix + OPTION_LOGO_FILE_NAME, new ConfigOptionParser() {
                @Override
                protected void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException {
                    // The file name is stored as given, with no checks.
                    logoSelector.select(config).setFileName(value);
                }
            });
            registerOption(optionPrefix + OPTION_LOGO_CORNER, new ConfigOptionParser() {
                @Override
                protected void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException {
                    logoSelector.select(config).setCorner(parseLogoCornerValue(value));
                }
            });
            registerOption(optionPrefix + OPTION_LOGO_SPACE_HORIZONTAL_MIN, new ConfigOptionParser() {
                @Override
                protected void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException {
                    logoSelector.select(config).setSpaceHorizontalMin(new Percentage(value));
                }
            });
            registerOption(optionPrefix + OPTION_LOGO_SPACE_HORIZONTAL_MAX, new ConfigOptionParser() {
                @Override
                protected void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException {
                    logoSelector.select(config).setSpaceHorizontalMax(new Percentage(value));
                }
            });
            registerOption(optionPrefix + OPTION_LOGO_SPACE_VERTICAL_MIN, new ConfigOptionParser() {
                @Override
                protected void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException {
                    logoSelector.select(config).setSpaceVerticalMin(new Percentage(value));
                }
            });
            registerOption(optionPrefix + OPTION_LOGO_SPACE_VERTICAL_MAX, new ConfigOptionParser() {
                @Override
                protected void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException {
                    logoSelector.select(config).setSpaceVerticalMax(new Percentage(value));
                }
            });
            registerOption(optionPrefix + OPTION_LOGO_SHOW_TIME_SECONDS, new ConfigOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException {
                    final int intValue = parseIntegerValue(value);
                    if (intValue < 0) {
                        throw new StringValueParseException(T.t("Settings.Error.nonnegativeValueExpected"));
                    }
                    logoSelector.select(config).setShowTimeSeconds(intValue);
                }
            });
            registerOption(optionPrefix + OPTION_LOGO_TIME_AFTER_SECONDS, new ConfigOptionParser() {
                @Override
                public void parseOption(@NotNull final DeviceSettings.Config config, @NotNull final String value) throws StringValueParseException {
                    final int intValue = parseIntegerValue(value);
                    if (intValue < 0) {
                        throw new StringValueParseException(T.t("Settings.Error.nonnegativeValueExpected"));
                    }
                    logoSelector.select(config).setTimeAfterSeconds(intValue);
                }
            });
        }
    };

    /**
     * Adds an empty Config for each interval config name not yet known and leaves existing ones
     * untouched; duplicate names across intervals are added only once because of the contains
     * check.
     */
    private static void createMissingConfigs(final DeviceSettings settings, final List<DeviceSettings.ScheduleInterval> intervals) {
        for (final DeviceSettings.ScheduleInterval interval : intervals) {
            if (!settings.getConfigNames().contains(interval.configName)) {
                settings.addConfig(interval.configName, new DeviceSettings.Config());
            }
        }
    }

    /**
     * Builds the option word for output: unchanged for the default configuration, otherwise in the
     * form config "night" clip, matching the prefix parseSettings expects.
     */
    private static String addConfigPrefix(@NotNull final String configName, @NotNull final String optionName) {
        if (configName.isEmpty()) {
            return optionName;
        } else {
            return CONFIG_PREFIX + " \"" + configName + "\" " + optionName;
        }
    }

    /**
     * Quotes values that plain output could not round-trip through parseSettings, which trims
     * values and strips one pair of edge quotes.
     */
    private static void appendStringValue(@NotNull final StringBuilder result, @NotNull String optionName, @NotNull String value) {
        result.append(optionName);
        result.append(" ");
        // Quoting applies to an empty value, edge whitespace, or a leading or trailing quote
        // character. For example " x" is written as "\" x\"", and a value that itself begins and
        // ends with double quotes gets one extra pair, so parsing strips only the added pair.
        if (value.isEmpty() || !value.trim().equals(value) || value.charAt(0) == '"' || value.charAt(0) == '\'' ||
                value.charAt(value.length() - 1) == '"' || value.charAt(value.length() - 1) == '\'') {
            result.append("\"");
            result.append(value);
            result.append("\"");
        } else {
            result.append(value);
        }
        result.append("\n");
    }

    /**
     * Writes the value text as given, with no quoting.
     */
    private static void appendValue(@NotNull final StringBuilder result, @NotNull String optionName, @NotNull String value) {
        result.append(optionName);
        result.append(" ");
        result.append(value);
        result.append("\n");
    }

    /**
     * Writes 1 or 0, the only two spellings that parseBooleanValue accepts.
     */
    private static void appendBooleanValue(@NotNull final StringBuilder result, @NotNull String optionName, boolean value) {
        result.append(optionName);
        result.append(" ");
        if (value) {
            result.append("1");
        } else {
            result.append("0");
        }
        result.append("\n");
    }

    /**
     * Decimal int, read back by parseIntegerValue.
     */
    private static void appendIntegerValue(@NotNull final StringBuilder result, @NotNull String optionName, int value) {
        result.append(optionName);
        result.append(" ");
        result.append(value);
        result.append("\n");
    }

    /**
     * The schedule text comes from ScheduleParser, the same class that parses it back.
     */
    private static void appendScheduleValue(@NotNull final StringBuilder result, @NotNull final DeviceSettings.DayOfWeek dayOfWeek, @NotNull final List<DeviceSettings.ScheduleInterval> intervals) {
        result.append(getScheduleOptionByDayOfWeek(dayOfWeek));
        // An empty schedule is written as the bare option word, which parseSettings reads as an
        // empty value.
        if (!intervals.isEmpty()) {
            result.append(" ");
            result.append(ScheduleParser.getScheduleText(intervals));
        }
        result.append("\n");
    }

    private static void appendLogoCornerValue(@NotNull final StringBuilder result, @NotNull final String optionName, @NotNull final DeviceSettings.Config.Logo.Corner corner) {
        result.append(optionName);
        result.append(" ");
        result.append(logoCornerToString(corner));
        result.append("\n");
    }

    /**
     * Inverse of parseLogoCornerValue.
     */
    private static String logoCornerToString(@NotNull DeviceSettings.Config.Logo.Corner corner) {
        switch (corner) {
            case TOP_LEFT:
                return VALUE_LOGO_CORNER_TOP_LEFT;
            case TOP_RIGHT:
                return VALUE_LOGO_CORNER_TOP_RIGHT;
            case BOTTOM_LEFT:
                return VALUE_LOGO_CORNER_BOTTOM_LEFT;
            case BOTTOM_RIGHT:
                return VALUE_LOGO_CORNER_BOTTOM_RIGHT;
        }
        // Only reached if Corner has a constant that the switch does not handle.
        throw new IllegalStateException();
    }

    private static void appendSyncTypeValue(@NotNull final StringBuilder result, @NotNull final String optionName, @NotNull final DeviceSettings.SyncType syncType) {
        result.append(optionName);
        result.append(" ");
        result.append(syncTypeToString(syncType));
        result.append("\n");
    }

    /**
     * Inverse of parseSyncType.
     */
    private static String syncTypeToString(@NotNull DeviceSettings.SyncType syncType) {
        switch (syncType) {
            case SERVER:
                return VALUE_SYNC_TYPE_SERVER;
            case NO_SERVER:
                return VALUE_SYNC_TYPE_NO_SERVER;
        }
        throw new IllegalStateException();
    }

    /**
     * Uses Integer.valueOf, so an optional sign is accepted, while decimals, inner spaces and
     * values outside int range, such as 2147483648, are rejected as invalid integers.
     */
    private static int parseIntegerValue(String value) throws StringValueParseException {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException ex) {
            throw new StringValueParseException(T.t("Settings.Error.invalidInteger"));
        }
    }

    /**
     * Only the exact strings "0" and "1" are accepted; "true", "yes" or "01" are rejected.
     */
    private static boolean parseBooleanValue(String value) throws StringValueParseException {
        if ("0".equals(value)) {
            return false;
        } else if ("1".equals(value)) {
            return true;
        } else {
            throw new StringValueParseException(T.t("Settings.Error.invalidBoolean", value));
        }
    }

    /**
     * Matching is exact and case-sensitive, so "Top-Left" is rejected.
     */
    private static DeviceSettings.Config.Logo.Corner parseLogoCornerValue(String value) throws StringValueParseException {
        if (value.equals(VALUE_LOGO_CORNER_TOP_LEFT)) {
            return DeviceSettings.Config.Logo.Corner.TOP_LEFT;
        }
        if (value.equals(VALUE_LOGO_CORNER_TOP_RIGHT)) {
            return DeviceSettings.Config.Logo.Corner.TOP_RIGHT;
        }
        if (value.equals(VALUE_LOGO_CORNER_BOTTOM_LEFT)) {
            return DeviceSettings.Config.Logo.Corner.BOTTOM_LEFT;
        }
        if (value.equals(VALUE_LOGO_CORNER_BOTTOM_RIGHT)) {
            return DeviceSettings.Config.Logo.Corner.BOTTOM_RIGHT;
        }
        throw new StringValueParseException(T.t("Settings.Error.invalidLogoCorner"));
    }

    /**
     * Matching is exact and case-sensitive: only "server" or "noserver".
     */
    private static DeviceSettings.SyncType parseSyncType(String value) throws StringValueParseException {
        if (value.equals(VALUE_SYNC_TYPE_SERVER)) {
            return DeviceSettings.SyncType.SERVER;
        }
        if (value.equals(VALUE_SYNC_TYPE_NO_SERVER)) {
            return DeviceSettings.SyncType.NO_SERVER;
        }
        throw new StringValueParseException(T.t("Settings.Error.invalidSyncType"));
    }
}
