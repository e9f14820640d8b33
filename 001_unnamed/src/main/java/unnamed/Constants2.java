/*
 * Holds the client's fixed menu options, chat effect markers, world-list labels, login-screen
 * lines, and friend, ignore and chat messages as static constants, grouped by the screen or
 * feature that uses them. As static final Strings with literal values they are compile-time
 * constants, which Java copies into every class that reads them, so a changed value reaches a
 * caller only when that caller is compiled again. Equal literals are one interned String, so
 * constants with the same text cannot be told apart by equals or by ==. The only member that is
 * not final is activeComponent.
 */
package unnamed;

/**
 * Text the client shows or matches, held in one place. No file in the tree holds the texts, so
 * each is the plainest wording its name and its use give.
 */
public class Constants2 {

	// Menu options (ObjectSorter.requestLookup).
	public static final String PUBLIC = "Use";
	/**
	 * Same text as PUBLIC and useLabel, so a lookup that compares option text treats all three as
	 * one option; only the constant named in the code tells their roles apart.
	 */
	public static final String CHANNEL_LABEL = "Use";
	public static final String GAME = "Examine";
	public static final String ACCESS = "Take";
	/** The player option whose place the attack-option setting decides. */
	public static final String OWNER_NAME = "Attack";
	/** An item's fifth action that counts as its drop action. */
	public static final String keyAction = "Drop";
	/**
	 * Same text as LABEL_FOOTER, but a separate constant, so changing one leaves the other as it
	 * is.
	 */
	public static final String buttonLabel = "Close";
	public static final String useLabel = "Use";

	// A player's menu target: "(level-126)", "(rank-1500)".
	public static final String LEVEL_LABEL = "level-";
	/**
	 * Like LEVEL_LABEL it ends with the hyphen, so the number follows with no gap: "rank-" and
	 * 1500 make "rank-1500".
	 */
	public static final String RANK_LABEL = "rank-";

	/**
	 * Chat effect markers (ArcPath, ChatPacketBuilder): a colour marker gives colour 0..12, the
	 * pattern marker is followed by up to eight base-36 digits and ':'; a style marker that follows
	 * gives style 1..5.
	 */
	public static final String PREFIX_0 = "color0:";
	/**
	 * The thirteen colour markers run from PREFIX_0 to PREFIX_12, and the digits in each
	 * constant's name are the digits in its text; each ends with the ':' that closes the marker.
	 */
	public static final String PREFIX_1 = "color1:";
	public static final String PREFIX_2 = "color2:";
	public static final String PREFIX_3 = "color3:";
	public static final String PREFIX_4 = "color4:";
	public static final String PREFIX_5 = "color5:";
	public static final String PREFIX_6 = "color6:";
	public static final String PREFIX_7 = "color7:";
	public static final String PREFIX_8 = "color8:";
	public static final String PREFIX_9 = "color9:";
	public static final String PREFIX_10 = "color10:";
	public static final String PREFIX_11 = "color11:";
	public static final String PREFIX_12 = "color12:";
	/**
	 * Unlike the colour and style markers it has no ':' of its own, because the digits come first
	 * and the ':' after them: with the full eight digits a marker is 7 + 8 + 1 = 16 characters
	 * long.
	 */
	public static final String PREFIX_13 = "pattern";
	/**
	 * The style number is one above the constant's index: SUFFIX_0 holds "style1:" and SUFFIX_4
	 * holds "style5:", which covers styles 1 to 5.
	 */
	public static final String SUFFIX_0 = "style1:";
	public static final String SUFFIX_1 = "style2:";
	public static final String SUFFIX_2 = "style3:";
	public static final String SUFFIX_3 = "style4:";
	public static final String SUFFIX_4 = "style5:";

	// World list: title, legend, the four sort columns, the close label and the player counts
	// that show no number.
	public static final String LABEL_TITLE = "Select a world";
	public static final String LABEL_ONE = "Click a world";
	/**
	 * LABEL_ONE and LABEL_TWO form one sentence split over two lines, so changing the wording
	 * means changing both.
	 */
	public static final String LABEL_TWO = "to select it.";
	public static final String LABEL_STATE = "World";
	public static final String LABEL_KIND = "Players";
	public static final String LABEL_LEVEL = "Location";
	public static final String LABEL_MODE = "Activity";
	public static final String LABEL_FOOTER = "Close";
	public static final String LABEL_NONE = "Offline";
	public static final String LABEL_MAX = "Full";

	// Login screen (StartSongTask.drawSongScreen), by screen.
	public static final String TEXT_LOADING = "Loading...";
	/**
	 * Ends with ": " so the typed name follows after the space; the password label follows the
	 * same rule.
	 */
	public static final String TEXT_NAME_LABEL = "Login: ";
	public static final String TEXT_PASSWORD_LABEL = "Password: ";
	public static final String TEXT_HEADING = "Welcome";
	public static final String TEXT_FIRST_CHOICE = "New user";
	public static final String TEXT_SECOND_CHOICE = "Existing user";
	public static final String TEXT_CONTINUE = "Continue";
	public static final String TEXT_CANCEL = "Cancel";
	public static final String TEXT_LOGIN = "Login";
	public static final String TEXT_BACK = "Back";
	public static final String TEXT_SEND = "Send";
	public static final String TEXT_CONFIRM = "Confirm";
	public static final String TEXT_ALTERNATIVE = "Other options";
	public static final String TEXT_ACKNOWLEDGE = "Ok";
	public static final String TEXT_DETAILS = "Details";
	public static final String TEXT_FIRST_OPTION = "Remember username";
	public static final String TEXT_SECOND_OPTION = "Hide username";
	public static final String TEXT_FOOTER_LINK = "Forgotten your password?";
	public static final String TEXT_FOOTER_LINK_ALT = "Trouble logging in?";
	public static final String TEXT_SECONDARY_LINK = "Help";
	public static final String TEXT_WARNING_TITLE = "Warning";
	public static final String TEXT_WARNING_LINE1 = "This world has rules of its own.";
	public static final String TEXT_WARNING_LINE2 = "Read them before you log in.";
	public static final String TEXT_CODE_TITLE = "Enter the code";
	public static final String TEXT_CODE_LABEL = "Code: ";
	public static final String TEXT_CHECKBOX_LINE1 = "Remember";
	public static final String TEXT_CHECKBOX_LINE2 = "this device: ";
	public static final String TEXT_ENTRY_TITLE = "Enter your email";
	public static final String TEXT_ENTRY_LABEL = "Email: ";
	public static final String TEXT_INFO_LINE1 = "More information is needed";
	public static final String TEXT_INFO_LINE2 = "before you can log in.";
	public static final String TEXT_INFO_LINE3 = "Open the page to continue.";
	/**
	 * INFO, ALERT and NOTICE buttons all read "Open page", but each is its own constant, so one
	 * screen can change its button alone.
	 */
	public static final String TEXT_INFO_BUTTON = "Open page";
	public static final String TEXT_ALERT_LINE1 = "Your account needs attention";
	public static final String TEXT_ALERT_LINE2 = "before you can log in.";
	public static final String TEXT_ALERT_LINE3 = "Open the page to continue.";
	public static final String TEXT_ALERT_BUTTON = "Open page";
	public static final String TEXT_PROMPT_LINE1 = "Please read and accept";
	public static final String TEXT_PROMPT_LINE2 = "the terms of use";
	public static final String TEXT_PROMPT_LINE3 = "before you play.";
	public static final String TEXT_PROMPT_LINE4 = "";
	public static final String TEXT_PROMPT_ACCEPT = "Accept";
	public static final String TEXT_PROMPT_DECLINE = "Decline";
	public static final String TEXT_NOTE_LINE1 = "This feature is not available";
	public static final String TEXT_NOTE_LINE2 = "on this world.";
	public static final String TEXT_NOTICE0_LINE1 = "Your account needs attention.";
	public static final String TEXT_NOTICE0_LINE2 = "Open the page";
	public static final String TEXT_NOTICE0_LINE3 = "for details.";
	/**
	 * Holds the same three lines as TEXT_NOTICE0, kept apart so that either notice can be reworded
	 * without the other.
	 */
	public static final String TEXT_NOTICE1_LINE1 = "Your account needs attention.";
	public static final String TEXT_NOTICE1_LINE2 = "Open the page";
	public static final String TEXT_NOTICE1_LINE3 = "for details.";
	public static final String TEXT_NOTICE2_LINE1 = "Your account cannot log in";
	public static final String TEXT_NOTICE2_LINE2 = "on this world.";
	public static final String TEXT_NOTICE2_LINE3 = "Choose another world.";
	public static final String TEXT_NOTICE_BUTTON = "Open page";
	public static final String TEXT_NOTICE_BUTTON_ALT = "Open help";
	public static final String TEXT_COUNT_LABEL = "World";
	public static final String TEXT_ACTIVE = "On";
	public static final String TEXT_INACTIVE = "Off";
	public static final String TEXT_ACTIVATE = "Turn on";

	// Login screen message lines (ClientConfig.setCredentials, IntStack.applyClientState).
	public static final String credentialUser = "";
	public static final String credentialPassword = "";
	public static final String credentialExtra = "You have been logged out.";
	public static final String credentialSecret = "";
	public static final String defaultName = "";
	public static final String defaultPassword = "Your session has ended.";
	public static final String defaultToken = "";
	/** The login's refusal of a wrong password or an unknown name (client.loginStep). */
	public static final String loginInvalidLine1 = "Invalid username or password.";
	public static final String loginInvalidLine2 = "Please try again.";
	public static final String flaggedHeader = "Warning!";
	/**
	 * The flag33554432, flag4, flag4And1024 and flag1024 groups hold the same three lines each; as
	 * separate constants, one group can change without the others.
	 */
	public static final String flag33554432Line1 = "This world has special rules.";
	public static final String flag33554432Line2 = "Read them before";
	public static final String flag33554432Line3 = "you log in.";
	public static final String flag4Line1 = "This world has special rules.";
	public static final String flag4Line2 = "Read them before";
	public static final String flag4Line3 = "you log in.";
	public static final String flag4And1024Line1 = "This world has special rules.";
	public static final String flag4And1024Line2 = "Read them before";
	public static final String flag4And1024Line3 = "you log in.";
	public static final String flag1024Line1 = "This world has special rules.";
	public static final String flag1024Line2 = "Read them before";
	public static final String flag1024Line3 = "you log in.";

	// Friend and ignore lists, chat messages.
	public static final String friendListFull = "Your friend list is full.";
	public static final String ignoreListFull = "Your ignore list is full.";
	public static final String cannotAddSelf = "You can't add yourself to your own friend list.";
	/**
	 * homeRequest holds the ignore-list counterpart of cannotAddSelf.
	 */
	public static final String homeRequest = "You can't add yourself to your own ignore list.";
	/**
	 * Begins with a space so it can follow a player's name directly; alreadyIgnoredSuffix works
	 * the same way.
	 */
	public static final String suffix = " is already on your friend list.";
	public static final String alreadyIgnoredSuffix = " is already on your ignore list.";
	/**
	 * The prefix ends with a space and its suffix begins with one, so a name goes between them:
	 * "Please remove ", the name, then " from your friend list first." ignoredPrefix has the same
	 * text and pairs with ignoredSuffix.
	 */
	public static final String alreadyFriendPrefix = "Please remove ";
	public static final String alreadyFriendSuffix = " from your friend list first.";
	public static final String ignoredPrefix = "Please remove ";
	public static final String ignoredSuffix = " from your ignore list first.";
	public static final String noticeSuffix = " has been updated.";
	public static final String helpText = "Please enter a valid name.";
	/**
	 * A leading space joins it to a name; loggedOutSuffix does the same.
	 */
	public static final String loggedInSuffix = " has logged in.";
	public static final String loggedOutSuffix = " has logged out.";
	/**
	 * Ends with a space so the name can be appended directly.
	 */
	public static final String messagePrefix = "Unable to send a message to ";

	// Quantities shown as "12K" and "3M".
	public static final String thousandSuffix = "K";
	public static final String millionSuffix = "M";

	/** A config option named this is stored as null (FileStoreConfig). */
	public static final String nullMarker = "null";
	public static final String defaultText = "";
	public static final String defaultLabel = "";
	public static final String hoverLabel = "Please wait...";
	public static final String fallbackText = "";

	/** The tooltip component under the mouse; drawn while its menu entry is selected. */
	static ComponentDef activeComponent;

	/** The spell action name for a component that gives none. */
	public static final String defaultAction = "Cast";

	/** The scene menu's default entry (opcode 23). */
	public static final String WALK_HERE = "Walk here";
}
